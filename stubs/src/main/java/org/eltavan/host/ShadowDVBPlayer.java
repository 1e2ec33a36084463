package org.eltavan.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for the box's A/V decoder behind com.eltavan.dvb.DVBPlayer's natives: open, source,
 * play (pids and formats), stop, close, audio switch and the video settings are kept as state,
 * which tests read through the static getters. After play the middleware thread looks at what the
 * tuner receives: onAVNoData when no locked transponder carries the pids, onAVScambled when the
 * service is scrambled, onAVDataResume when data comes back after onAVNoData.
 */
@Implements(className = "com.eltavan.dvb.DVBPlayer", isInAndroidSdk = false)
public class ShadowDVBPlayer {
	private static boolean sOpen, sPlaying, sSync, sBlackout, sNoData;
	private static int sDev = -1, sOutputMode, sSource, sInputSource, sAudioOutputMode, sClears;
	private static int sVideoPid, sAudioPid, sPcrPid, sVideoFormat, sAudioFormat;
	private static int[] sVideoPath = new int[3], sPosition = new int[4];

	@RealObject
	private Object realPlayer;

	static void reset() {
		synchronized (Middleware.LOCK) {
			sOpen = sPlaying = sSync = sBlackout = sNoData = false;
			sDev = -1;
			sOutputMode = sSource = sInputSource = sAudioOutputMode = sClears = 0;
			sVideoPid = sAudioPid = sPcrPid = sVideoFormat = sAudioFormat = 0;
			sVideoPath = new int[3];
			sPosition = new int[4];
		}
	}

	public static boolean isOpen() { Middleware.session(); return sOpen; }
	public static boolean isPlaying() { Middleware.session(); return sPlaying; }
	public static int device() { Middleware.session(); return sDev; }
	public static int videoOutputMode() { Middleware.session(); return sOutputMode; }
	public static int source() { Middleware.session(); return sSource; }
	public static int inputSource() { Middleware.session(); return sInputSource; }
	public static int videoPid() { Middleware.session(); return sVideoPid; }
	public static int audioPid() { Middleware.session(); return sAudioPid; }
	public static int pcrPid() { Middleware.session(); return sPcrPid; }
	public static int videoFormat() { Middleware.session(); return sVideoFormat; }
	public static int audioFormat() { Middleware.session(); return sAudioFormat; }
	public static boolean avSync() { Middleware.session(); return sSync; }
	public static int audioOutputMode() { Middleware.session(); return sAudioOutputMode; }
	public static boolean blackout() { Middleware.session(); return sBlackout; }
	/** how often the video buffer was cleared */
	public static int videoBufferClears() { Middleware.session(); return sClears; }
	/** x, y, width, height of the last setVideoVirtualPosition */
	public static int[] videoPosition() { Middleware.session(); return sPosition.clone(); }
	/** fs, di, pp of the last setVideoPath */
	public static int[] videoPath() { Middleware.session(); return sVideoPath.clone(); }

	/** The service of a locked transponder that carries the playing pids, or null. */
	static Air.Srv playingService() {
		synchronized (Middleware.LOCK) {
			if (!sPlaying) {
				return null;
			}
		}
		for (Air.Tp tp : Air.transponders()) {
			if (!ShadowFrontEnd.isLocked(tp)) {
				continue;
			}
			for (Air.Srv s : tp.services) {
				boolean audio = false;
				for (int a : s.apids) {
					audio |= a == sAudioPid;
				}
				if ((s.vpid == sVideoPid && s.vpid != 8191) || audio) {
					return s;
				}
			}
		}
		return null;
	}

	@Implementation
	protected int native_open(int dev_id, int video_output_mode) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			sOpen = true;
			sDev = dev_id;
			sOutputMode = video_output_mode;
		}
		return 0;
	}

	@Implementation
	protected int native_setSource(int dev_id, int src) {
		Middleware.session();
		sSource = src;
		return 0;
	}

	@Implementation
	protected int native_play(int dev_id, int video_pid, int audio_pid, int pcr_pid, int videoFormat, int audioFormat) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			sPlaying = true;
			sVideoPid = video_pid;
			sAudioPid = audio_pid;
			sPcrPid = pcr_pid;
			sVideoFormat = videoFormat;
			sAudioFormat = audioFormat;
		}
		final Object player = realPlayer;
		Middleware.post(() -> {
			if (!isPlaying()) {
				return;
			}
			Air.Srv s = playingService();
			if (s == null) {
				sNoData = true;
				Middleware.call(player, "onAVNoData");
				return;
			}
			if (sNoData) {
				sNoData = false;
				Middleware.call(player, "onAVDataResume");
			}
			if (s.scrambled) {
				Middleware.call(player, "onAVScambled");
			}
		});
		return 0;
	}

	@Implementation
	protected int native_stop(int dev_id) {
		Middleware.session();
		sPlaying = false;
		return 0;
	}

	@Implementation
	protected int native_setSync(int dev_id, boolean sync) {
		Middleware.session();
		sSync = sync;
		return 0;
	}

	@Implementation
	protected int native_setAudioOutputMode(int dev_id, int mode) {
		Middleware.session();
		sAudioOutputMode = mode;
		return 0;
	}

	@Implementation
	protected int native_getAudioOutputMode(int dev_id) {
		Middleware.session();
		return sAudioOutputMode;
	}

	@Implementation
	protected int native_setVideoPath(int dev_id, int fs, int di, int pp) {
		Middleware.session();
		sVideoPath = new int[] { fs, di, pp };
		return 0;
	}

	@Implementation
	protected int native_setInputSource(int src) {
		Middleware.session();
		sInputSource = src;
		return 0;
	}

	@Implementation
	protected int native_switchAudio(int dev_id, int apid, int afmt) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			sAudioPid = apid;
			sAudioFormat = afmt;
		}
		return 0;
	}

	@Implementation
	protected int native_clearVideoBuffer(int dev_id) {
		Middleware.session();
		sClears++;
		return 0;
	}

	@Implementation
	protected int native_enableVideoBlackout(int dev_id) {
		Middleware.session();
		sBlackout = true;
		return 0;
	}

	@Implementation
	protected int native_disableVideoBlackout(int dev_id) {
		Middleware.session();
		sBlackout = false;
		return 0;
	}

	@Implementation
	protected int native_close(int dev_id) {
		Middleware.session();
		synchronized (Middleware.LOCK) {
			sOpen = false;
			sPlaying = false;
		}
		return 0;
	}

	@Implementation
	protected int native_SetVideoVirtualPosition(int x, int y, int width, int height) {
		Middleware.session();
		sPosition = new int[] { x, y, width, height };
		return 0;
	}
}
