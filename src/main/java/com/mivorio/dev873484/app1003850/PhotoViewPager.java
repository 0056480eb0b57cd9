package com.mivorio.dev873484.app1003850;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer screens' pager. The screens clear scrollTarget when a page is selected.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Only the viewer screens set and clear this. The pager itself never reads it.
     */
    public View scrollTarget;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
