/*
 * Checks parental blocking on the News service, found by chan_num 4 before each test. A play with
 * lockCheck true blocks either when the row's lock column is set or when the current event's
 * rating reaches the age set. At age 12 the rated event blocks, at 13 it plays, and 0 turns the
 * check off. A blocked play reports EVENT_BLOCKED, keeps News as the current service and leaves
 * the player stopped. A play with lockCheck false ignores both checks.
 */
package com.eltavan.dvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eltavan.host.DVBHost;
import org.eltavan.host.Middleware;
import org.eltavan.host.ShadowDVBPlayer;
import org.junit.Before;
import org.junit.Test;

/** Parental control: locked services, rated current events, the age, forced checks. */
public class ParentalTest extends ScannedTestBase {
	/* Eltavan News: the air's guide has a current event rated 9 (age 12) on it */
	private int news;

	@Before
	public void findTheNews() {
		// The cursor must have a row, or moveToFirst fails and getInt throws.
		try (Cursor c = app.getContentResolver().query(DVBClient.TABLE_SERVICE, new String[] { "db_id" }, "chan_num=4",
				null, null)) {
			c.moveToFirst();
			news = c.getInt(0);
		}
	}

	private void play(boolean lockCheck) throws InterruptedException {
		events.clear();
		// lockCheck true applies the lock and rating checks; false plays regardless, as
		// play(false) below shows.
		client.playByServiceID(news, lockCheck, "default");
		assertNotNull(awaitEvent(DVBEvent.EVENT_PLAY_FINSIH));
		Middleware.drain();
		idle();
	}

	@Test
	public void aLockedServiceIsBlocked() throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("lock", 1);
		app.getContentResolver().update(DVBClient.TABLE_SERVICE, cv, "db_id=" + news, null);
		play(true);
		assertNotNull(find(DVBEvent.EVENT_BLOCKED));
		assertNull(find(DVBEvent.EVENT_UNBLOCKED));
		assertTrue(client.isBlocked());
		assertFalse(ShadowDVBPlayer.isPlaying());
		assertEquals(news, client.getCurrentServiceID());

		// A client that connects while a block is in force receives EVENT_BLOCKED as its first
		// event, so it learns the current state without playing.
		final List<DVBEvent> second = new CopyOnWriteArrayList<DVBEvent>();
		DVBClient other = new DVBClient(app, DVBHost.ACTION);
		other.setEventListener(new DVBClient.OnEventListener() {
			public void onConnected(DVBClient c) {
			}

			public void onEvent(DVBClient c, DVBEvent evt) {
				second.add(evt);
			}
		});
		other.connect();
		assertTrue(DVBHost.loopUntil(() -> !second.isEmpty(), 5000));
		assertEquals(DVBEvent.EVENT_BLOCKED, second.get(0).type);
		other.disconnect();

		play(false);
		assertNull(find(DVBEvent.EVENT_BLOCKED));
		assertFalse(client.isBlocked());
		assertTrue(ShadowDVBPlayer.isPlaying());
	}

	@Test
	public void aCurrentEventRatedAtOrAboveTheAgeBlocks() throws Exception {
		client.setParentalRating(12);
		assertEquals(12, client.getParentalRating());
		play(true);
		assertNotNull(find(DVBEvent.EVENT_BLOCKED));
		assertTrue(client.isBlocked());
		assertFalse(ShadowDVBPlayer.isPlaying());

		client.setParentalRating(13);
		play(true);
		assertNull(find(DVBEvent.EVENT_BLOCKED));
		// At age 13 the play reports EVENT_UNBLOCKED instead and sends News's video PID 520 to the
		// player.
		assertNotNull(find(DVBEvent.EVENT_UNBLOCKED));
		assertFalse(client.isBlocked());
		assertTrue(ShadowDVBPlayer.isPlaying());
		assertEquals(520, ShadowDVBPlayer.videoPid());

		// Age 0 turns the rating check off.
		client.setParentalRating(0);
		play(true);
		assertNull(find(DVBEvent.EVENT_BLOCKED));
		assertTrue(ShadowDVBPlayer.isPlaying());
	}

	@Test
	public void forceParentalRatingCheckBlocksThePlayingService() throws Exception {
		client.setParentalRating(12);
		play(false);
		assertTrue(ShadowDVBPlayer.isPlaying());
		events.clear();
		// The service was played without checks, so this forced check is what applies age 12 and
		// stops the playing player.
		client.forceParentalRatingCheck();
		assertNotNull(awaitEvent(DVBEvent.EVENT_BLOCKED));
		assertFalse(ShadowDVBPlayer.isPlaying());
		assertTrue(client.isBlocked());
	}
}
