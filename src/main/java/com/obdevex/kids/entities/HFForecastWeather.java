/*
 * Carries one forecast day across Android Parcels. writeToParcel and the Parcel constructor share
 * one layout: a 0/1 presence int before cond and before tmp, each followed by its strings.
 */
package com.obdevex.kids.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of the weather service's daily_forecast: the condition code and the temperature range.
 */
public class HFForecastWeather implements Parcelable {
    public Cond cond;
    public Tmp tmp;

    public static class Cond {
        public String code_d;
    }

    public static class Tmp {
        public String max;
        public String min;
    }

    public HFForecastWeather() {
    }

    protected HFForecastWeather(Parcel in) {
        // Reads must follow the write order exactly: for cond null and tmp with max 30 and min 20,
        // the parcel holds 0, 1, "30", "20", so cond stays null and tmp is rebuilt.
        if (in.readInt() == 1) {
            cond = new Cond();
            cond.code_d = in.readString();
        }
        if (in.readInt() == 1) {
            tmp = new Tmp();
            tmp.max = in.readString();
            tmp.min = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cond == null ? 0 : 1);
        if (cond != null) {
            dest.writeString(cond.code_d);
        }
        dest.writeInt(tmp == null ? 0 : 1);
        if (tmp != null) {
            dest.writeString(tmp.max);
            dest.writeString(tmp.min);
        }
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<HFForecastWeather> CREATOR = new Creator<HFForecastWeather>() {
        @Override
        public HFForecastWeather createFromParcel(Parcel in) {
            return new HFForecastWeather(in);
        }

        @Override
        public HFForecastWeather[] newArray(int size) {
            return new HFForecastWeather[size];
        }
    };
}
