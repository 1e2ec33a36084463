/*
 * Runs a native stream server on a background thread. Init must succeed first; it sets up the
 * server on STREAM_PORT. Run then starts a thread that blocks inside native_streamSrvRun, and Stop
 * asks native code to end the server and then joins that thread. New data is reported through
 * onNewStream, which wraps the length in an Event for onEvent overrides.
 */
package com.eltavan.dvbmw;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 *  DVB stream
 */
public class DVBStream {
	private final static String TAG = "DVBStream";
        private static final int SUPPORT_GET_STREAM=0;

	public static final int STREAM_PORT = 33333;
	public static final int STREAM_BUFFER_SIZE = 18800;

	static {
		System.loadLibrary("jnidvbstream");
	}

    public class Event {
        public static final int EVENT_STREAM_NEW_TS = 0;

        public Event(int t){
			this.type = t;
		}
        public int type;
        public String msg;
        public int tsLen;
	}

	private Thread streamThread = null;

	public DVBStream(){
		Log.i(TAG, "DVBStream: enter");
	}

	public void Init() throws DVBStreamException{
		Log.i(TAG, "Init: enter");
		if (native_streamSrvInit(STREAM_PORT, SUPPORT_GET_STREAM) != 0)
			throw new DVBStreamException("stream server init failed");
		Log.i(TAG, "Init: finish");
	}

	public void Run() throws DVBStreamException {
		Log.i(TAG, "Run: enter");
		// The thread lives only as long as native_streamSrvRun blocks and ends when that call
		// returns.
		streamThread = new Thread(new Runnable() {
			public void run() {
				native_streamSrvRun();
			}
		});

		streamThread.start();

		Log.i(TAG, "Run: finish");
	}

	public void Stop() throws DVBStreamException{
		Log.i(TAG, "Stop: enter");
		// Native stop is issued before join, because join waits for native_streamSrvRun to return.
		native_streamSrvStop();
		try {
			if(streamThread != null)
				streamThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		streamThread = null;
		Log.i(TAG, "Stop: finish");
	}

	/**
	 * Empty hook that subclasses override to receive new-TS events.
	 */
	public void onEvent(Event evt){}

	public void SetPids(int[] Pids, int pid_num) throws DVBStreamException{
		Log.e(TAG, "SetPids: not support send stream to APK");
	}

	private ByteBuffer mDirectBuffer;

	public ByteBuffer GetTsBuffer() throws DVBStreamException{
    return mDirectBuffer;
	}

	public void onNewStream(int stream_len){
		Log.i(TAG, "onNewStream: stream_len = " + stream_len);
        Event StreamEvent = new Event(Event.EVENT_STREAM_NEW_TS);
        StreamEvent.tsLen = stream_len;
		StreamEvent.msg = "new TS";
        onEvent(StreamEvent);
	}

	private native int native_streamSrvInit(int port, int stream_flag);
	private native void native_streamSrvRun();
	private native void native_streamSrvStop();
	private native void nativeSetPids(int[] pids, int pidNum);
	private native void nativeSetDirectBuffer(Object bb, int size); 
}
