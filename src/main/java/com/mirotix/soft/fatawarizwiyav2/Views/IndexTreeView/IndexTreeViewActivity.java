/*
 * Hosts the index tree: on a fresh start it adds an IndexTreeViewFragment to the container of
 * activity_my, and it logs, rather than rethrows, any failure of that transaction.
 */
package com.mirotix.soft.fatawarizwiyav2.Views.IndexTreeView;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.mirotix.soft.fatawarizwiyav2.R;

public class IndexTreeViewActivity extends Activity {


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_my);
        // Skipped on recreation, because the fragment manager restores the earlier fragment
        // itself.
        if (savedInstanceState == null) {
            try {

                getFragmentManager ()
                        .beginTransaction ()
                        .add( R.id.container, new IndexTreeViewFragment())
                        .commit ();
            } catch (Exception e){
                Log.e("IndexTreeViewActivity","IndexTreeViewActivity onCreate: " + e.toString ());
            }
        }

    }



}
