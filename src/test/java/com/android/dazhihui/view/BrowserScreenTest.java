/*
 * Checks the URL built by each web entry of the home grid, the stock menu and the register screen.
 * Each URL either opens in the app's BrowserScreen, where it is read from the WebView shadow's
 * last load, or goes to the device as an ACTION_VIEW intent. page and outside each click one grid
 * position. page returns to the home screen before the next click, and outside checks that the
 * home screen never left.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J9: the web pages of the home grid and menu, in the app's browser or the device's. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void eachPageLoadsTheUrlTheAppBuilds() throws Exception {
		assertTrue(host.toHome());
		assertEquals("http://mnews.example/wap/news/news/gaoduan/index.html", page(7)); // 精品资讯
		// The keytime query is added after the resource URL, so only the prefix can be compared.
		assertTrue(page(10).startsWith(host.top().getString(R.string.url_web_tzxt) + "?keytime=")); // 投资学堂
		assertEquals("http://sq.example/market/index/t/1/qs/1", outside(9)); // 股友社区
		assertEquals("http://203.0.113.65:8080/broker/wml/index.html", outside(11)); // 券商服务

		OneStock.menu(host, 3); // 意见反馈
		assertTrue(host.runUntil(BrowserScreen.class, 3000));
		// The phonenumber parameter ends empty because no phone is registered.
		assertEquals("http://community.portal.example/feedback/mobile/index.php?r=yjfk.show&platform=Gphone&version=1.0"
				+ "&platname=1&phonenumber=", loaded()); // no phone registered
		back();

		host.top().findViewById(R.id.user_button).performClick(); // the login page's 注册
		assertTrue(host.runUntil(RegisterScreen.class, 3000));
		host.top().findViewById(R.id.regaccunt_btn2).performClick();
		assertTrue(host.runUntil(BrowserScreen.class, 3000));
		assertEquals("http://community.example/market/register/from/1/", loaded()); // the company id 1
		assertEquals(View.GONE, host.top().findViewById(R.id.browser_upbar).getVisibility()); // full screen
	}

	private String page(int position) throws Exception {
		grid().performItemClick(null, position, position);
		assertTrue(host.runUntil(BrowserScreen.class, 3000));
		String url = loaded();
		back();
		return url;
	}

	private String outside(int position) throws Exception {
		grid().performItemClick(null, position, position);
		// No screen change is expected, so the test waits a fixed time before reading the last
		// intent sent out.
		host.run(500);
		assertTrue(host.top() instanceof MainMenuScreen);
		Intent view = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	private GridView grid() {
		return (GridView) host.top().findViewById(R.id.mainmenu_gridall);
	}

	private String loaded() {
		return shadowOf((WebView) host.top().findViewById(R.id.browser_webview)).getLastLoadedUrl();
	}

	private void back() throws Exception {
		// Key code 4 is the Back key, and after it the home screen must come back on top.
		host.top().onKeyDown(4, null);
		assertTrue(host.runUntil(MainMenuScreen.class, 3000));
	}
}
