package com.mivorio.dev873484.app1003850;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** What the gallery and viewer tests share: the galleries, and waiting for and checking results. */
final class GalleryTestSupport {
    /**
     * Each id names two screens: "Gallery" + id for the grid and "Gallery" + id + "_Content" for
     * the viewer.
     */
    static final String[] GALLERIES = {
            "208961", "209096", "209123", "209539", "209540", "209760", "209761", "209762"
    };
    /**
     * Ends in a slash because asset paths are appended straight after it.
     */
    static final String PROVIDER = "content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/";

    /**
     * Replaced on each installMediaStore call. Checks read the latest one.
     */
    static MediaStoreStandIn mediaStore;

    /** Gives the app a media store that takes its copies, as the phones it targets have. */
    static void installMediaStore() {
        mediaStore = new MediaStoreStandIn();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
    }

    static Class<? extends Activity> screen(String name) throws ClassNotFoundException {
        // Loaded by name so one parameterised test covers every gallery. A missing screen throws
        // ClassNotFoundException.
        return Class.forName("com.mivorio.dev873484.app1003850." + name).asSubclass(Activity.class);
    }

    static String assetPath(String gallery, int position) {
        // Positions count from 0 and file names from 1. For example, ("209096", 2) gives
        // "Gallery209096/gallery_1003850_873484_209096/photo_3.jpg".
        return "Gallery" + gallery + "/gallery_1003850_873484_" + gallery + "/photo_" + (position + 1) + ".jpg";
    }

    /** Runs the main looper until the image view shows a photo that was decoded off it. */
    static void awaitPhoto(ImageView view) throws InterruptedException {
        // At most 200 rounds of 10 ms, about 2 s, before the assertion fails. The sleep lets the
        // background decode finish, and idle runs the result posted to the main looper.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("photo shown", view.getDrawable());
    }

    static MenuItem itemInGroup(Menu menu, int group) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        // A missing group fails the test instead of returning null.
        throw new AssertionError("no item in group " + group);
    }

    /** Checks that a "set as" chooser was started for a copy of the gallery's photo. */
    static void assertSetAsChooser(Activity activity, String gallery, int position) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The row id is the last segment of the data uri.
        long row = ContentUris.parseId(attach.getData());
        // So the data uri has to be the external images uri with that row appended.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), attach.getData());
        // Row ids count from 1, while the recorded paths count from 0.
        String copy = mediaStore.paths.get((int) row - 1);
        // In the app's own folder of Pictures.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath(),
                Paths.get(copy).getParent().getParent().toString());
        // The copy is byte for byte the asset.
        assertArrayEquals(assetBytes(gallery, position), Files.readAllBytes(Paths.get(copy)));
        for (Cursor cursor : mediaStore.cursors) {
            assertTrue("media store cursor closed", cursor.isClosed());
        }
    }

    static byte[] assetBytes(String gallery, int position) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath(gallery, position))) {
            return in.readAllBytes();
        }
    }

    /** Makes the system wallpaper picker, the fallback for a missing "set as" app, available. */
    static void installWallpaperPicker() {
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "picker.Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
    }

    private GalleryTestSupport() {
    }
}
