/*
 * Carries two ints, duration then pos, through a Parcel in that order, with getters and setters
 * over the same public fields. Any field added later must take the same place in readFromParcel
 * and writeToParcel.
 */
package com.eltavan.dvb;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a timeshift stands: its duration and the play position, filled in by the service.
 */
public class DVBTimeShiftingInfo implements Parcelable
{
    /**
     * Neither value is range-checked here, so pos can be set beyond duration or below 0.
     */
    public int duration;
    public int pos;

    /**
     * The no-argument constructor leaves both values at 0 until the setters or a Parcel fill them.
     */
    public DVBTimeShiftingInfo()
    {
    }

    public DVBTimeShiftingInfo(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * Same field order as writeToParcel.
     */
    public void readFromParcel(Parcel in)
    {
        duration = in.readInt();
        pos = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(duration);
        dest.writeInt(pos);
    }

    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<DVBTimeShiftingInfo> CREATOR =
    new Parcelable.Creator<DVBTimeShiftingInfo>()
    {
        public DVBTimeShiftingInfo createFromParcel(Parcel in)
        {
            return new DVBTimeShiftingInfo(in);
        }

        public DVBTimeShiftingInfo[] newArray(int size)
        {
            return new DVBTimeShiftingInfo[size];
        }
    };

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public int getDuration()
    {
        return duration;
    }

    public void setPos(int pos)
    {
        this.pos = pos;
    }

    public int getPos()
    {
        return pos;
    }
}
