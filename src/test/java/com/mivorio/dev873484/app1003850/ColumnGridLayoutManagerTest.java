/*
 * Builds a RecyclerView with a ColumnGridLayoutManager asking for 3 columns, puts it in a plain
 * Activity and idles the main looper so layout runs. The display size comes from each test's
 * qualifiers. The manager keeps 3 columns on the shorter side and picks the count whose columns
 * come closest to that width on a wider display.
 */
package com.mivorio.dev873484.app1003850;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Columns planned for the shorter side of the display. */
@RunWith(RobolectricTestRunner.class)
public class ColumnGridLayoutManagerTest {
    private Activity activity;
    private RecyclerView recycler;
    private ColumnGridLayoutManager manager;

    private int spanCountOnceLaidOut() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recycler = new RecyclerView(activity);
        // 3 is the column count meant for the shorter side of the display.
        manager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(manager);
        // Attached before its first layout, at width 0: the count is picked once laid out.
        activity.setContentView(recycler);
        // Runs the pending layout pass, which is when the count is picked.
        shadowOf(Looper.getMainLooper()).idle();
        return manager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-port")
    public void keepsTheGivenCountOnTheShorterSide() {
        // Portrait 400 wide is already the shorter side, so the count stays 3.
        assertEquals(3, spanCountOnceLaidOut());
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp-land")
    public void picksTheCountWhoseColumnsAreClosestInWidthOnAWiderDisplay() {
        // Three columns on 400 px are 133 px wide; 800 px hold six of those.
        assertEquals(6, spanCountOnceLaidOut());
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp-land")
    public void keepsItsCountWhenTheGridIsAttachedAgain() {
        assertEquals(6, spanCountOnceLaidOut());

        // Replacing the content detaches the recycler from the window, and the next line attaches
        // it again.
        activity.setContentView(new View(activity));
        activity.setContentView(recycler);
        shadowOf(Looper.getMainLooper()).idle();

        // The count from the first layout stays at 6 rather than being picked again on reattach.
        assertEquals(6, manager.getSpanCount());
    }
}
