/*
 * Checks the start screen: the manifest's launch intent must name SplashScreen, and each of its
 * five icons must start its paired screen, which must open without finishing. The second test
 * shows the read icon sends startPage and clears the searchKey and searchType left in prefs by an
 * earlier search.
 */
package com.mirotix.soft.fatawarizwiyav2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mirotix.soft.fatawarizwiyav2.Views.About;
import com.mirotix.soft.fatawarizwiyav2.Views.BookmarksViewActivity;
import com.mirotix.soft.fatawarizwiyav2.Views.ReadingActvity;
import com.mirotix.soft.fatawarizwiyav2.Views.SearchInputActivity;
import com.mirotix.soft.fatawarizwiyav2.Views.SplashScreen;
import com.mirotix.soft.fatawarizwiyav2.Views.ViewSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartScreenTest extends AppTest {

    @Test
    public void theLauncherOpensEachOfTheFiveScreens() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        SplashScreen start = open(SplashScreen.class, launch);

        // buttons and screens are parallel arrays, so a new icon needs an entry at the same index
        // in both.
        int[] buttons = {R.id.icRead, R.id.icSearch, R.id.icBM, R.id.icSettings, R.id.icAbout};
        Class<?>[] screens = {ReadingActvity.class, SearchInputActivity.class, BookmarksViewActivity.class,
                ViewSettings.class, About.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(start.findViewById(buttons[i]));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) screens[i];
            Activity opened = open(screen, started(start, screen));
            // The simple class name is the failure message, so a screen that finishes on opening
            // is named in the report.
            assertFalse(screen.getSimpleName(), opened.isFinishing());
        }
    }

    @Test
    public void theReadButtonAsksForTheStartPageAndClearsAnEarlierSearch() {
        Context context = RuntimeEnvironment.getApplication();
        // Seeds a stored search so the test can see the read icon clear both values.
        app.text.PrefsUtil.saveIntentPref(context, "searchKey", "نماز");
        app.text.PrefsUtil.saveIntentPref(context, "searchType", "simple");
        SplashScreen start = open(SplashScreen.class);
        tap(start.findViewById(R.id.icRead));
        assertTrue(started(start, ReadingActvity.class).getBooleanExtra("startPage", false));
        assertEquals("", app.text.PrefsUtil.getIntentPref(context, "searchKey"));
        assertEquals("", app.text.PrefsUtil.getIntentPref(context, "searchType"));
    }
}
