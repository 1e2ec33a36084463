/*
 * Holds one satellite's settings as public fields and moves them across a Parcel field by field.
 * The copy constructor duplicates every field. readFromParcel reads the fields back in exactly the
 * order writeToParcel wrote them: ints, then three doubles, then ints again. A new field must be
 * added at the same place in the copy constructor, readFromParcel and writeToParcel. To reach the
 * database it must also be added to satParaValues in DVBDataProvider.
 */
package com.eltavan.dvb;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A satellite's LNB, DiSEqC and positioner settings as a client gives them; DVBService copies them into
 * SatellitePara. lof_hi, lof_lo and lof_threshold are in the unit SatellitePara uses (sat_para_table
 * holds them at one thousandth).
 */
public class DVBSatelliteParameter implements Parcelable
{
    public String name;
    public int lnb_num;
    /**
     * The three LOF values are divided by 1000 before storage, so a value below 1000 is stored as
     * 0 and read back as 0.
     */
    public int lof_hi;
    public int lof_lo;
    public int lof_threshold;
    public int signal_22khz;
    /**
     * This is stored in the sat_para_table column named voltage.
     */
    public int voltage_mode;
    /**
     * This is stored as pos_num.
     */
    public int position_number;
    public int lo_direction;
    public int la_direction;
    /**
     * The three doubles are the only settings that are not ints. They travel with writeDouble and
     * readDouble between la_direction and diseqc_mode, and any change to their place breaks older
     * parcels.
     */
    public double longitude;
    public double latitude;
    public double sat_longitude;
    public int diseqc_mode;
    /**
     * This is stored as tone_burst. Likewise repeats is stored as repeat_count and seq_repeat as
     * sequence_repeat.
     */
    public int toneburst;
    public int committed_cmd;
    public int fast_diseqc;
    public int uncommitted_cmd;
    public int repeats;
    public int cmd_order;
    public int seq_repeat;

    public DVBSatelliteParameter()
    {
    }

    /**
     * The name reference is shared with other; every other field is a primitive and is copied by
     * value.
     */
    public DVBSatelliteParameter(DVBSatelliteParameter other)
    {
        name = other.name;
        lnb_num = other.lnb_num;
        lof_hi = other.lof_hi;
        lof_lo = other.lof_lo;
        lof_threshold = other.lof_threshold;
        signal_22khz = other.signal_22khz;
        voltage_mode = other.voltage_mode;
        position_number = other.position_number;
        lo_direction = other.lo_direction;
        la_direction = other.la_direction;
        longitude = other.longitude;
        latitude = other.latitude;
        sat_longitude = other.sat_longitude;
        diseqc_mode = other.diseqc_mode;
        toneburst = other.toneburst;
        committed_cmd = other.committed_cmd;
        fast_diseqc = other.fast_diseqc;
        uncommitted_cmd = other.uncommitted_cmd;
        repeats = other.repeats;
        cmd_order = other.cmd_order;
        seq_repeat = other.seq_repeat;
    }

    /**
     * The Parcel must be positioned at data that writeToParcel wrote, because nothing marks where
     * one field ends.
     */
    public DVBSatelliteParameter(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * Same field order as writeToParcel.
     */
    public void readFromParcel(Parcel in)
    {
        // A null name written by writeString reads back as null.
        name = in.readString();
        lnb_num = in.readInt();
        lof_hi = in.readInt();
        lof_lo = in.readInt();
        lof_threshold = in.readInt();
        signal_22khz = in.readInt();
        voltage_mode = in.readInt();
        position_number = in.readInt();
        lo_direction = in.readInt();
        la_direction = in.readInt();
        longitude = in.readDouble();
        latitude = in.readDouble();
        sat_longitude = in.readDouble();
        diseqc_mode = in.readInt();
        toneburst = in.readInt();
        committed_cmd = in.readInt();
        fast_diseqc = in.readInt();
        uncommitted_cmd = in.readInt();
        repeats = in.readInt();
        cmd_order = in.readInt();
        seq_repeat = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeInt(lnb_num);
        dest.writeInt(lof_hi);
        dest.writeInt(lof_lo);
        dest.writeInt(lof_threshold);
        dest.writeInt(signal_22khz);
        dest.writeInt(voltage_mode);
        dest.writeInt(position_number);
        dest.writeInt(lo_direction);
        dest.writeInt(la_direction);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeDouble(sat_longitude);
        dest.writeInt(diseqc_mode);
        dest.writeInt(toneburst);
        dest.writeInt(committed_cmd);
        dest.writeInt(fast_diseqc);
        dest.writeInt(uncommitted_cmd);
        dest.writeInt(repeats);
        dest.writeInt(cmd_order);
        dest.writeInt(seq_repeat);
    }

    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<DVBSatelliteParameter> CREATOR =
    new Parcelable.Creator<DVBSatelliteParameter>()
    {
        public DVBSatelliteParameter createFromParcel(Parcel in)
        {
            return new DVBSatelliteParameter(in);
        }

        public DVBSatelliteParameter[] newArray(int size)
        {
            return new DVBSatelliteParameter[size];
        }
    };
}
