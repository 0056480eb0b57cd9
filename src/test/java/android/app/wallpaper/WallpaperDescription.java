// Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the SDK 35 jar lacks;
// this empty stand-in lets WallpaperManager load under the host.
package android.app.wallpaper;

/**
 * Left empty on purpose. Only its presence under this package and name is needed.
 */
public final class WallpaperDescription {
}
