package org.eltavan.host;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the middleware's TS stream server behind com.eltavan.dvbmw.DVBStream's natives:
 * port, flags, pids and buffer are kept; no socket is opened. The server's run blocks its thread
 * until stop (or until the next test's fresh device); while it runs, each new transport stream the
 * tuner (frontend 0) locks on is reported from that thread as onNewStream(the length of one
 * buffer: the direct buffer's size, else DVBStream.STREAM_BUFFER_SIZE).
 */
@Implements(className = "com.eltavan.dvbmw.DVBStream", isInAndroidSdk = false)
public class ShadowDVBStream {
	static final String CLASS = "com.eltavan.dvbmw.DVBStream";
	/** One stream server (one DVBStream); tests read it through {@link #last()}. */
	public static final class Server {
		public int port, flag, bufferSize;
		public int[] pids = new int[0];
		public volatile boolean running;
		CountDownLatch stop = new CountDownLatch(1);
	}

	private static final Map<Object, Server> sServers = new IdentityHashMap<Object, Server>();
	private static Server sLast;

	@RealObject
	private Object realStream;

	static void reset() {
		synchronized (Middleware.LOCK) {
			for (Server s : sServers.values()) {
				s.stop.countDown();
			}
			sServers.clear();
			sLast = null;
		}
	}

	/** The server of the DVBStream that called last, or null. */
	public static Server last() {
		Middleware.session();
		return sLast;
	}

	private Server server() {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			Server s = sServers.get(realStream);
			if (s == null) {
				s = new Server();
				sServers.put(realStream, s);
			}
			sLast = s;
			return s;
		}
	}

	@Implementation
	protected int native_streamSrvInit(int port, int stream_flag) {
		Server s = server();
		synchronized (Middleware.LOCK) {
			s.port = port;
			s.flag = stream_flag;
			s.stop = new CountDownLatch(1);
		}
		return 0;
	}

	/** Blocks until stop; each time frontend 0 locks on another transponder, onNewStream(one buffer). */
	@Implementation
	protected void native_streamSrvRun() {
		Server s = server();
		CountDownLatch stop;
		synchronized (Middleware.LOCK) {
			stop = s.stop;
		}
		s.running = true;
		Air.Tp sent = null;
		try {
			while (!stop.await(20, TimeUnit.MILLISECONDS)) {
				Air.Tp tp = ShadowFrontEnd.locked(0);
				if (tp != null && tp != sent) {
					sent = tp;
					int len = s.bufferSize > 0 ? s.bufferSize
							: (Integer) ReflectionHelpers.getStaticField(Middleware.type(CLASS), "STREAM_BUFFER_SIZE");
					Middleware.call(realStream, "onNewStream", Middleware.i(len));
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			s.running = false;
		}
	}

	@Implementation
	protected void native_streamSrvStop() {
		server().stop.countDown();
	}

	@Implementation
	protected void nativeSetPids(int[] pids, int pidNum) {
		Server s = server();
		s.pids = pids == null ? new int[0] : Arrays.copyOf(pids, Math.max(0, Math.min(pidNum, pids.length)));
	}

	@Implementation
	protected void nativeSetDirectBuffer(Object bb, int size) {
		server().bufferSize = size;
	}
}
