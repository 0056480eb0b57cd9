package com.mivorio.dev873484.app1003850;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces a grid's cells: half the spacing on each side of a cell, so neighbours stand the whole
 * spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // The dp value is converted to pixels and then halved. 4 dp at density 2.0 gives 8 px, so
        // 4 px go on each side.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, com.android.internal.widget.RecyclerView parent,
            RecyclerView.State state) {
        // Every side gets the same half, so the grid's outer edges get half the spacing too.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
