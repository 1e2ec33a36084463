package com.eltavan.dvb;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.util.Log;

import com.eltavan.dvbmw.DVBEPGScanner;
import com.eltavan.dvbmw.DVBEPGScannerException;
import com.eltavan.dvbmw.DVBFrontEndCtrl;

public class DVBService {

    private class AVServiceInfo {
        public int AFormat;
        public int APid;
        public int VFormat;
        public int VPid;
        public int AIndex;
        public String ALanguage;
        public int PcrPid;
        public int SrvId;

        public AVServiceInfo(int AudioFormat, int AudioPid, int VideoFormat, int VideoPid,
                int AudioIndex, String AudioLanguage, int pcrPid, int dbSrvId) {
            this.AFormat = AudioFormat;
            this.APid = AudioPid;
            this.VFormat = VideoFormat;
            this.VPid = VideoPid;
            this.AIndex = AudioIndex;
            this.ALanguage = AudioLanguage;
            this.PcrPid = pcrPid;
            this.SrvId = dbSrvId;
        }
    }

    private Context mCtx = null;

    public static final Uri TABLE_SERVICE = Uri
            .parse("content://com.eltavan.dvb.DVBDataProvider/srv_table");
    public static final Uri TABLE_EVENT = Uri
            .parse("content://com.eltavan.dvb.DVBDataProvider/evt_table");
    public static final Uri TABLE_DIMENSION = Uri
            .parse("content://com.eltavan.dvb.DVBDataProvider/dimension_table");

    /* mode bits: 1 play, 2 record, 4 monitor, 8 scan, 0x100 time shifting, 0x200 PVR play */
    private int ml_Mode = 0;

    private int mCurServiceId = -1;
    private boolean mDvbIsPlaying = false;
    private SharedPreferences mLast = null;

    private boolean mEnableParentalRatingCheck = false;
    private int mParentalRatingAge = 0;
    private boolean mIsBlocked = false;

    private static int SRC_TS_DVBPLAYER0;
    private int mDtvStandard = 0;
    private int mFendStatus = 1;
    private int mPlayStatus = 1;
    /**
     * Empty array used only as a lock object.
     */
    private byte[] mPlayLock = new byte[0];

    private DVBFrontEndCtrl mFE = null;
    private DVBEPGScanner  mMonitor = null;
    private DVBPlayer mDvbPlayer = null;

    /* ts information, such as: para, type, freq, ect */
    private class TSInfo {
        public int TSType;
        public FEPara FEParam;
        public SatPara SatParam;

        /**
         * TSType -1 marks that no stream is set. A new FEPara is made so equals can call
         * FEParam.equals.
         */
        public TSInfo() {
            TSType = -1;
            FEParam = new FEPara();
            SatParam = null;
        }

        /**
         * Shares FEParam and SatParam with the source instead of copying them.
         */
        public TSInfo(TSInfo ts) {
            TSType = ts.TSType;
            FEParam = ts.FEParam;
            SatParam = ts.SatParam;
        }

        public TSInfo(int type, FEPara fp, SatPara sp) {
            TSType = type;
            FEParam = fp;
            SatParam = sp;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (!(o instanceof TSInfo)) {
                return false;
            }
            if (this == (TSInfo) o) {
                return true;
            }
            TSInfo t = (TSInfo) o;
            // SatParam is not compared, so two streams with equal FEParam and TSType are equal.
            return FEParam.equals(t.FEParam) && t.TSType == TSType;
        }
    }
    private TSInfo mTS = null;


    private boolean startDvbPlay(AVServiceInfo av) {
        if (av == null) {
            Log.e("DVBService", "startDvbPlay,av is null");
            return false;
        }
        Log.d("DVBService", "startDvbPlay: apid " + av.APid + ", vpid " + av.VPid
                + ", afmt " + av.AFormat + ", vfmt " + av.VFormat + ",pcr_pid " + av.PcrPid);
        mDvbPlayer.setAVParam(
            av.APid, av.AFormat, av.VPid, av.VFormat, av.PcrPid);
        String cur_lang = mLast.getString("AUDIO_LANGUAGE", "default");
        // Language codes of up to three characters become the saved AUDIO_LANGUAGE default.
        if (av.ALanguage.length() <= 3 && !av.ALanguage.equals(cur_lang)) {
            // set to default;
            Log.d("DVBService", "startDvbPlay: Set default language to '" + av.ALanguage + "'");
            mLast.edit().putString("AUDIO_LANGUAGE", av.ALanguage).commit();
        }
        // A non-negative index is written back as the service's current audio track and then
        // flushed.
        if (av.AIndex >= 0) {
            ContentValues cv = new ContentValues();
            Log.d("DVBService", "startDvbPlay: Set current_audio of this service to " + av.AIndex);
            cv.put("current_aud", av.AIndex);
            mCtx.getContentResolver().update(TABLE_SERVICE, cv, "db_id=" + av.SrvId, null);
            flushDB();
        }
        if (mDvbPlayer != null) {
            mDvbPlayer.play();
        }
        Log.d("DVBService", "startDvbPlay: FINISH");
        return true;
    }

    /**
     * Checks against the event at the current time, with no offset.
     */
    public boolean parentalRatingCheck(int service_id) {
        return parentalRatingCheck(service_id, 0);
    }

    /* check if the service is allowed to play by parental rating, by service id */
    public boolean parentalRatingCheck(int service_id, int offset) {
        boolean ret = true;
        boolean got_rating = false;
        int source_id = -1;

        // A disabled check allows play and sends no event. A passing check that found a rating
        // turns checking off, so later calls return true at once until playDvbByServiceID sets the
        // flag again.
        if (!mEnableParentalRatingCheck) {
            return true;
        }

        Cursor cur = null;
        try {
            cur = mCtx.getContentResolver()
                    .query(TABLE_SERVICE, new String[] {
                        "lock", "source_id"
                    }, "db_id=" + service_id,
                            null, null);
            // With no matching row the service stays allowed and source_id stays -1.
            if (cur != null && cur.moveToFirst()) {
                int lock = cur.getInt(0);
                if (lock != 0)
                    ret = false; /* non-zero means locked, i.e. non-allowed */
                source_id = cur.getInt(1);
            }
        } finally {
            try {
                if (null != cur && !cur.isClosed()) {
                    cur.close();
                    cur = null;
                }
            } catch (Exception ignored) {
                Log.e("DVBService", "cursor close failed");
            }
        }

        /* get the paretal rating value */
        if (ret) {
            // offset is in the same units as getUTCTime and moves the moment whose event is
            // checked.
            int time = mMonitor.getUTCTime() + offset;

            if (mDtvStandard == 1) {
                Log.d("DVBService", "Start vchip checking, current source_id = " + source_id);
                Cursor evtcur = null;
                Cursor dimcur = null;

                try {
                    // The limit is passed inside the sort-order argument, so only the
                    // earliest-starting current event is read.
                    evtcur = mCtx.getContentResolver().query(TABLE_EVENT,
                        new String[] {
                            "db_dimension_ids", "rating_values"
                        },
                            "source_id=" + source_id + " and start<=" + time
                                    + " and end >=" + time,
                            null, "start limit 1");

                    if (evtcur != null) {
                        if (evtcur.moveToFirst()) {
                            // Both columns hold space-separated lists paired by position, and
                            // extra entries in the longer list are ignored. Example: "4 7" and "2"
                            // check only dimension 4 at value 2.
                            String[] dimensions = evtcur.getString(0).split(" ");
                            String[] values = evtcur.getString(1).split(" ");
                            int check_len = (dimensions.length > values.length) ? values.length
                                                                                : dimensions.length;
                            Log.d("DVBService", "Get the current event, check_len is " + check_len);

                            for (int i = 0; i < check_len; i++) {
                                try {
                                    // The column name is built from the value, so value 2 reads
                                    // column locked2 of that dimension row. A non-numeric token
                                    // throws NumberFormatException out of this method after the
                                    // finally blocks close the cursors.
                                    dimcur = mCtx.getContentResolver().query(TABLE_DIMENSION,
                                        new String[] {
                                            "locked" + Integer.valueOf(values[i]).intValue()
                                        },
                                            "db_id=" + Integer.valueOf(dimensions[i]).intValue(),
                                            null, null);

                                    Log.d("DVBService","Checking for dimension " +
                                    Integer.valueOf(dimensions[i]).intValue()+
                                    " value = " + Integer.valueOf(values[i]).intValue());

                                    if (dimcur != null && dimcur.moveToFirst()) {
                                        int locked = dimcur.getInt(0);
                                        Log.d("DVBService", "Got the dimension & value, locked=" + locked);
                                        got_rating = true;

                                        // The first locked pair blocks play, and later pairs are
                                        // not read.
                                        if (0 != locked) {
                                            ret = false;
                                            break;
                                        }
                                    }
                                } finally {
                                    try {
                                        if (null != dimcur && !dimcur.isClosed()) {
                                            dimcur.close();
                                            dimcur = null;
                                        }
                                    } catch (Exception ignored) {
                                        Log.e("DVBService", "cursor close failed");
                                    }
                                }
                            }
                        } else {
                            Log.d("DVBService", "Cannot get current event for source_id = " + source_id);
                        }
                    }
                } finally {
                    try {
                        if (null != evtcur && !evtcur.isClosed()) {
                            evtcur.close();
                            evtcur = null;
                        }
                    } catch (Exception ignored) {
                        Log.e("DVBService", "cursor close failed");
                    }
                }
            } else {
                Cursor evtCursor = null;
                try {
                    evtCursor = mCtx.getContentResolver().query(TABLE_EVENT,
                            new String[] {
                                "parental_rating"
                            },
                            "db_srv_id=" + service_id + " and start<=" + time
                            + " and end >=" + time,
                            null, "start limit 1");
                    if (evtCursor != null && evtCursor.moveToFirst()) {
                        int pr = evtCursor.getInt(0);
                        got_rating = true;
                        // A rating age of 0 turns the age test off, and ratings outside 1..15
                        // never block. Example: rating 9 becomes age 12 and is blocked when
                        // mParentalRatingAge is 12 or less.
                        if (0 != mParentalRatingAge && pr > 0 && pr < 16) {
                            pr += 3; /* real age is 3 larger than the original rating */
                            if (mParentalRatingAge <= pr) {
                                ret = false;
                            }
                        }
                    }
                } finally {
                    try {
                        if (null != evtCursor && !evtCursor.isClosed()) {
                            evtCursor.close();
                            evtCursor = null;
                        }
                    } catch (Exception ignored) {
                        Log.e("DVBService", "cursor close failed");
                    }
                }
            }
        }
        /* send event: can play */
        if (ret) {
            // Only an actual rating lookup turns further checks off. A service with no current
            // event keeps being checked.
            if (got_rating) {
                mEnableParentalRatingCheck = false;
            }
            DVBEvent evt = new DVBEvent();
            evt.type = 24;
            evt.msg = "program unblocked";
            sendEvent(evt);
        } else {

            // Blocking stops output at once, even when playService has not started playing yet.
            if (mDvbPlayer != null) {
                mDvbPlayer.stop();
                mDvbPlayer.clearVideoBuffer();
            }
            mIsBlocked = true;
            DVBEvent evt = new DVBEvent();
            evt.type = 23;
            evt.msg = "program blocked";
            sendEvent(evt);

        }
        return ret;
    }


    /*
     * play the channel with service_id
     */
    private void playDvbByServiceID(
        int service_id, boolean lock_check, String aud_language, boolean lock_ts) {
        Log.d("DVBService", "playDvbByServiceID(service_id =  " + service_id
            + " lock_check = " + lock_check + " aud_language = "
            + aud_language + " lock_ts = " + lock_ts + ")");

        /* stop playing first */
        try {
            Log.d("DVBService", "playDvbByServiceID: stopDvbPlaying");
            // Stops without resetting mTS. A failure here is logged and playback continues.
            this.stopDvbPlaying(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!addDVBPlayMode(service_id)) {
            Log.d("DVBService", "playDvbByServiceID: addDVBPlayMode failure");
            return;
        }

        // Set before playService so the check uses this call's flag. mIsBlocked starts cleared for
        // each new service.
        mEnableParentalRatingCheck = lock_check;
        mIsBlocked = false;
        if (lock_ts)
            lockService(service_id);
        Log.i("DVBService", "playDvbByServiceID: start playService");
        playService(service_id, lock_check, aud_language);
        Log.i("DVBService", "playDvbByServiceID: FINISH");
    }


    private void playService(int db_srv_id, boolean lock_check, String aud_lang) {
        boolean blocked = false;
        Log.d("DVBService", "playService: ( db_srv_id =  "+db_srv_id+" lock_check = "+lock_check+" aud_lang = "+aud_lang+")");


        /* send event: start to play a new service */
        DVBEvent evt = new DVBEvent();
        // The channel-changed event goes out before any lock or rating check, so blocked services
        // get it too.
        evt.type = 27;
        evt.service_id = db_srv_id;
        evt.msg = "channel changed";
        sendEvent(evt);

        /* DVB-T2 needs the PLP id of the service */
        TSInfo ts = getTSInfo(getTsIdByServiceId(db_srv_id));
        // For a stream of type 2 with dvbt_flag 1, the PLP id is set on the frontend before the
        // service is checked or started.
        if (ts != null && ts.TSType == 2
                && 1 == ts.FEParam.dvbt_flag) {
            mFE.setProp(43,
                    getDvbt2PlpID(db_srv_id));
        }

        /* stop playing if the program is locked */
        if (lock_check) {
            if (!parentalRatingCheck(db_srv_id)) {
                blocked = true;
            }
        }

        AVServiceInfo info = getAVServiceInfo(db_srv_id, aud_lang);

        if (info != null && (!blocked)) {
            // While the frontend is still locking the signal, play is put off and mPlayStatus 0
            // records that it is pending.
            if (mFendStatus != 0) {
                Log.d("DVBService", "playService: mFendStatus != FEND_ST_LOCKING_SIGNAL");
                startDvbPlay(info);
                mPlayStatus = 1;
            } else {
                Log.d("DVBService", "playService: mFendStatus = FEND_ST_LOCKING_SIGNAL");
                mPlayStatus = 0;
            }
        } else {
            if (info == null) {
                Log.d("DVBService", "playService: info = null ");
            }
            if (blocked) {
                Log.d("DVBService", "playService: blocked = true ");
            }
        }

        // Runs for blocked services too, so a blocked service still becomes current and is saved
        // as playing.
        if (info != null) {
            mDvbIsPlaying = true;
            mCurServiceId = db_srv_id;
            /* keep monitoring the new service */
            if (mMonitor != null) {
                try {
                    mMonitor.monitorService(db_srv_id);
                    // The monitor always follows the new service but is resumed only when the
                    // monitor bit is set.
                    if (hasMode(ml_Mode, 4)) {
                        mMonitor.resume();
                    }
                } catch (DVBEPGScannerException e) {
                    e.printStackTrace();
                }
            }

            mLast.edit().putBoolean("ISPLAYING", mDvbIsPlaying)
                    .putInt("SERVICEIDDB", mCurServiceId).commit();
        }
        Log.d("DVBService", "playService: FINISH");
    }



    /*
     * stop all the DVB playing
     */
    public void stopDvbPlaying(boolean reset_ts) {
        Log.d("DVBService", "stopDvbPlaying: reset_ts = "+reset_ts);

        // Matches only when play, record and time shifting are all on. Any other playing state
        // falls through to the plain play bit below.
        if (hasMode(ml_Mode, 0x103)) {
            Log.i("DVBService", "mDvbIsPlaying: in time shifting");
            // If the mode change fails, this returns before the flags and the saved state are
            // touched, so the service stays recorded as playing.
            if (!applyMode(ml_Mode & ~0x103)) {
                showModeChangeError(ml_Mode, (ml_Mode & ~0x103));
                return;
            }
        } else if (hasMode(ml_Mode, 1)) {
            Log.i("DVBService", "mDvbIsPlaying: in DVB play");
            if (!applyMode(ml_Mode & ~1)) {
                showModeChangeError(ml_Mode, (ml_Mode & ~1));
                return;
            }
        }

        // A fresh TSInfo has TSType -1, so it never equals the stream that was just left.
        if (reset_ts)
            mTS = new TSInfo();

        // Only the playing flag is saved. SERVICEIDDB keeps the last service so playDVBLast and
        // replayDVB can still find it.
        mPlayStatus = 1;
        mDvbIsPlaying = false;

        // save now service
        mLast.edit().putBoolean("ISPLAYING", mDvbIsPlaying)
                .commit();
        Log.d("DVBService", "stopDvbPlaying, FINISH");
    }

    private void playDVBLast() {
        mCurServiceId = mLast.getInt("SERVICEIDDB", -1);
        Log.d("DVBService", "playDVBLast: mCurServiceId = " + mCurServiceId);
        if (mCurServiceId != -1) {
            mDvbIsPlaying = mLast.getBoolean("ISPLAYING", false);
            if (mDvbIsPlaying) {
                // Restoring always runs the lock check and locks the service.
                playDvbByServiceID(mCurServiceId, true, "current", true);
            } else {
                Log.w("DVBService", "playDVBLast: mDvbIsPlaying = false");
            }
        } else {
            Log.w("DVBService", "playDVBLast: mCurServiceId = -1");
        }

        /* blank channel */
        int curServiceType = getServiceType(mCurServiceId);
        if (curServiceType != -1) {
            if (curServiceType == 2
                    && mDvbPlayer != null) {
                mDvbPlayer.clearVideoBuffer();
            }
        }
        Log.d("DVBService", "FINISH: playDVBLast");
    }

    private void replayDVB() {
        Log.d("DVBService", "replayDVB");
        // Holds mPlayLock for the whole replay. The current check flag is reused, so a service
        // that already passed a rating check is not checked again.
        synchronized (mPlayLock) {
            mCurServiceId = mLast.getInt("SERVICEIDDB", -1);
            Log.d("DVBService", "replayDVB service: "+mCurServiceId+"mEnableParentalRatingCheck: "+mEnableParentalRatingCheck);

            if (mCurServiceId != -1) {
                mDvbIsPlaying = mLast.getBoolean("ISPLAYING", false);
                if (mDvbIsPlaying) {
                    try {
                        playDvbByServiceID(
                            mCurServiceId, mEnableParentalRatingCheck, "default", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.w("DVBService", "replayDVB: mDvbIsPlaying = false");
                }
            } else {
                Log.w("DVBService", "replayDVB: mCurServiceId = -1");
            }
        }
        Log.d("DVBService", "FINISH: replayDVB");
    }

    /**
     * Names are listed in a fixed order, not in bit order. Mode 0 gives an empty string.
     */
    private static String getModeString(int mode) {
        String Mode = new String();
        if (hasMode(mode, 1))
            Mode = Mode.concat(" DVBPlay");
        if (hasMode(mode, 2))
            Mode = Mode.concat(" DVBRec");
        if (hasMode(mode, 8))
            Mode = Mode.concat(" DVBScanning");
        if (hasMode(mode, 4))
            Mode = Mode.concat(" DVBMonitoring");
        if (hasMode(mode, 256))
            Mode = Mode.concat(" TimeShifting");
        if (hasMode(mode, 512))
            Mode = Mode.concat(" PVRplaying");
        return Mode;

    }

    private void showModeChangeError(int fromMode, int toMode) {
        Log.w("DVBService", "Can not transfer Mode [" + getModeString(fromMode) + "] >> ["
                + getModeString(toMode) + "]");
    }
    private boolean setupMode(int mode) {
        Log.d("DVBService", "setupMode: old MODE [" + Integer.toHexString(ml_Mode) + ": "
                + getModeString(ml_Mode) + "] => new MODE["
                + Integer.toHexString(mode) + ": " + getModeString(mode) + "]");

        /* close previous stream */
        if ((mode & 0xf) == 0) {
            if (hasMode(ml_Mode, 4)) {
                closeMonitor(true);
            }

            if (hasMode(ml_Mode, 1)) {
                closeDvbPlayer(false);
            }

            if (hasMode(ml_Mode, 8)) {
                stopScanner(false);
                destroyScanner(true);
            }
        }

                Log.d("DVBService", "setupMode: 2");

        /* re setup dvbplayer */
        if (hasMode(mode, 1)) {
            if (!setDvbPlayer(SRC_TS_DVBPLAYER0)) {
                Log.e("DVBService", " Setup dvbplayer failue. src[" + SRC_TS_DVBPLAYER0 + "]");
            }
        } else {
            if (!closeDvbPlayer(false)) {
                Log.e("DVBService", " close dvbplayer failue. discard[true]");
            }
        }
        
        Log.d("DVBService", "setupMode: 3");
        if (hasMode(mode, 2)) {

        }
        
        /* start monitoring the current service */
        if (hasMode(mode, 4)) {
            // The monitor mode value depends on mDtvStandard. Setting the property dtv.epg.enable
            // to "false" forces 0.
            int mod;
            if (SystemProperties.get("dtv.epg.enable", "true").equals("false")) {
                Log.d("DVBService", "dtv.epg.enable=false");
                mod = 0;
            } else {
                if (mDtvStandard == 1) {
                    mod = 29696;
                } else if (mDtvStandard == 0) {
                    mod = 495;
                } else {
                    mod = 480;
                }
            }

            if (!setMonitor(0, mod)) {
                Log.w("DVBService", " Setup Monitor failue. dmx[0], mode[" + mod + "]");
            }
        } else {
            if (!closeMonitor(true)) {
                Log.e("DVBService", " close Monitor failue. discard[true]");
            }
        }
        
        Log.d("DVBService", "setupMode: 4");
        // Any mode without the scan bit stops and destroys the scanner, even if none was running.
        if (!hasMode(mode, 8)) {
            stopScanner(false);
            destroyScanner(true);
        }
        
        Log.d("DVBService", "setupMode: FINISH  [" + Integer.toHexString(mode) + " => " + getModeString(mode) + "]");
        return true;
    }

    /**
     * Synchronized so mode changes are applied one at a time. ml_Mode changes only after setupMode
     * succeeds, and an unchanged mode skips all teardown and setup.
     */
    private synchronized boolean applyMode(int mode) {
        Log.d("DVBService", "applyMode: old MODE [" + Integer.toHexString(ml_Mode) + ": "
                + getModeString(ml_Mode) + "] => new MODE["
                + Integer.toHexString(mode) + ": " + getModeString(mode) + "]");
        if (ml_Mode == mode) {
            Log.d("DVBService", "applyMode: ml_Mode == mode");
            return true;
        }

        if (!setupMode(mode)) {
            Log.e("DVBService", "applyMode: setupMode(newMode) failure");
            return false;
        } else {
            Log.d("DVBService", "FINISH: applyMode");
            ml_Mode = mode;
            return true;
        }
    }

    /**
     * Closes first, then opens from whatever mode the first step left. If closing fails, nothing
     * is opened. Example: ml_Mode 0x9, close 8, open 2 gives 0x1, then 0x3.
     */
    private boolean transferMode(int closeModes, int openModes) {
        if (!applyMode((ml_Mode & ~closeModes))) {
            return false;
        }
        if (!applyMode((ml_Mode | openModes))) {
            return false;
        }
        return true;
    }

    /**
     * True only when every bit of mode2 is also set in mode1, so a multi-bit mask such as 0x103
     * needs play, record and time shifting together. With ml_Mode 0x101 the test for 0x103 is
     * false.
     */
    private static boolean hasMode(int mode1, int mode2) {
        return ((mode1 & mode2) == mode2);
    }
    /**
     * Order matters: time shifting and scanning are dropped before the play bit is added, and the
     * stream check runs against the current service while recording. Returns false without playing
     * when any step fails, and playDvbByServiceID then stops there.
     */
    private boolean addDVBPlayMode(int ServiceId) {
        Log.d("DVBService", "addDVBPlayMode: ml_Mode = " + ml_Mode + ",ServiceId = " + ServiceId);

        if (hasMode(ml_Mode, 0x103)) {
            if (!applyMode((ml_Mode & ~0x103) | 1)) {
                showModeChangeError(ml_Mode, ((ml_Mode & ~0x103) | 1));
                return false;
            }
        }

        if (hasMode(ml_Mode, 8)) {
            if (!applyMode((ml_Mode & ~8) | 1)) {
                showModeChangeError(ml_Mode, ((ml_Mode & ~8) | 1));
                return false;
            }
        }

        /* while recording, playing is only allowed on the same TP */
        if (hasMode(ml_Mode, 2)) {
            // A negative ServiceId skips this check. While recording, a service on a different
            // transport stream is refused and event 54 is sent.
            if (ServiceId >= 0 &&
                (getTsIdByServiceId(mCurServiceId) != getTsIdByServiceId(ServiceId))) {
                Log.d("DVBService", "addDVBPlayMode: can not change to other TP: (ServiceId = " + ServiceId
                        + ",TP = " + getTsIdByServiceId(mCurServiceId)
                        + ",mCurServiceId = " +mCurServiceId + " Cur TP = "
                        + getTsIdByServiceId(mCurServiceId) + ")");
                sendEvent(54,
                    "addDVBPlayMode: Can not Change to other TP while recording.");
                return false;
            }
        }

        if (!applyMode(ml_Mode | 1)) {
            showModeChangeError(ml_Mode, (ml_Mode | 1));
            return false;
        }

        return true;
    }



}
