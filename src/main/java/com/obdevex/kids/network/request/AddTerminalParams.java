/*
 * Holds the arguments of an addterminal command and can cross Android component boundaries as a
 * Parcelable. The constructor sorts the single device identifier into cid or imei, and callers
 * then fill the public fields directly. The fixed cmd, channel and authtype values travel in the
 * parcel too, so a rebuilt copy carries them.
 */
package com.obdevex.kids.network.request;

import android.os.Parcel;
import android.os.Parcelable;

public class AddTerminalParams implements Parcelable{
    private String cmd = "addterminal";
    public String imei;
    public String userkey;
    public String userid;
    public String cid;
    private String channel = "\u5de8\u76db\u7535\u5b50";
    private String authtype = "99";
    public String mobile;
    public String terminalname;
    public String relation;
    public int height;
    public  int weight;
    public  int gender;
    public  String mobile2;
    public  int mobiletype;
    public  String areacode;
    public  String areacode2;

    public AddTerminalParams(String imeiOrCid) {
        // Exactly 16 characters goes to cid, and anything else, such as a 15-digit value, goes to
        // imei. The unused field is an empty string, not null.
        if (imeiOrCid.length() == 16) {
            cid = imeiOrCid;
            imei = "";
        }else {
            cid = "";
            imei = imeiOrCid;
        }
    }

    /**
     * Must read in the same order and with the same types as writeToParcel; changing one side
     * alone shifts every later field.
     */
    protected AddTerminalParams(Parcel in) {
        cmd = in.readString();
        imei = in.readString();
        userkey = in.readString();
        userid = in.readString();
        cid = in.readString();
        channel = in.readString();
        authtype = in.readString();
        mobile = in.readString();
        terminalname = in.readString();
        relation = in.readString();
        height = in.readInt();
        weight = in.readInt();
        gender = in.readInt();
        mobile2 = in.readString();
        mobiletype = in.readInt();
        areacode = in.readString();
        areacode2 = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<AddTerminalParams> CREATOR = new Creator<AddTerminalParams>() {
        @Override
        public AddTerminalParams createFromParcel(Parcel in) {
            return new AddTerminalParams(in);
        }

        @Override
        public AddTerminalParams[] newArray(int size) {
            return new AddTerminalParams[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeString(imei);
        dest.writeString(userkey);
        dest.writeString(userid);
        dest.writeString(cid);
        dest.writeString(channel);
        dest.writeString(authtype);
        dest.writeString(mobile);
        dest.writeString(terminalname);
        dest.writeString(relation);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeInt(gender);
        dest.writeString(mobile2);
        dest.writeInt(mobiletype);
        dest.writeString(areacode);
        dest.writeString(areacode2);
    }
}
