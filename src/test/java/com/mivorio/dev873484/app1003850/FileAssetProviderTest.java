/*
 * Queries the file provider through the content resolver with URIs built from PROVIDER plus an
 * asset path. For a photo that exists, the row carries its file name and byte size, the type is
 * JPEG, and the stream returns the asset's bytes. For a missing photo, the row has no size column
 * and opening it throws FileNotFoundException.
 */
package com.mivorio.dev873484.app1003850;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

/** The provider that shared photos are read through. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesASharedPhotoWithItsNameAndSize() throws Exception {
        // Position 2 is the third photo, because assetPath adds one: photo_3.jpg.
        byte[] photo = GalleryTestSupport.assetBytes("209096", 2);
        Uri shared = Uri.parse(GalleryTestSupport.PROVIDER + GalleryTestSupport.assetPath("209096", 2));

        try (Cursor cursor = resolver.query(shared, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The display name is the last path segment, without the gallery folders.
            assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", resolver.getType(shared));
        try (InputStream in = resolver.openInputStream(shared)) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void aMissingPhotoHasNoSizeAndCannotBeOpened() throws Exception {
        Uri missing = Uri.parse(GalleryTestSupport.PROVIDER + "Gallery209096/none.jpg");

        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // getColumnIndex returns -1 for an absent column, so no SIZE column is reported.
            assertFalse(cursor.getColumnIndex(OpenableColumns.SIZE) >= 0);
        }
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The message is the unable_to_open_file string formatted with the requested URI.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
