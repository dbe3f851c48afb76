/*
 * A small colour picker that stands in for a picker library that is not served here, written from
 * the settings screen's calls only: a dialog with a red, a green and a blue bar over a preview,
 * starting at the initial colour, that hands the chosen colour to the listener on OK.
 */
package colorpicker.lib.core.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import colorpicker.lib.core.ColorMode;
import colorpicker.lib.core.OnColorSelectedListener;

public class ColorDialogBuilder {

    private int initialColor = Color.BLACK;
    private OnColorSelectedListener listener;

    public ColorDialogBuilder setInitialColor(int color) {
        initialColor = color;
        return this;
    }

    /**
     * Only RGB exists.
     */
    public ColorDialogBuilder setColorMode(ColorMode mode) {
        return this;
    }

    public ColorDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public DialogFragment create() {
        ColorDialog dialog = new ColorDialog();
        dialog.color = initialColor;
        dialog.listener = listener;
        return dialog;
    }

    public static class ColorDialog extends DialogFragment {

        int color;
        OnColorSelectedListener listener;
        final SeekBar[] bars = new SeekBar[3];

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            final TextView preview = new TextView(getActivity());
            preview.setMinHeight(120);
            preview.setBackgroundColor(color);
            layout.addView(preview);
            int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
            for (int i = 0; i < 3; i++) {
                bars[i] = new SeekBar(getActivity());
                bars[i].setMax(255);
                bars[i].setProgress(channels[i]);
                bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        color = Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
                        preview.setBackgroundColor(color);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                layout.addView(bars[i]);
            }
            return new AlertDialog.Builder(getActivity())
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (listener != null) {
                            listener.onColorSelected(color);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }
}
