/*
 * Family group member response. Data is Parcelable so member lists can be handed between Android
 * components; its parcel constructor reads the five strings and isowner in the order writeToParcel
 * writes them.
 */
package com.obdevex.kids.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 家庭群成员应答
 */
public class QueryGroupInfoResult extends BasicResult {
    public List<Data> result;

    public static class Data implements Parcelable {
        public String openuserid;
        public String openuserkey;
        public String openuserterminalid;
        public String relation;
        public String openuserimageurl;
        public int isowner;

        public Data() {
        }

        /**
         * Order must match writeToParcel; a string written as null reads back as null.
         */
        protected Data(Parcel in) {
            openuserid = in.readString();
            openuserkey = in.readString();
            openuserterminalid = in.readString();
            relation = in.readString();
            openuserimageurl = in.readString();
            isowner = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(openuserid);
            dest.writeString(openuserkey);
            dest.writeString(openuserterminalid);
            dest.writeString(relation);
            dest.writeString(openuserimageurl);
            dest.writeInt(isowner);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Creator that Android's Parcelable machinery uses to rebuild members, singly or as
         * arrays.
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
