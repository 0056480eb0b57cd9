package com.mivorio.dev873484.app1003850;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the galleries open.
 */
public final class ActivityLauncher {
    /**
     * An intent that no app handles throws ActivityNotFoundException back to the caller.
     */
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
