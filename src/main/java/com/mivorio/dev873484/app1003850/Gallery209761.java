/*
 * Shows a grid of bundled asset images, opens a detail screen when one is tapped, and offers a
 * long-press menu to set an image as wallpaper or share it. onCreate sizes square columns from the
 * display and gives that width to a PhotoAdapter, whose holders report taps through onItemClick
 * and build the context menu that onContextItemSelected reads back. The wallpaper route checks
 * storage-write permission, keeps the chosen position in pendingItemId for
 * onRequestPermissionsResult, copies the asset into public pictures storage, finds or inserts its
 * MediaStore row and opens a "Set as" chooser, falling back to setting the stream directly.
 * wallpaperSetPending is shared between the direct-set paths and a receiver registered in onCreate
 * and unregistered in onDestroy.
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

public class Gallery209761 extends MivorioActivity implements ItemClickListener {
    /**
     * Static flags are shared by every instance and read by the static nested holder, which uses
     * them to decide whether to attach a context menu and which entries to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads, so a device capability change during the process's life
     * is not seen.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private static ParentChecker parentChecker = new ParentChecker();
    /**
     * -1 means not yet loaded; onCreate only asks AppConfig for the gallery id in that case.
     */
    int configId = -1;
    /**
     * Adapter position remembered before a permission request, so onRequestPermissionsResult can
     * resume the wallpaper action for the same image.
     */
    private int pendingItemId;
    private int selectedIndex = -1;
    /**
     * True only between starting a direct setStream and the first wallpaper-changed broadcast, so
     * the success toast appears only after a set this screen started; failures clear it.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Both are derived in onCreate from the display size; columnWidth becomes the square thumbnail
     * size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout, 0 or any other value a single-column list.
     */
    private int layoutType = 1;

    PhotoAdapter adapter;
    /**
     * Always set to 2 before a request; onRequestPermissionsResult compares against that literal.
     */
    int permissionRequestCode ;

    private Uri copyPhotoToGallery(int id, boolean isWallpaper) {
        Uri photoUri = null;
        String photoPath = getPhotoPath(id);
        if (photoPath != "") {

            photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String filePart = photoUri.getLastPathSegment();
                // The extension keeps its leading dot, so "a.png" gives ".png"; a name without one
                // gives ".jpg".
                String extensionPart = filePart != null && filePart.contains(".") ? filePart.substring(filePart.lastIndexOf(".")) : ".jpg";
                // Only the base name is replaced; uniqueFilePath then adds a number, so repeated
                // wallpaper sets produce wallpaper, wallpaper1, wallpaper2 and so on.
                if (isWallpaper) {
                    if (filePart == null || !filePart.contains(".")) {
                        filePart = "wallpaper";
                        extensionPart = ".jpg";
                    } else {
                        extensionPart = filePart.substring(filePart.lastIndexOf("."));
                        filePart = "wallpaper";
                    }
                } else {
                    // A missing or empty last segment falls back to image.jpg.
                    if (filePart == null || "".equals(filePart)) {
                        filePart = "image";
                        extensionPart = ".jpg";
                    }
                }

                File picturesDir;
                // getExternalStoragePublicDirectory exists from API 8; older builds assemble the
                // same Pictures path from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ronaldo Wallpaper HD");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ronaldo Wallpaper HD");
                }

                // The mkdirs result is not checked; if the folder cannot be made, opening the
                // output stream throws an IOException, which the catch below handles.
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }
                String picturesDirectoryName = picturesDir.getAbsolutePath();
                if (picturesDirectoryName != null) {
                    picturesDirectoryName = uniqueFilePath(picturesDirectoryName, filePart, extensionPart);
                }

                File destinationFile = null;
                if (picturesDirectoryName != null) {
                    // Parsing back to a Uri lets getPath drop the scheme, giving the plain path
                    // for the File while photoUri keeps the full form for the scanner broadcast.
                    photoUri = Uri.parse(picturesDirectoryName);
                    if (photoUri != null) {
                        destinationFile = new File(photoUri.getPath());
                    }
                } else {
                    photoUri = null;
                }

                if (destinationFile != null) {
                    try {
                        // openFd needs an asset stored uncompressed; a compressed asset makes it
                        // throw an IOException, which lands in the catch.
                        copyStream(getResources().getAssets().openFd(photoPath) , destinationFile);
                        // Asks the media scanner to index the new file, which is what later lets
                        // setAsWallpaper find its MediaStore row by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial copy goes, so setAsWallpaper registers nothing, and the user
                        // is told.
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return photoUri;
    }

    private static String uniqueFilePath(String directory, String filePart, String extensionPart) {
        String fileName = filePart + extensionPart;
        File file = new File(directory, fileName);

        int suffix = 0;
        while (file.exists()) {
            ++suffix;
            fileName = filePart + suffix + extensionPart;
            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the descriptor's bytes to dst in 8 KB chunks; any IOException is logged and rethrown,
     * so the caller decides cleanup, and the streams are closed in finally either way.
     */
    private static void copyStream(AssetFileDescriptor srcFd, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(srcFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            final int BUFFER_SIZE = 8192;
            byte[] buffer = new byte[BUFFER_SIZE];
            int read = 0;
            // read returns -1 at end of data; only the first read bytes are written because the
            // last chunk is usually partial.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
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
     * Maps an adapter position to an asset path through a string array; an empty entry gives "",
     * and the position must be a valid index into the array.
     */
    private String getPhotoPath(int id) {
        String[] assetImage = getResources().getStringArray(R.array.Gallery209761_photo_files);
        String path = "";
        // The same position indexes this full-size list and the adapter's thumbnail list, so the
        // two arrays line up by position.
        if(!assetImage[id].equals("")){
            path = "Gallery209761/gallery_1003850_873484_209761/" + assetImage[id];
        }
        return path;
    }

    /**
     * Sets image id as wallpaper by one of three routes: on builds before API 9 without a chooser
     * it streams the asset straight to WallpaperManager; otherwise it copies the asset, gets a
     * MediaStore content Uri and opens a "Set as" chooser; if no app handles that, it uses the
     * helper fallback or the direct stream.
     */
    private void setAsWallpaper(int id) {
        // not supported on restricted devices
        if (!wallpaperEnabled) {
            return;
        }

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.useChooser()) {
            // SDK < 9 without stream support: set the asset as wallpaper directly
            String photoPath = getPhotoPath(id);
            if (photoPath != "") {
                try {
                    // Raised before setStream so a wallpaper-changed broadcast that arrives during
                    // the call is recognised by the receiver.
                    wallpaperSetPending = true;
                    InputStream ins = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(ins);
                    } finally {
                        // Closed in finally so the asset stream is released even when setStream
                        // throws.
                        ins.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        if (!wallpaperEnabled) {
            return;
        }
        String photoPath = getPhotoPath(id);
        if (photoPath != "") {
            // wallpaperEnabled is always true here because of the early return, so the copy is
            // named wallpaper with a number.
            Uri photoUri = copyPhotoToGallery(id, wallpaperEnabled);
            File mediaFile = new File(photoUri.getPath());
            String photoFilePath = mediaFile.getAbsolutePath();

            Uri mediaUri = null;

            // Looks the copy up by its absolute path in the DATA column; if the scanner has
            // already indexed it, its _ID builds the content Uri, so id 57 gives the images URI
            // with /57 appended.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ",
                    new String[]{photoFilePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                int idValue = cursor.getInt(idColumn);
                mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(idValue));
            } else if (mediaFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, photoFilePath);
                mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }

            if (mediaUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // These grants let whichever app the user picks open the MediaStore Uri without
                // holding storage permission itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // The flag goes on the chooser intent, since the earlier flags stay on the wrapped
                // intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no "Set As" handler: use the wallpaper chooser or set the wallpaper directly
                    if (WallpaperHelper.hasFallback()) {
                        // When the helper has a fallback, the direct stream below is skipped
                        // entirely.
                        WallpaperHelper.runFallback(this);
                        return;
                    }
                    // Last resort: the asset is streamed directly, with the same pending flag and
                    // failure toast as the pre-API 9 route.
                    try {
                        wallpaperSetPending = true;
                        InputStream ins = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(ins);
                        } finally {
                            ins.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e1) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    } catch (NullPointerException e1) {
                        // intentionly ignored
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, looked up by name at run time, with the tapped position under
     * "index_position"; CLEAR_TOP reuses an instance already on the back stack and closes those
     * above it. If the class cannot be loaded, intent stays null and the tap does nothing.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent = null;
        try {
            Class contentActivity = Class.forName("com.mivorio.dev873484.app1003850.Gallery209761_Content");
            intent = new Intent(this, contentActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
        } catch (ClassNotFoundException e) {
            // class doesn't exist
        }
        if (intent != null) {
            ActivityLauncher.launch(this, intent);
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery209761_activity_title);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Registers the wallpaper receiver first, so it pairs with the unregister in onDestroy, then
     * builds the thumbnail grid and loads the ad container.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (configId == -1) {
            configId = AppConfig.getGalleryId(this);
        }

        setToolbarTitle(R.string.Gallery209761_activity_title);

        // calculate size of column
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter side. Example on 1920x1080: min(640, 360) = 360
            // and 1920 / 360 = 5 by integer division.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // A remainder adds a column, so cells shrink rather than leave a gap: 1920 / 360.0 =
            // 5.33 > 5 gives 6 columns, and the width becomes 1920 / 6 = 320.
            if (columnCount < (double) display.getWidth() / columnWidth) {
                columnCount++;
            }
            // distribute extra space to the columns
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutType is fixed at 1, so the grid branch is the one used; the list branches
            // still receive columnWidth as thumbnail size.
            switch (layoutType) {
                case 0: {
                    // if you want to use LinearLayoutManager
                    layoutManager = new LinearLayoutManager(this);
                }
                break;
                case 1: {
                    // or GridLayoutManager
                    layoutManager = new GridLayoutManager(this, columnCount);
                }
                break;
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
            }

            recyclerView.setLayoutManager(layoutManager);

            // set adapter for recycler view holding each cell view
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // The ad container view goes to AdLoader here and again from onDelayedAdLoad.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        return result;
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
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; leaving it out would leak the receiver after
        // the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Item id carries the adapter position and group id the action, as set in onCreateContextMenu:
     * Menu.FIRST for wallpaper, 3 for share, and 2 is consumed with no action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // -1 is RecyclerView's no-position value, returned when the holder was not bound as the
        // menu was built; such items go to the superclass.
        if (id == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case Menu.FIRST:
                // Set Wallpaper
                if (wallpaperEnabled) {
                    // The copy writes to public storage, so write permission is checked first; the
                    // position is saved because the result arrives later in
                    // onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingItemId = id;
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // After an earlier refusal a Yes/No explanation is shown; Yes requests the
                        // permission, No leaves pendingItemId set but starts nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation why permission is needed
                            String explanation = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // request permission
                                            ActivityCompat.requestPermissions(Gallery209761.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(explanation)
                                    .setPositiveButton(R.string.dialog_yes, clickListener)
                                    .setNegativeButton(R.string.dialog_no, clickListener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    } else {
                        // Already granted: the wallpaper is set at once without a request round
                        // trip.
                        setAsWallpaper(id);
                    }
                }
                return true;
            case 2:
                return true;
            case 3:
                // Share
                if (shareEnabled) {
                    // A null intent means the asset entry is empty, and nothing is started.
                    Intent sendIntent = createShareIntent(id);
                    if (sendIntent != null) {
                        startActivity(sendIntent);
                    }
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Builds an ACTION_SEND chooser whose stream is a content Uri made of the app's asset provider
     * authority plus the asset path; the type is image/jpeg whatever the file's extension. Returns
     * null when sharing is off or the entry is empty.
     */
    private Intent createShareIntent(int id) {
        Intent intent = null;
        if (shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String photoPath = getPhotoPath(id);
            if (photoPath != "") {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/" + photoPath));
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            } else {
                intent = null;
            }
        }
        return intent;
    }

    /**
     * Binds one square cell per name in the thumbnail array; as a static class it takes a Context
     * rather than holding the activity, and gets its click listener and cell size from the
     * constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int arrayResId = R.array.Gallery209761_photo_index_files;
        String[] photoFiles;
        private final LayoutInflater inflater;
        private ImageCache thumbnailCache = null;
        Resources resources;

        private int thumbnailSize;
        private ItemClickListener clickListener;

        /**
         * Forwards taps to the listener with the current adapter position and builds the
         * long-press menu; the menu listener is attached only when at least one action is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public ThumbnailHolder(View view, int imageViewWidth, ItemClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Width and height are both imageViewWidth, which keeps every thumbnail
                    // square.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(imageViewWidth, imageViewWidth));
                }
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            /**
             * Each entry's item id is the adapter position and its group id the action, which is
             * how onContextItemSelected knows both the image and what to do.
             */
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int id = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(Menu.FIRST, id, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, id, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            thumbnailCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        /**
         * The view's tag records which asset path it is waiting for; the cache gets that path and
         * a load task, and on a non-null return the drawable is shown at once and the tag cleared.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
                String thumbFile = "Gallery209761/gallery_1003850_873484_209761/" + photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, thumbFile);
                thumbnailHolder.thumbnail.setTag(thumbFile);
                BitmapDrawable cachedImage = thumbnailCache.getDrawable(thumbFile, loadTask);
                if (cachedImage != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbnailSize, clickListener);
        }

        @Override
        public final int getItemCount() {
            // One cell per thumbnail entry, so this array's length sets how many positions the
            // activity can receive.
            return photoFiles.length;
        }


    }

    /**
     * An inner class, so it reads and clears the activity's pending flag; wallpaper changes made
     * while no set is pending show no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
            super();
        }

        /**
         * @inheritDoc
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Code 2 matches permissionRequestCode; when granted, the saved position is resumed. A denial
     * or an empty result (cancelled request) does nothing, and other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2)  // Set pending as wallpaper
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                setAsWallpaper(pendingItemId);
            }
        } else // permission wasn't for us
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
