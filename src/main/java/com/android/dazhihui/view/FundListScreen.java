/*
 * Shows fund data on one screen whose content depends on a numeric screen id: two paged ranking
 * tables (2601, 2602) with a tab row, a chart with a side menu (2611), and three detail tables
 * (2613, 2614, 2615), while ids 2612 and 2616 are handed to FundTextScreen. switchScreen inflates
 * the layout for the id, configures the table or chart, and sends the matching PacketWriter
 * request tagged with screenId. handleResponse checks the Response for each packet type in turn
 * and fills the table or chart from whatever is present. Paging state is shared: requestMoreRows
 * sets offset and pageSize, and handleResponse compares offset with lastOffset to decide how rows
 * are replaced and which way to scroll. tablePosition and AppState.buttonPrev come from
 * onLayoutReady, and switchScreen reads them for the table layouts.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.chart.ChartView;
import com.android.dazhihui.chart.GalleryPanel;
import com.android.dazhihui.chart.SideMenuView;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

import java.util.Vector;

// 基金列表
public class FundListScreen extends WindowsManager {
	/**
	 * Chooses which ranking table the back key returns to: 2601 when true, 2602 when false; the
	 * ranking cases force it, and the other cases copy the argument.
	 */
	private boolean isStock;
	/**
	 * Created only for sub-screen 2611; key, touch and response handling reach it only on that id
	 * or when chart data arrives.
	 */
	private ChartView chartView;
	/**
	 * Rebound on every table layout switch, so paging and responses always act on the table
	 * currently shown; switching to 2611 does not rebind it.
	 */
	private TableLayout table;
	// 图表侧边内容选择
	private SideMenuView menuView;
	/**
	 * Built only for the two ranking screens, so it stays null until one of them has been shown.
	 */
	private GalleryPanel tabView;
	private FrameLayout menuFrame;
	/**
	 * Both bars are set to INVISIBLE (4) in landscape and back to VISIBLE (0) in portrait.
	 */
	private TaskBar taskBar;
	private BottomButton bottomButton;
	// 主菜单动作列表
	private MenuGridAdapter optionsPopup = null;
	// 标签名称
	private String[] tabs = null;
	private int[] subScreenIds = { 2612, 2614, 2615, 2616 };
	/**
	 * Row count written into ranking requests; reset to AppState.tableHeight on each layout switch
	 * and set to 10 when paging, and compared with the row count of detail responses to size their
	 * arrays.
	 */
	private int pageSize;
	// table第二行的分隔页
	private int selectedTab = 0;
	private int[] frameScreenIds = { 2611, 2613 };
	/**
	 * Null until onLayoutReady runs; switchScreen and onConfigurationChanged read it for 2601 and
	 * 2602.
	 */
	private ScreenRect tablePosition;

	@Override
	public int getScreenId() {
		return this.screenId;
	}

	@Override
	public void initContent() {
		// getExtras returns null when the intent carries no extras, and then the getInt call
		// throws NullPointerException.
		Bundle bd = this.getIntent().getExtras();
		this.screenId = bd.getInt("screenId");
		this.isStock = bd.getBoolean("isStock");
		tabs = getResources().getStringArray(R.array.fund_gallery_name);

		// A saved id overrides the intent's id so a recreated activity reopens the same
		// sub-screen; isStock still comes from the intent.
		if (savedState != null)
			this.screenId = savedState.getInt("screenId");
		// 初始化功能按钮
		optionsPopup = new MenuGridAdapter(this, 2,
				MainConstants.menuIcons, MainConstants.menuTitles);
		// 访问第一个页面
		this.switchScreen(screenId, isStock);

		Utils.openPage("", 1050);
	}

	@Override
	public void refreshScreen() {
		// Either view may be null: the chart exists only on 2611, and the side menu is dropped in
		// landscape.
		if (menuView != null)
			menuView.postInvalidate();
		if (chartView != null)
			chartView.postInvalidate();
	}

	@Override
	public void releaseResources() {
	}

	public boolean isStockScreen() {
		return this.isStock;
	}

	// 弹出菜单
	@Override
	public void showPopup() {
		// The second argument is truncated before adding one; with netTimeoutSec 10 and fontScale
		// 1.5 it is (int)(30.0) + 1 = 31.
		this.setPopupConfig(AppState.menuPadding, (int) (2
				* AppState.netTimeoutSec * AppState.fontScale) + 1,
				optionsPopup);
		super.showPopup();
	}

	public void switchScreen(int screenId, boolean isStock) {
		// These two ids open FundTextScreen with the current name and code and return at once,
		// leaving this screen's layout and screenId unchanged; the field isStock is passed, not
		// the argument.
		if (screenId == 2612 || screenId == 2616) {
			Bundle bd = new Bundle();
			// 打开文本页面
			bd.putInt("screenId", screenId);
			bd.putBoolean("isStock", this.isStock);
			bd.putString("name", stockName);
			bd.putString("code", stockCode);
			this.startScreen(FundTextScreen.class, bd);
			FundTextScreen.setListScreen(this);
			return;
		}
		// tableParams stays null for 2611; only the two table branches fill it.
		RelativeLayout.LayoutParams tableParams = null;
		FrameLayout frameLayout = null;
		if (screenId == 2611) {
			this.screenId = screenId;
			this.setContentView(R.layout.fund_framelayout);
			frameLayout = (FrameLayout) this.findViewById(R.id.fundframe_framelayout);
			taskBar = (TaskBar) this.findViewById(R.id.fundframe_btnbar);
		} else if (screenId == 2601 || screenId == 2602) {
			// Ranking tables use table_layout sized and placed by tablePosition, so onLayoutReady
			// must have run before this point.
			this.screenId = screenId;
			this.setContentView(R.layout.table_layout);
			this.setRootLayout(findViewById(R.id.table_layout));
			taskBar = (TaskBar) this.findViewById(R.id.table_btnbar);
			table = (TableLayout) this.findViewById(R.id.table_tableLayout);
			tableParams = new RelativeLayout.LayoutParams(tablePosition.getWidth(), tablePosition.getHeight());
			tableParams.setMargins(tablePosition.getLeft(), tablePosition.getTop(), 0, 0);
		} else {
			// Every other id, including any not handled by the switch below, gets table_layout2
			// sized by AppState.buttonPrev; an unmatched id is left with the bare layout and sends
			// no request.
			this.screenId = screenId;
			this.setContentView(R.layout.table_layout2);
			this.setRootLayout(findViewById(R.id.table2_layout));
			taskBar = (TaskBar) this.findViewById(R.id.table2_btnbar);
			table = (TableLayout) this.findViewById(R.id.table2_tableLayout);
			tableParams = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
			tableParams.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
		}

		switch (this.screenId) {

		// First ranking tab: title tabs[0], headers fund_table_header_1, data from packet 2300.
		case 2601:
			this.isStock = true;
			String str = tabs[0];
			CustomTitle conTitle = (CustomTitle) this.findViewById(R.id.table_upbar);
			conTitle.setTitleText(str);
			String[] tableHeaders = getResources().getStringArray(R.array.fund_table_header_1);
			table.setHeaders(tableHeaders);
			table.setRowSelectable(null);
			table.setSelectedCol(0);

			table.setLayoutParams(tableParams);
			// orientation 0 is portrait (onConfigurationChanged maps ORIENTATION_PORTRAIT 1 to 0),
			// which shows 4 rows per page; any other value shows 5.
			if (orientation == 0) {
				table.setRowsPerPage(4);
			} else {
				table.setRowsPerPage(5);
			}
			table.setTitleText(str);

			table.setTextSize(AppState.chartMax);

			// The first request of a freshly shown table asks for AppState.tableHeight rows; later
			// pages ask for 10.
			pageSize = AppState.tableHeight;

			bottomButton = (BottomButton) this.findViewById(R.id.table_button);

			LinearLayout tabRow = (LinearLayout) this.findViewById(R.id.table_row_2);
			// A new GalleryPanel is built on each switch; picking a tab calls back into
			// selectGalleryItem, and selectedTab marks the highlighted one.
			tabView = new GalleryPanel(this, tabs);
			tabView.attachTo(tabRow);
			tabView.setRect(AppState.buttonOk);
			tabView.build();
			selectedTab = 0;
			tabView.select(selectedTab);

			taskBar.setLeftButton(14);
			taskBar.setRightButton(5);

			// In landscape the bars become INVISIBLE (4), which keeps their space in the layout.
			if (orientation != 0) {
				bottomButton.setVisibility(4);
				taskBar.setVisibility(4);
			}

			// The first load passes true for the dialog flag; paging from requestMoreRows passes
			// false.
			requestFundRanking(true);

			break;
		// Second ranking tab: same setup as 2601 but with tabs[1], fund_table_header_2, tab index
		// 1 and packet 2301.
		case 2602:
			this.isStock = false;
			String str2 = tabs[1];
			CustomTitle conTitle2 = (CustomTitle) this.findViewById(R.id.table_upbar);
			conTitle2.setTitleText(str2);
			String[] tableHeaders2 = getResources().getStringArray(R.array.fund_table_header_2);
			table.setHeaders(tableHeaders2);
			table.setRowSelectable(null);
			table.setSelectedCol(0);

			table.setLayoutParams(tableParams);
			if (orientation == 0) {
				table.setRowsPerPage(4);
			} else {
				table.setRowsPerPage(5);
			}
			table.setTitleText(str2);

			table.setTextSize(AppState.chartMax);

			pageSize = AppState.tableHeight;

			bottomButton = (BottomButton) this.findViewById(R.id.table_button);

			LinearLayout tabRow1 = (LinearLayout) this.findViewById(R.id.table_row_2);
			tabView = new GalleryPanel(this, tabs);
			tabView.attachTo(tabRow1);
			tabView.setRect(AppState.buttonOk);
			tabView.build();
			selectedTab = 1;
			tabView.select(selectedTab);

			taskBar.setLeftButton(14);
			taskBar.setRightButton(5);

			if (orientation != 0) {
				bottomButton.setVisibility(4);
				taskBar.setVisibility(4);
			}

			requestFundRankingAlt(true);

			break;
		case 2611:
			// Non-ranking cases keep the caller's isStock, so back returns to the ranking table
			// that led here.
			this.isStock = isStock;
			String title = stockName + "(" + this.getString(R.string.jzzs) + ")";
			// 曲线图
			chartView = new ChartView(this);
			// The chart is laid out to the AppState.buttonNext rectangle, both here and after each
			// orientation change.
			chartView.onLayoutChanged(AppState.buttonNext);
			frameLayout.addView(this.chartView);
			this.menuFrame = (FrameLayout) this.findViewById(R.id.fundframe_menu);
			this.menuView = new SideMenuView(this, 7, 0, -1);
			this.menuView.setShowSelection(true);
			this.menuView.setSelectedItem(0);
			this.menuFrame.addView(menuView);
			// 初始化下方按钮
			bottomButton = (BottomButton) this.findViewById(R.id.fundframe_button);
			taskBar.setLeftButton(14);
			taskBar.setRightButton(5);
			// In landscape the side menu is discarded so refreshScreen and onTouchEvent skip it;
			// onConfigurationChanged rebuilds it on return to portrait.
			if (orientation != 0) {
				// 横屏时隐藏菜单和按钮
				menuView = null;
				menuFrame.removeAllViews();
				menuFrame.setVisibility(4);
				bottomButton.setVisibility(4);
				taskBar.setVisibility(4);
			}
			// 发送数据请求
			requestFundInfo();
			break;
		// Detail table for the stock in stockCode and stockName, filled from packet 2312 by
		// requestPriceList; it sets no rows per page.
		case 2613:
			this.isStock = isStock;
			String str3 = stockName + "(" + this.getString(R.string.cglb) + ")";
			CustomTitle conTitle32 = (CustomTitle) this.findViewById(R.id.table2_upbar);
			conTitle32.setTitleText(str3);
			String[] tableHeaders3 = getResources().getStringArray(R.array.fund_table_header_3);
			table.setHeaders(tableHeaders3);
			table.setRowSelectable(null);
			table.setSelectedCol(0);

			table.setLayoutParams(tableParams);
			table.setTitleText(str3);
			// Detail tables are static and are not paged through requestMoreRows.
			table.setStaticRows(true);
			pageSize = AppState.tableHeight;

			bottomButton = (BottomButton) this.findViewById(R.id.table2_button);

			taskBar.setLeftButton(14);
			taskBar.setRightButton(-1);

			if (orientation != 0) {
				bottomButton.setVisibility(4);
				taskBar.setVisibility(4);
			}

			requestPriceList();

			break;
		// Uses the first header as the table title instead of the stock name, unfreezes the first
		// column, and is filled from packet 2313.
		case 2614:
			this.isStock = isStock;
			String str4 = stockName + "(" + this.getString(R.string.febd) + ")";
			CustomTitle conTitle4 = (CustomTitle) this.findViewById(R.id.table2_upbar);
			conTitle4.setTitleText(str4);
			String[] tableHeaders4 = getResources().getStringArray(R.array.fund_table_header_4);
			table.setHeaders(tableHeaders4);
			table.setRowSelectable(null);
			table.setSelectedCol(0);

			table.setLayoutParams(tableParams);
			table.setTitleText(tableHeaders4[0]);
			table.setStaticRows(true);
			table.setFixedFirstColumn(false);
			pageSize = AppState.tableHeight;

			bottomButton = (BottomButton) this.findViewById(R.id.table2_button);

			taskBar.setLeftButton(14);
			taskBar.setRightButton(-1);

			if (orientation != 0) {
				bottomButton.setVisibility(4);
				taskBar.setVisibility(4);
			}

			requestValueList();

			break;
		// Same setup as 2614 with fund_table_header_5, filled from packet 2314.
		case 2615:
			this.isStock = isStock;
			String str5 = stockName + "(" + this.getString(R.string.cyrjg) + ")";
			CustomTitle conTitle5 = (CustomTitle) this.findViewById(R.id.table2_upbar);
			conTitle5.setTitleText(str5);
			String[] tableHeaders5 = getResources().getStringArray(R.array.fund_table_header_5);
			table.setHeaders(tableHeaders5);
			table.setRowSelectable(null);
			table.setSelectedCol(0);

			table.setLayoutParams(tableParams);
			table.setTitleText(tableHeaders5[0]);
			table.setStaticRows(true);
			table.setFixedFirstColumn(false);
			pageSize = AppState.tableHeight;

			bottomButton = (BottomButton) this.findViewById(R.id.table2_button);

			taskBar.setLeftButton(14);
			taskBar.setRightButton(-1);

			if (orientation != 0) {
				bottomButton.setVisibility(4);
				taskBar.setVisibility(4);
			}

			requestRateList();

			break;
		}
	}

	// 请求基金信息和图表数据
	private void requestFundInfo() {
		// Both packets go out in one Request; handleResponse applies chart data from 2311 only
		// when 2310 is present in the same response.
		PacketWriter[] arr = new PacketWriter[2];
		// 基本信息
		arr[0] = new PacketWriter(2310);
		arr[0].writeString(stockCode);
		// 图表数据
		arr[1] = new PacketWriter(2311);
		arr[1].writeString(stockCode);
		Request req;
		req = new Request(arr, screenId);
		sendRequest(req, true);
	}

	/**
	 * Sends packet 2312, which handleResponse turns into the seven-column detail rows.
	 */
	private void requestPriceList() {
		PacketWriter packet = new PacketWriter(2312);
		packet.writeString(stockCode);
		Request req = new Request(packet, screenId);
		sendRequest(req, true);

		// 关闭
		packet.close();
	}

	private void requestValueList() {
		PacketWriter packet = new PacketWriter(2313);
		packet.writeString(stockCode);
		Request req = new Request(packet, screenId);
		sendRequest(req, true);

		// 关闭
		packet.close();
	}

	private void requestRateList() {
		PacketWriter packet = new PacketWriter(2314);
		packet.writeString(stockCode);
		Request req = new Request(packet, screenId);
		sendRequest(req, true);

		// 关闭
		packet.close();
	}

	// 跳转到选择的基金标签页
	private void openFundTab(String id, String name) {
		// Opens FundTabHost through startActivity rather than startScreen, passing the code and
		// name from the clicked row.
		Intent intent = new Intent(this, FundTabHost.class);
		Bundle bundle = new Bundle();
		bundle.putString("code", id);
		bundle.putString("name", name);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 请求基金排行数据
	private void requestFundRanking(boolean showDlg) {
		// Body is a byte 0, the sort byte, a short start row and a short row count; a first page
		// sends offset 0 with AppState.tableHeight, and paging forward from last row 29 sends
		// offset 30 with 10.
		PacketWriter packet = new PacketWriter(2300);
		packet.writeByte(0);
		packet.writeByte(sortType);	// 排序方式
		packet.writeShort(offset);	// 相对于第一行的偏移
		packet.writeShort(pageSize);
		Request req = new Request(packet, screenId);
		sendRequest(req, showDlg);
		// 关闭

		packet.close();
	}

	private void requestFundRankingAlt(boolean showDlg) {
		// Same body as requestFundRanking except packet id 2301 and a leading byte 1.
		PacketWriter packet = new PacketWriter(2301);
		packet.writeByte(1);
		packet.writeByte(sortType);
		packet.writeShort(offset);
		packet.writeShort(pageSize);
		Request req = new Request(packet, screenId);
		sendRequest(req, showDlg);
		// 释放
		packet.close();
	}

	@Override
	public void buildMenu(Menu paramMenu) {
	}

	/**
	 * Errors reported through this callback leave the screen as it is.
	 */
	@Override
	public void onError(Exception paramException) {
	}

	// 菜单项选择
	@Override
	public void onMenuItem(int paramInt) {
		// Each handled case closes other screens with 1000 and starts its target; ids without a
		// case, such as 4, do nothing.
		Bundle bd;
		switch (paramInt) {
		default:
			return;
		case 0:
			this.closeOtherScreens(1000);
			bd = new Bundle();
			bd.putInt("screenId", 1110);
			this.startScreen(StockListScreen.class, bd);
			return;
		case 1:
			AppState.dataLoaded = false;
			long l = AppState.recvTime;
			// Bit 13 of recvTime sets dataLoaded; for example recvTime 8192 gives mask 1, while
			// 4096 gives 0.
			int mask = (int) (l >>> 13) & 0x1;

			if (mask == 1)
				AppState.dataLoaded = true;
			bd = new Bundle();
			// The four combinations of dataReady and dataLoaded pick sub-menu ids 1001, 1004, 1005
			// or 1003.
			if ((AppState.dataReady) && (AppState.dataLoaded)) {
				bd.putInt("screenId", 1001);
			} else if ((!AppState.dataReady) && (AppState.dataLoaded)) {
				bd.putInt("screenId", 1004);
			} else if ((AppState.dataReady) && (!AppState.dataLoaded)) {
				bd.putInt("screenId", 1005);
			} else {
				bd.putInt("screenId", 1003);
			}
			this.closeOtherScreens(1000);
			this.startScreen(SubMenuScreen.class, bd);
			return;
		case 2:
			this.closeOtherScreens(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4052);
			this.startScreen(FiveMinuteListScreen.class, bd);
			return;
		case 3:
			this.closeOtherScreens(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4100);
			this.startScreen(FutruesScreen.class, bd);
			return;
		case 5:
			// World market opens only when Utils.checkAccess allows it.
			if (Utils.checkAccess(1, this)) {
				this.closeOtherScreens(1000);
				bd = new Bundle();
				bd.putInt("screenId", 20109);
				// 跳转到环球市场
				this.startScreen(WorldMarketScreen.class, bd);
			}
			return;
		case 6:
			this.closeOtherScreens(1000);
			// 港股市场表格
			this.startScreen(HKMarketScreen.class);
			return;
		case 7:
			this.closeOtherScreens(1000);
			bd = new Bundle();
			bd.putInt("screenId", 20013);
			this.startScreen(BondScreen.class, bd);
		}
	}

	@Override
	public void handleResponse(Response packet) {
		try {
			// 更新基金数据表格
			byte[] data = packet.getBytes(2300);

			// Packet 2300 holds a row count, the rows (two strings, a decimals byte and four ints
			// each), then a total row count.
			if (data != null) {
				DataReader dr = new DataReader(data);
				int count = dr.readUShort();
				String[][] rows = new String[count][table.getHeaders().length];
				int[][] rowcolors = new int[count][table.getHeaders().length];
				// index counts down from count - 1, so Math.abs(index - i) runs 0, 1, ... and rows
				// keep arrival order; with count 3, index 2, 1, 0 fills rows 0, 1, 2.
				int i = count - 1;
				int index;
				for (index = i; index >= 0; index--) {
					// The second string goes to column 0, which onTableRowClick later reads as the
					// name, and the first string goes to column 6.
					String feild1 = dr.readString();
					String feild2 = dr.readString();
					rows[(0 + Math.abs(index - i))][0] = feild2;
					rowcolors[(0 + Math.abs(index - i))][0] = -25600;
					// digit is the number of decimals that formatPrice applies to the prices in
					// this row.
					int digit = dr.readByte();
					int value1 = dr.readInt();
					int value2 = dr.readInt();
					rows[(0 + Math.abs(index - i))][1] = PriceFormat.formatPrice(value1, digit);
					// The color from getColor(value1, value2) is reused for the change in column
					// 2, so both cells always match.
					rowcolors[(0 + Math.abs(index - i))][1] = PriceFormat.getColor(value1, value2);
					rows[(0 + Math.abs(index - i))][2] = PriceFormat.formatChange(value1, value2);
					rowcolors[(0 + Math.abs(index - i))][2] = rowcolors[(0 + Math.abs(index - i))][1];
					rows[(0 + Math.abs(index - i))][3] = PriceFormat.formatPrice(dr.readInt(), digit);
					rowcolors[(0 + Math.abs(index - i))][3] = -1;
					rows[(0 + Math.abs(index - i))][4] = String.valueOf(dr.readInt());
					rowcolors[(0 + Math.abs(index - i))][4] = -1;
					rows[(0 + Math.abs(index - i))][5] = PriceFormat.formatPrice(value2, digit);
					rowcolors[(0 + Math.abs(index - i))][5] = -1;
					rows[(0 + Math.abs(index - i))][6] = feild1;
					rowcolors[(0 + Math.abs(index - i))][6] = -256;
				}
				// 刷新表格
				int resultCount = dr.readUShort();
				// Locked when rows remain past this page; offset 20 with 10 rows out of 45 gives
				// 30 < 45, so true.
				boolean lock = offset + count < resultCount;
				table.setLocked(lock);
				table.setTotalRows(resultCount);
				table.setRowOffset(offset);
				// setRows gets 0 only for a reload of the same offset into a table that already
				// has rows, and 1 for a first load or a new offset.
				int i2 = 1;
				if ((offset == lastOffset) && (table.getRowCount() > 0))
					i2 = 0;
				table.setRows(i2, rows, rowcolors);
				this.table.setLoadingMore(false);
				// A forward page scrolls down only once the table holds at least 50 rows; a
				// backward page always scrolls up.
				if (offset != lastOffset)
					if (offset > lastOffset) {
						if (table.getRowCount() >= 50) {
							table.scrollDownMore();
						}
					} else {
						table.scrollUpMore();
					}
				// Kept so the next response can tell a new page from a reload.
				lastOffset = offset;
			}
			// Packet 2301 rows carry two strings, a decimals byte and five ints; the fourth int is
			// formatted into column 4 and the fifth is shown as a plain number in column 5.
			data = packet.getBytes(2301);
			if (data != null) {
				DataReader dr = new DataReader(data);
				int count = dr.readUShort();
				String[][] rows = new String[count][this.table.getHeaders().length];
				int[][] rowcolors = new int[count][this.table.getHeaders().length];
				int i = count - 1;
				int j;
				for (j = i; j >= 0; j--) {
					String feild1 = dr.readString();
					String feild2 = dr.readString();
					rows[(0 + Math.abs(j - i))][0] = feild2;
					rowcolors[(0 + Math.abs(j - i))][0] = -25600;
					int digit = dr.readByte();
					int value1 = dr.readInt();
					int value2 = dr.readInt();
					int value3 = dr.readInt();
					int value4 = dr.readInt();
					rows[(0 + Math.abs(j - i))][1] = PriceFormat.formatPrice(value1, digit);
					rowcolors[(0 + Math.abs(j - i))][1] = -1;
					rows[(0 + Math.abs(j - i))][2] = PriceFormat.formatPrice(value2, digit);
					rowcolors[(0 + Math.abs(j - i))][2] = -1;
					rows[(0 + Math.abs(j - i))][3] = PriceFormat.formatPrice(value3, digit);
					rowcolors[(0 + Math.abs(j - i))][3] = -1;
					rows[(0 + Math.abs(j - i))][5] = String.valueOf(dr.readInt());
					rowcolors[(0 + Math.abs(j - i))][5] = -1;
					rows[(0 + Math.abs(j - i))][4] = PriceFormat.formatPrice(value4, digit);
					rowcolors[(0 + Math.abs(j - i))][4] = -1;
					rows[(0 + Math.abs(j - i))][6] = feild1;
					rowcolors[(0 + Math.abs(j - i))][6] = -256;
				}
				int count1 = dr.readUShort();
				boolean lock = offset + count < count1;
				table.setLocked(lock);
				table.setTotalRows(count1);
				table.setRowOffset(offset);
				int i1 = 1;
				if ((offset == lastOffset) && (table.getRowCount() > 0))
					i1 = 0;
				table.setRows(i1, rows, rowcolors);
				table.setLoadingMore(false);
				if (offset != lastOffset)
					if (offset > lastOffset) {
						if (table.getRowCount() >= 50)
							table.scrollDownMore();
					} else {
						table.scrollUpMore();
					}
				lastOffset = offset;
			}

			// Packet 2313 rows are four ints. The array gets one extra row when the count equals
			// pageSize and another when offset > 0; with pageSize 20, 20 rows and offset 0 it has
			// 21 rows, and the last stays null.
			data = packet.getBytes(2313);
			if (data != null) {
				DataReader dr = new DataReader(data);
				int rowCount = dr.readUShort();

				int rows;

				if (rowCount == pageSize) {
					rows = rowCount + 1;
				} else {
					rows = rowCount;
				}

				if (offset > 0) {
					rows++;
				}

				// Detail tables are never locked, and their total is the count in this response
				// alone.
				this.table.setLocked(false);
				this.table.setTotalRows(rowCount);

				// Column 5 is written, so fewer than six headers raise an index exception that the
				// catch below absorbs.
				String[][] value = new String[rows][this.table.getHeaders().length];
				int[][] color = new int[rows][this.table.getHeaders().length];

				int temp = rowCount - 1;

				int k;
				for (k = temp; k >= 0; k--) {
					int feild1 = dr.readInt();
					int feild2 = dr.readInt();
					int feild3 = dr.readInt();
					int feild4 = dr.readInt();
					value[(0 + Math.abs(k - temp))][0] = String.valueOf(feild1);
					color[(0 + Math.abs(k - temp))][0] = -1;

					value[(0 + Math.abs(k - temp))][1] = String.valueOf(feild2);
					color[(0 + Math.abs(k - temp))][1] = -1;

					value[(0 + Math.abs(k - temp))][2] = String.valueOf(feild3);
					color[(0 + Math.abs(k - temp))][2] = -1;

					value[(0 + Math.abs(k - temp))][3] = String.valueOf(feild4);
					color[(0 + Math.abs(k - temp))][3] = -1;

					// Derived columns: with fields 100, 30 and 10 in columns 1 to 3, column 4
					// shows 100 + 30 - 10 = 120 and column 5 shows 30 - 10 = 20.
					value[(0 + Math.abs(k - temp))][4] = String.valueOf(feild2 + feild3 - feild4);
					color[(0 + Math.abs(k - temp))][4] = -1;

					value[(0 + Math.abs(k - temp))][5] = String.valueOf(feild3 - feild4);
					color[(0 + Math.abs(k - temp))][5] = -1;
				}

				table.setRowOffset(offset);
				int i1 = 1;
				if ((offset == lastOffset) && (this.table.getRowCount() > 0))
					i1 = 0;

				table.setRows(i1, value, color);
				table.setLoadingMore(false);
				lastOffset = offset;
			}

			// Packet 2314 rows are five ints and need at least seven headers; columns 4 and 6 are
			// the fourth and fifth fields as ratios of their sum, e.g. 30 and 70 both against 100.
			data = packet.getBytes(2314);
			if (data != null) {
				DataReader dr = new DataReader(data);
				int rowCount = dr.readUShort();

				int rowCount1;
				if (rowCount == pageSize) {
					rowCount1 = rowCount + 1;
				} else {
					rowCount1 = rowCount;
				}

				if (offset > 0) {
					rowCount1++;
				}

				this.table.setLocked(false);
				this.table.setTotalRows(rowCount);

				String[][] value = new String[rowCount1][this.table.getHeaders().length];
				int[][] color = new int[rowCount1][this.table.getHeaders().length];

				int num = rowCount - 1;

				int k;
				for (k = num; k >= 0; k--) {
					int feild1 = dr.readInt();
					int feild2 = dr.readInt();
					int feild3 = dr.readInt();
					int feild4 = dr.readInt();
					int feild5 = dr.readInt();

					value[(0 + Math.abs(k - num))][0] = String.valueOf(feild1);
					color[(0 + Math.abs(k - num))][0] = -1;

					value[(0 + Math.abs(k - num))][1] = String.valueOf(feild2);
					color[(0 + Math.abs(k - num))][1] = -1;

					value[(0 + Math.abs(k - num))][2] = String.valueOf(feild3);
					color[(0 + Math.abs(k - num))][2] = -1;

					value[(0 + Math.abs(k - num))][3] = String.valueOf(feild4);
					color[(0 + Math.abs(k - num))][3] = -1;

					value[(0 + Math.abs(k - num))][4] = PriceFormat.formatRatio(feild4, feild4 + feild5);
					color[(0 + Math.abs(k - num))][4] = -1;

					value[(0 + Math.abs(k - num))][5] = String.valueOf(feild5);
					color[(0 + Math.abs(k - num))][5] = -1;

					value[(0 + Math.abs(k - num))][6] = PriceFormat.formatRatio(feild5, feild4 + feild5);
					color[(0 + Math.abs(k - num))][6] = -1;
				}

				table.setRowOffset(offset);
				int i1 = 1;
				if ((offset == lastOffset) && (table.getRowCount() > 0))
					i1 = 0;

				table.setRows(i1, value, color);
				table.setLoadingMore(false);
				lastOffset = offset;
			}

			// Packet 2312 rows are two strings (column 6, then column 0) and four ints; the third
			// and fourth ints get two decimals and a percent sign, and column 5 is formatChange of
			// the second int against the first.
			data = packet.getBytes(2312);
			if (data != null) {
				DataReader dr = new DataReader(data);
				int rowCount = dr.readUShort();
				int rowCount1;
				if (rowCount == pageSize) {
					rowCount1 = rowCount + 1;
				} else {
					rowCount1 = rowCount;
				}

				if (offset > 0) {
					rowCount1++;
				}

				this.table.setLocked(false);
				this.table.setTotalRows(rowCount);

				String[][] value = new String[rowCount1][this.table.getHeaders().length];
				int[][] color = new int[rowCount1][this.table.getHeaders().length];

				int num = rowCount - 1;

				int i;
				for (i = num; i >= 0; i--) {
					value[(0 + Math.abs(i - num))][6] = dr.readString();
					color[(0 + Math.abs(i - num))][6] = -1;

					value[(0 + Math.abs(i - num))][0] = dr.readString();
					color[(0 + Math.abs(i - num))][0] = -25600;

					int feild0 = dr.readInt();
					int feild1 = dr.readInt();
					int feild2 = dr.readInt();
					int feild3 = dr.readInt();

					value[(0 + Math.abs(i - num))][1] = String.valueOf(feild1);
					color[(0 + Math.abs(i - num))][1] = -1;

					value[(0 + Math.abs(i - num))][2] = (PriceFormat.formatPrice(feild2, 2) + "%");
					color[(0 + Math.abs(i - num))][2] = -1;

					value[(0 + Math.abs(i - num))][3] = (PriceFormat.formatPrice(feild3, 2) + "%");
					color[(0 + Math.abs(i - num))][3] = -1;

					value[(0 + Math.abs(i - num))][4] = String.valueOf(feild0);
					color[(0 + Math.abs(i - num))][4] = -1;

					value[(0 + Math.abs(i - num))][5] = PriceFormat.formatChange(feild1, feild0);
					color[(0 + Math.abs(i - num))][5] = -1;
				}

				this.table.setRowOffset(offset);
				int i1 = 1;
				if ((offset == lastOffset) && (this.table.getRowCount() > 0))
					i1 = 0;

				table.setRows(i1, value, color);
				table.setLoadingMore(false);
				lastOffset = offset;
			}

			// 基础信息
			data = packet.getBytes(2310);
			// The 2311 chart data is nested under this check, so the chart updates only when 2310
			// is in the same response.
			if (data != null) {
				DataReader dr = new DataReader(data);
				// The two strings and the byte are read only to reach the decimals byte.
				dr.readString();
				dr.readString();
				dr.readByte();
				// The status byte is passed to the chart together with the raw chart bytes.
				int status = dr.readByte();
				// 基金图表
				data = packet.getBytes(2311);
				if (data != null) {
					this.chartView.setData(data, (byte) status);
				}
			}
		} catch (Exception e) {
			// Resetting lastOffset makes a retried page count as a reload of the current offset.
			e.printStackTrace();
			lastOffset = offset;
			table.setLoadingMore(false);
		}
	}


	// 重新适应屏幕
	@Override
	public void onLayoutReady() {
		// Computed only while still zero; height 40, touchScaleY 1.5 and fontScale 1.0 give
		// (int)(60.0) + 4 = 64.
		if (AppState.buttonStateE == 0) {
			AppState.buttonStateE = (int) (AppState.defaultButtonRect.getHeight() * AppState.touchScaleY / AppState.fontScale) + 4;
		}
		// Portrait subtracts buttonStateA and buttonStateE from the height; landscape leaves them
		// out, matching the bars that landscape hides.
		if (orientation == 0) {
			AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.buttonStateA - AppState.buttonStateE - AppState.buttonStateB);
			// The ranking table is buttonPrev shortened by densityDpi * 30 / 100, for example 72
			// pixels at 240 dpi, which is the height of the tab strip in AppState.buttonOk.
			tablePosition = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.buttonStateA - AppState.buttonStateE - AppState.buttonStateB - AppState.densityDpi * 30 / 100);
		} else {
			AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.buttonStateB);
			tablePosition = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.buttonStateB - AppState.densityDpi * 30 / 100);
		}
		// The tab strip sits directly below tablePosition and is the same 30 percent of densityDpi
		// high.
		AppState.buttonOk = new ScreenRect(0, AppState.buttonStateB + tablePosition.getHeight(), AppState.menuPadding, AppState.densityDpi * 30 / 100);
	}

	@Override
	public void onPreInit() {
		// Loads menu backgrounds and the slots 6 to 10 icon pairs into shared AppState fields,
		// scaled with the current factors; onConfigurationChanged calls it again after the metrics
		// change.
		AppState.bitmapIconA = BitmapLoader.loadBitmap(getResources(), R.drawable.mainmenu_bg, AppState.scaleY, AppState.touchScaleX);
		AppState.bitmapIconB = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_bg, AppState.scaleY, AppState.touchScaleX);
		AppState.bitmapIconC = BitmapLoader.loadBitmap(getResources(), R.drawable.mainmenu_down, AppState.scaleY, AppState.touchScaleX);
		AppState.bitmapIconD = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_down, AppState.scaleY, AppState.touchScaleX);
		AppState.bitmapFrames[6] = BitmapLoader.loadBitmap(getResources(), R.drawable.zs, AppState.touchScaleY, AppState.touchScaleY);
		AppState.bitmapFrames[7] = BitmapLoader.loadBitmap(getResources(), R.drawable.gsgk, AppState.touchScaleY, AppState.touchScaleY);
		AppState.bitmapFrames[8] = BitmapLoader.loadBitmap(getResources(), R.drawable.cg, AppState.touchScaleY, AppState.touchScaleY);
		AppState.bitmapFrames[9] = BitmapLoader.loadBitmap(getResources(), R.drawable.fe, AppState.touchScaleY, AppState.touchScaleY);
		AppState.bitmapFrames[10] = BitmapLoader.loadBitmap(getResources(), R.drawable.jg, AppState.touchScaleY, AppState.touchScaleY);
		AppState.bitmapFramesAlt[6] = BitmapLoader.loadBitmap(getResources(), R.drawable.zs_down, AppState.touchScaleY, AppState.touchScaleY);
		AppState.bitmapFramesAlt[7] = BitmapLoader.loadBitmap(getResources(), R.drawable.gsgk_down, AppState.touchScaleY, AppState.touchScaleY);
		AppState.bitmapFramesAlt[8] = BitmapLoader.loadBitmap(getResources(), R.drawable.cg_down, AppState.touchScaleY, AppState.touchScaleY);
		AppState.bitmapFramesAlt[9] = BitmapLoader.loadBitmap(getResources(), R.drawable.fe_down, AppState.touchScaleY, AppState.touchScaleY);
		AppState.bitmapFramesAlt[10] = BitmapLoader.loadBitmap(getResources(), R.drawable.jg_down, AppState.touchScaleY, AppState.touchScaleY);
	}

	public void onPaused(int paramInt) {
	}

	// 设备横竖切换
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Order matters: metrics, then bitmaps, then layout rectangles, then repaint; the table
		// and chart below read the rectangles that onLayoutReady has just rebuilt.
		super.onConfigurationChanged(newConfig);
		// ORIENTATION_PORTRAIT 1 becomes 0 and ORIENTATION_LANDSCAPE 2 becomes 1; undefined 0
		// becomes -1, which the != 0 checks treat like landscape.
		orientation = newConfig.orientation - 1;
		Utils.log("orientation = " + orientation);

		initScreenMetrics();
		onPreInit();
		onLayoutReady();
		refreshScreen();

		if (newConfig.orientation == 1) {
			bottomButton.setVisibility(0);
			taskBar.setVisibility(0);
			if (screenId == 2611) {
				chartView.onLayoutChanged(AppState.buttonNext);
				menuFrame.setVisibility(0);
				// A new side menu is built because landscape set menuView to null and cleared the
				// frame.
				menuView = new SideMenuView(this, 7, 0, -1);
				menuView.setShowSelection(true);
				menuView.setSelectedItem(0);
				menuFrame.addView(menuView);
			}
		} else {
			bottomButton.setVisibility(4);
			taskBar.setVisibility(4);
			if (screenId == 2611) {
				chartView.onLayoutChanged(AppState.buttonNext);
				menuView = null;
				menuFrame.removeAllViews();
				menuFrame.setVisibility(4);
			}
		}
		// Table screens are re-placed with the new rectangles: ranking tables use tablePosition
		// and change rows per page, and detail tables use AppState.buttonPrev.
		if (screenId != 2611) {
			RelativeLayout.LayoutParams params;
			if ((screenId == 2601) || (screenId == 2602)) {
				params = new RelativeLayout.LayoutParams(tablePosition.getWidth(), tablePosition.getHeight());
				params.setMargins(tablePosition.getLeft(), tablePosition.getTop(), 0, 0);
				if (orientation == 0) {
					table.setRowsPerPage(4);
				} else {
					table.setRowsPerPage(5);
				}
				table.setLayoutRect(tablePosition);
			} else {
				params = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
				params.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
				table.setLayoutRect(AppState.buttonPrev);
			}
			table.setLayoutParams(params);
			table.resetY();
			table.refreshTable();
			table.updateEdgeFlags();
			if (tabView != null)
				tabView.setRect(AppState.buttonOk);
		}
	}

	/**
	 * Holds the key that is currently down; onKeyUp resets it to 0.
	 */
	int keyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Utils.log("keyCode=" + keyCode);
		this.keyCode = keyCode;

		switch (this.keyCode) {
		case 4:
			switch (screenId) {
			case 2601:
			case 2602:
				// Leaving a ranking table removes this screen from AppState.tableRows and finishes
				// it; when that list holds at most one entry, MainMenuScreen is started first.
				if (AppState.tableRows.size() <= 1) {
					this.startScreen(MainMenuScreen.class);
				}
				AppState.tableRows.remove(this);
				finish();
				break;
			default:
				// Back from any non-ranking sub-screen returns to the ranking table chosen by
				// isStock instead of finishing.
				if (isStock) {
					this.switchScreen(2601, true);
				} else {
					this.switchScreen(2602, false);
				}
				break;
			}
			break;
		case 82: 
			this.showPopup();
			break;
		case 84: 
			this.startScreen(SearchStockScreen.class);
			break;
		default:
			if ((screenId == 2611) && (chartView != null)) {
				chartView.onKeyDown(keyCode);
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
		this.keyCode = 0;
		return super.onKeyUp(paramInt, paramKeyEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Touches are handled only on 2611; y is shifted up by AppState.buttonCount, and the side
		// menu gets only down and up while the chart also gets move. true is always returned, so
		// every touch is consumed.
		if (screenId == 2611) {
			int i = paramMotionEvent.getAction();
			int j = (int) paramMotionEvent.getX();
			int k = (int) paramMotionEvent.getY();

			j += 0;
			k -= AppState.buttonCount;
			switch (i) {
			default:
				break;
			case 0:
				if ((screenId == 2611) && (chartView != null)) {
					chartView.onTouchDown(j, k);
				}
				if ((screenId == 2611) && (menuView != null)) {
					menuView.onTouchDown(j, k);
				}
				break;
			case 1:
				if ((screenId == 2611) && (chartView != null)) {
					chartView.onTouchUp(j, k);
				}
				if ((screenId == 2611) && (menuView != null)) {
					menuView.onTouchUp(j, k);
				}
				break;
			case 2:
				if ((screenId == 2611) && (chartView != null)) {
					chartView.onTouchMove(j, k);
				}
				break;
			}
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
		// Restored in initContent so a recreated activity reopens the same sub-screen.
		paramBundle.putInt("screenId", this.screenId);
	}

	@Override
	public void selectGalleryItem(int tabIndex) {
		// Changing tab resets both offsets so the new table starts at its first row; selecting the
		// tab already shown, or any index other than 0 or 1, does nothing.
		if ((tabIndex == 0) && (screenId != 2601)) {
			offset = 0;
			lastOffset = 0;
			switchScreen(2601, true);
		} else if ((tabIndex == 1) && (screenId != 2602)) {
			offset = 0;
			lastOffset = 0;
			switchScreen(2602, false);
		}
	}

	// 排序方式
	private byte sortType = 0;
	// 偏移量，第一行
	private int offset = 0;
	/**
	 * Start row of the last page applied by handleResponse, compared with offset to tell new pages
	 * from reloads.
	 */
	private int lastOffset = 0;

	// 2: 向前翻页，3: 向后翻页
	@Override
	public void requestMoreRows(int paramInt) {
		if (paramInt == 2) {
			// Backward paging stops at row 0; with first row 25 the new offset is 15, and with
			// first row 6 the negative result is clamped to 0.
			if (offset != 0) {
				// The outstanding request is cancelled before a new page is asked for; only the
				// two ranking screens send one.
				cancelRequest(pendingRequest);
				pageSize = 10;
				offset = table.getFirstRow() - pageSize > 0 ? table.getFirstRow() - pageSize : 0;
				if (screenId == 2601) {
					requestFundRanking(false);
				} else if (screenId == 2602) {
					requestFundRankingAlt(false);
				}
			}
		} else if ((paramInt == 3) && (table.getRows() != null)
				&& (table.hasMoreRows())) {
			// Forward paging needs rows and hasMoreRows; with last row 29 the next page starts at
			// 30 with 10 rows.
			cancelRequest(pendingRequest);
			offset = (table.getLastRow() + 1);
			pageSize = 10;
			if (screenId == 2601) {
				requestFundRanking(false);
			} else if (screenId == 2602) {
				requestFundRankingAlt(false);
			}
		}
	}

	@Override
	public void onTableRowClick() {
		// The index is checked against the keys vector; the code comes from keys and the name from
		// column 0 of the same row, and both are stored before FundTabHost opens.
		Vector keys = table.getKeys();
		if (keys != null) {
			int index = this.table.getSelectedIndex();
			int count = keys.size();
			if ((index >= 0) && (index < count)) {
				this.stockCode = ((String) keys.elementAt(index));
				this.stockName = ((String[]) this.table.getRows().elementAt(index))[0];
				this.openFundTab(this.stockCode, this.stockName);
			}
		}
	}
}
