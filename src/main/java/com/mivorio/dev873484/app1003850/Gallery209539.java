/*
 * Shows a grid of photos bundled as assets and lets the user open one, set it as wallpaper or
 * share it. onCreate sizes square thumbnails from the display and builds GalleryAdapter. Its
 * PhotoViewHolder sends taps to onItemClick and builds a context menu in which each item id is an
 * adapter position and each group id picks an action. The wallpaper action passes through a
 * storage-permission check, and pendingPosition carries the position until
 * onRequestPermissionsResult calls setAsWallpaper. setAsWallpaper either copies the asset into the
 * public Pictures folder, registers it with MediaStore and opens an attach-data chooser, or
 * streams the asset to WallpaperManager; in the stream case wallpaperPending lets
 * WallpaperChangeReceiver show the success toast.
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

/**
 * Implements ItemClickListener so the adapter's view holders can report taps back to this activity
 * through onItemClick.
 */
public class Gallery209539 extends MivorioActivity implements ItemClickListener {
	/**
	 * These flags are static because the static nested PhotoViewHolder reads them when it builds
	 * its context menu.
	 */
	private static boolean shareEnabled = true; 
	/**
	 * Computed once, when the class loads; when false, the wallpaper menu entry is not added and
	 * the wallpaper code returns early.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported(); 
	private static MivorioActivity.ParentChecker parentHelper = new MivorioActivity.ParentChecker(); 
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;
	// -1 until initialized in onCreate
	int itemSpacing = -1;
	private int lastPosition = -1;
	/**
	 * Set just before setStream and cleared either by WallpaperChangeReceiver or on an
	 * IOException, so only a change this activity started shows the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private int thumbSize = 0;
	private int columnCount = 0;
	/**
	 * 0 selects a list and 1 a grid; any other value falls back to a list, and only the grid gets
	 * the spacing decoration.
	 */
	private int layoutMode = 1; // Grid;
	/**
	 * Set to 2 before the rationale dialog, which passes it to requestPermissions;
	 * onRequestPermissionsResult only acts on code 2.
	 */
	int permissionRequestCode; 
	/**
	 * Remembers the long-pressed position across the permission request, so the result callback
	 * can finish the wallpaper action.
	 */
	private int pendingPosition; 

	/** Prepares URI of the image for given position; if needed creates new file and returns its URI.
	 * The URI is returned even if copying the image into the file failed; the partial file is then
	 * deleted and the failure shown.
	 * 
	 * @param position position of the image to use
	 * @param useForWallpaper whether the file is named as a wallpaper
	 * @return URI of the file with image, or null if there is no image at the position
	 */
	private Uri prepareImageUri(int position, boolean useForWallpaper) {
		String imagePath = getPhotoPath(position);
		File file = null;
        if (imagePath == ""){
            return null; 
        }
		Uri assetUri = Uri.parse(imagePath);
        if (assetUri == null){
            return null; 
        }  
		// For an asset path ending in "a.png" this gives "a.png", which supplies both the file
		// name and its extension.
		String assetName = assetUri.getLastPathSegment();
		// This takes the extension including its dot, for example ".png" from "photo.png"; a name
		// without one gives ".jpg".
		String fileExtension =  assetName != null && assetName.contains(".") ? assetName.substring(assetName.lastIndexOf(".")) : ".jpg"; 
		String defaultName = "image"; 
		if (useForWallpaper){
			defaultName = "wallpaper" ; 
		}
		// With no usable name the base becomes the default and the extension becomes ".jpg". For a
		// wallpaper the asset's extension is kept but the base is replaced, so "a.png" becomes
		// "wallpaper.png".
		if (assetName == null || "".equals(assetName)){
			assetName = defaultName;
			fileExtension = ".jpg"; 
		} else if (useForWallpaper){
			assetName = defaultName;
		}
		File folder = null; 
		// API 8 and later ask the system for the public Pictures directory; older builds put the
		// same subfolder together by hand under the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			
			folder	= new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES),
					File.separator + "Ronaldo Wallpaper HD" ); 
		}
		else
		{
			folder = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Pictures" + File.separator + "Ronaldo Wallpaper HD"); 
		}
		
		if (!folder.exists())
			folder.mkdirs(); 
		String	folderPath = folder.getAbsolutePath();
		if (folderPath != null){
			folderPath = uniqueFileUri(folderPath, assetName, fileExtension);
		}

        Uri imageUri = null;
		if (folderPath != null)
		{
			imageUri = Uri.parse(folderPath); 
        }

		if (imageUri != null)
		{
			file = new File(imageUri.getPath()); 
		}
		if (file != null)
		{
			try {
                // openFd throws an IOException for an asset that is stored compressed, and that
                // case also lands in the catch below.
                copyAssetToFile(getResources().getAssets().openFd(imagePath), file);

                // let the media scanner pick up the new file
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));

			} catch (IOException e) {
                e.printStackTrace();
                // The partial copy goes, so setAsWallpaper registers nothing, and the user is told.
                file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		
		return imageUri;
	}
	
	/** Generates unique file name in given folder
	 *
	 * @param folder specifies absolute path of the folder that will contain the new file 
     * @param assetName base name of the resulting file
     * @param extension extension for the resulting file 
	 * @return generated unique file name
	 */
	private static String uniqueFileUri(String folder, String assetName, String extension) {
		// Tries "name.ext" first and then "name1.ext", "name2.ext" and so on. For example, if
		// "wallpaper.jpg" and "wallpaper1.jpg" exist, the result ends in "wallpaper2.jpg".
		String fileName = assetName + extension;
		File theFile = new File(folder, fileName); 
		int suffix = 0; 
		while (theFile.exists()){
			suffix ++;
			fileName = assetName + suffix + extension; 
			theFile = new File(folder, fileName); 
		}
		return "file://" + folder + File.separator + fileName;
	} 
	
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File destFile) throws IOException
    {
    	InputStream is = null;
    	OutputStream os = null;
    	try {
    		// Streams the file in 8 KB chunks instead of loading the whole image into memory.
    		byte[] buf = new byte[8192];
    		is = new BufferedInputStream(assetFile.createInputStream());
    		os = new BufferedOutputStream(new FileOutputStream(destFile));
    		int readBytes;
    		while (-1 != (readBytes = is.read(buf))) {
    			os.write(buf, 0, readBytes);
    		}
    	} catch (IOException e){
    		e.printStackTrace();
    		throw e;
    	}finally {
    		try {
    			if (is != null)
    				is.close();
    			// Closing the buffered output stream flushes its last chunk; a failure during
    			// close also reaches the caller.
    			if (os != null)
    				os.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    			throw e;
    		}
    	}
    }
    
    /**
     * Prepared path to the specified photo asset file.
     * @param position the position of the photo in this layout/activity.
     * @return the asset file path, or empty string.
     */
	private String getPhotoPath(int position){
		// Position indexes the photo_files array directly, and an empty entry means no image at
		// that slot.
		String files[] = getResources().getStringArray(R.array.Gallery209539_photo_files);
		if ("".equals(files[position])){
			return ""; 
		}
		// For an entry "a.jpg" this gives "Gallery209539/gallery_1003850_873484_209539/a.jpg". The
		// adapter uses the same prefix for thumbnail keys, and getShareIntent uses it for share
		// URIs.
		return "Gallery209539" + "/" + "gallery_1003850_873484_209539" + "/"  + files[position]; 
	}
    
    private void setAsWallpaper(int position){
    	if (!wallpaperEnabled) {
    		return; 
    	}
    	// Chooser path. If it returns without starting an activity and no fallback exists,
    	// execution falls through to the direct setStream path below.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser())
    	{
    		if (wallpaperEnabled){
    			String imagePath = getPhotoPath(position);
				if (imagePath == ""){
					return; 
				}
                // wallpaperEnabled is true at this point, so the copied file gets the "wallpaper"
                // base name.
                Uri imageUri = prepareImageUri(position, wallpaperEnabled);
		        File imageFile = new File(imageUri.getPath());
		        String absPath = imageFile.getAbsolutePath();
		        // Looks for an existing MediaStore row whose DATA column equals the copied file's
		        // absolute path.
		        Cursor cursor =
		                getContentResolver().query(
		                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		                        new String[]{ MediaStore.Images.Media._ID },
		                        MediaStore.Images.Media.DATA + "=? ",
		                        new String[]{absPath}, null);
		        imageUri = null;
		        // A match gives a content URI ending in the row id, for example
		        // ".../images/media/42". Otherwise a new row is inserted, but only if the copy
		        // left a file behind.
		        if (cursor != null && cursor.moveToFirst()) {
		            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
		            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		        } else if (imageFile.exists()) {
		            ContentValues values = new ContentValues();
		            values.put(MediaStore.Images.Media.DATA, absPath);
		            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		        }
		        if (cursor != null) {
		            cursor.close();
		        }
	            
		        if (imageUri != null){
		        	// ATTACH_DATA with an image type lets the user pick an app, such as a
		        	// wallpaper setter, to receive the picture; the flags grant that app read and
		        	// write access to the URI.
		        	Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		        	intent.setDataAndType(imageUri, "image/*");
		        	intent.putExtra("mimeType", "image/*");
		        	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		        	intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title)); 
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	getActivityTitleForAnalytics();
		        	try {
		        		startActivity(intent); 
		        		return; 
		        	} catch (ActivityNotFoundException x){
		        		// If no app handles the chooser, a fallback runs when one is available;
		        		// otherwise control continues to the stream-based path after this block.
		        		if (WallpaperHelper.hasFallback()){
		        			WallpaperHelper.runFallback(this);
		        			return;
		        		}
		        	}
		        } else {
		        	return;
		        }
    		} else {
    			return;
    		}
    	}
    	
        // Reached on older platforms without the chooser, or after the chooser found no handler
        // and no fallback.
        String imagePath = "";
    	try{
	    	imagePath = getPhotoPath(position);
    	} catch (NullPointerException e){
    		return; 
    	}
		if (imagePath == ""){
			return; 
		}
		try {
			// Raised before setStream, because the system's wallpaper-changed broadcast may arrive
			// as soon as the stream is set.
			wallpaperPending = true; 
			InputStream is = getResources().getAssets().open(imagePath);
    		try {
    			WallpaperManager.getInstance(this).setStream(is);
    		} finally {
    			is.close();
    		}
    		getActivityTitleForAnalytics();
		} catch (IOException e) {
			// Reset so that a later wallpaper change made elsewhere does not show this activity's
			// success toast.
			wallpaperPending = false; 
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		}
    }

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery209539_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics(){
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public final void onItemClick(int position) {
		try {
			// The detail activity is looked up by name; if the class cannot be loaded, the tap is
			// ignored.
			Class<?> detailActivityClass = Class.forName(
					"com.mivorio.dev873484.app1003850.Gallery209539_Content");
			Intent contentActivityIntent = new Intent(this, detailActivityClass);
			contentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen receives the adapter position under the "index_position" extra.
			contentActivityIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, contentActivityIntent);
		}
		catch (ClassNotFoundException e) {
			return;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position that onCreateContextMenu stored in it.
		final int index = item.getItemId();

		// -1 means the holder had no adapter position when the menu was built, so the item is left
		// to the superclass.
		if (index == -1) {
            return super.onContextItemSelected(item);
        }

		// Menu.FIRST is the wallpaper group and 3 is the share group, matching the groups used in
		// onCreateContextMenu; group 2 is consumed and nothing is done.
		switch (item.getGroupId()) {
		case Menu.FIRST:
			if (wallpaperEnabled) {
				permissionRequestCode = 2; 
				pendingPosition = index; 
				// Writing the copy into the public Pictures folder needs WRITE_EXTERNAL_STORAGE.
				// If it is already granted, the wallpaper is set at once; otherwise the system
				// request answers later through onRequestPermissionsResult.
				int hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				boolean hasPermissions = hasWritePermission == PackageManager.PERMISSION_GRANTED;
				if (hasPermissions){
					setAsWallpaper(index);
				}
				else {
					// After an earlier refusal, a yes/no explanation is shown first. Only "yes"
					// issues the request, and "no" ends the action without setting anything.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String message = getString(R.string.file_save_permission_request);
						
		                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
		                	@Override
		                	public void onClick(DialogInterface dialog, int which) {
		                		switch (which){
		                		case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Gallery209539.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											permissionRequestCode);
		                			return;  
		                		case DialogInterface.BUTTON_NEGATIVE:
		                		default:
		                			return;  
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
						// Uses the literal code 2, the same value as permissionRequestCode, so the
						// result handler treats both requests alike.
						ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								2);
					}

				}
			}
			return true;
		case 2:
			return true;
		case 3:
			if (shareEnabled) {
				Intent intent = (shareEnabled == false) ? null: getShareIntent(index); 
				if (intent != null){
					startActivity(intent);
					return true; 
				}
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the toast can appear whenever the
		// activity exists, even while it is not in the foreground.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		if (itemSpacing == -1) {
			itemSpacing = AppConfig.getItemSpacing(this);
		}

		setToolbarTitle(R.string.Gallery209539_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// Starts from a third of the shorter side, rounds the column count up, then shrinks
			// the thumbnails so the columns fill the width exactly. For 1080x1920: min(360, 640) =
			// 360 and 3 columns of 360. For 1920x1080: 360, then 1920/360 = 5.33 gives 6 columns
			// of 320.
			thumbSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			columnCount = display.getWidth() / thumbSize;
			if (columnCount < (((double)display.getWidth()) / thumbSize)){
				++columnCount; 
			}
			thumbSize = display.getWidth() / columnCount;
			// Item size does not depend on content, since every thumbnail is forced to thumbSize
			// squared.
			recyclerView.setHasFixedSize(true);
			switch (layoutMode){
			case 0: // List
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1: // Grid
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter =  new GalleryAdapter(this, thumbSize, this);
			if (layoutMode == 1){
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}

		// The ad is loaded here and again in onDelayedAdLoad into the same layout.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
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
	public void onRequestPermissionsResult(int requestCode,
		String permissions[], int[] grantResults) {
		// Acts only on code 2, the code used by both requests above. An empty grantResults array,
		// which comes from an interrupted request, counts as a denial, and a denial does nothing.
		if (requestCode == 2) {
			boolean permEnabled = false;
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				permEnabled = true;
			}
			if (permEnabled)
				setAsWallpaper(pendingPosition) ;
		} else {
			super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		return parentHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/*
	 * (non-Javadoc)
	 * @see com.mivorio.dev873484.app1003850.MivorioActivity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected void setContentView() {
		// Provides the layout that must contain R.id.recycler and R.id.contentAdLayout, which
		// onCreate looks up.
		setContentView(R.layout.photo_index_main);			
	}
	private Intent getShareIntent(int position) {
		if (shareEnabled == false)
			return null; 
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// The type is always declared as JPEG, whatever the asset's actual extension is.
		shareIntent.setType("image/jpeg");
		String assetPath = getPhotoPath(position);
		if (assetPath != ""){
			// The asset path is appended to a content authority, so the receiving app reads the
			// image through that provider rather than from a file on disk.
			Uri shareUri = Uri.parse("content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/" + assetPath);
			shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
			return Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return null; 
	}

	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only the setStream path raises the flag, so a wallpaper set through the chooser path
			// never shows this toast.
			if (wallpaperPending) {
				wallpaperPending = false;
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
			}
		}
	}

	public static final class GalleryAdapter extends RecyclerView.Adapter {
		private ImageCache imageLoader = null;
		private final LayoutInflater inflater;
		/**
		 * Thumbnails come from photo_index_files, while getPhotoPath reads photo_files with the
		 * same position, so the two arrays must stay index-aligned.
		 */
		int photoFilesArrayId = R.array.Gallery209539_photo_index_files;
		Resources resources;
		String photoFiles[];
		private int thumbSize;
		private ItemClickListener listener;
		public GalleryAdapter(Context context, int size, ItemClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			thumbSize = size; 
			this.listener = listener; 
		}
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder) holder; 
			if (viewHolder == null || viewHolder.thumbnail == null) {
				return; 
			}
			String imageKey = "Gallery209539/gallery_1003850_873484_209539/" + photoFiles[position]; 
			// The task is handed to the cache, which may use it when the drawable is not already
			// cached.
			ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, imageKey);

			// The tag records which key the view is waiting for. A cache hit assigns the image at
			// once and clears the tag; a null result leaves the tag in place.
			viewHolder.thumbnail.setTag(imageKey);
			BitmapDrawable bmpDrawable = imageLoader.getDrawable(imageKey, loadTask);
			if (bmpDrawable != null) {
				viewHolder.thumbnail.setImageDrawable(bmpDrawable);
				viewHolder.thumbnail.setTag(null);
			}
		}
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			// Every holder receives the same thumbSize, so each thumbnail is a square of the size
			// computed in onCreate.
			return new PhotoViewHolder(view, thumbSize, listener);
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder 
		implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private ItemClickListener listener;

			public PhotoViewHolder(View itemView, int photoSize, ItemClickListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				// The context menu is attached only when at least one of its two actions is
				// available.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null){
					LinearLayout.LayoutParams layoutParams = 
							new LinearLayout.LayoutParams(photoSize, photoSize);
					thumbnail.setLayoutParams(layoutParams);
				}

			}

			@Override
			public final void onClick(View view) {
				if (listener != null) {
					// getAdapterPosition can be NO_POSITION (-1) while the adapter is updating.
					// That value is passed on to onItemClick and to the menu item ids as is.
					int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

				// Stores the position in each item's id and picks the action through the group id,
				// which is what onContextItemSelected decodes.
				final int position = getAdapterPosition();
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
