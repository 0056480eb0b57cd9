package com.mivorio.dev873484.app1003850;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display sizes that ColumnGridLayoutManager picks its column count from.
 */
public final class DisplayUtils {
    /** The width the columns are planned for: the shorter side of the display, in pixels. */
    public static int getPreferredWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the shorter side gives the same width in either orientation, so 1080x1920 gives
        // 1080.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** True when the display is wider than the preferred width, so more columns fit. */
    public static boolean hasAdaptiveColumns(Context context) {
        // True only when width exceeds height. A square display gives false.
        return context.getResources().getDisplayMetrics().widthPixels > getPreferredWidth(context);
    }
}
