/*
 * Watcher list response for a terminal. Data is Parcelable; Phone is not, so Data writes a 0 or 1
 * marker before the optional phone and reads the two phone strings only when the marker is 1.
 */
package com.obdevex.kids.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 终端关注者列表应答
 */
public class QueryWatcherListResult extends BasicResult {
    public List<Data> result;

    public static class Phone {
        public String phonenumber;
        public String phonename;
    }

    public static class Data implements Parcelable {
        public String careuserid;
        public String careuserkey;
        public String username;
        public int isowner;
        public Phone phone;

        public Data() {
        }

        /**
         * Reads in writeToParcel's order; changing either side alone misaligns every following
         * value.
         */
        protected Data(Parcel in) {
            careuserid = in.readString();
            careuserkey = in.readString();
            username = in.readString();
            isowner = in.readInt();
            // Marker 0 leaves phone null, so a watcher without a phone survives the round trip as
            // null rather than as an empty Phone.
            if (in.readInt() == 1) {
                phone = new Phone();
                phone.phonenumber = in.readString();
                phone.phonename = in.readString();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(careuserid);
            dest.writeString(careuserkey);
            dest.writeString(username);
            dest.writeInt(isowner);
            dest.writeInt(phone == null ? 0 : 1);
            if (phone != null) {
                dest.writeString(phone.phonenumber);
                dest.writeString(phone.phonename);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by Android to rebuild watchers, singly or as arrays, from a parcel.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
