/*
 * Shows a settings screen with three preview text boxes and controls for their colors and font
 * sizes, for the padding and border of the box around them, and for two show flags. onCreate binds
 * the views, then loadSettings reads the stored values and applies them to both the controls and
 * the preview, and only then does setListeners attach the handlers. Each handler updates the
 * preview and writes its value through PrefsUtil.saveSetting as a string. The keys and string
 * forms written there must match what loadSettings parses back. The fields hold the current values
 * that the loading code and the handlers share.
 */
package com.mirotix.soft.fatawarizwiyav2.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirotix.soft.fatawarizwiyav2.R;

import app.text.PrefsUtil;
import colorpicker.lib.core.ColorMode;
import colorpicker.lib.core.OnColorSelectedListener;
import colorpicker.lib.core.dialog.ColorDialogBuilder;

public class ViewSettings extends AppCompatActivity {

    Button arabicColorButton, transColorButton,
            tafseerColorButton,
            saveButton;

    ImageView showSizesButton;

    SeekBar arabicFontSizeBar, transFontSizeBar, tafseerFontSizeBar;

    SeekBar topPaddingBar, leftPaddingBar;

    EditText arabicText, transText, tafseerText;

    RadioGroup borderGroup;
    RadioButton border1Button;
    RadioButton border2Button;
    RadioButton border3Button;
    RadioButton simpleBorderButton;
    CheckBox showRefCheck;
    CheckBox showArabicCheck;


    ViewGroup textLayout;

    /**
     * Each color is kept as the decimal string of a packed color int, the same form that is saved
     * under the color keys and parsed by applyColor and by the color dialogs.
     */
    private String ayatColor, transColor, tafseerColor;

    Typeface arabicTypeface, nastaleeqTypeface;

    /**
     * Set to this activity in onCreate before any other method runs, and passed to every PrefsUtil
     * call here.
     */
    Context context;

    //values
    int arabicFontSize = 10, transFontSize = 10, tafseerFontSize = 10;
    /**
     * Pixel values for View.setPadding. leftPadding is used for both the left and right sides, and
     * topPadding for both the top and bottom.
     */
    int leftPadding = 1, topPadding = 1;
    /**
     * Holds a resource id, either a drawable or a color, not an index into the radio group. It is
     * saved and loaded as that id's decimal string under borderID.
     */
    long borderId = R.drawable.border_1;


    private void setListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // Toggles the three size containers together, using the first one's visibility as the
        // state. If it is GONE, all three are shown and the icon switches to the "less" arrow.
        // Otherwise, whether VISIBLE or INVISIBLE, all three are hidden.
        showSizesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.sizeContainer1).getVisibility() == View.GONE) {
                    findViewById(R.id.sizeContainer1).setVisibility(View.VISIBLE);
                    findViewById(R.id.sizeContainer2).setVisibility(View.VISIBLE);
                    findViewById(R.id.sizeContainer3).setVisibility(View.VISIBLE);
                    showSizesButton.setImageResource(R.drawable.ic_expand_less_black_24dp);
                } else {
                    findViewById(R.id.sizeContainer1).setVisibility(View.GONE);
                    findViewById(R.id.sizeContainer2).setVisibility(View.GONE);
                    findViewById(R.id.sizeContainer3).setVisibility(View.GONE);
                    showSizesButton.setImageResource(R.drawable.ic_expand_more_black_24dp);

                }
            }
        });

        arabicColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorDialogBuilder dialog = new ColorDialogBuilder();

                // The stored string is parsed back to an int to seed the picker, so ayatColor has
                // to hold a decimal int by the time this button is pressed.
                dialog.setInitialColor(Integer.parseInt(ayatColor));// Set initial color
                dialog.setColorMode(ColorMode.RGB);
                dialog.setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int newColor) {
                        Log.i("_color", "saving = " + newColor);

                        // The field is updated first so the next dialog opens on the chosen color.
                        // The preview and the stored setting follow, so the color is saved as soon
                        // as it is picked.
                        ayatColor = "" + newColor;

                        applyColor(arabicText, ayatColor);

                        PrefsUtil.saveSetting(context, "ayatTextColor", ayatColor);

                    }


                });


                // All three color buttons show their dialogs under this same fragment tag.
                dialog.create().show(ViewSettings.this.getSupportFragmentManager(), "ChromaDialog");
            }
        });
        // Same flow as the Arabic color button, but it reads and writes transColor, the
        // translation preview and the transTextColor key.
        transColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorDialogBuilder dialog = new ColorDialogBuilder();

                dialog.setInitialColor(Integer.parseInt(transColor));// Set initial color
                dialog.setColorMode(ColorMode.RGB);
                dialog.setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int newColor) {
                        Log.i("_color", "saving = " + newColor);

                        transColor = "" + newColor;

                        applyColor(transText, transColor);

                        PrefsUtil.saveSetting(context, "transTextColor", transColor);

                    }


                });


                dialog.create().show(ViewSettings.this.getSupportFragmentManager(), "ChromaDialog");
            }
        });
        // Same flow again, using tafseerColor, the tafseer preview and the tfsTextColor key.
        tafseerColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorDialogBuilder dialog = new ColorDialogBuilder();

                dialog.setInitialColor(Integer.parseInt(tafseerColor));// Set initial color
                dialog.setColorMode(ColorMode.RGB);
                dialog.setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int newColor) {
                        Log.i("_color", "saving = " + newColor);

                        tafseerColor = "" + newColor;
                        applyColor(tafseerText, tafseerColor);

                        PrefsUtil.saveSetting(context, "tfsTextColor", tafseerColor);

                    }


                });


                dialog.create().show(ViewSettings.this.getSupportFragmentManager(), "ChromaDialog");
            }
        });

        arabicFontSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Initialized when setListeners runs. If onCreate called setListeners before
            // loadSettings, this would capture the field default of 10 instead of the loaded size.
            int fontSize = arabicFontSize;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress of 10 or less changes neither the preview nor fontSize, so the smallest
                // size this bar can set is 11 sp. fontSize starts at the size loadSettings read, so
                // releasing the bar without passing 10 stores that size again.
                if (i > 10) {
                    fontSize = i;
                    arabicText.setTextSize(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving only when the touch ends writes one value per drag. Programmatic
                // setProgress calls reach onProgressChanged but never this save.
                PrefsUtil.saveSetting(context, "ayatFontSize", "" + fontSize);

            }
        });
        // Works like the Arabic bar, for the translation preview and the transFontSize key, with
        // the same 11 sp floor.
        transFontSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int fontSize = transFontSize;


            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (i > 10) {
                    fontSize = i;
                    transText.setTextSize(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PrefsUtil.saveSetting(context, "transFontSize", "" + fontSize);

            }
        });
        // Works like the Arabic bar, for the tafseer preview and the tfsFontSize key, with the
        // same 11 sp floor.
        tafseerFontSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int fontSize = tafseerFontSize;


            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (i > 10) {
                    fontSize = i;
                    tafseerText.setTextSize(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PrefsUtil.saveSetting(context, "tfsFontSize", "" + fontSize);


            }
        });


        topPaddingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.i("_values", "progress = " + i);
                // The top bar moves in two-pixel steps. For example, progress 7 gives topPadding
                // 14, which is what gets saved, and loadSettings halves 14 back to progress 7.
                topPadding = i * 2;
                // Both paddings are reapplied together because setPadding replaces all four sides
                // at once.
                textLayout.setPadding(leftPadding, topPadding, leftPadding, topPadding);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PrefsUtil.saveSetting(context, "topPadding", "" + topPadding);
            }
        });
        leftPaddingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Unlike the top bar, progress maps one to one onto pixels, so progress 12 puts 12
                // px on both the left and right.
                leftPadding = i;
                textLayout.setPadding(leftPadding, topPadding, leftPadding, topPadding);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PrefsUtil.saveSetting(context, "leftPadding", "" + leftPadding);
            }
        });


        // Each branch sets borderId, the background and the stored id together. A checked id
        // outside these four, such as -1 after the group is cleared, changes nothing.
        borderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdBorder1) {
                    // These ids must stay equal to the ones tested in selectBorder, which restores
                    // the radio button and background from the stored borderID.
                    borderId = R.drawable.border_1;
                    textLayout.setBackgroundResource(R.drawable.border_1);
                    Log.i("_setting", "" + borderId);
                    PrefsUtil.saveSetting(context, "borderID", "" + borderId);

                }
                if (checkedId == R.id.rdBorder2) {
                    borderId = R.drawable.border_2;
                    textLayout.setBackgroundResource(R.drawable.border_2);
                    Log.i("_setting", "" + borderId);
                    PrefsUtil.saveSetting(context, "borderID", "" + borderId);


                }
                if (checkedId == R.id.rdBorder3) {
                    borderId = R.drawable.border_3;
                    textLayout.setBackgroundResource(R.drawable.border_3);
                    Log.i("_setting", "" + borderId);
                    PrefsUtil.saveSetting(context, "borderID", "" + borderId);

                }
                if (checkedId == R.id.rdSimple) {
                    // The plain choice stores a color resource id rather than a drawable, and
                    // setBackgroundResource accepts either kind.
                    borderId = R.color.white;
                    textLayout.setBackgroundResource(R.color.white);
                    Log.i("_setting", "" + borderId);
                    PrefsUtil.saveSetting(context, "borderID", "" + borderId);
                }
            }
        });
        // Stores "true" or "false", the strings loadShowFlags parses back. Because this listener
        // is attached after loadShowFlags sets the box, restoring it does not rewrite the setting.
        showArabicCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtil.saveSetting(context, "showArabic", "" + isChecked);
            }
        });
        showRefCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                PrefsUtil.saveSetting(context, "showRef", "" + isChecked);

            }
        });


    }

    /**
     * Must run after setContentView and before loadSettings and setListeners, since both
     * dereference these fields directly.
     */
    private void bindViews() {
        arabicColorButton = findViewById(R.id.btnArabicColor);
        transColorButton = findViewById(R.id.btnTransColor);
        tafseerColorButton = findViewById(R.id.btnTafseerColor);
        showSizesButton = findViewById(R.id.btnShowSizes);
        saveButton = findViewById(R.id.btnSave);
        topPaddingBar = findViewById(R.id.seekBarUp);
        leftPaddingBar = findViewById(R.id.seekBarLeft);
        borderGroup = findViewById(R.id.radioGroup);
        border1Button = findViewById(R.id.rdBorder1);
        border2Button = findViewById(R.id.rdBorder2);
        border3Button = findViewById(R.id.rdBorder3);
        simpleBorderButton = findViewById(R.id.rdSimple);
        showRefCheck = findViewById(R.id.cbox_show_ref);
        showArabicCheck = findViewById(R.id.cbox_show_arabic);


        arabicFontSizeBar = findViewById(R.id.seekbarArabicFontSize);
        transFontSizeBar = findViewById(R.id.seekbarTransFontSize);
        tafseerFontSizeBar = findViewById(R.id.seekbarTfsFontSize);

        arabicText = findViewById(R.id.etTextViewArabic);
        transText = findViewById(R.id.etTextViewTrans);
        tafseerText = findViewById(R.id.etTextViewTafseer);


        textLayout = findViewById(R.id.layoutForTextView);

    }

    private void afterLoad() {

    }

    /**
     * Fills the previews with sample text and fonts, then reads each stored value and pushes it
     * into its control and the preview. Everything after the first failing parse inside the try is
     * skipped. For example, a non-numeric leftPadding leaves the border, font sizes, label fonts
     * and show flags unapplied, while values read before it stay in their fields.
     */
    private void loadSettings() {


        String tempAyat = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u06c1\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u06cc\u06e1\u0645\u0650 \ufd3f\ufd3e  \u0627\u0644\u0644\u06c1 \u06a9\u06d2 \u0646\u0627\u0645 \u0633\u06d2 \u0634\u0631\u0648\u0639 \u062c\u0648 \u0646\u06c1\u0627\u06cc\u062a \u0645\u06c1\u0631\u0628\u0627\u0646 \u0631\u062d\u0645 \u0648\u0627\u0644\u0627 (\u0641\u06f1)";

        String ayat = "\u0627\u0644\u0644\u06c1 \u06a9\u06d2 \u0646\u0627\u0645 \u0633\u06d2 \u0634\u0631\u0648\u0639 \u062c\u0648 \u0646\u06c1\u0627\u06cc\u062a \u0645\u06c1\u0631\u0628\u0627\u0646 \u0631\u062d\u0645 \u0648\u0627\u0644\u0627 (\u0641\u06f1)";
        // Only the first two previews get sample text here.
        arabicText.setText(tempAyat);
        transText.setText(ayat);

        // applyLabelFont reuses these two typefaces, so they have to be loaded before it runs.
        arabicTypeface = PrefsUtil.loadFont("Al_Mushaf", context);

        nastaleeqTypeface = PrefsUtil.loadFont("nastaleeq", context);

        arabicText.setTypeface(arabicTypeface);
        transText.setTypeface(nastaleeqTypeface);
        tafseerText.setTypeface(nastaleeqTypeface);


        try {

            // Colors are read as strings and not parsed here. A value that does not parse only
            // fails later in applyColor, which catches the error.
            ayatColor = PrefsUtil.getSetting(context, "ayatTextColor", "-11329281");
            transColor = PrefsUtil.getSetting(context, "transTextColor", "-11329281");
            tafseerColor = PrefsUtil.getSetting(context, "tfsTextColor", "-11329281");

            // Both paddings default to 10 px. A top of 10 puts the top bar at progress 5.
            topPadding = Integer.parseInt(PrefsUtil.getSetting(context, "topPadding", "10"));
            leftPadding = Integer.parseInt(PrefsUtil.getSetting(context, "leftPadding", "10"));
            // The default border_plain matches none of the ids selectBorder tests. On first run,
            // no radio button is checked and the layout keeps its own background.
            borderId = Integer.parseInt(PrefsUtil.getSetting(context, "borderID", "" + R.drawable.border_plain));

            arabicFontSize = Integer.parseInt(PrefsUtil.getSetting(context, "ayatFontSize", "10"));
            transFontSize = Integer.parseInt(PrefsUtil.getSetting(context, "transFontSize", "10"));
            tafseerFontSize = Integer.parseInt(PrefsUtil.getSetting(context, "tfsFontSize", "10"));


            applyColor(arabicText, ayatColor);
            applyColor(transText, transColor);
            applyColor(tafseerText, tafseerColor);
            // These calls run before setListeners, so no listener recomputes or saves the values
            // while they are restored.
            leftPaddingBar.setProgress(leftPadding);
            // Halving matches the doubling in the top bar's listener. An odd stored value such as
            // 15 shows progress 7, while the setPadding call below still uses 15 until the bar is
            // moved.
            topPaddingBar.setProgress(topPadding / 2);

            textLayout.setPadding(leftPadding, topPadding, leftPadding, topPadding);


            selectBorder();


            applyFontSizes();

            applyLabelFont();
            loadShowFlags();

        } catch (Exception e) {
            Log.i("_setting", e.toString());
        }

        // Runs whether or not the try block finished.
        afterLoad();
    }

    /**
     * A missing setting reads as "true", so both boxes start checked. Boolean.parseBoolean treats
     * any text other than "true" (ignoring case) as false.
     */
    private void loadShowFlags() {
        Boolean showArabic = Boolean.parseBoolean(PrefsUtil.getSetting(context, "showArabic", "true"));
        Boolean showRef = Boolean.parseBoolean(PrefsUtil.getSetting(context, "showRef", "true"));
        if(showArabic)
        {
            showArabicCheck.setChecked(true);

        }else
        {
            showArabicCheck.setChecked(false);

        }
        if(showRef)
        {
            showRefCheck.setChecked(true);

        }else
        {
            showRefCheck.setChecked(false);

        }
    }

    /**
     * Restores the radio button and background from borderId by testing it against the same four
     * ids the group listener saves. Each int id is widened to long for the comparison, and an id
     * that matches none leaves both the button and the background untouched.
     */
    private void selectBorder() {
        try {
            Log.i("_setting", " checking " + borderId + " == " + R.drawable.border_1);
            Log.i("_setting", " checking " + borderId + " == " + R.drawable.border_2);
            Log.i("_setting", " checking " + borderId + " == " + R.drawable.border_3);
            Log.i("_setting", " checking " + borderId + " == " + R.color.white);


            if (borderId == R.drawable.border_1) {
                border1Button.setChecked(true);
                textLayout.setBackgroundResource(R.drawable.border_1);


            } else if (borderId == R.drawable.border_2) {
                border2Button.setChecked(true);
                textLayout.setBackgroundResource(R.drawable.border_2);

            } else if (borderId == R.drawable.border_3) {
                border3Button.setChecked(true);
                textLayout.setBackgroundResource(R.drawable.border_3);

            } else if (borderId == R.color.white) {
                simpleBorderButton.setChecked(true);
                textLayout.setBackgroundResource(R.color.white);

            }
        } catch (Exception e) {
            // If any step above throws, the background falls back to plain white.
            textLayout.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Colors are saved from the signed int the picker returns, so opaque colors are stored as
     * negative numbers and parse back without overflow. A value that does not parse is logged, and
     * the text keeps its current color.
     */
    private void applyColor(EditText text, String color) {
        try {

            text.setTextColor(Integer.parseInt(color));

        } catch (Exception e) {
            Log.i("_color", "setColor" + e.toString());

        }
    }

    /**
     * Looks up the six labels on every call and gives them and the four buttons the nastaleeq
     * typeface, which loadSettings must have loaded first.
     */
    private void applyLabelFont() {
        TextView label1, label2, label3, label4, label5, label6;
        label1 = findViewById(R.id.label1);
        label2 = findViewById(R.id.label2);
        label3 = findViewById(R.id.label3);
        label4 = findViewById(R.id.label4);
        label5 = findViewById(R.id.label5);
        label6 = findViewById(R.id.label6);


        label1.setTypeface(nastaleeqTypeface);
        label2.setTypeface(nastaleeqTypeface);
        label3.setTypeface(nastaleeqTypeface);
        label4.setTypeface(nastaleeqTypeface);
        label5.setTypeface(nastaleeqTypeface);
        label6.setTypeface(nastaleeqTypeface);


        arabicColorButton.setTypeface(nastaleeqTypeface);
        transColorButton.setTypeface(nastaleeqTypeface);
        tafseerColorButton.setTypeface(nastaleeqTypeface);
        saveButton.setTypeface(nastaleeqTypeface);


    }

    /**
     * setTextSize applies the stored number in sp as it is. The default of 10 is therefore shown,
     * even though dragging a bar can only set sizes of 11 or more.
     */
    private void applyFontSizes() {
        arabicFontSizeBar.setProgress(arabicFontSize);
        transFontSizeBar.setProgress(transFontSize);
        tafseerFontSizeBar.setProgress(tafseerFontSize);

        arabicText.setTextSize(arabicFontSize);
        transText.setTextSize(transFontSize);
        tafseerText.setTextSize(tafseerFontSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_settings);
        // Assigned before bindViews and loadSettings because loadSettings passes it to PrefsUtil.
        // The bind, load, listen order also keeps the restore steps from triggering the save
        // handlers.
        context = this;

        bindViews();
        loadSettings();
        setListeners();
    }
}
