/*
 * A swipeable photo viewer screen that pages through a fixed list of bundled image assets, each
 * shown by a PhotoViewerFragment with a title and a caption. The user can toggle captions, share
 * the current photo through a content URI, or set it as the wallpaper. Setting the wallpaper goes
 * from a menu through requestWallpaperPermission, which may wait for onRequestPermissionsResult,
 * and then into setAsWallpaper. setAsWallpaper either streams the asset straight into
 * WallpaperManager or copies it into the public pictures folder and offers an attach-data chooser.
 * captionsShown is shared by the menu toggle, the pager callbacks, fragment creation and the saved
 * state. wallpaperPending links a direct wallpaper set to the broadcast receiver that confirms it.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Registers itself as the pager's page change listener in onCreate, so caption visibility follows
 * every swipe and page selection.
 */
public class Gallery209539_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Set to 2 before any permission request, while onRequestPermissionsResult tests the literal
	 * 2, so the two values must stay equal.
	 */
	private int permissionRequestCode;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy. It reacts to every system wallpaper
	 * change but shows the success toast only while wallpaperPending is true. That flag is set
	 * just before a direct setStream, so changes made through the chooser or by other apps show
	 * nothing.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Cleared after the toast so one direct set gives at most one confirmation.
				wallpaperPending = false;
			}
		}
	}

	int currentIndex = -1;

	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the launching intent
	 * instead of the first page.
	 */
	private boolean restorePosition = true;
	/**
	 * Computed once when the activity is built. It gates the wallpaper items in both menus and the
	 * whole body of setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set to true just before a direct setStream and set back to false if that set fails or the
	 * receiver has reported success.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Current caption visibility for all pages. onCreate and onRestoreInstanceState overwrite it
	 * from the saved "CaptionState" value.
	 */
	private boolean captionsShown = captionsEnabled; //enabled by default; can be disabled by a menu option
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	
	/**
	 * Obtained in onCreate and handed to every fragment that getItem creates.
	 */
	private ImageCache imageCache = null;

	/**
	 * Copies the asset at index into the public pictures folder under a name that does not collide
	 * with existing files, then asks the media scanner to index it. Returns the target file URI,
	 * or null when the index has no photo path. An IOException during the copy is logged, the
	 * partial file deleted and the failure shown; the returned URI then points at no file.
	 */
	private Uri prepareImageUri(int index, boolean forWallpaper) {
		Uri imageUri = null;
		
		String assetFileName = getPhotoPath(index);
		
		if (assetFileName != "") {
			Uri uri = Uri.parse(assetFileName);
			if (uri != null) {
				String fileName = uri.getLastPathSegment();
				// Takes the extension from the asset name including the dot, so "a.png" gives
				// ".png"; a name that is missing or has no dot gives ".jpg".
				String extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
				File picturesFolder = null;
				// For a wallpaper the base name is always "wallpaper" and the asset's extension is
				// kept. An asset "a.png" becomes wallpaper.png, or wallpaper1.png if that already
				// exists.
				if (forWallpaper) {
					if (fileName == null || !fileName.contains(".")) {
						fileName = "wallpaper";
						extension = ".jpg";
					}
					else {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				}
				else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						extension = ".jpg";
					}
				}
				
				// Builds the same pictures subfolder both ways: through the public-directory API
				// from FROYO on, and by joining the path by hand before that.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ronaldo Wallpaper HD");
				}
				else {
					picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ronaldo Wallpaper HD");
				}
				// Creates the folder and any missing parents before uniqueFileUri probes for free
				// names in it.
				if (!picturesFolder.exists()) {
					picturesFolder.mkdirs();
				}
				
				String strImageUri = picturesFolder.getAbsolutePath();
				if (strImageUri != null) {
					strImageUri = uniqueFileUri(strImageUri, fileName, extension);
				}
				
				if (strImageUri != null) {
					imageUri = Uri.parse(strImageUri);
					if (imageUri != null) {
						File file =  new File(imageUri.getPath());
						if (file != null) {
							try {
								AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetFileName);
								copyAssetToFile(assetFd, file);
			
								// Asks the media scanner to index the new file. setAsWallpaper
								// then looks the file up in MediaStore by this same path.
								Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
								sendBroadcast(mediaScanIntent);
							} catch (IOException e) {
								e.printStackTrace();
								file.delete();
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			}
		}
		
		return imageUri;
	}

	private static String uniqueFileUri(String dir, String fileName, String extension) {
		//find an unused file location
		String name = fileName + extension;
		int i = 0;
		File file = new File(dir, name);
		while (file.exists()) {
			i++;
			name = fileName + i + extension;
			file = new File(dir, name);
		}
		
		String absPath = "file://" + dir + File.separator + name;
		
		return absPath;
	}

	/**
	 * If storage write permission is already granted, the current page goes straight to
	 * setAsWallpaper. Otherwise the permission is requested, first through a yes/no rationale
	 * dialog when the system asks for one. A grant then arrives in onRequestPermissionsResult,
	 * which resumes the same flow.
	 */
	private void requestWallpaperPermission() {
		permissionRequestCode = 2;
		
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				
				DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			            // Both dialog buttons share this listener. Only the positive button starts
			            // the permission request; "no" and any other button just close the dialog.
			            switch (which) {
			            default: 
			            	return;
			            case DialogInterface.BUTTON_POSITIVE: 
			            	ActivityCompat.requestPermissions(Gallery209539_Content.this,
							        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							        permissionRequestCode);
			            }
			        }
				};
				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
				android.support.v7.app.AlertDialog permissionDialog = builder.setMessage(message).setPositiveButton(R.string.dialog_yes, okListener).setNegativeButton(R.string.dialog_no, okListener).create();
				permissionDialog.show();
			}
			else {
				ActivityCompat.requestPermissions(this,
				        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				        permissionRequestCode);
			}
		}
		else {
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}
	
	/**
	 * The range check matters because onPageScrolled also passes position + 1, which is past the
	 * end on the last page. instantiateItem returns the existing fragment for that position when
	 * there is one, and the adapter override also records it in pageFragments.
	 */
	private void setCaptionsVisible(int position, boolean show, boolean animate) {
		if ((position >= 0) && (position < pagerAdapter.getCount())) {
			PhotoViewerFragment fragment;
			fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(viewPager, position);
			if (fragment != null) {
				fragment.showCaption(show, animate);
			}
		}
	}

	/**
	 * Copies the asset in 8 KB chunks. The streams are closed in finally. Any IOException from the
	 * copy or from closing is saved and rethrown at the end, and a close failure replaces an
	 * earlier copy failure.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {
		byte[] tempBuf = new byte[8192];
		InputStream in = null;
		OutputStream out = null;
		IOException e = null;
		
		try {
			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
	
			int count;
			while ((count = in.read(tempBuf)) != -1) {
				out.write(tempBuf, 0, count);
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
			e = ex;
		}
		finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (IOException ex) {
				ex.printStackTrace();
				e = ex;
			}
			
			if (e != null) {
				throw e;
			}
		}
	}

	/**
	 * Wraps an ACTION_SEND of type image/jpeg in a chooser. The stream extra is a content URI
	 * built from the app's file provider authority plus the asset path, so the receiving app reads
	 * the asset through that provider. Returns null when sharing is off or the index has no photo.
	 */
	private Intent createShareIntent(int index) {
		Intent result = null;
		
		if (shareEnabled) {
			Intent intent = null;
			if (shareEnabled) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				String assetFileName = getPhotoPath(index);
				
				if (assetFileName != "") {
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/" + assetFileName));
				}
				else {
					intent = null; //failed to get file name
				}
			}
			
			if (intent != null) {
				result = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return result;
	}

	/**
	 * Maps a pager index to an asset path under the fixed gallery folder. For example, the entry
	 * "x.jpg" gives the folder path followed by "x.jpg". An index out of range or a blank entry
	 * yields an empty string, which callers check before using the path.
	 */
	private String getPhotoPath(int index) {
		String assetFileName = "";
		final String photosFolder = "Gallery209539/gallery_1003850_873484_209539/";
		String[] assetArray = getResources().getStringArray(R.array.Gallery209539_photo_files);
		if ((index >= 0) && (index < assetArray.length) && (!assetArray[index].equals(""))) {
			assetFileName = photosFolder + assetArray[index];
		}
		return assetFileName;
	}

	/**
	 * Chooses between two routes: writing the asset directly through WallpaperManager, or handing
	 * a MediaStore content URI to whichever app the user picks to set the wallpaper.
	 */
	private void setAsWallpaper(int index) {
		if (wallpaperEnabled) {
			// The direct route is taken only below GINGERBREAD, and only when WallpaperHelper does
			// not ask for the chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
				String assetFileName = getPhotoPath(index);
				if (assetFileName != "") {
					try {
						// Set before setStream so the WALLPAPER_CHANGED broadcast that follows
						// shows the success toast. It is reset in the catch so a failure gives no
						// toast.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(assetFileName);
						WallpaperManager wmgr = WallpaperManager.getInstance(this);
						try {
							wmgr.setStream(is);
						} finally {
							is.close();
						}
						
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else {
				if (wallpaperEnabled) {
					String assetFileName = getPhotoPath(index);
					
					if (assetFileName != "") {
						// Copies the asset into the public pictures folder under a free
						// "wallpaper" name, so other apps can open it.
						Uri imageUri = prepareImageUri(index, true);
						
						File file = new File(imageUri.getPath());
						String absPath = file.getAbsolutePath();
						
						Uri contentUri = null;
						
						// Looks for an existing MediaStore row whose DATA column equals the copied
						// file's path. If none is found but the file exists, a new row is inserted
						// with that path. Either way a content URI results.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",  new String[] { absPath }, null );
						
						if (cursor != null && cursor.moveToFirst()) {
						    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (file.exists()) {
						    ContentValues values = new ContentValues();
						    values.put(MediaStore.Images.Media.DATA, absPath);
						    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						
						if (cursor != null) {
							cursor.close();
						}
						
						if (contentUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						    intent.setDataAndType(contentUri, "image/*");
						    intent.putExtra("mimeType", "image/*");
						    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						    
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// Needed because the chooser is started as a new task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							getActivityTitleForAnalytics();
							
							try {
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException anf) {
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.runFallback(this);
								}
								else {
									try {
										if (assetFileName != "") {
											try {
												wallpaperPending = true;
												InputStream is = getResources().getAssets().open(assetFileName);
												WallpaperManager wmgr = WallpaperManager.getInstance(this);
												try {
													wmgr.setStream(is);
												} finally {
													is.close();
												}
												
												getActivityTitleForAnalytics();
											} catch (IOException e) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException ex) {
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery209539_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	/**
	 * Swaps each unpinned detail style for its pinned counterpart, whether or not it has a
	 * background image. Any other style from the superclass is returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int result = super.getDetailOverridesResId();
		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
			result = R.style.DetailOverrides_PinnedNoImage;
		} 
		return result;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * Besides the normal state paging, it keeps a map from position to a weak reference of the
	 * fragment last instantiated there. The caption toggle can then reach live pages without
	 * keeping destroyed ones in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(final ViewGroup container, final int position, final Object object) {
			super.destroyItem(container, position, object);
			
			// Clears the reference but leaves the map entry, so readers must allow get() to return
			// null.
			WeakReference<Fragment> pageRef = pageFragments.get(position);
			if (pageRef != null) {
				pageRef.clear();
			}
		}

		/**
		 * The page count is the length of the file name array and is read from resources on every
		 * call. The title and caption arrays are indexed by the same position in getItem, so they
		 * need at least as many entries.
		 */
		@Override
		public final int getCount() {
			Resources resources = Gallery209539_Content.this.getResources();
			String[] fileNames = resources.getStringArray(R.array.Gallery209539_photo_files);
			int count = fileNames.length;
			
			return count;
		}

		@Override
		public final Fragment getItem(int index) {
			Fragment result = null;
			
			Resources resources = Gallery209539_Content.this.getResources();
			if (resources != null) {
				String[] fileNames = resources.getStringArray(R.array.Gallery209539_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery209539_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery209539_photo_captions);

				if (fileNames != null && titles != null && captions != null) {
					final String photosFolder = "Gallery209539/gallery_1003850_873484_209539/";

					// Passes the current captionsShown, so pages created after a toggle start in
					// the matching caption state.
					result = PhotoViewerFragment.newInstance(photosFolder + fileNames[index], titles[index], captions[index], captionsShown, imageCache);
				}
			}
	
			return result;
		}

		@Override
		public final Object instantiateItem(final ViewGroup container, final int position) {
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)object;

				//Store a reference to the fragment; it will be a Fragment object even with FragmentStatePagerAdapter
				WeakReference<Fragment> pageRef = pageFragments.get(position);
				if (pageRef != null) {
					pageRef.clear();
				}
				pageFragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return object;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Dispatches on the group id that onCreateContextMenu assigned: Menu.FIRST sets the wallpaper
	 * and 3 shares. Group 2 is consumed without action, and any other group goes to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		int index = viewPager.getCurrentItem();
		if (index != -1) {
			switch (item.getGroupId()) {
			case Menu.FIRST:
				if (wallpaperEnabled) {
					requestWallpaperPermission();
				}
				result = true;
				break;
			case 2:
				result = true;
				break;
			case 3:
				if (shareEnabled) {
					Intent intent = createShareIntent(index);
					if (intent != null) {
						startActivity(intent);
					}
				}
				result = true;
				break;
			}
		}

		if (!result) {
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery209539_activity_title);
		
		// Restores caption state before the adapter exists, so the first fragments are created
		// with it. Without a saved state the value falls back to captionsEnabled.
		if (savedInstanceState != null) {
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		else {
			captionsShown = captionsEnabled;
		}
		
		imageCache = ImageCache.getInstance(this);
		
		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		
		viewPager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the current display. At a density of 2.0 that gives a 32 px
		// gap between pages.
		int pageMargin = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		viewPager.setPageMargin(pageMargin);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		if (restorePosition) {
			int position = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				position = extras.getInt("index_position", -1);
			}
			if (position != -1) {
				// Jumps without animation, so the pager opens directly on the requested photo.
				viewPager.setCurrentItem(position, false);
			}
		}
		
		AdLoader.loadAd(this,
				findViewById(R.id.contentAdLayout),
				AdSettings.Placement.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled) {
			// The group ids used here (Menu.FIRST for wallpaper, 3 for share) must match the cases
			// in onContextItemSelected.
			menu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled) {
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// Removes inflated items for features that are turned off, so menu and flags stay
			// consistent.
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// The share item is not in the inflated menu resource. It is added here with id
			// R.id.share, which onOptionsItemSelected handles, and is always shown as an action
			// with an icon.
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
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		AdLoader.loadAd(this,
				findViewById(R.id.contentAdLayout),
				AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.set_as_wallpaper:
			requestWallpaperPermission();
			result = true;
			break;
		case R.id.captions:
			// Only the current page animates its caption change. Other live pages reached through
			// pageFragments switch instantly. Pages not yet created pick up the new value when
			// getItem builds them.
			captionsShown = !captionsShown;
			
			//update the visible caption with animation, the other ones without
			int index = viewPager.getCurrentItem();
			setCaptionsVisible(index, captionsShown, true);
			
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				PhotoViewerFragment fragment = null;
				WeakReference<Fragment> pageRef = pagerAdapter.pageFragments.get(i);
				if (pageRef != null) {
					fragment = (PhotoViewerFragment)pageRef.get();
				}
				if (i != index && fragment != null) {
					fragment.showCaption(captionsShown, false);
				}
			}
			result = true;
			break;
		case R.id.share:
			Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
			if (shareIntent != null) {
				startActivity(shareIntent);
			}
			result = true;
			break;
		}

		if (!result) {
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//caption visibility when scrolling to the next/previous image
		setCaptionsVisible(position, captionsShown, false);
		setCaptionsVisible(position + 1, captionsShown, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		viewPager.scrollTarget = null;
		setCaptionsVisible(position, captionsShown, false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    // Results for other request codes go to the superclass unchanged.
	    if (requestCode != 2) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        return;
	    }
	    
	    // Only a grant resumes the wallpaper flow, and it uses whichever page is current when the
	    // result arrives. A denial does nothing further.
	    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	    	setAsWallpaper(this.viewPager.getCurrentItem());
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Uses the same "CaptionState" key and default as onCreate, so both restore paths agree.
		if (savedInstanceState != null) {
			captionsShown = savedInstanceState.getBoolean("CaptionState",
					true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Saved under the key that onCreate and onRestoreInstanceState read back.
			outState.putBoolean("CaptionState", captionsShown);
		}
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
		// The layout must provide R.id.pager and R.id.contentAdLayout, which onCreate looks up by
		// id.
		setContentView(R.layout.photo_main);
	}
	
	/**
	 * A single static instance used by isParentReachable.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	
}
