/*
 * Daily step count response. Data wraps the server's daylist plus client-filled fields and is
 * Parcelable; since StepItem is not, Data writes a count followed by each item's time and step
 * count, then the remaining fields, and reads them back in the same order.
 */
package com.obdevex.kids.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 计步按天查询应答：daylist 每天一项（time 为 yyyy-MM-dd）；
 * terminalid、endtime、todayStep 和 refreshTimeMillis 由客户端填入
 */
public class QueryStepDayListResult extends BasicResult {
    public Data result;

    public static class StepItem {
        public String time;
        public int stepcount;
    }

    public static class Data implements Parcelable {
        public List<StepItem> daylist;

        public String terminalid;
        public String endtime;
        public int todayStep;
        public long refreshTimeMillis;

        public Data() {
        }

        protected Data(Parcel in) {
            int count = in.readInt();
            // A count of -1 means daylist was null when written, so it stays null here; a count of
            // 0 gives an empty list.
            if (count >= 0) {
                daylist = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    StepItem item = new StepItem();
                    item.time = in.readString();
                    item.stepcount = in.readInt();
                    daylist.add(item);
                }
            }
            // Read only after the list, matching the write order.
            terminalid = in.readString();
            endtime = in.readString();
            todayStep = in.readInt();
            refreshTimeMillis = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // For example, two days write 2 and then time and stepcount for each day; a null list
            // writes -1 and nothing else.
            dest.writeInt(daylist == null ? -1 : daylist.size());
            if (daylist != null) {
                for (StepItem item : daylist) {
                    dest.writeString(item.time);
                    dest.writeInt(item.stepcount);
                }
            }
            dest.writeString(terminalid);
            dest.writeString(endtime);
            dest.writeInt(todayStep);
            dest.writeLong(refreshTimeMillis);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets Android recreate Data and Data arrays from a parcel.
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
