/*
 * Runs every test once per gallery id from GalleryTestSupport, opening that gallery's grid screen
 * under Robolectric. The tests check that tapping a cell opens the matching viewer at its position
 * and that long-pressing a cell offers share and set-as-wallpaper items. Sharing goes through the
 * file provider. Setting the wallpaper first needs the storage permission, copies the photo into
 * the media store, and then uses a "set as" chooser, the system picker, or sets the wallpaper
 * itself, in that order of availability.
 */
package com.mivorio.dev873484.app1003850;

import static com.mivorio.dev873484.app1003850.GalleryTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;

/** Each gallery's grid screen: thumbnails, opening the viewer, and the long-press menu. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryGridTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static Collection<Object[]> galleries() {
        // Each id is wrapped in a one-element array for the constructor, and the name pattern
        // labels each run, for example Gallery208961.
        return Arrays.asList(Arrays.stream(GALLERIES).map(g -> new Object[] {g}).toArray(Object[][]::new));
    }

    private final String gallery;
    private Activity grid;
    private RecyclerView recycler;

    public GalleryGridTest(String gallery) {
        this.gallery = gallery;
    }

    @Before
    public void openGrid() throws Exception {
        // Registered before the screen is built, so any copy the screen makes lands where
        // mediaStore.paths can see it.
        installMediaStore();
        grid = Robolectric.buildActivity(screen("Gallery" + gallery)).setup().get();
        recycler = (RecyclerView) grid.findViewById(R.id.recycler);
    }

    /**
     * Calls the cell's own context menu listener on a fresh menu, then takes the first item with
     * the group id. These tests use group 3 for sharing and group 1 for setting the wallpaper.
     */
    private MenuItem longPressItem(int position, int group) {
        // Returns null for a cell that is not laid out; all three cells are laid out after setup.
        View cell = recycler.getLayoutManager().findViewByPosition(position);
        ContextMenuBuilder menu = new ContextMenuBuilder(grid);
        shadowOf(cell).getOnCreateContextMenuListener().onCreateContextMenu(menu, cell, null);
        return itemInGroup(menu, group);
    }

    @Test
    public void showsThumbnailsAndOpensTheTappedPhoto() throws Exception {
        assertEquals(3, recycler.getAdapter().getItemCount());
        View cell = recycler.getLayoutManager().findViewByPosition(1);
        ImageView thumbnail = (ImageView) cell.findViewById(R.id.thumbnail);
        // Waits up to 200 rounds of 10 ms, about two seconds, for the decode to finish.
        awaitPhoto(thumbnail);
        assertTrue(thumbnail.getWidth() > 0);
        // Thumbnails are square: the height equals the width.
        assertEquals(thumbnail.getWidth(), thumbnail.getHeight());

        cell.performClick();

        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(screen("Gallery" + gallery + "_Content").getName(), viewer.getComponent().getClassName());
        // The viewer receives the tapped position, 1, under the index_position extra.
        assertEquals(1, viewer.getIntExtra("index_position", -1));
    }

    @Test
    public void sharesTheLongPressedPhotoThroughTheProvider() throws Exception {
        // true means the screen handled the share item itself.
        assertTrue(grid.onContextItemSelected(longPressItem(2, 3)));

        Intent chooser = shadowOf(grid).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Position 2 maps to photo_3.jpg inside the gallery's asset folder.
        assertEquals(Uri.parse(PROVIDER + assetPath(gallery, 2)), stream);
    }

    @Test
    public void setsTheLongPressedPhotoAsWallpaperWhenStorageIsAllowed() throws Exception {
        // With the permission already held, no prompt is shown and the chooser starts straight
        // away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        assertTrue(grid.onContextItemSelected(longPressItem(1, 1)));

        assertSetAsChooser(grid, gallery, 1);
    }

    @Test
    public void asksForStorageFirstAndThenSetsThePendingPhoto() throws Exception {
        // With a rationale due, the screen shows an explaining dialog before asking the system.
        shadowOf(grid.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        grid.onContextItemSelected(longPressItem(2, 1));
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Choosing No must dismiss the dialog without asking for the permission.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal and any follow-up posted to the main looper run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no asks on No", shadowOf(grid).getLastRequestedPermission());
        // The second long press shows the dialog again, and Yes leads to the real permission
        // request.
        grid.onContextItemSelected(longPressItem(2, 1));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting the permission, then delivering the result, must set the photo remembered from
        // the long press, position 2.
        grid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertSetAsChooser(grid, gallery, 2);
    }

    @Test
    public void aRefusedPermissionSetsNothing() {
        // No permission and no rationale, so the screen asks the system directly.
        grid.onContextItemSelected(longPressItem(0, 1));
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        // Clears earlier starts so the null check below sees only what follows the refusal.
        shadowOf(grid).clearNextStartedActivities();

        grid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});

        assertNull(shadowOf(grid).getNextStartedActivity());
        // A refusal must not leave a copy in the media store.
        assertTrue(mediaStore.paths.isEmpty());
    }

    @Test
    public void opensTheWallpaperPickerWhenNoAppTakesThePhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With this on, starting an intent that nothing resolves fails, so no app handles "set as"
        // here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the system picker is available, so the screen must fall back to it.
        installWallpaperPicker();

        grid.onContextItemSelected(longPressItem(0, 1));

        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void setsTheWallpaperItselfWhenNothingElseCan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        grid.onContextItemSelected(longPressItem(0, 1));
        // Nothing resolves either intent. Success is reported when the wallpaper-changed broadcast
        // is delivered, not when the call returns.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
