/*
 * Reads values for the screens. Two theme colours go through one styled-attribute lookup, a 4 dp
 * spacing is converted to pixels, a number is parsed from the caller's class name, and a counter
 * is shared by the whole process.
 */
package com.mivorio.dev873484.app1003850;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Values the screens read once in onCreate.
 */
public final class AppConfig {
    /**
     * Shared by every caller and raised only inside the synchronized nextSessionId, so the first
     * call returns 1, the next 2, and so on.
     */
    private static int sessionCount = 0;

    public static int getAccentColor(Context context) {
        return getThemeColor(context, android.R.attr.colorAccent);
    }

    public static int getWindowColor(Context context) {
        return getThemeColor(context, android.R.attr.colorBackground);
    }

    /** The grid's 4 dp spacing in pixels. */
    public static int getItemSpacing(Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f,
                context.getResources().getDisplayMetrics()));
    }

    /** The gallery number in the calling screen's class name, or -1 when it has none. */
    public static int getGalleryId(Context context) {
        // The first run of digits wins, so a class named Gallery209762_Content gives 209762. A run
        // too long for an int makes parseInt throw NumberFormatException.
        Matcher matcher = Pattern.compile("\\d+").matcher(context.getClass().getSimpleName());
        return matcher.find() ? Integer.parseInt(matcher.group()) : -1;
    }

    public static synchronized int nextSessionId(Context context) {
        return ++sessionCount;
    }

    private static int getThemeColor(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[] { attr });
        // Falls back to 0 when the theme does not define the attribute, and the array is recycled
        // before the colour is returned.
        int color = values.getColor(0, 0);
        values.recycle();
        return color;
    }
}
