/*
 * Moves a watch's weather between Android components as a Parcelable. writeToParcel writes the
 * five fields in a fixed order, and CREATOR rebuilds an instance through the protected Parcel
 * constructor, which reads them back in that same order.
 */
package com.obdevex.kids.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A watch's weather as CoreService fetched it: the forecast days of the city the watch is in.
 */
public class Weather implements Parcelable {
    public String terminalid;
    public String cityName;
    public String cityAndDistrict;
    public long refreshTimeMillis;
    public List<HFForecastWeather> daily_forecast;

    public Weather() {
    }

    /**
     * Reads must follow writeToParcel field for field. Swapping two strings, or the long and a
     * string, would shift every later value.
     */
    protected Weather(Parcel in) {
        terminalid = in.readString();
        cityName = in.readString();
        cityAndDistrict = in.readString();
        refreshTimeMillis = in.readLong();
        // createTypedArrayList is the counterpart of writeTypedList, and a null list written there
        // comes back as null.
        daily_forecast = in.createTypedArrayList(HFForecastWeather.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(terminalid);
        dest.writeString(cityName);
        dest.writeString(cityAndDistrict);
        dest.writeLong(refreshTimeMillis);
        dest.writeTypedList(daily_forecast);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Weather> CREATOR = new Creator<Weather>() {
        @Override
        public Weather createFromParcel(Parcel in) {
            return new Weather(in);
        }

        @Override
        public Weather[] newArray(int size) {
            return new Weather[size];
        }
    };
}
