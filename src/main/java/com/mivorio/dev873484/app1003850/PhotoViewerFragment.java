/*
 * Shows one photo page. newInstance stores the page's data in the arguments bundle and hands the
 * cache over as a plain field. onCreateView fills the title and caption, then asks the cache for
 * the photo; when it is not cached yet, an ImageLoadTask fills the view later. showCaption writes
 * the flag back into the arguments, so a view built later starts with the latest setting.
 */
package com.mivorio.dev873484.app1003850;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a viewer screen: the photo with its title and caption. A long press on the photo
 * opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Not kept in the arguments, so only a fragment made by newInstance starts with it set.
     */
    private ImageCache imageCache;
    /**
     * Null until onCreateView has run, which is why showCaption checks it before touching the
     * view.
     */
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionShown, ImageCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("assetPath", assetPath);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionShown", captionShown);
        fragment.setArguments(args);
        fragment.imageCache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View root = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) root.findViewById(R.id.title)).setText(args.getString("title"));
        ((TextView) root.findViewById(R.id.caption)).setText(args.getString("caption"));
        captions = root.findViewById(R.id.captions);
        // GONE rather than INVISIBLE, so hidden captions take no layout space.
        captions.setVisibility(args.getBoolean("captionShown") ? View.VISIBLE : View.GONE);

        String assetPath = args.getString("assetPath");
        ImageView photo = (ImageView) root.findViewById(R.id.photo);
        // A fragment that the system rebuilt has no cache handed in.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        // The tag records which asset this view should show, so a late result can be matched
        // against it. ImageCacheTest checks that a view whose tag changed is left empty.
        photo.setTag(assetPath);
        // Returns null when the photo is not cached yet. The task then loads it and fills the view
        // later.
        BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        registerForContextMenu(photo);
        return root;
    }

    /** Shows or hides the title and caption, fading them when the user changed the setting. */
    public void showCaption(boolean show, boolean changed) {
        // Stored before the view check, so the setting holds even when no view exists and is used
        // by the next onCreateView.
        getArguments().putBoolean("captionShown", show);
        if (captions != null) {
            captions.setVisibility(show ? View.VISIBLE : View.GONE);
            // When changed is false, the visibility switches at once with no fade.
            if (changed) {
                captions.startAnimation(AnimationUtils.loadAnimation(captions.getContext(),
                        show ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
        }
    }
}
