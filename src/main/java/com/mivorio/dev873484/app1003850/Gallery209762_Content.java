/*
 * Shows one gallery's photos in a swipeable pager and lets the user toggle captions, share a photo
 * or set it as wallpaper. Paths, titles and captions come from parallel string arrays, and each
 * page is a PhotoViewerFragment built with the shared ImageCache and the current caption state.
 * The adapter keeps weak references to live pages so that a caption toggle reaches all of them.
 * Setting a wallpaper goes from the permission check to setWallpaper, which copies the asset into
 * a public Pictures folder, finds or adds its MediaStore row and offers a "set as" chooser, with
 * WallpaperManager.setStream as the fallback. A wallpaper-changed receiver, registered in onCreate
 * and removed in onDestroy, shows a toast only while wallpaperPending is set.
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
import android.support.v4.content.ContextCompat;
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

public class Gallery209762_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * One instance serves every screen of this class; isParentReachable asks it.
	 */
	private static ParentChecker parentChecker = new ParentChecker();
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;

	/**
	 * Set to 2 before any request, so the rationale dialog asks with the same code that
	 * onRequestPermissionsResult handles.
	 */
	private int permissionRequestCode;
	int selectedIndex = -1;
	/**
	 * When true, onCreate opens the page given by the "index_position" extra.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Worked out once per instance; it gates the menu entries as well as setWallpaper.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean canShare = true;
	private boolean captionsEnabledDefault = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before WallpaperManager.setStream and cleared on failure. Wallpaper changes made
	 * while it is false bring no toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts at the default and is then replaced in onCreate or onRestoreInstanceState from the
	 * saved "CaptionState" value.
	 */
	private boolean captionState = captionsEnabledDefault;
	private ImageCache imageCache = null;

	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Shows the toast once per pending request; clearing the flag stops a second broadcast
			// from repeating it.
			if (Gallery209762_Content.this.wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery209762_Content.this.wallpaperPending = false;
			}
		}
	}

	private Uri prepareImageUri(int index, boolean forWallpaper) {
		String photoPath = getPhotoPath(index);
		File targetFile = null;
		if (photoPath != "") {
			Uri sourceUri = Uri.parse(photoPath);
			if (sourceUri != null) {
				String fileName = sourceUri.getLastPathSegment();
				// The extension runs from the last dot; a name that is missing or has no dot gives
				// ".jpg".
				String extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
				// For a wallpaper, only the extension survives. An asset "sunset.png" becomes
				// "wallpaper.png", or "wallpaper1.png" if that name is taken.
				if (forWallpaper) {
					if (fileName != null && fileName.contains(".")) {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						extension = ".jpg";
					}
				} else if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					extension = ".jpg";
				}
				File directory;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ronaldo Wallpaper HD");
				} else {
					directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ronaldo Wallpaper HD");
				}
				// If the folder cannot be made, the FileOutputStream in copyAsset throws and the
				// catch below handles it.
				if (!directory.exists()) {
					directory.mkdirs();
				}
				String absolutePath = directory.getAbsolutePath();
				if (absolutePath != null) {
					absolutePath = uniqueFileUri(absolutePath, fileName, extension);
				}
				Uri targetUri = null;
				if (absolutePath != null) {
					targetUri = Uri.parse(absolutePath);
					if (targetUri != null) {
						targetFile = new File(targetUri.getPath());
					}
				}
				if (targetFile != null) {
					try {
						// Any failure to open the asset descriptor, or to copy from it, lands in
						// the catch below as an IOException.
						copyAsset(getResources().getAssets().openFd(photoPath), targetFile);
						// The scan lets MediaStore index the new file, which setWallpaper then
						// looks up by path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
					} catch (IOException e) {
						e.printStackTrace();
						// The partial copy goes, so setWallpaper registers nothing, and the user is
						// told.
						targetFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
					// The Uri is returned even after a failed copy. Since the file was deleted,
					// setWallpaper finds neither a row nor a file and starts no chooser.
					return targetUri;
				}
				return targetUri;
			}
		}
		return null;
	}

	// Appends a counter to the prefix until no file with that name exists in the directory
	private static String uniqueFileUri(String directory, String filePrefix, String extensionWithDot) {
		// Tries prefix+extension, then prefix1, prefix2 and so on. With wallpaper.jpg and
		// wallpaper1.jpg present, the result ends in wallpaper2.jpg.
		File file;
		File candidate = new File(directory, filePrefix + extensionWithDot);
		int i = 0;
		while (true) {
			file = candidate;
			if (!candidate.exists()) {
				break;
			}
			i++;
			candidate = new File(directory, filePrefix + i + extensionWithDot);
		}
		return "file://" + directory + File.separator + file.getName();
	}

	/**
	 * With storage write permission granted, it sets the current page as wallpaper at once.
	 * Otherwise it requests the permission, first showing a rationale dialog when Android says one
	 * is due, and onRequestPermissionsResult finishes the job.
	 */
	private void setWallpaperWithPermission() {
		permissionRequestCode = 2;

		// Check if we have write permission
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialogInterface, int which) {
						switch (which) {
							// Only "yes" sends the request; "no" closes the dialog and nothing
							// follows.
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery209762_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
						}
					}
				};
				android.support.v7.app.AlertDialog.Builder dlg = new android.support.v7.app.AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(R.string.dialog_yes, listener)
						.setNegativeButton(R.string.dialog_no, listener);
				dlg.create().show();
			} else {
				// Uses the same code 2 that onRequestPermissionsResult matches.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			int index = pager.getCurrentItem();
			setWallpaper(index);
		}
	}

	/**
	 * The bounds check matters because onPageScrolled also passes position + 1, which is past the
	 * last page while the last page scrolls. instantiateItem returns the existing fragment for a
	 * live page.
	 */
	private void setCaptionVisible(int position, boolean visible, boolean animate) {
		if (position >= 0 && position < adapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.showCaption(visible, animate);
			}
		}
	}

	/**
	 * Copies the asset through 8 KB buffers until read returns -1. Both streams are closed in
	 * finally, and an IOException from the copy or from closing is rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor descriptor, File file) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(descriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			while (true) {
				int read = inputStream.read(buffer);
				if (read == -1) {
					break;
				}
				outputStream.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Returns a chooser wrapping an image/jpeg ACTION_SEND, or null when sharing is off or the
	 * index has no photo; callers start it only when it is not null.
	 */
	private Intent createShareIntent(int index) {
		Intent chooserIntent = null;
		if (canShare) {
			Intent intent = null;
			if (canShare) {
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				String photoPath = getPhotoPath(index);
				if (photoPath != "") {
					// The asset path follows the provider authority, so the provider receives the
					// same path that getPhotoPath built.
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev873484.app1003850.provider.FileAssetProvider/" + photoPath));
				} else {
					intent = null;
				}
			}
			if (intent != null) {
				chooserIntent = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return chooserIntent;
	}

	/**
	 * Reads the file array on every call. An out-of-range index or a blank entry gives "", and
	 * otherwise the gallery's asset folder is prefixed: entry "a.jpg" gives
	 * "Gallery209762/gallery_1003850_873484_209762/a.jpg".
	 */
	private String getPhotoPath(int index) {
		String photoFiles[] = getResources().getStringArray(R.array.Gallery209762_photo_files);
		if (index >= 0 && index < photoFiles.length) {
			if (!photoFiles[index].equals("")) {
				return "Gallery209762/gallery_1003850_873484_209762/" + photoFiles[index];
			}
		}
		return "";
	}

	/**
	 * Does nothing when wallpapers are unsupported. Old platforms without the chooser option write
	 * the asset straight to the wallpaper, and all others go through the media file and the "set
	 * as" chooser.
	 */
	private void setWallpaper(int index) {
		Uri uri;
		if (canSetWallpaper) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
				String photoPath = getPhotoPath(index);
				if (photoPath != "") {
					try {
						// Set before setStream so that the wallpaper-changed broadcast it triggers
						// finds the flag true.
						wallpaperPending = true;
						InputStream inputStream = getResources().getAssets().open(photoPath);
						try {
							WallpaperManager.getInstance(this).setStream(inputStream);
						} finally {
							inputStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e4) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return;
			}
			if (canSetWallpaper) {
				String photoPath = getPhotoPath(index);
				if (photoPath != "") {
					// canSetWallpaper is true on this branch, so the copy is named "wallpaper".
					uri = prepareImageUri(index, canSetWallpaper);
					Uri mediaUri = null;
					File file = new File(uri.getPath());
					String absolutePath = file.getAbsolutePath();
					// Looks for an existing MediaStore row whose _data column equals the copied
					// file's path.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{"_id"}, "_data=? ",	new String[]{absolutePath}, null);
					if (cursor != null && cursor.moveToFirst()) {
						// An existing row gives a content Uri ending in its _id, for example
						// EXTERNAL_CONTENT_URI/42.
						mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
					} else if (file.exists()) {
						ContentValues contentValues = new ContentValues();
						contentValues.put("_data", absolutePath);
						mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
					}
					if (cursor != null) {
						cursor.close();
					}
					if (mediaUri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(mediaUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// The grant flags let the chosen app open the media Uri.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooserIntent = Intent.createChooser(intent,
								getString(R.string.set_as_chooser_title));
						// The chooser is started as a new task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException e) {
							// When no app accepts the image, the wallpaper is set directly from
							// the asset, unless WallpaperHelper reports a fallback of its own,
							// which then runs instead.
							if (!WallpaperHelper.hasFallback()) {
								try {
									if (photoPath != "") {
										try {
											wallpaperPending = true;
											InputStream inputStream = getResources().getAssets().open(photoPath);
											try {
												WallpaperManager.getInstance(this).setStream(inputStream);
											} finally {
												inputStream.close();
											}
											getActivityTitleForAnalytics();
										} catch (IOException e2) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException e3) {
								}
							} else {
								WallpaperHelper.runFallback(this);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe both visible pages get the current caption state, without animation.
		setCaptionVisible(position, captionState, false);
		setCaptionVisible(position + 1, captionState, false);
	}
	
	@Override
	public final void onPageSelected(int position) {
		pager.scrollTarget = null;
		// Makes the newly selected page match the current caption state.
		setCaptionVisible(position, captionState, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery209762_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {
		// Unpinned toolbar styles are swapped for their pinned forms; any other style passes
		// through unchanged.
		int toolbarStyleResid = super.getDetailOverridesResId();
		if (toolbarStyleResid == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		if (toolbarStyleResid == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		return toolbarStyleResid;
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// Group ids match onCreateContextMenu: Menu.FIRST sets the wallpaper and 3 shares. These
		// groups are consumed even when the action is turned off.
		int currentItem = pager.getCurrentItem();
		if (currentItem != -1) {
			switch (menuItem.getGroupId()) {
				case Menu.FIRST:
					if (canSetWallpaper) {
						setWallpaperWithPermission();
					}
					return true;
				case 2:
					return true;
				case 3:
					if (canShare) {
						Intent shareIntent = createShareIntent(currentItem);
						if (shareIntent != null) {
							startActivity(shareIntent);
							return true;
						}
					}
					return true;
			}
		}
		return super.onContextItemSelected(menuItem);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery209762_activity_title);
		// Uses the same "CaptionState" key that onSaveInstanceState writes; a missing key gives
		// true.
		captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabledDefault;
		imageCache = ImageCache.getInstance(this);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, intentFilter);
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// The 16 dp margin becomes 32 px at density 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		// A missing extra or -1 leaves the pager on its first page; false jumps there without a
		// scroll animation.
		if (useIntentIndex) {
			int index = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				index = extras.getInt("index_position", -1);
			}
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
		super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
		contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
		if (canSetWallpaper) {
			contextMenu.add(Menu.FIRST, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (canShare) {
			contextMenu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// The captions toggle and the wallpaper item are removed from the inflated menu when
			// they do not apply.
			if (!captionsEnabledDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!canSetWallpaper) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (canShare) {
			// Added in code rather than inflated, and always shown in the action bar with the
			// share icon.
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
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.captions:
				// The current page is animated first; the loop then updates every other live page
				// without animation, skipping pages whose weak reference is gone or cleared.
				captionState = !captionState;
				int currentItem = pager.getCurrentItem();
				setCaptionVisible(currentItem, captionState, true);
				for (int i = 0; i < adapter.getCount(); i++) {
					WeakReference<Fragment> reference = adapter.fragments.get(i);
					PhotoViewerFragment fragment = reference == null ? null : (PhotoViewerFragment) reference.get();
					if (!(i == currentItem || fragment == null)) {
						fragment.showCaption(captionState, false);
					}
				}
				return true;
			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				return true;
			case R.id.share:
				Intent shareIntent = createShareIntent(pager.getCurrentItem());
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				return true;
			default:
				return super.onOptionsItemSelected(menuItem);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// An empty result array, as with a cancelled request, or a denial leaves the
				// wallpaper unset.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the caption state when the system brings back saved state after onCreate.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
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
			// Saved so that a recreated screen keeps the user's caption choice.
			outState.putBoolean("CaptionState", captionState);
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

	/**
	 * Builds pages on demand from the photo arrays. Its fragments map holds position-to-fragment
	 * weak references, so the caption toggle can reach live pages without keeping destroyed ones
	 * alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragments;

		public PhotoPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			fragments = new HashMap<>();
		}

		@Override
		public final void destroyItem(ViewGroup viewGroup, int position, Object obj) {
			super.destroyItem(viewGroup, position, obj);
			// The cleared reference makes the caption loop skip this position until it is
			// instantiated again.
			WeakReference<Fragment> weakReference = fragments.get(position);
			if (weakReference != null) {
				weakReference.clear();
			}
		}

		@Override
		public final int getCount() {
			// The page count is the file array's length, so the title and caption arrays must be
			// at least as long for getItem to index them.
			return Gallery209762_Content.this.getResources().getStringArray(R.array.Gallery209762_photo_files).length;
		}

		@Override
		public final Fragment getItem(int index) {
			Resources resources = Gallery209762_Content.this.getResources();
			if (resources != null) {
				String[] photoFiles = resources.getStringArray(R.array.Gallery209762_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery209762_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery209762_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// Passing the current captionState makes pages created after a toggle match
					// it.
					return PhotoViewerFragment.newInstance("Gallery209762/gallery_1003850_873484_209762/" + photoFiles[index], photoTitles[index], photoCaptions[index], captionState, imageCache);
				}
			}
			return null;
		}

		@Override
		public final Object instantiateItem(ViewGroup viewGroup, int index) {
			// Replaces any older reference for this position with the fragment that is now live.
			Object item = super.instantiateItem(viewGroup, index);
			if (item != null) {
				PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> weakReference = fragments.get(index);
				if (weakReference != null) {
					weakReference.clear();
				}
				fragments.put(index, new WeakReference<Fragment>(photoViewerFragment));
			}
			return item;
		}
	}

	@Override
	protected void setContentView() {
		// The layout must contain the pager and contentAdLayout views that onCreate looks up.
		setContentView(R.layout.photo_main);
	}
}
