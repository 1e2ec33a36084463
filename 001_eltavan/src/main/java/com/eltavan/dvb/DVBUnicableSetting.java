/*
 * Moves three unicable values across a Parcel in a fixed order: the flag, the band, then the
 * frequency array. The getters and setters act directly on the public fields. readFromParcel and
 * writeToParcel must keep that order for a value to survive the trip.
 */
package com.eltavan.dvb;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unicable (single cable) settings: on or off, the user band and the user band frequencies.
 */
public class DVBUnicableSetting implements Parcelable
{
    public boolean unicable_on;
    public int user_band;
    public int[] ub_freqs;

    public DVBUnicableSetting()
    {
    }

    public DVBUnicableSetting(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * Same field order as writeToParcel.
     */
    public void readFromParcel(Parcel in)
    {
        // The flag travels as an int, written as 1 or 0; any non-zero int reads back as true.
        unicable_on = in.readInt() != 0;
        user_band = in.readInt();
        // createIntArray reads the length that writeIntArray stored first. A null ub_freqs is
        // written as length -1 and comes back as null.
        ub_freqs = in.createIntArray();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(unicable_on ? 1 : 0);
        dest.writeInt(user_band);
        dest.writeIntArray(ub_freqs);
    }

    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<DVBUnicableSetting> CREATOR =
    new Parcelable.Creator<DVBUnicableSetting>()
    {
        public DVBUnicableSetting createFromParcel(Parcel in)
        {
            return new DVBUnicableSetting(in);
        }

        public DVBUnicableSetting[] newArray(int size)
        {
            return new DVBUnicableSetting[size];
        }
    };

    public void setUnicableOn(boolean unicable_on)
    {
        this.unicable_on = unicable_on;
    }

    public boolean getUnicableOn()
    {
        return unicable_on;
    }

    public void setUserBand(int user_band)
    {
        this.user_band = user_band;
    }

    public int getUserBand()
    {
        return user_band;
    }

    /**
     * This stores the caller's array itself, not a copy, so later changes to that array show
     * through getUbFreqs.
     */
    public void setUbFreqs(int[] ub_freqs)
    {
        this.ub_freqs = ub_freqs;
    }

    public int[] getUbFreqs()
    {
        return ub_freqs;
    }
}
