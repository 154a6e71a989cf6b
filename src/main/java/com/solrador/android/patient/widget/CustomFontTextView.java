/*
 * TextView whose typeface is loaded through FontLoader from an asset font file chosen by the first
 * attribute of the CustomFontView styleable. Every constructor that receives XML attributes
 * applies it. The context-only constructor leaves the default typeface.
 */
package com.solrador.android.patient.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.widget.helper.FontLoader;

public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyCustomFont(attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);

        applyCustomFont(attrs);
    }

    /**
     * The four-argument TextView constructor exists only from API 21, so this one must not be used
     * below that level.
     */
    @TargetApi(21)
    public CustomFontTextView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        applyCustomFont(attrs);
    }

    /**
     * Reads index 0 of CustomFontView as an int. The value 2 selects MaterialIcons-Regular.ttf,
     * and any other value, including -1 when the attribute is missing, selects
     * material-design.ttf.
     */
    private void applyCustomFont(AttributeSet attrs) {
        TypedArray viewAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontView);

        Typeface s;

        int fontValue = viewAttributes.getInt(0, -1);
        // The TypedArray is recycled right after the only read, because it must not be touched
        // once returned to the pool.
        viewAttributes.recycle();

        switch (fontValue) {
            case 2:
                s = FontLoader.loadTypeface("font/MaterialIcons-Regular.ttf", getContext());
                break;

            default:
                s = FontLoader.loadTypeface("font/material-design.ttf", getContext());
                break;
        }

        setTypeface(s);
    }

    /**
     * Loads the font at an asset path through FontLoader and applies it, for setting a font from
     * code after construction.
     */
    public void setTypeface(String typefacePath) {
        Typeface typeface = FontLoader.loadTypeface(typefacePath, getContext());
        setTypeface(typeface);
    }
}
