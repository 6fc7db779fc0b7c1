/*
 * Tests WarningService from two sides. The first test sets an alert through the screens and exits
 * the app. It then moves the clock by changing the time zone, to show that polling happens only
 * within the hours, and checks the notifications posted. It follows each notification's tap: the
 * public messages open PublicMessWarnActivity, the task opens BrowserScreen and the alert opens
 * the stock's MinuteScreen. The second test feeds handleWarnResponse a hand-built alert list and
 * checks the records and error code stored in AppState.
 */
package com.android.dazhihui.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import com.android.dazhihui.AppState;
import com.android.dazhihui.PublicMessWarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.model.QuoteData;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.view.AlertsTest;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.dongfangzq.dzh.AppHost;

import org.robolectric.Robolectric;

/** Alerts and public messages while the app is closed (J32): WarningService, notifications, taps. */
@RunWith(RobolectricTestRunner.class)
public class WarningServiceTest {
	@Rule
	public AppHost host = new AppHost();
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void stop() throws Exception {
		TimeZone.setDefault(zone);
	}

	/** Puts the app's clock at that hour of the day by moving its time zone. */
	private static void hour(int h) {
		// The current UTC hour: milliseconds since the epoch divided by one hour, modulo 24.
		long utc = System.currentTimeMillis() / 3600000 % 24;
		// An offset of h - utc hours makes local time read hour h, and the minutes stay as they
		// are. For example, at 03 UTC, hour(12) sets an offset of +9 h.
		TimeZone.setDefault(new SimpleTimeZone((int) ((h - utc) * 3600000), "test"));
	}

	private static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void alertsWhileClosed() throws Exception {
		assertTrue(host.toHome());
		AlertsTest.openNewAlert(host, "600000");
		AlertsTest.save(host, 0, "1");
		AlertsTest.back(host);
		assertTrue(host.runUntil(MainMenuScreen.class, 5000));
		AlertsTest.back(host);
		// Backing out of the main menu asks whether to exit. Answering yes closes the app, so
		// everything after this runs with the app closed.
		assertEquals("确定要退出吗？ /  -> 确定", AppHost.answer(DialogInterface.BUTTON_POSITIVE));
		ShadowNotificationManager notes = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));

		// it polls from 8:00 to 17:59 only: a poll falls due within 45 s
		hour(20);
		// 46 s is longer than the time in which a poll falls due. An empty tray while the service
		// is running shows that no notification was posted at 20:00.
		host.run(46000);
		assertTrue(host.services.stream().anyMatch(s -> s instanceof WarningService));
		assertEquals(0, notes.size());
		hour(12);
		// At noon, runs host time in slices of 200 ms for up to 10 s until notification 1 appears.
		for (long end = System.currentTimeMillis() + 10000; notes.getNotification(1) == null && System.currentTimeMillis() < end; ) {
			host.run(200);
		}
		// Notification 1 is the alert. Its text ends with the current price, so only its fixed
		// start is compared.
		assertTrue(text(notes.getNotification(1)), text(notes.getNotification(1)).startsWith("行情交易: 浦发银行（SH600000）\n股价上涨到1.00，现为"));
		// Notification 2 puts the count of new public messages in its title and the newest message
		// in its text; notification 4 is the task.
		assertEquals("行情交易（2条新公共信息）: 港股行情已开通，欢迎体验。", text(notes.getNotification(2)));
		assertEquals("行情交易: 收盘点评", text(notes.getNotification(4)));

		// the public messages, newest first; 首页 starts the app
		notes.getNotification(2).contentIntent.send();
		assertTrue(host.runUntil(PublicMessWarnActivity.class, 5000));
		AlertDialog d = AppHost.dialog();
		assertEquals("港股行情已开通，欢迎体验。 -> 下一条", shadowOf(d).getMessage() + " -> " + d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
		assertEquals("本周六凌晨系统维护，届时暂停行情服务。 -> 首页", shadowOf(d).getMessage() + " -> " + d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.reachHome());
		// Entering the app from the message dialog leaves AppState.recordList empty.
		assertTrue(AppState.recordList.isEmpty());

		// the task opens its page, the alert its stock's chart
		notes.getNotification(4).contentIntent.send();
		assertTrue(host.runUntil(BrowserScreen.class, 5000));
		host.run(500);
		// The page is checked through the last URL loaded into the screen's WebView.
		assertEquals("http://news.example/wap/news/2.html", shadowOf(AlertsTest.web(host.top().getWindow().getDecorView())).getLastLoadedUrl());
		// The browser is finished so that host.top() is the chart that the next tap opens.
		host.top().finish();
		notes.getNotification(1).contentIntent.send();
		assertTrue(host.runUntil(MinuteScreen.class, 5000));
		assertEquals("SH600000", ((WindowsManager) host.top()).getStockCode());
	}

	/** The alert list (307) as both its readers take it: two records, name before code, decimals last. */
	@Test
	public void alertListIsRead() {
		// Written in the order handleWarnResponse reads it: a count byte, the type 307, two
		// shorts, the int that ends up in AppState.errorCode, a byte and the record count 2. Each
		// record is the code's hash, the name, the code, the price 9.5, then -1 floats and zero
		// bytes, and last the flag 1 and the tag 3.
		PacketWriter w = new PacketWriter();
		w.writeByte(2);
		w.writeShort(307);
		w.writeShort(0);
		w.writeShort(0);
		w.writeInt(100001);
		w.writeByte(0);
		w.writeShort(2);
		for (String[] a : new String[][] { { "浦发银行", "SH600000" }, { "万科B", "SZ200002" } }) {
			w.writeInt(a[1].hashCode());
			w.writeString(a[0]);
			w.writeString(a[1]);
			w.writeFloat(9.5f);
			w.writeFloat(-1);
			w.writeFloat(-1);
			w.writeByte(0);
			w.writeFloat(-1);
			w.writeByte(0);
			w.writeFloat(-1);
			w.writeByte(0);
			w.writeByte(1);
			w.writeByte(3);
		}
		Response r = new Response();
		// The body goes under the key "3001", where handleWarnResponse takes it from.
		r.bodies.put("3001", w.toByteArray());
		// A fresh dataList, so the size of 2 counts only these two records.
		AppState.dataList = new java.util.ArrayList();
		// The service is built but not created, so handleWarnResponse runs on its own.
		Robolectric.buildService(WarningService.class).get().handleWarnResponse(r);
		assertEquals(2, AppState.dataList.size());
		QuoteData b = (QuoteData) AppState.dataList.get(1);
		assertEquals("SZ200002 万科B 9.5 1 3", b.getCode() + " " + b.getName() + " " + b.getPrice() + " " + b.getFlag() + " " + b.getTag());
		assertEquals(100001, AppState.errorCode);
	}
}
