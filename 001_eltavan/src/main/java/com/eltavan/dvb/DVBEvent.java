/*
 * Carries one DVB event across an Android Parcel as an int type code from the EVENT_ constants,
 * plus a message, an int value, a service id and an event id. The type constants are grouped
 * roughly by tens: 20s for playback data, 30s for scanning, 40s for timeshift, 50s for recording
 * and PVR playback, 70s for teletext, 80s for frontend signal, 90s for timers and 100s for new
 * table data. writeToParcel and readFromParcel must keep one field order, and CREATOR rebuilds an
 * instance through the Parcel constructor.
 */
package com.eltavan.dvb;

import android.os.Parcel;
import android.os.Parcelable;

public class DVBEvent implements Parcelable
{

    /**
     * Error is code 1 and no constant uses 0, so an event built with the no-arg constructor whose
     * type is never set matches none of them.
     */
    public static final int EVENT_ERROR = 1;

    public static final int EVENT_AVDATA_MISSING = 20;
    public static final int EVENT_AVDATA_RESUME = 21;
    public static final int EVENT_AVDATA_SCAMBLED = 22;
    public static final int EVENT_BLOCKED = 23;
    public static final int EVENT_UNBLOCKED = 24;
    public static final int EVENT_STOP_PLAY_FINSIH = 25;
    public static final int EVENT_PLAY_FINSIH = 26;
    public static final int EVENT_CHANNEL_CHANGED = 27;
	public static final String CHANNEL_CHANGED_ACTION = "com.eltavan.dvb.channel_changed";
	public static final String SERVICE_ID_KEY = "service_id";

    public static final int EVENT_SCAN_PROGRESS = 30;
    public static final int EVENT_SCAN_SERVICE = 31;
    public static final int EVENT_SCAN_OK = 32;
    public static final int EVENT_SCAN_ERROR = 33;
    public static final int EVENT_SCAN_SIGNAL_INFO = 34;

	public static final int EVENT_SCAN_BS_NEW_TP = 35;
	public static final int EVENT_SCAN_BS_END = 36;
	public static final int EVENT_SCAN_STOP_END = 37;
	public static final int EVENT_SCAN_FS_NEW_TP = 38;
    public static final int EVENT_TSHIFT_UPDATE_TIME   = 40;
    public static final int EVENT_TSHIFT_STATUS_CHANGED = 41;
    public static final int EVENT_TSHIFT_READY          = 42;
    public static final int EVENT_TSHIFT_ERROR          = 43;

    public static final int EVENT_RECORDING_NOTIFY =                    50;
    public static final int EVENT_RECORDING_START =                 51;
    public static final int EVENT_RECORDING_END =                   52;
    public static final int EVENT_RECORDING_ERROR =                 53;
    public static final int EVENT_IS_RECORDING =                    54;
    public static final int EVENT_RECORDS_CHANGED =                 55;

    public static final int EVENT_PVRPLAY_UPDATE_TIME   = 56;
    public static final int EVENT_PVRPLAY_STATUS_CHANGED   = 57;
    public static final int EVENT_PVRPLAY_READY          = 58;
    public static final int EVENT_PVRPLAY_ERROR          = 59;
    public static final int EVENT_TELETEXT_UPDATE =                 70;
    public static final int EVENT_TELETEXT_ERRORPAGE =  		    71;

    public static final int EVENT_NO_SIGNAL =                       80;
    public static final int EVENT_SIGNAL_OK =                       81;
    public static final int EVENT_FEND_ROTOR_MOVING =               82;
    public static final int EVENT_FEND_ROTOR_STOP =                 83;
    public static final int EVENT_FEND_SHORTCIRCUIT =               84;
    public static final int EVENT_FEND_SHORTCIRCUIT_REPAIR =        85;
     public static final int EVENT_TIMER_NEW_PLAY =                 90;
     public static final int EVENT_TIMER_PLAY_START =               91;
     public static final int EVENT_TIMER_PLAY_END =                 92;
     public static final int EVENT_TIMER_PLAY_ERROR =  			    93;
     public static final int EVENT_TIMER_PLAY_DATABASE =            94;
     public static final int EVENT_NEW_EIT =                   	 100;
     public static final int EVENT_NEW_TDT =                   	 101;
     public static final int EVENT_NEW_SDT =                   	 102;
     public static final int EVENT_NEW_NIT =                   	 103;
     public static final int EVENT_NEW_UPDATE_PROGRAM =    	     104;
     public static final int EVENT_NEW_UPDATE_TELETEXT_SUBTITLE  =  105;
	public static final int EVENT_SCAN_FST_DONE = 110;
	public static final int EVENT_SCAN_FNT_DONE = 111;
	public static final int EVENT_SCAN_AD_PAT_DONE = 115;
	public static final int EVENT_SCAN_AD_NIT_DONE = 116;

    public static final int EVENT_TIMESHIFT_TO_REC_OK = 117;

    /**
     * The recording error codes share the 0x14000000 base and differ only in the low bits, 0x07
     * through 0x0a, so they cannot collide with the small event type codes above.
     */
    public static final int EVENT_VALUE_REC_ERR_CANNOT_OPEN_FILE = 0x14000007;
    public static final int EVENT_VALUE_REC_ERR_CANNOT_WRITE_FILE = 0x14000008;
    public static final int EVENT_VALUE_REC_ERR_CANNOT_ACCESS_FILE = 0x14000009;
    public static final int EVENT_VALUE_REC_ERR_FILE_TOO_LARGE = 0x1400000a;

    		public int type;
    		public String msg;
    		public int value;
    		public int service_id;
    		public int event_id;

    		/**
    		 * Leaves every field at its Java default: type 0, msg null, and 0 for value,
    		 * service_id and event_id.
    		 */
    		public DVBEvent()
    		{
    		}

    		public DVBEvent(Parcel in)
    		{
    			readFromParcel(in);
    		}

    		/**
    		 * Reads type, msg, value, service_id and event_id in the exact order writeToParcel
    		 * wrote them; a Parcel keeps no field names, so a dropped or added read on either side
    		 * shifts every later value into the wrong field.
    		 */
    		public void readFromParcel(Parcel in)
    		{
    			type = in.readInt();
    			msg = in.readString();
    			value = in.readInt();
    			service_id = in.readInt();
    			event_id = in.readInt();
    		}

    		public void writeToParcel(Parcel dest, int flags)
    		{
    			dest.writeInt(type);
    			// A null msg is allowed; Parcel.writeString records it and readString gives null
    			// back on the other side.
    			dest.writeString(msg);
    			dest.writeInt(value);
    			dest.writeInt(service_id);
    			dest.writeInt(event_id);
    		}
    		/**
    		 * Returns 0 because the event holds no file descriptors.
    		 */
    		public int describeContents()
    		{
    			return 0;
    		}
    		/**
    		 * Hands out the same static CREATOR instance that the Parcelable machinery finds by
    		 * its field name.
    		 */
    		public static Parcelable.Creator<DVBEvent> getCreator()
    		{
    			return CREATOR;
    		}
		public static final Parcelable.Creator<DVBEvent> CREATOR =
		new Parcelable.Creator<DVBEvent>()
		{
			public DVBEvent createFromParcel(Parcel in)
			{
				return new DVBEvent(in);
			}

		    // The new array is filled with nulls.
		    public DVBEvent[] newArray(int size)
			{
				return new DVBEvent[size];
			}
		};
}
