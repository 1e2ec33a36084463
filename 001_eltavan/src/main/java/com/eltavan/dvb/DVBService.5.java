package com.eltavan.dvb;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import com.eltavan.dvbmw.DVBRecorder;
import com.eltavan.dvbmw.DVBScanner;
import com.eltavan.dvbmw.DVBTimer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DVBService {

    private Context mCtx = null;
      public static final Uri TABLE_SERVICE = Uri.parse("content://" + "com.eltavan.dvb.DVBDataProvider" + "/srv_table");
    private int ml_Mode = 0;
    /**
     * -1 means no current service.
     */
    private int mCurServiceId = -1;
    private boolean mDvbIsPlaying = false;
    private SharedPreferences mLast = null;
    private GetRecordingInfoThread mGetRecordingInfoThread = null; 
    private String mDvbType;
    /**
     * Returns the dvbt2_plp_id column for the row whose db_id matches, or -1 when there is no such
     * row or no cursor. The cursor is always closed, and a failure to close it is only logged.
     */
    private int getPlpIdByServiceId(int service_id) {
        int dvbt2_plp_id = -1;
        Cursor cur = null;
        try {
            cur= mCtx.getContentResolver().query(TABLE_SERVICE,
                new String[] { "dvbt2_plp_id" }, "db_id" + "=" + service_id,
                null, null);
            if(cur != null && cur.moveToFirst()) {
                dvbt2_plp_id = cur.getInt(cur.getColumnIndex("dvbt2_plp_id"));
            }
        } finally {
            try {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            }catch (Exception e) {
                Log.e("DVBService", "cursor close failed");
            }
        }
        return dvbt2_plp_id;
    }
        
	 /**
	  * Looper.prepare() runs before the scan so the scan can use a Looper on this thread. loop()
	  * blocks until the looper is quit, so the thread keeps running after the scan.
	  */
	 class GetRecordingInfoThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            Log.d("DVBService", "GetRecordingInfoThread.run(): start");
            scanRecordsFromStorage();
            Log.d("DVBService", "GetRecordingInfoThread.run(): work thread will now exit");
            Looper.loop();
        }

    }


    /**
     * If the directory cannot be listed, listFiles() returns null and nothing is scanned. Entries
     * named sd* other than sdcard are scanned when readable. sdcard is checked against the output
     * of the mount command.
     */
    private void scanRecordsFromStorage() {
		Log.d("DVBService", "scanRecordsFromStorage: enter");
        File[] files = new File("/storage/external_storage").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getPath().startsWith("/storage/external_storage/sd") && !file.getPath().startsWith("/storage/external_storage/sdcard")) {
                    File myfile = file;
                    if (myfile.canRead())
                        scanRecordFiles(file.getPath());
                } else if (file.getPath().startsWith("/storage/external_storage/sdcard")) {
                    // only scan the sdcard directory if it shows up in the mount table
                    Runtime runtime = Runtime.getRuntime();
                    String cmd = "mount";
                    try {
                        Process proc = runtime.exec(cmd);
                        InputStream input = proc.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(
                                input));
                        String strLine;
                        while (null != (strLine = br.readLine())) {
                            for (int i = 0; i < strLine.length(); i++) {
                                if (strLine.regionMatches(i, file.getPath(), 0,
                                        file.getPath().length()))
                                    scanRecordFiles(file.getPath());
                            }
                        }
                    } catch (IOException e) {
                        // A failure to run or read mount only skips this entry, and the loop
                        // carries on.
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.d("DVBService", "scanRecordsFromStorage: FINISH");
    }

    /**
     * Each call starts a new thread and overwrites the stored reference.
     */
    private void getRecordsFromStorage() {
		Log.d("DVBService", "getRecordsFromStorage: enter");
        mGetRecordingInfoThread = new GetRecordingInfoThread();
        mGetRecordingInfoThread.start();
        Log.d("DVBService", "getRecordsFromStorage: finish");
    }

    private static String audio_channels_path;

    private void switchAudTrack(int aud_track) {
        String value = null;
        // Track numbers 0-3 map to the letters s, l, r and c. Any other value is logged and falls
        // back to "s".
        switch (aud_track) {
            case 0: // stereo
                value = "s";
                break;
            case 1: // left
                value = "l";
                break;
            case 2: // right
                value = "r";
                break;
            case 3: // swap
                value = "c";
                break;
            default:
                Log.e("DVBService", "switchAudTrack: aud_track is invalid,aud_track = " + aud_track);
                value = "s";
                break;
        }
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(audio_channels_path));
            try {
                writer.write(value);
            } finally {
                // The writer is closed even when write throws. Every failure is caught here, so
                // the caller never sees an exception.
                writer.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("DVBService", "set audio track ERROR!", e);
        }
    }

    private static int mVersionType=1989;

    private void resolveTimerEvent(DVBTimer.Event event) {
        Log.d("DVBService", "resolveTimerEvent: type = " + event.type + ", msg = " + event.msg);
        String info;
        switch (event.type) {
            case 0://EVENT_TIMER_NEW_PLAY
            {
                Log.d("DVBService", "EVENT_TIMER_NEW_PLAY: db_timer_id = " + event.timerId);

                int db_timer_id = event.timerId;
                info = "New Timer";
                // The database is flushed before event 90 goes out, so receivers are notified
                // after the flush.
                flushDB();
                sendEvent(90, info, db_timer_id, -1);
                // mVersionType is initialised to 1989 here, so the broadcast is sent unless that
                // field is changed.
                if(mVersionType == 1989)
                SendBoardcastTimerNotify(db_timer_id);
            }
            break;
            case 1://EVENT_TIMER_NEW_PLAY_CONFLIT
            {
                Log.d("DVBService", "EVENT_TIMER_NEW_PLAY_CONFLIT: db_timer_id  = " + event.timerId);
            }
            break;
            case 2://EVENT_TIMER_PLAY_START
            {
                Log.d("DVBService", "EVENT_TIMER_PLAY_START: db_timer_id = " + event.timerId);

                int db_timer_id = event.timerId;
                info = "Timer start ";
                flushDB();
                sendEvent(91, info, db_timer_id, -1);  
                if(mVersionType == 1989)
                SendBoardcastTimerStart(db_timer_id);
            }
            break;
            case 3://EVENT_TIMER_PLAY_END
            {
                Log.d("DVBService", "EVENT_TIMER_PLAY_END");
                info = "Timer End";
                // The end event carries 0 instead of a timer id.
                sendEvent(92, info, 0, -1);
            }
            break;
            case 4://timer error
            {
                DVBEvent evt = new DVBEvent();
                evt.type = 93;
                evt.msg = "Timer hava error";
                // The timer error code travels in value.
                evt.value = event.error;
                sendEvent(evt);
            }
            break;
            case 5://timer database sync, the event is built but not sent
            {
                DVBEvent evt = new DVBEvent();
                evt.type = 94;
                evt.msg = "Timer sync database";
                evt.value = event.timerId;
            }
            break;
        }
    }

    private void resolveScanEvent(DVBScanner.Event event) {
        Log.d("DVBService", "resolveScanEvent: type = " + event.type + ", msg = " + event.msg);
        // Scanner event types map onto DVB event numbers without a fixed offset; note that 4 goes
        // to 36 and 5 goes to 35. Unlisted types are ignored.
        switch (event.type) {
            case 0: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = 30;
                        evt.msg = event.msg;
                        evt.value = event.percent;
                        sendEvent(evt);
                    }
                    break;

            case 1: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = 31;
                        evt.msg = event.ServiceName;
                        // pack lcn, service type and service id into one int
                        evt.value = ((event.lcn&0xfff)<<20) | ((event.ServiceType&0xf)<<16) | (event.ServiceId&0xffff);
                Log.d("DVBService","evt.value="+evt.value);
                        sendEvent(evt);
                    }
                    break;

            case 2: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = 32;
                        // Only resultCode 1 reads as a lock failure. Every other code is reported
                        // as finished.
                        evt.msg = (event.resultCode==1)? "CAN NOT LOCK SIGNAL": "FINISHED";
                        evt.value = event.resultCode;
                        sendEvent(evt);
                    }
                    break;

            case 3: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = 34;
                        // Multiple fields are sent as one space-separated string, and receivers
                        // must split it in this order.
                        evt.msg = new String("" + event.snr + " " + event.ber + " " + event.strength + " " + event.frequency);
                        sendEvent(evt);
                    }
                    break;

            case 4: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = 36;
                        sendEvent(evt);
                    }
                    break;

            case 5: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = 35;
                        evt.msg = new String("" + event.freq + " " + event.sr + " " + event.polar);
                        sendEvent(evt);
                    }
                    break;

            case 6: {
                        DVBEvent evt = new DVBEvent();
                        evt.value = event.resultCode ;
                        evt.type = 37;
                        evt.msg = "SCAN STOP  FINISHED" ;
                        sendEvent(evt);	
                    }
                    break;

            case 7: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = 38;
                        evt.msg = new String("" + event.oribital + " " + event.freq + " " + event.sr + " " + event.polar);

                        sendEvent(evt);
                    }
                    break;
            case 8: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = 110;
                        evt.msg = new String("" + event.resultCode);
                        evt.value = event.resultCode ;
                        sendEvent(evt);
                    }
                    break;
            case 9: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = 111;
                        evt.msg = new String("" + event.resultCode);
                        evt.value = event.resultCode ;
                        sendEvent(evt);
                    }
                    break;


            case 10: {
                        DVBEvent evt = new DVBEvent();
                        evt.type = 115;
                        evt.msg = new String("" + event.resultCode);
                        evt.value = event.resultCode ;
                        sendEvent(evt);
                     }
                     break;

            case 11: {
                      DVBEvent evt = new DVBEvent();
                      evt.type = 116;
                      evt.msg = new String("" + event.resultCode);
                      evt.value = event.resultCode ;
                      sendEvent(evt);
                     }
                    break;
        }
    }
     private void resolveRecorderEvent(DVBRecorder.Event event) {
        Log.d("DVBService", "resolveRecorderEvent: type = " + event.type + ", msg = " + event.msg);
        String info = null;

        switch (event.type) {
            case 0://EVENT_RECORDER_TS_UPDATE_TIME
                Log.d("DVBService", "EVENT_RECORDER_TS_UPDATE_TIME:  ( currentTime = " + event.currentTime / 1000 + " fullTime " + event.fullTime + ")");

                // The timeshift mask 259 (0x103) selects event numbers 40-42. Any other mode gets
                // the PVR numbers 56-58 for the same recorder event.
                if( hasMode(ml_Mode,259))
                    sendEvent(40, new String("" + event.currentTime + " " + event.fullTime));
                else
                    sendEvent(56, new String("" + event.currentTime + " " + event.fullTime));

                break;

            case 1://EVENT_RECORDER_TS_STATUS_CHANGED
                Log.d("DVBService", "EVENT_RECORDER_TS_STATUS_CHANGED: status = " + event.status);

                if(hasMode(ml_Mode,259)) {
                    Log.d("DVBService", "EVENT_RECORDER_TS_STATUS_CHANGED: is timeshifting status");
                    sendEvent(41, new String("0"), event.status);
                } else {
                    Log.d("DVBService", "EVENT_RECORDER_TS_STATUS_CHANGED: is PVR status");
                    sendEvent(57, new String("0"), event.status);
                }

                break;

            case 2://EVENT_RECORDER_TS_READY
                Log.d("DVBService", "EVENT_RECORDER_TS_READY");
                if(hasMode(ml_Mode,259)) {
                    info = "TimeShiftingReady";
                    sendEvent(42, info);
                } else {
                    info = "PVRPLAY Ready";
                    sendEvent(58, info);
                }

                break;

            case 3://EVENT_RECORDER_ERROR
                Log.d("DVBService", "EVENT_RECORDER_ERROR: error = " + event.error);

                // Recorder errors are reported only while bit 2 is set in the mode. Otherwise they
                // are logged and dropped.
                if(hasMode(ml_Mode,2) ) {
                    int error = event.error;
                    info = "Recording ERROR";
                    Log.d("DVBService" + " work: ", info + "err:" + error);
                    sendEvent(53, info, error);
                    SendBoardcastPvrFinish();
                }

                break;

            case 4://EVENT_RECORDER_NEW_RECORD
            {
                Log.d("DVBService", "EVENT_RECORDER_NEW_RECORD: recoderId = " + event.recoderId);

                int db_rec_id = event.recoderId;
                info = "New Recording";
                int db_srv_id = getRecordServiceId(db_rec_id);
                Log.d("DVBService" + " work: ", info + "rec[" + db_rec_id + "] srv[" + db_srv_id + "]");
                flushDB();
                sendEvent(50, info, db_rec_id, db_srv_id);
                if(mVersionType == 1989)
                SendBoardcastPvrNotify(db_rec_id,  db_srv_id);
            }

            break;

            case 5://EVENT_RECORDER_START_RECORD
            {
                /*
                 * Recording starts from one of three states:
                 *   PVR playback -> stop playback and switch to recording,
                 *   timeshifting -> switch to recording,
                 *   otherwise    -> add recording, reopening live play if needed.
                 */
                Log.d("DVBService", "EVENT_RECORDER_START_RECORD: recoderId = " + event.recoderId);

                int db_rec_id = event.recoderId;
                info = "Recording start";

                boolean dvbplay_need_open = false;
                int db_srv_id = getRecordServiceId(db_rec_id);

                Log.d("DVBService" + " work: ", info + "rec[" + db_rec_id + "] srv[" + db_srv_id + "]");
                boolean reopenDVBPLAY = false;
                boolean isDVBSCAN = false;
                boolean isNeedReOpenDvbPlay = false;
                if (hasMode(ml_Mode , 512)) { // PVR playback
                    Log.d("DVBService", "EVENT_RECORDER_START_RECORD: hasMode  MODE_PVR_PLAY");
                    //close pvr play
                    resolvePvrStop(false);
                    // Swaps the 0x200 (512) bit for 2. resolvePvrStop must run first so playback
                    // is closed before the mode changes.
                    if (!applyMode((ml_Mode & ~0x200) | 2)) {
                        showModeChangeError(ml_Mode, (ml_Mode & ~0x200) | 2);
                    } else {
                        Log.d("DVBService","EVENT_RECORDER_START_RECORD: 0000");
                        dvbplay_need_open = true;
                        reopenDVBPLAY = true;
                    }
                } else if (hasMode(ml_Mode , 259)) { // timeshifting
                    // 259 equals 0x103, so this clears the same bits hasMode tested, including 1
                    // and 2, then sets 2 again. Bit 1 stays cleared here and is added back by the
                    // applyMode(ml_Mode | 1) further down.
                    if (!applyMode((ml_Mode & ~0x103) | 2)) { 
                        showModeChangeError(ml_Mode, (ml_Mode & ~0x103) | 2);
                    } else {
                        Log.d("DVBService","EVENT_RECORDER_START_RECORD: 111111");
                        dvbplay_need_open = true;
                        reopenDVBPLAY = true;
                    }
                } else {
                    if (isNeedReOpenDvbPlay(db_srv_id)) {
                        isNeedReOpenDvbPlay = true;//do after start record
                    }   
                    if(hasMode(ml_Mode , 1) ) {
                        dvbplay_need_open = true;
                        if (isNeedReOpenDvbPlay)  {
                            reopenDVBPLAY = true;
                        }
                    }
                    if(hasMode(ml_Mode , 8) ) {
                        isDVBSCAN = true;
                    }
                    // Live play (bit 1) is dropped only when the service must be reopened, and
                    // scan (bit 8) is always dropped. Bit 2 is then added.
                    int mode = ml_Mode;
                    if (reopenDVBPLAY) {
                        mode &= ~(1);
                    }
                    if (isDVBSCAN) {
                        mode &= ~(8);
                    }
                    // Only this branch returns on a failed mode change, which skips flushDB,
                    // lockTS and event 51. The two branches above carry on after logging the
                    // error.
                    if (!applyMode(mode | 2)) {
                        showModeChangeError(ml_Mode, mode | 2);
                        return;
                    }
                }
                flushDB();
                lockTS(getRecordTSInfo(db_rec_id) , false);
                if(dvbplay_need_open) {
                    // Bit 1 is re-added for every branch that set dvbplay_need_open. The service
                    // is replayed only when it was playing and a reopen was required.
                    if (applyMode(ml_Mode | 1)) {
                        if (mDvbIsPlaying) {
                            if (reopenDVBPLAY) {
                                playService(db_srv_id , true , "default");
                            }
                        } 
                    }
                }
                // Persists the new current service when it changed. commit() writes synchronously.
                // Without this, mCurServiceId would still point to the old service for the next
                // isNeedReOpenDvbPlay check.
                if (reopenDVBPLAY || (!hasMode(ml_Mode , 1) && isNeedReOpenDvbPlay)) {
                    Log.d("DVBService", "reopenDVBPLAY="+reopenDVBPLAY +" mCurServiceId="+mCurServiceId);		
                    mCurServiceId = db_srv_id;
                    mLast.edit()
                        .putBoolean("ISPLAYING", mDvbIsPlaying)
                        .putInt("SERVICEIDDB", mCurServiceId)
                        .commit();
                }

                sendEvent(51, info, db_rec_id, db_srv_id);
             if(mVersionType == 1989)
                SendBoardcastPvrStart();
            }
            break;

            case 6://EVENT_RECORDER_END_RECORD
                info = "Recording end";
                Log.d("DVBService" + " work: ", info);

                // While timeshifting (mask 259), an end of recording changes no mode and sends no
                // event or broadcast.
                if( hasMode(ml_Mode,259))
                {
                } else {
                    if (hasMode(ml_Mode,512) ) {
                        Log.d("DVBService", "EVENT_RECORDER_END_RECORD: hasMode  MODE_PVR_PLAY");
                        resolvePvrStop(true);
                        // The order matters: 0x200 is first swapped for 2, and then 2 is cleared
                        // below, so both bits end up cleared.
                        if (!applyMode((ml_Mode & ~0x200) | 2)) {
                            showModeChangeError(ml_Mode, (ml_Mode & ~0x200) | 2);
                        }
                    }
                    if (!applyMode(ml_Mode & ~2)) {
                        showModeChangeError(ml_Mode, ml_Mode & ~2);
                    }
                    flushDB();
                    sendEvent(52, info);
                    SendBoardcastPvrFinish();
                }

                break;

            case 7://EVENT_RECORDER_UPDATE_DATABASE
                Log.d("DVBService", "EVENT_RECORDER_UPDATE_DATABASE: recoderId = " + event.recoderId);

                flushDB();
                break;

            case 8://EVENT_RECORDER_TIMESHIFT_TO_REC_OK
            {
                Log.d("DVBService", "EVENT_RECORDER_TIMESHIFT_TO_REC_OK: recoderId = " + event.recoderId);

                int db_rec_id = event.recoderId;
                info = "Timeshift to record OK";

                boolean dvbplay_need_open = false;
                int db_srv_id = getRecordServiceId(db_rec_id);

                Log.d("DVBService" + " work: ", info + "rec[" + db_rec_id + "] srv[" + db_srv_id + "]");
                boolean reopenDVBPLAY = false;
                boolean isDVBSCAN = false;
                boolean isNeedReOpenDvbPlay = false;
                // Clears 0x103 and then sets 3 and 0x200, so bits 1 and 2 end up set, 0x100 ends
                // up cleared and 0x200 ends up set. Event 117 is sent even when this mode change
                // fails.
                if (!applyMode((ml_Mode & ~0x103) | 3 | 0x200)) {
                    showModeChangeError(ml_Mode, (ml_Mode & ~0x103) | 3 | 0x200);
                } else {
                    Log.d("DVBService","EVENT_RECORDER_START_RECORD: toPVR");
                }

                flushDB();
                sendEvent(117, info, db_rec_id, db_srv_id);
                if(mVersionType == 1989)
                SendBoardcastPvrStart();
            }
            break;

            default:
            break;
        }
    }

    /**
     * Returns the whole first /proc/cpuinfo line containing "Hardware", label included. Returns
     * null when there is no such line or reading fails.
     */
    private static String getCPUHardware() {
        FileReader fr;

        try {
            fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);

            String line = null;
            while( (line = br.readLine()) != null ) {
                if(line.contains("Hardware")) {
                    return line;
                }
            }

            return null;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Decides whether live play must be reopened to record db_srv_id. A service id of -1 never
     * triggers a reopen.
     */
    private boolean isNeedReOpenDvbPlay(int db_srv_id){
        if(db_srv_id == -1) {
            return false;
        }
        // The PLP check applies only when mDvbType is "DVB-T", case ignored. If neither service
        // has a row, both lookups give -1 and compare equal.
        if("DVB-T".equalsIgnoreCase(mDvbType)) {
            if (mCurServiceId != db_srv_id &&
                    getPlpIdByServiceId(mCurServiceId) != getPlpIdByServiceId(db_srv_id)) {
                //different plp, player must be reopened
                return true; 
            }

        }
        // Services on different transport streams always need a reopen.
        if (getTsIdByServiceId(mCurServiceId) != getTsIdByServiceId(db_srv_id)) {
            return true;
        }
        // On the same transport stream, only a scrambled target that is not the current service
        // forces a reopen.
        if (checkIsScambleByServiceId(db_srv_id)) {
            if (mCurServiceId != db_srv_id) {
                //other scrambled service on the same ts
                return true;
            }
        }
        return false;
    } 
    private void resolveDvbPlayerEvent(DVBPlayer.Event event) {
        // Type 1 events are forwarded but not logged.
        if (event.type != 1) {
            Log.d("DVBService", "resolveDvbPlayerEvent: type = " + event.type + ", msg = " + event.msg);
        }

        switch (event.type) {
            case 0:
                sendEvent(20, event.msg);
                break;
            case 1:
                sendEvent(21, event.msg);
                break;
            case 2:
                sendEvent(22, event.msg);
                break;
            default:
                break;
        }
    }
}
