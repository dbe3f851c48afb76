/*
 * Shows a book's index as a tree of volumes and their entries, and opens the reader at the page of
 * whichever node is tapped. onCreateView puts up a blocking progress dialog and starts
 * LoadTreeTask, which reads index lists from DataSourceDB off the main thread and builds the nodes
 * under the shared rootNode field. onPostExecute then wraps rootNode in an AndroidTreeView,
 * restores any saved expand state and dismisses the dialog. Taps reach onClick, which turns the
 * node's volume into a 0-based jild and starts ReadingActvity. If the view is destroyed first, the
 * task is cancelled and the dialog dismissed.
 */
package com.mirotix.soft.fatawarizwiyav2.Views.IndexTreeView;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mirotix.soft.fatawarizwiyav2.R;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.mirotix.soft.fatawarizwiyav2.Views.ReadingActvity;

import app.datasource.DataSourceDB;
import app.model.Constants;
import app.model.IndexItem;
import app.text.PrefsUtil;
import app.text.SearchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the default click listener of the tree view, so this one onClick serves volume
 * nodes and entry nodes alike.
 */
public class IndexTreeViewFragment extends Fragment  implements TreeNode.TreeNodeClickListener {
    ViewGroup treeContainer;
    private AndroidTreeView treeView;
    TreeNode rootNode;
    DataSourceDB dataManager;
    /**
     * Shared with LoadTreeTask, which reassigns it for each volume it reads.
     */
    List<IndexItem> indexNodes;
    ProgressDialog progressDialog;
    /**
     * Holds the tree state read from the bundle until onPostExecute can apply it; null means there
     * is nothing to restore.
     */
    private String savedTreeState;
    private LoadTreeTask loadTask;

    /**
     * Entry nodes carry the 1-based currentVolume they were built with, while the data source and
     * reader take it 0-based. An entry built for volume 3 therefore looks up its page with 2 and
     * sends "jild" 2. Volume nodes, the root's children, already carry it 0-based.
     */
    @Override
    public void onClick(TreeNode node, Object value) {
        IndexTreeItem item = (IndexTreeItem) node.getValue ();
        int jild = node.getLevel () == 1 ? item.volume : item.volume - 1;

        Intent goToPage = new Intent (getActivity (), ReadingActvity.class);
        goToPage.putExtra("currentPage", dataManager.getPageNumberByIndex(item.indexNumber, jild));
        goToPage.putExtra("jild", jild);
        goToPage.putExtra("isFromIndexTree", true);
        startActivity(goToPage);

    }

    /**
     * Runs again whenever the view is recreated, each time with a new DataSourceDB, dialog and
     * task, so the tree is rebuilt from the database rather than kept.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_selectable_nodes, null, false);
        // hides the status view
        rootView.findViewById (R.id.status)
                .setVisibility (View.GONE);
        treeContainer = rootView.findViewById(R.id.container);

        indexNodes = new ArrayList<IndexItem>();

        // Created before the task starts, because doInBackground reads every index list through
        // it.
        dataManager = new DataSourceDB(getActivity ());
        // The dialog stays up until onPostExecute dismisses it once the tree is built, or the view
        // is destroyed.
        showProgress ();
        try {
            loadTask = new LoadTreeTask();
            loadTask.execute ();

        }catch (Exception e){
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

        // A missing or empty saved state leaves savedTreeState null, so onPostExecute restores
        // nothing.
        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                // the tree view only exists once the task has finished, so the state is restored there
                savedTreeState = state;
            }
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // treeView stays null until the task has finished, so a fragment saved while still loading
        // stores no tree state and the next load starts fully collapsed.
        if (treeView != null) {
            outState.putString("tState", treeView.getSaveState());
        }
    }

    // A task still loading for a view that is gone is cancelled, so its onPostExecute never runs;
    // the new view starts its own.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing false lets a running doInBackground finish its database reads; AsyncTask then
        // calls onCancelled in place of onPostExecute.
        loadTask.cancel(false);
        dismissProgress();
    }

    /**
     * Builds a new dialog on each call and keeps only the latest one in progressDialog; the user
     * cannot cancel it, so it blocks the screen until dismissProgress runs.
     */
    private void showProgress(){
        progressDialog = new ProgressDialog(getActivity ());
        progressDialog.setMessage("فہرست لوڈ ہو رہی ہے۔۔۔");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgress(){
        // The isShowing check makes a second call do nothing, as when onDestroyView follows an
        // onPostExecute that already closed the dialog.
        if(progressDialog.isShowing ()) {
            progressDialog.hide ();
            progressDialog.cancel ();
        }
    }
    /**
     * Builds the whole node tree in doInBackground on a worker thread and touches views only in
     * onPostExecute on the main thread; the two halves pass the tree through the rootNode field.
     */
    class LoadTreeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
             // A fresh root on each run, so a rebuilt view never shows nodes from an earlier load.
             // Slot i of the array below is built with last argument i - 1 for every i from 1 to
             // 31; for example, slot 5 gets 4.
             rootNode = TreeNode.root ();
            // the node at index 0 is not added to the root; volume nodes start at index 1
            TreeNode[] jildNodes = {new TreeNode(
                        new IndexTreeItem (R.string.ic_book, "جلد 2","0", 2))
            ,new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 1.1","0", 0))
            ,     new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 1.2","0",1))
                    ,new TreeNode(
                    new IndexTreeItem (R.string.ic_flights, "جلد 2","0", 2))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 3","0",3))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 4","0",4))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 5","0",5))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 6","0",6))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 7","0",7))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 8","0",8))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 9","0",9))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 10","0",10))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 11","0",11))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 12","0",12))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 13","0",13))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 14","0",14))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 15","0",15))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 16","0",16))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 17","0",17))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 18","0",18))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 19","0",19))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 20","0",20))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 21","0",21))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 22","0",22))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 23","0",23))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 24","0",24))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 25","0",25))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 26","0",26))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 27","0",27))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 28","0",28))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 29","0",29))
                    , new TreeNode(
                    new IndexTreeItem (R.string.ic_book, "جلد 30","0",30))

            };

            // A stored volume limits the load to that one volume; with no setting, the null
            // default sends the code to the branch that loads every volume.
            String currentVolumeValue = PrefsUtil.getSetting (getActivity (), Constants.JILD, null);
            if (currentVolumeValue != null){
                // only the index of the saved volume is loaded
                int currentVolume = SearchUtils.parseIntOrNegative (currentVolumeValue) + 1;
                // Subtracting the 1 again gives back the stored value: a stored "4" makes
                // currentVolume 5, reads list 4 and fills slot 5, which was built with 4.
                indexNodes = dataManager.getIndexList(currentVolume -1);
                for (IndexItem item : indexNodes) {
                    // Only numbers with exactly two dot-separated parts, such as "3.1", become
                    // folders; a one-part number such as "3" never gets a node of its own.
                    String[] subParts = item.getNumber ().split ("\\.");
                    if (subParts.length == 2) {
                        String parentId = item.getNumber ();
                        System.out.println ("base " + item);
                        TreeNode baseFolder = new TreeNode(
                                new IndexTreeItem (R.string.ic_book, item.getTitle (), item.getNumber (), currentVolume));
                        // Every other entry whose number starts with the folder's number and a dot is
                        // added beneath it, so each volume costs n × n comparisons for n entries.
                        for (IndexItem subItem : indexNodes) {
                            // Logs once per comparison, so the debug output grows as fast as the
                            // comparisons do.
                            Log.d ("_treeview", "onCreateView: subParts.length > 2 " + subItem.getNumber ());


                            if (subItem.getNumber ().startsWith (parentId + ".")) {
                                baseFolder.addChild (new TreeNode (
                                        new IndexTreeItem (R.string.ic_book,
                                                subItem.getTitle (),
                                                subItem.getNumber (),
                                                currentVolume)));
                            }
                        }
                        // Only this one slot receives entries; the other 30 volume nodes are still
                        // added to the root, but without children.
                        jildNodes[currentVolume].addChild (baseFolder);
                    }

                }


            }else {
                // Runs currentVolume from 1 to 31, reading lists 0 to 30 into slots 1 to 31, the
                // same mapping as the single-volume branch.
                for (int currentVolume = 1; currentVolume <= 31; currentVolume++) {
                    // Replaced on each pass, so after the loop indexNodes holds only the list read
                    // last, list 30.
                    indexNodes = dataManager.getIndexList(currentVolume - 1);

                    for (IndexItem item : indexNodes) {
                        String[] subParts = item.getNumber ().split ("\\.");
                        if (subParts.length == 2) {
                            String parentId = item.getNumber ();
                            System.out.println ("base " + item);
                            TreeNode baseFolder = new TreeNode(
                                    new IndexTreeItem (R.string.ic_book, item.getTitle (), item.getNumber (), currentVolume));
                            // Uses the same prefix match as the single-volume branch, so each
                            // folder here also collects every deeper entry as a flat list.
                            for (IndexItem subItem : indexNodes) {
                                Log.d ("_treeview", "onCreateView: subParts.length > 2 " + subItem.getNumber ());


                                if (subItem.getNumber ().startsWith (parentId + ".")) {
                                    baseFolder.addChild (new TreeNode (
                                            new IndexTreeItem (R.string.ic_book,
                                                    subItem.getTitle (),
                                                    subItem.getNumber (),
                                                    currentVolume)));
                                }
                            }

                            jildNodes[currentVolume].addChild (baseFolder);
                        }

                    }

                }

            }





            // Slots are added in order from 1 to 31; a volume node with no entries is a leaf, and
            // IndexTreeNodeBinder hides its arrow.
            rootNode.addChildren (jildNodes[1], jildNodes[2], jildNodes[3], jildNodes[4], jildNodes[5], jildNodes[6], jildNodes[7], jildNodes[8], jildNodes[9]
                    , jildNodes[10], jildNodes[11], jildNodes[12], jildNodes[13], jildNodes[14], jildNodes[15], jildNodes[16], jildNodes[17], jildNodes[18], jildNodes[19]
                    , jildNodes[20], jildNodes[21], jildNodes[22], jildNodes[23], jildNodes[24], jildNodes[25], jildNodes[26], jildNodes[27], jildNodes[28], jildNodes[29]
                    , jildNodes[30], jildNodes[31]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
             // Runs on the main thread, so the tree view and its node views are built only here.
             treeView = new AndroidTreeView(getActivity(), rootNode);
            treeView.setDefaultAnimation (false);
            treeView.setUse2dScroll (true);
            treeView.setDefaultContainerStyle (R.style.TreeNodeStyle);
            // Every node, whether volume or entry, reports its taps to this fragment's onClick.
            treeView.setDefaultNodeClickListener (IndexTreeViewFragment.this);
            treeView.setDefaultViewHolder(IndexTreeNodeBinder.class);

            treeContainer.addView (treeView.getView ());
            // With auto toggle off, tapping a row only opens the reader; nodes expand and collapse
            // only through the arrow, whose listener in IndexTreeNodeBinder calls toggleNode.
            treeView.setUseAutoToggle (false);
            if (savedTreeState != null) {
                treeView.restoreState (savedTreeState);
            }
            // The last step, so the dialog blocks the screen until the tree is fully in place.
            dismissProgress();
        }
    }

}
