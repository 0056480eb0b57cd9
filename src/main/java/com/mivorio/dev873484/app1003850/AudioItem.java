/*
 * Parcelable that carries no data: writeToParcel writes nothing and CREATOR builds a fresh
 * instance without reading, so any two parcelled copies are alike.
 */
package com.mivorio.dev873484.app1003850;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    final public int describeContents() {
        return 0;
    }

    @Override
    final public void writeToParcel(Parcel parcel, int i) {
    }

    /**
     * Private, so instances come only from CREATOR.
     */
    private AudioItem() {
    }
}
