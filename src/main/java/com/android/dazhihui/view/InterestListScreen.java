/*
 * Shows a paged stock list under two gallery tabs, tied to screen ids 5601 and 5602. loadScreen
 * maps the screen id to a tab and a listType, resets paging and requests the first page.
 * requestMoreRows asks for 10-row pages above or below as the table scrolls. handleResponse parses
 * each reply into row arrays, hands them to tableLayout, scrolls, and may follow up with a request
 * for the table's current window. requestOffset, lastOffset and pageSize together decide whether a
 * reply carries flag 0 or 1 to setRows. A row click publishes every row code to AppState.dataNames
 * and AppState.dataIndex and opens InterestLevelScreen, whose switchStock cycles through them.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.chart.GalleryPanel;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

import java.util.Vector;

public class InterestListScreen extends WindowsManager {
	// 页面视图绘制
	private GalleryPanel galleryPanel;
	private TaskBar taskBar;
	private CustomTitle titleBar;
	private BottomButton bottomButton;
	private TableLayout tableLayout;
	private MenuGridAdapter refreshHelper = null;
	RmsAdapter rmsAdapter = null;

	/**
	 * The index here equals the gallery tab: tab 0 gives listType 1 and tab 1 gives listType 0.
	 */
	private int[] screenIds = { 5601, 5602 };
	private int listType;
	private String[] galleryNames;
	String[] tableHeaders;

	// 请求的偏移量
	private int requestOffset = 0;
	// 分页数量
	private int pageSize = AppState.tableHeight;
	// 最后一次请求
	private int lastOffset = 0;
	// 总记录数
	private int totalCount;

	// 行与股票代码的映射表
	private String[] rowCodes = null;

	public void onStatusChanged(int newStatus) {
	}

	@Override
	public void initContent() {
		Bundle bundle = getIntent().getExtras();
		screenId = bundle.getInt("screenId");

		setContentView(R.layout.table_layout);

		/** 获取子画面Layout，加载到Activity */
		setRootLayout(findViewById(R.id.table_layout));

		galleryNames = getResources().getStringArray(R.array.interest_gallery_name);
		tableHeaders = getResources().getStringArray(R.array.interest_table_header);
		titleBar = (CustomTitle) findViewById(R.id.table_upbar);
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setHeaders(tableHeaders);
		tableLayout.setRowSelectable((boolean[]) null);
		tableLayout.setShowFullName(true);
		tableLayout.setTextSize(AppState.chartMax);
		// The table bounds come from AppState.buttonPrev and the gallery bounds from buttonOk;
		// onLayoutReady computes both.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				AppState.buttonPrev.getWidth(), AppState.buttonPrev
						.getHeight());
		lp.setMargins(AppState.buttonPrev.getLeft(),
				AppState.buttonPrev.getTop(), 0, 0);
		tableLayout.setLayoutParams(lp);

		bottomButton = (BottomButton) findViewById(R.id.table_button);
		LinearLayout ly = (LinearLayout) findViewById(R.id.table_row_2);
		galleryPanel = new GalleryPanel(this, galleryNames);
		galleryPanel.attachTo(ly);
		galleryPanel.setRect(AppState.buttonOk);
		galleryPanel.build();

		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setRightButton(5);
		taskBar.setLeftButton(14);

		// Any non-zero orientation, which onConfigurationChanged sets for non-portrait, hides the
		// bottom bars.
		if (orientation != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

		refreshHelper = new MenuGridAdapter(this, 2, MainConstants.menuIcons,
				MainConstants.menuTitles);

		loadScreen(screenId);
	}

	/**
	 * 发送自选请求
	 */
	public void sendStockListRequest() {
		// Asks for the table's current window, its first row and row count, rather than
		// requestOffset and pageSize. The request is kept as pendingRequest so later page requests
		// can cancel it.
		PacketWriter pw = new PacketWriter(0x0b8f);
		pw.writeShort(tableLayout.getFirstRow());
		pw.writeShort(tableLayout.getRowCount());
		pw.writeByte(listType);
		Request r = new Request(pw, screenId);
		sendRequest(r);
		pendingRequest = r;
	}

	@Override
	public void showPopup() {
		setPopupConfig(AppState.menuPadding, (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1, refreshHelper);
		super.showPopup();
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onMenuItem(int index) {
		// Same index-to-screen mapping as InterestLevelScreen.onMenuItem.
		switch (index) {
		case 0: {
			// 自选列表
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			closeOtherScreens(1000);
			startScreen(StockListScreen.class, bundle);
			break;
		}
		case 1: {
			AppState.dataLoaded = false;
			// Bit 13 of recvTime; for example, 0x2000 sets dataLoaded to true.
			if ((int) ((AppState.recvTime >>> 13) & 1L) == 1) {
				AppState.dataLoaded = true;
			}
			Bundle bundle = new Bundle();
			if (AppState.dataReady && AppState.dataLoaded) {
				bundle.putInt("screenId", 1001);
			} else if (!AppState.dataReady && AppState.dataLoaded) {
				bundle.putInt("screenId", 1004);
			} else if (AppState.dataReady && !AppState.dataLoaded) {
				bundle.putInt("screenId", 1005);
			} else {
				bundle.putInt("screenId", 1003);
			}
			closeOtherScreens(1000);
			startScreen(SubMenuScreen.class, bundle);
			break;
		}
		case 2: {
			// 五分钟预测
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			closeOtherScreens(1000);
			startScreen(FiveMinuteListScreen.class, bundle);
			break;
		}
		case 3: {
			// 期货
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			closeOtherScreens(1000);
			startScreen(FutruesScreen.class, bundle);
			break;
		}
		case 4: {
			// 基金行情
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			closeOtherScreens(1000);
			startScreen(FundListScreen.class, bundle);
			break;
		}
		case 5:
			// 全球行情
			if (Utils.checkAccess(1, this)) {
				closeOtherScreens(1000);
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 20109);
				startScreen(WorldMarketScreen.class, bundle);
			}
			break;
		case 6:
			closeOtherScreens(1000);
			startScreen(HKMarketScreen.class);
			break;
		case 7: {
			// 债券市场
			closeOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			startScreen(BondScreen.class, bundle);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void handleResponse(Response response) {
		try {
			byte[] bytes = response.getBytes(0x0b8f);
			if (bytes != null) {
				DataReader dr = new DataReader(bytes);
				// Header: total row count, start position and the number of rows that follow.
				totalCount = dr.readUShort();
				int startPos = dr.readUShort();
				int readCount = dr.readUShort();
				String[][] tableValues = new String[readCount][tableHeaders.length];
				// 设置行的映射表
				String[] tempCodes = new String[readCount];
				rowCodes = tempCodes;
				int[][] tableColors = new int[readCount][tableHeaders.length];
				tableLayout.setTotalRows(totalCount);
				// 翻转排序,逆序
				for (int i = readCount - 1; i >= 0; i--) {
					int row = Math.abs(i - (readCount - 1));
					// Shown row number is startPos + row + 1; for example, startPos 20 puts "21"
					// in row 0.
					tableValues[row][0] = String.valueOf((row + startPos + 1));
					tableColors[row][0] = 0xffffffff;
					tempCodes[row] = dr.readString();

					tableValues[row][1] = dr.readString();
					tableColors[row][1] = 0xffff9c00;

					int tmpCJL = dr.readInt();
					int tmpZAF = dr.readSignedInt();
					// The signed value is divided by 100 and shown with two decimals, so 1234
					// becomes "12.34". Its colour comes from the sign of the raw value.
					float tmpZAFF = tmpZAF / 100f;
					tableValues[row][2] = String.valueOf(tmpCJL);
					tableColors[row][2] = 0xffffffff;

					tableValues[row][3] = Utils.formatValue(tmpZAFF, 2);
					tableColors[row][3] = PriceFormat.colorOfSign(tmpZAF);

					// 存储股票代码
					tableValues[row][4] = rowCodes[row];
					tableColors[row][4] = 0xff00ffff;
				}

				tableLayout.setRowOffset(requestOffset);
				// Flag 0 when the offset has not changed and the table already has rows; 1 after a
				// page move or while the table is empty.
				int isReplace = (requestOffset == lastOffset && tableLayout
						.getRowCount() > 0) ? 0 : 1;
				tableLayout.setRows(isReplace, tableValues, tableColors);

				tableLayout.setLoadingMore(false);
				// A move forward scrolls down only once the table holds 50 or more rows; a move
				// back always scrolls up; no move means no scroll.
				if (requestOffset != lastOffset) {
					if (requestOffset > lastOffset) {
						if (tableLayout.getRowCount() >= 50) {
							tableLayout.scrollDownMore();
						}
					} else {
						tableLayout.scrollUpMore();
					}
				}
				lastOffset = requestOffset;
				// A flag-1 reply with rows triggers a request for the table window. That reply
				// arrives with requestOffset equal to lastOffset and rows present, so it gets flag
				// 0 and the chain stops.
				if (isReplace == 1 && readCount > 0) {
					sendStockListRequest();
				}
			}
		} catch (Exception ex) {
			// Rolls the offset back so the next scroll computes its page from the last applied
			// reply.
			requestOffset = lastOffset;
			tableLayout.setLoadingMore(false);
			ex.printStackTrace();
			// 捕获异常
		}
	}

	@Override
	public void onLayoutReady() {
		if (AppState.buttonStateE == 0) {
			int y = (int) (AppState.defaultButtonRect.getHeight() * AppState.touchScaleY / AppState.fontScale);
			AppState.buttonStateE = y + 4;
		}

		// 设置布局
		if (orientation == 0) {
			// Portrait takes the top bar, the gallery strip and the bottom bar off the table
			// height. Landscape takes off only the top and the gallery. The gallery is 30% of
			// densityDpi, so a base of 200 gives 60.
			AppState.buttonPrev = new ScreenRect(
					0,
					AppState.buttonStateB,
					AppState.menuPadding,
					AppState.menuGap - AppState.buttonStateA
							- AppState.densityDpi * 30 / 100
							- AppState.buttonStateE - AppState.buttonStateB);
		} else {
			AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB,
					AppState.menuPadding, AppState.menuGap - AppState.densityDpi
							* 30 / 100
							- AppState.buttonStateB);
		}
		// The gallery strip sits directly below the table, with height densityDpi × 30 / 100; for
		// example, 240 gives 72.
		AppState.buttonOk = new ScreenRect(0, AppState.buttonStateB
				+ AppState.buttonPrev.getHeight(), AppState.menuPadding,
				AppState.densityDpi * 30 / 100);
	}

	// 加载图片
	@Override
	public void onPreInit() {
	}

	@Override
	public void onError(Exception ex) {
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void selectGalleryItem(int index) {
		// Choosing the current tab does nothing. Otherwise the screen restarts with the new id,
		// and maxItems follows only if it matched the old id.
		if (screenId == screenIds[index]) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", screenIds[index]);
		if (AppState.maxItems == screenId) {
			AppState.maxItems = screenIds[index];
		}
		startScreen(InterestListScreen.class, bundle);
		finish();
	}

	private void requestData(boolean showProgress) {
		// With pageSize 0, nothing is sent.
		if (pageSize == 0) {
			return;
		}
		// 先取消请求
		cancelRequest(pendingRequest);
		PacketWriter pw = new PacketWriter(0x0b8f);
		pw.writeShort(requestOffset);
		pw.writeShort(pageSize);
		pw.writeByte(listType);
		Request r = new Request(pw, screenId);
		// This request is not stored in pendingRequest; only sendStockListRequest sets it.
		sendRequest(r, showProgress);
		pw.close();
	}

	@Override
	public void requestMoreRows(int type) {
		// Type 2 pages upward unless already at offset 0, and the new offset is firstRow − 10
		// clamped at 0. For example, firstRow 25 gives 15 and firstRow 7 gives 0.
		if (type == 2) {
			if (requestOffset != 0) {
				cancelRequest(pendingRequest);
				pageSize =10;
				requestOffset = tableLayout.getFirstRow() - pageSize > 0 ? tableLayout
						.getFirstRow() - pageSize
						: 0;
				requestData(false);
			}
		} else if (type == 3) {
			// Type 3 pages downward from lastRow + 1, for example 40 after row 39, but only while
			// rows exist and hasMoreRows is true. Other types are ignored.
			if (tableLayout.getRows() != null && tableLayout.hasMoreRows()) {
				cancelRequest(pendingRequest);
				requestOffset = tableLayout.getLastRow() + 1;
				// 一次加载10个记录
				pageSize = 10;
				requestData(false);
			}
		}
	}

	@Override
	public void onTableRowClick() {
		Vector<String> keys = tableLayout.getKeys();
		if (keys == null) {
			return;
		}
		int index = tableLayout.getSelectedIndex();
		int size = keys.size();
		// A null key list or an index outside the key list leaves the screen unchanged.
		if (index < 0 || index >= size) {
			return;
		}
		String code = keys.elementAt(index);
		String name = ((String[]) tableLayout.getRows().elementAt(index))[0];
		// 设置行情当前结果
		AppState.dataIndex = index;
		// Copies every key, not only the clicked one, so InterestLevelScreen.switchStock can step
		// through the whole list starting from index.
		AppState.dataNames = new String[size];
		for (int ii = 0; ii < keys.size(); ii++) {
			AppState.dataNames[ii] = (String) keys.elementAt(ii);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("type", 100);
		bundle.putString("code", code);
		bundle.putString("name", name);
		startScreen(InterestLevelScreen.class, bundle);
	}

	public void loadScreen(int screenId) {
		pageSize = AppState.tableHeight;
		requestOffset = 0;
		lastOffset = 0;
		this.screenId = screenId;
		int index = 0;
		// An id that is not in screenIds falls back to tab 0.
		for (; index < screenIds.length; index++) {
			if (screenIds[index] == screenId) {
				break;
			}
		}
		if (index >= screenIds.length) {
			index = 0;
		}
		listType = (index == 0 ? 1 : 0);
		if (listType == 0x00) {
			Utils.openPage("", 1077);
		} else {
			Utils.openPage("", 1078);
		}
		tableLayout.setTitleText(tableHeaders[0]);
		galleryPanel.select(index);
		titleBar.setTitleText(galleryNames[index]);
		requestData(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait gives 0 and other orientations non-zero, which is what initContent and
		// onLayoutReady test against.
		orientation = newConfig.orientation - Configuration.ORIENTATION_PORTRAIT;
		Utils.log("orientation = " + orientation);

		// onLayoutReady must run before the lines below, because it rebuilds buttonPrev and
		// buttonOk, which are then applied to the gallery and the table.
		initScreenMetrics();
		onPreInit();
		onLayoutReady();
		refreshScreen();

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		// 重新计算Gallery布局
		galleryPanel.setRect(AppState.buttonOk);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(),
				AppState.buttonPrev.getHeight());
		lp.setMargins(AppState.buttonPrev.getLeft(),
				AppState.buttonPrev.getTop(), 0, 0);
		tableLayout.setLayoutParams(lp);
		tableLayout.setLayoutRect(AppState.buttonPrev);
		tableLayout.resetY();
		tableLayout.refreshTable();
		tableLayout.updateEdgeFlags();
	}

	// 菜单按键

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_BACK:
			// If this is the only screen left in tableRows, the main menu opens before this screen
			// finishes and removes itself.
			if (AppState.tableRows.size() <= 1) {
				startScreen(MainMenuScreen.class);
			}
			finish();

			AppState.tableRows.removeElement(this);
			break;
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		// The center key opens the selected row, the same as a click.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onTableRowClick();
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
}
