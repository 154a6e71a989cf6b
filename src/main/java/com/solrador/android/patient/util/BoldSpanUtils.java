/*
 * Joins two strings into one SpannableStringBuilder in which one part gets a bold StyleSpan and
 * the other a normal one.
 */
package com.solrador.android.patient.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

public final class BoldSpanUtils {
    public static SpannableStringBuilder concatBold(String start, String end, boolean boldStart) {
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        StyleSpan normal = new StyleSpan(Typeface.NORMAL);

        SpannableStringBuilder result;
        // With boldStart, end goes first and is bold, followed by start in normal style. Otherwise
        // start comes first in normal style and end is bold. Example: start "Due: ", end "Today",
        // false gives "Due: Today", normal over 0–5 and bold over 5–10.
        if (boldStart) {
            result = new SpannableStringBuilder(end.concat(start));
            result.setSpan(bold, 0, end.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            result.setSpan(normal, end.length(), end.length() + start.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            result = new SpannableStringBuilder(start.concat(end));
            result.setSpan(normal, 0, start.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            result.setSpan(bold, start.length(), start.length() + end.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return result;
    }
}
