// Stands in for the Android support library (android.support.*), which no registry here serves.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends com.android.internal.widget.GridLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onAttachedToWindow(com.android.internal.widget.RecyclerView view) {
        super.onAttachedToWindow(view);
        if (view instanceof RecyclerView) {
            onAttachedToWindow((RecyclerView) view);
        }
    }

    @Override
    public void onDetachedFromWindow(com.android.internal.widget.RecyclerView view,
            com.android.internal.widget.RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        if (view instanceof RecyclerView) {
            onDetachedFromWindow((RecyclerView) view, recycler);
        }
    }

    public void onAttachedToWindow(RecyclerView view) {
    }

    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
    }
}
