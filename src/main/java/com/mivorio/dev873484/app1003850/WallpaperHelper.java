package com.mivorio.dev873484.app1003850;

import android.app.Activity;
import android.content.Intent;

/**
 * Finds the activities that can take a photo as the wallpaper.
 */
public final class WallpaperHelper {
    /** Whether an activity takes ACTION_ATTACH_DATA for images, the "set as" chooser's route. */
    public static boolean useChooser() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Whether an activity takes ACTION_SET_WALLPAPER, the system's own wallpaper picker. */
    public static boolean hasFallback() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void runFallback(Activity activity) {
        // hasFallback tells whether this can resolve. With no such activity, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        // Needs MivorioApplication.onCreate to have run, since getInstance is null before that. An
        // empty list means no activity takes the intent.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
