/*
 * Walks the settings list opened from the main menu and checks what each row does. It covers
 * refresh and F10 options saved to RMS through dialogs, the version check against the market
 * server's data, the server's risk notice, cloud sync that first asks for phone binding, and the
 * contact page shown in a web view. Widgets inside the option dialogs are looked up by the small
 * ids 1, 2 and 3. The second test writes a copy of the server data with a higher version and
 * starts a new market server on it before opening settings.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.f.MobileLogin;
import com.android.dazhihui.trade.f.TradeBrowser;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

import marketserver.MarketServer;

/** J4: the settings (system options kept in RMS, version check, risk notice, contact page). */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void systemOptionsAreKeptAndTheOtherRowsAnswer() throws Exception {
		openSettings();
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("系统设置", "自选股云同步", "版本更新", "风险提示", "联系我们")));
		// The first row opens the system settings list, in which row 0 is the refresh intervals.
		row(0);
		assertTrue(host.texts().contains("刷新频率设置"));
		row(0); // refresh intervals: 15 s, 60 s, 5 s
		// Spinner positions 1, 4 and 0 stand for 15 s, 60 s and 5 s, which the RMS checks below
		// expect.
		AlertDialog dialog = AppHost.dialog();
		((Spinner) dialog.findViewById(1)).setSelection(1);
		((Spinner) dialog.findViewById(2)).setSelection(4);
		((Spinner) dialog.findViewById(3)).setSelection(0);
		// Confirming the dialog writes the three intervals.
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		row(1); // the F10 page as text
		((RadioGroup) ((android.view.ViewGroup) AppHost.dialog().findViewById(1).getParent())).check(2);
		// Confirming stores the choice under TABLE_F10, read below as 1.
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		host.run(300);
		RmsAdapter rms = new RmsAdapter(host.top());
		assertEquals(15, rms.getInt("TIME_RANK"));
		assertEquals(60, rms.getInt("TIME_MINUTE"));
		assertEquals(5, rms.getInt("TIME_KLINE"));
		assertEquals(1, rms.getInt("TABLE_F10"));
		// After saving, AppState.idleSec is also 60.
		assertEquals(60, AppState.idleSec);

		host.top().onKeyDown(4, null); // back to the main rows
		// The version row passes through BulletScreen, whose dialog says the installed version is
		// current, then returns to settings.
		row(2);
		assertTrue(host.runUntil(BulletScreen.class, 3000));
		host.run(300);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("您当前版本为: 1.0 您已经是最新版本！"));
		assertTrue(host.runUntil(SettingScreen.class, 3000));

		row(3); // the risk notice the server sends
		// This row waits longer because the notice text comes from the server.
		assertTrue(host.runUntil(WarnActivity.class, 5000));
		host.run(300);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).startsWith("风险提示 / 证券市场有风险"));
		assertTrue(host.runUntil(SettingScreen.class, 3000));

		row(1); // cloud sync needs the trade account's phone binding first
		assertTrue(host.runUntil(MobileLogin.class, 3000));
		// Finishing the binding screen returns to settings without binding.
		host.top().finish();
		assertTrue(host.runUntil(SettingScreen.class, 3000));

		row(4);
		assertTrue(host.runUntil(TradeBrowser.class, 3000));
		// AlertsTest.web finds the WebView in the browser's view tree so its last loaded URL can
		// be checked.
		WebView page = AlertsTest.web(host.top().getWindow().getDecorView());
		assertEquals("http://mnews.example/wap/news/intro/qsxx/lxwm/8615.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void aNewerVersionOnTheServerIsOffered() throws Exception {
		// Copies the server's data file with the version raised from 1.0 to 1.10, so a string
		// comparison would call it older.
		Path data = Files.createTempFile("market", ".txt");
		Files.write(data, new String(Files.readAllBytes(MarketServer.DATA), StandardCharsets.UTF_8)
				.replace("version 1.0 ", "version 1.10 ").getBytes(StandardCharsets.UTF_8));
		// The new server on the copy replaces host.market before the app is opened.
		host.market = MarketServer.start(0, data);
		openSettings();
		SettingScreen settings = (SettingScreen) host.top();
		// These checks pin the comparison: 1.10 counts as newer than 1.9, so parts are compared as
		// numbers, and 2.0 does not count as newer than 2.
		assertTrue(settings.isVersionNewer("1.9", "1.10"));
		assertFalse(settings.isVersionNewer("1.10", "1.9"));
		assertFalse(settings.isVersionNewer("2.0", "2"));
		row(2);
		assertTrue(host.runUntil(BulletScreen.class, 3000));
		host.run(300);
		// The update text the server sends with the newer version ends up in AppState.serverHost.
		assertEquals("新版本提供更多行情功能。", AppState.serverHost);
	}

	private void openSettings() throws Exception {
		assertTrue(host.toHome());
		GridView grid = (GridView) host.top().findViewById(R.id.mainmenu_gridall);
		grid.performItemClick(null, 12, 12);
		assertTrue(host.runUntil(SettingScreen.class, 3000));
	}

	/**
	 * Clicks a row of the settings list with a null view and the position as id, then gives it 300
	 * ms.
	 */
	private void row(int position) throws Exception {
		ListView list = (ListView) host.top().findViewById(R.id.setting_list);
		list.performItemClick(null, position, position);
		host.run(300);
	}
}
