/*
 * Shows a swipeable, full-screen pager of photos bundled as assets, whose file names, titles and
 * captions come from three parallel string arrays read by position. onCreate builds the adapter,
 * registers itself as the page change listener, jumps to the page given in the launching intent's
 * "index_position" extra, and registers a receiver for wallpaper changes that onDestroy
 * unregisters. Caption visibility is shared state: it is kept across restarts, passed to each new
 * fragment, and pushed to live fragments through weak references held by the adapter. Wallpaper
 * and share actions come from the options and context menus. Wallpaper first passes a
 * storage-permission check, then either streams the asset to WallpaperManager or copies it to the
 * public Pictures folder, registers it in MediaStore and offers a "set as" chooser.
 */
package com.mivorio.dev873484.app1003850;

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

public class Gallery209096_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
  int selectedIndex = -1;
  /**
   * When true, onCreate honours the page index passed in the launching intent.
   */
  private boolean restoreIndex = true;
  /**
   * Computed once when the activity is constructed; it gates the wallpaper menu item, the context
   * menu entry and setAsWallpaper itself.
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
  private boolean shareEnabled = true;
  /**
   * When false, the captions menu item is removed; it is also the starting value of
   * captionsVisible when there is no saved state.
   */
  private boolean captionsDefault = true;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  /**
   * Set just before a direct WallpaperManager.setStream call and cleared on failure or by the
   * receiver, so the success toast appears only for a change this activity started.
   */
  private boolean wallpaperPending = false;
  private boolean captionsVisible = captionsDefault;
	/**
	 * Static, so one checker is shared by every instance of this activity; isParentReachable
	 * consults it.
	 */
	private static ParentChecker parentChecker = new ParentChecker();
	
	private ImageCache imageCache = null;

  /**
   * Declared as an inner class so it can read and reset the activity's wallpaperPending flag; a
   * wallpaper change made elsewhere while nothing is pending shows no toast.
   */
  private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
  protected void setContentView() {
  	setContentView(R.layout.photo_main);
  }
	
  @Override
  public void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	
  	setToolbarTitle(R.string.Gallery209096_activity_title);

    // Restored before the adapter is created, so fragments built by getItem receive the saved
    // caption flag; a missing key defaults to visible.
    if(savedInstanceState != null)
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    else
      captionsVisible = captionsDefault;

		//Initialize the image cache
		imageCache = ImageCache.getInstance(this);

    //Register the BroadcastReceiver
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as the activity.
		registerReceiver(wallpaperReceiver, intentFilter);
  	
  	pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = findViewById(R.id.pager);

    // Converts 16dp to pixels for the screen density; at density 2.0 this gives a 32 px gap
    // between pages.
    final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    pager.setPageMargin(pageMargin);

    // The adapter must be attached before setCurrentItem below, because the pager needs a page
    // count to accept the index.
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);

    //Set the pager selection
    if(restoreIndex) {
      Bundle extras = getIntent().getExtras();
      int index = -1;
      if(extras != null)
        index = extras.getInt("index_position", -1);

      // -1 means "no index" both when there are no extras and when the key is absent; false makes
      // the jump immediate, with no smooth scroll.
      if(index != -1) {
        //Scroll the pager to the selected position
        pager.setCurrentItem(index, false);
      }
    }

		//Create injected ad views
		LinearLayout adViewContainer = findViewById(R.id.contentAdLayout);

		AdLoader.loadAd(this, adViewContainer, AdSettings.Placement.CONTENT);
  }

	/** Save the captionsVisible state to the instance state */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Uses the same "CaptionState" key that onCreate and onRestoreInstanceState read back.
		if(savedInstanceState != null)
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
	}

	/** Restore the captionsVisible state from the instance state */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Same key and default as onCreate, so both restore paths agree on the caption flag.
		if(savedInstanceState != null)
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}


	/**
	 * Records request code 2 so the rationale dialog's positive button asks with the code
	 * onRequestPermissionsResult handles. With permission already granted, it goes straight to the
	 * current page; the dialog's negative button does nothing.
	 */
	private void checkPermissionAndSetWallpaper() {
		permissionRequestCode = 2;

		//Permission Check
		if (ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				// Show an explanation to the user; the permission is requested
				// again once the user accepts it.

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								//Yes button clicked
								ActivityCompat.requestPermissions(Gallery209096_Content.this,
										new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								//No button clicked
								//Do nothing
								break;
						}
					}
				};

				String requestText = getString(R.string.file_save_permission_request);

				android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
				dialogBuilder.setMessage(requestText)
						.setPositiveButton(R.string.dialog_yes, dialogClickListener)
						.setNegativeButton(R.string.dialog_no, dialogClickListener);

				android.support.v7.app.AlertDialog dialog = dialogBuilder.create();
				dialog.show();
			} else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(this,
						new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2 /* file_write_permission_request_id */ );

				// The grant arrives later in onRequestPermissionsResult, which then calls
				// setAsWallpaper for the current page.
				return;
			}
		} else {
			setAsWallpaper(pager.getCurrentItem());
		}

	}

	/** Updates the fragment at the position */
	private void updateFragment(int position, boolean showCaption, boolean animate) {
		// Positions outside the adapter are ignored; for example, onPageScrolled asks for
		// position+1 while on the last page.
		if(position < 0 || position >= pagerAdapter.getCount())
			return;

		// Goes through the adapter's instantiateItem, which returns the fragment for the position
		// and records it in fragmentRefs.
		PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
		if(f != null)
			f.showCaption(showCaption, animate);
	}

	/**
	 * One page per entry in the photo files array. fragmentRefs maps positions to weak references
	 * so caption toggles can reach fragments that are still alive without keeping destroyed ones
	 * in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			Resources resources = getResources();
			if(resources != null) {
				// All three arrays are read at the same index, so titles and captions must be at
				// least as long as the files array and in the same order.
				String photoFiles[] = resources.getStringArray(R.array.Gallery209096_photo_files);
				String photoTitles[] = resources.getStringArray(R.array.Gallery209096_photo_titles);
				String photoCaptions[] = resources.getStringArray(R.array.Gallery209096_photo_captions);

				if(photoFiles != null && photoTitles != null && photoCaptions != null)
					fragment = PhotoViewerFragment.newInstance("Gallery209096/gallery_1003850_873484_209096/"+photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// Page count comes from the files array alone and is re-read from resources on each
			// call.
			return getResources().getStringArray(R.array.Gallery209096_photo_files).length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// Clears the weak reference once the fragment is destroyed, so the caption loop in
			// onOptionsItemSelected gets null for that position and skips it.
			WeakReference<Fragment> f = fragmentRefs.get(position);
			if(f != null)
				f.clear();
		}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The superclass returns either an existing fragment for the position or a new one from
      // getItem.
      Object o = super.instantiateItem(container, position);

      if(o != null) {
       final PhotoViewerFragment f = (PhotoViewerFragment) o;
        
        //Clear the old fragment reference
        WeakReference<Fragment> rf = fragmentRefs.get(position);
        if(rf != null)
          rf.clear();
        
        //Put the new fragment reference in the map
        fragmentRefs.put(position, new WeakReference<Fragment>(f));
      }

      return o;
    }
	}


	/**
	 * Page change callback, invoked when the current page is scrolled.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag, both the page being left and its right-hand neighbour get the current
		// flag without animation; at position 3 with any offset, pages 3 and 4 are updated.
		updateFragment(position, captionsVisible, false);
		updateFragment(position+1, captionsVisible, false);
	}

	/**
	 * Page change callback, invoked when a new page becomes selected.
	 */
	@Override
	public void onPageSelected(int position) {
		//Reset the pager's active view
    pager.scrollTarget = null;

		updateFragment(position, captionsVisible, false);
	}

	/**
	 * Page change callback, nothing to do here.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private static final String IMAGE_FOLDER = "Ronaldo Wallpaper HD";
	/** Prepares the given media file for use as an attachment or wallpaper */
	private Uri prepareImageUri(final int position, boolean preferWallpaperFileName) {
		// An empty path means the position is out of range or its array entry is blank, so nothing
		// is copied.
		final String assetFile = getPhotoPath(position);

		if(assetFile == "")
			return null;

		// The relative asset path is parsed only to extract its last path segment as a file name.
		final Uri imageUri = Uri.parse(assetFile);
		if(imageUri == null)
			return null;

		// The extension is taken from the last dot, so "photo.v2.jpg" gives ".jpg"; a missing
		// name or one with no dot gives ".jpg".
		String destFileName = imageUri.getLastPathSegment();
		String fileExtension = destFileName != null && destFileName.contains(".") ? destFileName.substring(destFileName.lastIndexOf(".")) : ".jpg";

		String fileNamePrefix = null;
		String fileNameSuffix = null;

		// A wallpaper copy is named "wallpaper" plus the source extension, so "beach.png" becomes
		// "wallpaper.png". Otherwise the whole last segment is used as the prefix and its
		// extension as the suffix.
		if(preferWallpaperFileName) {

			if(destFileName == null || !destFileName.contains(".")) {
				fileNamePrefix = "wallpaper";
				fileNameSuffix = ".jpg";
			} else {
				fileNamePrefix = "wallpaper";
				fileNameSuffix = destFileName.substring(destFileName.lastIndexOf("."));
			}

		} else {

			if(destFileName == null || "".equals(destFileName)) {
				fileNamePrefix = "image";
				fileNameSuffix = ".jpg";
			} else {
				fileNamePrefix = destFileName;
				fileNameSuffix = fileExtension;
			}
		}

		//Get the destination directory
		String directoryPath = null;
		File directory;
		// From API 8 the public Pictures directory comes from the platform; older builds compose
		// the same path by hand under external storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			directory = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), File.separator + IMAGE_FOLDER);
		} else {
			directory = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Pictures" + File.separator + IMAGE_FOLDER);
		}

		//Make sure the destination directory exists
		if(!directory.exists()) {
			// mkdirs also creates any missing parent directories.
			directory.mkdirs();
		}

		directoryPath = directory.getAbsolutePath();

		//Get the destination file path
		String destinationFilePath = null;

		if(directoryPath != null) {
			destinationFilePath = uniqueFilePath(directoryPath, fileNamePrefix, fileNameSuffix);
		}

		//Copy the resource file to local storage
		File destinationFile = null;
		Uri localImageUri = null;
		if(destinationFilePath != null) {
			localImageUri = Uri.parse(destinationFilePath);
			if(localImageUri != null) {
				destinationFile = new File(localImageUri.getPath());
			}
		}

		if(destinationFile != null) {

			try {
				// openFd reads the asset straight from the package; a failure here throws
				// IOException and lands in the catch below.
				AssetFileDescriptor localAssetFd = getResources().getAssets().openFd(assetFile);

				// Only after a successful copy is the media scanner told about the new file.
				copyAssetToFile(localAssetFd, destinationFile);

				//Tell the image gallery to update
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localImageUri));

			} catch (IOException e) {
				e.printStackTrace();
				// Removes the partly written file before reporting the failure.
				destinationFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}

		// The file URI is returned even when the copy failed; the partial file is then deleted and
		// the failure shown, so callers find no file there.
		return localImageUri;
	}

	/** Returns a unique filepath in the form "file://{directoryPath}/{prefix}{counter}{suffix}"
	 *  The counter is left out for the first candidate and then counts up from 1 until no such file exists */
	private static String uniqueFilePath(String directoryPath, String prefix, String suffix) {
		String fileName = prefix + suffix;
		int counter = 0;
		File destinationFile = new File(directoryPath, fileName);
		while(destinationFile.exists()) {
			counter++;
			fileName = prefix + counter + suffix;
			destinationFile = new File(directoryPath, fileName);
		}

		return "file://" + directoryPath + File.separator + fileName;
	}

	/** Copies the contents of the given AssetFileDescriptor to the given output File */
	private static void copyAssetToFile(AssetFileDescriptor localAssetFd, File outFile) throws IOException {

		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {

			// 8 KB reads; only readLength bytes are written each time, so the last short read is
			// not padded, and -1 marks the end of the asset.
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(localAssetFd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
			for (;;) {
				int readLength = inputStream.read(buffer);
				if (readLength == -1) {
					break;
				}
				outputStream.write(buffer, 0, readLength);
			}

		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown so prepareImageUri can delete the destination file and show its failure
			// toast.
			throw e;
		} finally {
			// Closing the buffered output stream flushes its remaining bytes, so the copy is
			// complete only after this block.
			try {
				if(inputStream != null)
					inputStream.close();

				if(outputStream != null)
					outputStream.close();

			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}

	}

  /** Create Share Intent for the given item position */
  private Intent createShareIntent(int itemPos) {
    // Returns null when sharing is off or the position has no asset, and callers check for null
    // before starting an activity.
    Intent intent = null;

    if(shareEnabled) {

      if (shareEnabled) {
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");

        String assetFile = getPhotoPath(itemPos);

        if(assetFile != "") {
          // Points at the asset path under the app's FileAssetProvider authority, so sharing needs
          // no copy in external storage.
          intent.putExtra(Intent.EXTRA_STREAM,
                  Uri.parse("content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/"+assetFile));
        } else
          intent = null;
      }

      if (intent != null) {
        // The chooser lets the user pick the receiving app under the "share using" title.
        intent = Intent.createChooser(intent, getString(R.string.share_using));
      }

    }

    return intent;
  }

	private String getPhotoPath(int itemPos) {
		String[] assetFiles = getResources().getStringArray(R.array.Gallery209096_photo_files);

		String assetFile = "";
		// Out-of-range positions and blank array entries both return "".
		if(itemPos >= 0 && itemPos < assetFiles.length)
			if(!assetFiles[itemPos].equals(""))
				assetFile = "Gallery209096/gallery_1003850_873484_209096/"+ assetFiles[itemPos];

		return assetFile;
	}

	/** Sets the selected photo as the desktop wallpaper */
	private void setAsWallpaper(final int itemPos) {
		if(!wallpaperEnabled)
			return;

		final Context context = this;

		// On devices before Gingerbread, unless the helper asks for a chooser, the asset is
		// streamed straight to WallpaperManager; otherwise the photo is copied to storage and
		// offered through a "set as" chooser.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
			String assetFile = getPhotoPath(itemPos);

			if(assetFile != "") {
				InputStream is;
				try {
					// Set before setStream so that the receiver, once the change broadcast
					// arrives, knows to show the success toast.
					wallpaperPending = true;

					is = getResources().getAssets().open(assetFile);
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
					try {
						wallpaperManager.setStream(is);
					} finally {
						is.close();
					}

					getActivityTitleForAnalytics();

				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}

		} else if(wallpaperEnabled) {

			//Copy the photo to local storage and hand it to a "set as" chooser
			String assetFile = getPhotoPath(itemPos);

			if(assetFile != "") {

				// Passes true for the wallpaper name, so the copy is saved as wallpaper,
				// wallpaper1 and so on with the source extension.
				final Uri imageUri = prepareImageUri(itemPos, wallpaperEnabled);

				//Check for and return the corresponding MediaStore Content URI
				File imageFile = new File(imageUri.getPath());
				// The absolute path is the key used to find or create the MediaStore row.
				String imageFilePath = imageFile.getAbsolutePath();

				ContentResolver cr = getContentResolver();

				// Matches rows whose DATA column equals the copied file's path and asks only for
				// the _ID column.
				String selectionClause = MediaStore.Images.Media.DATA + "=? ";
				String[] selectionArgs= new String[] {imageFilePath};
				String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };

				//Query for matching records in the MediaStore
				Cursor search = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selectionClause, selectionArgs, null);

				//Get content URI if a record was found
				Uri mediaStoreUri = null;
				// The first match's id is appended to the images URI; id 42 gives the external
				// images content URI followed by "/42".
				if (search != null && search.moveToFirst()) {

					int id = search.getInt(search.getColumnIndex(MediaStore.MediaColumns._ID));
					mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );

				} else if (imageFile.exists()) {

					//If no record was found, we can add our own record to the MediaStore
					ContentValues cValues = new ContentValues();
					cValues.put(MediaStore.MediaColumns.DATA, imageFilePath);

					// Inserts a row carrying only the file path; insert returns the new row's URI,
					// or null, in which case no chooser is shown.
					mediaStoreUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cValues);
				}

				// The cursor is closed whether or not a row was found.
				if (search != null) {
					search.close();
				}

				if(mediaStoreUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaStoreUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Lets the app chosen in the chooser read and write the MediaStore item it
					// receives.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// Added to the chooser intent itself, so the chooser starts in a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try {
						startActivity(intent);
					} catch(ActivityNotFoundException e) {

						// A configured fallback takes precedence over the direct wallpaper write
						// and ends the method.
						if(WallpaperHelper.hasFallback()) {
							WallpaperHelper.runFallback(this);
							return;
						}

						// No other activity can handle ACTION_ATTACH_DATA, so fall back to
						// setting the wallpaper directly.
						try {

							// Same direct WallpaperManager write as the pre-Gingerbread branch,
							// used here when no activity handles ACTION_ATTACH_DATA.
							if(assetFile != "") {
								InputStream is;
								try {
									wallpaperPending = true;

									is = getResources().getAssets().open(assetFile);
									WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
									try {
										wallpaperManager.setStream(is);
									} finally {
										is.close();
									}

									getActivityTitleForAnalytics();

								} catch (IOException e2) {
									wallpaperPending = false;
									Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}

						} catch (NullPointerException e1) {}

					}
				}
			}

		}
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
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate our menu.
  	getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

    // Items are inflated first and then removed when their feature is off, so the menu resource
    // holds the full set.
    if(menu != null) {
      //Captions
      if(!captionsDefault)
        menu.removeItem(R.id.captions);

      //Wallpaper
      if(!wallpaperEnabled)
        menu.removeItem(R.id.set_as_wallpaper);
    }

		//Share
		if(shareEnabled) {
			MenuItem i;
			// The share item is added in code rather than from the menu resource; its id
			// R.id.share is handled in onOptionsItemSelected.
			i = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

			if (i != null) {
				i.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        						if (i != null) {
                                                i.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                                                i.setIcon(R.drawable.ic_share_black_24dp);
                                        }
			}
		}

  	return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

      case R.id.captions:

        // The current page animates its caption change, while every other live fragment switches
        // at once in the loop below.
        captionsVisible = !captionsVisible;

        int currentPos = pager.getCurrentItem();
        updateFragment(currentPos, captionsVisible, true);

        // Covers every position, but only fragments still held in fragmentRefs are updated;
        // cleared or missing references give null and are skipped.
        for(int i = 0; i < pagerAdapter.getCount(); i++) {
          Fragment f = pagerAdapter.fragmentRefs.get(i) != null ? pagerAdapter.fragmentRefs.get(i).get() : null;
          PhotoViewerFragment vf = (PhotoViewerFragment) f;

          if(i != currentPos) {
            if (vf != null)
              vf.showCaption(captionsVisible, false);
          }
        }
        return true;

      case R.id.set_as_wallpaper:
        checkPermissionAndSetWallpaper();
        return true;

			case R.id.share:
        Intent shareIntent = createShareIntent(pager.getCurrentItem());
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Set to 2 by checkPermissionAndSetWallpaper and used by its rationale dialog when it requests
   * the permission.
   */
  private int permissionRequestCode;
  @Override
  public boolean onContextItemSelected(MenuItem item) {

  	boolean result = true;

    final int pos = pager.getCurrentItem();
    if(pos != -1) {
      // Dispatches on group id, matching onCreateContextMenu: Menu.FIRST is wallpaper and 3 is
      // share, both acting on the current page. Group 2 is consumed with no action, and anything
      // else goes to the superclass.
      switch (item.getGroupId()) {

        case Menu.FIRST:
          if (wallpaperEnabled) {
						checkPermissionAndSetWallpaper();
					}

            break;

        case 2:
  				break;

          case 3:

                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(pos);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

          default:
            result = super.onContextItemSelected(item);
      }
    } else
      result = super.onContextItemSelected(item);

   	return result;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
                                  ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    menu.setHeaderTitle(R.string.photo_context_menu_title);

    if(wallpaperEnabled)
      menu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);

		if(shareEnabled)
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
  }

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Code 2 matches the request made in checkPermissionAndSetWallpaper; a cancelled
			// request gives empty arrays, and nothing happens.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted
					setAsWallpaper(pager.getCurrentItem());
				}
				return;
			}

			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// Reachability is decided by the shared static checker for this activity.
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected int getDetailOverridesResId() {
		// Unpinned detail-override styles are swapped for their pinned versions; any other style
		// id is returned unchanged.
		int resId = super.getDetailOverridesResId();

		//Use the pinned variants of the unpinned detail overrides
		if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;

		if(resId == R.style.DetailOverrides_UnpinnedNoImage)
			resId = R.style.DetailOverrides_PinnedNoImage;


		return resId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery209096_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/** Returns an array of IDs representing parent activity classes */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDelayedAdLoad() {
		// Repeats the ad loading from onCreate after the superclass has run its delayed-load
		// handling.
		super.onDelayedAdLoad();

		//Create injected ad views
		LinearLayout adViewContainer = findViewById(R.id.contentAdLayout);

		AdLoader.loadAd(this, adViewContainer, AdSettings.Placement.CONTENT);
	}
}
