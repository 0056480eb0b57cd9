/*
 * Shows a grid of photo thumbnails taken from app assets. The thumbnails come from one string
 * array and the full-size files from another, and both are indexed by the same position. Tapping a
 * cell opens a detail activity for that position. A long press opens a context menu with two
 * actions: set as wallpaper, which first checks the storage permission, and share. Setting a
 * wallpaper either streams the asset straight to WallpaperManager, or copies it to public storage,
 * resolves a MediaStore URI and offers a "set as" chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast when the `wallpaperPending` flag was set before
 * the wallpaper changed.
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

public class Gallery209096
extends MivorioActivity
implements ItemClickListener
{
	/**
	 * Static so the static nested PhotoHolder can read it when it decides whether to attach a
	 * context menu and add the share item.
	 */
	private static boolean shareEnabled = true;
	
	/**
	 * Starts true and is cleared once, at class load, when DeviceCapabilities reports no wallpaper
	 * support; holders, the context menu handler and applyWallpaper all check it.
	 */
	private static boolean wallpaperEnabled = true;
	static {
		if (DeviceCapabilities.isWallpaperUnsupported()) {
			wallpaperEnabled = false;
		}		
	}
			
	private static MivorioActivity.ParentChecker navHelper = new MivorioActivity.ParentChecker();
    
    PhotoAdapter adapter;
    /**
     * Set to 2 before a permission request; onRequestPermissionsResult only acts on code 2.
     */
    int permissionRequestCode;
    
    /**
     * -1 means not loaded yet; onCreate fills it from AppConfig only in that case.
     */
    int configValue = -1;
    private int lastPosition = -1;    
    
    /**
     * Wallpaper integration
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
     * unregistering throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	private int itemSize = 0;
	/**
	 * Keeps the chosen position across the asynchronous permission request so
	 * onRequestPermissionsResult can still apply the right photo.
	 */
	private int pendingPosition;
	
	private int spanCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; any other value gives a plain vertical list.
	 */
	private int layoutMode = 1;
	
    private Uri copyPhotoToStorage(int photoPosition, boolean isWallpaper)
    {    	
    	String photoPath = getPhotoPath(photoPosition);
    	if (photoPath != "") {
	    	Uri sourcePhotoUri = Uri.parse(photoPath);
	    	if (sourcePhotoUri != null) {
	    		String photoFileName = sourcePhotoUri.getLastPathSegment();
	    		// The extension is the text from the last dot on, for example ".jpg". A missing name
	    		// or one with no dot gives ".jpg".
	    		String extension = photoFileName != null && photoFileName.contains(".") ? photoFileName.substring(photoFileName.lastIndexOf(".")) : ".jpg";
	    		String fileNameNoType;
	    		
	    		// Wallpaper copies are named "wallpaper" plus the source extension, so the asset
	    		// "abc.png" becomes "wallpaper.png", or "wallpaper1.png" if that name is taken.
	    		if (isWallpaper) {
		    		if (photoFileName != null && photoFileName.contains(".")) {
		    			extension = photoFileName.substring(photoFileName.lastIndexOf("."));
		    			fileNameNoType = "wallpaper";
		    		} else {
			    		photoFileName = "wallpaper";
			    		extension = ".jpg";
			    		fileNameNoType = photoFileName;
		    		}
		    		
	    		} else {
	    			if (photoFileName != null && !"".equals(photoFileName)) {
		    			fileNameNoType = photoFileName;
		    		} else {
		    			fileNameNoType = "image";
		    			photoFileName = fileNameNoType;
		    			extension = ".jpg";
		    		}
	    		}
	    		
	    		File destinationFolder;
	    		// From API 8 on, the public Pictures directory comes from the platform call; older
	    		// builds build the same path by hand under the external storage root.
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		    		destinationFolder = new File(
			    			Environment.getExternalStoragePublicDirectory(
			    				Environment.DIRECTORY_PICTURES
			    			), File.separator + "Ronaldo Wallpaper HD"
			    		);		    		
	    		} else {			    		
		    		destinationFolder = new File(
		    			Environment.getExternalStorageDirectory() + File.separator+ "Pictures" + File.separator + "Ronaldo Wallpaper HD"
		    		);		    		
	    		}	    		
	    		
	            // The result of mkdirs is not checked; if the folder cannot be made, opening the
	            // output file throws, and that IOException is handled below.
	            if (!destinationFolder.exists())
	            {
	            	destinationFolder.mkdirs();
	            }
	            
	    		String destinationFileUri = destinationFolder.getAbsolutePath();
	    		
	    		if (destinationFileUri != null) {
	    			destinationFileUri = buildUniqueFileUri(destinationFileUri, fileNameNoType, extension);
	    		}
	    		
	    		Uri destinationUri = null;	    		
	    		File imageFile	= null;
	    		if (destinationFileUri != null) {	    			
	    			destinationUri = Uri.parse(destinationFileUri);
	    			
		    		if (destinationUri != null) {	    		
		    			imageFile = new File(destinationUri.getPath());
		    		}	    		
	    		}
	    		
	    		if (imageFile != null) {
	    			
	    			try {
	    				// openFd works only on assets stored uncompressed in the package; a
	    				// compressed one throws FileNotFoundException, which the catch below
	    				// handles like any copy failure.
	    				copyAsset(getResources().getAssets().openFd(photoPath), imageFile);
	    				
	    				// Asks the media scanner to index the new file; applyWallpaper later looks
	    				// the file up in MediaStore by its path.
	    				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
	    				
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    				// The partial copy goes, so applyWallpaper registers nothing, and the user is told.
	    				imageFile.delete();
	    				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	    			}
	    		}
	    		
	    		return destinationUri;
	    	}
    	}
    	
    	return null;
    }
    
	private static String buildUniqueFileUri(String baseUri, String name, String extension)
	{	
	    File file;
	    int n = 0;	
	    String fileName = name + extension;
	    file = new File(baseUri, fileName);	
	    while (file.exists())	
	    {	
	        n++;	
	        fileName = name + n + extension;
	        file = new File(baseUri, fileName);	
	    }
	    
	    return "file://" + baseUri + File.separator + fileName;
	}
	
	
	/**
	 * Copies in 8192-byte chunks until read returns -1, closes both streams in finally, and logs
	 * each IOException and rethrows it to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor source, File destination) throws IOException
	{
		InputStream input = null;
		OutputStream output = null;
		
		try {
			byte[] data = new byte[8192];
			input = new BufferedInputStream(source.createInputStream());	
			output = new BufferedOutputStream(new FileOutputStream(destination));
						
			int count = 0;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;

		} finally {
			try {
				if (input != null) { input.close(); }
				if (output != null) {output.close(); }
			} catch (IOException e) {
				e.printStackTrace();
				throw(e);
			}
		}
	}
    
	/**
	 * Maps a grid position to an asset path under the gallery folder, or "" when that array entry
	 * is empty. The position must be inside the photo_files array, which must line up entry for
	 * entry with the thumbnail array the adapter uses.
	 */
	private String getPhotoPath(int photoPosition)
	{		
		String[] photoFiles = getResources().getStringArray(R.array.Gallery209096_photo_files);
					
    	if (!photoFiles[photoPosition].equals("")) {
    		    
    		return "Gallery209096/gallery_1003850_873484_209096/" + photoFiles[photoPosition];
    		
    	} else {
    		
    		return "";
    	}
	}

    
    
    /**
     * Does nothing when wallpapers are disabled. Otherwise it sets the wallpaper directly on old
     * platforms, or goes through a storage copy and a "set as" chooser.
     */
    private void applyWallpaper(int photoPosition) {
    	if (!wallpaperEnabled)
    		return;
    	
    	// Before Gingerbread, and when the helper does not ask for a chooser, the asset is
    	// streamed straight to WallpaperManager without touching storage.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
	    	String photoPath = getPhotoPath(photoPosition);   	
	    	
	    	if (photoPath != "") {
				try {
					// Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that follows
					// finds it true and shows the success toast.
					wallpaperPending = true;
					InputStream wis = getResources().getAssets().open(photoPath);
					try {
						WallpaperManager.getInstance(this).setStream(wis);
					} finally {
						wis.close();
					}
					getActivityTitleForAnalytics();
										
				} catch (IOException e) {
					// Cleared on failure so a later, unrelated wallpaper change does not show a
					// success toast.
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
			}
	    	
	    	return;
    	}
    	
    	if (wallpaperEnabled) {
	    	String photoPath = getPhotoPath(photoPosition);
	    	
	    	if (photoPath != "") {
	    	
		    	// The chooser needs a content URI for a real file, so the asset is first copied
		    	// out and registered in MediaStore.
		    	Uri pathUri = copyPhotoToStorage(photoPosition, wallpaperEnabled);
		    	File file = new File(pathUri.getPath());
		    	String filePath = file.getAbsolutePath();
		    	// Looks for an existing MediaStore row whose DATA column equals the copied file's
		    	// path, since the scan broadcast may already have added one.
		    	Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
		    	Uri contentUri = null;
		    	// cursor.moveToFirst returns true if there are results
		    	if (cursor != null && cursor.moveToFirst()) {
		    		int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
		    		int id = cursor.getInt(idColumnIndex);
		    		// Add a URI to the original Image, appended with the given ID
		    		contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		    	} else if (file.exists()) {
		    		ContentValues values = new ContentValues();
		    		values.put(MediaStore.MediaColumns.DATA, filePath);
		    		contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		    	}
		    	if (cursor != null) {
		    		cursor.close();
		    	}
		    	
		    	if (contentUri != null) {
		    		// ATTACH_DATA with an image type lets the user choose an app to apply the
		    		// image; the grant flags let that app open the content URI.
		    		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		    		intent.setDataAndType(contentUri, "image/*");
		    		intent.putExtra("mimeType", "image/*");
		    		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		    		Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
		    		chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		
		    		getActivityTitleForAnalytics();
		    		
		    		try {
		    			// Throws ActivityNotFoundException when no installed app handles
		    			// ATTACH_DATA, which leads to the fallbacks below.
		    			startActivity(chooserIntent);
		    		} catch (ActivityNotFoundException anfe) {
		    			// setattr not supported, just try to set it directly
		    			if (WallpaperHelper.hasFallback()) {
		    				WallpaperHelper.runFallback(this);
		
		    			} else {
		
		    				try {
			    				if (photoPath != "") {
			    					try {
			    						wallpaperPending = true;
			    						InputStream wis = getResources().getAssets().open(photoPath);
			    						try {
			    							WallpaperManager.getInstance(this).setStream(wis);
			    						} finally {
			    							wis.close();
			    						}
			    						getActivityTitleForAnalytics();
			    						
			    					} catch (IOException e) {
			    						wallpaperPending = false;
			    						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			    						return;
			    					}
			    				}
		    				} catch (NullPointerException e) {
		    					return;
		    				}
		
		    			}
		    		}
		    	}
	    	}
    	}
    	
    }


	/**
	 * Loads the detail activity class by name at runtime, passes the tapped position as
	 * "index_position" with CLEAR_TOP, and does nothing if the class is absent.
	 */
	@Override
	public final void onItemClick(int photoPosition) {
		Class<?> c;
		try {
			 c = Class.forName("com.mivorio.dev873484.app1003850." + "Gallery209096_Content");
			 Intent launcher = new Intent(this, c);
			 launcher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 launcher.putExtra("index_position", photoPosition);
			 
			 ActivityLauncher.launch(this, launcher);
			 
		} catch (ClassNotFoundException e) {
			return;
		}				
	}
    
	
	@Override
	protected String getActivityTitleForAnalytics() {		
		// Returns the localized title string, which serves as this screen's name for analytics.
		return getString(R.string.Gallery209096_activity_title);
	}

	
	@Override
	protected String getActivityTypeForAnalytics() {		
		return "Photo Index";
	}
	
    /**
     * Supplies one grid cell per entry in photo_index_files, with thumbnails loaded through the
     * shared ImageCache at a fixed square size.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {
    	
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        
        int photoArrayRes = R.array.Gallery209096_photo_index_files;
        Resources resources;
        
        String[] photoFiles;
        private int thumbSize;
        private ItemClickListener clickListener;
    	
        public  PhotoAdapter(Context context, int photoThumbnailSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);
            thumbSize = photoThumbnailSize;
            clickListener = listener;
        }
    	
		@Override
		public final int getItemCount() {
			return photoFiles.length;			
		}
			
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			
			PhotoHolder v = (PhotoHolder) holder;
	        
	        if ((v == null) || v.thumbnail == null) {
	            return;
	        }
	        		
			String assetImagePath = "Gallery209096/gallery_1003850_873484_209096/" + photoFiles[position];
		    // The tag records which asset path the view is waiting for. When getDrawable returns a
		    // cached drawable right away, the image is set and the tag is cleared; otherwise the
		    // tag stays set to the path.
		    ImageLoadTask imgTask = new ImageLoadTask(v.thumbnail, assetImagePath);
		    v.thumbnail.setTag(assetImagePath);
		    BitmapDrawable drawable = imageCache.getDrawable(assetImagePath, imgTask);
			
		    if (drawable != null) {
			    v.thumbnail.setImageDrawable(drawable);
			    v.thumbnail.setTag(null);
		    }
		    
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
	        View v = LayoutInflater.from(viewGroup.getContext())
	                .inflate(R.layout.index_grid_entry, viewGroup, false);
	        
	        return new PhotoHolder(v, thumbSize, clickListener);
		}
		
	    /**
	     * Makes each cell a square of itemWidth, forwards taps to the listener with the adapter
	     * position, and builds the context menu when sharing or wallpapers are enabled.
	     */
	    public final static class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

	        ImageView thumbnail = null;
	        private ItemClickListener listener;

	        public PhotoHolder(View itemView, int itemWidth, ItemClickListener clickListener) {
				super(itemView);
				listener = clickListener;
				itemView.setOnClickListener(this);
				
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				
	            thumbnail = itemView.findViewById(R.id.thumbnail);
	            if (thumbnail != null) {
	            	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
	            }
	        }

	        @Override
	        public final void onClick(View view) {
	            if (listener != null) {
	            	// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is
	            	// changing, and that value is passed on as is.
	            	int position = getAdapterPosition();
	            	listener.onItemClick(position);
	            }
	        }

			/**
			 * The group id selects the action (1 for wallpaper, 3 for share, since Menu.NONE is 0)
			 * and the item id carries the adapter position; onContextItemSelected decodes both.
			 */
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (wallpaperEnabled) {
	                menu.add(Menu.NONE + 1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(Menu.NONE + 3, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
	        
	    }
		
	}

	/**
	 * Inner class so it can read and clear the activity's wallpaperPending flag; a success toast
	 * appears only for wallpaper changes this screen started.
	 */
	private final class WallpaperSetReceiver
	extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	

	/**
	 * Item id -1 means the holder had no valid position, so the item is passed to the superclass
	 * unhandled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		int position = item.getItemId();
		
		if (position == -1) {
		    return super.onContextItemSelected(item);
		}
		
		switch (item.getGroupId()) {
		
			case Menu.NONE + 1:
				// Wallpaper
				if (!wallpaperEnabled) {
					return true;
				}
				
				// Without the storage permission, this either explains why it is needed and asks,
				// or asks directly. onRequestPermissionsResult then applies pendingPosition; when
				// the permission is already granted, the wallpaper is applied at once.
				permissionRequestCode = 2;
				pendingPosition = position;
				
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
		                  != PackageManager.PERMISSION_GRANTED) {
		                      
				      // Should we show an explanation?
				      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				              Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				          
				          // Only the positive button requests the permission; the negative button
				          // just closes the dialog and no wallpaper is set.
				          DialogInterface.OnClickListener permissionExplanationListener = new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery209096.this,
									            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									            permissionRequestCode);
										
										break;									
								}
							}
						};
						
						String message = getString(R.string.file_save_permission_request);
						
				        new android.support.v7.app.AlertDialog.Builder(this)
				        	.setMessage(message)
				        	.setPositiveButton(R.string.dialog_yes, permissionExplanationListener)
				        	.setNegativeButton(R.string.dialog_no, permissionExplanationListener)
				        	.create()
				        	.show();
				          
		          } else {
		              
		              // The literal 2 equals permissionRequestCode and the case handled in
		              // onRequestPermissionsResult.
		              ActivityCompat.requestPermissions(this,
		                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		                      2);
		              
		          }
		          return true;
		          
		      } else {
		    	  
					applyWallpaper(pendingPosition); 
			  
			  }
				
				return true;
			
			// Group 2 is consumed without any action.
			case Menu.NONE + 2:
				return true; 
			
			case Menu.NONE + 3:
				// Share
				if (!shareEnabled) {
					return true;
				}				
								
				Intent shareIntent = null;
		    	
		    	if (shareEnabled) {
		    		Intent intent = new Intent(Intent.ACTION_SEND);
			    	intent.setType("image/jpeg");
			    	
			    	String photoPath = getPhotoPath(position);			    	
			    	if (photoPath != "") {			    		
			    		// The share URI is the provider authority followed by the asset path, so
			    		// the receiving app reads the file through that provider. The type is
			    		// always image/jpeg, whatever the file's extension.
			    		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/" + photoPath));
			    		shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
			    	}		    		    	
			    }
		    	
		        if (shareIntent != null) {
		        	startActivity(shareIntent);
		        }			
		        
		        return true;
				
		}
		
		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	      String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        // Only a non-empty result whose first entry is granted applies the wallpaper; a
	        // cancelled request gives empty arrays and does nothing.
	        case 2: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                
	                applyWallpaper(pendingPosition);
	                
	            }
	            return;
	        }
	        default:
	            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	            return;
	    }
	}

	
	@Override
	protected void setContentView(){		
		setContentView(R.layout.photo_index_main);
	}
	
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected boolean isParentReachable() {		
		// Asks the shared helper whether the parent screen can be reached from here, using the
		// "material" key.
		return(navHelper.isReachable(this, "material"));
	}

		
	@Override
	protected boolean isDetailActivity() {		
		return false;
	}
	
	
	@Override
	public void onBackPressed() {	
	
		super.onBackPressed();
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
  	@Override
  	public boolean onOptionsItemSelected(MenuItem item) {
  		return super.onOptionsItemSelected(item); 
  	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    boolean ret = super.onCreateOptionsMenu(menu);
	    
	    return ret;
	}
	
	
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
	public void onDelayedAdLoad() {
		
		super.onDelayedAdLoad();
		
		// Loads the ad into the same container that onCreate fills.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ACTION_WALLPAPER_CHANGED is what drives the success toast in WallpaperSetReceiver.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);	
		
		if (configValue == -1) {
			configValue = AppConfig.getGalleryId(this);
		}

		setToolbarTitle(R.string.Gallery209096_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		    Display display = wm.getDefaultDisplay();

		    // Starts with one third of the shorter screen side. For a 1080x1920 screen, min(360,
		    // 640) = 360 and 1080 / 360 = 3 columns exactly. For 1920x1080, the size is 360, 1920
		    // / 360 = 5 by integer division, and 5 < 5.33 rounds it up to 6.
		    itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
		    
		    spanCount = display.getWidth() / itemSize;
		    // Rounding up adds a column when the width does not divide evenly, so itemSize then
		    // shrinks to fill the width: 1920 / 6 = 320 in the landscape example.
		    if (spanCount < ((double) display.getWidth()) / itemSize) {
		    	spanCount++;
		    }
		    
			// recalculate item size to fill the screen
			itemSize = display.getWidth() / spanCount;
			
			recyclerView.setHasFixedSize(true);
			
			switch (layoutMode) {
				case 1:
					// use a grid layout manager
					layoutManager = new GridLayoutManager(this, spanCount);
					break;

				case 0:
				default:
					// use a linear layout manager
					layoutManager = new LinearLayoutManager(this);
					break;				
			}
			
			recyclerView.setLayoutManager(layoutManager);			

			// specify an adapter
			adapter = new PhotoAdapter(this, itemSize, this);
						
			if (layoutMode == 1) {
				// Spacing is added only in grid mode; the linear layout gets no decoration.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));				
			}
			
			recyclerView.setAdapter(adapter);
						
		}		

		 AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Lists the activity classes this screen treats as its possible parents.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
}
