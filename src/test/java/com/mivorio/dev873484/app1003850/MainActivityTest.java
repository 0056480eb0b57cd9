/*
 * Robolectric tests of the home screen: it lists eight entries and starts the gallery whose row is
 * tapped, and two screens that show Up in the action bar start the home screen and finish when Up
 * is chosen.
 */
package com.mivorio.dev873484.app1003850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The home screen, and Up from the screens back to it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void listsTheGalleriesAndOpensTheTappedOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is read as the first child of the content frame, so the test assumes the home
        // layout's root is the ListView itself.
        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(8, list.getCount());
        assertEquals(main.getString(R.string.Gallery209539_activity_title), list.getItemAtPosition(3));

        // The click listener gets position 3 and id 3, which is the fourth row.
        list.performItemClick(list.getChildAt(3), 3, 3);

        // Robolectric records the started intent instead of launching it.
        assertEquals(Gallery209539.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upFromAGalleryOrAViewerReturnsHome() {
        for (Class<? extends Activity> screen : List.of(Gallery209123.class, Gallery209761_Content.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertTrue((activity.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // A hand-built item with android.R.id.home is what a tap on Up delivers.
            MenuItem up = new MenuBuilder(activity).add(0, android.R.id.home, 0, "Up");

            assertTrue(activity.onOptionsItemSelected(up));

            Intent home = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }
}
