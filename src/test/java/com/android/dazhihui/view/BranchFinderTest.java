/*
 * Covers the branch finder: the nearby list with its radius spinner, dialling a branch, a branch's
 * map, the my-position screen, and the city list chosen from the spinner or by typing a name. open
 * walks from the home grid through the branch menu. row, tap and names read the list through its
 * adapter, and centre reads the map controller's centre by reflection. The static block sets the
 * spinner property before any test builds a spinner, so setSelection on the current item fires no
 * listener.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.android.dazhihui.AppState;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

@RunWith(RobolectricTestRunner.class)
public class BranchFinderTest {
	@Rule
	public AppHost host = new AppHost();

	static {
		// A spinner tells its listener only of a changed selection, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/** Home grid 13, then entry 0 (near) or 1 (by city) of the branch menu, with its list shown. */
	private void open(int entry, Class<?> screen) throws Exception {
		// Item 13 of the home grid opens the branch menu, whose two entries are checked before one
		// is chosen.
		assertTrue(host.toHome());
		((GridView) host.top().findViewById(R.id.mainmenu_gridall)).performItemClick(null, 13, 13);
		assertTrue(host.runUntil(SaleQueryMenu.class, 5000));
		host.run(1500);
		assertEquals(List.of("附近查询营业部", "城市查询营业部"), host.texts());
		((ListView) host.top().findViewById(R.id.menu)).performItemClick(null, entry, entry);
		assertTrue(host.runUntil(screen, 5000));
		host.run(1500);
	}

	private ListView list() {
		return host.top().findViewById(R.id.saleList);
	}

	private View row(int i) {
		ListView l = list();
		// Builds a fresh row view from the adapter rather than reading a child of the list, so
		// rows that are off screen or not yet laid out can still be read.
		return l.getAdapter().getView(i, null, l);
	}

	private void tap(int i) {
		// The built row view is passed to the item click, so the listener gets a real view as it
		// would on a device.
		list().performItemClick(row(i), i, i);
	}

	/** The names the list shows, in order. */
	private String names() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			s.append(((android.widget.TextView) row(i).findViewById(R.id.saleName)).getText()).append(' ');
		}
		// trim drops the trailing space, and an empty list gives an empty string.
		return s.toString().trim();
	}

	private GeoPoint centre() {
		MapView map = host.top().findViewById(R.id.bmapView);
		// The controller keeps its centre in a private field named center, read here by
		// reflection.
		return ReflectionHelpers.getField(map.getController(), "center");
	}

	@Test
	public void nearBranchIsCalledAndShownOnTheMap() throws Exception {
		open(0, SalesByNear.class);
		assertEquals("北京金融街营业部 北京复兴门营业部 北京西直门营业部", names());
		row(0).findViewById(R.id.dialMobile).performClick();
		host.run(300);
		// host.outside records the intents sent out of the app, and the last one is the dial.
		Intent call = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://010-00000001", call.getDataString());

		tap(0);
		assertTrue(host.runUntil(SaleLocation.class, 5000));
		host.run(500);
		// The coordinates are in millionths of a degree, so 39915000 means 39.915 degrees.
		assertEquals(39915000, centre().getLatitudeE6());
		assertEquals(116358000, centre().getLongitudeE6());
		assertEquals(1, ((MapView) host.top().findViewById(R.id.bmapView)).getOverlays().size());
	}

	@Test
	public void radiusKeepsTheNearerBranchesAndEachOpensItsMap() throws Exception {
		open(0, SalesByNear.class);
		Spinner radius = host.top().findViewById(R.id.nearBySpinner);
		// Smaller radius entries keep fewer branches: entry 0 keeps one and entry 1 keeps two,
		// while the default showed three.
		radius.setSelection(0);
		host.run(500);
		assertEquals("北京金融街营业部", names());
		radius.setSelection(1);
		host.run(500);
		assertEquals("北京金融街营业部 北京复兴门营业部", names());

		tap(1);
		assertTrue(host.runUntil(SaleLocation.class, 5000));
		host.run(500);
		// The second branch's map is centred on its own latitude, not on the first branch's.
		assertEquals(39907000, centre().getLatitudeE6());
		assertEquals(1, ((MapView) host.top().findViewById(R.id.bmapView)).getOverlays().size());
	}

	@Test
	public void myPositionFollowsThenCompassThenLocate() throws Exception {
		open(0, SalesByNear.class);
		host.top().findViewById(R.id.myPosition).performClick();
		assertTrue(host.runUntil(MyLocation.class, 5000));
		host.run(1500);
		Button mode = host.top().findViewById(R.id.button1);
		// Each click moves the button's text one step through 跟随, then 罗盘, then 定位.
		assertEquals("跟随", mode.getText().toString());
		assertEquals(39915000, centre().getLatitudeE6());
		mode.performClick();
		assertEquals("罗盘", mode.getText().toString());
		mode.performClick();
		assertEquals("定位", mode.getText().toString());
	}

	@Test
	public void fixBeforeTheCityNamesPicksTheCityOnceTheyCome() throws Exception {
		AppState.brokerInfo = null; // as on a fresh start
		AppState.userAccount = null;
		// With the location delay at zero, the location fix arrives before the city names. The
		// finally block clears the property so later tests get the default delay.
		System.setProperty("baidu.location.delay", "0");
		try {
			open(1, SalesByCity.class);
		} finally {
			System.clearProperty("baidu.location.delay");
		}
		// Once the names arrive, the city from the earlier fix is the one selected.
		assertEquals("北京", ((Spinner) host.top().findViewById(R.id.middle_title_name_txt)).getSelectedItem());
	}

	@Test
	public void cityBranchesByListAndByTypedName() throws Exception {
		open(1, SalesByCity.class);
		Spinner city = host.top().findViewById(R.id.middle_title_name_txt);
		assertEquals("北京", city.getSelectedItem());
		// Branches are listed in the order the server sends them, not sorted by name.
		assertEquals("北京中关村营业部 北京西直门营业部 北京金融街营业部 北京复兴门营业部", names());
		city.setSelection(1);
		host.run(1000);
		assertEquals("上海陆家嘴营业部", names());

		EditText typed = host.top().findViewById(R.id.nearByCity);
		typed.setText("广州");
		host.top().findViewById(R.id.queryBtn).performClick();
		// A city that is not in the spinner is rejected with a toast, and the list stays as it
		// was.
		assertEquals("输入的城市名称不规范!", ShadowToast.getTextOfLatestToast());
		typed.setText("上海市"); // the city the spinner shows already
		host.top().findViewById(R.id.queryBtn).performClick();
		host.run(1000);
		// The name with 市 still matches 上海, the list stays on its branch, and the input box is
		// cleared after the query.
		assertEquals("上海陆家嘴营业部", names());
		assertEquals("", typed.getText().toString());

		tap(0);
		assertTrue(host.runUntil(SaleLocation.class, 5000));
		host.run(500);
		// The Shanghai branch's map is centred at 31.236 degrees latitude.
		assertEquals(31236000, centre().getLatitudeE6());
	}
}
