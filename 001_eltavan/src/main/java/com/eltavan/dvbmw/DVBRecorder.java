/*
 * Wraps a native recorder library, loaded once when the class is initialised, behind Java methods
 * for booking and running recordings, timeshifting live services and playing back recorded files.
 * open stores a native handle in hRec from the device ids and store directory set beforehand,
 * every later wrapper passes that handle to its native call, and close releases it. Each wrapper
 * logs and returns early, doing nothing, while no handle is open, and throws DVBRecorderException
 * when the native call returns nonzero. The public on... methods pack their arguments into an
 * Event and hand it to onEvent, which is empty here, so a subclass has to override it to receive
 * them. mStopTimeshiftingFinish is shared between stopTimeShifting and the status callback.
 */
package com.eltavan.dvbmw;

import android.util.Log;

import com.eltavan.dvb.AmPlayer.VideoInfo;

public class DVBRecorder {
    public final static String TAG = "DVBRecoder";
	/**
	 * Assigned only by open and reset to 0 by close; each wrapper compares it with 0 before
	 * touching native code.
	 */
	private int hRec;	//native recorder handle, 0 when not opened

    /**
     * The three device ids and storeDir are read only by open, so they must be set before open;
     * changing them later has no effect until the handle is closed and opened again.
     */
    public int fend_dev_id;
    public int dvr_dev_id;
	/**
	 * Passed to native_rec_open in its dmx_dev parameter.
	 */
	public int async_fifo_id;
    public String storeDir;

    /**
     * Cleared by stopTimeShifting just before the native stop call, then set true either when that
     * call fails or when onTimeShiftingStatusChanged receives VideoInfo.PLAYER_EXIT.
     */
    public boolean mStopTimeshiftingFinish = false;

    /* recorder event */
    public class Event {
        /**
         * Type codes for Event.type; each of the nine is produced by exactly one on... callback
         * further down.
         */
        public final static int EVENT_RECORDER_TS_UPDATE_TIME = 0;
        public final static int EVENT_RECORDER_TS_STATUS_CHANGED = 1;
        public final static int EVENT_RECORDER_TS_READY = 2;
        public final static int EVENT_RECORDER_ERROR = 3;
        public final static int EVENT_RECORDER_NEW_RECORD = 4;
        public final static int EVENT_RECORDER_START_RECORD = 5;
        public final static int EVENT_RECORDER_END_RECORD = 6;
        public final static int EVENT_RECORDER_UPDATE_DATABASE = 7;
        public final static int EVENT_RECORDER_TIMESHIFT_TO_REC_OK = 8;
        
        public int type;
        public String msg;
        
        /**
         * Only the type is set here; the other fields stay 0 or null unless the callback that
         * builds the event fills them in.
         */
        public Event(int type){
            this.type = type;
        }
        
        /**
         * currentTime and fullTime are filled only for the time update, status only for status
         * changes, error only for errors, and recoderId for new, started, timeshift-to-record and
         * database-update events.
         */
        public int currentTime;
        public int fullTime;
        public int status;
        public int error;
        public int recoderId;
    }

    /**
     * Built from the object native_rec_get_timeshifting_info returns; getTimeShiftingInfo casts
     * that object to this type.
     */
    public class TimeShiftingInfo {
        public int position;
        public int duration;
    }

    static {
        // Runs once at class initialisation, before any native method can be called; if the
        // library cannot be loaded, the class fails to initialise.
        System.loadLibrary("jnidvbrecorder");
    }
    
    /******************** native method ****************************/
    private native int native_rec_open(int fend_dev, int dvr_dev, int dmx_dev,String storeDir);
    
    /**
     * Every native method except native_rec_open and native_rec_get_pvr_info takes the handle
     * first. Most wrappers treat 0 as success, but native_rec_open returns the handle itself, and
     * the duration and collision calls return values the wrappers pass back to the caller.
     */
    private native int native_rec_close(int hRec);

    /**
     * Used by recordPlaying when the timeshift buffer is to be kept as a recording, as opposed to
     * native_rec_record_service.
     */
    private native int native_rec_record_timeshift(int hRec, int dbSrvId, int start, int duration);
    private native int native_rec_record_service(int hRec, int db_srv_id, int start, int duration, int repeat, int weekdays, boolean isRecordTP);
    private native int native_rec_record_chan_num(int hRec, int num, int start, int duration, int repeat, int weekdays);
    /**
     * The count travels separately from the array, and no wrapper derives it from pids.length.
     */
    private native int native_rec_record_pids(int hRec, int pid_cnt, short[] pids, int start, int duration, int repeat, int weekdays);
    private native int native_rec_record_event(int hRec, int db_evt_id, int repeat, int weekdays);
    private native int native_rec_start_record(int hRec, int db_rec_id);
    private native int native_rec_stop_record(int hRec);

    private native int native_rec_start_srv_timeshifting(int hRec, int av_dev, int playback_dmx_dev, int db_srv_id, int duration);
    private native int native_rec_start_channum_timeshifting(int hRec, int av_dev, int playback_dmx_dev, int chan_num, int duration);
    private native int native_rec_start_pids_timeshifting(int hRec, int av_dev, int playback_dmx_dev, int pid_cnt, short[] pids, int duration);
    private native int native_rec_play_timeshifting(int hRec);
    private native int native_rec_stop_timeshifting(int hRec);
    private native int native_rec_pause_timeshifting(int hRec);
    private native int native_rec_resume_timeshifting(int hRec);
    private native int native_rec_forward_timeshifting(int hRec, int speed);
    private native int native_rec_backward_timeshifting(int hRec, int speed);
    private native int native_rec_seek_timeshifting(int hRec, int pos);
    /**
     * Declared as Object; the wrapper casts the result to TimeShiftingInfo.
     */
    private native Object native_rec_get_timeshifting_info(int hRec);

    private native int native_rec_set_record_path(int hRec, String path);
    private native int native_rec_get_duration(int hRec);

    private native int native_rec_start_playback(int hRec, int av_dev, int playback_dmx_dev, int db_rec_id, String path);
    private native int native_rec_stop_playback(int hRec);
    private native int native_rec_pause_playback(int hRec);
    private native int native_rec_resume_playback(int hRec);
    private native int native_rec_forward_playback(int hRec, int speed);
    private native int native_rec_backward_playback(int hRec, int speed);
    private native int native_rec_seek_playback(int hRec, int pos);
    private native int native_rec_switch_playback_audio(int hRec, int apid, int afmt);

    private native int native_rec_book_get_collision(int hRec, int db_rec_id, int start, int duration, int repeat, int weekdays);
    private native int native_rec_book_delete(int hRec, int db_rec_id);
    private native int native_rec_book_cancel(int hRec, int db_rec_id);

    private native int native_rec_modify_current_duration(int hRec, int duration);
    private native int native_rec_get_current_total_duration(int hRec);
    private native int native_rec_record_book_modify(int hRec, int db_book_id, int book_type, int db_id, int start, int duration, int repeat, int weekdays);

    /**
     * Takes only a file name and no handle, yet getPVRInfo still requires the recorder to be open
     * before calling it.
     */
    private native Object native_rec_get_pvr_info(String file_name);

    /************************java code*******************************/
	public void DVBRecorder(){
		// Sets the handle to the not-open value without calling native_rec_close.
		hRec = 0;
	}

    public void open() throws DVBRecorderException {
        Log.d(TAG, "open");
        // If a handle is already held, open returns at once, so the existing native recorder is
        // kept and the device fields are not read again.
        if(hRec != 0){
            Log.w(TAG, "open: hRec = null");
            return;
        }

        // The native call returns the new handle, so 0 is its only failure value.
        int ret = native_rec_open(fend_dev_id, dvr_dev_id, async_fifo_id,storeDir);
        // On failure hRec stays 0, so every other wrapper keeps treating the recorder as not open.
        if(ret == 0)
            throw new DVBRecorderException("Recorder open failed:");
        
        hRec = ret;
        
        Log.d(TAG, "FINISH: open");
    }

    public void close() throws DVBRecorderException {
        Log.d(TAG, "close");
        if(hRec == 0){
            Log.e(TAG, "close: hRec = null");
            return;
        }

        // Here the native call reports a status rather than a handle: 0 means closed.
        int ret = native_rec_close(hRec);
        // Throwing before the reset leaves hRec unchanged, so the object still counts as open and
        // a later close retries with the same handle.
        if(ret != 0)
            throw new DVBRecorderException("Recorder close failed: ret="+ret);

        hRec = 0;
        
        Log.d(TAG, "FINISH: close");
    }

    /*
    * record specific service by database service id.
    */	
    public void recordService(int db_srv_id, int start, int duration, int repeat, int weekdays, boolean isRecordTP)
                                                throws DVBRecorderException {
        Log.d(TAG, "recordService");
        // With no handle the request is dropped after a log line and no exception is thrown, so a
        // caller cannot tell from the outcome whether anything was booked.
        if(hRec == 0){
            Log.e(TAG, "recordService: hRec = null");
            return;
        }
		
        // Arguments go through unchanged; start, duration, repeat and weekdays are interpreted by
        // the native side.
        int ret = native_rec_record_service(hRec, db_srv_id, start, duration, repeat, weekdays, isRecordTP);
        if(ret != 0)
            throw new DVBRecorderException("record service failed: ret="+ret);
        
        Log.d(TAG, "FINISH: recordService");
    }
    /*
    * record the playing service, either from the timeshift buffer or as a new service record
    */
    public void recordPlaying(int db_srv_id, int start, int duration, boolean isRecordTP, boolean bTimeshift2PVR)
                                    throws DVBRecorderException {
        Log.d(TAG, "recordPlaying");
        if(hRec == 0){
            Log.e(TAG, "recordPlaying: hRec = null");
            return;
        }
		// Only one of the two native calls runs, and its status decides whether the method throws.
		int ret = 0;

		// Example: with bTimeshift2PVR true, native_rec_record_timeshift receives db_srv_id, start
		// and duration, and isRecordTP is not passed on. With it false, native_rec_record_service
		// is called instead.
		if(bTimeshift2PVR)
		{
        	ret = native_rec_record_timeshift(hRec, db_srv_id, start, duration);
		}
	    else
	    {
        	// This path passes 0 for both repeat and weekdays, unlike recordService, where the
        	// caller supplies them.
        	ret = native_rec_record_service(hRec, db_srv_id, start, duration, 0, 0, isRecordTP);
	    }
        if(ret != 0)
            throw new DVBRecorderException("record service failed: ret="+ret);
        Log.d(TAG, "FINISH: recordPlaying");
    }
    
/*
* record specific channel number
*/
    public void recordChanNum(int srv_type, int chan_num, int start, int duration,
                                          int repeat, int weekdays) throws DVBRecorderException{
        Log.d(TAG, "recordChanNum");
        if(hRec == 0){
            Log.e(TAG, "recordChanNum: hRec = null");
            return;
        }

        // chan_num, start, duration, repeat and weekdays are forwarded in the same order to
        // native_rec_record_chan_num.
        int ret = native_rec_record_chan_num(hRec, chan_num, start, duration, repeat, weekdays);
        if(ret !=0)
            throw new DVBRecorderException("record channel num failed: ret="+ret);
        Log.d(TAG, "FINISH: recordChanNum");
    }

/*
* Record PIDs
*/
    public void recordPIDs(int pid_cnt, short[] pids, int start, int duration, int repeat, int weekdays)
        throws DVBRecorderException{
        Log.d(TAG, "FINISH: recordPIDs");
        if(hRec == 0){
            Log.e(TAG, "recordPIDs: hRec = null");
            return;
        }

        // pid_cnt and the pids array are passed exactly as the caller gave them.
        int ret = native_rec_record_pids(hRec, pid_cnt, pids, start, duration, repeat, weekdays);
        if(ret !=0)
            throw new DVBRecorderException("record pids failed: ret="+ret);
        Log.d(TAG, "FINISH: recordPIDs");
    }

/*
* Record an EPG event by its database event id
*/
    public void recordEvent(int db_evt_id, int repeat, int weekdays)
                    throws DVBRecorderException{
                
        Log.d(TAG, "recordEvent");

        if(hRec == 0){
            Log.e(TAG, "recordEvent: hRec = null");
            return;
        }

        // Only the event id, repeat and weekdays are sent; unlike the other record methods, no
        // start or duration is passed from here.
        int ret = native_rec_record_event(hRec, db_evt_id, repeat, weekdays);
        if(ret != 0)
            throw new DVBRecorderException("record event failed: ret="+ret);
        
        Log.d(TAG, "FINISH: recordEvent");
    }

/*
* Delete the specific record by its db_rec_id
*/
    public void recordDel(int db_rec_id) throws DVBRecorderException{
		int iReturnValue = 0;
        Log.d(TAG, "recordDel: db_rec_id = " + db_rec_id);

        if(hRec == 0){
            Log.e(TAG, "recordDel: hRec = null");
            return;
        }

		// The return code is logged before the check, so a failed delete shows in the log as well
		// as in the exception.
		iReturnValue = native_rec_book_delete(hRec, db_rec_id);
        Log.d(TAG, "recordDel: iReturnValue = " + iReturnValue);
        if(iReturnValue != 0)
            throw new DVBRecorderException("recordDelfailed: ret="+iReturnValue);
    }

/*
* Cancel the specific record by its db_rec_id
*/
    public void recordCancel(int db_rec_id) throws DVBRecorderException{
		int iReturnValue = 0;
        Log.d(TAG, "recordCancel: db_rec_id = " + db_rec_id);

        if(hRec == 0){
            Log.e(TAG, "recordCancel: hRec = null");
            return;
        }

		// Same pattern as recordDel but through native_rec_book_cancel: the code is logged, and
		// any nonzero code is thrown.
		iReturnValue = native_rec_book_cancel(hRec, db_rec_id);
        Log.d(TAG, "recordCancel: iReturnValue = " + iReturnValue);
        if(iReturnValue != 0)
            throw new DVBRecorderException("recordCancel failure: ret="+iReturnValue);
    }

/*
* Modify the specific record by its db_rec_id
*/
    public void recordModify(int db_rec_id, int rec_type, int db_id, int start, int duration, int repeat, int weekdays)
                                                                                    throws DVBRecorderException{
		int iReturnValue = 0;
        Log.d(TAG, "recordModify: ( db_rec_id = " + db_rec_id + " rec_type = " + rec_type + " db_id = " + db_id +
                                   " start = " + start + " repeat = " + repeat + " weekdays = " + weekdays + ")");

        if(hRec == 0){
            Log.e(TAG, "recordModify: hRec = null");
            return;
        }

		// rec_type reaches native code in its book_type parameter and db_id in its db_id
		// parameter, next to the new timing values.
		iReturnValue = native_rec_record_book_modify(hRec, db_rec_id, rec_type, db_id, start, duration, repeat, weekdays);
        Log.d(TAG, "recordModify: iReturnValue = " + iReturnValue);
        if(iReturnValue != 0)
            throw new DVBRecorderException("recordModify: iReturnValue="+iReturnValue);
    }
/*
* check the booked record for collisions; returns -1 when the recorder is not open
*/
    public int recBookGetCollision(int db_rec_id, int start, int duration, int repeat, int weekdays)
                                                            throws DVBRecorderException {
		int iReturnValue = 0;
        Log.d(TAG, "recBookGetCollision");

        // The -1 returned here comes from the Java side, not from native code.
        if(hRec == 0){
            Log.e(TAG, "recBookGetCollision: hRec = null");
            return -1;
        }
		// Unlike the other wrappers, the native result is returned as is and no value raises an
		// exception, so the caller has to tell a collision result from an error code.
		iReturnValue = native_rec_book_get_collision(hRec, db_rec_id, start, duration, repeat, weekdays);
        Log.d(TAG, "recBookGetCollision: iReturnValue = " + iReturnValue);

		return iReturnValue;
    }

/*
* Start the specific record by its db_rec_id
*/
    public void startRecord(int db_rec_id) throws DVBRecorderException{
        Log.d(TAG, "startRecord");

        if(hRec == 0){
            Log.e(TAG, "startRecord: hRec = null");
            return;
        }
        // Starts the booked record identified by db_rec_id; any nonzero status becomes an
        // exception.
        int ret = native_rec_start_record(hRec, db_rec_id);
        if(ret != 0)
            throw new DVBRecorderException("stop record failed: ret="+ret);
        Log.d(TAG, "FINISH: startRecord");
    }

/*
* Stop the current recording
*/
    public void stopRecord() throws DVBRecorderException{
        Log.d(TAG, "stopRecord");
        
        if(hRec == 0){
            Log.e(TAG, "stopRecord: hRec = null");
            return;
        }
        
        // Takes no record id; the native side decides what stopping means for this handle.
        int ret = native_rec_stop_record(hRec);
        if(ret != 0)
            throw new DVBRecorderException("stop record failed: ret="+ret);

        Log.d(TAG, "FINISH: stopRecord");
    }

/*
* get record duration
*/

public int getRecordDuration() throws DVBRecorderException 
{   int iReturnValue = 0;  
    Log.d(TAG, "getRecordDuration");

     // Returns 0 when not open, so a zero-length recording and a closed recorder give the same
     // result here, whereas getCurrentRecordTotalDuration uses -1.
     if(hRec == 0){
        Log.e(TAG, "getRecordDuration: hRec = null");
        return 0;
    }

    // The native duration is returned without any check, so a negative native value also reaches
    // the caller.
    iReturnValue = native_rec_get_duration(hRec);
    Log.d(TAG, "FINISH: getRecordDuration: iReturnValue = " + iReturnValue);
    return iReturnValue;
} 


/*
* start service time shifing
*/
    public void startServiceTimeShifting(int av_dev, int playback_dmx_dev, int db_srv_id, int duration) throws DVBRecorderException{
        Log.d(TAG, "startServiceTimeShifting, av_dev = " + av_dev + ", playback_dmx_dev = " + playback_dmx_dev + ",db_srv_id = " + db_srv_id + " duration = " + duration);

        if(hRec == 0){
            Log.e(TAG, "startServiceTimeShifting: hRec = null");
            return;
        }

        // av_dev and playback_dmx_dev name the output and playback demux devices, and are passed
        // through with the service id and buffer duration.
        int ret = native_rec_start_srv_timeshifting(hRec, av_dev, playback_dmx_dev, db_srv_id, duration);
        if(ret != 0)
            throw new DVBRecorderException("start service timeshifting failed: ret="+ret);
        Log.d(TAG, "FINISH: startServiceTimeShifting");
    }
/*
* start channel number time shifing
*/
    public void startChanNumTimeShifting(int av_dev, int playback_dmx_dev, int chan_num, int duration)
                                    throws DVBRecorderException{
        Log.d(TAG, "startChanNumTimeShifting");

        if(hRec == 0){
            Log.e(TAG, "startChanNumTimeShifting: hRec = null");
            return;
        }
        
        // Same as startServiceTimeShifting, but the live source is selected by channel number
        // instead of database service id.
        int ret = native_rec_start_channum_timeshifting(hRec, av_dev, playback_dmx_dev, chan_num, duration);
        if(ret != 0)
            throw new DVBRecorderException("start chan num timeshifting failed: ret="+ret);
        Log.d(TAG, "FINISH: startChanNumTimeShifting");
    }
    
/*
* start PID time shifing
*/
    public void startPIDTimeShifting(int av_dev, int playback_dmx_dev, int pid_cnt, short[] pids, int duration)
                                     throws DVBRecorderException{
                    
        Log.d(TAG, "startPIDTimeShifting");

        if(hRec == 0){
            Log.e(TAG, "startPIDTimeShifting: hRec = null");
            return;
        }

        // pid_cnt and pids are forwarded together, as in recordPIDs.
        int ret = native_rec_start_pids_timeshifting(hRec, av_dev, playback_dmx_dev, pid_cnt, pids, duration);
        if(ret != 0)
            throw new DVBRecorderException("start pids timeshifting failed: ret="+ret);
        Log.d(TAG, "FINISH: startPIDTimeShifting");
    }

/*
* play time shifting
*/
    public void playTimeShifting() throws DVBRecorderException{
        Log.d(TAG, "playTimeShifting");

        if(hRec == 0){
            Log.e(TAG, "playTimeShifting: hRec = null");
            return;
        }

        // Acts on the timeshift session started by one of the three start methods; the status
        // check is the same as elsewhere.
        int ret = native_rec_play_timeshifting(hRec);
        if(ret != 0)
            throw new DVBRecorderException("play timeshifting failed: ret="+ret);

        Log.d(TAG, "FINISH: playTimeShifting");
    }
/* Stop the current time shifting
*/
    public void stopTimeShifting() throws DVBRecorderException{
        Log.d(TAG, "stopTimeShifting");
        
        // Returning here leaves mStopTimeshiftingFinish at whatever value it had before.
        if(hRec == 0){
            Log.e(TAG, "stopTimeShifting: hRec = null");
            return;
        }

        // Cleared before the native call so that a later true can only come from this stop: either
        // the failure branch below or the PLAYER_EXIT status callback.
        mStopTimeshiftingFinish = false;
        int ret = native_rec_stop_timeshifting(hRec);
        if(ret != 0)
        {
                // Set before throwing, so the flag reads true after a failed stop as well as after
                // a completed one.
                mStopTimeshiftingFinish = true;
                throw new DVBRecorderException("stop timeshifting failed: ret="+ret);
        }

        Log.d(TAG, "FINISH: stopTimeShifting");
    }
/* pause the current time shifting
*/
    public void pauseTimeShifting() throws DVBRecorderException{
        Log.d(TAG, "pauseTimeShifting");
       
        if(hRec == 0){
            Log.e(TAG, "pauseTimeShifting: hRec = null");
            return;
        }

        // Pause, resume, forward, backward and seek each map to one native call on the same handle
        // and follow the same throw-on-nonzero rule.
        int ret = native_rec_pause_timeshifting(hRec);
        if(ret != 0)
            throw new DVBRecorderException("pause timeshifting failed: ret="+ret);
        Log.d(TAG, "FINISH: pauseTimeShifting");
    }

/*
* resume time shifting
*/
    public void resumeTimeShifting() throws DVBRecorderException{
        Log.d(TAG, "resumeTimeShifting");
      
        if(hRec == 0){
            Log.e(TAG, "resumeTimeShifting: hRec = null");
            return;
        }

        int ret = native_rec_resume_timeshifting(hRec);
        if(ret != 0)
            throw new DVBRecorderException("resume timeshifting failed: ret="+ret);
        Log.d(TAG, "FINISH: resumeTimeShifting");
    }
/*
* forward time shifting
*/
    public void forwardTimeShifting(int speed) throws DVBRecorderException{
        Log.d(TAG, "forwardTimeShifting");
       
        if(hRec == 0){
            Log.e(TAG, "forwardTimeShifting: hRec = null");
            return;
        }

        // speed is passed unchanged; its range and meaning are set by the native side, not checked
        // here.
        int ret = native_rec_forward_timeshifting(hRec, speed);
        if(ret != 0)
            throw new DVBRecorderException("forward timeshifting failed: ret="+ret);
        Log.d(TAG, "FINISH: forwardTimeShifting");
    }

/*
* backward time shifting
*/
    public void backwardTimeShifting(int speed) throws DVBRecorderException{
        Log.d(TAG, "backwardTimeShifting");
        
        if(hRec == 0){
            Log.e(TAG, "backwardTimeShifting: hRec = null");
            return;
        }

        int ret = native_rec_backward_timeshifting(hRec, speed);
        if(ret != 0)
            throw new DVBRecorderException("backward timeshifting failed: ret="+ret);
        Log.d(TAG, "FINISH: backwardTimeShifting");
    }

/*
* seek time shifting
*/
    public void seekTimeShifting(int pos) throws DVBRecorderException{
        Log.d(TAG, "seekTimeShifting");
        
        if(hRec == 0){
            Log.e(TAG, "seekTimeShifting: hRec = null");
            return;
        }

        // pos is forwarded without any range check against the values getTimeShiftingInfo reports.
        int ret = native_rec_seek_timeshifting(hRec, pos);
        if(ret != 0)
            throw new DVBRecorderException("seek timeshifting failed: ret="+ret);
        Log.d(TAG, "FINISH: seekTimeShifting");
    }

/*
* get time shifting information
*/   
    public TimeShiftingInfo getTimeShiftingInfo(){
        Log.d(TAG, "getTimeShiftingInfo");
        
        // Returns null rather than throwing when not open, so callers must check the result before
        // reading position or duration.
        if(hRec == 0){
            Log.e(TAG, "getTimeShiftingInfo: hRec = null");
            return null;
        }
        
        // If the native side returned some other type, this cast would throw ClassCastException;
        // the method declares no checked exception.
        TimeShiftingInfo timeShiftingInfo = (TimeShiftingInfo)native_rec_get_timeshifting_info(hRec);
        Log.d(TAG, "FINISH: getTimeShiftingInfo");
        return timeShiftingInfo;
    }

/********************************************************************/

/*
* set record path
*
*/
    public void setRecordPath(String path) throws DVBRecorderException{
       Log.d(TAG, "setRecordPath: path = " + path);
       
        if(hRec == 0){
            Log.e(TAG, "setRecordPath: hRec = null");
            return;
        }
        
        // Only takes effect while a handle is open; before open the path is silently dropped.
        int ret = native_rec_set_record_path(hRec, path);
        if(ret != 0)
            throw new DVBRecorderException("seek setRecordPath failed: ret="+ret);
        Log.d(TAG, "FINISH: setRecordPath");
    }

/*
* modify the duration of the current record
*/ 

 public void modifyCurrentRecordDuration(int duration) throws DVBRecorderException 
{
    int iReturnValue = 0;
    Log.d(TAG, "ModifyCurrentRecordDuration");

     if(hRec == 0){
        Log.e(TAG, "ModifyCurrentRecordDuration: hRec = null");
        return;
    }

    // The new duration applies to the record in progress on this handle, and a nonzero status is
    // thrown.
    int ret = native_rec_modify_current_duration(hRec, duration);
    if(ret != 0)
        throw new DVBRecorderException("ModifyCurrentRecordDuration: native_rec_modify_current_duration failure: ret="+ret);

    Log.d(TAG, "FINISH: ModifyCurrentRecordDuration: iReturnValue = " + iReturnValue);
}  

public int getCurrentRecordTotalDuration() throws DVBRecorderException     
{ 
    Log.d(TAG, "getCurrentRecordTotalDuration");

     // -1 marks the not-open case, so it differs from getRecordDuration, which returns 0.
     if(hRec == 0){
        Log.e(TAG, "getCurrentRecordTotalDuration: hRec = null");
        return -1;
    }

    // The native total is returned directly, with no status check or exception.
    return native_rec_get_current_total_duration(hRec);  
} 


/*
* start playback
*/
    public void startPlayback(int av_dev_no ,int playback_dmx_dev, int db_rec_id, String dynamicFilePath)
                                    throws DVBRecorderException{
        Log.d(TAG, "startPlayback: ( av_dev_no = " + av_dev_no + " playback_dmx_dev = " + playback_dmx_dev + 
                            " db_rec_id = " + db_rec_id + " dynamicFilePath = " + dynamicFilePath + ")");
       
        if(hRec == 0){
            Log.e(TAG, "startPlayback: hRec = null");
            return;
        }
        
        // Both the record id and the file path reach native code; neither is checked or combined
        // on the Java side.
        int ret = native_rec_start_playback(hRec, av_dev_no, playback_dmx_dev, db_rec_id, dynamicFilePath);
        if(ret != 0)
            throw new DVBRecorderException("start playback failed: ret="+ret);
        Log.d(TAG, "FINISH: startPlayback");
    }

/*
* stop playback
*/
    public void stopPlayback() throws DVBRecorderException{
        Log.d(TAG, "stopPlayback");
        
        if(hRec == 0){
            Log.e(TAG, "stopPlayback: hRec = null");
            return;
        }
        
        // Playback has its own set of native calls, separate from the timeshift ones, even though
        // the controls mirror them.
        int ret = native_rec_stop_playback(hRec);
        if(ret != 0)
            throw new DVBRecorderException("stop playback failed: ret="+ret);
        Log.d(TAG, "FINISH: stopPlayback");
    }

/*
* pause playback
*/
    public void pausePlayback() throws DVBRecorderException{
        Log.d(TAG, "pausePlayback");
        
        if(hRec == 0){
            Log.e(TAG, "pausePlayback: hRec = null");
            return;
        }
        
        int ret = native_rec_pause_playback(hRec);
        if(ret != 0)
            throw new DVBRecorderException("pause playback failed: ret="+ret);
        Log.d(TAG, "FINISH: pausePlayback");
    }
/*
* resume playback
*/
    public void resumePlayback() throws DVBRecorderException{
        Log.d(TAG, "resumePlayback");
        
        if(hRec == 0){
            Log.e(TAG, "resumePlayback: hRec = null");
            return;
        }

        int ret = native_rec_resume_playback(hRec);
        if(ret != 0)
            throw new DVBRecorderException("resume playback failed: ret="+ret);
        Log.d(TAG, "FINISH: resumePlayback");
    }

/* forward playback
*/
    public void forwardPlayback(int speed) throws DVBRecorderException{
        Log.d(TAG, "forwardPlayback");
        
        if(hRec == 0){
            Log.e(TAG, "forwardPlayback: hRec = null");
            return;
        }

        // speed is forwarded unchanged, as in forwardTimeShifting.
        int ret = native_rec_forward_playback(hRec, speed);
        if(ret != 0)
            throw new DVBRecorderException("forward playback failed: ret="+ret);
        Log.d(TAG, "FINISH: forwardPlayback");
    }

/*
* backward playback
*/
    public void backwardPlayback(int speed) throws DVBRecorderException{
        Log.d(TAG, "backwardPlayback");
        
        if(hRec == 0){
            Log.e(TAG, "backwardPlayback: hRec = null");
            return;
        }
        
        int ret = native_rec_backward_playback(hRec, speed);
        if(ret != 0)
            throw new DVBRecorderException("backward playback failed: ret="+ret);
        Log.d(TAG, "FINISH: backwardPlayback");
    }

/*
* seek playback
*/
    public void seekPlayback(int pos) throws DVBRecorderException{
        Log.d(TAG, "seekPlayback");
        
        if(hRec == 0){
            Log.e(TAG, "seekPlayback: hRec = null");
            return;
        }
        // pos is forwarded unchanged, with no range check.
        int ret = native_rec_seek_playback(hRec, pos);
        if(ret != 0)
            throw new DVBRecorderException("seek playback failed: ret="+ret);
        Log.d(TAG, "FINISH: seekPlayback");
    }
    
/*
* switch audio playback
*/
    public void switchAudio(int apid, int afmt) throws DVBRecorderException{
        Log.d(TAG, "switchAudio");
        
        if(hRec == 0){
            Log.e(TAG, "switchAudio: hRec = null");
            return;
        }
        // The audio PID and its format travel together in one call, so both must describe the same
        // stream.
        int ret = native_rec_switch_playback_audio(hRec, apid, afmt);
        if(ret != 0)
            throw new DVBRecorderException("switch playback audio failed: ret="+ret);
        Log.d(TAG, "FINISH: switchAudio");
    }

/*
* get pvr_info
*/
    public DVBPvrInfo getPVRInfo(String path)
    {
        Log.d(TAG, "getPVRInfo begin");

        // Returns null when not open, even though the native call below takes no handle.
        if(hRec == 0)
        {
            Log.e(TAG, "getPVRInfo: hRec = null");
            return null;
        }
        // Casts the native result to DVBPvrInfo, so any other type would throw ClassCastException
        // here.
        DVBPvrInfo pvrInfoTemp = (DVBPvrInfo)native_rec_get_pvr_info(path);
        Log.d(TAG, "FINISH:getPVRInfo");
        return pvrInfoTemp;
    }

    public void onUpdateTimeShiftingTime(int current_time, int full_time){
        // Only currentTime and fullTime carry data in this event; the other numeric fields stay 0.
        Event RecorderEvent = new Event(Event.EVENT_RECORDER_TS_UPDATE_TIME);
        RecorderEvent.msg = "update time";
        RecorderEvent.currentTime = current_time;
        RecorderEvent.fullTime = full_time;
        onEvent(RecorderEvent);
    }
    
    public void onTimeShiftingStatusChanged(int status){
	    Log.d(TAG, "onTimeShiftingStatusChanged: status = " + status);
	    
        // this status marks the end of a stop-timeshifting request
        if(status == VideoInfo.PLAYER_EXIT)
            mStopTimeshiftingFinish = true;
        // The flag above is set before onEvent runs, so an overriding handler already sees it true
        // when it gets the PLAYER_EXIT status.
        Event RecorderEvent = new Event(Event.EVENT_RECORDER_TS_STATUS_CHANGED);
        RecorderEvent.msg = "Time Shifting status changed";
        RecorderEvent.status = status;
        onEvent(RecorderEvent);
    }

    public void onTimeShiftingReady(){
        Event RecorderEvent = new Event(Event.EVENT_RECORDER_TS_READY);
        RecorderEvent.msg = "Time Shifting ready";
        onEvent(RecorderEvent);
    }

    public void onNotifyError(int errno){
        // errno is stored in Event.error and passed to onEvent without interpretation.
        Event RecorderEvent = new Event(Event.EVENT_RECORDER_ERROR);
        RecorderEvent.msg = "recorder error";
        RecorderEvent.error = errno;
        onEvent(RecorderEvent);
    }

    public void onNewRecord(int db_rec_id){
        // New-record, start, timeshift-to-record and database-update events all carry the record
        // id in recoderId.
        Event RecorderEvent = new Event(Event.EVENT_RECORDER_NEW_RECORD);
        RecorderEvent.msg = "new record";
        RecorderEvent.recoderId = db_rec_id;
        onEvent(RecorderEvent);
    }

    public void onRecordStart(int db_rec_id){
        Event RecorderEvent = new Event(Event.EVENT_RECORDER_START_RECORD);
        RecorderEvent.msg = "start record";
        RecorderEvent.recoderId = db_rec_id;
        onEvent(RecorderEvent);
    }

	/* notifies that timeshift has been turned into a record */
	public void onTimeshiftToRecOK(int db_rec_id)
	{
		Event RecorderEvent = new Event(Event.EVENT_RECORDER_TIMESHIFT_TO_REC_OK);
        RecorderEvent.msg = "Timeshift to record OK";
        RecorderEvent.recoderId = db_rec_id;
        onEvent(RecorderEvent);		
	}

    public void onRecordEnd(){
        // Carries no record id, so recoderId stays 0 in this event.
        Event RecorderEvent = new Event(Event.EVENT_RECORDER_END_RECORD);
        RecorderEvent.msg = "end record";
        onEvent(RecorderEvent);
    }


    public void onUpdateDatabase(int db_rec_id){
        Event RecorderEvent = new Event(Event.EVENT_RECORDER_UPDATE_DATABASE);
        RecorderEvent.msg = "update database";
        RecorderEvent.recoderId = db_rec_id;
        onEvent(RecorderEvent);
    }

    /**
     * Every callback above ends here; with this empty body the events are dropped unless a
     * subclass overrides the method.
     */
    public void onEvent(Event evt){}
}
