/*
 * Part of the small colour picker that stands in for a picker library that is not served here;
 * written from the settings screen's calls only.
 */
package colorpicker.lib.core;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
