package com.android.dazhihui.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.nio.file.Files;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.widget.TableLayout;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

import marketserver.MarketServer;

/** The quote lists, rankings and market menus (J17-J20, J22, J24-J29), driven from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class QuoteListsTest {
	@Rule
	public AppHost host = new AppHost();

	@Before
	public void afterTheClose() {
		// a Friday after the close: the rows stay as they are while a test compares them
		MarketServer.setClock(Clock.fixed(Instant.parse("2024-06-14T08:30:00Z"), ZoneOffset.ofHours(8)));
	}

	@After
	public void stop() throws Exception {
		MarketServer.setClock(Clock.systemDefaultZone());
	}

	/** The codes of the stand-in's data file in list id, in file order. */
	static List<String> members(int id) throws Exception {
		return codes(f -> Arrays.asList(f[9].split(",")).contains("" + id));
	}

	/** The codes of the data file's instruments (fields "s code type ...") that match. */
	static List<String> codes(java.util.function.Predicate<String[]> which) throws Exception {
		List<String> codes = new ArrayList<>();
		for (String line : Files.readAllLines(MarketServer.DATA)) {
			String[] f = line.split("\\s+");
			if (f[0].equals("s") && which.test(f)) {
				codes.add(f[1]);
			}
		}
		return codes;
	}

	private void home() throws Exception {
		assertTrue(host.toHome());
		host.run(1500);
	}

	private void open(int gridPos) throws Exception {
		((WindowsManager) host.top()).closeOtherScreens(1000);
		assertTrue(host.runUntil(MainMenuScreen.class, 5000));
		((GridView) host.top().findViewById(R.id.mainmenu_gridall)).performItemClick(null, gridPos, gridPos);
		host.run(2500);
	}

	/** Taps the sub-menu row named so. */
	private void menu(String name) throws Exception {
		item(R.id.submenu_list, Arrays.asList(((SubMenuScreen) host.top()).menuNames).indexOf(name));
	}

	private void item(int id, int pos) throws Exception {
		((ListView) host.top().findViewById(id)).performItemClick(null, pos, pos);
		host.run(2500);
	}

	private static TableLayout table(View v) {
		if (v instanceof TableLayout) {
			return (TableLayout) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TableLayout t = table(((ViewGroup) v).getChildAt(i));
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	private TableLayout table() {
		return table(host.top().getWindow().getDecorView());
	}

	private List<String> keys() {
		return new ArrayList<>(table().getKeys());
	}

	private List<Double> column(int col) {
		List<Double> out = new ArrayList<>();
		for (Object row : table().getRows()) {
			out.add(Double.parseDouble(((String[]) row)[col].replace("%", "")));
		}
		return out;
	}

	private static void assertSorted(List<Double> values, boolean descending) {
		List<Double> sorted = new ArrayList<>(values);
		sorted.sort(descending ? java.util.Collections.reverseOrder() : null);
		assertEquals(sorted, values);
	}

	/** A finger on the table: down, an optional move by dy, up; the view is drawn first, as on a device. */
	private void touch(float x, float y, float dy) throws Exception {
		TableLayout t = table();
		t.draw(new Canvas(Bitmap.createBitmap(t.getWidth(), t.getHeight(), Bitmap.Config.ARGB_8888)));
		long now = SystemClock.uptimeMillis();
		t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		if (dy != 0) {
			t.dispatchTouchEvent(MotionEvent.obtain(now, now + 10000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		}
		t.dispatchTouchEvent(MotionEvent.obtain(now, now + 20000, MotionEvent.ACTION_UP, x, y + dy, 0));
		host.run(2500);
	}

	/** Taps column col (0 = names) of row (-1 = the header), which must be in view. */
	private void tap(int col, int row) throws Exception {
		TableLayout t = table();
		int first = ReflectionHelpers.getField(t, "firstColWidth"), width = ReflectionHelpers.getField(t, "colWidth");
		int header = ReflectionHelpers.getField(t, "titleHeight"), height = ReflectionHelpers.getField(t, "rowHeight");
		int y = row < 0 ? header / 2 : header + height * row + height / 2 + ReflectionHelpers.<Integer>getField(t, "scrollY");
		touch(col == 0 ? first / 2 : first + width * col - width / 2, y, 0);
	}

	/** Drags the rows up, a third of the table at a time, until the table asks for more or ends. */
	private void pullUp() throws Exception {
		for (int i = 0; i < 20 && !ReflectionHelpers.<Boolean>getField(table(), "loadingMore"); i++) {
			int room = ReflectionHelpers.<Integer>getField(table(), "scrollY") - ReflectionHelpers.<Integer>getField(table(), "minScrollY") - 1;
			if (room <= 0) {
				break;
			}
			touch(10, table().getHeight() - 5, -Math.min(table().getHeight() / 3, room));
		}
	}

	/** The code the minute chart was opened with, or null. */
	private String minuteCode() {
		for (ActivityController<? extends Activity> c : host.screens) {
			if (c.get() instanceof MinuteScreen) {
				return c.get().getIntent().getStringExtra("code");
			}
		}
		return null;
	}

	/** Logs in at the user centre as the user named, who is told he succeeded. */
	private void login(String name) throws Exception {
		((WindowsManager) host.top()).closeOtherScreens(1000);
		assertTrue(host.runUntil(MainMenuScreen.class, 5000));
		host.top().findViewById(R.id.denglu_button).performClick();
		assertTrue(host.runUntil(RegisterScreen.class, 5000));
		((EditText) host.top().findViewById(R.id.regaccunt_et1)).setText(name);
		((EditText) host.top().findViewById(R.id.regaccunt_et2)).setText("secret1");
		host.top().findViewById(R.id.regaccunt_btn1).performClick();
		assertTrue(host.runUntil(WarnActivity.class, 5000));
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(MainMenuScreen.class, 5000));
	}

	private void assertRefused(Class<?> stays) {
		assertEquals(host.top().getString(R.string.util_right_missing), ShadowToast.getTextOfLatestToast());
		assertTrue(stays.isInstance(host.top()));
	}

	@Test
	public void rankingShowsTheServerListSortedByChange() throws Exception {
		home();
		open(2);
		assertTrue(host.top() instanceof CashRankingScreen);
		// the gallery is the stand-in's ranking screen list (with its 沪深A股 entry, not a default)
		assertTrue(host.texts().containsAll(Arrays.asList("沪A排行", "深A排行", "沪深A股", "板块排行")));
		List<String> shA = members(28);
		assertEquals(20, table().getRowCount());
		assertTrue(shA.containsAll(keys()));
		assertEquals(shA.size(), (int) ReflectionHelpers.<Integer>getField(table(), "totalRows"));
		assertSorted(column(2), true);
		for (int row = 0; row < 20; row++) { // 流入占比 and 流出占比 are shares of the row's amount
			assertTrue(column(14).get(row) + column(15).get(row) <= 100);
		}
		// the bottom bar's 排行 opens it too
		open(0);
		host.top().findViewById(R.id.btnele_btn2).performClick();
		assertTrue(host.runUntil(CashRankingScreen.class, 5000));
	}

	@Test
	public void rankingSortsPagesAndOpensTheMinuteChart() throws Exception {
		home();
		open(2);
		tap(1, -1); // 最新: the server sorts by price, largest first, then the other way
		assertSorted(column(1), true);
		tap(1, -1);
		assertSorted(column(1), false);
		pullUp(); // the 21st row is the next page's
		int last = members(28).size() - 1;
		assertEquals(last + 1, table().getRowCount());
		assertSorted(column(1), false);
		String icbc = ((String[]) table().getRows().get(keys().indexOf("SH601398")))[5]; // 成交量, past 3 bytes' 838.86万
		assertTrue(icbc, icbc.endsWith("万") && Double.parseDouble(icbc.replace("万", "")) > 838.86);
		String code = keys().get(last);
		tap(0, last);
		assertEquals(code, minuteCode());
	}

	@Test
	public void fiveMinuteRankingFromTheMarketMenu() throws Exception {
		home();
		open(2);
		((WindowsManager) host.top()).onMenuItem(2);
		assertTrue(host.runUntil(FiveMinuteListScreen.class, 5000));
		host.run(2500);
		assertSorted(column(3), true);
		String code = keys().get(0);
		tap(0, 0);
		assertEquals(code, minuteCode());
	}

	@Test
	public void indexListsAndRecentlyViewed() throws Exception {
		home();
		open(3);
		assertEquals(members(101), keys());
		((WindowsManager) host.top()).selectGalleryItem(2); // 重要指数: 2955 list 17 with the 2964 columns
		host.run(2500);
		assertEquals(members(17), keys());
		assertTrue(((String[]) table().getRows().get(0))[15].matches("\\d+\\.\\d\\d"));
		tap(0, 1);
		String viewed = members(17).get(1);
		assertEquals(viewed, minuteCode());
		open(1); // recently viewed: the stock just opened comes first
		assertEquals(viewed, keys().get(0));
		RmsAdapter rms = new RmsAdapter(host.top());
		assertTrue(new com.android.dazhihui.protocol.DataReader(rms.getBytes("STOCK_LATER")).readStringVector().contains(viewed));
		rms.close();
	}

	@Test
	public void decisionMenuToolsAndTheirRights() throws Exception {
		home();
		open(4);
		menu("资金进出"); // needs right 12
		assertRefused(SubMenuScreen.class);
		menu("板块监测");
		assertEquals(members(105).size(), table().getRowCount());
		open(4);
		menu("盈利预期"); // the forecast list, a row opens the minute chart
		ListView list = host.top().findViewById(R.id.csyexpected_list);
		List<String> stocks = codes(f -> f[2].equals("1"));
		assertEquals(stocks.size(), list.getAdapter().getCount());
		list.performItemClick(null, 2, 2);
		host.run(1000);
		assertEquals(stocks.get(2), minuteCode());

		login("quant");
		host.market.grantRights(host.market.userId("quant"), 1 << 4 | 1 << 12 | 1 << 13);
		login("quant");
		open(4);
		menu("股票池"); // no right 11
		assertRefused(SubMenuScreen.class);
		menu("资金进出");
		assertTrue(host.top() instanceof Level2RankingScreen);
		assertTrue(members(111).containsAll(keys()));
		open(4);
		menu("阶段统计");
		assertTrue(host.top() instanceof PartstaticScreen);
		assertSorted(column(1), true); // 5日涨幅, the server's sort
		tap(1, -1);
		assertSorted(column(1), false);
		open(4);
		menu("板块资金流");
		assertTrue(host.top() instanceof SVListScreen);
		assertEquals(members(105).size(), table().getRowCount());
		open(4);
		menu("专题监控");
		assertEquals("http://news.example/wap/news/ztjk/index.html", host.top().getIntent().getStringExtra("nexturl"));
	}

	@Test
	public void globalMarketsWithTheirRights() throws Exception {
		home();
		open(5);
		for (String paid : new String[] { "全球指数", "港股行情", "外汇市场" }) {
			menu(paid);
			assertRefused(SubMenuScreen.class);
		}
		menu("股指期货"); // the tree, then a table
		assertEquals(3, ((ListView) host.top().findViewById(R.id.fundlist)).getAdapter().getCount());
		item(R.id.fundlist, 0);
		assertEquals(new java.util.HashSet<>(members(65533)), new java.util.HashSet<>(keys()));
		String first = keys().get(0);
		tap(0, 0);
		assertEquals(first, minuteCode());

		login("globe");
		host.market.grantRights(host.market.userId("globe"), 1 | 1 << 1 | 1 << 2);
		login("globe");
		open(5);
		menu("全球指数");
		assertTrue(members(102).containsAll(keys()));
		open(5);
		menu("外汇市场");
		assertTrue(host.top() instanceof WorldMarketScreen);
		assertTrue(members(109).containsAll(keys()));
		open(5);
		menu("港股行情"); // the risk notice once, then the list
		assertTrue(host.top() instanceof HKMarketScreen);
		assertEquals("港股行情有延时，投资需谨慎。", shadowOf(AppHost.dialog()).getMessage().toString());
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(members(103).containsAll(keys()));
		assertEquals(members(103).size(), keys().size());
		open(5);
		menu("港股行情");
		assertTrue(host.top() instanceof HKMarketScreen);
		assertEquals(null, AppHost.dialog());
	}

	@Test
	public void paidListsFollowTheServersRightsFromTheStart() throws Exception {
		host.startServers();
		RmsAdapter rms = new RmsAdapter(org.robolectric.RuntimeEnvironment.getApplication());
		rms.putLong("LIMITS", 0x3FFF); // a store that says every right, with no account
		rms.close();
		host.launch();
		assertTrue(host.reachHome());
		open(5);
		for (String paid : new String[] { "全球指数", "港股行情" }) {
			menu(paid);
			assertRefused(SubMenuScreen.class);
		}
		open(4);
		menu("阶段统计");
		assertRefused(SubMenuScreen.class);
		open(3);
		((WindowsManager) host.top()).selectGalleryItem(1); // 全球指数 in the index list's gallery
		host.run(2500);
		assertEquals(0, table().getRowCount());
		((WindowsManager) host.top()).onMenuItem(6); // the market popup's 港股
		assertTrue(host.runUntil(HKMarketScreen.class, 5000));
		host.run(2500);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE); // the risk notice
		assertEquals(0, table().getRowCount());

		host.market.grantRights(host.market.userId(com.android.dazhihui.AppState.tabTitle), 1 | 1 << 2 | 1 << 4);
		host.launch();
		assertTrue(host.reachHome());
		open(5);
		menu("全球指数");
		assertEquals(new java.util.HashSet<>(members(102)), new java.util.HashSet<>(keys()));
		((WindowsManager) host.top()).onMenuItem(6);
		assertTrue(host.runUntil(HKMarketScreen.class, 5000));
		host.run(2500);
		assertEquals(members(103).size(), keys().size());
		open(4);
		menu("阶段统计");
		assertTrue(host.top() instanceof PartstaticScreen);
		assertTrue(table().getRowCount() > 0);
	}

	/**
	 * The NAV tab of the first two funds: the 60 sessions before the list's day, the last at the
	 * list's previous value, its accumulated value as far above as the list's is today.
	 */
	@Test
	public void fundNavTabDrawsTheServersValues() throws Exception {
		home();
		open(5);
		menu("基金");
		for (int row = 0; row < 2; row++) {
			String[] listed = (String[]) table().getRows().get(row);
			tap(0, row);
			assertTrue(host.runUntil(FundTabHost.class, 5000));
			TabHost tabs = host.top().findViewById(R.id.tabhost);
			host.top().startActivity(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
			host.run(3000);
			Object chart = ReflectionHelpers.getField(host.top(), "trendView");
			int[] dates = ReflectionHelpers.getField(chart, "dates");
			int[][] values = ReflectionHelpers.getField(chart, "values");
			int decimals = ReflectionHelpers.getField(chart, "decimals");
			assertEquals(60, dates.length);
			assertEquals(20240613, dates[59]);
			assertEquals(listed[5], com.android.dazhihui.util.PriceFormat.formatPrice(values[0][59], decimals));
			assertEquals(new java.math.BigDecimal(listed[3]).subtract(new java.math.BigDecimal(listed[1])),
					java.math.BigDecimal.valueOf(values[1][59] - values[0][59], decimals));
			host.top().finish();
			host.run(500);
			host.top().finish();
			assertTrue(host.runUntil(FundListScreen.class, 5000));
		}
	}

	@Test
	public void bondsAndFunds() throws Exception {
		home();
		open(5);
		menu("债券");
		assertEquals(members(13).size(), keys().size());
		((WindowsManager) host.top()).selectGalleryItem(1); // 深证债券
		assertTrue(host.runUntil(BondScreen.class, 5000));
		host.run(2500);
		assertEquals(members(23), keys());

		open(5);
		menu("基金");
		assertTrue(host.top() instanceof FundListScreen);
		assertTrue(members(2300).containsAll(keys()));
		assertSorted(column(2), true);
		((WindowsManager) host.top()).selectGalleryItem(1); // closed-end funds (2301): price below the unit value
		host.run(2500);
		assertEquals(new java.util.HashSet<>(members(2301)), new java.util.HashSet<>(keys()));
		assertTrue(column(1).get(0) < column(2).get(0));
		((WindowsManager) host.top()).selectGalleryItem(0);
		host.run(2500);
		String fund = keys().get(0);
		tap(0, 0);
		assertTrue(host.runUntil(FundTabHost.class, 5000));
		// each tab's screen, as the tab host's activity manager starts it
		TabHost tabs = host.top().findViewById(R.id.tabhost);
		String[] shown = new String[5];
		for (int k = 0; k < 5; k++) {
			tabs.setCurrentTab(k);
			host.top().startActivity(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
			host.run(3000);
			shown[k] = host.top().getClass().getSimpleName() + ":" + (table() == null ? host.texts().get(0) : table().getRowCount());
			android.content.res.Configuration turned = new android.content.res.Configuration(host.top().getResources().getConfiguration());
			turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
			host.top().onConfigurationChanged(turned); // the phone turned on each tab's screen
			host.top().finish();
			host.run(500);
		}
		assertTrue(host.top() instanceof ActivityGroup);
		assertTrue(shown[0].startsWith("FundTrend:"));
		assertTrue(shown[1].startsWith("FundTextScreen:") && shown[1].contains(fund));
		assertTrue(shown[2].matches("FundHold:[1-9]\\d*"));
		assertArrayEquals(new String[] { "FundShare:4", "FundStruct:4" }, Arrays.copyOfRange(shown, 3, 5));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the tabs and the dropdown laid out with the fonts' real sizes
	public void homeQuotePageTabsShowTheirLists() throws Exception {
		home();
		View bar = ReflectionHelpers.getField(host.top(), "menuBar");
		bar.findViewById(R.id.btn_menu_bar2).performClick(); // 资金流向: each board's net big-order flow and its share
		host.run(2500);
		assertEquals(new java.util.HashSet<>(members(105)), new java.util.HashSet<>(homeRows("getName")));
		assertTrue(homeRows("getDate").stream().allMatch(share -> share.matches("\\d+\\.\\d\\d")));
		for (int tab : new int[] { R.id.btn_menu_bar2, R.id.btn_menu_bar3 }) { // 资金流向, 最新浏览 whole
			assertEquals(0, ((TextView) bar.findViewById(tab)).getLayout().getEllipsisCount(0));
		}
		more(bar, "上证债券"); // list 13, largest change first
		assertEquals(new java.util.HashSet<>(members(13)), new java.util.HashSet<>(homeRows("getName")));
		List<Double> changes = new ArrayList<>();
		for (String c : homeRows("getRemark")) {
			changes.add(Double.parseDouble(c.replace("%", "")));
		}
		assertSorted(changes, true);
		for (String[] index : com.android.dazhihui.AppState.tableNames) { // the index bar's turnover
			assertTrue(index[3].matches("\\d+亿"));
		}
		((com.android.dazhihui.WindowsManager) host.top()).flashIndex.setData("上证指数", 2, 1000, 990, 123, 0); // a turnover under 1亿 (123 x 10,000 yuan)
		assertEquals("0.0123亿", com.android.dazhihui.AppState.tableNames[0][3]);
		more(bar, "沪深指数");
		assertEquals(new java.util.HashSet<>(members(101)), new java.util.HashSet<>(homeRows("getName")));
		more(bar, "沪深A股");
		assertEquals(20, homeRows("getName").size());
		assertTrue(members(0).containsAll(homeRows("getName")));
	}

	/** 更多, then its entry named so, which must be laid out whole in the dropdown. */
	private void more(View bar, String name) throws Exception {
		bar.findViewById(R.id.btn_menu_drapdown).performClick();
		host.run(500);
		GridView more = bar.findViewById(R.id.menu_name_list);
		int k = 0;
		while (!name.equals(ReflectionHelpers.callInstanceMethod(more.getAdapter().getItem(k), "getName"))) {
			k++;
		}
		View entry = more.getChildAt(k - more.getFirstVisiblePosition());
		assertTrue(name, entry != null && entry.getBottom() <= more.getHeight());
		more.performItemClick(entry, k, k);
		host.run(2500);
	}

	/** A getter's value for each row of the home screen's quote list. */
	private List<String> homeRows(String getter) {
		ListView list = host.top().findViewById(R.id.main_screen_list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) != null) { // not the list's footer
				out.add(ReflectionHelpers.callInstanceMethod(list.getAdapter().getItem(i), getter));
			}
		}
		return out;
	}
}
