/*
 * Grid layout manager that sets its span count from the RecyclerView's width. Attaching to a
 * window stores a weak reference to the view and computes a count; if the view has no width yet, a
 * one-shot layout listener recomputes once layout has run. Detaching clears the reference, so
 * later computations return the constructor's count.
 */
package com.mivorio.dev873484.app1003850;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Picks a span count from the RecyclerView's width once it is attached. This.spanCount keeps the
 * last count that was set; baseSpanCount keeps the one given to the constructor.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Weak, so the manager does not keep a detached view alive.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    protected int spanCount;
    private final int baseSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.baseSpanCount = spanCount;
    }

    /**
     * Returns baseSpanCount unchanged when there is no attached view, when width is 0 (after
     * queuing a retry), or when adaptive columns are off.
     */
    protected final int computeSpanCount(int baseSpanCount) {
        RecyclerView recyclerView = this.recyclerRef.get();
        if (recyclerView == null) {
            return baseSpanCount;
        }
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return baseSpanCount;
        }
        Context context = recyclerView.getContext();
        if (DisplayUtils.hasAdaptiveColumns(context)) {
            int width = recyclerView.getWidth();
            // Integer division throughout; for example width 1080, preferred width 600 and base 2
            // give a target of 300, then candidates 2, 3, 4 have column widths 540, 360, 270
            // (diffs 240, 60, 30), and 5 gives 216 (diff 84).
            int targetColumnWidth = DisplayUtils.getPreferredWidth(context) / baseSpanCount;
            int bestDiff = Integer.MAX_VALUE;
            int bestCount = baseSpanCount;
            int prevDiff = Integer.MAX_VALUE;
            // Pick the span count whose column width is closest to the target column width
            for (int n = 0; n < 9; n++) {
                int candidate = baseSpanCount + n;
                int diff = Math.abs(width / candidate - targetColumnWidth);
                if (diff < bestDiff) {
                    bestCount = candidate;
                    bestDiff = diff;
                } else if (diff > prevDiff) {
                    return bestCount;
                }
                prevDiff = diff;
            }
            // Reached when all nine candidates, base through base+8, keep improving.
            return bestCount;
        }
        recyclerView.getWidth();
        return baseSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerRef = new WeakReference<>(view);
        // Each attach recomputes from the constructor's count, so the count does not drift.
        setSpanCount(computeSpanCount(this.baseSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Clears the reference so computeSpanCount stops using this view.
        this.recyclerRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Mirrors the value so subclasses can read the current count.
        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView view) {
            this.recyclerView = view;
        }

        @Override
        public final void onGlobalLayout() {
            View view = this.recyclerView;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Before Jelly Bean only the older removal name exists; removing first makes the
                // listener run once.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.baseSpanCount));
        }
    }
}
