/*
 * Last known position response, one Data per terminal. Data is Parcelable so it can be passed
 * between Android components; the parcel constructor reads fields in exactly the order
 * writeToParcel writes them, including the client-filled latLng, address and refreshTimeMillis.
 */
package com.obdevex.kids.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 终端最后位置应答。googleLat/googleLng 是乘以一百万的经纬度，datetime 为 yyyyMMddHHmmssSSS；
 * latLng、address 和 refreshTimeMillis 由客户端填入
 */
public class LocationResult extends BasicResult {
    public List<Data> result;

    public static class Data implements Parcelable {
        public String terminalid;
        /**
         * Scaled by one million, so 22543210 means 22.543210 degrees; divide by 1e6 as a double to
         * get the coordinate.
         */
        public int googleLat;
        public int googleLng;
        public String datetime;
        public int battery;
        public int batteryBar;
        public int positiontype;
        public int status;

        public LatLng latLng;
        public String address;
        public long refreshTimeMillis;

        public Data() {
        }

        /**
         * Must mirror writeToParcel field for field; adding a field to one side without the other
         * shifts every later read.
         */
        protected Data(Parcel in) {
            terminalid = in.readString();
            googleLat = in.readInt();
            googleLng = in.readInt();
            datetime = in.readString();
            battery = in.readInt();
            batteryBar = in.readInt();
            positiontype = in.readInt();
            status = in.readInt();
            // A null latLng written by writeParcelable reads back as null.
            latLng = in.readParcelable(LatLng.class.getClassLoader());
            address = in.readString();
            refreshTimeMillis = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(terminalid);
            dest.writeInt(googleLat);
            dest.writeInt(googleLng);
            dest.writeString(datetime);
            dest.writeInt(battery);
            dest.writeInt(batteryBar);
            dest.writeInt(positiontype);
            dest.writeInt(status);
            dest.writeParcelable(latLng, flags);
            dest.writeString(address);
            dest.writeLong(refreshTimeMillis);
        }

        @Override
        public int describeContents() {
            // No file descriptors are held, so no special contents flags are reported.
            return 0;
        }

        /**
         * Required by Parcelable so Android can rebuild Data, singly or as arrays, from a parcel.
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
