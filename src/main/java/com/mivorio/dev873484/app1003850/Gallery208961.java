/*
 * Shows a grid of bundled photo thumbnails and lets the user open one, share it, or set it as
 * wallpaper from a long-press menu. The context menu stores the photo position as the item id and
 * the action as the group id, and onContextItemSelected reads both back. Setting a wallpaper first
 * needs storage write permission, asked for either here or through RationaleClickListener.
 * selectedItemId carries the chosen photo across that request until onRequestPermissionsResult
 * resumes it. The wallpaper path either writes the asset stream straight into WallpaperManager or
 * copies it to public storage, registers it in the media store and offers an attach-data chooser.
 * wallpaperPending is shared with the broadcast receiver, which shows a success toast when the
 * system reports the change.
 */
package com.mivorio.dev873484.app1003850;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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

public class Gallery208961 extends MivorioActivity implements ItemClickListener {

    /**
     * Static, like wallpaperEnabled, so the static nested ThumbnailHolder can read it when
     * deciding whether to offer a context menu and which entries to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads. When it is false, the wallpaper menu entry is never
     * added and setWallpaper does nothing.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private static MivorioActivity.ParentChecker navHelper = new MivorioActivity.ParentChecker();
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    Gallery208961.PhotoAdapter adapter;
    int accentColor = -1;
    /**
     * Set to 2 before any permission prompt, so the rationale dialog's request uses the same code
     * that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    private int savedIndex = -1;
    /**
     * True only while a direct WallpaperManager write is in flight. The receiver clears it after
     * one toast, so wallpaper changes made through the chooser or by other apps show no toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * The photo position remembered while the asynchronous permission request is answered.
     */
    private int selectedItemId;
    /**
     * Both this and spanCount are computed from the display size in onCreate.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing; 0 and every other value give a plain vertical list.
     */
    private int layoutType = 1;
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private Uri createWallpaperUri(final int photoIndex, final boolean asWallpaper) {
        String assetPath = getPhotoPath(photoIndex);
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String name = "image";
                String filename =  assetUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "beach.png" gives ".png"; a name without one
                // gives ".jpg".
                String extension = filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
                // Every wallpaper copy shares the base name "wallpaper", so repeated saves become
                // wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on.
                if (asWallpaper) {
                    name = "wallpaper";
                    if (filename != null && filename.contains(".")) {
                        extension = filename.substring(filename.lastIndexOf("."));
                    }
                    else {
                        extension = ".jpg";
                    }
                    filename = name;
                }
                else {
                    if (filename != null && !"".equals(filename)) {
                        name = filename;
                    }
                    else {
                        name = "image";
                        extension = ".jpg";
                    }
                    filename = name;
                }
                // Create the path for the new wallpaper file
                File destDir;
                // getExternalStoragePublicDirectory exists from FROYO on; older releases build the
                // same Pictures path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ronaldo Wallpaper HD");

                }
                else {
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ronaldo Wallpaper HD");

                }
                // The result of mkdirs is ignored, as the suppression above notes. If the folder
                // cannot be made, FileOutputStream throws an IOException, which the catch below
                // handles.
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }

                String destPath = destDir.getAbsolutePath();
                Uri destUri = null;
                if (destPath != null) {
                    destPath = uniqueFileUri(destPath, filename, extension);
                }
                if (destPath != null) {
                    destUri = Uri.parse(destPath);
                }
                File dest = null;
                if (destUri != null) {
                    dest = new File(destUri.getPath());
                }
                if (dest != null) {
                    try {
                        AssetManager am = this.getResources().getAssets();
                        // openFd throws an IOException for assets stored compressed in the
                        // package, so such photos end up in the catch below.
                        AssetFileDescriptor afd = am.openFd(assetPath);
                        copyAsset(afd, dest);
                        // Scanning runs asynchronously. setWallpaper therefore cannot count on the
                        // media-store row existing yet and inserts one itself if its lookup finds
                        // nothing.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(destUri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial copy goes, so setWallpaper registers nothing, and the user
                        // is told.
                        dest.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return destUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String directoryPath, String baseName, String ext) {
        String filename = baseName + ext;
        File dest = new File(directoryPath, filename);
        int counter = 0;
        while (dest.exists()) {
            counter++;
            filename = baseName + counter + ext;
            dest = new File(directoryPath, filename);
        }
        return "file://" + directoryPath + File.separator + filename;
    }

    /**
     * Streams the asset into dest through buffered streams in 8 KB chunks. Both streams are closed
     * in the finally block, input first. Any IOException, from reading, writing or closing, is
     * logged and rethrown, so the caller always learns of a failed copy.
     */
    private static void copyAsset(final AssetFileDescriptor afd, final File dest) throws IOException {
        try {
            byte[] buff = new byte[8192];
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new BufferedInputStream(afd.createInputStream());
                out = new BufferedOutputStream(new FileOutputStream(dest));
                int len;
                // read returns -1 at end of stream; writing only len bytes keeps stale data in the
                // buffer out of the last partial chunk.
                while ((len = in.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
            }
            finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Maps a position in the photo_files array to an asset path under the gallery folder. The grid
     * draws its thumbnails from photo_index_files instead, so the two arrays must stay aligned
     * index for index. A position outside the array throws ArrayIndexOutOfBoundsException. A blank
     * entry leaves the path at its initial value, which callers check before using it.
     */
    private String getPhotoPath(final int photoIndex) {
        String[] files = this.getResources().getStringArray(R.array.Gallery208961_photo_files);
        String assetPath = "";
        if (!files[photoIndex].equals(""))
            assetPath = "Gallery208961/gallery_1003850_873484_208961/" + files[photoIndex];
        return assetPath;
    }

    /**
     * Chooses between two strategies. Below GINGERBREAD, unless WallpaperHelper asks for a
     * chooser, the asset stream goes straight to WallpaperManager. Otherwise the photo is copied
     * out and given a MediaStore content Uri, and an ACTION_ATTACH_DATA chooser lets another app
     * apply it. Nothing happens while wallpaperEnabled is false.
     */
    @SuppressWarnings("deprecation")
    private void setWallpaper(final int photoIndex) {
        String assetPath;
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                assetPath = getPhotoPath(photoIndex);
                if (assetPath != "") {
                    try {
                        // Raised before setStream so the WALLPAPER_CHANGED broadcast it causes
                        // finds the flag and shows the success toast. The catch lowers it again,
                        // so a failed attempt does not toast on a later, unrelated change.
                        wallpaperPending = true;
                        AssetManager am = this.getResources().getAssets();
                        InputStream stream = am.open(assetPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(stream);
                        } finally {
                            // Closing in finally releases the asset stream even when setStream
                            // throws.
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                assetPath = getPhotoPath(photoIndex);
                if (assetPath != "") {
                    // wallpaperEnabled is true on this branch, so the copy is always named
                    // "wallpaper".
                    Uri wallpaperUri = createWallpaperUri(photoIndex, wallpaperEnabled);
                    File dest = new File(wallpaperUri.getPath());
                    String wallpaperPath = dest.getAbsolutePath();
                    // Create a content uri for our wallpaper
                    Uri content = null;
                    // Looks for an existing media-store row whose DATA column equals the copy's
                    // absolute path, so a photo that was already registered reuses its id instead
                    // of getting a second row.
                    Cursor cursor =
                            this.getContentResolver().query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                                            MediaStore.Images.ImageColumns._ID
                                    }, MediaStore.Images.ImageColumns.DATA + "=? ",
                                    new String[]{wallpaperPath}, null
                            );
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        content = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (dest.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, wallpaperPath);
                        content = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (content != null) {
                        // Let the user choose an app to set the image with
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(content, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets whichever app handles the chooser read the content Uri without
                        // holding storage permission of its own.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent pickerIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // Needed if startActivity is ever reached from a context without a task;
                        // here it also puts the chooser in its own task.
                        pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            // With no app able to handle the chooser, WallpaperHelper's fallback
                            // runs if it has one. Otherwise the same direct WallpaperManager write
                            // used on older releases is tried.
                            startActivity(pickerIntent);
                        } catch (ActivityNotFoundException e) {
                            // Pickers might not be available...
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(this);
                            } else {
                                // Fall back to setting the wallpaper directly
                                try {
                                    if (assetPath != "") {
                                        try {
                                            wallpaperPending = true;
                                            AssetManager am = this.getResources().getAssets();
                                            InputStream stream = am.open(assetPath);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            try {
                                                wm.setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e3) {
                                    // Ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, found by class name, with the tapped grid position as
     * "index_position". CLEAR_TOP brings an existing instance forward instead of stacking a new
     * one. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(final int itemIndex) {
        Intent intent = null;
        try {
            Class destinationClass = Class.forName("com.mivorio.dev873484.app1003850.Gallery208961_Content");
            intent = new Intent(this, destinationClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", itemIndex);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery208961_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Parent reachability is decided by the shared static helper with the "material" key, the same
     * for every instance.
     */
    @Override
    protected boolean isParentReachable() {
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

    /**
     * The item id carries the photo position, and the group id picks the action: Menu.FIRST for
     * wallpaper, 3 for share, 2 for nothing. For wallpaper, the photo is set at once when storage
     * write permission is already granted. Otherwise a rationale dialog or a direct request is
     * shown, and onRequestPermissionsResult finishes the job through selectedItemId.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int position = item.getItemId();
        // getAdapterPosition gives -1 for a holder that is not bound to data, so such menu items
        // go to the superclass instead of being treated as a photo.
        if (position != -1) {
            switch (item.getGroupId()) {
                case Menu.FIRST:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        selectedItemId = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String rationaleMessage = getString(R.string.file_save_permission_request);
                                RationaleClickListener rationaleClickListener = new RationaleClickListener(this);

                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationaleMessage).setPositiveButton(R.string.dialog_yes, rationaleClickListener).
                                        setNegativeButton(R.string.dialog_no, rationaleClickListener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, 2);
                            }
                        } else {
                            setWallpaper(selectedItemId);
                        }
                        // Returns true even while the permission prompt is still open, so the menu
                        // selection counts as handled.
                        return true;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareChooser = null;
                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetPath = getPhotoPath(position);
                            if (assetPath != "") {
                                // The stream points at the app's asset content provider with the
                                // asset path appended, so the receiving app reads the photo
                                // straight from the package without a copy on storage.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/" + assetPath));
                                shareChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
        // Every recognised group ends here as handled, including wallpaper or share while that
        // action is disabled.
        return true;
    }

    /**
     * The wallpaper receiver registered here lives exactly as long as the activity and is
     * unregistered in onDestroy.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        if (this.accentColor == -1) {
            this.accentColor = AppConfig.getAccentColor(this);
        }

        setToolbarTitle(R.string.Gallery208961_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Sizes the grid from a third of the shorter screen side, rounds the column count up,
            // then widens each cell so the columns fill the width exactly. Portrait 1080x1920:
            // min(360, 640) is 360, 1080/360 is exactly 3 columns, and cells stay 360. Landscape
            // 1920x1080: cells start at 360, 1920/360 truncates to 5 but 5.33 is more, so there
            // are 6 columns and cells of 1920/6 = 320.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / itemSize;
            if (spanCount < ((double) display.getWidth() / itemSize))
                spanCount++;

            itemSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, itemSize, this);
            // The spacing decoration is added only in grid mode; list mode has no gaps.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // onDelayedAdLoad loads into this same container again later.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; leaving it out would leak the receiver along
        // with the activity.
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

    /**
     * Code 2 covers both the direct request and the one made from the rationale dialog. An empty
     * results array or a denial simply leaves the wallpaper unset, with no message.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedItemId);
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
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * An inner class so it can read and clear the activity's wallpaperPending. It reacts to a
     * wallpaper change only while a direct set started here is pending.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Feeds the grid from the photo_index_files array, one square cell of itemWidth per entry, and
     * pulls thumbnails through the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int indexFilesRes = R.array.Gallery208961_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ImageCache imageCache = null;
        private int itemWidth;
        private ItemClickListener clickListener;
        private final LayoutInflater inflater;

        public PhotoAdapter(final Context context, final int width, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(indexFilesRes);
            itemWidth = width;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder newHolder, final int position) {
            ThumbnailHolder holder = (ThumbnailHolder) newHolder;
            if (holder != null && holder.thumbnail != null) {
                // The view is tagged with its current path before the cache is asked, so a
                // recycled holder always carries the latest path. The tag is cleared only when a
                // drawable comes back at once; otherwise it stays in place beside the loader
                // handed to the cache.
                String assetPath = "Gallery208961/gallery_1003850_873484_208961/" + photoFiles[position];
                ImageLoadTask imageLoader = new ImageLoadTask(holder.thumbnail, assetPath);
                holder.thumbnail.setTag(assetPath);
                final BitmapDrawable drawable = imageCache.getDrawable(assetPath, imageLoader);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, itemWidth, clickListener);
        }

        /**
         * Makes each thumbnail square at the width given by the activity. Taps go to the
         * activity's onItemClick, and a context menu is attached only when at least one of
         * wallpaper or share is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener itemListener;

            public ThumbnailHolder(View itemView, int width, ItemClickListener listener) {
                super(itemView);
                itemListener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, width);
                    thumbnail.setLayoutParams(parms);
                }

            }

            @Override
            public final void onClick(View view) {
                // Get the position of the item that was clicked.
                if (itemListener != null) {
                    int position = getAdapterPosition();
                    itemListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as each item id, and the groups Menu.FIRST and 3
                // are the values onContextItemSelected switches on, so the two methods must change
                // together.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
