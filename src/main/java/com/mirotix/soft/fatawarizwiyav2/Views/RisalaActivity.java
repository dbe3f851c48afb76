/*
 * Loads highlighted-text entries from DataSourceDB in a background task and lists them; a tap
 * opens ReadingActvity at the entry's jild and page numbers. onCreate shows a blocking progress
 * dialog and starts RisalaLoadTask. The task's onPostExecute dismisses the dialog and installs an
 * ArrayAdapter over the loaded list. The static task reaches the activity's state only through its
 * getters and setters, and onDestroy cancels the task and closes the dialog.
 */
package com.mirotix.soft.fatawarizwiyav2.Views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.datasource.DataSourceDB;
import app.model.PageModel;
import app.text.PrefsUtil;

import com.mirotix.soft.fatawarizwiyav2.R;

import java.util.ArrayList;
import java.util.List;

public final class RisalaActivity extends AppCompatActivity {

    public Context context;
    /**
     * Holds entries of any PageModel subtype; getRisalaList casts it back to List<PageModel>
     * unchecked.
     */
    public List<? extends PageModel> risalaList;
    public ListView listView;

    public DataSourceDB dataSource;

    private ProgressDialog progressDialog;
    private AsyncTask loadTask;
    /**
     * The dialog cannot be cancelled by the user, so it stays up until RisalaLoadTask dismisses
     * it, or the screen is destroyed.
     */
    private final void showProgressDialog() {

        this.progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait while Loading ...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // Lets the loading task close the private progress dialog.
    public static final void dismissProgress(RisalaActivity activity) {
        activity.dismissProgressDialog();
    }

    /**
     * Must only run after showProgressDialog. With no dialog, a NullPointerException is thrown.
     */
    private final void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.cancel();
        }
    }

    /**
     * Being static, it holds only the activity passed to its constructor. The data source and list
     * are set on the activity from the worker thread, then read in onPostExecute on the main
     * thread.
     */
    public static final class RisalaLoadTask extends AsyncTask<Object,Object,Object> {

        private RisalaActivity activity;

        protected Object doInBackground(Object[] objects){
            activity.setDataSource(new DataSourceDB(activity));
            List<PageModel> list = activity.getDataSource().getHighlightedTexts();

            activity.setRisalaList(list);
            return null;
        }

        protected void onPostExecute(Object any){
            super.onPostExecute(any);
            RisalaActivity.dismissProgress(activity);
            // ArrayAdapter shows each entry by its toString().
            ArrayAdapter adapter = new ArrayAdapter(activity,android.R.layout.simple_list_item_1,activity.getRisalaList());
            activity.getListView().setAdapter(adapter);
        }

        public RisalaLoadTask(RisalaActivity act){
            super();
            activity = act;
        }
    }


    public final DataSourceDB getDataSource() {
        return this.dataSource;
    }

    public final List<PageModel> getRisalaList() {
        return (List<PageModel>) risalaList;
    }

    public final ListView getListView() {
        return listView;
    }

    public final void setDataSource(DataSourceDB dbSource) {
        this.dataSource = dbSource;
    }

    public final void setRisalaList(List<? extends PageModel> list) {
        this.risalaList = list;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risala);
        context = this;
        listView = findViewById(R.id.listView);

    // Empty placeholder until RisalaLoadTask replaces it; no adapter is attached until then, so
    // there are no rows to tap.
    risalaList = new ArrayList();

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public final void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
            // position indexes straight into the loaded list, which has the adapter's order
            // because the adapter was built from that same list.
            PageModel risalItem = getRisalaList().get(position);
            Intent intent = new Intent(RisalaActivity.this, ReadingActvity.class);
            intent.putExtra("jildNumber" , risalItem.getJildNumber());
            intent.putExtra("pageNumber",risalItem.getPageNumber());
            intent.putExtra("intentType", "bookmark");
            // Stores an empty "searchKey" preference before opening the page, replacing any
            // earlier value.
            PrefsUtil.saveIntentPref(RisalaActivity.this,"searchKey","");
            startActivity(intent);
            }
        }
    );

    // The dialog is created before the task runs, so dismissProgressDialog in onPostExecute or
    // onDestroy finds it set.
    showProgressDialog();
    loadTask = new RisalaLoadTask(this).execute();
}

    // A task still loading is cancelled, so its onPostExecute never reaches this closed screen;
    // a new one starts its own.
    @Override
    protected void onDestroy() {
        // false lets a running doInBackground finish instead of interrupting its thread.
        loadTask.cancel(false);
        dismissProgressDialog();
        super.onDestroy();
    }
}
