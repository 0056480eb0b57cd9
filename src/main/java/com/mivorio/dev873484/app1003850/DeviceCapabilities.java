package com.mivorio.dev873484.app1003850;

import android.app.WallpaperManager;

/**
 * What the device lets the app do.
 */
public final class DeviceCapabilities {
    /** True when the device has no wallpaper or does not let this user set one. */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // Both checks must pass, and either one failing makes the result true.
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
