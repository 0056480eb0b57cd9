/*
 * Shows the packaged gallery photos as a grid of square thumbnails and lets the user open one,
 * share it, or set it as wallpaper from a long-press menu. onCreate sizes the grid from the
 * display and hands the column width to PhotoAdapter, whose holders report taps through
 * onItemClick and build a context menu whose item id is the photo position. onContextItemSelected
 * sends a wallpaper choice through the storage permission check, keeping the position in
 * pendingPosition until onRequestPermissionsResult can call setWallpaper. setWallpaper copies the
 * asset to public storage with prepareImageUri, registers it with MediaStore and offers it to
 * other apps, falling back to WallpaperManager. wallpaperPending and WallpaperReceiver together
 * turn the system's wallpaper-changed broadcast into a success message.
 */
package com.mivorio.dev873484.app1003850;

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

public class Gallery209762 extends MivorioActivity implements ItemClickListener {
    /**
     * Registered in onCreate and unregistered in onDestroy; as a final field, the same object
     * reaches both calls, which unregisterReceiver needs.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    PhotoAdapter adapter;
    /**
     * Evaluated once when the class loads and shared by every instance and by ThumbnailHolder,
     * which reads it to decide whether to offer a context menu at all.
     */
    private static boolean allowWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Nothing in this class assigns it again; holders and onContextItemSelected both read it, so
     * turning it off removes the share entry and its handling together.
     */
    private static boolean allowShare = true;
    /**
     * Selects the layout manager in onCreate: 0 gives a vertical list, 1 a grid with spacing, any
     * other value a list without spacing.
     */
    private int layoutType = 1;

    // thumbnail size and grid columns, computed from the display
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * Photo position held between the permission request and its result, since
     * onRequestPermissionsResult receives no position of its own.
     */
    private int pendingPosition;
    /**
     * Set to 2 before a request; onRequestPermissionsResult acts only on code 2, so the two values
     * must stay equal.
     */
    int permissionRequestCode;

    /**
     * -1 marks an unassigned id, so onCreate fetches one from AppConfig only when this instance
     * has none yet.
     */
    int sessionId = -1;
    private int unusedIndex = -1;

    // true while a directly set wallpaper is pending, cleared when the change broadcast is received
    private boolean wallpaperPending = false;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Static, so one checker serves every instance; isParentReachable is its only user here.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private Uri prepareImageUri(int position, boolean isWallpaper) {
        Uri dest = null;
        Uri src;

        String imagePath = getPhotoPath(position);
        if (imagePath != "") {
            src = Uri.parse(imagePath);
            if (src != null) {
                File f = null;
                String filename;
                String type;
                String base;

                filename = src.getLastPathSegment();
                // The extension keeps its dot, e.g. "beach.png" gives ".png"; a name that is missing
                // or has no dot gives ".jpg".
                type = filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
                base = filename;

                // With isWallpaper the copy is always named "wallpaper" plus the source extension.
                // Repeated saves become wallpaper1, wallpaper2 and so on, and none of them
                // overwrite an earlier copy.
                if (isWallpaper) {
                    if ((filename != null) && (filename.contains("."))) {
                        base = "wallpaper";
                        type = filename.substring(filename.lastIndexOf("."));
                    } else {
                        base = "wallpaper";
                        type = ".jpg";
                    }
                } else {
                    if ((filename == null) || ("".equals(filename))) {
                        base = "image";
                        type = ".jpg";
                    }
                }

                // get the destination folder
                File parentFolder;

                // On API 8 and later the public Pictures directory comes from the platform; older
                // releases build the same layout by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    parentFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Ronaldo Wallpaper HD");
                } else {
                    parentFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Ronaldo Wallpaper HD");
                }

                // mkdirs failure is not checked. The later copy then fails with an IOException,
                // which is logged and shown, and the partial copy removed.
                if (!parentFolder.exists()) {
                    parentFolder.mkdirs();
                }

                String path = parentFolder.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileUrl(path, base, type);
                    dest = Uri.parse(path);
                    if (dest != null) {
                        f = new File(dest.getPath());
                    }
                }

                if (f != null) {
                    // copy it to the new location
                    Resources r = getResources();

                    try {
                        // openFd works only for assets stored uncompressed; for a compressed one
                        // it throws an IOException, which lands in the catch below like any other
                        // copy failure.
                        copyAsset(r.getAssets().openFd(imagePath), f);
                        // The scan broadcast is sent only after copyAsset returns, so the scanner
                        // is pointed at a complete file.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial copy goes, so setWallpaper registers nothing, and the user
                        // is told.
                        f.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return dest;
    }

    private static String uniqueFileUrl(String parentFolder, String basePart, String typePart) {
        File f;
        String filename;
        int nonce = 0;

        filename = basePart + typePart;
        f = new File(parentFolder, filename);

        while (f.exists()) {
            filename = basePart + (++nonce) + typePart;
            f = new File(parentFolder, filename);
        }

        return "file://" + parentFolder + File.separator + filename;
    }

    /**
     * Streams the asset into dest in 8 KB chunks through buffered streams. Any read, write or
     * close failure is logged and then rethrown, so prepareImageUri still sees it and can remove
     * the partial file.
     */
    private static void copyAsset(AssetFileDescriptor src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its last bytes, so a write failure can surface
            // here rather than in the loop; it is rethrown the same way.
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
     * Maps a grid position to the asset path used for copying, sharing and direct wallpaper,
     * relative to the asset root under the gallery folder and its fixed subfolder. An empty entry
     * in the photo_files array yields an empty string, which every caller treats as no photo.
     */
    private String getPhotoPath(int position) {

        String imagePath = "";
        Resources res = getResources();
        String[] files = res.getStringArray(R.array.Gallery209762_photo_files);
        String name = files[position];
        if (!name.equals("")) {
            imagePath = "Gallery209762/" + "gallery_1003850_873484_209762" + "/" + name;
        }

        return imagePath;
    }

    /**
     * Does nothing unless allowWallpaper is set. From Gingerbread on, or when WallpaperHelper asks
     * for a chooser, the photo is copied out, given a MediaStore content URI and offered through
     * an ATTACH_DATA chooser; if no app can take it, WallpaperHelper's fallback runs, otherwise
     * the asset is streamed straight into WallpaperManager. On older releases without the chooser
     * only the direct path runs.
     */
    private void setWallpaper(int position) {
        if (allowWallpaper) {
            String imagePath = "";
            Uri imageUri = null;

            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.useChooser())) {
                if (allowWallpaper) {
                    imagePath = getPhotoPath(position);
                    if (imagePath != "") {
                        Uri dest;
                        File result;

                        // allowWallpaper is true on this path, so the copy gets the wallpaper
                        // name.
                        imageUri = prepareImageUri(position, allowWallpaper); // copies the asset to external storage
                        result = new File(imageUri.getPath());

                        String filePath = result.getAbsolutePath();
                        // Looks for a MediaStore row whose DATA column equals the copied file's
                        // path, so a file the scanner has already indexed is reused rather than
                        // inserted a second time.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            dest = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (result.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            dest = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            dest = null;
                        }

                        if (cursor != null) {
                            cursor.close();
                        }

                        if (dest != null) {
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(dest, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            // The app picked from the chooser needs access to the content URI; the
                            // grant flags carry that access with the intent.
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            wallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(wallpaperIntent);
                            } catch (ActivityNotFoundException e) {
                                // Reached only when no app handles the chooser: WallpaperHelper's
                                // own fallback wins if it has one, otherwise the asset is applied
                                // directly below.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.runFallback(this);
                                } else {
                                    try {
                                        // use internal wallpaper
                                        if (imagePath != "") {
                                            try {
                                                // set the wallpaper directly
                                                wallpaperPending = true;
                                                InputStream imageStream = getResources().getAssets().open(imagePath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(imageStream);
                                                } finally {
                                                    // The asset stream is closed in finally whether
                                                    // setStream succeeds or throws.
                                                    imageStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // use internal wallpaper
                imagePath = getPhotoPath(position);
                if (imagePath != "") {
                    try {
                        // set the wallpaper directly
                        wallpaperPending = true;
                        // wallpaperPending was raised before setStream so the change broadcast
                        // that follows is recognised as this activity's; on IOException it is
                        // lowered again so a later change from elsewhere shows no success message.
                        InputStream imageStream = getResources().getAssets().open(imagePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e1) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Shows the success toast only for a change this activity started through setStream, then
     * clears the flag so the toast appears once per change. The chooser path never raises
     * wallpaperPending, so changes made there are not announced.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final void onItemClick(int adapterPosition) {
        Intent intent = null;

        Class myClass = null;

        // the content activity is looked up by name
        try {
            myClass = Class.forName("com.mivorio.dev873484.app1003850.Gallery209762_Content");
            intent = new Intent(this, myClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", adapterPosition);

            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException ignored) {
        }
    }

    /**
     * Builds one ThumbnailHolder per visible cell and fills it from the photo index array, whose
     * length sets the item count. All holders share the square size and click listener given to
     * the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Sizes its thumbnail as a square of savedWidth and forwards taps and long presses; the
         * adapter position it reads is the photo index the activity works with.
         */
        public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View view, int savedWidth, ItemClickListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);

                // With neither action allowed the menu would be empty, so no context menu listener
                // is set.
                if ((allowWallpaper) || (allowShare)) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(savedWidth, savedWidth));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The item id carries this position; onContextItemSelected treats an id of -1,
                // RecyclerView.NO_POSITION, as not a photo.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (allowWallpaper) {
                    // Group Menu.FIRST (value 1) marks the wallpaper item and group 3 the share
                    // item; onContextItemSelected switches on these group ids.
                    menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (allowShare) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        /**
         * Names the photo list the grid is built from; getPhotoPath in the activity reads a
         * different array with the same position.
         */
        int indexFilesRes = R.array.Gallery209762_photo_index_files;
        String[] photoFiles; // packaged photos
        Resources resources;
        private int thumbnailSize;
        private ItemClickListener itemClickListener;

        public PhotoAdapter(Context context, int savedWidth, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(indexFilesRes);

            thumbnailSize = savedWidth;
            itemClickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            String key;
            String imagePath;
            ImageLoadTask task;
            BitmapDrawable bd;

            if ((holder != null) && (holder.thumbnail != null)) {
                key = photoFiles[i];
                // Same folder and subfolder as getPhotoPath, so a thumbnail and its saved or
                // shared copy name the same asset only when the two arrays agree at that index.
                imagePath = "Gallery209762/gallery_1003850_873484_209762/" + key;
                task = new ImageLoadTask(holder.thumbnail, imagePath);

                // tag the view with the image being loaded
                holder.thumbnail.setTag(imagePath);

                // A non-null result is an immediate hit: it is shown and the tag cleared. On null
                // the tag stays set to this path, so a recycled view always carries the path of
                // its latest binding.
                bd = imageCache.getDrawable(imagePath, task);

                if (bd != null) {
                    holder.thumbnail.setImageDrawable(bd);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Inflates with attachToRoot false, as RecyclerView attaches the view itself; the
            // holder then sets the square size.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(root, thumbnailSize, itemClickListener);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set in onCreateContextMenu; -1 means the holder had
        // no position, so the item is left to the superclass.
        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        Intent shareIntent;

        switch (item.getGroupId()) {
            case Menu.FIRST:
                if (allowWallpaper) {
                    // Request code and position are stored before any permission check, because
                    // the dialog callback and onRequestPermissionsResult both read them later.
                    permissionRequestCode = 2;
                    pendingPosition = position;

                    // In API 23+, you have to check if you have permission
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            // Both dialog buttons share this listener, but only the positive
                            // button requests the permission; the negative one just closes the
                            // dialog and the wallpaper is not set.
                            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // user pressed OK, so request permission
                                            ActivityCompat.requestPermissions(Gallery209762.this,
                                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(R.string.dialog_yes, okListener)
                                    .setNegativeButton(R.string.dialog_no, okListener)
                                    .create()
                                    .show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    } else {
                        // permission already granted
                        setWallpaper(pendingPosition);
                    }
                }
                return true;

            // Group 2 is consumed without action; the holders add no items to it.
            case 2:
                return true;

            case 3:
                if (allowShare) {
                    Intent intent = null;
                    String contentUriString;

                    if (allowShare) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is fixed at image/jpeg whatever the file extension.
                        shareIntent.setType("image/jpeg");
                        contentUriString = getPhotoPath(position);
                        if (contentUriString != "") {
                            // The stream is a content URI on the app's FileAssetProvider built
                            // from the asset path, so unlike the wallpaper path, sharing makes no
                            // copy on storage and asks for no permission.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/" + contentUriString));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the rest of setup and kept for the whole life of the activity,
        // matching the unregister in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (sessionId == -1) {
            sessionId = AppConfig.nextSessionId(this);
        }

        setToolbarTitle(R.string.Gallery209762_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The target cell is a third of the shorter side, the column count is rounded up so
            // cells fill the width, and the width is then recomputed from that count. On 1080 by
            // 1920 the cell is 360, giving 3 columns of 360; on 1920 by 1080 it is also 360,
            // 1920/360 is 5 with a remainder, so 6 columns of 320.
            columnWidth = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
            columnCount = display.getWidth() / columnWidth;
            if ((double) columnCount < (double) display.getWidth() / (double) columnWidth) {
                ++columnCount;
            }
            columnWidth = (display.getWidth() / columnCount);
            // Tells RecyclerView that item changes never resize the list itself, so it can skip a
            // full layout on data changes.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);

            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the final column width as its square thumbnail size and this
            // activity as click listener.
            adapter = new PhotoAdapter(this, columnWidth, this);

            // spacing between photos
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The ad is requested here and again from onDelayedAdLoad into the same layout.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; skipping it would leak the receiver along with
        // its reference to this activity.
        unregisterReceiver(wallpaperReceiver);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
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
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here; others go to the superclass. The
        // position comes from pendingPosition saved before the request, and a denial ends the flow
        // silently.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, proceed and set wallpaper
                    setWallpaper(pendingPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void setContentView() {

        // Called by the base class to supply the layout, which holds the recycler and
        // contentAdLayout views onCreate looks up; a missing recycler just leaves the grid unset.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Uses the same title string resource that onCreate sets on the toolbar.
        return getString(R.string.Gallery209762_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent classes come from the activity_000_classes array, read afresh on each call.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
