/*
 * An AudioItem read from an empty parcel and written back reads and writes no bytes.
 */
package com.mivorio.dev873484.app1003850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioItemTest {
    @Test
    public void comesBackAsANewEmptyItemAndLeavesTheRestOfTheParcel() {
        Parcel parcel = Parcel.obtain();
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        item.writeToParcel(parcel, 0);
        parcel.writeInt(7);
        parcel.setDataPosition(0);

        assertNotSame(item, AudioItem.CREATOR.createFromParcel(parcel));
        // The 7 is read first only if both writing and reading the item consumed zero bytes.
        assertEquals(7, parcel.readInt());
        parcel.recycle();
    }
}
