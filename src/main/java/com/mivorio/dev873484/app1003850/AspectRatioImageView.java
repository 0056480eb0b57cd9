/*
 * Sizes an ImageView to its drawable's aspect ratio, optionally capped by a fraction of a chosen
 * ancestor's size. The constructor reads flags, an ancestor id and two ratios from styled
 * attributes into final fields. onMeasure takes the space it is offered, shrinks it to the
 * ancestor limits, then derives height from width, width from height, or both, from the drawable's
 * intrinsic size. When there is no drawable, or its intrinsic size is not positive, measuring
 * falls back to plain ImageView behaviour.
 */
package com.mivorio.dev873484.app1003850;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    /**
     * Fractions of the matched ancestor's width and height that cap this view; when both are 1
     * (the default) the ancestor lookup is skipped.
     */
    private final double heightRatio;
    private final double widthRatio;
    /**
     * Both flags come from one integer attribute: bit value 1 sets heightFromWidth, 2 sets
     * widthFromHeight, and 3 sets both.
     */
    private final boolean heightFromWidth;
    private final boolean widthFromHeight;
    /**
     * Resource id of the ancestor to size against, or -1 when the attribute is absent.
     */
    private final int parentId;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Values are read by index into this styleable array, so the indices below must match the
        // array's order.
        TypedArray arr = context.obtainStyledAttributes(attrs, AppResources.Styleable.AspectRatioImageView, defStyle, 0);

        heightFromWidth = (arr.getInt(0, 0) & 1) == 1;
        widthFromHeight = (arr.getInt(0, 0) & 2) == 2;

        parentId = arr.getResourceId(2, -1);
        widthRatio = arr.getFloat(3, 1);
        heightRatio = arr.getFloat(1, 1);

        // Recycled only after every value has been copied into a field.
        arr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();
        // Limits are content sizes, padding excluded; under UNSPECIFIED mode the offered size may
        // be 0.
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - hPadding;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - vPadding;
        // Climbs the parent chain until it finds a view with parentId, and uses only the first
        // match.
        if (parentId != -1 && (widthRatio != 1 || heightRatio != 1)) {
            ViewParent parent = getParent();
            while (parent != null) {
                View parentView = (View) parent;
                if (parentView.getId() == parentId) {
                    ViewGroup.LayoutParams parentLp = parentView.getLayoutParams();
                    if (parentLp != null) {
                        // A fixed positive layout size wins; for MATCH_PARENT or WRAP_CONTENT the
                        // ancestor's last measured size is used, which is 0 before its first
                        // measure, so the limit stays off.
                        double parentWidth = parentLp.width > 0 ? parentLp.width : parentView.getMeasuredWidth();
                        double limitWidth = parentWidth * widthRatio - hPadding;
                        double parentHeight = parentLp.height > 0 ? parentLp.height : parentView.getMeasuredHeight();
                        double limitHeight = parentHeight * heightRatio - vPadding;
                        // Only shrink to the parent-based limits, never grow
                        if (limitWidth > 0 && maxWidth > limitWidth) {
                            maxWidth = limitWidth;
                        }
                        if (limitHeight > 0 && maxHeight > limitHeight) {
                            maxHeight = limitHeight;
                        }
                    }
                    break;
                }
                parent = parentView.getParent();
            }
        }

        final Drawable d = getDrawable();
        if (d != null) {
            // Scales the drawable to fit inside both limits: with 300x400 available and a 100x200
            // drawable, sx is 3, sy is 2, so s is 2 and the content is 200x400.
            if (heightFromWidth && widthFromHeight) {
                double midHeight, midWidth;

                final double intrinsicWidth = d.getIntrinsicWidth();
                final double intrinsicHeight = d.getIntrinsicHeight();
                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    final double sx = Math.abs(maxWidth / intrinsicWidth);
                    final double sy = Math.abs(maxHeight / intrinsicHeight);
                    final double s = Math.min(sx, sy);

                    midWidth = intrinsicWidth * s;
                    midHeight = intrinsicHeight * s;

                    // Adding 0.5 before the int cast rounds to the nearest pixel, then padding is
                    // added back so the content box gets exactly the scaled size.
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) (0.5 + midWidth) + hPadding, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int) (0.5 + midHeight) + vPadding, MeasureSpec.EXACTLY));
                    return;
                }
            } else if (heightFromWidth) {
                // Calculate height from ratio
                final double intrinsicWidth = d.getIntrinsicWidth();
                if (intrinsicWidth > 0) {
                    final double w = maxWidth;
                    // The width spec passes through unchanged; with maxWidth 200 and a 400x300
                    // drawable, h is 200*300/400 = 150.
                    final double h = w * d.getIntrinsicHeight() / intrinsicWidth;

                    super.onMeasure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec((int) (0.5 + h) + vPadding, MeasureSpec.EXACTLY));
                    return;
                }
            } else if (widthFromHeight) {
                // Calculate width from ratio
                final double intrinsicHeight = d.getIntrinsicHeight();
                if (intrinsicHeight > 0) {
                    final double h = maxHeight;
                    // Mirror of the case above: the height spec passes through and only the width
                    // is forced to EXACTLY.
                    final double w = h * d.getIntrinsicWidth() / intrinsicHeight;

                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) (0.5 + w) + hPadding, MeasureSpec.EXACTLY),
                            heightMeasureSpec);
                    return;
                }
            }
        }

        // Reached with no drawable, no flag set, or a non-positive intrinsic size on the axis
        // used.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
