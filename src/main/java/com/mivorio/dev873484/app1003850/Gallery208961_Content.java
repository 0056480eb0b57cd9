/*
 * Shows a set of packaged image assets as swipeable pages, one fragment per entry of a
 * string-array resource, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. The adapter builds each page from parallel file, title and caption arrays and keeps
 * weak references to its fragments, so a caption toggle can reach every live page. captionsShown
 * is the shared state: it is passed to new pages, flipped by the options menu, and saved and
 * restored across recreation. Setting a wallpaper first checks the storage permission, then copies
 * the asset into the public Pictures folder, finds or inserts its media store row and offers a
 * "set as" chooser, falling back to WallpaperManager when no activity answers.
 */
package com.mivorio.dev873484.app1003850;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery208961_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Key for captionsShown in the saved state bundle; onSaveInstanceState writes it and both
     * onCreate and onRestoreInstanceState read it.
     */
    private static final String CAPTION_STATE_BUNDLE_KEY = "CaptionState";
    /**
     * One instance for the activity's lifetime, because onDestroy must unregister the same object
     * that onCreate registered.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int currentIndex = -1;
    /**
     * When true, onCreate jumps to the page named by the "index_position" intent extra.
     */
    private boolean scrollToIndexOnCreate = true;
    /**
     * Computed once when the activity is constructed; it gates the wallpaper context item, the
     * options item and all of applyWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or by the
     * receiver, so the success toast appears at most once per request.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in textual order, so this reads the already-assigned
     * captionsEnabledByDefault (true) and not its default false.
     */
    private boolean captionsShown = captionsEnabledByDefault;
    /**
     * Set to 2 in setAsWallpaper; onRequestPermissionsResult handles that same value as its case
     * 2.
     */
    private int permissionRequestCode;
    /**
     * Filled in onCreate before the adapter exists, because every fragment that getItem creates
     * receives it.
     */
    private ImageCache imageCache = null;

    /**
     * Static, so all instances of the activity share one checker; isParentReachable uses it.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    @Override
    protected boolean isDetailActivity() { return true; }

    @Override
    protected int getDetailOverridesResId() {
        // Only the two unpinned styles are swapped for their pinned counterparts; any other id
        // from the superclass is returned unchanged.
        int id = super.getDetailOverridesResId();
        if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            id = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (id == R.style.DetailOverrides_UnpinnedNoImage)
            id = R.style.DetailOverrides_PinnedNoImage;
        return id;
    }

    /**
     * Pager adapter for the gallery photos that keeps weak references to the fragments it instantiates.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps page position to its fragment. The references are weak so this map does not keep
         * fragments alive after the state adapter drops them; entries are cleared but never
         * removed, so get() may yield null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(final FragmentManager fm) { super(fm); }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);

            // The key stays in the map with a cleared reference, which the caption loop in
            // onOptionsItemSelected treats as no live fragment.
            final WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

            if (fragmentRef != null)
                fragmentRef.clear();
        }

        @Override
        public final Fragment getItem(final int position) {
            // getItem runs only when the fragment manager has no fragment for the position. The
            // title and caption arrays are indexed with the same position, so they must be at
            // least as long as the files array or an index past their end throws.
            final Resources resources = getResources();

            if (resources != null) {
                final String[] photos = resources.getStringArray(R.array.Gallery208961_photo_files);
                final String[] titles = resources.getStringArray(R.array.Gallery208961_photo_titles);
                final String[] captions = resources.getStringArray(R.array.Gallery208961_photo_captions);

                if (photos != null && titles != null && captions != null) {
                    // Uses the same asset prefix as getPhotoPath, so the page shows the same file
                    // that copy and share act on.
                    return PhotoViewerFragment.newInstance("Gallery208961/gallery_1003850_873484_208961/" + photos[position],
                            titles[position], captions[position], captionsShown, imageCache);
                }
            }

            return null;
        }

        @Override
        public final int getCount() {
            // The page count is the length of the files array, read afresh on each call.
            return getResources().getStringArray(R.array.Gallery208961_photo_files).length;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            // FragmentStatePagerAdapter returns the fragment it already holds for this position
            // and calls getItem only when it has none; updateFragmentAt relies on this to reach a
            // page's live fragment.
            final Object obj = super.instantiateItem(container, position);

            if (obj != null) {
                // The cast holds because getItem only ever returns PhotoViewerFragment instances
                // or null.
                final PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                final WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

                // Any older reference for the position is cleared before being replaced, so two
                // fragments are never tracked for one page.
                if (fragmentRef != null)
                    fragmentRef.clear();

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return obj;
        }
    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // ACTION_WALLPAPER_CHANGED fires for any wallpaper change, including other apps'
            // changes and ones made through the chooser, so the flag limits the toast to direct
            // sets started here.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri copyPhotoToPictures(final int index, final boolean isWallpaper) {
        final String path = getPhotoPath(index);
        Uri photoUri = null;
        File copyFile = null;

        if (!path.equals("")) {
            photoUri = Uri.parse(path);

            if (photoUri != null) {
                String pictureName = photoUri.getLastPathSegment();
                // The extension runs from the last dot, e.g. "a.b.jpg" gives ".jpg"; a last
                // segment that is missing or has no "." gives ".jpg".
                String pictureExtension = pictureName != null && pictureName.contains(".") ? pictureName.substring(pictureName.lastIndexOf(".")) : ".jpg";

                // Every wallpaper copy shares the base name "wallpaper", so repeated sets produce
                // wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on rather than overwriting.
                if (isWallpaper) {
                    if (pictureName == null || !pictureName.contains(".")) {
                        pictureName = "wallpaper";
                        pictureExtension = ".jpg";
                    } else {
                        pictureExtension = pictureName.substring(pictureName.lastIndexOf("."));
                        pictureName = "wallpaper";
                    }
                } else {
                    if (pictureName == null || "".equals(pictureName)) {
                        pictureName = "image";
                        pictureExtension = ".jpg";
                    }
                }

                File picDir;

                // Froyo and later use the public Pictures directory API; older releases build the
                // same folder by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    picDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ronaldo Wallpaper HD");
                else
                    picDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Ronaldo Wallpaper HD");

                // If the folder cannot be created, the FileOutputStream in copyAssetToFile throws
                // and the catch below deletes the file and shows the failure toast.
                if (!picDir.exists())
                    picDir.mkdirs();

                String picDirPath = picDir.getAbsolutePath();
                String saveFilePath = null;

                if (picDirPath != null)
                    saveFilePath = uniqueFilePath(picDirPath, pictureName, pictureExtension);

                // From here photoUri stands for the destination file, not the asset path; null is
                // returned when no destination could be built, while a failed copy still returns
                // the destination, with the partial file removed and the failure shown.
                photoUri = null;

                if (saveFilePath != null) {
                    photoUri = Uri.parse(saveFilePath);

                    if (photoUri != null)
                        copyFile = new File(photoUri.getPath());
                }

                if (copyFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package; a
                        // compressed asset makes it throw IOException, which is logged and shown,
                        // and the copy skipped.
                        copyAssetToFile(getResources().getAssets().openFd(path), copyFile);
                        // The scan request is sent only after a successful copy, so the new file
                        // appears in gallery apps and can be found in the media store.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes whatever part of the file was written, so a broken image is not
                        // left in Pictures.
                        copyFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return photoUri;
    }

    /**
     * Turns a page index into its asset path; an index outside the files array or an empty entry
     * gives "", for example index 5 with three files.
     */
    private String getPhotoPath(final int index) {
        final String[] photos = getResources().getStringArray(R.array.Gallery208961_photo_files);

        if (index >= 0 && index < photos.length) {
            // An empty entry gives an empty path, which callers treat as "no image".
            if (!photos[index].equals(""))
                return "Gallery208961/gallery_1003850_873484_208961/" + photos[index];
        }

        return "";
    }

    /**
     * Streams the asset into dstFile through an 8 KB buffer. Errors are printed and rethrown so
     * copyPhotoToPictures can delete the file and report the failure; the streams are closed in
     * the finally block whether or not the copy succeeds.
     */
    private static void copyAssetToFile(final AssetFileDescriptor srcFd, final File dstFile)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            final byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(srcFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            // read returns -1 at end of stream and may fill less than the whole buffer, so only
            // len bytes are written each time.
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
        } catch (final IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Has three outcomes. With the permission already granted it applies the wallpaper at once;
     * with a rationale due it shows a dialog whose OK button requests the permission; otherwise it
     * requests it directly. In the last two cases the result arrives in
     * onRequestPermissionsResult.
     */
    private void setAsWallpaper() {
        // We're going to copy assets to the Pictures directory, so we need permission to do that.
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        // Only the positive button is handled; Cancel closes the dialog with no
                        // request, so nothing further happens.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery208961_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).
                        setNegativeButton(android.R.string.cancel, listener).create().show();
            } else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
        } else
            applyWallpaper(viewPager.getCurrentItem());
    }

    /**
     * On Gingerbread and later, or when WallpaperHelper.useChooser() is true, the photo is copied,
     * registered in the media store and offered through an ACTION_ATTACH_DATA chooser. Otherwise
     * the asset stream goes straight to WallpaperManager with no copy.
     */
    private void applyWallpaper(final int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                if (wallpaperEnabled) {
                    final String path = getPhotoPath(index);

                    if (!path.equals("")) {
                        // Copy the image to the Pictures folder and look up (or create) its media store entry.
                        final Uri copyUri = copyPhotoToPictures(index, wallpaperEnabled);
                        Uri uri = null;

                        final File copyFile = new File(copyUri.getPath());
                        final String mediaPath = copyFile.getAbsolutePath();

                        final ContentResolver cr = getContentResolver();
                        // Looks for an existing media store row whose DATA equals the copy's
                        // absolute path, so the same file is not inserted twice.
                        final Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{mediaPath}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            final int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
                        } else {
                            // A row is inserted only when the file exists; after a failed copy uri
                            // stays null and no chooser is shown.
                            if (copyFile.exists()) {
                                final ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, mediaPath);
                                uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }

                        // Closed after either branch, since the cursor is also opened when the
                        // else branch inserts a new row.
                        if (cursor != null)
                            cursor.close();

                        if (uri != null) {
                            final Intent attachmentIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                            attachmentIntent.setDataAndType(uri, "image/*");

                            attachmentIntent.putExtra("mimeType", "image/*");

                            // The read and write grants let whichever app the user picks open the
                            // media store Uri.
                            attachmentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            attachmentIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            final Intent chooseIntent = Intent.createChooser(attachmentIntent,
                                    getString(R.string.set_as_chooser_title));

                            // Chooser intents started from outside an activity need
                            // FLAG_ACTIVITY_NEW_TASK; here it also opens the chooser in a new
                            // task.
                            chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooseIntent);
                            } catch (final ActivityNotFoundException e) {
                                // When no app accepts ACTION_ATTACH_DATA, the helper's fallback
                                // runs if it has one; otherwise the asset is set directly through
                                // WallpaperManager.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.runFallback(this);
                                    return;
                                }

                                try {
                                    if (!path.equals("")) {
                                        try {
                                            // The flag goes up before setStream so that the change
                                            // broadcast caused by this call finds it set and shows
                                            // the success toast.
                                            wallpaperPending = true;
                                            final InputStream is = getResources().getAssets().open(path);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            } finally {
                                                // Closed in finally so the asset stream is released
                                                // even when setStream throws.
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (final IOException e2) {
                                            // Cleared on failure so a later unrelated wallpaper
                                            // change does not show a success toast.
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (final NullPointerException e2) {
                                    // Ignored.
                                }
                            }
                        }
                    }
                }
            } else {
                // On this path no copy is written to Pictures; the asset stream is handed to
                // WallpaperManager directly.
                final String path = getPhotoPath(index);

                if (!path.equals("")) {
                    try {
                        wallpaperPending = true;
                        final InputStream is = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (final IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Builds a send chooser whose stream is a content Uri made from the provider authority plus
     * the asset path, e.g. entry "a.jpg" gives
     * ".../FileAssetProvider/Gallery208961/gallery_1003850_873484_208961/a.jpg". The type is
     * always image/jpeg, whatever the file's extension. It returns null when sharing is off or the
     * path is empty.
     */
    private Intent createShareIntent(final int index) {
        if (shareEnabled) {
            Intent sendIntent = null;

            if (shareEnabled) {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                final String path = getPhotoPath(index);

                if (!path.equals("")) {
                    sendIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/" + path));
                } else
                    sendIntent = null;
            }

            if (sendIntent != null) {
                return Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery208961_activity_title);

        // A saved bundle without the key falls back to true; a fresh start uses
        // captionsEnabledByDefault.
        captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean(CAPTION_STATE_BUNDLE_KEY, true) : captionsEnabledByDefault;

        // Fetched before the adapter is created because getItem passes this cache to every new
        // fragment.
        imageCache = ImageCache.getInstance(this);

        final IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; without that call the activity would leak
        // the receiver.
        registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter);

        // Instantiate a ViewPager and a PagerAdapter.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts 16 dp of page gap to pixels, e.g. 32 px at density 2.0.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (scrollToIndexOnCreate) {
            final Bundle extras = getIntent().getExtras();
            // A missing extra gives -1, which leaves the pager on its first page; any other value
            // jumps there without animation.
            final int index = extras != null ? extras.getInt("index_position", -1) : -1;

            if (index != -1)
                viewPager.setCurrentItem(index, false);
        }

        // The content ad is loaded here and again in onDelayedAdLoad, both times into the same
        // layout.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    /**
     * position is the page on the left during a swipe and position + 1 the one coming in;
     * updateFragmentAt ignores an index past the last page, so the last page needs no special
     * case.
     */
    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // Refresh the caption state of the pages that are visible while scrolling
        updateFragmentAt(position, captionsShown, false);
        updateFragmentAt(position + 1, captionsShown, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onPageSelected(final int position) {
        viewPager.scrollTarget = null;

        // Makes sure the newly selected page shows the current caption state, since it may have
        // been created before the last toggle.
        updateFragmentAt(position, captionsShown, false);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        // Actions are told apart by group id: Menu.FIRST (1) for wallpaper and 3 for share, which
        // onContextItemSelected switches on.
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
            menu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);

        if (shareEnabled)
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int index = viewPager.getCurrentItem();

        if (index != -1) {
            switch (item.getGroupId()) {
                case Menu.FIRST:
                    if (wallpaperEnabled)
                        setAsWallpaper();
                    break;

                // Group 2 is consumed and returns true without doing anything.
                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        final Intent sendIntent = createShareIntent(index);
                        // createShareIntent can return null, so the chooser starts only when an
                        // intent was built.
                        if (sendIntent != null) startActivity(sendIntent);
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the options menu from XML
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // The captions item is dropped when captions are off by default, and the wallpaper item
        // when the device does not support wallpapers.
        if (menu != null) {
            if (!captionsEnabledByDefault)
                menu.removeItem(R.id.captions);

            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            // Share is added in code with the id R.id.share, which onOptionsItemSelected matches,
            // and is always shown as a toolbar action.
            final MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page is updated with changed set to true and every other live page
                // with false; pages not alive now read captionsShown when getItem creates them.
                captionsShown = !captionsShown;

                final int currentIndex = viewPager.getCurrentItem();

                updateFragmentAt(currentIndex, captionsShown, true);

                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // Only fragments still reachable through their weak references are updated;
                    // cleared or missing entries are skipped.
                    final WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);

                    if (fragmentRef != null)
                        fragment = fragmentRef.get();

                    final PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;

                    if (i != currentIndex && pvf != null)
                        pvf.showCaption(captionsShown, false);
                }

                return true;

            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;

            case R.id.share:
                // createShareIntent returns null when sharing is off or the path is empty, and
                // startActivity with null throws, so both paths check for this first.
                final Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
                if (shareIntent != null) startActivity(shareIntent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label that the analytics code reports for this screen.
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery208961_activity_title);
    }

    /**
     * Fetches the live fragment for index through instantiateItem, creating it if needed, and
     * applies the caption state; an index below 0 or at or past the page count is ignored.
     */
    private void updateFragmentAt(final int index, final boolean showCaption, final boolean changed) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);

            if (fragment != null) {
                fragment.showCaption(showCaption, changed);
            }
        }
    }

    private static String uniqueFilePath(final String directoryPath, final String fileName, final String ext) {
        String attemptName = fileName + ext;
        File file = new File(directoryPath, attemptName);
        int modifier = 0;

        while (file.exists()) {
            modifier++;
            attemptName = fileName + modifier + ext;
            file = new File(directoryPath, attemptName);
        }

        return "file://" + directoryPath + File.separator + attemptName;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the caption state again after onCreate; a bundle without the key gives
            // true, the same default onCreate uses.
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE_BUNDLE_KEY, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 2 is the code that setAsWallpaper sets in permissionRequestCode.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page that is current when the answer arrives, not the one current
                    // when the request was made.
                    applyWallpaper(viewPager.getCurrentItem());
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so that onCreate and onRestoreInstanceState can bring the caption state back after
        // recreation.
        if (outState != null)
            outState.putBoolean(CAPTION_STATE_BUNDLE_KEY, captionsShown);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must contain R.id.pager and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }
    @Override
    protected boolean isParentReachable() { return parentChecker.isReachable(this, "material"); }
    @Override
    protected boolean isToolbarEnabled() { return true; }
    @Override
    protected boolean getHandleCustomWindowColor() { return false; }
}
