/*
 * Shows a server-sorted stock ranking table and keeps it in step with sorting, paging and
 * navigation. Every request is packet 2955, carrying a type code, sortField, sortType, sortDesc, a
 * start row and a row count. handleResponse decodes the reply into name, price, volume and ratio
 * columns and hands them to the TableLayout. When the table is reset or moved to a new page, it
 * sends one follow-up request for exactly the rows the table now holds. There are three modes:
 * screen 20105 lists groups with a per-row flag, subregion screens list one group's members under
 * a title row, and any other screen uses the type of the selected gallery entry. Responses whose
 * type differs from currentCode are dropped, so only the latest request's data reaches the table.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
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
import com.android.dazhihui.util.ScreenConfigLoader;
import com.android.dazhihui.util.ScreenList;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

import java.util.Vector;

/**
 * One instance serves one screenId. Switching gallery entries or opening a group starts a new
 * instance instead of reloading this one.
 */
public class CashRankingScreen extends WindowsManager {

	private CustomTitle titleBar;// 标题栏控件
	private TableLayout tableLayout;// 主表控件
	private GalleryPanel rowAdapter;// 行情导航适配器
	private BottomButton bottomButton;// 底部功能键
	private TaskBar taskBar;// 底部功能条
	private ScreenList screenList;
	/**
	 * Only opened long enough to load screenList in initContent, then closed.
	 */
	RmsAdapter rms = null;
	/**
	 * Sort column sequence: 2 after initContent, 0 after resetTable or resetSelection, and
	 * remapped by rebuildCodes when it matches an enabled eventBuffer value.
	 */
	int seqTableId = 0;
	/**
	 * Holds the key currently pressed; onKeyUp resets it to 0.
	 */
	int keyCode;

	/**
	 * Sixteen flags passed to setRowSelectable; screens 20101 and 20102 replace them with
	 * all-false flags.
	 */
	boolean[] columnVisible = new boolean[] { false, true, true, false, false, true, true, false, false, true, true, true, true, true, true, true, };
	String[] headerTitles = null;
	/**
	 * Column map for the table: slot 0 is always 0, then one eventBuffer value per enabled
	 * eventFlags entry, with codeCount counting slot 0.
	 */
	byte[] codes = null;
	int codeCount;

	/**
	 * Type code of the most recent request. handleResponse ignores replies whose station field
	 * differs from it.
	 */
	private int currentCode;
	private int selectedIndex;// 当前显示的图表索引
	private int totalCount;// 股票结果总个数
	/**
	 * Sent as the second int of every request; no shown code changes it.
	 */
	private int sortField = 0x1f9;// 要排序的字段
	private int sortType = 1;// 排序类型
	private byte sortDesc = 0;// 排序方向
	/**
	 * Starts at AppState.tableHeight for a fresh load and drops to 10 while paging at the table
	 * edges.
	 */
	private int pageSize = 0;// 请求数据个数
	private int startPos = 0;// 开始位置
	/**
	 * Start row of the last page that was shown. handleResponse compares it with startPos to
	 * choose between reset and scroll, and the exception path restores startPos from it.
	 */
	private int lastStartPos = 0;// 记录最后的startPos

	private MenuGridAdapter banner = null;
	private boolean subregion = false;

	/**
	 * Points currentCode at the status so the reply passes the station check, then writes the
	 * common layout: int code, int sortField, byte sortType, byte sortDesc, int startPos, int
	 * pageSize. Unlike requestRanking, it does not store the request in pendingRequest itself.
	 */
	private void requestStockData(int status, boolean isDisplayDialog) {
		cancelRequest(pendingRequest);
		currentCode = status;

		tableLayout.setArrowStyle(sortDesc);// 设置排序方向

		PacketWriter[] pw = new PacketWriter[1];
		pw[0] = new PacketWriter(2955);

		pw[0].writeInt(status);
		pw[0].writeInt(sortField);
		// sortType is an int but is sent as one byte; the values set in onSortColumnClick stay at
		// 0x1a or below.
		pw[0].writeByte(sortType);
		pw[0].writeByte(sortDesc);
		pw[0].writeInt(startPos);
		pw[0].writeInt(pageSize);
		Request currRequest = new Request(pw, screenId);
		sendRequest(currRequest, isDisplayDialog);
	}

	/**
	 * Sends nothing while pageSize is 0. Otherwise the type comes from the gallery entry at
	 * selectedIndex, which initData chose.
	 */
	private void requestSelected(boolean isDisplayDialog) {
		if (pageSize == 0)
			return;
		currentCode = screenList.getTypes()[selectedIndex];
		tableLayout.setArrowStyle(sortDesc);
		cancelRequest(pendingRequest);

		PacketWriter[] pw = new PacketWriter[1];
		pw[0] = new PacketWriter(2955);

		pw[0].writeInt(currentCode);
		pw[0].writeInt(sortField);
		pw[0].writeByte(sortType);
		pw[0].writeByte(sortDesc);
		pw[0].writeInt(startPos);
		pw[0].writeInt(pageSize);
		Request currRequest = new Request(pw, screenId);
		sendRequest(currRequest, isDisplayDialog);
	}

	/**
	 * Used by subregion screens with screenId minus 20105, e.g. screen 20107 asks for code 2.
	 * Unlike requestStockData, it leaves the sort arrow as it is.
	 */
	private void requestByIndex(int station, boolean isDisplayDialog) {
		cancelRequest(pendingRequest);
		currentCode = station;

		PacketWriter[] pw = new PacketWriter[1];
		pw[0] = new PacketWriter(2955);

		pw[0].writeInt(station);
		pw[0].writeInt(sortField);
		pw[0].writeByte(sortType);
		pw[0].writeByte(sortDesc);
		pw[0].writeInt(startPos);
		pw[0].writeInt(pageSize);

		Request currRequest = new Request(pw, screenId);
		sendRequest(currRequest, isDisplayDialog);
	}

	/**
	 * Asks for the table's current window (first row and row count) instead of startPos and
	 * pageSize. The reply then refreshes exactly the rows on screen. currentCode is not changed,
	 * so the reply only counts if the previous request used the same station.
	 */
	private void requestRanking(int station) {
		cancelRequest(pendingRequest);
		tableLayout.setArrowStyle(sortDesc);

		PacketWriter[] pw = new PacketWriter[1];
		pw[0] = new PacketWriter(2955);

		pw[0].writeInt(station);
		pw[0].writeInt(sortField);
		pw[0].writeByte(sortType);
		pw[0].writeByte(sortDesc);
		pw[0].writeInt(tableLayout.getFirstRow());
		pw[0].writeInt(tableLayout.getRowCount());

		Request currRequest = new Request(pw, screenId);
		sendRequest(currRequest);
		pendingRequest = currRequest;
	}

	/**
	 * Same window refresh as requestRanking for subregion screens, minus the arrow update.
	 */
	private void requestSubregionRanking(int station) {
		cancelRequest(pendingRequest);
		PacketWriter[] pw = new PacketWriter[1];
		pw[0] = new PacketWriter(2955);

		pw[0].writeInt(station);
		pw[0].writeInt(sortField);
		pw[0].writeByte(sortType);
		pw[0].writeByte(sortDesc);
		pw[0].writeInt(tableLayout.getFirstRow());
		pw[0].writeInt(tableLayout.getRowCount());

		Request currRequest = new Request(pw, screenId);
		sendRequest(currRequest);
		pendingRequest = currRequest;
	}

	@Override
	public void resetTable() {
		// Cleared before rebuildCodes so the selected column is recomputed from scratch against
		// the current eventBuffer.
		seqTableId = 0;
		rebuildCodes();
		tableLayout.resetX();
		tableLayout.refreshTable();
		tableLayout.updateEdgeFlags();
	}

	/** 初始化数据 */
	public void initData(int stationId) {

		// Stations 20028 and 20029 each report their own page number to Utils.openPage before
		// anything loads.
		if (stationId == 20028) {
			Utils.openPage("", 1088);
		} else if (stationId == 20029) {
			Utils.openPage("", 1089);
		}
		pageSize = AppState.tableHeight;
		startPos = 0;
		lastStartPos = 0;
		// Placeholder arrays sized to the header count, so that a subregion screen opened without
		// a chosen row still has titles to pass to setColumnTitles.
		if (AppState.stockNames == null || AppState.stockCodesInt == null) {
			AppState.stockNames = new String[headerTitles.length];
			AppState.stockCodesInt = new int[headerTitles.length];
		}

		if (stationId > 0) {
			// A subregion screen highlights the gallery entry whose id is 20105, i.e. the group
			// list it came from. If no entry has that id, index 2 is used.
			if (subregion) {
				// 找不到20105时默认选第三项
				int index = 2;
				for (int i = 0; i < screenList.getScreenIds().length; i++) {
					if (screenList.getScreenIds()[i] == 20105) {
						index = i;
						break;
					}
				}
				selectedIndex = index;
			} else {
				// If no entry matches stationId, selectedIndex keeps its prior value, which is 0
				// on a new instance.
				for (int i = 0; i < screenList.getScreenIds().length; i++) {
					if (screenList.getScreenIds()[i] == stationId) {
						selectedIndex = i;
						break;
					}
				}
			}
		} else {
			// With no positive station, the list's default entry decides both the highlight and
			// screenId.
			selectedIndex = screenList.getDefaultIndex();
			screenId = screenList.getScreenIds()[selectedIndex];
		}
		titleBar.setTitleText(getString(R.string.zdph));

		// 根据选中的图表设置主表的显示
		tableLayout.setTitleText(screenList.getNames()[selectedIndex]);
		rowAdapter.select(selectedIndex); // 设置选中项
		rebuildCodes();
		// Same three-way split as onSortColumnClick: the group list asks for type 105, a subregion
		// asks by its offset from 20105, and anything else asks for the gallery type.
		if (screenId == 20105) {
			requestStockData(105, true);
		} else if (subregion) {
			tableLayout.enableTitleRow();
			requestByIndex(screenId - 20105, true);
		} else {
			requestSelected(true);
		}
		if (screenId == 20102 || screenId == 20101) {
			// A fresh boolean[16] is all false, so no row of these two screens is selectable.
			tableLayout.setRowSelectable(new boolean[16]);
		}
	}

	@Override
	public void initContent() {
		if (savedState != null) {
			// The intent extra is read right after, so when both are present the extra's screenId
			// is the one used.
			screenId = savedState.getInt("screenId");// 保存当前屏幕号
		}
		Bundle extras = getIntent().getExtras();
		screenId = extras.getInt("screenId");// 保存当前屏幕号
		subregion = extras.getBoolean("subregion", false);
		rms = new RmsAdapter(this);
		try {
			screenList = ScreenConfigLoader.load(rms, this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached whether or not loading threw, because the catch only prints the exception.
		rms.close();

		setContentView(R.layout.table_layout);

		View tableView = findViewById(R.id.table_layout);
		setRootLayout(tableView); // 设置界面的方向

		seqTableId = 2;
		headerTitles = this.getResources().getStringArray(R.array.cash_table_header);
		titleBar = (CustomTitle) findViewById(R.id.table_upbar);
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setHeaders(headerTitles);

		tableLayout.setRowSelectable(columnVisible);
		// 设定表格的屏幕大小
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
		params.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
		tableLayout.setLayoutParams(params);
		LinearLayout rowbar_2 = (LinearLayout) findViewById(R.id.table_row_2);
		// The gallery shows one entry per screen in screenList; a tap arrives in
		// selectGalleryItem.
		rowAdapter = new GalleryPanel(this, screenList.getNames());
		rowAdapter.attachTo(rowbar_2);
		rowAdapter.setRect(AppState.buttonOk);
		rowAdapter.build();
		bottomButton = (BottomButton) findViewById(R.id.table_button);
		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setLeftButton(13);
		taskBar.setRightButton(5);
		// Non-zero means landscape (see onConfigurationChanged), where both bottom bars are hidden
		// as on rotation.
		if (orientation != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		// Menu grid shown by showPopup; its taps arrive in onMenuItem.
		banner = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);

		initData(screenId);
		Utils.openPage("", 1003);
	}

	@Override
	public void refreshScreen() {

	}

	@Override
	public void releaseResources() {
		// 使左边的导航交互终止
		rowAdapter.stop();
	}

	/** 做屏幕布局，设置控件位置和大小 */
	@Override public void onLayoutReady() {
		if (AppState.buttonStateE == 0) {
			// Computed once and cached while zero: bar height scaled by touchScaleY over
			// fontScale, plus 4. For example, 40 × 1.5 / 1.0 + 4 = 64.
			AppState.buttonStateE = (int) (AppState.defaultButtonRect.getHeight() * AppState.touchScaleY / AppState.fontScale) + 4;
		}
		// 设定主表的屏幕大小
		if (orientation == 0) {
			// Table height is menuGap minus the gallery strip (30% of densityDpi, e.g. 72 at 240
			// dpi) minus the top offset and both bottom bars. The landscape branch leaves the bars
			// out because they are hidden there.
			AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - (AppState.densityDpi * 30 / 100) - AppState.buttonStateA - AppState.buttonStateE - AppState.buttonStateB);
		} else {
			AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - (AppState.densityDpi * 30 / 100) - AppState.buttonStateB);
		}
		// The gallery strip sits directly under the table and is densityDpi × 30 / 100 tall.
		AppState.buttonOk = new ScreenRect(0, AppState.buttonStateB + AppState.buttonPrev.getHeight(), AppState.menuPadding, AppState.densityDpi * 30 / 100);
	}

	@Override
	public void onPreInit() {

	}

	@Override
	public void showPopup() {
		// Popup height comes from 2 × netTimeoutSec × fontScale + 1, e.g. 20 × 2 × 1.0 + 1 = 41.
		setPopupConfig(AppState.menuPadding, (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1, banner);
		super.showPopup();
	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_BACK:
			// When this is the only screen left on AppState.tableRows, dialog 0 is shown.
			// Otherwise the screen removes itself from that list before finishing, so the list
			// matches the open screens.
			if (AppState.tableRows.size() <= 1) {// 若只剩下一个屏幕则重新登录
				showDialog(0);
			} else {
				AppState.tableRows.removeElement(this);
				finish();
			}
			break;
		default:
			break;
		}
		// Returns false for every key, including the ones it handled.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Android gives portrait as 1 and landscape as 2, so orientation becomes 0 for portrait
		// and 1 for landscape.
		orientation = newConfig.orientation - 1;
		Utils.log("orientation = " + orientation);
		initScreenMetrics();
		onPreInit();
		// Must run before buttonPrev and buttonOk are applied below, or the old orientation's
		// rectangles would be used.
		onLayoutReady();
		refreshScreen();

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		// 导航设置
		rowAdapter.setRect(AppState.buttonOk);
		// 设定表格的屏幕大小
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
		params.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
		tableLayout.setLayoutParams(params);
		tableLayout.setLayoutRect(AppState.buttonPrev);

		// 表格设置
		tableLayout.clearData();
		tableLayout.refreshTable();
		tableLayout.updateEdgeFlags();
	}

	@Override
	public void onError(Exception e) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch event.
		return true;
	}

	@Override
	public void onMenuItem(int index) {
		switch (index) {
		case 0:
			// Each menu entry first closes other screens via closeOtherScreens(1000), then opens
			// its target.
			closeOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			startScreen(StockListScreen.class, bundle);
			break;

		case 1:
			AppState.dataLoaded = false;

			// Bit 13 of recvTime sets dataLoaded; together with dataReady it picks one of four
			// submenu screen ids.
			if ((int) ((AppState.recvTime >>> 13) & 1) == 1) {
				AppState.dataLoaded = true;
			}

			Bundle bunder1 = new Bundle();
			// Resulting screen ids: 1001 when dataReady and dataLoaded are both set, 1004 when
			// only dataLoaded is set, 1005 when only dataReady is set, and 1003 when neither is
			// set.
			if (AppState.dataReady == true && AppState.dataLoaded == true) {
				bunder1.putInt("screenId", 1001);
			} else if (AppState.dataReady == false && AppState.dataLoaded == true) {
				bunder1.putInt("screenId", 1004);
			} else if (AppState.dataReady == true && AppState.dataLoaded == false) {
				bunder1.putInt("screenId", 1005);
			} else {
				bunder1.putInt("screenId", 1003);
			}
			closeOtherScreens(1000);
			startScreen(SubMenuScreen.class, bunder1);
			break;

		case 2:
			closeOtherScreens(1000);
			Bundle fiveBundle = new Bundle();
			fiveBundle.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, fiveBundle);
			break;

		case 3:
			closeOtherScreens(1000);
			Bundle futuresBundle = new Bundle();
			futuresBundle.putInt("screenId", 4100);
			startScreen(FutruesScreen.class, futuresBundle);
			break;
		case 4:// 基金行情
			closeOtherScreens(1000);
			Bundle fundBundle = new Bundle();
			fundBundle.putInt("screenId", 2601);
			fundBundle.putBoolean("isStock", true);
			startScreen(FundListScreen.class, fundBundle);
			break;
		case 5:
			// When access check 1 fails, nothing happens and this screen stays open.
			if (Utils.checkAccess(1, this)) {
				closeOtherScreens(1000);
				Bundle worldBl = new Bundle();
				worldBl.putInt("screenId", 20109);
				startScreen(WorldMarketScreen.class, worldBl);
			}
			break;
		case 6:
			closeOtherScreens(1000);
			startScreen(HKMarketScreen.class);
			break;
		case 7:
			closeOtherScreens(1000);
			Bundle bondBundle = new Bundle();
			bondBundle.putInt("screenId", 20013);
			startScreen(BondScreen.class, bondBundle);
			break;
		}
	}

	/**
	 * 处理2955排行数据返回
	 */
	@Override
	public void handleResponse(Response aResponse) {
		try {
			String[][] data = null;
			int[][] colors = null;
			int[] jsFlags = (int[]) null;

			// A null payload skips decoding but still reaches the pendingRequest check at the end.
			byte[] cDatas = aResponse.getBytes(2955);
			if (cDatas != null) {
				DataReader crd = new DataReader(cDatas);
				// Header order: station, field bitmask, total matching rows, rows in this reply.
				// The cursor bits decide which optional fields each record carries.
				int station = crd.readInt();
				int cursor = crd.readInt();
				if (station != currentCode) {
					// Leaves before the final pendingRequest check, so a stale reply changes
					// nothing.
					return;
				}
				totalCount = crd.readInt();// 这里开始才是表格数据
				int count = crd.readInt();//个数

				if (screenId == 20105) {
					data = new String[count][headerTitles.length];
					colors = new int[count][headerTitles.length];
					jsFlags = new int[count];
				} else {
					data = new String[count][headerTitles.length];
					colors = new int[count][headerTitles.length];
				}
				// Rows are read with n running from s down to 0, and |n - s| turns that into 0..s,
				// so rows keep arrival order. With count 3: n=2→row 0, n=1→row 1, n=0→row 2.
				int s = count - 1;

				// True while rows remain past this page, e.g. startPos 20 + count 10 < total 35.
				boolean more = startPos + count < totalCount;
				tableLayout.setLocked(more);
				tableLayout.setTotalRows(totalCount);

				for (int n = s; n >= 0; n--) {
					// Record order: group name, stock name, decimal places, one skipped byte,
					// packed close, one skipped packed int, last, high, low, amount, then an int
					// flag on screen 20105 only. The stream has no separators, so any change to
					// this order shifts every later field.
					String ndName = crd.readString();
					data[0 + Math.abs(n - s)][0] = crd.readString();//个股名字
					colors[0 + Math.abs(n - s)][0] = -25600;
					int de = crd.readByte();//小数点
					crd.readByte();
					int close = crd.readPackedInt();// 昨收
					crd.readPackedInt();
					int last = crd.readPackedInt();// 最新
					int max = crd.readPackedInt();//最高
					int min = crd.readPackedInt();// 最低
					int amount = crd.readPackedInt();
					if (screenId == 20105) {
						int code = crd.readInt();
						jsFlags[0 + Math.abs(n - s)] = code;
					}

					int volume = 0;// 成交量
					int conVal = 0;
					int traderate = 0;
					int changeRate = 0;
					int fixPerchg = 0;
					int imp = 0;
					int sumScope = 0;
					int holdCost = 0;

					// 成交量
					if ((cursor >>> 0 & 1) != 0) {
						crd.readInt();
						volume = crd.readPackedInt();
					}
					if ((cursor >>> 3 & 1) != 0) {
						conVal = crd.readInt();
					}
					if ((cursor >>> 4 & 1) != 0) {
						traderate = crd.readInt();
					}
					if ((cursor >>> 5 & 1) != 0) {
						changeRate = crd.readShort();
					}
					if ((cursor >>> 6 & 1) != 0) {
						fixPerchg = crd.readShort();
					}
					if ((cursor >>> 7 & 1) != 0) {
						imp = crd.readByte();
					}
					if ((cursor >>> 7 & 1) != 0) {
						sumScope = crd.readUShort();
						holdCost = crd.readUShort();
					}

					data[0 + Math.abs(n - s)][1] = PriceFormat.formatPrice(last, de);
					// Colours for last, high and low come from comparing each price with the
					// previous close.
					colors[0 + Math.abs(n - s)][1] = PriceFormat.getColor(last, close);

					data[0 + Math.abs(n - s)][2] = PriceFormat.formatChange(last, close);
					colors[0 + Math.abs(n - s)][2] = colors[0 + Math.abs(n - s)][1];

					data[0 + Math.abs(n - s)][3] = PriceFormat.formatChange(last, close, de);
					colors[0 + Math.abs(n - s)][3] = colors[0 + Math.abs(n - s)][1];

					data[0 + Math.abs(n - s)][4] = PriceFormat.formatPrice(close, de);
					colors[0 + Math.abs(n - s)][4] = -1;

					// 成交量
					data[0 + Math.abs(n - s)][5] = Utils.formatVolume(PriceFormat.expandInt(volume));
					colors[0 + Math.abs(n - s)][5] = -256;
					// 成交额
					data[0 + Math.abs(n - s)][6] = Utils.formatVolume(PriceFormat.expandInt(amount) * 10000L);
					colors[0 + Math.abs(n - s)][6] = -16711681;

					data[0 + Math.abs(n - s)][7] = PriceFormat.formatPrice(max, de);
					colors[0 + Math.abs(n - s)][7] = PriceFormat.getColor(max, close);

					data[0 + Math.abs(n - s)][8] = PriceFormat.formatPrice(min, de);
					colors[0 + Math.abs(n - s)][8] = PriceFormat.getColor(min, close);

					// Range column: high minus low relative to the previous close.
					data[0 + Math.abs(n - s)][9] = PriceFormat.formatRatio(max - min, close);
					colors[0 + Math.abs(n - s)][9] = -1;

					data[0 + Math.abs(n - s)][10] = PriceFormat.formatPercent(changeRate);
					// Offsetting by 10000 lets the close-based colour rule act on a sign, e.g.
					// changeRate -250 compares 9750 with 10000 and gets the falling colour.
					colors[0 + Math.abs(n - s)][10] = PriceFormat.getColor(changeRate + 10000, 10000);
					// 换手率
					data[0 + Math.abs(n - s)][11] = PriceFormat.formatPercent(traderate);
					colors[0 + Math.abs(n - s)][11] = -256;
					// 量比
					data[0 + Math.abs(n - s)][12] = PriceFormat.formatPrice(conVal, 2);
					colors[0 + Math.abs(n - s)][12] = -1;

					// 涨速
					data[0 + Math.abs(n - s)][13] = Utils.formatValue(fixPerchg / 100f, 2);
					colors[0 + Math.abs(n - s)][13] = PriceFormat.colorOfSign(fixPerchg);

					data[0 + Math.abs(n - s)][14] = PriceFormat.formatPercent(sumScope);
					colors[0 + Math.abs(n - s)][14] = -256;

					data[0 + Math.abs(n - s)][15] = PriceFormat.formatPercent(holdCost);
					colors[0 + Math.abs(n - s)][15] = -1;

					// Overrides the name colour set at the start of the row.
					if (imp == 1) {
						colors[0 + Math.abs(n - s)][0] = -1;
					}

					// Column 16 carries the group name that opens each record.
					data[0 + Math.abs(n - s)][16] = ndName;
					colors[0 + Math.abs(n - s)][16] = -16711681;
				}

				if (screenId == 20105) {
					tableLayout.setRowOffset(startPos);
					// 0 only when the same window is refreshed while the table already has rows;
					// otherwise rows are replaced. On the first load, startPos 0 equals
					// lastStartPos 0 but the table is empty, so the value is 1.
					int needReSet = (startPos == lastStartPos && tableLayout.getRowCount() > 0) ? 0 : 1;
					tableLayout.setRowsWithFlags(needReSet, data, colors, jsFlags);
					tableLayout.setLoadingMore(false);
					if (startPos != lastStartPos) {
						if (startPos > lastStartPos) {
							// A later page scrolls down only once at least 50 rows are held; an
							// earlier page always scrolls up.
							if (tableLayout.getRowCount() >= 50) {
								tableLayout.scrollDownMore();
							}
						} else {
							tableLayout.scrollUpMore();
						}
					}
					lastStartPos = startPos;
					if (needReSet == 1) {
						// Follow-up for the visible window. Its reply has an unchanged startPos
						// and a non-empty table, so needReSet is 0 and no further follow-up is
						// sent.
						requestRanking(105);
					}
				} else if (subregion) {//涨跌排行
					tableLayout.setRowOffset(startPos);
					int needReSet = (startPos == lastStartPos && tableLayout.getRowCount() > 0) ? 0 : 1;
					// Title row contents come from the group row that was stored in AppState when
					// the group was opened.
					tableLayout.setColumnTitles(AppState.stockNames, AppState.stockCodesInt);
					tableLayout.setRows(needReSet, data, colors);
					tableLayout.setLoadingMore(false);
					if (startPos != lastStartPos) {
						if (startPos > lastStartPos) {
							if (tableLayout.getRowCount() >= 50) {
								tableLayout.scrollDownMore();
							}
						} else {
							tableLayout.scrollUpMore();
						}
					}
					lastStartPos = startPos;
					if (needReSet == 1) {
						requestSubregionRanking(screenId - 20105);
					}
				} else {
					tableLayout.setRowOffset(startPos);
					int needReSet = (startPos == lastStartPos && tableLayout.getRowCount() > 0) ? 0 : 1;
					tableLayout.setRows(needReSet, data, colors);
					tableLayout.setLoadingMore(false);
					if (startPos != lastStartPos) {
						if (startPos > lastStartPos) {
							if (tableLayout.getRowCount() >= 50) {
								tableLayout.scrollDownMore();
							}
						} else {
							tableLayout.scrollUpMore();
						}
					}
					lastStartPos = startPos;

					if (needReSet == 1) {
						refreshRanking();
					}
				}
			}
			// Unless AppState.selectedRow is between 9 and 14, or is 15 with selectedColumn below
			// 30, pendingRequest is cancelled after every response.
			if (AppState.selectedRow < 9 || AppState.selectedRow > 15 || AppState.selectedRow == 15 && AppState.selectedColumn >= 30) {
				cancelRequest(pendingRequest);
			}
		} catch (Exception ex) {
			// Rolls the page back so the next edge request starts from the last page that was
			// shown, and clears the loading indicator.
			startPos = lastStartPos;
			tableLayout.setLoadingMore(false);
			ex.printStackTrace();
		}
	}

	/**
	 * Window refresh for ordinary screens using the gallery entry's type. Unlike requestRanking,
	 * it neither cancels a pending request nor touches the arrow.
	 */
	public void refreshRanking() {
		PacketWriter[] pw = new PacketWriter[1];
		pw[0] = new PacketWriter(2955);
		pw[0].writeInt(screenList.getTypes()[selectedIndex]);
		pw[0].writeInt(sortField);
		pw[0].writeByte(sortType);
		pw[0].writeByte(sortDesc);
		pw[0].writeInt(tableLayout.getFirstRow());
		pw[0].writeInt(tableLayout.getRowCount());

		Request crq = new Request(pw, screenId);
		sendRequest(crq);
		pendingRequest = crq;
	}

	public void resetSelection() {
		seqTableId = 0;
		tableLayout.setSelectedCol(0);
	}

	/**
	 * Example: flags {true,false,true} with buffer {5,6,7} give codes {0,5,7,0} and codeCount 3.
	 * If seqTableId were 7, it becomes flag position 2 + 1 = 3 and that column is selected.
	 */
	public void rebuildCodes() {
		codes = new byte[AppState.eventFlags.length + 1];
		codes[0] = 0;
		int cnt = 0;
		for (int i = 0; i < AppState.eventFlags.length; i++) {
			if (AppState.eventFlags[i]) {
				cnt = cnt + 1;
				codes[cnt] = AppState.eventBuffer[i];
				if (AppState.eventBuffer[i] == seqTableId) {
					seqTableId = i + 1;
					tableLayout.setSelectedCol(seqTableId);
				}
			}
		}
		codeCount = cnt + 1;
		tableLayout.setRowMap(codes, codeCount);
	}

	@Override
	public void onSortColumnClick(int seq) {
		Utils.log("seqtable id = " + seq);
		seqTableId = seq;
		int i = 0;
		switch (seq) {
		case 1:
			i = 4;
			break;
		case 2:
			i = 1;
			break;
		case 3:
			i = 0x0;
			break;
		case 4:
			i = 0;
			break;
		case 5:
			i = 2;
			break;
		case 6:
			i = 3;
			break;
		case 7:
			i = 0;
			break;
		case 8:
			i = 0;
			break;
		case 9:
			i = 0x16;
			break;
		case 10:
			i = 0x19;
			break;
		case 11:
			i = 0x15;
			break;
		case 12:
			i = 0x14;
			break;
		case 13:
			i = 0x1a;
			break;
		case 14:
			i = 0x17;
			break;
		case 15:
			i = 0x18;
			break;
		default:
			break;
		}
		if (i != sortType) {
			sortDesc = (byte) 0;
		} else {
			sortDesc = (sortDesc == 0) ? (byte) 1 : (byte) 0;
		}
		sortType = i;
		startPos = 0;
		lastStartPos = 0;
		pageSize = AppState.tableHeight;
		tableLayout.clearData();
		tableLayout.resetY();
		tableLayout.setArrowStyle(sortDesc);
		if (screenId == 20105) {
			requestStockData(105, true);
		} else if (subregion) {
			tableLayout.enableTitleRow();
			requestByIndex(screenId - 20105, true);
		} else {
			requestSelected(true);
		}
	}

	@Override
	public void selectGalleryItem(int index) {
		// Tapping the entry for the current screen does nothing. Any other entry replaces this
		// screen with a new instance, and AppState.maxItems follows along if it pointed at this
		// screen.
		if (screenList.getScreenIds()[index] != screenId) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", screenList.getScreenIds()[index]);
			if (AppState.maxItems == screenId) {
				AppState.maxItems = screenList.getScreenIds()[index];
			}
			startScreen(CashRankingScreen.class, bundle);
			finish();
		}
	}

	@Override
	public void requestMoreRows(int flag) {
		int startPos1;
		// Screen 4067 and subregion screens page through their own request paths; every other
		// screen goes through requestSelected.
		if (screenId == 4067 || subregion) {
			if (flag == 2) {
				if (startPos != 0) {
					cancelRequest(pendingRequest);
					pageSize = 10;
					if (tableLayout.getFirstRow() - pageSize > 0) {
						startPos1 = tableLayout.getFirstRow() - pageSize;
					} else {
						startPos1 = 0;
					}
					startPos = startPos1;
					if (screenId == 20105) {
						requestStockData(105, false);
					} else {
						requestByIndex(screenId - 20105, false);
					}
				}
			} else if (flag == 3) {
				if (tableLayout.getRows() != null && tableLayout.hasMoreRows()) {
					cancelRequest(pendingRequest);
					startPos1 = tableLayout.getLastRow() + 1;
					startPos = startPos1;
					pageSize = 10;
					if (screenId == 20105) {
						requestStockData(105, false);
					} else {
						requestByIndex(screenId - 20105, false);
					}
				}
			}
		} else {
			if (flag == 2) {
				if (startPos != 0) {
					cancelRequest(pendingRequest);
					pageSize = 10;
					if (tableLayout.getFirstRow() - pageSize > 0) {
						startPos1 = tableLayout.getFirstRow() - pageSize;
					} else {
						startPos1 = 0;
					}
					startPos = startPos1;
					requestSelected(false);
				}
			} else if (flag == 3) {
				if (tableLayout.getRows() != null && tableLayout.hasMoreRows()) {
					cancelRequest(pendingRequest);
					startPos1 = tableLayout.getLastRow() + 1;
					startPos = startPos1;
					pageSize = 10;
					requestSelected(false);
				}
			}
		}
	}

	@Override
	public void onTableRowClick() {
		Vector<String> data = tableLayout.getKeys();
		if (data != null) {
			int row = tableLayout.getSelectedIndex();
			int size = data.size();
			if (row >= 0 && row < size) {
				// Ids below 20105 open the minute chart. All row keys go into AppState.dataNames
				// with the clicked index, so the chart can step through the list.
				if (screenId < 20105) {
					String code = (String) data.elementAt(row);
					String name = ((String[]) tableLayout.getRows().elementAt(row))[0];

					AppState.dataIndex = row;
					AppState.dataNames = new String[size];
					for (int i = 0; i < data.size(); i++) {
						AppState.dataNames[i] = (String) data.elementAt(i);
					}
					Bundle bundle = new Bundle();
					bundle.putString("code", code);
					bundle.putString("name", name);
					startScreen(MinuteScreen.class, bundle);
					MinuteScreen.onWindowOpened(this);
				} else {
					switch (screenId) {
					case 20105:
						// The row's flag picks the group. Its cells, with the last one replaced by
						// the row key, and its colours are kept in AppState for the subregion's
						// title row. Screen 20105 + flag then opens; this screen closes only when
						// the flag is 0.
						AppState.dataCount = (Integer) tableLayout.getFlags().elementAt(row);
						Vector<String> sunNames = tableLayout.getKeys();
						AppState.stockNames = (String[]) tableLayout.getRows().elementAt(row);
						AppState.stockNames[AppState.stockNames.length - 1] = (String) sunNames.elementAt(row);
						AppState.stockCodesInt = (int[]) tableLayout.getColors().elementAt(row);
						Bundle pb = new Bundle();
						pb.putInt("screenId", 20105 + AppState.dataCount);
						pb.putBoolean("subregion", true);
						startScreen(CashRankingScreen.class, pb);
						if (AppState.dataCount == 0) {
							finish();
						}
						break;
					default:
						AppState.dataIndex = 0;
						String code1 = (String) data.elementAt(row);
						String name1 = ((String[]) tableLayout.getRows().elementAt(row))[0];
						AppState.dataCount = 0;

						AppState.dataIndex = row;
						AppState.dataNames = new String[size];
						for (int i = 0; i < data.size(); i++) {
							AppState.dataNames[i] = (String) data.elementAt(i);
						}
						Bundle b = new Bundle();
						b.putString("code", code1);
						b.putString("name", name1);
						startScreen(MinuteScreen.class, b);
						MinuteScreen.onWindowOpened(this);
					}
				}
			}
		}
	}

	@Override
	public void onTitleRowClick() {
		// Opens the minute chart for the group itself. dataNames holds the group key first, then
		// every row key, so 3 rows give 4 names with index 0 selected.
		Vector<String> data = tableLayout.getKeys();
		if (data != null) {
			int size = data.size() + 1;
			String sunCode = tableLayout.getLastItem();
			if (sunCode != null) {
				String name = tableLayout.getColumnTitles()[0];
				AppState.dataCount = 0;

				AppState.dataIndex = 0;
				AppState.dataNames = new String[size];
				AppState.dataNames[0] = sunCode;

				for (int i = 1; i < data.size() + 1; i++) {
					AppState.dataNames[i] = (String) data.elementAt(i - 1);
				}
				Bundle b = new Bundle();
				b.putString("code", sunCode);
				b.putString("name", name);
				startScreen(MinuteScreen.class, b);
				MinuteScreen.onWindowOpened(this);
			}
		}
	}

	public void handleResult(int resultCode) {

	}

}
