/*
 * Points the service's static device-path fields at files in a temporary folder, calls the
 * client's video and display setters, and reads those files back. The color key and buffer clears
 * are checked through ShadowOsd and ShadowDVBPlayer instead. redirect saves each field's value in
 * mPaths, and restoreDevicePaths puts it back after every test, since static fields outlive a
 * test.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eltavan.host.Middleware;
import org.eltavan.host.ShadowDVBPlayer;
import org.eltavan.host.ShadowOsd;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.util.ReflectionHelpers;

/** The video and display settings reach their device files, the OSD and the decoder. */
public class VideoTest extends DVBTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Maps each redirected field name to its value before redirect, for restoring after the test.
	 */
	private final Map<String, String> mPaths = new HashMap<String, String>();

	@Test
	public void displaySettingsReachTheirDevices() throws Exception {
		redirect("video_axis_path", "video_brightness_path", "video_contrast_path", "video_saturation_path",
				"video_layout_disable", "video_blackout_policy", "tsync_path", "video_screen_mode_path", "osd_path");
		client.setVideoWindow(10, 20, 640, 360);
		// The axis file holds x, y, x+width, y+height (10+640=650, 20+360=380), while the getters
		// return width and height as given.
		assertEquals("10 20 650 380", read("video_axis_path"));
		assertEquals(10, client.getVideo_x());
		assertEquals(20, client.getVideo_y());
		assertEquals(640, client.getVideo_width());
		assertEquals(360, client.getVideo_height());
		client.setVideoBrightness(40);
		assertEquals("40", read("video_brightness_path"));
		client.setVideoContrast(55);
		assertEquals("55", read("video_contrast_path"));
		client.setVideoSaturation(70);
		assertEquals("70", read("video_saturation_path"));
		client.setVideoDisable(true);
		assertEquals("1", read("video_layout_disable"));
		client.enableVideoBlackout(false);
		assertEquals("0", read("video_blackout_policy"));
		client.setAVSync(true);
		assertEquals("1", read("tsync_path"));
		assertEquals(1, client.getScreenmode());
		client.setScreenmode(3);
		assertEquals("3", read("video_screen_mode_path"));
		assertEquals(3, client.getScreenmode());
		client.showOSD();
		assertEquals("0", read("osd_path"));

		client.enable_color_key(0xf81f);
		assertTrue(ShadowOsd.colorKeyEnabled());
		// colorKey() returns a short, so the expected value goes through the same cast to 16 bits.
		assertEquals((short) 0xf81f, ShadowOsd.colorKey());
		client.disable_color_key();
		assertFalse(ShadowOsd.colorKeyEnabled());

		int clears = ShadowDVBPlayer.videoBufferClears();
		client.clearVideoBuffer();
		idle();
		assertEquals(clears + 1, ShadowDVBPlayer.videoBufferClears());
	}

	@Test
	public void switchChannelAndStopModesDecideTheBufferClears() throws Exception {
		int ts = insert(DVBClient.TABLE_TS, "src", 1, "freq", 474000, "symb", 6875, "mod", 3);
		int id = insert(DVBClient.TABLE_SERVICE, "db_ts_id", ts, "src", 1, "name", "One", "service_type", 1,
				"vid_pid", 512, "vid_fmt", 2, "pcr_pid", 512, "aud_pids", "650", "aud_fmts", "0",
				"aud_langs", "eng", "current_aud", -1, "lock", 0);
		// Only the blackout file is redirected here; it is read after the final full stop.
		redirect("video_blackout_policy");
		play(id);
		int clears = ShadowDVBPlayer.videoBufferClears();
		// The counts trace the rules. With switch-channel mode off, a stop-and-play clears once
		// (+1), and with it on, none (still +1). A plain stopPlaying clears again (+2) and writes
		// blackout 1, after which a stop-and-play still clears nothing.
		assertFalse(client.getSwitchChannelMode());
		stopAndPlay(id);
		assertEquals(clears + 1, ShadowDVBPlayer.videoBufferClears());

		client.setSwitchChannelMode(true);
		assertTrue(client.getSwitchChannelMode());
		stopAndPlay(id);
		assertEquals(clears + 1, ShadowDVBPlayer.videoBufferClears());

		client.stopPlaying();
		awaitEvent(DVBEvent.EVENT_STOP_PLAY_FINSIH);
		assertFalse(ShadowDVBPlayer.isPlaying());
		assertEquals(clears + 2, ShadowDVBPlayer.videoBufferClears());
		assertEquals("1", read("video_blackout_policy"));
		play(id);
		stopAndPlay(id);
		assertEquals(clears + 2, ShadowDVBPlayer.videoBufferClears());
	}

	@After
	public void restoreDevicePaths() {
		for (Map.Entry<String, String> e : mPaths.entrySet())
			ReflectionHelpers.setStaticField(DVBService.class, e.getKey(), e.getValue());
	}

	/** Points the device files the service's static path fields name at files under tmp. */
	private void redirect(String... fields) {
		for (String field : fields) {
			// Saved before it is overwritten, so that restoreDevicePaths can put it back.
			mPaths.put(field, ReflectionHelpers.<String>getStaticField(DVBService.class, field));
			ReflectionHelpers.setStaticField(DVBService.class, field, new File(tmp.getRoot(), field).getPath());
		}
	}

	private String read(String field) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), field).toPath()));
	}

	private void stopAndPlay(int id) throws Exception {
		events.clear();
		client.stopPlaying(false);
		awaitEvent(DVBEvent.EVENT_STOP_PLAY_FINSIH);
		play(id);
	}

	private void play(int id) throws Exception {
		events.clear();
		client.playByServiceID(id, false, "default");
		awaitEvent(DVBEvent.EVENT_PLAY_FINSIH);
		Middleware.drain();
		idle();
		assertTrue(ShadowDVBPlayer.isPlaying());
	}
}
