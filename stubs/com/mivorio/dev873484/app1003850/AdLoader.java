// Stand-in for the ad network, which is not rebuilt here: it shows no ad and leaves the slot
// empty.
package com.mivorio.dev873484.app1003850;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
    }
}
