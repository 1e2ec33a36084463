/*
 * Carries one satellite's parameters and transponder list across a Parcel. readFromParcel must
 * mirror writeToParcel: first the parameters as one typed object, then the typed list.
 */
package com.eltavan.dvb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One satellite's entry for preloadDBFromSatInfo: its parameters and its transponders.
 */
public class DVBSatInfo implements Parcelable
{
    public DVBSatelliteParameter sat_para;
    /**
     * The list starts empty rather than null, so a new entry can take transponders directly;
     * reading from a Parcel replaces it.
     */
    public ArrayList<DVBFrontEndPara> tps = new ArrayList<DVBFrontEndPara>();

    public DVBSatInfo(DVBSatelliteParameter sat_para)
    {
        this.sat_para = sat_para;
    }

    public DVBSatInfo(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * Same field order as writeToParcel.
     */
    public void readFromParcel(Parcel in)
    {
        // readTypedObject reads the null marker that writeTypedObject wrote, so a null sat_para
        // comes back null, and preloadDBFromSatInfo rejects it with -1.
        sat_para = in.readTypedObject(DVBSatelliteParameter.CREATOR);
        tps = in.createTypedArrayList(DVBFrontEndPara.CREATOR);
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedObject(sat_para, flags);
        dest.writeTypedList(tps);
    }

    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<DVBSatInfo> CREATOR =
    new Parcelable.Creator<DVBSatInfo>()
    {
        public DVBSatInfo createFromParcel(Parcel in)
        {
            return new DVBSatInfo(in);
        }

        public DVBSatInfo[] newArray(int size)
        {
            return new DVBSatInfo[size];
        }
    };
}
