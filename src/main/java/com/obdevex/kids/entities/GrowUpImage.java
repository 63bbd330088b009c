/*
 * Passes an image path and its timestamp between components through a Parcel. writeToParcel writes
 * path and then timeMillis, and the Parcel constructor reads them back in the same order.
 * isChecked is never written, so an unparceled copy always has it false.
 */
package com.obdevex.kids.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class GrowUpImage implements Parcelable {
    public String path;
    public long timeMillis;
    public boolean isChecked;

    public GrowUpImage(String path, long timeMillis) {
        this.path = path;
        this.timeMillis = timeMillis;
    }

    protected GrowUpImage(Parcel in) {
        path = in.readString();
        timeMillis = in.readLong();
    }

    public static final Creator<GrowUpImage> CREATOR = new Creator<GrowUpImage>() {
        @Override
        public GrowUpImage createFromParcel(Parcel in) {
            return new GrowUpImage(in);
        }

        @Override
        public GrowUpImage[] newArray(int size) {
            return new GrowUpImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor, or the fields come back
        // swapped or corrupted.
        dest.writeString(path);
        dest.writeLong(timeMillis);
    }
}
