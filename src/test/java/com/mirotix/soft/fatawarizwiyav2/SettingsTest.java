/*
 * Exercises ViewSettings, the screen that styles a preview text block. Colour pickers, font-size
 * and padding seek bars, border radios and show checkboxes each change the preview at once and
 * save a value through PrefsUtil.saveSetting. Reopening the activity reads those values back, and
 * the tests check them widget by widget. The helpers act as a user would: pickColour drives the
 * picker dialog found by its fragment tag, and slide sends the release event that the size and
 * padding bars react to.
 */
package com.mirotix.soft.fatawarizwiyav2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mirotix.soft.fatawarizwiyav2.Views.ViewSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.text.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Depth-first walk that collects every SeekBar under the view in layout order; pickColour
     * relies on that order and takes the first three bars as red, green and blue.
     */
    private static void seekbars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                seekbars(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Opens the colour button's picker, sets red, green and blue and confirms.
     */
    private static void pickColour(ViewSettings settings, int button, int red, int green, int blue) {
        tap(settings.findViewById(button));
        // The picker is a DialogFragment tagged ChromaDialog, and its dialog is cast to
        // AlertDialog to reach the positive button that confirms the colour.
        Dialog dialog = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ChromaDialog")).getDialog();
        List<SeekBar> bars = new ArrayList<>();
        seekbars(dialog.getWindow().getDecorView(), bars);
        bars.get(0).setProgress(red);
        bars.get(1).setProgress(green);
        bars.get(2).setProgress(blue);
        tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Moves the bar and lets go of it.
     */
    private static void slide(ViewSettings settings, int bar, int progress) {
        SeekBar seekBar = settings.findViewById(bar);
        seekBar.setProgress(progress);
        // setProgress does not fire onStopTrackingTouch, so the call is made by hand, as releasing
        // the bar would make it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    private static int textColour(ViewSettings settings, int id) {
        return ((EditText) settings.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void everyChangeShowsInThePreviewIsSavedAndComesBackOnReopening() {
        // Seeding 16 lets the later slide of the tafseer bar to 8 show that the stored size stays
        // unchanged.
        PrefsUtil.saveSetting(context, "tfsFontSize", "16");
        ViewSettings settings = open(ViewSettings.class);
        pickColour(settings, R.id.btnArabicColor, 200, 0, 0);
        pickColour(settings, R.id.btnTransColor, 0, 120, 0);
        pickColour(settings, R.id.btnTafseerColor, 0, 0, 90);
        // The arabic and trans colours show at once as the preview's text colours. The tafseer
        // colour is saved as its int in signed decimal form.
        assertEquals(Color.rgb(200, 0, 0), textColour(settings, R.id.etTextViewArabic));
        assertEquals(Color.rgb(0, 120, 0), textColour(settings, R.id.etTextViewTrans));
        assertEquals("" + Color.rgb(0, 0, 90), PrefsUtil.getSetting(context, "tfsTextColor", ""));

        tap(settings.findViewById(R.id.btnShowSizes));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sizeContainer1).getVisibility());
        slide(settings, R.id.seekbarArabicFontSize, 30);
        slide(settings, R.id.seekbarTransFontSize, 24);
        slide(settings, R.id.seekbarTfsFontSize, 8);
        assertEquals(30f, ((EditText) settings.findViewById(R.id.etTextViewArabic)).getTextSize(), 0.01f);
        assertEquals("24", PrefsUtil.getSetting(context, "transFontSize", ""));
        // sizes of 10 or less leave the stored size
        assertEquals("16", PrefsUtil.getSetting(context, "tfsFontSize", ""));

        // The top bar at 6 gives a top padding and a saved topPadding of 12, twice the progress.
        // The left bar at 15 sets the right padding to 15 unchanged.
        slide(settings, R.id.seekBarUp, 6);
        slide(settings, R.id.seekBarLeft, 15);
        View preview = settings.findViewById(R.id.layoutForTextView);
        assertEquals(12, preview.getPaddingTop());
        assertEquals(15, preview.getPaddingRight());
        assertEquals("12", PrefsUtil.getSetting(context, "topPadding", ""));

        // The third border radio gives the preview the border_3 background, and unticking both
        // show boxes stores the string false for each.
        tap(settings.findViewById(R.id.rdBorder3));
        assertEquals(R.drawable.border_3, shadowOf(preview.getBackground()).getCreatedFromResId());
        tap(settings.findViewById(R.id.cbox_show_arabic));
        tap(settings.findViewById(R.id.cbox_show_ref));
        assertEquals("false", PrefsUtil.getSetting(context, "showArabic", ""));
        assertEquals("false", PrefsUtil.getSetting(context, "showRef", ""));

        // A fresh activity restores each saved value. Sliding the arabic and trans bars to 8 then
        // keeps the stored 30 and 24, the same ten-or-less rule the tafseer size follows.
        ViewSettings again = open(ViewSettings.class);
        assertEquals(Color.rgb(200, 0, 0), textColour(again, R.id.etTextViewArabic));
        assertEquals(Color.rgb(0, 0, 90), textColour(again, R.id.etTextViewTafseer));
        assertEquals(30, ((SeekBar) again.findViewById(R.id.seekbarArabicFontSize)).getProgress());
        assertEquals(24f, ((EditText) again.findViewById(R.id.etTextViewTrans)).getTextSize(), 0.01f);
        assertEquals(6, ((SeekBar) again.findViewById(R.id.seekBarUp)).getProgress());
        assertEquals(15, ((SeekBar) again.findViewById(R.id.seekBarLeft)).getProgress());
        assertTrue(((RadioButton) again.findViewById(R.id.rdBorder3)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cbox_show_arabic)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cbox_show_ref)).isChecked());
        slide(again, R.id.seekbarArabicFontSize, 8);
        slide(again, R.id.seekbarTransFontSize, 8);
        assertEquals("30", PrefsUtil.getSetting(context, "ayatFontSize", ""));
        assertEquals("24", PrefsUtil.getSetting(context, "transFontSize", ""));
    }

    /**
     * Each border radio stores a fixed numeric id under borderID. On reopening, that id checks the
     * radio again and serves as the preview background's resource id.
     */
    @Test
    public void eachBorderIsSavedUnderItsFixedIdAndRestored() {
        int[] radios = {R.id.rdBorder1, R.id.rdBorder2, R.id.rdBorder3, R.id.rdSimple};
        long[] ids = {2131165285L, 2131165286L, 2131165289L, 2131034729L};
        for (int i = 0; i < radios.length; i++) {
            tap(open(ViewSettings.class).findViewById(radios[i]));
            assertEquals("" + ids[i], PrefsUtil.getSetting(context, "borderID", ""));
            ViewSettings again = open(ViewSettings.class);
            assertTrue(((RadioButton) again.findViewById(radios[i])).isChecked());
            Drawable background = again.findViewById(R.id.layoutForTextView).getBackground();
            assertEquals((int) ids[i], shadowOf(background).getCreatedFromResId());
        }
    }

    /**
     * With leftPadding holding a non-number, the saved red is not applied to the preview, and both
     * show boxes appear unchecked.
     */
    @Test
    public void aStoredValueThatIsNotANumberLeavesTheScreenUnrestored() {
        PrefsUtil.saveSetting(context, "ayatTextColor", "" + Color.RED);
        PrefsUtil.saveSetting(context, "showArabic", "false");
        PrefsUtil.saveSetting(context, "leftPadding", "wide");
        ViewSettings settings = open(ViewSettings.class);
        assertNotEquals(Color.RED, textColour(settings, R.id.etTextViewArabic));
        assertFalse(((CheckBox) settings.findViewById(R.id.cbox_show_arabic)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.cbox_show_ref)).isChecked());
    }
}
