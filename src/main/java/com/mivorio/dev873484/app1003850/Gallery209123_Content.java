/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per page,
 * built from three parallel string arrays of file names, titles and captions. A single caption
 * flag is shared by every page: it is saved and restored with the instance state, handed to each
 * new page, and pushed into visible pages while the user scrolls and when a page is selected. The
 * options and context menus can toggle captions, share the current photo through a content URI, or
 * set it as wallpaper. The wallpaper route runs from checkStoragePermission, possibly through a
 * rationale dialog and onRequestPermissionsResult, into setAsWallpaper. setAsWallpaper exports the
 * asset to the public Pictures folder, finds or creates its MediaStore row and offers a "set as"
 * chooser, using WallpaperManager directly on the other branch. A receiver registered in onCreate
 * and unregistered in onDestroy shows a success toast after a wallpaper change that this activity
 * started.
 */
package com.mivorio.dev873484.app1003850;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

/**
 * Acts as its own page-change listener so that scrolling and page selection can re-apply the
 * current caption state to the pages on screen.
 */
public class Gallery209123_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;

    /**
     * Computed once when the activity is constructed; it gates the context menu entry, the options
     * menu item and the whole of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Set to true here and not reassigned in this class, but each share path still checks it
     * before building an intent.
     */
    private boolean shareEnabled = true;

    // Defaults for settings

        private boolean defaultCaptionState = true;

    /**
     * Kept in a final field so that the same instance registered in onCreate is the one
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Raised just before WallpaperManager.setStream and lowered by the receiver or on an
     * IOException, so the success toast appears only for a change this activity started on that
     * route.
     */
    private boolean settingWallpaper = false;

        /**
         * Starts from the default, is overwritten in onCreate and onRestoreInstanceState, and is
         * read by getItem and refreshPageAt whenever a page is created or refreshed.
         */
        private boolean captionState = defaultCaptionState;
        private ImageCache imageCache = null;

    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static ParentChecker navigationChecker = new ParentChecker();

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper-change broadcasts can also come from other apps; the flag keeps the toast
            // to changes started here, and clearing it means one toast per attempt.
            if (settingWallpaper) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                settingWallpaper = false;
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery209123_activity_title);
    }

    @Override
    protected boolean isParentReachable() {
        return navigationChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart: for example, UnpinnedNoImage
     * becomes PinnedNoImage. Any other style id from the superclass is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int id = super.getDetailOverridesResId();
        if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            id = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (id == R.style.DetailOverrides_UnpinnedNoImage)
            id = R.style.DetailOverrides_PinnedNoImage;
        return id;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    int pendingIndex = -1;
    private boolean usePositionFromIntent = true;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery209123_activity_title);

        // A saved bundle takes precedence over the default, and a bundle without the key yields
        // true.
        this.captionState = ((savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : defaultCaptionState);
        // Fetched before the adapter exists, because getItem passes this cache into every fragment
        // it creates.
        this.imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the registration lasts for the whole life
        // of the activity, not just while it is visible.
        this.registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        int marginDips = 16;
        // Converts 16 dp to pixels using the screen density. For example, a density of 2.0 gives a
        // 32 px gap between adjacent pages.
        int paddingPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                marginDips, this.getResources().getDisplayMetrics());
        viewPager.setPageMargin(paddingPixels);
        // The adapter must be attached before setCurrentItem below, because the pager needs the
        // page count to jump to a position.
        viewPager.setAdapter(pagerAdapter);
                viewPager.setOnPageChangeListener(this);

        if (usePositionFromIntent) {

            int position = -1;
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            if (extras != null) {
                // A missing extra leaves position at -1, so the pager stays on its first page.
                // ViewPager clamps a value beyond the last page to the last page.
                position = extras.getInt("index_position", -1);
            }

            if (position != -1) {

                // Passing false jumps straight to the page without the smooth-scroll animation.
                viewPager.setCurrentItem(position, false);
            }
        }

        // The same ad placement is loaded again in onDelayedAdLoad.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // Actions are told apart by group id, not item id: Menu.FIRST means wallpaper and 3 means
        // share, matching the cases in onContextItemSelected.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; the receiver must be unregistered before
        // the activity goes away.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

        @Override
        protected void onRestoreInstanceState(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                this.captionState = savedInstanceState.getBoolean("CaptionState", true);
            }
            super.onRestoreInstanceState(savedInstanceState);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            if (outState != null) {
                outState.putBoolean("CaptionState", captionState);
            }
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

                if (menu != null) {

                    // Keys off the default flag rather than the current captionState, so the
                    // captions item is present whenever captions are on by default.
                    if (!defaultCaptionState) {
                        menu.removeItem(R.id.captions);
                    }
                if (!wallpaperEnabled) {
                    menu.removeItem(R.id.set_as_wallpaper);
                }
            }

        if (shareEnabled) {

            // Added in code with the R.id.share id so that the share case in onOptionsItemSelected
            // handles it; it is shown as a toolbar action with an icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Ignores indices outside the adapter's range, so callers may pass position + 1 past the last
     * page. instantiateItem returns the live fragment for an existing page, creates one through
     * getItem otherwise, and records it in fragmentCache. The propagate flag is passed unchanged
     * to showCaption.
     */
    private void refreshPageAt(int index, boolean state, boolean propagate) {
        if ((index >= 0) && (index < pagerAdapter.getCount())) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.showCaption(state, propagate);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.captions:
                // XOR with true flips the flag: true becomes false and false becomes true.
                captionState = (captionState ^ true);
                int index = viewPager.getCurrentItem();
                // The current page is refreshed with propagate true, while other cached pages
                // below get false. Pages not in the cache pick up the new flag when getItem
                // creates them later.
                refreshPageAt(index, captionState, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Only pages that are already cached are updated
                    Fragment cached = null;
                    // Entries can exist with a cleared reference after destroyItem, so get() may
                    // return null; the null check below skips those pages.
                    WeakReference<Fragment> reference = pagerAdapter.fragmentCache.get(i);
                    if (reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != index) {
                        if (fragment != null) {
                            fragment.showCaption(captionState, false);
                        }
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // Wallpaper setting always goes through the storage permission check first;
                // setAsWallpaper runs only once the permission is held or granted.
                checkStoragePermission();
                return true;
            case R.id.share:
                int position = viewPager.getCurrentItem();
                Intent shareIntent = createShareIntent(position);
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Streams the asset into the target file in 8 KB chunks and closes both streams in the finally
     * block. Any IOException is printed and rethrown so that the caller can delete the partial
     * file.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceAsset, File target) throws IOException {

        InputStream inStream = null;
        OutputStream outStream = null;
        try {

            byte[] buffer = new byte[8192];
            int bytesRead = 0;

            inStream = new BufferedInputStream(sourceAsset.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(target));

            // read returns -1 at the end of the stream, and only bytesRead bytes are written, so
            // the last short chunk is copied exactly.
            while ((bytesRead = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, bytesRead);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {

            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Set before the rationale dialog can use it; onRequestPermissionsResult matches the same
     * value 2.
     */
    private int permissionRequestCode;

    private void checkStoragePermission() {

        permissionRequestCode = 2;

        // If the permission is already granted, the wallpaper is set at once. Otherwise a
        // rationale dialog is shown when the system asks for one, or the permission is requested
        // directly. The request's outcome arrives in onRequestPermissionsResult.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String rationale = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery209123_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Choosing No requests nothing, so the wallpaper is left
                                // unchanged.
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(rationale)
                        .setPositiveButton(R.string.dialog_yes, listener)
                        .setNegativeButton(R.string.dialog_no, listener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }

    }

    private static String uniqueFileUri(String rootDir, String baseName, String extension) {

        String fileName = baseName + extension;
        File output = new File(rootDir, fileName);
        int counter = 0;

        while (output.exists()) {
            counter++;
            fileName = baseName + counter + extension;
            output = new File(rootDir, fileName);
        }

        return "file://" + rootDir + File.separator + fileName;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {

        // Other request codes are passed to the superclass; only code 2 belongs to the wallpaper
        // flow.
        if (requestCode != 2) {

            super.onRequestPermissionsResult(requestCode, permissions, results);

        } else {

            // An empty results array, as when the request is interrupted, or a denial leaves the
            // wallpaper unchanged.
            if (results.length > 0
                    && results[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(viewPager.getCurrentItem());
            }
        }
    }

    /**
     * Copies the asset for index into a fixed subfolder of the public Pictures directory under a
     * unique name, asks the media scanner to index it, and returns its file URI. Null is returned
     * when no output file can be chosen.
     */
    private Uri exportToPictures(int index, boolean isWallpaper) {

        File outputFile = null;
        Uri outputUri = null;
        String assetPath = getPhotoPath(index);
        String outputPath = "";

        if (assetPath != outputPath) {

            // Get image metadata

            Uri assetUri = Uri.parse(assetPath);

            if (assetUri != null) {

                String fileName = null;
                String extension = null;

                fileName = assetUri.getLastPathSegment();
                // Takes everything from the last dot: a last segment of beach.png gives .png, and
                // a name without a dot falls back to .jpg.
                extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";

                // Wallpaper exports are always named "wallpaper" with the source extension, so
                // repeated sets produce wallpaper.png, wallpaper1.png and so on.
                if (isWallpaper) {

                    if (fileName == null || !fileName.contains(".")) {

                        extension = ".jpg";
                        fileName = "wallpaper";

                    } else {

                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";

                    }

                } else {

                    // A missing or empty last segment falls back to image.jpg.
                    if (fileName == null || "".equals(fileName)) {

                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File picturesDir = null;

                // Uses the platform's public Pictures directory where the API provides it, and
                // builds the same path by hand on older releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Ronaldo Wallpaper HD");

                } else {

                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ronaldo Wallpaper HD");
                }
                // mkdirs also creates any missing parent folders.
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }

                String picturesDirPath = picturesDir.getAbsolutePath();

                if (picturesDirPath != null) {

                    String baseFileUri = uniqueFileUri(picturesDirPath, fileName, extension);

                    if (baseFileUri != null) {

                        outputUri = Uri.parse(baseFileUri);

                        if (outputUri != null) {

                            outputFile = new File(outputUri.getPath());
                        }
                    }
                }

                // The URI is returned after a copy failure too, with the partial file removed and
                // the failure shown.
                if (outputFile != null) {

                    try {

                        // openFd needs the asset stored uncompressed in the package; otherwise it
                        // throws an IOException, which lands in the catch below.
                        AssetFileDescriptor asset = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(asset, outputFile);

                        // Asks the media scanner to index the new file so that setAsWallpaper's
                        // MediaStore query can find it by path.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                        sendBroadcast(scanIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partially written file so that the Pictures folder does not
                        // keep a truncated image.
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                    return outputUri;
                }
            }
        }

        return null;
    }

    /**
     * Builds an ACTION_SEND intent whose stream points at the app's FileAssetProvider plus the
     * asset path, and wraps it in a chooser. It returns null when sharing is off or the position
     * has no photo.
     */
    private Intent createShareIntent(int position) {

        Intent shareIntent = null;

        if (shareEnabled) {

            shareIntent = null;

            if (shareEnabled) {

                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                String photoPath = getPhotoPath(position);

                if (photoPath != "") {
                    Uri uri = Uri.parse("content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/" + photoPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    shareIntent = null;
                }

            } else {

                shareIntent = null;
            }

            if (shareIntent != null) {

                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Returns the asset path for a page, or an empty string when the position is out of range or
     * the array entry is blank. Callers test for that empty string before using the path.
     */
    private String getPhotoPath(int position) {

        String[] photoFileNames = getResources().getStringArray(R.array.Gallery209123_photo_files);
        String photoPath = "";

        if (position >= 0 && position < photoFileNames.length) {
            if (!photoFileNames[position].equals("")) {
                photoPath = "Gallery209123/gallery_1003850_873484_209123/" + photoFileNames[position];
            }
        }

        return photoPath;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Acts on the pager's current page rather than on the view the menu was opened from.
        int position = viewPager.getCurrentItem();

        if (position != ListView.INVALID_POSITION) {

            switch (item.getGroupId()) {
                case Menu.FIRST: // Set as wallpaper
                    if (wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    break;
                // Group 2 is consumed without any action.
                case 2:
                    break;
                case 3: // Share
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Offers two routes. On Gingerbread and later, or when WallpaperHelper asks for a chooser, it
     * exports the photo, resolves it to a MediaStore URI and offers an "attach data" chooser. That
     * route falls back to WallpaperHelper or, failing that, WallpaperManager only when no activity
     * can handle the chooser. The other branch writes the asset straight to WallpaperManager.
     */
    private void setAsWallpaper(int position) {

        if (wallpaperEnabled) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {

                boolean useWallpaperManager = false;

                if (wallpaperEnabled) {
                    String assetPath = getPhotoPath(position);
                    if (assetPath != "") {
                        Uri saveUri = exportToPictures(position, wallpaperEnabled);
                        File outputFile = new File(saveUri.getPath());
                        String absPath = outputFile.getAbsolutePath();

                        Uri photoUri = null;

                        // Find the media store image

                        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{absPath}, null);
                        // An existing media row is reused through its _ID. Otherwise a row is
                        // inserted with the file path, which covers the case where the scan
                        // requested in exportToPictures has not finished yet.
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            int imageId = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if (outputFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absPath);
                            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                        // Closed after the id has been read, on both branches.
                        if (imageCursor != null) {
                            imageCursor.close();
                        }

                        if (photoUri != null) {
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(photoUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            // The read and write grants let the chosen app open the media URI; the
                            // chooser itself is started as a new task.
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                                return;
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.runFallback(this);
                                    return;
                                }
                                // else default to using WallpaperManager below
                                useWallpaperManager = true;
                            }
                        }
                    }
                }

                // Reaching here with the flag false means the chooser has started, the fallback
                // has run, or no media URI was found; in each case no direct wallpaper is set.
                if (!useWallpaperManager) {
                    return;
                }
            }
            String assetPath = getPhotoPath(position);
            {
                if (assetPath != "") {
                    try {
                        // Raised before setStream so that the resulting wallpaper-changed
                        // broadcast triggers the success toast.
                        settingWallpaper = true;
                        InputStream in =
                                getResources().getAssets().open(assetPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            // The finally block closes the asset stream whether setStream succeeds
                            // or throws.
                            wpm.setStream(in);
                        } finally {
                            in.close();
                        }
                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        // Lowered on failure so that a later change from elsewhere does not show
                        // the success toast.
                        settingWallpaper = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    } catch (NullPointerException e) {
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // While dragging, the page at position and the one to its right are both visible, so both
        // get the current caption state. refreshPageAt ignores position + 1 past the last page.
        refreshPageAt(position, captionState, false);
        refreshPageAt(position + 1, captionState, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {

        viewPager.scrollTarget = null;
        refreshPageAt(position, captionState, false);
    }

    /**
     * Creates a PhotoViewerFragment per page and keeps weak references to the live ones by
     * position, so the caption toggle can reach pages the pager still holds.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak references let the map point at fragments without keeping them alive. Entries are
         * cleared on destroy, but their keys stay in the map.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            Resources res = getResources();
            if (res != null) {
                // Indexes the three arrays with the same i, so titles and captions need at least
                // as many entries as files, which sets the page count. Each new page is created
                // with the current captionState.
                String[] files = res.getStringArray(R.array.Gallery209123_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery209123_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery209123_photo_captions);
                if (files != null && titles != null && captions != null) {

                                            fragment = PhotoViewerFragment.newInstance("Gallery209123/gallery_1003850_873484_209123/" + files[i], titles[i], captions[i], captionState, imageCache);
                }
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) super.instantiateItem(container, position);
            if (fragment != null) {
                // save the pages as we instantiate them.
                WeakReference<Fragment> previous = fragmentCache.get(position);
                // Any reference left over for this position is cleared before the new fragment
                // replaces it.
                if (previous != null) {
                    previous.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clear the cached reference
            WeakReference<Fragment> previous = fragmentCache.get(position);
            if (previous != null) {
                previous.clear();
            }
        }

        @Override
        public int getCount() {
            Resources res = getResources();
            // The page count comes only from the files array.
            return res.getStringArray(R.array.Gallery209123_photo_files).length;
        }
    }
}
