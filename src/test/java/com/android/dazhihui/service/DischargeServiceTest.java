/*
 * Tests the byte counts that DischargeService keeps in the TrafficStats shared preferences. A
 * Robolectric shadow replaces TrafficStats.getUidRxBytes, so the test decides how many bytes the
 * app's uid has received. The first test starts the app and waits for the service to store a rise.
 * The second seeds counts with a given last_date, then starts the service directly to see which
 * counts it resets. The @After destroys every service in host.services so none keeps counting into
 * the next test.
 */
package com.android.dazhihui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.dongfangzq.dzh.AppHost;

/** J11: the traffic statistics the app keeps per day and month while it runs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DischargeServiceTest.UidTraffic.class)
public class DischargeServiceTest {
	/** The kernel's count of the bytes each uid received: here only the app's, as the test sets it. */
	@Implements(TrafficStats.class)
	public static class UidTraffic {
		/**
		 * volatile, so a write from the test thread is seen by whichever thread the service reads
		 * it on.
		 */
		static volatile long received;

		@Implementation
		protected static long getUidRxBytes(int uid) {
			// Any other uid reports UNSUPPORTED, so only the app's own count can be picked up.
			return uid == RuntimeEnvironment.getApplication().getApplicationInfo().uid ? received : TrafficStats.UNSUPPORTED;
		}
	}

	@Rule
	public AppHost host = new AppHost();

	@After
	public void stop() throws Exception {
		host.services.forEach(s -> s.onDestroy());
	}

	@Test
	public void theAppCountsTheBytesItReceivesOnceStarted() throws Exception {
		assertTrue(host.toHome());
		assertTrue(host.services.stream().anyMatch(s -> s instanceof DischargeService));
		// A rise of 4096 after the service started is what each counter below must show.
		UidTraffic.received += 4096;
		SharedPreferences stats = prefs();
		// Runs host time in slices of 200 ms, up to 60 times, until day_bytes is no longer 0.
		for (int i = 0; i < 60 && stats.getLong("day_bytes", 0) == 0; i++) {
			host.run(200);
		}
		assertEquals(4096, stats.getLong("day_bytes", 0)); // on Wi-Fi
		assertEquals(4096, stats.getLong("month_bytes", 0));
		assertEquals(4096, stats.getLong("all_bytes", 0));
		// The SIM day counter gets none of the 4096.
		assertEquals(0, stats.getLong("sim_day_bytes", 0));
		assertEquals(today(), stats.getString("last_date", ""));
	}

	@Test
	public void aNewDayClearsTheDayCountsAndANewMonthTheMonthCounts() throws Exception {
		Calendar other = Calendar.getInstance();
		// Picks another day in the same month: the 1st, or the 2nd when today is the 1st.
		other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		// Same month, other day: month_bytes keeps its seeded 5, while the day counts drop to 0
		// and last_date moves to today.
		assertEquals(5, start(new SimpleDateFormat("yyyy-MM-dd").format(other.getTime())).getLong("month_bytes", -1));
		assertEquals(0, prefs().getLong("day_bytes", -1));
		assertEquals(0, prefs().getLong("sim_day_bytes", -1));
		assertEquals(today(), prefs().getString("last_date", ""));
		// A last date in another year and month clears the month counts as well.
		assertEquals(0, start("2000-01-15").getLong("month_bytes", -1));
		assertEquals(0, prefs().getLong("sim_month_bytes", -1));
		assertEquals(3, start(today()).getLong("day_bytes", -1)); // the same day: kept
	}

	/** Starts the service after a run that ended on lastDate with some counts. */
	private SharedPreferences start(String lastDate) {
		// commit writes synchronously, so the service sees the seeded values when it starts.
		prefs().edit().putString("last_date", lastDate).putLong("day_bytes", 3).putLong("month_bytes", 5)
				.putLong("sim_day_bytes", 3).putLong("sim_month_bytes", 5).commit();
		// Added to host.services so that the @After destroys it.
		host.services.add(Robolectric.buildService(DischargeService.class).create().startCommand(0, 0).get());
		return prefs();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("TrafficStats", Context.MODE_PRIVATE);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
