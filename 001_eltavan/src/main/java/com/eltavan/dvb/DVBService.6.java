package com.eltavan.dvb;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eltavan.dvbmw.DVBEPGScanner;
import com.eltavan.dvbmw.DVBEPGScannerException;
import com.eltavan.dvbmw.DVBFrontEndCtrl;
import com.eltavan.dvbmw.DVBRecorder;
import com.eltavan.dvbmw.DVBRecorderException;

public class DVBService
{
    /**
     * This flag is static, so the locking choice applies to every DVBService instance.
     */
    private static boolean mSyncWithDVBClient = false;

    private class TSInfo
    {
        public int TSType;

        public FEPara FEParam;
        public SatPara SatParam;

        public TSInfo()
        {
            // A TSType of -1 marks a TSInfo with no source type yet. SatParam stays null until one
            // is supplied.
            TSType = -1;
            FEParam = new FEPara();
            SatParam = null;
        }

        public TSInfo(TSInfo ts)
        {
            TSType   = ts.TSType;
            // This copy shares the same FEParam and SatParam objects with ts, so a change through
            // either TSInfo is seen by both.
            FEParam  = ts.FEParam;
            SatParam = ts.SatParam;
        }

        public TSInfo(int type, FEPara fp, SatPara sp)
        {
            TSType = type;
            FEParam = fp;
            SatParam = sp;
        }

        @Override
        public boolean equals(Object o)
        {
            if (o == null) return false;
            if (!(o instanceof TSInfo)) return false;
            if (this == (TSInfo) o) return true;
            TSInfo t = (TSInfo) o;
            // Equality uses FEParam and TSType only. Two TSInfo objects with different SatParam
            // values still compare equal.
            return this.FEParam.equals(t.FEParam) &&
                   t.TSType == this.TSType;
        }
    };

    private Context mCtx = null;

    public static final Uri TABLE_SERVICE = Uri.parse("content://com.eltavan.dvb.DVBDataProvider/srv_table");

    private int ml_Mode = 0;

    private int mCurServiceId = -1;
    private boolean mDvbIsPlaying = false;
    private SharedPreferences mLast = null;
    private boolean mGotTDT = false;
    private boolean mEnableParentalRatingCheck = false;

    private boolean mIsFeModeDynamic = false;
    private int mFendStatus = 1;
    private int mPlayStatus = 1;

    /**
     * A zero-length array that is used only as the monitor for the play-related synchronized
     * blocks.
     */
    private byte[] mPlayLock = new byte[0];
    private boolean mMonitorUserPaused = false;

    private DVBFrontEndCtrl mFE         = null;
    private DVBEPGScanner   mMonitor    = null;
    private DVBPlayer       mDvbPlayer  = null;
    private DVBRecorder     mRec        = null;

    private TSInfo mTS = null;

    private void resolveEPGScanerEvent(DVBEPGScanner.Event event)
    {
        Log.d("DVBService", "resolveEPGScanerEvent: type = "+event.type+", msg = "+event.msg);
        switch (event.type) {
            case 0:
            {
                DVBEvent evt = new DVBEvent();
                evt.type = 100;
                evt.msg = "";
                sendEvent(evt);

            }
            break;

            case 3:
            {
                DVBEvent evt = new DVBEvent();
                evt.type = 101;
                evt.msg = "";
                sendEvent(evt);
                mGotTDT = true;
                // mGotTDT was set on the line above, so only getUpdateSystemTimeStatus() decides
                // whether the system time is synced.
                if (mGotTDT && getUpdateSystemTimeStatus()) {
                    syncSystemTimeByTdt();
                }
            }
            break;

            case 5:
            {
                Log.d("DVBService", "resolveEPGScanerEvent: Storing RRT info to database file...");
                flushDB();
                Log.d("DVBService", "resolveEPGScanerEvent: Storing done!");
            }
            break;


            case 6:
            {
                Log.d("DVBService", "resolveEPGScanerEvent: onNewSDT called ");

                DVBEvent evt = new DVBEvent();
                evt.type = 102;
                // Event 102 carries the same message text as event 103, so listeners must tell
                // them apart by type.
                evt.msg = "new NIT";

                sendEvent(evt);
            }
            break;

            case 9:
            {
                Log.d("DVBService", "resolveEPGScanerEvent: onUpdateTS called, db_ts_id "+event.tsId);
                flushDB();
            }
            break;

            case 8:
            {
                Log.d("DVBService", "resolveEPGScanerEvent: onUpdateProgram called, db_srv_id "+event.serviceId+", replay current AV");
                // The AV is replayed before event 104 is sent and before the database is flushed.
                if (mDvbIsPlaying && (mDvbPlayer != null)) {
                    replayDVB();
                }

                DVBEvent evt = new DVBEvent();
                evt.type = 104;
                evt.msg = "new update program";

                sendEvent(evt);
            //---flush to file
                flushDB();
                Log.d("DVBService", "resolveEPGScanerEvent: Update serivces to file done!");
            }
            break;

            case 10:
            {
                Log.d("DVBService", "resolveEPGScanerEvent: onNewNIT called ");

                DVBEvent evt = new DVBEvent();
                evt.type = 103;
                evt.msg  = "new NIT";

                sendEvent(evt);
            }
            break;

            case 11:
            {
                Log.d("DVBService", "resolveEPGScanerEvent: onUpdateTeletextSubtitle called :serviceId = "+event.serviceId);
                DVBEvent evt = new DVBEvent();
                evt.type = 105;
                evt.service_id = event.serviceId;
                evt.msg = "new UPDATE TELETEXT SUBTITLE";
                sendEvent(evt);
            }
            break;

            default:break;
        }
    }

    private void resolveCheckParentalRatingEvent()
    {
        // When mSyncWithDVBClient is set, the parental check is serialized on mPlayLock together
        // with the play and stop handlers.
        if (mSyncWithDVBClient) {
            synchronized (mPlayLock){
                mEnableParentalRatingCheck = true;
                Log.d("DVBService", "resolveCheckParentalRatingEvent: synchronized playService");
                parentalRatingCheck(mCurServiceId, 15);
            }
        } else {
            mEnableParentalRatingCheck = true;
            Log.d("DVBService", "resolveCheckParentalRatingEvent: playService");
            parentalRatingCheck(mCurServiceId, 15);
        }
    }

    private void resolveFeEvent(FrontEnd.Event event)
    {
        Log.d("DVBService", "resolveFeEvent: type = "+event.type+", msg = "+event.msg);
        switch (event.type) {
            case 0:
            {
                int status = event.signalStatus;
                DVBEvent evt = new DVBEvent();

                // bit 0x10 set means the signal is locked
                if ((status & 0x10) == 16)
                    evt.type = 81;
                else
                    evt.type = 80;

                if (evt.type==80)
                    evt.msg = "CAN NOT LOCK SIGNAL";
                else
                    evt.msg = "SIGNAL OK";


                // The replay runs on every status event, locked or not, whenever mPlayStatus is 0.
                // It runs before the signal event is sent.
                mFendStatus = 1;
                if (mPlayStatus == 0) {
                    replayDVB();
                }

                sendEvent(evt);
            }
            break;

            case 1:
            {
                DVBEvent evt = new DVBEvent();
                evt.type = 82;
                evt.msg = event.msg;
                sendEvent(evt);
            }
            break;

            case 2:
            {
                DVBEvent evt = new DVBEvent();
                evt.type = 83;
                evt.msg = event.msg;
                sendEvent(evt);
            }
            break;

            case 3:
            {
                DVBEvent evt = new DVBEvent();
                evt.type = 84;
                evt.msg = event.msg;
                sendEvent(evt);
            }
            break;

            case 4:
            {
                DVBEvent evt = new DVBEvent();
                evt.type = 85;
                evt.msg = event.msg;
                sendEvent(evt);
            }
            break;

            default:break;
        }
   }

    public class PlayServiceParam {
        public int mServiceId;
        public boolean mLockCheck;
        public String mAudLang;
        public boolean mLockTs;
    }

    private void resolvePlayService(PlayServiceParam serviceParam){
        Log.d("DVBService", "PDVB resolvePlayService: mServiceId =  " + serviceParam.mServiceId
                                 + " ,mLockCheck = " + serviceParam.mLockCheck
                                 + " ,mAudLang = " + serviceParam.mAudLang
                                 + " ,mLockTs = " + serviceParam.mLockTs);
        if (mSyncWithDVBClient) {
            synchronized (mPlayLock)
            {
                playDvbByServiceID(serviceParam.mServiceId, serviceParam.mLockCheck, serviceParam.mAudLang, serviceParam.mLockTs);
            }
        } else {
            playDvbByServiceID(serviceParam.mServiceId, serviceParam.mLockCheck, serviceParam.mAudLang, serviceParam.mLockTs);
        }
        // Event 26 is sent once playDvbByServiceID returns, without looking at whether playback
        // started.
        sendEvent(26, "play finsih");
        Log.d("DVBService", "PDVB resolvePlayService: FINISH");
    }

    public class StopPlayParam {
        public boolean mResetTs;
    }

    private void resolveStopPlay(StopPlayParam stopParam){
        Log.d("DVBService", "PDVB: resolveStopPlay: mResetTs = "+stopParam.mResetTs);
        if (mSyncWithDVBClient) {
            synchronized (mPlayLock)
            {
                stopDvbPlaying(stopParam.mResetTs);
            }
        } else {
            stopDvbPlaying(stopParam.mResetTs);
        }

        // Event 25 is sent after stopDvbPlaying returns, under the same rule as event 26.
        sendEvent(25, "stop play finsih");
        Log.d("DVBService", "PDVB: resolveStopPlay: FINISH");
    }

    private void resolveSetDvbMode(int isDvbMode){
        Log.d("DVBService", "resolveSetDvbMode: src = "+isDvbMode);
        Log.d("DVBService", "resolveSetDvbMode: FINISH");
    }

    private void resolveSetAudioOutputMode(int mode){
        Log.d("DVBService", "resolveSetAudioOutputMode: mode = "+mode);
        switchAudTrack(mode);
        // The mode is stored only after the track switch, and commit() blocks until the write is
        // done.
        mLast.edit().putInt("AUDIOOUTMODE", mode).commit();
        Log.d("DVBService", "resolveSetAudioOutputMode: FINISH");
    }

    private void resolveSwitchPriorityAudioLanguage(String priority_language){
        Log.d("DVBService", "resolveSetAudioOutputMode: priority_language = "+priority_language);
        // Try to validate priority audio language and switch to the target
        if ((mDvbPlayer != null) && hasMode(ml_Mode, 1) && (mDvbIsPlaying) && (mCurServiceId != -1))
        {
            String      aud_pids   = null;
            String      aud_fmts   = null;
            String      aud_langs  = null;
            Cursor      cur        = null;
            try {
                cur = mCtx.getContentResolver().query(
                    TABLE_SERVICE,
                    new String[]{"aud_pids","aud_fmts","aud_langs"},
                    "db_id="+mCurServiceId,
                    null, null
                );

                if ((cur != null) && (cur.moveToFirst())) {
                    aud_pids   = cur.getString(0);
                    aud_fmts   = cur.getString(1);
                    aud_langs  = cur.getString(2);

                    if (aud_langs == null) {
                        Log.d("DVBService", "resolveSetAudioOutputMode: Cannot switch priority audio,langs==null");
                        // Returning here still closes the cursor through the finally block, but
                        // the FINISH log is skipped.
                        return;
                    }
                    int index = getAudioIndex(aud_langs, priority_language);
                    if (index != -1) {
                        // A split limit of 32 gives at most 32 entries, and the last entry keeps
                        // the rest of the string. The index found in aud_langs is used directly on
                        // pids and fmts, so all three lists must be in the same order.
                        String[] pids = aud_pids.split(" ", 32);
                        String[] fmts = aud_fmts.split(" ", 32);
                        Log.d("DVBService", "switchPriorityAudioLanguage::"+"Switching current TS audio to index "+index+" ...");
                        mDvbPlayer.switchAudio(Integer.parseInt(pids[index]), Integer.parseInt(fmts[index]));
                        ContentValues cv = new ContentValues();
                        cv.put("current_aud", index);
                        mCtx.getContentResolver().update(TABLE_SERVICE, cv, "db_id="+mCurServiceId, null);
                        flushDB();
                    } else {
                        Log.d("DVBService", "resolveSetAudioOutputMode: "+"Not find priority audio language in db");
                        return;
                    }
                }
             } finally {
                   try {
                       if (cur != null && !cur.isClosed()) {
                           cur.close();
                       }
                   }catch (Exception e) {
                       Log.e("DVBService", "resolveSetAudioOutputMode: cursor close failed");
                   }
             }
        }

        Log.d("DVBService", "resolveSetAudioOutputMode: FINISH");
    }

    private void resolveSwitchCurrentAudio(int index){
        Log.d("DVBService", "resolveSwitchCurrentAudio: index = "+index);
        if ((mDvbPlayer != null) && hasMode(ml_Mode, 1) && (mDvbIsPlaying) && (mCurServiceId != -1))
        {
            String      aud_pids   = null;
            String      aud_fmts   = null;
            String      aud_langs  = null;
            Cursor      cur        = null;
            try {
                cur = mCtx.getContentResolver().query(
                    TABLE_SERVICE,
                    new String[]{"aud_pids","aud_fmts","aud_langs"},
                    "db_id="+mCurServiceId,
                    null, null
                );

                if ((cur != null) && (cur.moveToFirst())) {
                    aud_pids   = cur.getString(0);
                    aud_fmts   = cur.getString(1);
                    aud_langs  = cur.getString(2);
                    String[] langs = (aud_langs != null) ? aud_langs.split(" ", 32) : null;
                    // The index is bounds-checked against langs only, so aud_pids and aud_fmts
                    // need at least as many entries.
                    if ((langs != null) && (index >= 0) && (index < langs.length)) {
                        String[] pids = aud_pids.split(" ", 32);
                        String[] fmts = aud_fmts.split(" ", 32);
                        Log.d("DVBService", "resolveSwitchCurrentAudio: "+"Switching current TS audio to index "+index+" ...");
                        mDvbPlayer.switchAudio(Integer.parseInt(pids[index]), Integer.parseInt(fmts[index]));
                        ContentValues cv = new ContentValues();
                        cv.put("current_aud", index);
                        mCtx.getContentResolver().update(TABLE_SERVICE, cv, "db_id="+mCurServiceId, null);
                        flushDB();
                        Log.d("DVBService", "resolveSwitchCurrentAudio: "+"Set default language to '"+langs[index]+"'");
                        // Saving the chosen language under AUDIO_LANGUAGE makes it persist.
                        // commit() writes synchronously before the handler goes on.
                        mLast.edit().putString("AUDIO_LANGUAGE", langs[index]).commit();
                    } else {
                        Log.d("DVBService", "resolveSwitchCurrentAudio: "+"Cannot switch current audio, Invalid audio index "+index);
                    }
                }

            } finally {
                try {
                    if (cur != null && !cur.isClosed()) {
                        cur.close();
                    }
                }catch (Exception e) {
                    Log.e("DVBService", "resolveSwitchCurrentAudio: cursor close failed");
                }
            }
        }

        Log.d("DVBService", "resolveSwitchCurrentAudio: FINISH");
    }

    // Generic Scan parameter definition
    public class DvbScanParam {
        public  int                    mode       ;
        public  int                    standard   ;
        public  DVBFrontEndPara[]      start_paras;
        public  DVBFrontEndPara[]      analog_freqs;
        public  int                    sort_method;
        public  DVBSatelliteParameter  sat_para;
        public  String country;

        // Constants
        public static final int SOURCE_OFFSET  =   12;
        /**
         * With SOURCE_OFFSET 12, this mask selects a 12-bit source field in bits 12 to 23 of the
         * mode.
         */
        public static final int SOURCE_MASK    =   0xFFF000;
    };

    private void resolveStartScan(DvbScanParam scanParam)
    {
        Log.d("DVBService", "resolveStartScan: mode = "+scanParam.mode);

        if (hasMode(ml_Mode, 259))
        {
            // 259 is 0x103. The new mode drops those bits and adds the scan bit 8, so 0x107
            // becomes 0x00C.
            if (!applyMode((ml_Mode & ~0x103) | 8))
            {
                showModeChangeError(ml_Mode, (ml_Mode & ~0x103) | 8);
                return;
            }

        }
        // The recording check must run before the applyMode below, because masking with ~0xF
        // clears bit 2 along with bits 1, 4 and 8.
        if (hasMode(ml_Mode, 2))
        {
            sendEvent(54,"Can not start Scan while recording.");
            return;
        }
        // Clears the low four mode bits, then sets 4 and 8 and keeps higher bits. For example,
        // 0x013 becomes 0x01C.
        if (!applyMode(((ml_Mode & ~0xF) | 4) | 8))
        {
            showModeChangeError(ml_Mode, ((ml_Mode & ~0xF) | 4) | 8);
            return;
        }
        if (hasMode(ml_Mode, 4))
        {
            // the EPG monitor is paused while scanning
            if (mMonitor != null)
            {
                try {
                    mMonitor.pause();
                } catch (DVBEPGScannerException e) {
                    Log.w("DVBService","resolveStartScan:  pause monitor failue");
                    e.printStackTrace();
                }
            }
        }

        Log.d("DVBService", "====================FE INFO==================");
        if(scanParam.start_paras != null)
        {
            Log.d("DVBService", "start_paras(" + scanParam.start_paras.length + ") :" );
            for (DVBFrontEndPara p : scanParam.start_paras)
            {
                Log.d("DVBService", "\tf[" + p.frequency + "] s[" + p.symbol_rate + "] m[" + p.modulation + "] b[" + p.bandwidth + "]");
            }
        }
        Log.d("DVBService", "====================FE INFO END==================");
        // The current service is cleared to -1 in memory and under SERVICEIDDB. The audio handlers
        // treat -1 as no service, and the timeshift handler treats any negative id that way.
        mCurServiceId = -1;
        mLast.edit().putInt("SERVICEIDDB", mCurServiceId).commit();

        if(mIsFeModeDynamic)
        {
            // reopen the front end with the source type taken from the scan mode
            mTS = new TSInfo();
            // The source type sits in bits 12 to 23 of the scan mode, so mode 0x3005 gives (0x3005
            // & 0xFFF000) >> 12 = 3, and the result is always 0 to 4095.
            int tstype = (scanParam.mode & DvbScanParam.SOURCE_MASK) >> DvbScanParam.SOURCE_OFFSET;
            // mTS was just replaced by a fresh TSInfo whose TSType is -1, and tstype is never
            // negative, so the front end is closed and reopened on every scan while mFE is
            // non-null.
            if((tstype != this.mTS.TSType) && (mFE != null))
            {
                mFE.close();
                mFE.open(tstype);
            }
        }

        if (! startScanner(
            0     ,
            0     ,
            scanParam.standard     ,
            scanParam.mode         ,
            scanParam.start_paras  ,
            scanParam.analog_freqs ,
            scanParam.sort_method  ,
            scanParam.sat_para     ,
            scanParam.country)
            )
        {
            // Event 1 reports the failure. The mode bits applied above are left as they are.
            sendEvent(1, "resolveStartScan: Can not start Scanner.");
            return;
        }

        Log.d("DVBService", "resolveStartScan: FINISH");
    }

    private void resolveStopScan(boolean savaData)
    {
        Log.d("DVBService", "resolveStopScan:savaData = "+savaData);
        if(!hasMode(ml_Mode, 8))
        {
            Log.d("DVBService", "resolveStopScan: Not in SCAN mode.");
            return ;
        }
        // A failed stop is only logged, and the scan mode check in resolveDestoryScan is
        // unaffected.
        if(!stopScanner(savaData))
        {
            Log.w("DVBService", "resolveStopScan: stopScanner failue.");
        }

        Log.d("DVBService", "resolveStopScan: FINISH");
    }

    private void resolveDestoryScan()
    {
        Log.d("DVBService", "resolveDestoryScan");
        if(!hasMode(ml_Mode, 8)){
            Log.d("DVBService", "resolveDestoryScan: Not in SCAN mode.");
            return;
        }
        if(!destroyScanner(true))
        {
            Log.w("DVBService", "resolveDestoryScan: close Scanner failue.");
        }
        if (!applyMode((ml_Mode & ~8)))
        {
            showModeChangeError(ml_Mode, (ml_Mode & ~8));
        }
        // The monitor resumes only if bit 4 is still set after bit 8 is cleared and the user has
        // not paused it.
        if (hasMode(ml_Mode, 4)) {
            // resume the EPG monitor unless the user paused it
            if (!mMonitorUserPaused) {
                if (mMonitor != null) {
                    try {
                        mMonitor.resume();
                    } catch (DVBEPGScannerException e) {
                        Log.w("DVBService","resolveDestoryScan:  resume monitor failue");
                        e.printStackTrace();
                    }
                }
            }
        }

        Log.d("DVBService", "resolveDestoryScan: FINISH");
    }

    private void resolveTimeShiftStart()
    {
        Log.d("DVBService", "resolveTimeShiftStart");
        if(mCurServiceId < 0){
            Log.d("DVBService", "resolveTimeShiftStart: Invalid current playing service, db_srv_id="+mCurServiceId);
            return;
        }
        // The order of checks decides which refusal is reported: timeshift first, then recording,
        // then scanning.
        if(hasMode(ml_Mode, 259))
        {
            sendEvent(54,"resolveTimeShiftStart: Can not start Timeshifting while TimeShifting.");
            return;
        }
        if(hasMode(ml_Mode, 2))
        {
            sendEvent(54,"resolveTimeShiftStart: Can not start Timeshifting while Recording.");
            return;
        }
        if(hasMode(ml_Mode, 8))
        {
            sendEvent(1,"resolveTimeShiftStart: Can not start Timeshifting while dvbscanning.");
            return;
        }

        // 263 is 0x107, which is the 0x103 bits checked above plus bit 4. The mode is applied
        // before the recorder starts.
        if (!applyMode(263))
        {
            showModeChangeError(ml_Mode, 263);
            return;
        }
        if(mRec != null){

            try {
                // When no duration has been stored, the duration defaults to 0.
                int duration = mLast.getInt("TIMESHIFTDURATION", 0);
                Log.d("DVBService", "resolveTimeShiftStart: Start timeshifting BEGIN, duration = "+duration);
                mRec.startServiceTimeShifting(0,1,mCurServiceId,duration);
                Log.d("DVBService", "resolveTimeShiftStart: Start timeshifting FINISH");
            } catch (DVBRecorderException e) {
                Log.d("DVBService", "resolveTimeShiftStart: Open timeshifting failed");
                e.printStackTrace();
            }
         }
         else
         {
             Log.e("DVBService", "resolveTimeShiftStart: mRec = null");
         }

         Log.d("DVBService", "resolveTimeShiftStart: FINISH");
    }

    private void resolveTimeShiftPlay()
    {
        Log.d("DVBService", "resolveTimeShiftPlay");
        // Timeshift playback is allowed only while the 259 mode bits are present.
        if(!hasMode(ml_Mode, 259)){
             sendEvent(1,"resolveTimeShiftPlay: Not in Timeshifting mode.");
             return;
        }
        if (mRec != null) {
            try {
                Log.d("DVBService", "resolveTimeShiftPlay: play timeshifting...");
                mRec.playTimeShifting();
            }catch(DVBRecorderException e){
                Log.d("DVBService", "resolveTimeShiftPlay: play timeshifting failed");
                e.printStackTrace();
            }
        }
        else
        {
            Log.e("DVBService", "resolveTimeShiftPlay: mRec = null");
        }

        Log.d("DVBService", "resolveTimeShiftPlay: FINISH");
    }

    private void resolveTimeShiftStop(boolean playLastChannel)
    {
        Log.d("DVBService", "resolveTimeShiftStop: playLastChannel = "+playLastChannel);
        if(!hasMode(ml_Mode, 259))
        {
             Log.d("DVBService", "resolveTimeShiftStop: Not in Timeshifting mode.");
             return;
        }
        toStopTimeShift();
        int iCount = 0;
        // wait up to about 2 seconds for the recorder to finish stopping
        while(mRec.mStopTimeshiftingFinish == false){
            try{
                Thread.sleep(20);
            }catch(Exception e){
                Log.d("DVBService", "resolveTimeShiftStop: sleep failure");
            }

            if(++iCount >= 100)
                break;
        }
        Log.d("DVBService", "resolveTimeShiftStop: FINISH, iCount = "+iCount);

        // Drops the 0x103 timeshift bits and sets bit 1, so 0x107 becomes 0x005.
        if (!applyMode((ml_Mode & ~0x103) | 1))
        {
            showModeChangeError(ml_Mode, (ml_Mode & ~0x103) | 1);
            return;
        }
        if (playLastChannel) {
            playDVBLast();
        }

    }

    private void toStopTimeShift()
    {
        Log.d("DVBService", "toStopTimeShift");
        if (mRec != null) {
            try {
                Log.d("DVBService", "toStopTimeShift: mRec. stop timeshifting");
                mRec.stopTimeShifting();
                Log.d("DVBService", "toStopTimeShift: mRec.stop timeshifting FINISH");
            }catch(DVBRecorderException e){
                e.printStackTrace();
            }
        }
        else
        {
            Log.e("DVBService", "toStopTimeShift: mRec = null");
        }
        Log.d("DVBService", "toStopTimeShift: FINISH");
    }
}
