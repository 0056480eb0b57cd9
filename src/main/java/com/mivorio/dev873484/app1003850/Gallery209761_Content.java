/*
 * Shows the photos bundled as app assets in a swipeable pager, one PhotoViewerFragment per page,
 * built from three parallel string arrays of file names, titles and captions. The options and
 * context menus toggle captions on all pages, share the current photo as a content Uri, or set it
 * as wallpaper. Setting a wallpaper first passes a storage-permission check, then copies the asset
 * into a Pictures subfolder, finds or adds it in the media store and opens an "attach data"
 * chooser. If no activity takes the chooser and there is no helper fallback, the asset is streamed
 * straight to WallpaperManager. A wallpaper-changed receiver shows a success toast only while
 * wallpaperPending is set, and caption visibility survives recreation under the "CaptionState"
 * key.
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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class Gallery209761_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    int currentIndex = -1;
    /**
     * Static, so every instance of this activity shares one checker; it is read only by
     * isParentReachable.
     */
    private static ParentChecker parentChecker = new ParentChecker();
    private boolean shouldSeekToIntentIndex = true;
    /**
     * Fixed when the activity is constructed; it decides whether wallpaper menu items are offered
     * and whether setAsWallpaper does anything.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Both adapter and viewPager are assigned in onCreate; every menu, page and permission
     * callback below depends on them.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager viewPager;
    /**
     * Set to true only just before an asset is streamed to WallpaperManager. It is cleared when
     * that fails or once the receiver has shown its toast, so wallpaper changes from other sources
     * stay silent.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsDefault;
    /**
     * Set to 2 by ensureStoragePermission and read by the rationale dialog's listener, so the
     * request matches case 2 in onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * Fetched in onCreate and handed to each fragment that getItem creates.
     */
    private ImageCache imageCache = null;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery209761_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        // Swaps either unpinned detail style for its pinned counterpart, so this screen never uses
        // an unpinned variant of those two; any other id passes through unchanged.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = viewPager.getCurrentItem();
        if (index != -1) {
            // The group ids match those added in onCreateContextMenu: Menu.FIRST (1) is wallpaper
            // and 3 is share. Group 2 is consumed with no action, and unknown groups go to the
            // superclass.
            switch (item.getGroupId()) {
                case Menu.FIRST: {
                    // Goes through the permission check, which calls setAsWallpaper on the current
                    // page at once if storage access is already granted.
                    if (wallpaperEnabled)
                        ensureStoragePermission();
                    break;
                }
                case 3: {
                    if (shareEnabled) {
                        Intent intent = createShareIntent(index);
                        // A null intent means the index has no asset file name, so nothing is
                        // started.
                        if (intent != null)
                            startActivity(intent);
                    }
                    break;
                }
                case 2:
                    break;
                default: {
                    return super.onContextItemSelected(item);
                }
            }
            return true;
        }
        // Reached only when the pager reports -1 as its current item.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery209761_activity_title);
        // A saved value wins over the default, and a bundle missing the key yields true.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
        imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // 16dp is converted to pixels for the current density and truncated by the cast; at
        // density 2.0 this gives a 32px gap between pages.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        if (shouldSeekToIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // The "index_position" extra picks the first page shown. Missing extras or a missing
            // key give -1, which leaves the pager on page 0, and the jump is made without
            // animation.
            int selectedIndex = extras != null ? extras.getInt("index_position", -1) : -1;
            if (selectedIndex != -1) {
                viewPager.setCurrentItem(selectedIndex, false);
            }
        }
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        // The same ad load runs again from onDelayedAdLoad.
        AdLoader.loadAd(this, layout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids here must stay in step with the switch in onContextItemSelected.
        if (wallpaperEnabled)
            menu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The inflated menu is trimmed to match the flags, so the captions and wallpaper
            // handlers in onOptionsItemSelected are reachable only when enabled.
            if (!captionsDefault)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareEnabled) {
            // Added in code with the R.id.share item id, so onOptionsItemSelected handles it like
            // an inflated item.
            MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (share != null) {
                    share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    share.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.captions: {
                // The current page gets a crossfade through updatePageFragment, while the other
                // pages switch at once. Pages with no live fragment pick up captionsVisible when
                // getItem next builds them.
                captionsVisible = !captionsVisible;
                int index = viewPager.getCurrentItem();
                updatePageFragment(index, captionsVisible, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment page = null;
                    // Entries are keyed by page position. A missing or cleared reference yields
                    // null, and that page is skipped.
                    WeakReference<Fragment> fragRef = adapter.fragmentRefs.get(i);
                    if (fragRef != null)
                        page = fragRef.get();
                    PhotoViewerFragment fragment = (PhotoViewerFragment) page;
                    if (i != index && fragment != null)
                        fragment.showCaption(captionsVisible, false);
                }
                return true;
            }
            case R.id.set_as_wallpaper: {
                // No wallpaperEnabled check is needed here because onCreateOptionsMenu removes
                // this item when wallpaper is disabled.
                ensureStoragePermission();
                return true;
            }
            case R.id.share: {
                int index = viewPager.getCurrentItem();
                Intent shareIntent = createShareIntent(index);
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the page at position and the one to its right are updated, so the
        // page sliding in already shows the current caption state. position + 1 past the last page
        // is dropped by the bounds check in updatePageFragment.
        updatePageFragment(position, captionsVisible, false);
        updatePageFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        viewPager.scrollTarget = null;
        // Reapplies caption state to the page that settled, without a crossfade.
        updatePageFragment(position, captionsVisible, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 2 is the request code that ensureStoragePermission uses in both of its request
            // paths. On a grant the wallpaper is set from the page current when the result
            // arrives, and a denial or cancel does nothing.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(viewPager.getCurrentItem());

                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Uses the same key and default as onCreate, so the two restore paths agree.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate and onRestoreInstanceState read back.
        if (outState != null)
            outState.putBoolean("CaptionState", captionsVisible);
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
        setContentView(R.layout.photo_main);
    }

    /**
     * Builds an ACTION_SEND of type image/jpeg whose stream is a content Uri made of a fixed
     * provider authority and the asset path, then wraps it in a titled chooser. It returns null
     * when sharing is off or getPhotoAssetPath gives no path for the index.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String path = getPhotoAssetPath(index);
            if (path != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/" + path));
            } else
                shareIntent = null;
        }
        if (shareIntent != null) {
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return shareIntent;
    }

    /**
     * Copies in 8 KiB chunks until read returns -1. A read or write error is printed and rethrown,
     * and both streams are closed in finally. An error while closing is also rethrown, and it
     * replaces any exception already in flight.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8 * 1024];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int count;
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }

        }
    }

    private Uri copyPhotoToStorage(int index, boolean isWallpaper){
        String path = getPhotoAssetPath(index);

        Uri dstFile = null;
        if (path != ""){
            // The asset path is parsed as a Uri only so its last segment can be used as the file
            // name.
            dstFile = Uri.parse(path);
            if (dstFile != null) {
                String baseName = dstFile.getLastPathSegment();
                // The extension is taken from the last dot onward, so "a.b.jpg" gives ".jpg"; a
                // name that is missing or has no dot gives ".jpg".
                String ext = baseName != null && baseName.contains(".") ? baseName.substring(baseName.lastIndexOf(".")) : ".jpg";
                // For a wallpaper the base name is always "wallpaper" and the asset's extension is
                // kept. For example, ".../photo.png" becomes "wallpaper.png", while a name without
                // a dot becomes "wallpaper.jpg".
                if (isWallpaper){
                    if (baseName != null && baseName.contains(".")){
                        ext = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    // For a non-wallpaper copy the asset's own name is kept, with "image.jpg" used
                    // only when no name can be taken from the path.
                    if (baseName == null || "".equals(baseName)) {
                        baseName = "image";
                        ext = ".jpg";
                    }
                }
                File albumFolder;
                // Both branches point at the same named subfolder of the shared Pictures
                // directory; API level FROYO and later use the platform lookup for that directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    //noinspection deprecation
                    albumFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ronaldo Wallpaper HD");
                } else {
                    albumFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ronaldo Wallpaper HD");
                }
                if (!albumFolder.exists()) {
                    // Created on first use so the existence checks in buildUniqueFileUri run
                    // against a real folder.
                    albumFolder.mkdirs();
                }
                String parentDir = albumFolder.getAbsolutePath();
                if (parentDir != null) {
                    //noinspection SpellCheckingInspection
                    String dstURI = buildUniqueFileUri(parentDir, baseName, ext);
                    if (dstURI != null) {
                        dstFile = Uri.parse(dstURI);
                    } else {
                        dstFile = null;
                    }
                } else {
                    dstFile = null;
                }
                File dstFileObj = null;
                if (dstFile != null)
                    dstFileObj = new File(dstFile.getPath());
                // A copy that fails is logged and shown and its partial file removed, and the Uri
                // is still returned, so callers must not assume the file exists.
                if (dstFileObj != null) {
                    try {
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(path);
                        copyAssetToFile(assetFd, dstFileObj);
                        // Asks the media scanner to index the new file, which setAsWallpaper later
                        // looks up in the media store by path.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstFile);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        dstFileObj.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }

        return dstFile;
    }

    private static String buildUniqueFileUri(String parentDir, String baseName, String ext) {
        int count = 0;
        String fileName = baseName + ext;
        File test = new File(parentDir, fileName);
        while (test.exists()){
            count++;
            fileName = baseName + count + ext;
            test = new File(parentDir, fileName);
        }
        return "file://" + parentDir + File.separator + fileName;
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted it sets the wallpaper at once. Otherwise it
     * shows a yes/no rationale dialog or requests the permission directly, and the answer arrives
     * in onRequestPermissionsResult under code 2.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                String requestString = getString(R.string.file_save_permission_request);
                // One listener serves both buttons; only the positive button requests the
                // permission, and "no" just closes the dialog.
                DialogInterface.OnClickListener okCancelListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                ActivityCompat.requestPermissions(Gallery209761_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                //Show Material confirm dialog and prompt user to allow access
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(requestString).setPositiveButton(R.string.dialog_yes, okCancelListener).setNegativeButton(R.string.dialog_no, okCancelListener).create().show();

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);

            }
        } else
            setAsWallpaper(viewPager.getCurrentItem());
    }

    /**
     * Returns the fixed asset folder prefix joined to the file name at index, for example the
     * prefix + "a.jpg" for entry 0 "a.jpg". It returns "" for an index outside the array or an
     * empty entry.
     */
    private String getPhotoAssetPath(int index) {
        final String basePath = "Gallery209761/gallery_1003850_873484_209761/";
        Resources resources = getResources();
        final String[] assetFiles = resources.getStringArray(R.array.Gallery209761_photo_files);
        String filePart = "";
        if (index >= 0 && index < assetFiles.length) {
            filePart = assetFiles[index];
            if (!filePart.equals(""))
                return basePath + filePart;
        }
        return "";
    }

    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // From GINGERBREAD on, or whenever the helper asks for a chooser, the photo is copied
            // to storage and offered to other apps; older devices stream the asset straight to
            // WallpaperManager.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.useChooser())) {
                if (wallpaperEnabled) {
                    String path = getPhotoAssetPath(index);
                    if (path != "") {
                        // wallpaperEnabled is true on this path, so the copy is always saved under
                        // the "wallpaper" base name.
                        Uri dstFile = copyPhotoToStorage(index, wallpaperEnabled);
                        File dstFileObj = new File(dstFile.getPath());
                        String absolutePath = dstFileObj.getAbsolutePath();
                        // Looks the copied file up in the media store by its absolute path to get
                        // its row id.
                        Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                        Uri imageUri = null;
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // A found row becomes a content Uri with the id appended, for example
                            // id 42 gives the external images Uri followed by "/42".
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // With no row yet, a row is inserted for the file only if the copy
                            // exists on disk; otherwise imageUri stays null and nothing further
                            // happens.
                            if (dstFileObj.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, absolutePath);
                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (imageCursor != null) {
                            imageCursor.close();
                        }
                        if (imageUri != null) {
                            Intent wallIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            final String mimeType = "image/*";
                            wallIntent.setDataAndType(imageUri, mimeType);
                            wallIntent.putExtra("mimeType", mimeType);
                            wallIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(wallIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            boolean set_done = false;
                            try {
                                startActivity(chooser);
                                set_done = true;
                            } catch (ActivityNotFoundException ex) {
                                // When no activity can handle the chooser, the helper's fallback
                                // counts as done if it has one; only otherwise is the asset
                                // streamed directly below.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.runFallback(this);
                                    set_done = true;
                                }
                            }
                            if (!set_done) {
                                // No activity handles the chooser: set the asset directly
                                if (path != "") {
                                    try {
                                        // Set before setStream so the wallpaper-changed broadcast
                                        // it triggers shows the success toast.
                                        wallpaperPending = true;
                                        InputStream resourceStream = getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(resourceStream);
                                        } finally {
                                            resourceStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex2) {
                                        wallpaperPending = false;
                                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                        toast.show();
                                    } catch (NullPointerException np) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path for older devices without a chooser: the asset stream goes straight
                // to WallpaperManager, with the same pending flag and failure toast as the
                // fallback above.
                String path = getPhotoAssetPath(index);
                if (path != "") {
                    try {
                        wallpaperPending = true;
                        InputStream resourceStream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(resourceStream);
                        } finally {
                            resourceStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }

            }
        }
    }

    /**
     * instantiateItem returns the pager's existing fragment for the page or builds one through
     * getItem, and it also refreshes the weak reference. The bounds check drops positions such as
     * -1 or one past the last page.
     */
    private void updatePageFragment(int index, boolean captionsVisible, boolean crossfade) {
        if (index >= 0 && index < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.showCaption(captionsVisible, crossfade);
            }
        }
    }

    /**
     * Listens for wallpaper-changed broadcasts and reports success only for a set this activity
     * started by streaming, then clears the flag so one set gives one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds pages on demand from the asset arrays and keeps weak references to live fragments by
     * position, so the caption toggle can reach them without holding them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays, but its referent is cleared, so later lookups see null and skip
            // the page.
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }

        @Override
        public int getCount() {
            // The page count is the length of the file-name array, read from resources on every
            // call.
            final String[] assetFiles = getResources().getStringArray(R.array.Gallery209761_photo_files);
            int count = assetFiles.length;
            return count;
        }

        @Override
        public Fragment getItem(int index) {
            PhotoViewerFragment fragment = null;
            Resources resources = getResources();
            if (resources != null) {
                final String[] assetFiles = resources.getStringArray(R.array.Gallery209761_photo_files);
                final String[] photoTitles = resources.getStringArray(R.array.Gallery209761_photo_titles);
                final String[] photoCaptions = resources.getStringArray(R.array.Gallery209761_photo_captions);
                // The three arrays are read in parallel by index, so the title and caption arrays
                // must be at least as long as the file-name array. Each new fragment starts with
                // the current captionsVisible and the shared cache.
                if (assetFiles != null && photoTitles != null && photoCaptions != null)
                    fragment = PhotoViewerFragment.newInstance("Gallery209761/gallery_1003850_873484_209761/" + assetFiles[index], photoTitles[index], photoCaptions[index], captionsVisible, imageCache);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position or creates
            // one via getItem. Either way the old weak reference is cleared and replaced with one
            // to that fragment.
            Object output = super.instantiateItem(container, position);
            if (output != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) output;
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return output;
        }
    }
}
