/*
 * Holds one frontend signal reading as four ints, ber, snr, strength and lockstat, which travel
 * through an Android Parcel in that order. setLockStat stores the lock state as 1 or 0 and
 * getLockStat turns it back into a boolean, while showInfo writes all four raw values to the debug
 * log.
 */
package com.eltavan.dvb;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class DVBFrontendSignalInfo implements Parcelable
{
    public static final String TAG = "DVBFrontendSignalInfo";
    public int ber;
    public int snr;
    public int strength;
    public int lockstat;

    /**
     * All four values start at 0, so a fresh instance reports unlocked.
     */
    public DVBFrontendSignalInfo()
    {
        ber  = 0;
        snr  = 0;
        strength  = 0;
        lockstat     = 0;
    }

    public DVBFrontendSignalInfo(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * The order must match writeToParcel, since the Parcel stores only the four ints in sequence.
     */
    public void readFromParcel(Parcel in)
    {
        ber  = in.readInt();
        snr = in.readInt();
        strength = in.readInt();
        lockstat    = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(ber);
        dest.writeInt(snr);
        dest.writeInt(strength);
        dest.writeInt(lockstat);
    }

    public int describeContents()
    {
        return 0;
    }

    public static Parcelable.Creator<DVBFrontendSignalInfo> getCreator()
    {
        return CREATOR;
    }

    public static final Parcelable.Creator<DVBFrontendSignalInfo> CREATOR =
    new Parcelable.Creator<DVBFrontendSignalInfo>()
    {
        public DVBFrontendSignalInfo createFromParcel(Parcel in)
        {
            return new DVBFrontendSignalInfo(in);
        }

        public DVBFrontendSignalInfo[] newArray(int size)
        {
            return new DVBFrontendSignalInfo[size];
        }
    };

    public void setBER(int BER)
    {
        ber = BER;
    }

    public void setSNR(int SNR)
    {
        snr = SNR;
    }

    public void setStrength(int Strength)
    {
        strength = Strength;
    }

    /**
     * Stores true as 1 and false as 0.
     */
    public void setLockStat(boolean Lock)
    {
        if (Lock == true)
            lockstat = 1;
        else
            lockstat = 0;
    }

    public int getBER()
    {
        return ber;
    }

    public int getSNR()
    {
        return snr;
    }

    public int getStrength()
    {
        return strength;
    }

    /**
     * Only the exact value 1 counts as locked; any other lockstat, such as 2 or -1 arriving
     * through readFromParcel, reads as false.
     */
    public boolean getLockStat()
    {
        if (1 == lockstat)
            return true;
        else
            return false;
    }

    /**
     * Logs lockstat as its raw int rather than through getLockStat.
     */
    public void showInfo()
    {
        Log.d(TAG, "DVBFrontendSignalInfo: (ber = " + ber
                            + " ,snr = " + snr
                            + " ,strength = " + strength
                            + " ,lockstat = " + lockstat + ")");
    }
}
