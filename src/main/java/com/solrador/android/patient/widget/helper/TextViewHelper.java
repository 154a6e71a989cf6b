/*
 * Rebuilds a TextView's text so its links keep their target and colour but are drawn without an
 * underline.
 */
package com.solrador.android.patient.widget.helper;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * Shows the links in a text view without underlines, keeping their link colour.
 */
public class TextViewHelper {

    public static void applyStyle(TextView textView) {
        Spannable text = new SpannableString(textView.getText());
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The old span must be removed before the new one is added, or its underline would
            // still be drawn over the same range.
            text.removeSpan(span);
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setUnderlineText(false);
                }
            }, start, end, 0);
        }
        // The spans were changed on a copy, so the copy has to be set back on the view for it to
        // show.
        textView.setText(text);
    }
}
