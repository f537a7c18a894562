/*
 * Applies a typeface loaded from an asset path to text views, edit texts and buttons. All three
 * setters go through one static cache keyed by that path, so each font file is decoded once per
 * process and the resulting Typeface is shared by every screen that asks for it.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Sets a font from the app's assets on a view. Each font file is read once and kept, since list
 * rows set it on every bind.
 */
public class Ced_FontSetting {

    /**
     * The map is static, so a font read by one screen is reused by all instances; entries are
     * never removed.
     */
    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    /**
     * Synchronized because HashMap is not thread-safe. On a miss the file is read from assets and
     * stored, so a second call for "Rounded_Elegance.ttf" returns the same Typeface object.
     */
    private static synchronized Typeface getFont(String font, Context context) {
        Typeface typeface = fonts.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), font);
            fonts.put(font, typeface);
        }
        return typeface;
    }

    public void setFontforTextviews(TextView textView, String font, Context context) {
        textView.setTypeface(getFont(font, context));
    }

    public void setfontforEditText(EditText editText, String font, Context context) {
        editText.setTypeface(getFont(font, context));
    }

    public void setfontforButtons(Button button, String font, Context context) {
        button.setTypeface(getFont(font, context));
    }
}
