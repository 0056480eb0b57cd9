/*
 * Read-only content provider that serves files from the app's assets. A URI path minus its leading
 * slash is the asset name, so a path /images/a.jpg opens asset images/a.jpg. Both open methods
 * hand out an AssetFileDescriptor, and query returns one metadata row for the asset. Every type is
 * reported as image/jpeg, and insert, update and delete change nothing.
 */
package com.mivorio.dev873484.app1003850;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate; every open and query call relies on it.
     */
    private AssetManager assetManager;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Returned for every URI, whatever the asset really is.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        AssetFileDescriptor fd;
        String assetRef = uri.getPath().substring(1);
        if (assetRef != null) {
            try {
                // AssetManager.openFd fails for assets stored compressed, and that failure is
                // reported as FileNotFoundException.
                fd = assetManager.openFd(assetRef);
            } catch (IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        return fd;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Callers must go through openAssetFile or openTypedAssetFile; this path yields no
        // descriptor.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        AssetFileDescriptor fd;
        String assetRef = uri.getPath().substring(1);
        if (assetRef != null) {
            try {
                // Ignores mimeTypeFilter and opts and opens the same descriptor as openAssetFile.
                fd = assetManager.openFd(assetRef);
            } catch (IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        return fd;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor;
        long size = 0;
        String assetRef = uri.getPath().substring(1);
        if (assetRef != null) {
            try {
                AssetFileDescriptor fd = assetManager.openFd(assetRef);
                if (fd != null) {
                    try {
                        size = fd.getLength();
                        // The descriptor is opened only to read its length and is closed straight
                        // away.
                        fd.close();
                    } catch (IOException e) {
                        // keep the size already read
                    }
                }
            } catch (IOException e) {
                // unknown size, reported without a _size column
            }
        }
        // A size of 0 means unknown, from a failed open or an empty asset, and drops the _size
        // column.
        if (size == 0) {
            projection = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            projection = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        cursor = new MatrixCursor(projection);
        if (size == 0) {
            // Display name and _data are both the last path segment, for example a.jpg for
            // /images/a.jpg.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static String getErrorMessage(Uri uri) {
        // Builds the message from the application instance's string resource with the URI filled
        // in.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
