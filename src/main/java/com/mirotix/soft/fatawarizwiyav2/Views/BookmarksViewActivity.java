/*
 * Lists the stored bookmarks from DataSourceDB and lets the user open or delete one. onCreate and
 * onResume both query the database and install either a BookmarkAdapter or a one-row "Empty" list.
 * A tap opens a dialog: "Read" starts ReadingActvity at the bookmark's jild and page numbers,
 * while "Remove" deletes the bookmark and rebuilds the list. The database object created in
 * onCreate is shared by every later query and deletion.
 */
package com.mirotix.soft.fatawarizwiyav2.Views;

import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.adapter.BookmarkAdapter;
import app.datasource.DataSourceDB;
import app.model.Bookmark;

import com.mirotix.soft.fatawarizwiyav2.R;

import java.util.ArrayList;
import java.util.List;

public class BookmarksViewActivity extends ListActivity{
    Context context;
    List<Bookmark> bookmarks;

    DataSourceDB database;
    BookmarkAdapter bookmarkAdapter;

    /**
     * Re-reads the bookmarks and replaces the adapter; with zero bookmarks, the BookmarkAdapter
     * just set is replaced by a single "Empty" row. Runs on every resume and after each removal,
     * so the list matches the database at that moment.
     */
    private void loadBookmarks(){
        bookmarks =  database.getBookmarks();
        bookmarkAdapter = new BookmarkAdapter(this, R.layout.bookmarks, bookmarks);
        setListAdapter(bookmarkAdapter);
        if(bookmarks.size()<1 ){
            List<String> values = new ArrayList<>();
            values.add("Empty");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, values);
            setListAdapter(adapter);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = this;
        // Any failure while opening the database or reading bookmarks is shown as a long toast
        // instead of ending the screen.
        try{
        database = new DataSourceDB(this);
        bookmarks = database.getBookmarks();
        if(bookmarks.size()<1 ){
            List<String> values = new ArrayList<>();
            values.add("Empty");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, values);
            setListAdapter(adapter);
        }
        else{
            bookmarkAdapter = new BookmarkAdapter(this, android.R.layout.simple_list_item_1, bookmarks);
            setListAdapter(bookmarkAdapter);
        }
        } catch(Exception exception){
            Toast.makeText(context,exception.toString(),Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        try {
            // On the "Empty" placeholder row the item is a String, so this cast throws and the
            // empty catch below drops the click.
            Bookmark b = (Bookmark) l.getItemAtPosition(position);

            Log.d("_bm", b.toString());
            // Copied into final locals so the anonymous dialog listeners can use them after this
            // method returns.
            final int bookmarkId = b.getId();
            final int jildNumber = b.getJildNumber();
            final int pageNumber = b.getPageNumber();
            Toast.makeText(context, "selected ID = " + bookmarkId, Toast.LENGTH_SHORT).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Do u want to Delete");
            builder.setPositiveButton("Read", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(context,ReadingActvity.class);
                    intent.putExtra("jildNumber", jildNumber);
                    intent.putExtra("pageNumber",pageNumber);
                    // RisalaActivity sends the same "bookmark" value under "intentType" when
                    // opening a page.
                    intent.putExtra("intentType", "bookmark");
                    startActivity(intent);
                }
            });

            builder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    database.deleteBookmark(bookmarkId);
                    // Rebuilds the list so the deleted row disappears at once.
                    loadBookmarks();
                }
            });
            builder.setCancelable(true);
            builder.show();
        }
        catch (Exception ex){
        }
    }

    protected void onRestart()
    {
        super.onRestart();
    }

    protected void onResume()
    {
        super.onResume();
        // Reloads each time the screen comes back to the front, for example after returning from
        // ReadingActvity.
        loadBookmarks();
    }

}
