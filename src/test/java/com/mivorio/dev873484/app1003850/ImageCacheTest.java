/*
 * Resets the per-process ImageCache, runs its load on the calling thread, and requests a photo for
 * a view. It then changes the view's tag before the main looper delivers the result. The view must
 * stay empty because it now wants another photo, while the cache must still hold the decoded one.
 */
package com.mivorio.dev873484.app1003850;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/** Loading photos into views that the grids recycle. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    @Test
    public void aRecycledViewIsNotGivenThePhotoItWaitedForButTheCacheKeepsIt() throws Exception {
        // A new process: the cache is one per process, and other tests have filled it.
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Background work runs inline, so only the result posted to the main looper waits for the
        // idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        String path = GalleryTestSupport.assetPath("209540", 0);
        ImageView recycled = new ImageView(app);
        recycled.setTag(path);
        ImageCache cache = ImageCache.getInstance(app);

        // null means the photo was not cached yet and the task was started.
        assertNull(cache.getDrawable(path, new ImageLoadTask(recycled, path)));
        // The view now wants photo_2.jpg, as a recycled grid cell would.
        recycled.setTag("Gallery209540/gallery_1003850_873484_209540/photo_2.jpg");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(recycled.getDrawable());
        // With the photo cached, a second request returns it directly, so no task is needed.
        BitmapDrawable kept = cache.getDrawable(path, null);
        assertEquals(240, kept.getBitmap().getWidth());
    }
}
