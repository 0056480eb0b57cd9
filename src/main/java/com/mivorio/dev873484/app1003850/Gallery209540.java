/*
 * Shows a grid of thumbnails for photos bundled as assets, and lets the user open one in a detail
 * screen, set it as wallpaper or share it. onCreate sizes the thumbnails from the display and
 * fills a RecyclerView through PhotoIndexAdapter. It also registers a wallpaper-changed receiver,
 * which onDestroy unregisters. A long press builds a context menu whose item id is the grid
 * position and whose group id picks the action. The wallpaper action checks storage permission
 * first and keeps the position in pendingPosition so a granted request can resume it. The
 * wallpaperPending flag ties a direct WallpaperManager write to the receiver's success toast.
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

public class Gallery209540 extends MivorioActivity implements ItemClickListener {

    /**
     * Shared by every instance; only isParentReachable uses it.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    PhotoIndexAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means the colour has not been read yet; onCreate then loads it from AppConfig.
     */
    int windowColor = -1;
    private int pendingIndex = -1;
    /**
     * Set to true just before the wallpaper is written directly and cleared on failure or after
     * WallpaperReceiver shows its toast, so only wallpaper changes started here produce the
     * success message.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * thumbnailSize and columnCount are computed in onCreate from the display size; layoutMode 1
     * gives a grid with spacing, 0 or any other value a vertical list.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = 1;

    /**
     * Grid position of the photo waiting for the storage permission, read again by
     * onRequestPermissionsResult.
     */
    private int pendingPosition;


    /**
     * Static, so the nested view holder can read both flags when deciding whether to offer a
     * context menu.
     */
    private static boolean shareEnabled = true;

    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * Set to 2 before the rationale dialog runs, so the dialog's request uses the same code that
     * onRequestPermissionsResult handles.
     */
    int permissionRequestCode;


    /**
     * Request code 2 is the storage permission asked for by the wallpaper menu action. A grant
     * resumes setWallpaper with the stored position, a denial or empty result does nothing, and
     * other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch(requestCode) {
            case 2:
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private Uri copyPhotoToStorage(int index, boolean isWallpaper) {
        Uri resultUri = null;

        String assetPath = getPhotoPath(index);

        if (assetPath != "") {
            resultUri = Uri.parse(assetPath);
            if (resultUri != null) {
                String fileName = resultUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "photo_1.jpg" gives ".jpg"; a name that is
                // missing or has no dot gives ".jpg".
                String extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";

                // For example, asset "photo_1.jpg" copied as wallpaper becomes "wallpaper" with
                // ".jpg". A name without a dot also gets ".jpg".
                if (isWallpaper) {
                    if (fileName != null && fileName.contains(".")) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
                    } else {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File destFile = null;

                File directory = null;
                // On Froyo and later the platform's public Pictures directory is used. Older
                // builds assemble the same folder path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ronaldo Wallpaper HD");
                }
                else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ronaldo Wallpaper HD");
                }

                // Creates the folder and any missing parents before a destination name is chosen
                // inside it.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String destFolderPath = directory.getAbsolutePath();
                String destPath = null;

                if (destFolderPath != null) {
                    destPath = buildUniqueFileUri(destFolderPath, fileName, extension);
                }

                if (destPath != null) {
                    resultUri = Uri.parse(destPath);
                    if (resultUri != null) {
                        destFile = new File(resultUri.getPath());
                    }
                }
                else {
                    resultUri = null;
                }
                if (destFile != null) {
                    try {
                        // openFd works only for assets that are stored uncompressed in the
                        // package. A compressed asset throws IOException here, which is logged and
                        // shown, the partial copy is removed, and the URI is still returned.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAsset(afd, destFile);

                        // Asks the media scanner to index the new file. The scan may not be
                        // finished when setWallpaper queries the MediaStore, and that method
                        // inserts a row itself when none is found.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
                        sendBroadcast(intent);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return resultUri;
    }


    private static String buildUniqueFileUri(String directoryUri, String fileName, String extension) {
        String destination;
        File fh;

        int n = 0;
        destination = fileName + extension;
        fh = new File(directoryUri, destination);
        while (fh.exists()) {
            n++;
            destination = fileName + n + extension;
            fh = new File(directoryUri, destination);
        }
        destination = directoryUri + File.separator + destination;

        return "file://" + destination;

    }


    /**
     * Streams the asset in 8192-byte chunks until read returns -1. Errors are printed and
     * rethrown, and the caller then deletes the partial file. Both streams are closed in the
     * finally block whether or not the copy succeeded.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dstFile) throws IOException {


        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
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
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * Reads the photo name at the given index and prefixes the asset folder. An empty entry gives
     * an empty result, and an index outside the array throws. Grid positions are used as indices
     * here, while thumbnails come from a different array, so both arrays must list the photos in
     * the same order.
     */
    private String getPhotoPath(int index) {
        String result = "";
        String[] photoFiles;

        photoFiles = getResources().getStringArray(R.array.Gallery209540_photo_files);
        if (!photoFiles[index].equals("")) {
            result = "Gallery209540/gallery_1003850_873484_209540/" + photoFiles[index];
        }
        return result;
    }


    /**
     * Does nothing when wallpaper support is off. On Gingerbread and later, or when
     * WallpaperHelper asks for a chooser, it copies the photo to storage and offers it to other
     * apps through an "attach data" chooser. Otherwise it writes the asset stream straight to the
     * WallpaperManager.
     */
    private void setWallpaper(int index) {
        if (! wallpaperEnabled) {return;}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
            if (wallpaperEnabled) {
                String assetPath = getPhotoPath(index);
                if (assetPath != "") {
                    Uri imageUri = copyPhotoToStorage(index, true);
                    File imageFile = new File(imageUri.getPath());
                    String imagePath = imageFile.getAbsolutePath();

                    // Looks up the MediaStore row whose DATA column equals the copy's absolute
                    // path, so a content URI built from its _ID can be handed to other apps.
                    String[] projection = new String[] { MediaStore.Images.Media._ID };
                    // Match on the file path
                    String selection = MediaStore.Images.Media.DATA + " = ?";
                    String[] selectionArgs = new String[] { imagePath };
                    Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                    imageUri = null;
                    if (query != null && query.moveToFirst()) {
                        int id = query.getInt(query.getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                    }
                    else if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imagePath);

                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }

                    if (query != null) {
                        query.close();
                    }

                    if (imageUri != null) {
                        // ACTION_ATTACH_DATA with an image type lets the user pick which app uses
                        // the picture. The grant flags give that app access to the content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(this);
                            }
                            else {
                                try {
                                    if (assetPath != "") {
                                        // Raised before setStream, because the
                                        // ACTION_WALLPAPER_CHANGED broadcast that follows is what
                                        // shows the success toast.
                                        wallpaperPending = true;
                                        InputStream bitmapStream = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(bitmapStream);
                                        } finally {
                                            bitmapStream.close();
                                        }

                                        getActivityTitleForAnalytics();
                                    }
                                }
                                catch (IOException e1) {
                                    // Cleared on failure so that a later, unrelated wallpaper
                                    // change does not show a success message.
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException e1) {


                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            // Older path: no copy to storage and no MediaStore lookup; the bundled asset is
            // streamed directly to the WallpaperManager.
            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
                try {
                    wallpaperPending = true;
                    InputStream bitmapStream = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(bitmapStream);
                    } finally {
                        bitmapStream.close();
                    }

                    getActivityTitleForAnalytics();
                }
                catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Opens the detail screen, passing the grid position as "index_position". CLEAR_TOP closes any
     * activities above an existing instance of that screen in the task. If the class cannot be
     * found, the click is silently ignored.
     */
    @Override
    public final void onItemClick(int index) {
        Intent activityIntent;
        try {
            activityIntent = new Intent(this, Class.forName("com.mivorio.dev873484.app1003850.Gallery209540_Content"));
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityIntent.putExtra("index_position", index);
            ActivityLauncher.launch(this, activityIntent);
        } catch (ClassNotFoundException e) {}
    }


    /**
     * Binds one grid cell per entry of the photo index array. It inflates index_grid_entry and
     * takes thumbnails from the shared ImageCache.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {


        /**
         * Sends clicks to the listener with the adapter position. It registers for a context menu
         * only when wallpaper or share is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces a square thumbnail of the computed size. The params type requires the
                    // thumbnail's parent to be a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

                // The position becomes each item's id, and the group marks the action: Menu.FIRST
                // (1) for wallpaper and 3 for share. For example, long-pressing position 5 adds a
                // wallpaper item with group 1 and id 5, which onContextItemSelected decodes.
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

        private final LayoutInflater inflater;

        private int thumbnailSize;
        private ImageCache imageCache = null;

        Resources resources;

        String[] photoFiles;
        int photoIndexArrayId = R.array.Gallery209540_photo_index_files;
        private ItemClickListener clickListener;

        public PhotoIndexAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            photoFiles = resources.getStringArray(this.photoIndexArrayId);

            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;

            if (holder != null && holder.thumbnail != null) {
                // Thumbnails come from the index array, not the full-size array that getPhotoPath
                // reads.
                String assetName = "Gallery209540/gallery_1003850_873484_209540/" + photoFiles[position];

                // The view is tagged with the asset name and a load task is handed to the cache.
                // When the cache returns a drawable at once, it is shown and the tag is cleared;
                // otherwise the tag stays with the task.
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetName);
                holder.thumbnail.setTag(assetName);
                BitmapDrawable drawable = imageCache.getDrawable(assetName, task);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }
    }


    /**
     * The item id carries the grid position, and the group id chooses the action, as set up by
     * PhotoViewHolder.onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            // -1 is RecyclerView.NO_POSITION, which a holder reports while its position is
            // unknown. Such items go straight to the superclass.
            case -1:
                return super.onContextItemSelected(item);
        }

        int groupId = item.getGroupId();
        switch (groupId) {
            // Wallpaper action: without storage permission, it shows a rationale dialog when the
            // platform suggests one, otherwise it requests the permission directly. If permission
            // is already held, it sets the wallpaper at once.
            case Menu.FIRST:
                // Set wallpaper
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    pendingPosition = itemId;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);

                            final DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        // Only the positive button requests the permission;
                                        // choosing No leaves the wallpaper unset.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery209540.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(R.string.dialog_yes, click)
                                    .setNegativeButton(R.string.dialog_no, click)
                                    .create()
                                    .show();
                        }
                        else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    }
                    else {
                        setWallpaper(pendingPosition);
                    }
                }
                return true;
            // Group 2 is consumed with no action.
            case 2:
                return true;
            case 3:
                // Share photo
                if (shareEnabled) {
                    Intent sendIntent = null;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String assetPath = getPhotoPath(itemId);
                        if (assetPath != "") {
                            // Shares through a content URI made of the FileAssetProvider authority
                            // followed by the asset path, so the receiving app reads the bundled
                            // file through that provider. The type is fixed to JPEG.
                            String providerUri = "content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/" + assetPath;
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(providerUri));
                            sendIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            sendIntent = null;
                        }
                    }
                    if (sendIntent != null) {
                        startActivity(sendIntent);

                        return true;
                    }
                }
                // A share with no asset path is still reported as handled.
                return true;
        }
        return super.onContextItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }


    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, filter);

        if (windowColor == -1) {
            windowColor = AppConfig.getWindowColor(this);
        }

        setToolbarTitle(R.string.Gallery209540_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Example on a 1080×1000 display: min(360, 333) gives 333, and 1080/333 is 3. Because
            // 3 is less than 3.24, the count becomes 4 and the final size 1080/4 = 270. On
            // 1080×1920: 360, 3 columns, size 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / (double) thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Item changes do not change the RecyclerView's own size, so it can skip relayout of
            // itself.
            recyclerView.setHasFixedSize(true);

            switch(layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoIndexAdapter(this, thumbnailSize, this);

            if (layoutMode == 1) {
                // Spacing of 4.0 between cells is added only in grid mode.
                GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(adapter);
        }
        // Loads an ad into the content layout; onDelayedAdLoad loads it again into the same
        // layout.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after the superclass teardown and matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery209540_activity_title);
    }


    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }


    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    /**
     * Shows the success toast only while wallpaperPending is set, so any wallpaper change during
     * that window counts as success. It then clears the flag so the toast appears once.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


    @Override
    public String[] getParentClassNamesArray() {
        // Class names of the possible parent activities, read from resources on each call.
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    protected boolean isParentReachable() {
        // Uses the shared static checker with the fixed key "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }
}
