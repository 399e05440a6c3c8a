/*
 * One feedback message that can be passed between Android components as a Parcelable. A parcel is
 * read back by position, so writeToParcel and the Parcel constructor must handle the fields in the
 * same order: rid, title, reply, uname, rtime, status. A new field has to be added to both at the
 * same place. setStatus is the only setter.
 */
package com.fenvero.gzrf.http.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条反馈消息, status 1 为未读, rtime 为毫秒
 */
public class ReplyData implements Parcelable {
    private int rid;
    private String title;
    private String reply;
    private String uname;
    private long rtime;
    private int status;

    protected ReplyData(Parcel in) {
        rid = in.readInt();
        title = in.readString();
        reply = in.readString();
        uname = in.readString();
        rtime = in.readLong();
        status = in.readInt();
    }

    /**
     * The platform uses this to rebuild single messages and arrays from a parcel; it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<ReplyData> CREATOR = new Creator<ReplyData>() {
        @Override
        public ReplyData createFromParcel(Parcel in) {
            return new ReplyData(in);
        }

        @Override
        public ReplyData[] newArray(int size) {
            return new ReplyData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rid);
        dest.writeString(title);
        dest.writeString(reply);
        dest.writeString(uname);
        dest.writeLong(rtime);
        dest.writeInt(status);
    }

    public int getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public String getReply() {
        return reply;
    }

    public String getUname() {
        return uname;
    }

    public long getRtime() {
        return rtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
