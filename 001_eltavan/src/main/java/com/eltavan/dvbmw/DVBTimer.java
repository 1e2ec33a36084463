/*
 * Wraps a native timer service for scheduled playback and recording. open gets a native handle for
 * the front end in fend_dev_id, every other operation needs that handle, and close releases it.
 * With no open handle, the void operations log and return silently, while the int-returning ones
 * return -1. Once the timer is open, a nonzero native code from a void operation becomes a
 * DVBTimerException carrying that code. Timer activity arrives through the onTimer* callbacks, and
 * each wraps its argument in an Event for onEvent.
 */
package com.eltavan.dvbmw;

import android.util.Log;

public class DVBTimer {

	public final static String TAG = "DVBTimer";
	/**
	 * Front-end device id read by open, so set it before calling open.
	 */
	public int fend_dev_id;

	/**
	 * Event passed to onEvent. timerId is set for play and database events, and error only for
	 * EVENT_TIMER_ERROR.
	 */
	public class Event {

        public static final int EVENT_TIMER_NEW_PLAY = 0;
        public static final int EVENT_TIMER_NEW_PLAY_CONFLIT = 1;
        public static final int EVENT_TIMER_PLAY_START = 2;
        public static final int EVENT_TIMER_PLAY_END = 3;
        public static final int EVENT_TIMER_ERROR = 4;
        public static final int EVENT_TIMER_UPDATE_DATABASE = 5;

        public Event(int t){
            this.type = t;
        }
        public int type;
        public String msg;
        public int timerId;
        public int error;
    }

	/**
	 * Empty hook that subclasses override to receive timer events.
	 */
	public void onEvent(Event evt){}
	static{
		System.loadLibrary("jnidvbtimer");
	}

	/**
	 * Native timer handle, zero while closed. timerStatus follows it: 1 after a successful open
	 * and 0 after close.
	 */
	private int hTimer;
	private int timerStatus;

	public void DVBTimer(){
		hTimer = 0;
		timerStatus = 0;
	}

	public void open() throws DVBTimerException{
		// A second open is ignored while a handle is held, so the existing native timer is not
		// replaced.
		if (hTimer != 0)
		{
			Log.e(TAG, "open: hTimer = 0");
			return;
		}

		int timerHandle = native_timer_open(fend_dev_id);
		// Zero from native open means failure; hTimer stays zero, so open can be called again.
		if (timerHandle == 0){
			throw new DVBTimerException("open timer failed:");

		}

		hTimer = timerHandle;
		timerStatus = 1;

	}


	public void close() throws DVBTimerException{

		if (hTimer == 0)
		{
			Log.e(TAG, "close: hTimer = 0");
			return;
		}

		// If native close fails, the exception leaves hTimer set, so the timer still counts as
		// open.
		int error = native_timer_close(hTimer);
		if(0 != error){
			throw new DVBTimerException("close timer failed: ret=" + error);
		}

		hTimer = 0;
		timerStatus = 0;

    }

	/**
	 * All timing arguments are passed unchanged to native code; the Java side checks none of them.
	 */
	public void addEventTimer(int start, int duration, int repeat,
							  int week_days, int event_id) throws DVBTimerException {

		Log.d(TAG, "addEventTimer: ( start = " + start
				+ " duration = " + duration + " repeat = " + repeat
				+ " week_days = " + week_days + " event_id = " + event_id + ")");

		if (hTimer == 0)
		{
			Log.e(TAG, "addEventTimer: hTimer = 0");
			return;
		}

		int error = native_timer_add_event(hTimer, start, duration,
										repeat, week_days, event_id);

		if (error != 0){
			throw new DVBTimerException("add event timer failed: ret=" + error);
		}
	}

	/**
	 * Same flow as addEventTimer, except the timer targets a service id instead of an event id.
	 */
	public void addServiceTimer(int start, int duration, int repeat,
								int week_days, int service_id) throws DVBTimerException {

		Log.d(TAG, "addServiceTimer: ( start = " + start
				+ " duration = " + duration + " repeat = " + repeat
				+ " week_days = " + week_days + " service_id = " + service_id + ")");

		if (hTimer == 0)
		{
			Log.e(TAG, "addServiceTimer: hTimer = 0");
			return;
		}

		int error = native_timer_add_service(hTimer, start, duration,
										repeat, week_days, service_id);

		if (error != 0){
			throw new DVBTimerException("add event timer failed: ret=" + error);
		}

	}

	public void deleteTimer(int db_timer_id) throws DVBTimerException {

		Log.d(TAG, "delete: db_timer_id = " + db_timer_id);

		if (hTimer == 0)
		{
			Log.e(TAG, "delete: hTimer = 0");
			return;
		}

		int error = native_timer_delete_record(hTimer, db_timer_id);

		if (error != 0){
			throw new DVBTimerException("delete timer failed: ret=" + error);
		}
	}

	/**
	 * Updates the record identified by db_timer_id; error handling matches the add methods.
	 */
	public void modifyTimer(int db_timer_id, int timer_type, int start, int duration, int repeat,
                        int week_days, int db_Id) throws DVBTimerException{

		Log.d(TAG, "modifyTimer: ( db_timer_id = " + db_timer_id
				+ " timer_type = " + timer_type + " start = " + start + " duration = "
				+ duration + " repeat = " + repeat + " week_days = " + week_days + " db_Id = " + db_Id + ")");

		if (hTimer == 0)
		{
			Log.e(TAG, "modifyTimer: hTimer = 0");
			return;
		}

		int error = native_timer_modify_record(hTimer, db_timer_id,
						timer_type, start, duration, repeat, week_days, db_Id);

		if (error != 0){
			throw new DVBTimerException("modify timer failed: ret=" + error);
		}
	}

	/**
	 * Unlike the add methods, this returns the native result instead of throwing, and returns -1
	 * when the timer is not open.
	 */
	public int getCollision(int timer_id, int start, int duration, int repeat,
                        	int week_days) throws DVBTimerException{

		Log.d(TAG, "getCollision: ( timer_id = + " + timer_id + " start = " + start
				+ " duration = " + duration + " repeat = " + repeat + " week_days = " + week_days + ")");

		if (hTimer == 0)
		{
			Log.e(TAG, "getCollision: hTimer = 0");
			return -1;
		}

		int ret = native_timer_get_collision(hTimer, timer_id, start, duration, repeat, week_days);
		Log.d(TAG, "getCollision: ret = " + ret);
		return ret;
	}

      /**
       * StopPlay, CancelRecord, ModifyCurrentDuration and GetCurrentTotalDuration share one
       * pattern: -1 without a handle, otherwise the raw native return value.
       */
      public int StopPlay() throws DVBTimerException{

		Log.d(TAG, "StopPlay");

		if (hTimer == 0)
		{
			Log.e(TAG, "StopPlay: hTimer = 0");
			return -1;
		}

		int ret = native_timer_stop_play(hTimer);
		Log.d(TAG, "StopPlay: ret = " + ret);
		return ret;
	}
      public int CancelRecord(int db_timer_id) throws DVBTimerException{

		Log.d(TAG, "CancelRecord");

		if (hTimer == 0)
		{
			Log.e(TAG, "CancelRecord: hTimer = 0");
			return -1;
		}

		int ret = native_timer_cancel_record(hTimer, db_timer_id);
		Log.d(TAG, "CancelRecord: ret = " + ret);
		return ret;
	}
      public int ModifyCurrentDuration(int duration) throws DVBTimerException{

		Log.d(TAG, "ModifyCurrentDuration");

		if (hTimer == 0)
		{
			Log.e(TAG, "ModifyCurrentDuration: hTimer = 0");
			return -1;
		}

		int ret = native_timer_modify_current_duration(hTimer, duration);
		Log.d(TAG, "ModifyCurrentDuration: ret = " + ret);
		return ret;
	}
      public int GetCurrentTotalDuration() throws DVBTimerException{

		Log.d(TAG, "GetCurrentTotalDuration");

		if (hTimer == 0)
		{
			Log.e(TAG, "GetCurrentTotalDuration: hTimer = 0");
			return -1;
		}

		int ret = native_timer_get_current_total_duration(hTimer);
		Log.d(TAG, "GetCurrentTotalDuration: ret = " + ret);
		return ret;
	}
    /**
     * Returns 1 after a successful open and 0 before open or after close.
     */
    public int getTimerStatus(){
		return timerStatus;
    }
    /**
     * This callback and the ones below each build a new Event of their own type and pass it
     * straight to onEvent on the calling thread.
     */
    public void onTimerNewPlay(int timer_db_id){
		Event TimerEvent = new Event(Event.EVENT_TIMER_NEW_PLAY);
        TimerEvent.msg = "timer new play";
        TimerEvent.timerId = timer_db_id;
        onEvent(TimerEvent);
	}
    public void onTimerNewPlayConflict(int timer_db_id){
		Event TimerEvent = new Event(Event.EVENT_TIMER_NEW_PLAY_CONFLIT);
        TimerEvent.msg = "timer new play conflict";
        TimerEvent.timerId = timer_db_id;
        onEvent(TimerEvent);
	}
	public void onTimerPlayStart(int timer_db_id){
      	Event TimerEvent = new Event(Event.EVENT_TIMER_PLAY_START);
        TimerEvent.msg = "timer play start";
        TimerEvent.timerId = timer_db_id;
        onEvent(TimerEvent);
	}
	public void onTimerPlayEnd(int timer_db_id){
		Event TimerEvent = new Event(Event.EVENT_TIMER_PLAY_END);
        TimerEvent.msg = "timer play end";
        TimerEvent.timerId = timer_db_id;
        onEvent(TimerEvent);
	}
	/**
	 * Carries an error code instead of a timer id.
	 */
	public void onTimerNofityError(int error){
		Event TimerEvent = new Event(Event.EVENT_TIMER_ERROR);
        TimerEvent.msg = "timer notify error";
        TimerEvent.error = error;
        onEvent(TimerEvent);
	}
	public void onTimerUpdateDatabase(int timer_db_id){
		Event TimerEvent = new Event(Event.EVENT_TIMER_UPDATE_DATABASE);
        TimerEvent.msg = "timer update database";
        TimerEvent.timerId = timer_db_id;
        onEvent(TimerEvent);
	}


	/**
	 * native_timer_open returns a handle, with zero meaning failure; every other native call takes
	 * that handle as its first argument.
	 */
	private native int native_timer_open(int fend_id);
	private native int native_timer_close(int ihTimer);
	private native int native_timer_add_event(int ihTimer, int start, int duration, int repeat,
										  int week_days, int event_id);
	private native int native_timer_add_service(int ihTimer, int start, int duration, int repeat,
										  int week_days, int service_id);
	private native int native_timer_delete_record(int ihTimer, int db_timer_id);
	private native int native_timer_modify_record(int ihTimer, int db_timer_id, int timer_type,
										int start, int duration, int repeat,
                        				int week_days, int db_Id);
	private native int native_timer_get_collision(int ihTimer, int timer_id, int start,
										int duration, int repeat, int week_days);
   	private native int native_timer_stop_play(int ihTimer);
  	private native int native_timer_cancel_record(int ihTimer, int db_timer_id);
	private native int native_timer_modify_current_duration(int ihTimer, int duration);
	private native int native_timer_get_current_total_duration(int ihTimer);


}
