/*
 * A text span that draws and measures text with a fixed Typeface. It fakes any bold or italic
 * style that the paint already had but the new typeface lacks.
 */
package app.text;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Style the {@link Typeface} with its style attribute.
 */
@SuppressLint("ParcelCreator")
public class TypefaceStyleSpan extends TypefaceSpan {

    private final Typeface typeface;

    public TypefaceStyleSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    private static void applyStyle(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();

        // These are the styles present before but missing from tf. An old BOLD_ITALIC with tf
        // NORMAL fakes both bold and a skew, while a null old typeface counts as NORMAL and fakes
        // nothing.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyStyle(ds, typeface);
    }

    /**
     * Applying the same typeface when measuring keeps the layout widths consistent with what
     * updateDrawState draws.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint, typeface);
    }
}
