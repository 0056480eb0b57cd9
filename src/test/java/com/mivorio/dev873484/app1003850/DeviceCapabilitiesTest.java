package com.mivorio.dev873484.app1003850;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Whether the screens offer "set as wallpaper" at all. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCapabilitiesTest {
    @Test
    public void wallpaperIsUnsupportedWhereTheDeviceHasNoneOrForbidsSettingIt() {
        WallpaperManager wallpapers = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(DeviceCapabilities.isWallpaperUnsupported());

        shadowOf(wallpapers).setIsSetWallpaperAllowed(false);
        assertTrue(DeviceCapabilities.isWallpaperUnsupported());

        shadowOf(wallpapers).setIsSetWallpaperAllowed(true);
        shadowOf(wallpapers).setIsWallpaperSupported(false);
        assertTrue(DeviceCapabilities.isWallpaperUnsupported());
    }
}
