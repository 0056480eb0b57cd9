/*
 * Shows a scrollable grid of photo thumbnails that are bundled as app assets, opens a detail
 * screen when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it.
 * onCreate measures the display to size square cells and builds PhotoAdapter, whose view holders
 * pass taps back to onItemClick and build the context menu that onContextItemSelected acts on. The
 * wallpaper path checks the storage write permission first, possibly resuming in
 * onRequestPermissionsResult. setWallpaper then copies the asset to public storage through
 * getWallpaperUri, registers it with MediaStore and offers a chooser, falling back to
 * WallpaperManager. wallpaperPending is shared between setWallpaper and the receiver registered in
 * onCreate and unregistered in onDestroy, so only changes started here get a success toast.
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
 * Implements ItemClickListener so the adapter's view holders can hand tap positions straight back
 * to this activity.
 */
public class Gallery209760 extends MivorioActivity implements ItemClickListener
{
    protected
    RecyclerView recyclerView;
    protected
    RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Set to 2 before a permission request; the rationale dialog reads it later, so the answer
     * arrives under case 2 in onRequestPermissionsResult.
     */
    int requestCode;
    /**
     * -1 means no gallery id has been read yet; onCreate fills it from AppConfig only in that
     * case.
     */
    int galleryId = -1;
    /**
     * Static so the static PhotoViewHolder can read it when deciding which context menu entries to
     * add.
     */
    private static boolean canShare = true;
    /**
     * Worked out once when the class loads; it gates the wallpaper menu entry, the menu handler
     * and setWallpaper.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
    private static MivorioActivity.ParentChecker navHelper = new MivorioActivity.ParentChecker();
    /**
     * Holds the long-pressed position while a permission request is in flight, because the result
     * callback receives no position.
     */
    private int selectedPosition;
    private int lastIndex = -1;
    /**
     * True from the moment this screen starts a wallpaper change until the change broadcast or a
     * failure clears it.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Side length in pixels of each square thumbnail cell, worked out in onCreate.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    /**
     * 0 selects a vertical list, 1 a grid with columnCount columns and spacing, and any other
     * value a list.
     */
    private int layoutType = 1;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (galleryId == -1)
        {
            galleryId = AppConfig.getGalleryId(this);
        }
        setToolbarTitle(R.string.Gallery209760_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            Display displayDevice = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells start at a third of the shorter side; e.g. 1000x1200 gives min(333, 400) =
            // 333, then 1000 / 333 = 3 columns.
            itemSize = Math.min(displayDevice.getWidth() / 3, displayDevice.getHeight() / 3);
            columnCount = displayDevice.getWidth() / itemSize;
            // Integer division rounds the column count down, so it is bumped when a remainder is
            // left; 1000 / 333.0 = 3.003 makes 4 columns.
            if (columnCount < displayDevice.getWidth() / (double)itemSize) columnCount++;
            // Cells are then stretched to fill the width exactly: 1000 / 4 = 250, no larger than
            // the first guess. A 1080 width with 1920 height gives 3 columns of 360.
            itemSize = displayDevice.getWidth() / columnCount;
            // Item size does not depend on content, since every cell is itemSize square.
            recyclerView.setHasFixedSize(true);
            switch (layoutType)
            {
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

            // The adapter gets itemSize so each view holder can give its thumbnail square layout
            // params.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == 1)
            {
                // Spacing only suits the grid, so a list layout gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout layoutContentAd = findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad loads into the same layout again later.
        AdLoader.loadAd(this, layoutContentAd);
    }

    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    protected void onResume()
    {
        super.onResume();
    }

    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isParentReachable()
    {
        // Delegates to the shared static helper with a fixed key.
        return navHelper.isReachable(this, "material");
    }

    @Override
    public void onItemClick(int position)
    {
        try
        {
            // The detail class is looked up by name at run time; if it cannot be found, the catch
            // below swallows the error and the tap does nothing.
            Class activityClass = Class.forName("com.mivorio.dev873484.app1003850.Gallery209760_Content");
            Intent contentIntent = new Intent(this, activityClass);
            // CLEAR_TOP reuses an existing detail screen in the back stack instead of stacking
            // another copy.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the tapped index under this key.
            contentIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, contentIntent);
        }
        catch(ClassNotFoundException e)
        {
            // Unable to open activity class
        }
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery209760_activity_title);
    }
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    protected boolean isDetailActivity() {return false;}

    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        LinearLayout layoutContentAd = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layoutContentAd);
    }

    /**
     * Copies the asset at position into public storage and returns its file URI, or null when the
     * position has no file. With prepareAsWallpaper true, "…/beach.png" becomes "wallpaper.png",
     * or "wallpaper1.png" if that exists.
     */
    private Uri getWallpaperUri(int position, boolean prepareAsWallpaper)
    {
        Uri currentPhotoUri = null;
        String photoAssetFileName = getPhotoPath(position);
        if (photoAssetFileName != "")
        {
            Uri uri = Uri.parse(photoAssetFileName);
            if (uri != null)
            {
                String fileName = uri.getLastPathSegment();
                // The extension runs from the last dot; a name that is missing or has no dot gives
                // ".jpg".
                String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
                // Only the extension of the asset name is kept; the stem is always "wallpaper",
                // and ".jpg" is used when the name has no dot.
                if (prepareAsWallpaper == true)
                {
                    if (fileName == null || !fileName.contains("."))
                    {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    }
                    else
                    {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else
                {
                    // Here the whole last segment stays as the stem; only an empty or missing name
                    // becomes "image" with ".jpg".
                    if (fileName == null || "".equals(fileName))
                    {
                        fileName = "image";
                        ext = ".jpg";
                    }
                }
                File storageDir;
                // From Froyo on the platform's public Pictures directory is used; older versions
                // build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ronaldo Wallpaper HD");
                }
                else
                {
                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ronaldo Wallpaper HD");
                }
                // The result of mkdirs is not checked. If the folder cannot be created, the copy
                // later fails with an IOException, which is logged and shown.
                if (!storageDir.exists()) { storageDir.mkdirs();}
                String baseDir = storageDir.getAbsolutePath();
                if (baseDir != null)
                {
                    baseDir = uniqueFileUri(baseDir, fileName, ext);
                }
                if (baseDir != null)
                {
                    currentPhotoUri = Uri.parse(baseDir);
                }
                File wallpaperFile = null;
                if (currentPhotoUri != null)
                {
                    // getPath drops the file scheme, leaving the plain filesystem path for the
                    // copy.
                    wallpaperFile = new File(currentPhotoUri.getPath());
                }
                if (wallpaperFile != null)
                {
                    try
                    {
                        AssetFileDescriptor sourceFile = getResources().getAssets().openFd(photoAssetFileName);
                        copyAsset(sourceFile, wallpaperFile);
                        // The media scanner broadcast makes the new file visible to galleries and
                        // to the MediaStore lookup in setWallpaper.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, currentPhotoUri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // The partial copy goes, so setWallpaper registers nothing, and the user
                        // is told.
                        wallpaperFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // Non-null even when the copy failed and the file was deleted; callers see that through
        // the file no longer existing.
        return currentPhotoUri;
    }

    /**
     * Counts up from 1 until a name is free: if wallpaper.jpg and wallpaper1.jpg exist, stem
     * "wallpaper" with ".jpg" gives wallpaper2.jpg. The files are only checked, not created.
     */
    private static String uniqueFileUri(String directory, String stem, String ext)
    {
        int i = 0;
        String suffix = stem + ext;
        File test = new File(directory, suffix);

        while (test.exists())
        {
            suffix = stem + (++i) + ext;
            test = new File(directory, suffix);
        }

        return "file://" + directory + File.separator + suffix;
    }

    /**
     * Streams the asset into destinationFile in 8 KB chunks, creating or truncating the file.
     * Errors are printed and rethrown, and the caller deletes any partial file.
     */
    private static void copyAsset(AssetFileDescriptor sourceFileDescriptor, File destinationFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(sourceFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            // read returns -1 only at end of stream; each chunk writes just the count actually
            // read, so a short last read adds no stale bytes.
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Both streams are closed here whether or not the copy threw, and a close failure is
            // reported to the caller like a copy failure.
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
                throw e1;
            }
        }
    }

    /**
     * Maps a grid position to its asset path under the gallery's asset folder, or "" when that
     * array entry is empty. The adapter reads thumbnails from a different array with the same
     * position, so both arrays must match in order and length.
     */
    private String getPhotoPath(int position)
    {
        String photoAssetFileName = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery209760_photo_files);
        if (!photoFiles[position].equals(""))
        {
            photoAssetFileName = "Gallery209760/gallery_1003850_873484_209760/" + photoFiles[position];
        }
        return photoAssetFileName;
    }

    /**
     * Sets the photo at position as wallpaper. From Gingerbread on, or when WallpaperHelper asks
     * for a chooser, a copy in public storage is handed to a "set as" chooser; otherwise the asset
     * stream goes straight to WallpaperManager.
     */
    private void setWallpaper(int position)
    {
        if (canSetWallpaper)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser())
            {
                if (canSetWallpaper)
                {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "")
                    {
                        // Makes a fresh public copy named from "wallpaper" and returns its file
                        // URI.
                        Uri wallpaperUri = getWallpaperUri(position, true);
                        File photoFile = new File(wallpaperUri.getPath());
                        String currentWallpaperPath = photoFile.getAbsolutePath();
                        String[] proj = {MediaStore.Images.Media._ID};
                        ContentResolver contentResolver = getContentResolver();
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // absolute path, so an already scanned file keeps its id.
                        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Images.Media.DATA + "=? ", new String[]{currentWallpaperPath}, null);
                        Uri mediaContentUri = null;
                        if (cursor != null && cursor.moveToFirst())
                        {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // A found row's id is appended to the images table URI, e.g. id 42
                            // gives …/images/media/42.
                            mediaContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (photoFile.exists())
                        {
                            // If the scan has not indexed the file yet but it exists, a row is
                            // inserted with just its path to get a content URI at once.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, currentWallpaperPath);
                            mediaContentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null)
                        {
                            cursor.close();
                        }

                        // Without a content URI (copy failed and no row), the chooser is not shown
                        // and nothing else happens.
                        if (mediaContentUri != null)
                        {
                            // ATTACH_DATA with an image type offers apps that can use a picture,
                            // such as wallpaper or contact photo pickers; the grant flags let the
                            // chosen app open the URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(mediaContentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent,getString(R.string.set_as_chooser_title));
                            // Needed to start the chooser as its own task.
                            chooserIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try
                            {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e)
                            {
                                // With no app able to handle the chooser, WallpaperHelper's own
                                // fallback runs if it has one; otherwise the asset is applied
                                // directly below.
                                if (WallpaperHelper.hasFallback())
                                {
                                    WallpaperHelper.runFallback(this);
                                }
                                else
                                {
                                    try
                                    {
                                        processFallbackMethod: if (photoPath != "")
                                        {
                                            InputStream is;
                                            try
                                            {
                                                // Raised before setStream so the wallpaper change
                                                // broadcast that follows finds it set and shows the
                                                // success toast.
                                                wallpaperPending = true;
                                                is = getResources().getAssets().open(photoPath);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try
                                                {
                                                    wallpaperManager.setStream(is);
                                                }
                                                finally
                                                {
                                                    // The asset stream is closed even when setStream
                                                    // throws.
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            }
                                            catch (IOException e2)
                                            {
                                                // Cleared on failure so a later wallpaper change
                                                // from elsewhere does not trigger a false success
                                                // toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                // The labelled break only leaves the enclosing if
                                                // block; nothing follows it.
                                                break processFallbackMethod;
                                            }
                                        }
                                    }
                                    catch (NullPointerException e2)
                                    {
                                        // Ignored: the wallpaper could not be set from the asset
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                String photoPath = getPhotoPath(position);
                if (photoPath != "")
                {
                    InputStream is;
                    try
                    {
                        // Same direct path as the fallback above, used on versions before
                        // Gingerbread without a chooser.
                        wallpaperPending = true;
                        is = getResources().getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try
                        {
                            wallpaperManager.setStream(is);
                        }
                        finally
                        {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Shows the success toast only when this screen started the change, then clears the flag so
     * one change gives one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Each menu item's id carries the adapter position and its group id picks the action:
     * Menu.FIRST (which is 1) for wallpaper, 3 for share. Item id -1 goes straight to the base
     * class, and group 2 is consumed without action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean permissionToWriteAccepted = false;
        switch (item.getItemId())
        {
            case -1:
                return super.onContextItemSelected(item);
        }
        switch (item.getGroupId())
        {
            case Menu.FIRST:    //Set as Wallpaper
                if (canSetWallpaper)
                {
                    int position = item.getItemId();
                    // Must match case 2 in onRequestPermissionsResult, where the wallpaper work
                    // resumes.
                    requestCode = 2;
                    // Saved because the permission result callback has only a request code, not
                    // the position.
                    selectedPosition = position;
                    //ask for permission to write if necessary
                    String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    int res = ContextCompat.checkSelfPermission(this, permission);
                    if (res != PackageManager.PERMISSION_GRANTED)
                    {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {

                            // Show an explanation to the user; after the user
                            // sees the explanation, the permission is requested again.
                            String msg = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    switch (i)
                                    {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Only the Yes button requests the permission; No
                                            // closes the dialog and the wallpaper is not set.
                                            ActivityCompat.requestPermissions(Gallery209760.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(msg)
                                    .setPositiveButton(R.string.dialog_yes, dialogOnClickListener)
                                    .setNegativeButton(R.string.dialog_no, dialogOnClickListener)
                                    .create()
                                    .show();
                        }
                        else
                        {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    }
                    else
                    {
                        // Only an already granted permission sets the wallpaper right away; every
                        // other branch waits for onRequestPermissionsResult.
                        permissionToWriteAccepted = true;
                    }
                    if (permissionToWriteAccepted == true)
                    {
                        setWallpaper(position);
                    }
                }
                return true;
            case 2:

                return true;
            case 3:    //Share:
                if (canShare)
                {
                    // The item id is the adapter position that onCreateContextMenu stored.
                    int position = item.getItemId();
                    Intent shareIntent = null;
                    if (canShare)
                    {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The type is fixed to JPEG whatever the asset's extension is.
                        shareIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(position);
                        if (photoPath != "")
                        {
                            // The asset path is appended to the app's own provider authority, so
                            // the photo is shared by content URI without first copying it to
                            // storage.
                            Uri uri = Uri.parse("content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/" + photoPath);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        else
                        {
                            // A position whose array entry is empty gives no share chooser.
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                }
                return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Resumes the wallpaper action for the position saved in selectedPosition once the write
     * permission is granted; other request codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // A denial, or an empty result from a cancelled request, leaves the wallpaper
                // unchanged with no message.
                setWallpaper(selectedPosition);
            }
            return;
            }
        }
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * Supplies the thumbnails, one per entry of the photo index array, which sets the item count;
     * thumbnails are drawn through the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        String[] photoFiles;
        int contentArrayId = R.array.Gallery209760_photo_index_files;
        Resources resources;
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        private int thumbnailSize;
        private ItemClickListener clickListener;


        public PhotoAdapter(Context context, int itemSize, ItemClickListener clickListener)
        {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(contentArrayId);
            this.thumbnailSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount()
        {
            return photoFiles.length;
        }
        /**
         * Asks the cache for the asset's drawable and passes a load task with it. A hit is shown
         * at once and the tag is cleared, so a later result for the same path is not matched to
         * this view.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null)
            {
                if (photoViewHolder.thumbnail != null)
                {
                    String photoAssetPath = "Gallery209760/gallery_1003850_873484_209760/" + photoFiles[position];
                    ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, photoAssetPath);
                    // Tag marks the asset this reused view is waiting for.
                    photoViewHolder.thumbnail.setTag(photoAssetPath);
                    BitmapDrawable d = imageLoader.getDrawable(photoAssetPath, task);
                    if (d != null)
                    {
                        photoViewHolder.thumbnail.setImageDrawable(d);
                        photoViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // The parent's context is used for inflating; the inflater field is not used here.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the cell size and the activity as click listener.
            return new PhotoViewHolder(v, thumbnailSize, clickListener);
        }


        /**
         * Reads the outer class's static canSetWallpaper and canShare, so menu entries follow the
         * same flags as onContextItemSelected.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;
            public PhotoViewHolder(View itemView, int itemSize, ItemClickListener clickListener)
            {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one action is available.
                if (canSetWallpaper || canShare) itemView.setOnCreateContextMenuListener(this);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Forces the thumbnail to an itemSize square so cells line up in the grid
                    // columns.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }
            public final void onClick(View v)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition gives the item's current position at click time, not the
                    // one it had when bound.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group ids Menu.FIRST and 3 and the position as item id are what
                // onContextItemSelected decodes.
                if (canSetWallpaper) menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                if (canShare) menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
            }
        }
    }

}
