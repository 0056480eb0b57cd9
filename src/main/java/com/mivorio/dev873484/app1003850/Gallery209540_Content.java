/*
 * Shows the bundled photos of one gallery in a swipeable pager and lets the user toggle captions,
 * share the current photo, or set it as wallpaper. The photos' asset file names, titles and
 * captions come from three parallel string arrays. The adapter creates one viewer fragment per
 * position and keeps a weak reference to each fragment by position, so the captions toggle can
 * reach pages that are still alive. Caption visibility lives in captionsVisible: it is saved and
 * restored with instance state and pushed to pages as they are selected or scrolled. Setting a
 * wallpaper first checks the external-storage write permission, then either streams the asset to
 * WallpaperManager directly or copies it into the public pictures folder and offers an attach-data
 * chooser through a media store Uri.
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

public class Gallery209540_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/* Constants */
	private static final String CAPTION_STATE = "CaptionState";
	/**
	 * Storage permission request code; onRequestPermissionsResult matches on it to resume
	 * setAsWallpaper for the current page.
	 */
	private static final int REQUEST_STORAGE_SAVE = 2;
	
	/**
	 * Created once with the activity so that onDestroy unregisters the same instance that onCreate
	 * registered; unregistering needs the identical object.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Static, so all instances of this activity share one helper; isParentReachable passes it this
	 * activity and the "material" key.
	 */
	private static ParentChecker activityHelper = new ParentChecker();
	
	int currentPosition = -1;
	PhotoViewPager photoPager;
	PhotoPagerAdapter photoAdapter;
	/**
	 * When true, onCreate moves the pager to the "index_position" extra of the launching intent.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Computed once when the activity object is built; it gates the context-menu entry, the
	 * options-menu item and setAsWallpaper.
	 */
	private boolean wallpaperAvailable = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareAvailable = true;
	/**
	 * Set true just before a direct WallpaperManager.setStream call and cleared by the receiver's
	 * toast or by an IOException, so the toast appears only for sets started here.
	 */
	private boolean wallpaperSetPending = false;
	private boolean captionsAvailable = true;
	/**
	 * Starts equal to captionsAvailable; onCreate then reassigns it from saved state or again from
	 * captionsAvailable.
	 */
	private boolean captionsVisible = captionsAvailable;
	/**
	 * Set in onCreate from ImageCache.getInstance and passed to every fragment the adapter
	 * creates; it is null before onCreate.
	 */
	private ImageCache imageCache = null;

    /**
     * Read by the rationale dialog's positive button as the request code, so
     * setWallpaperWithPermission must set it before the dialog is shown.
     */
    private int permissionRequestCode;

    //
    //	inner class WallpaperReceiver
    //
    private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// The receiver listens for ACTION_WALLPAPER_CHANGED; a change that was not started
			// through the direct-set path leaves the flag false and shows no toast.
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
    }
    
    //
    //	inner class PhotoPagerAdapter
    //
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    	/**
    	 * Maps a position to the fragment last instantiated there. The references are weak, so the
    	 * map never keeps a destroyed page alive, and the captions toggle reads the map to update
    	 * pages that are still live.
    	 */
    	Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();
    	
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			// The count is re-read from resources on every call; the files array sets the page
			// count, so the titles and captions arrays must be at least as long for getItem to
			// index them safely.
			return getResources().getStringArray(R.array.Gallery209540_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			// Stays null unless the resources and all three arrays are available.
			Fragment result = null;
			
	        Resources res = getResources();
	        if (res != null) {
				String[] photoFiles = res.getStringArray(R.array.Gallery209540_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery209540_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery209540_photo_captions);
		        if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
		            // The asset path is the fixed gallery folder plus the file entry: for an entry
		            // "p1.jpg" at position 0, the folder prefix gets "/p1.jpg", with the title and
		            // caption taken from index 0. The value of captionsVisible at creation time
		            // sets the new page's initial caption state.
		            result = PhotoViewerFragment.newInstance("Gallery209540/gallery_1003850_873484_209540/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
		        }
	        }
			return result;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass may hand back a fragment that already exists for this position
			// instead of calling getItem; applyCaptionState also reaches pages through this
			// method.
			Object result = super.instantiateItem(container, position);
			if (result != null) {
				PhotoViewerFragment f = (PhotoViewerFragment) result;
				// Any earlier reference for this position is cleared before it is replaced, so the
				// map holds at most one reference per position.
				WeakReference<Fragment> oldRef = fragmentRefs.get(position);
				if (oldRef != null) {
					oldRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(f));
			}
			return result;
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only the reference is cleared and the map entry stays; a later get() on it yields
            // null, which the captions loop skips.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
            	fragmentRef.clear();
            }
        }
    }
    
	/* (non-Javadoc)
	 * @see MivorioActivity#setContentView()
	 */
	@Override
	protected void setContentView() {
		// The photo_main layout must contain the R.id.pager and R.id.contentAdLayout views that
		// onCreate looks up.
		setContentView(R.layout.photo_main);
	}

	/** Resets the pager's selection state and applies the caption state to the selected page. */
	@Override
	public final void onPageSelected(int position) {
        photoPager.scrollTarget = null;
        // Re-applies the stored state without animation, so that a page created while another page
        // was selected matches the current toggle.
        applyCaptionState(position, captionsVisible, false);
	}

	/** Applies the caption state to the pages being scrolled. */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, the page at this position and the page to its right can both be visible,
        // so both get the current state; applyCaptionState ignores position + 1 when it is past
        // the last page.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
	}

	/** Scroll state changes need no handling. */
	@Override
	public final void onPageScrollStateChanged(int state) {
	}
	
	/* (non-Javadoc)
	 * @see MivorioActivity#getActivityTypeForAnalytics()
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
    /* (non-Javadoc)
     * @see MivorioActivity#getActivityTitleForAnalytics()
     */
    @Override
    protected String getActivityTitleForAnalytics() {
    	return getString(R.string.Gallery209540_activity_title);
    }
    
    //
    //	getHandleCustomWindowColor
    //
    @Override
    protected boolean getHandleCustomWindowColor() {
    	// Make sure we let parent class handle custom window background color.
    	return false;
    }
    
 	/** Returns the class names of the parent activity in an array. */
 	@Override
 	public String[] getParentClassNamesArray() {
 		return getResources().getStringArray(R.array.activity_000_classes);
 	}
 	
 	/** Returns the detail overrides styles.
 	 * 
 	 * @return The parent's detail style, with the unpinned styles replaced by their pinned counterparts.
 	 */
 	@Override
 	protected int getDetailOverridesResId() {
 		// Pins the detail style: each unpinned variant maps to its pinned counterpart, and any
 		// other style is returned unchanged.
 		int result = super.getDetailOverridesResId();
 		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
 			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
 		}else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
 			result = R.style.DetailOverrides_PinnedNoImage;
 		}
 		return result;
 	}
 	
 	/** Returns whether we have a valid parent activity. */
	@Override
	protected boolean isParentReachable() {
		return(activityHelper.isReachable(this, "material"));
	}
	
	/** Returns whether this is a detail activity.
	 * 
	 * @return True if this is a Detail activity, else false.
	 */
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
    protected boolean isToolbarEnabled() {
		return true;
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	 
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Set the toolbar title.
		setToolbarTitle(R.string.Gallery209540_activity_title);
		
		// Restore the state
		if (savedInstanceState != null) {
			// Saved state takes priority, and a missing key defaults to visible captions; a fresh
			// start uses captionsAvailable instead.
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
		}else {
			captionsVisible = captionsAvailable;
		}
		
		// The cache is fetched before setAdapter, so fragments that the adapter creates while it
		// is attached receive a non-null cache.
		imageCache = ImageCache.getInstance(this);
		
		// Add a receiver to pick up the wallpaper broadcast intent
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole lifetime and paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(wallpaperReceiver, filter);

		// Initialize views
        photoAdapter  = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the screen density; at a density of 2.0 this gives 16 × 2.0
        // = 32 px, and the cast truncates any fraction.
        photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        photoPager.setAdapter(photoAdapter);
        // The activity itself receives the page callbacks, which keep the caption state in sync as
        // the user swipes.
        photoPager.setOnPageChangeListener(this);
        
        // Set the start position based on what is passed in in the intent
		if (useIntentIndex) {
        final Bundle argBundle = getIntent().getExtras();
        int index = -1;
        if (argBundle != null) {
		// -1 marks an absent extra and leaves the pager on its first page; a given index is jumped
		// to without a smooth scroll.
		index = argBundle.getInt("index_position", -1);
        if (index != -1) {
	            photoPager.setCurrentItem(index, false);
	        }
        }
        }
        
        LinearLayout adPlaceHolder;
        adPlaceHolder = findViewById(R.id.contentAdLayout);
        // Fills the ad container in the layout with a content-placement ad.
        AdLoader.loadAd(this, adPlaceHolder, AdSettings.Placement.CONTENT);
	
	}

	/* (non-Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Repeats the onCreate restore with the same true default for a missing key.
        if (savedInstanceState != null) {
            // Default to being enabled, if the flag is not present
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
        }
        // Let the system restore the view hierarchy after restoring the values.
        super.onRestoreInstanceState(savedInstanceState);
    }

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// After the base class's delayed-load handling, the same content ad container is loaded
		// again.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(wallpaperReceiver);
        }
        
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
       if (outState != null) {
            // The key and value here are what onCreate and onRestoreInstanceState read on
            // re-creation.
            outState.putBoolean(CAPTION_STATE, captionsVisible);
        }
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
	    super.onStart();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
	    super.onStop();
	}
 
    /* (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        // The group id carries the action: Menu.FIRST (1) means wallpaper and 3 means share. Every
        // item uses Menu.NONE as its id, so onContextItemSelected switches on getGroupId.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAvailable) {
        	menu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareAvailable) {
        	menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean result = false;
    	int pos = photoPager.getCurrentItem();
		// Only a valid current position reaches the group switch; otherwise the base class handles
		// the item.
		if (pos != -1) {
	    	switch (item.getGroupId()) {
		    	case Menu.FIRST: {
		    		if (wallpaperAvailable) {
		    			setWallpaperWithPermission();
		    		}
		    		result = true;
		    		break;
		    	}
		    	case 2: {
		    		result = true;
		    		break;
		    	}
		    	case 3: {
		    		if (shareAvailable) {
			    		// createShareIntent returns null for an empty photo path; in that case
			    		// nothing starts, but the item still counts as handled.
			    		final Intent intent = createShareIntent(pos);
			    		if (intent != null) {
			    			startActivity(intent);
			    		}
		    		}
		    		result = true;
		    		break;
		    	}
		    	default: {
		    		result = super.onContextItemSelected(item);
		    	}
		    }
        } else {
        	result = super.onContextItemSelected(item);
        }
        return result;
    }
    
    /* (non-Javadoc)
     * @see MivorioActivity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items for disabled features are removed from the inflated menu before share is added.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
        	if (!captionsAvailable) {
            	menu.removeItem(R.id.captions);
        	}
        	if (!wallpaperAvailable) {
            	menu.removeItem(R.id.set_as_wallpaper);
        	}
        }
        
        //  Add share option to the options menu.
        if (shareAvailable) {
        // Share is added in code under R.id.share, so onOptionsItemSelected handles it like the
        // inflated items; it always shows as an action with the share icon.
        MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareItem != null) {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /* (non-Javadoc)
     * @see MivorioActivity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        
    	switch (item.getItemId()) {
    		case R.id.share:
    			// As on the context-menu path, a null result (no photo path) starts nothing.
    			final Intent shareIntent = createShareIntent(photoPager.getCurrentItem());
    			if (shareIntent != null) {
    				startActivity(shareIntent);
    			}
    			result = true;
    			break;
    	
	    	case R.id.set_as_wallpaper: {
	    		setWallpaperWithPermission();
		    	result = true;
	    		break;
	    	}
	    	case R.id.captions: {
	    		// Toggle order: first the current page is updated with animation, then every other
	    		// live page without animation, then captionsVisible. Pages that are not alive pick
	    		// up the new value from captionsVisible when they are next created or selected.
	    		boolean newEnabled = !captionsVisible;
	    		final int pos = photoPager.getCurrentItem();
	    		applyCaptionState(pos, newEnabled, true);
                for (int i = 0; i < photoAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragmentRef = photoAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    // A cleared or never-stored reference yields null, which the check below
                    // skips, along with the current page that was already updated.
                    PhotoViewerFragment photoView = (PhotoViewerFragment) fragment;
                    if (i != pos && photoView != null) {
                        photoView.showCaption(newEnabled, false);
                    }
                }
                captionsVisible = newEnabled;
		    	result = true;
	    		break;
	    	}
	    	default: {
	    		result = super.onOptionsItemSelected(item);
	    	}
    	}
    	return result;
    }
    
    private void setWallpaperWithPermission() {
        // Stored before any dialog, so the rationale's positive button uses the same code that
        // onRequestPermissionsResult matches.
        permissionRequestCode = REQUEST_STORAGE_SAVE;
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // If the user has denied the permission before, a yes/no dialog explains it first;
            // only "yes" requests the permission, and "no" does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    final public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery209540_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.dialog_yes, clickListener).setNegativeButton(R.string.dialog_no, clickListener).create().show();
            } else {
                // Otherwise the permission is requested directly, and the result arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_SAVE);
            }
        } else {
            // With the permission already granted, the wallpaper is set from the current page
            // right away.
            setAsWallpaper(photoPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_SAVE:
                // An empty grantResults array counts as not granted; only a grant of the first and
                // only requested permission continues.
                if ((grantResults.length > 0)  && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(photoPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void applyCaptionState(final int pos, boolean newEnabled, boolean animated) {
    	// The bounds check makes positions outside the pager, such as position + 1 on the last
    	// page, a no-op.
    	if ((pos >= 0) && (pos < photoAdapter.getCount())) {
	        // The page's fragment is fetched through the adapter, which also records it in
	        // fragmentRefs.
	        PhotoViewerFragment photoView = (PhotoViewerFragment) photoAdapter.instantiateItem(photoPager, pos);
	        if (photoView != null) {
	        	photoView.showCaption(newEnabled, animated);
	        }
    	}
    }
    
    /**
     * Copies the photo at the given position to the public pictures directory.
     * @param pos position of the photo
     * @param isWallpaper whether the copy is named as a wallpaper
     * @return Uri of the copied file.
     */
    private Uri copyAssetToStorage(final int pos, boolean isWallpaper) {
        Uri imageUri = null;
        File file = null;
    	
        String fileRef = getPhotoPath(pos);
    	if (fileRef != "") {
    		Uri assetUri = Uri.parse(fileRef);
    		if (assetUri != null) {
    		// The last path segment is the asset's file name, for example "sunset.jpg" from the
    		// gallery-folder path.
    		String assetFilename = assetUri.getLastPathSegment();
    		String baseName;
    		String ext;
    		if (isWallpaper) {
    			if ((assetFilename != null) && (assetFilename.contains("."))) {
        			// Keeps the extension with its dot. For "sunset.jpg", ext is ".jpg". A name
        			// without a dot takes the ".jpg" branch below.
        			ext = assetFilename.substring(assetFilename.lastIndexOf("."));
        			baseName = "wallpaper";
    			}else {
        			ext = ".jpg";
        			baseName = "wallpaper";
    			}
    		}else {
    			// Non-wallpaper copies use the asset name as the base; a missing or empty name
    			// falls back to "image" with ".jpg".
    			if ((assetFilename != null) && (!"".equals(assetFilename))) {
        			ext = assetFilename.contains(".") ? assetFilename.substring(assetFilename.lastIndexOf(".")) : ".jpg";
        			baseName = assetFilename;
    			}else {
    	    		ext = ".jpg";
    	    		baseName = "image";
    			}
    		}
        // Get the directory for the user's public pictures directory.
        File dir;
        // API 8 and later use the public pictures directory; older releases build the same
        // Pictures subfolder by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Ronaldo Wallpaper HD");
        }else {
        	dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ronaldo Wallpaper HD");
        }
        if (!dir.exists()) {
        	// Creates the folder and any missing parents the first time a copy is made.
        	dir.mkdirs();
        }
        
	        String path =  dir.getAbsolutePath();
        if (path != null) {
            path = uniqueFileUrl(path, baseName, ext);
        }
        if (path != null) {
            imageUri = Uri.parse(path);
            if (imageUri != null) {
                file = new File(imageUri.getPath());
            }
        }
        if (file != null) {
	        try {
                // Reads through openFd. IOException is caught here: the partial copy is removed
                // and the failure shown, and the method still returns the Uri.
                copyStream(getResources().getAssets().openFd(fileRef), file);
	            // Broadcast an intent to notify that a new file has been created.
	            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
	            // The scan broadcast adds the new picture to the media store; setAsWallpaper
	            // queries the media store for this path right after the copy.
	            sendBroadcast(intent);
	        } catch (IOException e) {
	            e.printStackTrace();
	            file.delete();
	            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	        }
        }
        return imageUri;
    		}
        }
        // Reached when the photo path is empty or the parsed Uri is null.
        return null;
    }
    
    /**
     * Copies the contents of an asset to a file.
     * @param in descriptor of the asset to read
     * @param out file to write
     * @throws IOException 
     */
    private static void copyStream(AssetFileDescriptor in, File out) throws IOException {
        InputStream bis = null;
        OutputStream bos = null;
        try {
            // Copies in 8 KB chunks; read returns -1 only at the end of the asset, and write uses
            // count so the last partial chunk is written at its real length.
            final byte[] buffer = new byte[8192];
            bis = new BufferedInputStream(in.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(out));
            int count;

            while ((count = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            // The error is logged and rethrown, so copyAssetToStorage can delete the partial file
            // and show the failure.
            ex.printStackTrace();
            throw ex;
        } finally {
            // Closing the buffered output flushes its remaining bytes, so a failure while closing
            // is also rethrown to the caller.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException iox) {
                iox.printStackTrace();
                throw iox;
            }
        }
    }
    
    /**
     * Make a unique filename based on given strings.
     * @param pathUrl
     * @param file_name
     * @param file_extension
     * @return uniquely formed string with URL format. 
     */
    private static String uniqueFileUrl(String pathUrl, String file_name,
            String file_extension) {
        // For base "wallpaper" and ext ".jpg", the loop tries wallpaper.jpg, then wallpaper1.jpg,
        // wallpaper2.jpg and so on, and keeps the first name that does not exist.
        String curName = file_name + file_extension;
        File file = new File(pathUrl, curName);
        int count = 0;
        // Handle collide with existing files.
        while (file.exists()) {
            count++;
            curName = file_name + count + file_extension;
            file = new File(pathUrl, curName);
        }
        // Forcefully set the link to file:/.
        curName = "file://" +pathUrl+ File.separator + curName;
        return curName;
    }
    
    private Intent createShareIntent(final int pos) {
    	Intent result = null;
		if (shareAvailable) {
			Intent intent = null;
			
    		if (shareAvailable) {
				final String fileRef = getPhotoPath(pos);
				// An empty path builds no intent, so the method returns null.
				if (fileRef != "") {
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					// The stream Uri is this app's provider authority followed by the relative
					// asset path; the type is declared as JPEG for every photo.
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/" + fileRef));
				}
    		}
    		if (intent != null) {
    			// The send intent is wrapped in a chooser titled with the share_using string.
    			result = Intent.createChooser(intent, getString(R.string.share_using));
    		}
		}
		return result;
    }
    
	private String getPhotoPath(final int pos) {
		String fileRef = "";
		// Uses the same array and folder prefix as the adapter's getItem, so sharing and wallpaper
		// act on the photo shown at that position.
		final String[] photoFiles = getResources().getStringArray(R.array.Gallery209540_photo_files);
		
		// Out-of-range positions, including negative ones, give the empty path.
		if ((pos >= 0) && (pos < photoFiles.length)) {
			// An empty entry gives an empty path, which callers treat as "no image".
			if (!photoFiles[pos].equals("")) {
				fileRef = "Gallery209540/gallery_1003850_873484_209540/" + photoFiles[pos];
			}
		}
		
        return fileRef;
	}
	
    private void setAsWallpaper(final int pos) {
    	if (wallpaperAvailable) {
			// The direct set is used only below API 9 when WallpaperHelper reports no chooser;
			// every other case copies the file and offers the chooser.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.useChooser())) {
				// Without chooser support on an old API level, set the wallpaper directly.
				String fileRef = getPhotoPath(pos);
				if (fileRef != "") {
					try {
							// Set before the call so the receiver shows its toast; an IOException
							// clears it again.
							wallpaperSetPending = true;
							InputStream is = getResources().getAssets().open(fileRef);
							WallpaperManager wm = WallpaperManager.getInstance(this);
							try {
								wm.setStream(is);
							} finally {
								// The asset stream is closed even if setStream throws.
								is.close();
							}
							getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetPending = false;
			    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}else {
			if (wallpaperAvailable) {
				String fileRef = getPhotoPath(pos);
				if (fileRef != "") {
	                    // wallpaperAvailable is true here and is passed as isWallpaper, so the
	                    // copy is named "wallpaper" plus the asset's extension.
	                    Uri copyUri = copyAssetToStorage(pos, wallpaperAvailable);
	                    File wall = new File(copyUri.getPath());
	                    
	                    Uri intentUri = null;
	                    //use media store to get the path
	                    String path = wall.getAbsolutePath();
	                    String[] projection = {MediaStore.Images.Media._ID};

	                    ContentResolver resolver = getContentResolver();
	                    // Get the file instance
	                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ",
	                            new String[] {
	                            path }
	                    , null);
	                    //Check if cursor found a result
	                    if (cursor != null && cursor.moveToFirst()) {
	                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	                        // An id of 42, for example, gives EXTERNAL_CONTENT_URI followed by
	                        // "/42".
	                        intentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
	                    } else if (wall.exists()) {
	                        //If the file is on the device but not in the media store,
	                        //insert a new uri with the desired path
	                        ContentValues values = new ContentValues();
	                        values.put(MediaStore.MediaColumns.DATA, path);
	                        // If the scanner has not indexed the file yet, a row with its path is
	                        // inserted; a null result leaves no Uri and no chooser.
	                        intentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	                    }
	                    if (cursor != null) {
	                        cursor.close();
	                    }
	                    // Without a content Uri, nothing is shown.
	                    if (intentUri != null) {
	                        //Create the chooser
	                        Intent chooserIntent = new Intent(Intent.ACTION_ATTACH_DATA);
	                        chooserIntent.setDataAndType(intentUri, "image/*");
	                        chooserIntent.putExtra("mimeType", "image/*");
	                        chooserIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                        chooserIntent = Intent.createChooser(chooserIntent, getString(R.string.set_as_chooser_title));
	                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	                        getActivityTitleForAnalytics();

	                        // Show the chooser to set the wallpaper
	                        try  {
	                            // If no activity can handle the chooser, the catch below falls
	                            // back.
	                            startActivity(chooserIntent);
	                        }catch (ActivityNotFoundException e) {
	                            // If the chooser cannot be started, fall back to the picker or the native wallpaper manager.
				                if (WallpaperHelper.hasFallback()) {
				        			WallpaperHelper.runFallback(this);
				        		}else {
									try {
										if (fileRef != "") {
											wallpaperSetPending = true;
											InputStream is = getResources().getAssets().open(fileRef);
											WallpaperManager wm = WallpaperManager.getInstance(this);
											try {
												wm.setStream(is);
											} finally {
												is.close();
											}
											getActivityTitleForAnalytics();
										}
									} catch (IOException e2) {
										wallpaperSetPending = false;
							    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									} catch (NullPointerException e3) {
										// Abort
									}
				        		}
	                        }
	                    }
				}
			}
			
			}
    	}
    }
}
