/*
 * Parcelable holder for one terminal's profile, contact numbers, setting switches, guardian and
 * group lists, and chat display state, so it can be passed through Android Parcels. writeToParcel
 * and the Parcel constructor walk the same fields in the same order, and CREATOR ties them
 * together for Parcel readers. Most settings are ints, and several of them, along with workmode
 * ("2@1"), start with a non-zero value when the object is built with the no-argument constructor.
 */
package com.obdevex.kids.entities;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.network.response.QueryWatcherListResult;

import java.util.List;

public class Terminal implements Parcelable {
    public int groupIsDistrub;
    public int isowner;
    public String terminalid;
    public String userterminalid;
    public String videoterminalid;
    public String imei;
    public Uri icon;
    public String name;
    public String relation;
    public String birthday;
    public int height;
    public int weight;
    public int gender;
    public int mobiletype;
    public String mobile;
    public String mobile2;
    public String areacode;
    public String areacode2;
    public int whitenum;
    public int confirmstate;
    public int antioff;
    public int pedometer;
    public int schpower;
    public int shake;
    /**
     * These starting values hold only for objects built with the no-argument constructor; the
     * Parcel constructor replaces each of them with the value read back.
     */
    public int volume = 1;
    public int wechat = 1;
    public String workmode = "2@1";
    public int call_vol = 1;
    public int ring_vol = 1;
    public String camera;
    public int monitor = 1;
    public int check_bill = 1;
    public int time_set;
    public int make_call = 1;
    public int search_terminal = 1;
    public int alarm = 1;
    public int silent = 1;
    public int behavior_mode;
    public int url_download;
    public int voice_notice;
    public int q_a;
    public int gps = 1;
    public int reboot;
    public int relatives = 1;
    public int heart_rate;
    public int video_jf;
    /**
     * Both lists travel as typed lists through their element classes' CREATOR objects, so those
     * element types must stay Parcelable.
     */
    public List<QueryWatcherListResult.Data> guardians;
    public List<QueryGroupInfoResult.Data> groupInfos;
    /**
     * This field and the four after it are neither written to nor read from the Parcel, so a
     * Terminal rebuilt from a Parcel has them at null or 0 whatever the sender held.
     */
    public String lastSingleMessage;
    public Uri groupIcon;
    public String lastGroupMessage;
    public int singleChatCount;
    public int groupChatCount;


    public Terminal() {
    }

    // Parcelling part
    protected Terminal(Parcel in) {
        groupIsDistrub = in.readInt();
        isowner = in.readInt();
        terminalid = in.readString();
        userterminalid = in.readString();
        videoterminalid = in.readString();
        imei = in.readString();
        // icon is written with writeParcelable, so it is read back with the Uri class loader; a
        // null icon round-trips as null.
        icon = in.readParcelable(Uri.class.getClassLoader());
        name = in.readString();
        relation = in.readString();
        birthday = in.readString();
        height = in.readInt();
        weight = in.readInt();
        gender = in.readInt();
        mobiletype = in.readInt();
        mobile = in.readString();
        mobile2 = in.readString();
        areacode = in.readString();
        areacode2 = in.readString();
        whitenum = in.readInt();
        confirmstate = in.readInt();
        antioff = in.readInt();
        pedometer = in.readInt();
        schpower = in.readInt();
        shake = in.readInt();
        volume = in.readInt();
        wechat = in.readInt();
        workmode = in.readString();
        call_vol = in.readInt();
        ring_vol = in.readInt();
        camera = in.readString();
        monitor = in.readInt();
        check_bill = in.readInt();
        time_set = in.readInt();
        make_call = in.readInt();
        search_terminal = in.readInt();
        alarm = in.readInt();
        silent = in.readInt();
        behavior_mode = in.readInt();
        url_download = in.readInt();
        voice_notice = in.readInt();
        q_a = in.readInt();
        gps = in.readInt();
        reboot = in.readInt();
        relatives = in.readInt();
        heart_rate = in.readInt();
        video_jf = in.readInt();
        // createTypedArrayList builds a new list from the written elements, and a list written as
        // null comes back as null.
        guardians = in.createTypedArrayList(QueryWatcherListResult.Data.CREATOR);
        groupInfos = in.createTypedArrayList(QueryGroupInfoResult.Data.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new parcelled field has to go at the same position here and in the Parcel
        // constructor.
        dest.writeInt(groupIsDistrub);
        dest.writeInt(isowner);
        dest.writeString(terminalid);
        dest.writeString(userterminalid);
        dest.writeString(videoterminalid);
        dest.writeString(imei);
        dest.writeParcelable(icon, flags);
        dest.writeString(name);
        dest.writeString(relation);
        dest.writeString(birthday);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeInt(gender);
        dest.writeInt(mobiletype);
        dest.writeString(mobile);
        dest.writeString(mobile2);
        dest.writeString(areacode);
        dest.writeString(areacode2);
        dest.writeInt(whitenum);
        dest.writeInt(confirmstate);
        dest.writeInt(antioff);
        dest.writeInt(pedometer);
        dest.writeInt(schpower);
        dest.writeInt(shake);
        dest.writeInt(volume);
        dest.writeInt(wechat);
        dest.writeString(workmode);
        dest.writeInt(call_vol);
        dest.writeInt(ring_vol);
        dest.writeString(camera);
        dest.writeInt(monitor);
        dest.writeInt(check_bill);
        dest.writeInt(time_set);
        dest.writeInt(make_call);
        dest.writeInt(search_terminal);
        dest.writeInt(alarm);
        dest.writeInt(silent);
        dest.writeInt(behavior_mode);
        dest.writeInt(url_download);
        dest.writeInt(voice_notice);
        dest.writeInt(q_a);
        dest.writeInt(gps);
        dest.writeInt(reboot);
        dest.writeInt(relatives);
        dest.writeInt(heart_rate);
        dest.writeInt(video_jf);
        dest.writeTypedList(guardians);
        dest.writeTypedList(groupInfos);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    public static final Creator<Terminal> CREATOR = new Creator<Terminal>() {
        @Override
        public Terminal createFromParcel(Parcel in) {
            return new Terminal(in);
        }

        @Override
        public Terminal[] newArray(int size) {
            // Used when Parcel reads arrays of Terminal; every slot starts null.
            return new Terminal[size];
        }
    };
}
