package com.mivorio.dev873484.app1003850;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread and keeps it in the ImageCache. The view shows it only
 * while its tag still names this asset, so a recycled view is not given another cell's photo.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String assetPath;
    private final Resources resources;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        // Resources are taken here, so the background decode does not go through the view.
        this.resources = view.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            // Undecodable data gives a drawable with a null bitmap, which onPostExecute drops.
            return new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null || drawable.getBitmap() == null) {
            return;
        }
        // Cached even when the view has moved on, so the next bind of this asset finds it.
        ImageCache.getInstance(view.getContext()).put(assetPath, drawable);
        // The tag check keeps a recycled view from showing another cell's photo.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
