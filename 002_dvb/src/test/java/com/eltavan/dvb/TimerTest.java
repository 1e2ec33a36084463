/*
 * Adds play timers through the client and checks the events, TABLE_TIMER rows and broadcasts that
 * follow. A timer due now starts and ends. Timers are added, changed, deleted and tested for
 * overlap, and the running timer's duration can change until cancel ends it. A past timer, or one
 * for a missing service, ends without a new play.
 */
package com.eltavan.dvb;

import static com.eltavan.dvb.DVBClient.TABLE_TIMER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.eltavan.host.Middleware;
import org.eltavan.host.ShadowDVBTimer;
import org.junit.Test;

/** Play timers. */
public class TimerTest extends ScannedTestBase {
	/** Adds a service timer due now and returns its id once it has started. */
	private int startTimer(int serviceId) throws InterruptedException {
		client.addServiceTimer(Middleware.now(), 60, 0, 0, serviceId);
		return awaitEvent(DVBEvent.EVENT_TIMER_PLAY_START).value;
	}

	/**
	 * Counts the events of one type in types(); both callers use it to prove that no new-play
	 * event ever came.
	 */
	private int timerEvents(int type) {
		int n = 0;
		for (int t : types())
			n += t == type ? 1 : 0;
		return n;
	}

	@Test
	public void aDueTimerStartsAndEnds() throws Exception {
		int id = startTimer(1);
		// Event 90 must arrive, and must come before event 91.
		assertTrue(types().indexOf(90) >= 0 && types().indexOf(90) < types().indexOf(91));
		assertEquals(id, find(DVBEvent.EVENT_TIMER_NEW_PLAY).value);
		// A service timer has timer_type 0; its status reads 2 while it runs and 3 after
		// timerStopPlay.
		assertArrayEquals(new String[] { "0", "1", "60", "2" }, row(TABLE_TIMER, id, "timer_type", "db_srv_id", "duration", "status"));
		Intent notify = broadcasts("android.intent.action.timer.notify").get(0);
		Intent start = broadcasts("android.intent.action.timer.start").get(0);
		assertEquals(id, notify.getIntExtra("timer_id", -1));
		assertEquals(id, start.getIntExtra("timer_id", -1));

		client.timerStopPlay();
		assertEquals(id, awaitEvent(DVBEvent.EVENT_TIMER_PLAY_END).value);
		assertEquals("3", row(TABLE_TIMER, id, "status")[0]);
	}

	@Test
	public void timersAreAddedModifiedDeletedAndCollide() throws Exception {
		int now = Middleware.now();
		int[] evt = event("Match");
		// evt[0] is the event's id and evt[1], evt[2] are its start and end, so the timer spans
		// the Match event; its row shows service 5.
		client.addEventTimer(evt[1], evt[2] - evt[1], 0, 0, evt[0]);
		client.addServiceTimer(now + 7200, 600, 1, 0x7f, 2);
		// Ids are expected to run from 1 in the order the timers were added.
		int eventTimer = 1, serviceTimer = 2;
		assertArrayEquals(new String[] { "1", "5", "" + evt[0], "1" }, row(TABLE_TIMER, eventTimer, "timer_type", "db_srv_id", "db_evt_id", "status"));
		assertArrayEquals(new String[] { "0", "2", "1", "127" }, row(TABLE_TIMER, serviceTimer, "timer_type", "db_srv_id", "repeat", "week_days"));
		// A 60 s slot 300 s into the event collides with timer 1. It does not collide when timer 1
		// is passed as the one to ignore, nor when the slot starts at the event's end.
		assertEquals(eventTimer, client.timerGetCollision(-1, evt[1] + 300, 60, 0, 0));
		assertEquals(-1, client.timerGetCollision(eventTimer, evt[1] + 300, 60, 0, 0));
		assertEquals(-1, client.timerGetCollision(-1, evt[2], 60, 0, 0));

		// Once modified into a service timer, its db_evt_id becomes -1.
		client.modifyTimer(eventTimer, 0, now + 10000, 300, 0, 0, 5);
		assertArrayEquals(new String[] { "0", "5", "-1", "" + (now + 10000), "300" },
				row(TABLE_TIMER, eventTimer, "timer_type", "db_srv_id", "db_evt_id", "start", "duration"));
		client.deleteTimer(serviceTimer);
		assertNull(row(TABLE_TIMER, serviceTimer, "db_id"));
		client.timerCancelRecord(eventTimer);
		assertNull(row(TABLE_TIMER, eventTimer, "db_id"));
		idle();
		assertEquals(0, timerEvents(DVBEvent.EVENT_TIMER_NEW_PLAY));
	}

	@Test
	public void theRunningTimersDurationChangesAndCancelEndsIt() throws Exception {
		int id = startTimer(1);
		// The total starts at the timer's 60 s. After the change both the total and the row hold
		// 120, and after cancel the total is -1.
		assertEquals(60, client.timerGetCurrentTotalDuration());
		client.timerModifyCurrentDuration(120);
		assertEquals(120, client.timerGetCurrentTotalDuration());
		assertEquals("120", row(TABLE_TIMER, id, "duration")[0]);
		client.timerCancelRecord(id);
		assertNotNull(awaitEvent(DVBEvent.EVENT_TIMER_PLAY_END));
		assertEquals("3", row(TABLE_TIMER, id, "status")[0]);
		assertEquals(-1, client.timerGetCurrentTotalDuration());
	}

	@Test
	public void anExpiredTimerUpdatesTheDatabaseAndOneWithoutServiceIsAnError() throws Exception {
		// Begun 120 s ago for 60 s, the timer is over when it is added, so it only updates the
		// database and is marked 3.
		client.addServiceTimer(Middleware.now() - 120, 60, 0, 0, 1);
		assertEquals(1, awaitEvent(DVBEvent.EVENT_TIMER_PLAY_DATABASE).value);
		assertEquals("3", row(TABLE_TIMER, 1, "status")[0]);

		// Service 99 is absent, so the timer fails with NO_SERVICE and is marked 3 too, and no new
		// play starts.
		client.addServiceTimer(Middleware.now(), 60, 0, 0, 99);
		assertEquals(ShadowDVBTimer.NO_SERVICE, awaitEvent(DVBEvent.EVENT_TIMER_PLAY_ERROR).value);
		assertEquals("3", row(TABLE_TIMER, 2, "status")[0]);
		assertEquals(0, timerEvents(DVBEvent.EVENT_TIMER_NEW_PLAY));
	}
}
