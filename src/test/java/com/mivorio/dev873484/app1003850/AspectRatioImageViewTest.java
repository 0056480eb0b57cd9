/*
 * Measures an AspectRatioImageView that holds a 200x100 drawable, under exact width and height
 * specs, and compares the measured size as a "WxH" string. Each mode derives one side from the
 * other using the 2:1 ratio. The ancestor cases check that a widthRatio limits the width to a
 * share of the ancestor found by ancestorId.
 */
package com.mivorio.dev873484.app1003850;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo view, sized to its drawable's aspect ratio in each mode. */
@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {
    /** Measures a view of the mode, showing a 200x100 drawable, in a box of the given bounds. */
    private static String measure(Robolectric.AttributeSetBuilder attrs, int width, int height) {
        // Given the pager id so that ancestorId "@id/pager" finds it. Its 600 width is what the
        // 0.5 ratio is taken from.
        FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(600, 600));
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs.build());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(200, 100);
        view.setImageDrawable(drawable);
        ancestor.addView(view);
        // Both specs are EXACTLY, so any size that differs from the box comes from the view's
        // aspect mode.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    private static Robolectric.AttributeSetBuilder mode(String mode) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.aspectMode, mode);
    }

    @Test
    public void followsTheDrawableInEachMode() {
        // Width 300 is kept, and height becomes 300 * 100 / 200 = 150; the 1000 height is ignored.
        assertEquals("300x150", measure(mode("heightFromWidth"), 300, 1000));
        // Height 300 is kept, and width becomes 300 * 200 / 100 = 600, wider than the drawable
        // itself.
        assertEquals("600x300", measure(mode("widthFromHeight"), 1000, 300));
        // With both modes in a 400x300 box, width 400 gives height 200, which fits, so 400x200.
        assertEquals("400x200", measure(mode("heightFromWidth|widthFromHeight"), 400, 300));
        // With no mode set, the exact box 400x300 is used unchanged.
        assertEquals("400x300", measure(Robolectric.buildAttributeSet(), 400, 300));
    }

    @Test
    public void fitsWithinTheAncestorsShareOnlyWhenARatioIsSet() {
        Robolectric.AttributeSetBuilder half = mode("heightFromWidth|widthFromHeight")
                .addAttribute(R.attr.ancestorId, "@id/pager").addAttribute(R.attr.widthRatio, "0.5");
        // Half of the 600-wide ancestor is 300, which gives height 150, even though the box is
        // 800x800.
        assertEquals("300x150", measure(half, 800, 800));

        Robolectric.AttributeSetBuilder whole = mode("heightFromWidth|widthFromHeight")
                .addAttribute(R.attr.ancestorId, "@id/pager");
        // Without widthRatio the ancestor is not used. Width 800 gives height 400.
        assertEquals("800x400", measure(whole, 800, 800));
    }
}
