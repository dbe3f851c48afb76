/*
 * Runs the main menu screen: logs an analytics view event, binds the image buttons and gives each
 * one a click listener that opens another screen. It then makes the window full-screen and starts
 * the entry animations. The read and bookmarks buttons first clear the stored search settings. The
 * search button opens the input screen only while dataLoaded is true.
 */
package com.mirotix.soft.fatawarizwiyav2.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirotix.soft.fatawarizwiyav2.R;

import app.text.PrefsUtil;

public class SplashScreen extends Activity
{
    Context context;
    ImageView searchButton,
            readButton,
            aboutButton,
            bookmarksButton,
            settingsButton,
            logoView;

    ViewGroup layout;
    /**
     * Starts true and nothing in this class changes it, so in the shown code the search button
     * opens the input screen.
     */
    Boolean dataLoaded = true;


    private FirebaseAnalytics mFirebaseAnalytics;


    private void setClickListeners()
    {
        // Taps on the background are taken with no action.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        bookmarksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear search values if made previously
                clearSearchPrefs();
               startActivity(new Intent(context, BookmarksViewActivity.class));

            }
        });

        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading opens with startPage true and with search settings cleared, unlike
                // settings and about, which leave them as they are.
                clearSearchPrefs();
                startActivity(new Intent(context, ReadingActvity.class).putExtra("startPage", true));
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ViewSettings.class));
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataLoaded)
                {
                    startActivity(new Intent(context, SearchInputActivity.class));
                }
                else
                {
                    Toast.makeText(context, "Please Wait While Loading Files", Toast.LENGTH_SHORT).show();
                }

            }
        });

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, About.class));
            }
        });

    }

    /**
     * Sets the three search keys that SearchViewActivity reads to empty strings, so they no longer
     * hold an earlier search; searchMode is left as it was.
     */
    private void clearSearchPrefs()
    {
        PrefsUtil.saveIntentPref(context, "searchKey","");
        PrefsUtil.saveIntentPref(context, "searchType","");
        PrefsUtil.saveIntentPref(context, "searchInputWords","");
    }


    private void bindViews()
    {
        layout = findViewById(R.id.layout);
        searchButton = findViewById(R.id.icSearch);
        readButton = findViewById(R.id.icRead);
        settingsButton = findViewById(R.id.icSettings);
        aboutButton = findViewById(R.id.icAbout);
        bookmarksButton = findViewById(R.id.icBM);
        logoView = findViewById(R.id.logo);

    }

    private void startAnimations()
    {
        // setAnimation attaches each animation to run when the view is next drawn; the logo slides
        // in with push_up_in while every button shares hyperspace_in.
        logoView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
        readButton.setAnimation(AnimationUtils.loadAnimation(context, R.anim.hyperspace_in));
        searchButton.setAnimation(AnimationUtils.loadAnimation(context, R.anim.hyperspace_in));
        settingsButton.setAnimation(AnimationUtils.loadAnimation(context, R.anim.hyperspace_in));
        aboutButton.setAnimation(AnimationUtils.loadAnimation(context, R.anim.hyperspace_in));
        bookmarksButton.setAnimation(AnimationUtils.loadAnimation(context, R.anim.hyperspace_in));
    }

    private void setFullScreen()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page);
        context = this;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Logged each time this screen is created, with item id Opened.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Opened");

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        // setContentView must come first, and bindViews must fill the fields before the listeners
        // and animations use them.
        bindViews();
        setClickListeners();
        setFullScreen();
        startAnimations();

    }
}
