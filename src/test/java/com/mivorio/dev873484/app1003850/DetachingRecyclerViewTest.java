/*
 * Opens the Gallery209540 grid screen and checks that removing its recycler from the view tree
 * clears the recycler's adapter.
 */
package com.mivorio.dev873484.app1003850;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The grid's recycler, which lets go of its photos when it leaves the window. */
@RunWith(RobolectricTestRunner.class)
public class DetachingRecyclerViewTest {
    @Test
    public void dropsItsAdapterOnDetach() {
        // setup() runs the activity through resume, so the recycler is attached and has an
        // adapter.
        Gallery209540 grid = Robolectric.buildActivity(Gallery209540.class).setup().get();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());

        ((ViewGroup) recycler.getParent()).removeView(recycler);

        assertNull(recycler.getAdapter());
    }
}
