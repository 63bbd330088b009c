package com.obdevex.kids.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 手表的监护人列表应答
 */
public class QueryWatcherListResult extends BasicResult {
    public List<Data> result;

    public static class Data implements Parcelable {
        public String careuserid;
        public String careuserkey;
        public String username;
        public String relation;
        public String phone;
        public int isowner;

        public Data() {
        }

        protected Data(Parcel in) {
            careuserid = in.readString();
            careuserkey = in.readString();
            username = in.readString();
            relation = in.readString();
            phone = in.readString();
            isowner = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(careuserid);
            dest.writeString(careuserkey);
            dest.writeString(username);
            dest.writeString(relation);
            dest.writeString(phone);
            dest.writeInt(isowner);
        }

        @Override
        public int describeContents() {
            return 0;
        }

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
