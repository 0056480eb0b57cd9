/*
 * Runs one set of viewer checks per gallery id in GALLERIES. Each run opens that gallery's
 * _Content screen at photo index 1, with an options menu filled by hand. The tests move the
 * ViewPager directly and run the main looper's queued work after page changes, so that new pages
 * exist before their views are read. They cover the caption toggle and how it survives recreate,
 * the share intent, and the wallpaper action from the long-press menu and from the options menu,
 * including its absence when the device disallows it.
 */
package com.mivorio.dev873484.app1003850;

import static com.mivorio.dev873484.app1003850.GalleryTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Each gallery's viewer screen: paging, captions, sharing and setting the wallpaper. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * Each run is named Gallery<id>_Content after its gallery id.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}_Content")
    public static Collection<Object[]> galleries() {
        // Every entry of GALLERIES becomes a one-element argument array, which is handed to the
        // constructor.
        return Arrays.asList(Arrays.stream(GALLERIES).map(g -> new Object[] {g}).toArray(Object[][]::new));
    }

    private final String gallery;
    private ActivityController<? extends Activity> controller;
    private Activity viewer;
    private ViewPager pager;
    private Menu options;

    public PhotoViewerTest(String gallery) {
        this.gallery = gallery;
    }

    @Before
    public void openViewerAtThePhotoTapped() throws Exception {
        installMediaStore();
        // The extra index_position 1 opens the second photo, which the tests expect to be titled
        // Square.
        Intent tapped = new Intent().putExtra("index_position", 1);
        controller = Robolectric.buildActivity(screen("Gallery" + gallery + "_Content"), tapped).setup();
        viewer = controller.get();
        pager = (ViewPager) viewer.findViewById(R.id.pager);
        options = new MenuBuilder(viewer);
        // The menu is filled by calling onCreateOptionsMenu directly on a bare MenuBuilder. The
        // tests then find the captions, share and wallpaper items in it.
        viewer.onCreateOptionsMenu(options);
    }

    /** The page views the pager holds, whose title reads as given. */
    private View page(String title) {
        // Only the pages the pager currently holds as children are searched, so a title far from
        // the current item is not found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.title)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page " + title);
    }

    private List<Integer> captionVisibility() {
        List<Integer> visibility = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            visibility.add(pager.getChildAt(i).findViewById(R.id.captions).getVisibility());
        }
        return visibility;
    }

    @Test
    public void showsTheTappedPhotoWithItsCaptionAndPagesOn() throws Exception {
        assertEquals(1, pager.getCurrentItem());
        View page = page("Square");
        // The caption array is looked up by name, GalleryX_photo_captions for gallery id X, and
        // its entry 1 belongs to the opened photo.
        int captions = viewer.getResources().getIdentifier("Gallery" + gallery + "_photo_captions", "array", viewer.getPackageName());
        assertEquals(viewer.getResources().getStringArray(captions)[1], ((TextView) page.findViewById(R.id.caption)).getText());
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        awaitPhoto(photo);
        // A width of at most 300 over the photo's 240 gives a scale of 1.25, so its height of 320
        // becomes 400, which is within the 1000 limit.
        photo.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        // The 240x320 photo fits the box whole.
        assertEquals(300, photo.getMeasuredWidth());
        assertEquals(400, photo.getMeasuredHeight());

        // Jumping without a smooth scroll and then running the main looper's queued work lets the
        // pager build page 2, titled Triangle.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page("Triangle").findViewById(R.id.captions).getVisibility());
    }

    @Test
    public void captionsOptionHidesAndShowsTheCaptionsOfEveryPage() {
        // At item 0 the pager holds two pages, so each list below has two entries.
        pager.setCurrentItem(0, false);
        viewer.onOptionsItemSelected(options.findItem(R.id.captions));
        assertEquals(List.of(View.GONE, View.GONE), captionVisibility());
        // The third page is made anew, after the change.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(View.GONE, View.GONE), captionVisibility());

        // Choosing the item a second time shows the captions again.
        viewer.onOptionsItemSelected(options.findItem(R.id.captions));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(View.VISIBLE, View.VISIBLE), captionVisibility());
    }

    @Test
    public void hiddenCaptionsStayHiddenWhenTheViewerIsRecreated() {
        viewer.onOptionsItemSelected(options.findItem(R.id.captions));

        // recreate builds a new activity from saved state, so the pager is fetched again from it.
        // The old reference belongs to the destroyed activity.
        pager = (ViewPager) controller.recreate().get().findViewById(R.id.pager);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, page("Square").findViewById(R.id.captions).getVisibility());
        assertFalse(captionVisibility().contains(View.VISIBLE));
    }

    @Test
    public void shareOptionSharesTheShownPhotoThroughTheProvider() {
        viewer.onOptionsItemSelected(options.findItem(R.id.share));

        // The started intent wraps the send intent in EXTRA_INTENT. Its stream is PROVIDER
        // followed by assetPath(gallery, 1), the photo that is shown.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(PROVIDER + assetPath(gallery, 1)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void longPressOnThePhotoSetsItAsWallpaper() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View photo = page("Square").findViewById(R.id.photo);
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        // Calling the listener registered on the photo fills the menu as a long press would.
        shadowOf(photo).getOnCreateContextMenuListener().onCreateContextMenu(menu, photo, null);
        itemInGroup(menu, 3);

        // Picking the item in group 1 must be reported as handled.
        assertTrue(viewer.onContextItemSelected(itemInGroup(menu, 1)));

        assertSetAsChooser(viewer, gallery, 1);
    }

    @Test
    public void offersNoWallpaperWhereTheDeviceForbidsSettingIt() throws Exception {
        // Wallpaper is disallowed first, and then a fresh screen and menu are built, because the
        // screen from setup made its menu before the change.
        shadowOf(WallpaperManager.getInstance(viewer)).setIsSetWallpaperAllowed(false);
        viewer = Robolectric.buildActivity(screen("Gallery" + gallery + "_Content")).setup().get();
        options = new MenuBuilder(viewer);
        viewer.onCreateOptionsMenu(options);

        assertNull(options.findItem(R.id.set_as_wallpaper));
        assertNotNull(options.findItem(R.id.share));
    }

    @Test
    public void wallpaperOptionOpensThePickerWhenNoAppTakesThePhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no registered activity resolves, so the registered activities decide what the
        // viewer can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // This line is the only difference between this test and the next one.
        installWallpaperPicker();

        viewer.onOptionsItemSelected(options.findItem(R.id.set_as_wallpaper));

        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void wallpaperOptionSetsTheWallpaperItselfWhenNothingElseCan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        viewer.onOptionsItemSelected(options.findItem(R.id.set_as_wallpaper));
        // The wallpaper-changed broadcast is sent by hand, and running the looper delivers it
        // before the toast is read.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
