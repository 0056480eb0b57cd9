/*
 * Shows the photos listed in a string-array resource as a grid (or a list) of asset thumbnails,
 * and opens a detail activity at the tapped position. A long press opens a context menu with up to
 * two actions, set as wallpaper and share; the menu item id carries the adapter position back to
 * onContextItemSelected. Setting a wallpaper needs write-storage permission, so the chosen index
 * waits in pendingItemId until onRequestPermissionsResult. The chosen asset is then copied to the
 * public Pictures folder, registered in the media store and offered through a "Set as" chooser,
 * with WallpaperManager as the direct route. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, shows a toast once a directly set wallpaper takes effect.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This shows a screen containing a list of photos. When a photo is selected,
 * this launches a new activity that shows the photo.
 */

public class Gallery209123 extends MivorioActivity implements ItemClickListener {

    /**
     * Static, so the static nested view holder can read it when deciding which context-menu
     * entries to add.
     */
    private static boolean canShare = true;
    /**
     * Computed once, when the class loads; when false, no wallpaper menu entry is added and
     * setWallpaper does nothing.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * -1 means not yet set; onCreate then takes the value from AppConfig.
     */
    int categoryId = -1;

    private int selectedIndex = -1;
    /**
     * Set to true only just before a direct WallpaperManager.setStream call, and cleared by the
     * receiver after its toast or by the failure path, so a wallpaper change made elsewhere shows
     * no toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; those two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Side length in pixels of each square thumbnail; set in onCreate from the display size.
     */
    private int itemSize = 0;
    private int spanCount = 0;

    // 0 = linear list, 1 = grid
    private int layoutType = 1;

    /**
     * Photo index kept while the permission prompt is open, so onRequestPermissionsResult knows
     * which photo to use.
     */
    private int pendingItemId;
    /**
     * Set to 2 before the rationale dialog is shown; the dialog's listener reads it as the request
     * code, which must match the case in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Static and shared by every instance; used only by isParentReachable.
     */
    private static MivorioActivity.ParentChecker navHelper = new MivorioActivity.ParentChecker();

    /**
     * An inner, non-static class, so it reads and clears the enclosing activity's pending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The chooser route never sets the flag, so a wallpaper applied through another app's
            // chooser triggers no toast here.
            if (wallpaperSetPending) {
                // The Android wallpaper manager broadcasts an intent when the
                // wallpaper has been changed. If the pending flag is set then
                // we will show a toast to notify the user,
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    private Uri copyAssetToPictures(int index, boolean forWallpaper) {
        String assetPath = getPhotoPath(index);
        // getPhotoPath returns an empty string for a blank array entry, so nothing is copied.
        if (assetPath != "") {
            Uri srcUri = Uri.parse(assetPath);
            if (srcUri != null) {
                String fileName = srcUri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. ".png", so it can be appended straight
                // after a base name; a name without one gives ".jpg".
                String extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
                // For a wallpaper the base name is replaced and the extension kept, so "beach.png"
                // becomes "wallpaper.png"; uniqueFileUri then numbers it if that name is taken.
                if (forWallpaper) {
                    if (fileName == null || !fileName.contains(".")) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    // Only a missing or empty last segment is replaced here, giving "image" with
                    // ".jpg".
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                File directory;
                // getExternalStoragePublicDirectory exists from API 8; older builds compose the
                // same Pictures subfolder path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator
                            + "Ronaldo Wallpaper HD");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Ronaldo Wallpaper HD");
                }

                // Missing parent folders are created as well, so that FileOutputStream in
                // copyStream can open the target.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String targetFile = directory.getAbsolutePath();
                if (targetFile != null) {
                    // Gives a name no existing file uses, so an earlier copy is never overwritten.
                    targetFile = uniqueFileUri(targetFile, fileName, extension);
                }
                Uri dstUri = targetFile != null ? Uri.parse(targetFile) : null;
                File dstFile = dstUri != null ? new File(dstUri.getPath()) : null;
                if (dstFile != null) {
                    try {
                        // openFd throws an IOException when the asset cannot be opened as a file
                        // descriptor; the catch below handles that like any other copy failure.
                        copyStream(getResources().getAssets().openFd(assetPath), dstFile);
                        // Asks the media scanner to index the new file. The scan runs
                        // asynchronously, which is why setWallpaper also inserts a media-store row
                        // itself when its query finds none.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial copy goes, so setWallpaper registers nothing, and the user
                        // is told.
                        dstFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return dstUri;
            }
        }
        return null;
    }

    /**
     * Tries name+extension first, then name1, name2 and so on: with "wallpaper.png" and
     * "wallpaper1.png" present, it returns the path for "wallpaper2.png".
     */
    private static String uniqueFileUri(String directory, String name, String extension) {
        String fileName = name + extension;
        File file = new File(directory, fileName);
        int index = 0;
        while (file.exists()) {
            index++;
            fileName = name + index + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the whole asset into dstFile through an 8 KB buffer and closes both streams in
     * finally. Any IOException is printed and rethrown, so the caller can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File dstFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            int bytesRead;
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
            // read returns -1 only at end of stream; each pass writes exactly the bytesRead bytes
            // it got.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Both analytics hooks return fixed values: this one the activity's title string, the next
        // one a constant type label.
        return getString(R.string.Gallery209123_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Maps a photo index to its asset path under the gallery folder, or to an empty string when
     * that array entry is blank. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
        String[] files = getResources().getStringArray(R.array.Gallery209123_photo_files);
        return !files[index].equals("") ? "Gallery209123/gallery_1003850_873484_209123/" + files[index] : "";
    }

    /**
     * Builds a share chooser whose stream is a content URI under the app's FileAssetProvider
     * authority, so the receiving app reads the asset directly and needs no copy on storage. The
     * MIME type is always image/jpeg. It returns null for a blank entry, and the caller then
     * starts nothing.
     */
    private Intent createSharePhotoIntent(int index) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/"
                            + assetPath));
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The class names come from a resource array, so they change with resources rather than
        // with this code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Sets the photo at index as the wallpaper. The chooser route is used from Gingerbread on, or
     * when WallpaperHelper asks for it; otherwise the asset stream goes straight to
     * WallpaperManager.
     */
    private void setWallpaper(int index) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                if (canSetWallpaper) {
                    String assetPath = getPhotoPath(index);
                    if (assetPath != "") {
                        // canSetWallpaper is true at this point, so the copy is always named as a
                        // wallpaper.
                        Uri uri = copyAssetToPictures(index, canSetWallpaper);
                        File file = new File(uri.getPath());
                        String path = file.getAbsolutePath();
                        Uri contentUri = null;
                        // Looks up an existing media-store row whose DATA column equals the copy's
                        // absolute path, so a photo that is already indexed gets no second row.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{path}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // When no content URI could be obtained, nothing is launched and no
                        // message is shown here; a failed copy has shown its own.
                        if (contentUri != null) {
                            // ACTION_ATTACH_DATA opens the system "Set as" choice; the extra
                            // "mimeType" repeats the type for receivers that read it from there.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets the chosen app open the media-store URI without holding storage
                            // permission of its own.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // Reached only when no activity can take the chooser;
                                // WallpaperHelper's fallback is preferred over setting the stream
                                // here.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.runFallback(this);
                                } else {
                                    // No activity handles the chooser, so set the
                                    // wallpaper directly with the wallpaper manager
                                    try {
                                        String assetPath2 = getPhotoPath(index);
                                        if (assetPath2 != "") {
                                            // The flag is raised before setStream, because the
                                            // wallpaper-changed broadcast can only follow that
                                            // call; the receiver then shows the success toast.
                                            wallpaperSetPending = true;
                                            InputStream input = getResources()
                                                    .getAssets().open(assetPath2);
                                            WallpaperManager wpm = WallpaperManager
                                                    .getInstance(Gallery209123.this);
                                            try {
                                                wpm.setStream(input);
                                            } finally {
                                                input.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        }
                                    } catch (IOException e2) {
                                        // Cleared on failure, so that a later change made by
                                        // something else does not show a success toast.
                                        wallpaperSetPending = false;
                                        Toast.makeText(Gallery209123.this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException e2) {
                                        // nothing to do here
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Route for older builds without the chooser: the asset stream goes straight to
                // WallpaperManager, with no copy and no media-store row.
                try {
                    String assetPath = getPhotoPath(index);
                    if (assetPath != "") {
                        wallpaperSetPending = true;
                        InputStream input = getResources().getAssets().open(assetPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(Gallery209123.this);
                        try {
                            wpm.setStream(input);
                        } finally {
                            input.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                } catch (IOException e2) {
                    wallpaperSetPending = false;
                    Toast.makeText(Gallery209123.this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the fixed key "material".
        return navHelper.isReachable(this, "material");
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
        // The item id is the adapter position put there by onCreateContextMenu, and the group id
        // picks the action: Menu.FIRST (1) for wallpaper, 3 for share. Group 2 is consumed without
        // any action.
        boolean handled = true;
        int index = item.getItemId();
        // An id of -1 means the holder had no adapter position, so the item is passed to the base
        // class.
        if (index != -1) {
            switch (item.getGroupId()) {
                case Menu.FIRST:
                    if (canSetWallpaper) {
                        permissionRequestCode = 2;
                        pendingItemId = index;
                        // When permission is missing, a rationale dialog appears if the system
                        // asks for one; otherwise the permission is requested at once. When it is
                        // already granted, the wallpaper is set immediately.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The negative button does nothing; pendingItemId stays
                                        // set until the next selection overwrites it.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery209123.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(R.string.dialog_yes, listener)
                                        .setNegativeButton(R.string.dialog_no, listener)
                                        .create()
                                        .show();
                            } else {
                                // Uses the same code 2 that onRequestPermissionsResult handles.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            setWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        // createSharePhotoIntent returns null for a blank entry, and then nothing
                        // is started.
                        Intent intent = canShare ? createSharePhotoIntent(index) : null;
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered first, so a wallpaper change is caught for the whole life of
        // the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (categoryId == -1) {
            categoryId = AppConfig.getGalleryId(this);
        }
        setToolbarTitle(R.string.Gallery209123_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Picks about a third of the shorter side, then rounds the column count up so that the
            // columns fill the width. For a 1000x1600 display: itemSize=min(333,533)=333,
            // spanCount=1000/333=3, 3<3.003 gives 4, and itemSize becomes 1000/4=250.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            if (spanCount < ((double) display.getWidth() / itemSize)) {
                spanCount += 1;
            }
            // Recomputed so that spanCount equal cells cover the width; a 1080 width gives 3
            // columns of 360.
            itemSize = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(Gallery209123.this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(Gallery209123.this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(Gallery209123.this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity passes itself as the click listener, so thumbnail taps come back to
            // onItemClick.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid layout, to match the grid of square
                // thumbnails.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads again into the same container that onCreate used.
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with registerReceiver in onCreate; without it the receiver
        // would outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only a grant, seen as the first result, sets the wallpaper for the stored index;
                // a denial or an empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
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
    public void onItemClick(int position) {
        // The detail activity is looked up by name; if the class is missing, the exception is
        // swallowed and the tap does nothing.
        try {
            Class<?> cls = Class
                    .forName("com.mivorio.dev873484.app1003850.Gallery209123_Content");
            Intent intent = new Intent(this, cls);
            // CLEAR_TOP reuses an existing detail instance in the task instead of stacking a new
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position goes under the key "index_position" and can be -1 when
            // the holder had no position.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds one square thumbnail for each entry of the photo_index_files array. Adapter positions
     * also serve as indexes into the photo_files array used by getPhotoPath, so the two arrays
     * must line up entry for entry.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        int photoFilesResId = R.array.Gallery209123_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ImageCache imageCache = null;
        private int itemSize;
        private ItemClickListener clickListener;

        private final LayoutInflater inflater;

        public PhotoAdapter(Context context, int calculatedItemSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            itemSize = calculatedItemSize;
            clickListener = listener;
        }

        @Override
        public int getItemCount() {
            // The item count is the length of the index array, fixed when the adapter is built.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                String fileName = "Gallery209123/gallery_1003850_873484_209123/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, fileName);
                viewHolder.thumbnail.setTag(fileName);
                BitmapDrawable drawable = imageCache.getDrawable(fileName, task);
                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching lets the RecyclerView add the view
            // itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, itemSize, clickListener);
        }

        /**
         * Handles taps and long presses for one thumbnail and forwards both to the activity
         * through its position.
         */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The context menu is hooked up only when at least one of its two actions is
                // available.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout parameters make the thumbnail a size-by-size square; this
                    // assumes the entry layout's thumbnail sits inside a LinearLayout.
                    LinearLayout.LayoutParams thumbnailLayoutParams = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(thumbnailLayoutParams);
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition returns -1 (NO_POSITION) when the holder is no longer
                    // bound; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id, and the group ids (Menu.FIRST and 3) must
                // match the cases in onContextItemSelected.
                int id = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(Menu.FIRST, id, Menu.NONE, R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(3, id, Menu.NONE, R.string.photo_context_menu_share);
            }
        }
    }
}
