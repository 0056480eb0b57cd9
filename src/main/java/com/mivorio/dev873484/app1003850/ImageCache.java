package com.mivorio.dev873484.app1003850;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Keeps decoded photos in memory, one cache for the whole process, keyed by asset path.
 */
public class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache() {
        // An eighth of the heap, counted in kilobytes.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counted in KB to match the limit. A 256 MB heap allows 32768 KB.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls build a single cache. The context is not used.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting the task, which decodes the asset and
     * fills the cache.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            // Each miss needs a fresh task, because an AsyncTask runs only once. Pooled tasks may
            // decode in parallel.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
