/*
 * Wraps a native player library for one device: most operations log their arguments, call the
 * matching native method with dvb_dev_id and return its int result. open and close are guarded by
 * mIsOpen so a repeated call skips the native side, and close resets the device id to -1. A caller
 * stores pids and formats with setAVParam, then calls play, which hands them to native_play.
 * onAVNoData, onAVDataResume and onAVScambled each wrap a code in an Event and pass it to onEvent,
 * which does nothing in this class, so a subclass that overrides it receives them.
 */
package com.eltavan.dvb;

import android.util.Log;

public class DVBPlayer
{

    public static final String TAG = "DVBPlayerMiddleware";

    public static final int SRC_TS0 = 0;
    public static final int SRC_TS1 = 1;
    public static final int SRC_TS2 = 2;
    public static final int SRC_HIU = 3;


    public static final int FREE_SCALE_DISABLE = 0;
    public static final int FREE_SCALE_ENABLE = 1;


    public static final int DEINTERLACE_DISABLE = 0;
    public static final int DEINTERLACE_ENABLE = 1;

    public static final int PPMGR_DISABLE = 0;
    public static final int PPMGR_ENABLE = 1;

    /**
     * These stream settings are written only by setAVParam and read only by play; until setAVParam
     * runs, all five are 0.
     */
    private int audio_pid;
    private int video_pid;
    private int audio_format;
    private int video_format;
    private int pcr_pid;

    /**
     * Starts false; open sets it and close clears it, which lets native_open run once per open and
     * close pair.
     */
    private boolean mIsOpen;

	/**
	 * A non-static inner class, so each Event is tied to a DVBPlayer instance; the on* methods
	 * below build them.
	 */
	public class Event
	{
        public static final int EVENT_PLAYER_AV_NO_DATA = 0;
        public static final int EVENT_PLAYER_AV_DATA_RESUME = 1;
        public static final int EVENT_PLAYER_AV_SCAMBLED = 2;

		public int type;
		public String msg;

        public Event(int Type)
		{
			type = Type;
		}
	};

    /**
     * Loads the jnidvbplayer library once, when the class is first initialized; if it cannot be
     * found the load throws UnsatisfiedLinkError and no native method can run.
     */
    static
    {
        System.loadLibrary("jnidvbplayer");
    }

    private native int native_open(int dev_id, int video_output_mode);
    private native int native_setSource(int dev_id, int src);
    private native int native_play(int dev_id, int video_pid, int audio_pid, int pcr_pid, int videoFormat, int audioFormat);
    private native int native_stop(int dev_id);
    private native int native_setSync(int dev_id, boolean sync);
    private native int native_setAudioOutputMode(int dev_id, int mode);
    private native int native_getAudioOutputMode(int dev_id);
    private native int native_setVideoPath(int dev_id, int fs, int di, int pp);
    private native int native_setInputSource(int src);
    private native int native_switchAudio(int dev_id, int apid, int afmt);
    private native int native_clearVideoBuffer(int dev_id);
    private native int native_enableVideoBlackout(int dev_id);
    private native int native_disableVideoBlackout(int dev_id);
    private native int native_close(int dev_id);
    private native int native_SetVideoVirtualPosition(int x, int y, int width, int height);

    /**
     * Set by the constructor and reset to -1 by close; each native call that takes a device id
     * receives this value.
     */
    protected int dvb_dev_id = -1;

    public DVBPlayer(int dev_id)
    {
        Log.d(TAG, "DVBPlayer: dev_id = " +  dev_id);
        dvb_dev_id = dev_id;
    }


    /**
     * Calls native_open only when not already open; mIsOpen becomes true whatever native_open
     * returns, and a repeated call returns 0 without reaching the native side.
     */
    public int open(int video_output_mode)
    {
        int ret = 0;
        Log.d(TAG, "open: this.dvb_dev_id = " + dvb_dev_id +
                        " ,video_output_mode = " + video_output_mode +
                        " ,mIsOpen = " + mIsOpen);

        if ( ! mIsOpen )
        {
            ret = native_open( dvb_dev_id, video_output_mode);
            mIsOpen = true;
            Log.d(TAG, "open: FINISH ret = " + ret);
        }
        else
        {
            Log.d(TAG, "open: DVBPlayer is already open");
        }
        return ret;
    }

    public int setSource(int src)
    {
        Log.d(TAG, "setSource: src = " + src);

        int ret = native_setSource(dvb_dev_id, src);

        Log.d(TAG, "setSource: FINISH ret = " + ret);

        return ret;
    }

    /**
     * Only stores the values, so nothing reaches the native player until play; the argument order
     * here, audio pid, audio format, video pid, video format, pcr pid, differs from native_play's.
     */
    public void setAVParam(int audioPid, int audioFormat, int videoPid, int videoFormat, int pcrPid)
    {
        audio_pid = audioPid;
        audio_format = audioFormat;
        video_pid = videoPid;
        video_format = videoFormat;
        pcr_pid = pcrPid;
    }

    public int play()
    {
        Log.d(TAG, "play: (dvb_dev_id = " + dvb_dev_id
                        + " video_pid = " + video_pid
                        + " audio_pid = " + audio_pid
                       + " video_format = " + video_format
                       + " audio_format = " + audio_format
                       + " pcr_pid= " + pcr_pid);

        // native_play takes video pid, audio pid, pcr pid, then video format and audio format, in
        // that order.
        int ret = native_play(dvb_dev_id, video_pid, audio_pid, pcr_pid, video_format, audio_format);
        Log.d(TAG, "play:  FINISH ret = " + ret);

        return ret;
    }

    public int stop()
    {

        Log.d(TAG, "stop: this.dvb_dev_id = " + dvb_dev_id);

        int ret = native_stop(dvb_dev_id);

        Log.d(TAG, "stop FINISH : ret = " + ret);

        return ret;
    }

    /**
     * Returns 0 and does nothing when not open; otherwise closes natively, then resets the id to
     * -1 and clears mIsOpen, so a later open reaches native_open again.
     */
    public int close()
    {
        Log.d(TAG, "close: this.dvb_dev_id = " + dvb_dev_id);
        int ret = 0;

        if ( mIsOpen )
        {
            ret = native_close(dvb_dev_id);
            dvb_dev_id = -1;
            mIsOpen = false;
        }
        Log.d(TAG, "FINISH:close: ret = " + ret);
        return ret;
    }

    public int setSync(boolean sync)
    {
        Log.d(TAG, "setSync: sync = " + sync);
        return native_setSync(dvb_dev_id, sync);
    }

    public int setAudioOutputMode(int mode)
    {
        Log.d(TAG, "setAudioOutputMode: mode = " + mode);
        return 0;
    }

    public int getAudioOutputMode()
    {
        Log.d(TAG, "getAudioOutputMode");
        return native_getAudioOutputMode(dvb_dev_id);
    }

    public int setVideoPath(int fs, int di, int pp)
    {
        Log.d(TAG, "setVideoPath: (fs = " + fs
                         + " di = " + di
                         + " pp = " + pp + ")");
        return 1;
    }

    /**
     * Unlike most native calls here, native_setInputSource takes no device id.
     */
    public int setInputSource(int src)
    {
        Log.d(TAG, "setInputSource: src = " + src);

        int ret = native_setInputSource(src);
        Log.d(TAG, "setInputSource FINISH ret = " + ret);
        return ret;
    }

    /**
     * Switches audio through native_switchAudio without changing the audio pid and format stored
     * by setAVParam, so those keep their earlier values for the next play.
     */
    public int switchAudio(int apid, int afmt)
    {
        Log.d(TAG, "switchAudio: (apid= " + apid+ " afmt = " + afmt + ")");
        int ret = native_switchAudio(dvb_dev_id, apid, afmt);
        Log.d(TAG, "switchAudio FINISH ret = " + ret);
        return ret;
    }

    public int clearVideoBuffer()
    {
        Log.d(TAG, "clearVideoBuffer: this.dvb_dev_id = " + dvb_dev_id);
        int ret = native_clearVideoBuffer(dvb_dev_id);
        Log.d(TAG, "clearVideoBuffer FINISH ret = " + ret);
        return ret;
    }

    public int enableVideoBlackout()
    {
        Log.d(TAG, "enableVideoBlackout: this.dvb_dev_id = " + dvb_dev_id);

        int ret = native_enableVideoBlackout(dvb_dev_id);

        Log.d(TAG, "enableVideoBlackout FINISH ret= " + ret);

        return ret;
    }

    public int disableVideoBlackout()
    {
        Log.d(TAG, "disableVideoBlackout: this.dvb_dev_id = " + dvb_dev_id);

        int ret = native_disableVideoBlackout(dvb_dev_id);

        Log.d(TAG, "disableVideoBlackout FINISH ret= " + ret);

        return ret;
    }

    /**
     * Takes no device id either; the four values go to the native side unchanged.
     */
    public int setVideoVirtualPosition(int x, int y, int w, int h)
    {
        Log.d(TAG, "setVideoVirtualPosition: x = "+ x + " ,y = " + y + " ,w = " + w + " ,h=" + h);
        int ret = native_SetVideoVirtualPosition(x,y,w,h);
        Log.d(TAG, "setVideoVirtualPosition FINISH ret = " + ret);
        return ret;
    }

    /**
     * Empty here; the three on* methods below deliver every player Event through it, so a subclass
     * must override it to react.
     */
    public void onEvent(Event evt)
    {}

    public void onAVNoData()
    {
        // Each on* method builds a new Event with its own code and a fixed message, so an override
        // can switch on type rather than parse msg.
        Event PlayerEvent = new Event(Event.EVENT_PLAYER_AV_NO_DATA);
        PlayerEvent.msg = "av no data";
        onEvent(PlayerEvent);
    }

    public void onAVDataResume()
    {
        Event PlayerEvent = new Event(Event.EVENT_PLAYER_AV_DATA_RESUME);
        PlayerEvent.msg = "av data resue";
        onEvent(PlayerEvent);
    }

    public void onAVScambled()
    {
        Event PlayerEvent = new Event(Event.EVENT_PLAYER_AV_SCAMBLED);
        PlayerEvent.msg = "av scambled";
        onEvent(PlayerEvent);
    }

}
