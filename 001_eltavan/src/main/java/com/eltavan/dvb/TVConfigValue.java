/*
 * Holds either a boolean or a string, chosen by the constructor, and isString tells which of the
 * two is meaningful. All three fields cross the Parcel, so a value keeps its kind after transfer.
 */
package com.eltavan.dvb;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A client setting kept by the service under a name (setConfig/getConfig): a boolean or a string.
 */
public class TVConfigValue implements Parcelable
{
    /**
     * This is false after the boolean constructor, and the unused field keeps its default of false
     * or null.
     */
    private boolean isString;
    private boolean boolValue;
    private String strValue;

    public TVConfigValue(boolean value)
    {
        boolValue = value;
    }

    public TVConfigValue(String value)
    {
        isString = true;
        strValue = value;
    }

    public TVConfigValue(Parcel in)
    {
        readFromParcel(in);
    }

    public boolean isString()
    {
        return isString;
    }

    public boolean getBoolean()
    {
        return boolValue;
    }

    public String getString()
    {
        return strValue;
    }

    public String toString()
    {
        // A string value returns strValue itself, which may be null; a boolean value gives "true"
        // or "false".
        return isString ? strValue : String.valueOf(boolValue);
    }

    /**
     * Same field order as writeToParcel.
     */
    public void readFromParcel(Parcel in)
    {
        // Both flags travel as ints. The string is written even for a boolean value, as null, so
        // the layout never changes with the kind.
        isString = in.readInt() != 0;
        boolValue = in.readInt() != 0;
        strValue = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(isString ? 1 : 0);
        dest.writeInt(boolValue ? 1 : 0);
        dest.writeString(strValue);
    }

    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<TVConfigValue> CREATOR =
    new Parcelable.Creator<TVConfigValue>()
    {
        public TVConfigValue createFromParcel(Parcel in)
        {
            return new TVConfigValue(in);
        }

        public TVConfigValue[] newArray(int size)
        {
            return new TVConfigValue[size];
        }
    };
}
