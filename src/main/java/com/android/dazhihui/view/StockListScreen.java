/*
 * Shows a table of stock quotes whose layout and request depend on a screen id. For id 1110 the
 * codes come from AppState.historyList; for 20017 a two-part request is sent; for other ids a list
 * type is taken from a ScreenList configuration. initContent loads that configuration, resolves
 * screenId (saved state overrides the intent), builds views through initViews, and sends the first
 * request. handleResponse decodes 2955 and 2964 answers into the table. Paging, sorting and menu
 * actions then send follow-up requests. These share requestType, rowOffset/lastRowOffset and
 * pendingRequest, and initViews needs tableRect and AppState.buttonOk from onLayoutReady to exist
 * first.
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

public class StockListScreen extends WindowsManager {
	private TableLayout table;
	private BottomButton bottomButton;
	private TaskBar taskBar;
	private ScreenRect tableRect;
	/**
	 * Created only for screen ids other than 1110, so it stays null on the 1110 screen and
	 * onConfigurationChanged checks it before use.
	 */
	private GalleryPanel stockAdapter;
	private MenuGridAdapter menuAdapter = null;
	/**
	 * Codes of the rows in the last 2955 answer, stored in display order; onSortColumnClick
	 * reorders them and copies them into AppState.historyList.
	 */
	private String[] stockCodes = null;
	int lastKeyCode;
	private int rowCount;
	/**
	 * Selected sort column as the table sees it; fillTableData may remap it to a position in the
	 * row map.
	 */
	private int sortColumn = 0;
	/**
	 * Numeric sort key per cell, indexed like the content rows; only the 1110 branch of
	 * handleResponse fills it, while other screens leave zeros.
	 */
	private long[][] sortValues;
	String headers[] = null;
	String[] cashHeaders = null;
	String[] importantHeaders = null;// 重要指数
	/**
	 * Passed to setRowSelectable on the 1110 screen: the first column is false and all other
	 * columns are true.
	 */
	boolean[] columnVisible = new boolean[] { false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true };
	String popMenuItems[] = null;
	/**
	 * Eight icons paired with popMenuItems for the 1110 popup; their order matches the cases in
	 * onMenuItem.
	 */
	Integer[] menuIcons = {
			R.drawable.menu_cleardata, // 清除数据
			R.drawable.menu_jcxt,
			R.drawable.menu_zdf5min, // 五分钟涨跌幅
			R.drawable.menu_futures, // 期货指标
			R.drawable.menu_found, // 基金净值
			R.drawable.menu_foreigncharge, // 国际行情
			R.drawable.menu_hkstock, // 香港行情
			R.drawable.menu_bound // 债券行情
	};

	private ScreenList screenConfig;
	/**
	 * First row of the window requested by paging. handleResponse compares it with lastRowOffset
	 * to choose the setRows method and the scroll direction.
	 */
	private int rowOffset = 0;
	private int lastRowOffset = 0;
	/**
	 * pageSize is the count written by sendCurrentPageRequest and sendScrollRequest; rowsPerPage
	 * is used by requestInitialData and by non-0x66 list requests.
	 */
	private int pageSize = 505;
	private int rowsPerPage = 105;
	/**
	 * Written only when the list type is 0x66.
	 */
	private int subType = 1;
	/**
	 * List type of the last request sent. handleResponse ignores any 2955 answer whose first field
	 * differs from it.
	 */
	private int requestType = 0;
	/**
	 * Row map for the 1110 screen: slot 0 is always 0, and each later slot holds the
	 * AppState.fieldBuffer value of one enabled field.
	 */
	byte[] fieldFlags = null;
	int fieldCount = 0;
	/**
	 * Last sorted column and its direction. Order 0 sorts ascending and 1 sorts descending;
	 * clicking the same column again toggles the order.
	 */
	private int sortField = -1;
	private byte sortOrder = 0;
	/**
	 * Position of screenId within screenConfig.getScreenIds(); it stays -1 on the 1110 screen or
	 * when no id matches.
	 */
	private int currentIndex = -1;

	@Override
	public void initContent() {
		// Header and menu strings are loaded before any branch, because initViews and the menu
		// adapters read them.
		cashHeaders = getResources().getStringArray(R.array.cash_table_header);
		importantHeaders = getResources().getStringArray(R.array.important_table_header);
		popMenuItems = getResources().getStringArray(R.array.stocklist_popwin_array);

		RmsAdapter rmsAdapter = new RmsAdapter(this);
		// If loading fails, the stack trace is printed and screenConfig stays null; of the three
		// branches below, only the 1110 branch does not read it.
		try {
			screenConfig = ScreenConfigLoader.load(rmsAdapter, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The store is closed whether or not the load succeeded.
		rmsAdapter.close();
		screenId = getIntent().getExtras().getInt("screenId");
		// A restored state takes precedence over the intent, so a recreated screen reopens the
		// same list.
		if (savedState != null) {
			screenId = savedState.getInt("screenId");
		}
		switch (screenId) {
		// The 1110 screen uses the local popup menu and asks for quotes of every code in the
		// history list.
		case 1110:
			menuAdapter = new MenuGridAdapter(this, 2, menuIcons, popMenuItems);
			initViews();
			sendCurrentPageRequest(true);
			Utils.openPage("", 1002);
			break;
		case 20017:
			menuAdapter = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
			// Linear search for the configured entry; if none matches, currentIndex keeps -1.
			for (int i = 0; i < screenConfig.getScreenIds().length; i++) {
				if (screenConfig.getScreenIds()[i] == screenId) {
					currentIndex = i;
					break;
				}
			}
			initViews();
			requestInitialData();
			break;
		default:
			menuAdapter = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
			// A positive id is looked up in the configuration; otherwise the configuration's
			// default index supplies both the index and the id.
			if (screenId > 0) {
				for (int i = 0; i < screenConfig.getScreenIds().length; i++) {
					if (screenConfig.getScreenIds()[i] == screenId) {
						currentIndex = i;
						break;
					}
				}
			} else {
				currentIndex = screenConfig.getDefaultIndex();
				screenId = screenConfig.getScreenIds()[currentIndex];
			}
			initViews();
			// The configured type for this entry becomes requestType for the list request.
			requestOfType(screenConfig.getTypes()[currentIndex]);
			if (screenId == 20102)
				Utils.openPage("", 1033);
			else
				Utils.openPage("", 1004);
			break;
		}

	}

	@Override
	public void onResumeScreen() {
	}

	@Override
	public void releaseResources() {
	}

	public void initViews() {
		setContentView(R.layout.table_layout);
		table = findViewById(R.id.table_tableLayout);
		// Initial window size for 0x66 requests, taken from the table height; requestMoreRows
		// later overrides it with 10.
		rowCount = AppState.tableHeight;
		setRootLayout(findViewById(R.id.table_layout));
		CustomTitle upBar = (CustomTitle) findViewById(R.id.table_upbar);
		String title;
		// Left task bar button id; the 1110 screen uses 13 and every other screen changes it to
		// 14.
		int left = 13;
		// The 1110 screen fills the AppState.buttonPrev rectangle with no gallery. Other screens
		// use tableRect and place a gallery of configured names in AppState.buttonOk, directly
		// below the table.
		if (screenId == 1110) {
			this.headers = cashHeaders;
			title = getString(R.string.zxll);
			table.setRowSelectable(columnVisible);
			table.setSelectedCol(0);
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
			lParams.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
			table.setLayoutParams(lParams);
		} else if (screenId == 20017) {
			this.headers = importantHeaders;
			title = screenConfig.getNames()[currentIndex];
			boolean[] rowSelectable = null;
			table.setRowSelectable(rowSelectable);
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(tableRect.getWidth(), tableRect.getHeight());
			lParams.setMargins(tableRect.getLeft(), tableRect.getTop(), 0, 0);
			table.setLayoutParams(lParams);
			left = 14;
			LinearLayout gallery = findViewById(R.id.table_row_2);
			// The gallery lists every configured name and highlights currentIndex; choosing an
			// entry leads to selectGalleryItem.
			stockAdapter = new GalleryPanel(this, screenConfig.getNames());
			stockAdapter.attachTo(gallery);
			stockAdapter.setRect(AppState.buttonOk);
			stockAdapter.build();
			stockAdapter.select(currentIndex);
		} else {
			this.headers = getResources().getStringArray(R.array.chinaindex_table_header);
			title = screenConfig.getNames()[currentIndex];
			boolean[] rowSelectable = null;
			table.setRowSelectable(rowSelectable);
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(tableRect.getWidth(), tableRect.getHeight());
			lParams.setMargins(tableRect.getLeft(), tableRect.getTop(), 0, 0);
			table.setLayoutParams(lParams);
			left = 14;
			LinearLayout gallery = findViewById(R.id.table_row_2);
			stockAdapter = new GalleryPanel(this, screenConfig.getNames());
			stockAdapter.attachTo(gallery);
			stockAdapter.setRect(AppState.buttonOk);
			stockAdapter.build();
			stockAdapter.select(currentIndex);
		}

		// Headers are set before fillTableData, so the row map on the 1110 screen applies to these
		// columns.
		table.setHeaders(headers);
		fillTableData();
		table.setTitleText(title);
		upBar.setTitleText(title);

		bottomButton = findViewById(R.id.table_button);
		taskBar = findViewById(R.id.table_btnbar);
		taskBar.setLeftButton(left);
		taskBar.setRightButton(5);
		// orientation 0 means portrait (see onConfigurationChanged); in any other orientation both
		// button bars are hidden.
		if (orientation != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
	}

	public void fillTableData() {
		// Builds the column map from AppState.fieldFlags. For example, flags {true,false,true} and
		// buffer {4,7,9} give fieldFlags {0,4,9,0} and fieldCount 3; trailing slots stay 0.
		if (screenId == 1110) {
			fieldFlags = new byte[AppState.fieldFlags.length + 1];
			fieldFlags[0] = 0;
			int i0 = 0;
			for (int i = 0; i < AppState.fieldFlags.length; i++) {
				if (AppState.fieldFlags[i]) {
					i0++;

					fieldFlags[i0] = AppState.fieldBuffer[i];
					// When the stored sort column equals an enabled buffer value, it becomes that
					// field's index plus one. For example, sortColumn 9 found at i = 2 becomes 3,
					// and the table selects column 3.
					if (AppState.fieldBuffer[i] == this.sortColumn) {
						this.sortColumn = i + 1;
						table.setSelectedCol(sortColumn);
					}
				}
			}
			fieldCount = i0 + 1;
			table.setRowMap(fieldFlags, fieldCount);
		}
	}

	/**
	 * Returns the selection to column 0 without sending a request.
	 */
	public void resetSort() {
		sortColumn = 0;
		table.setSelectedCol(0);
	}

	/**
	 * Asks for the visible window (first row and row count from the table) with the current sort
	 * field and order. It is kept as pendingRequest so a later request can cancel it.
	 */
	public void sendScrollRequest() {
		PacketWriter pktWriter = new PacketWriter(2955);
		pktWriter.writeShort(requestType);
		pktWriter.writeShort(pageSize);
		// sortField is -1 until the first sort click and is written as a single byte.
		pktWriter.writeByte(sortField);
		pktWriter.writeByte(sortOrder);
		pktWriter.writeShort(table.getFirstRow());
		pktWriter.writeShort(table.getRowCount());
		Request request = new Request(pktWriter, screenId);
		sendRequest(request);
		pendingRequest = request;
	}

	@Override
	public void showPopup() {
		// The popup uses the adapter chosen in initContent, so the 1110 screen shows its own eight
		// items and other screens show the shared menu.
		setPopupConfig(AppState.menuPadding, (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1, menuAdapter);
		super.showPopup();
	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void onError(Exception e) {

	}

	/**
	 * Replaces any pending request with one that lists every code in AppState.historyList. The
	 * server answers rows for those codes, so the list order drives the table order. basic is
	 * passed to the first sendRequest overload only.
	 */
	public void sendCurrentPageRequest(boolean basic) {
		cancelRequest(pendingRequest);
		// The column arrow shows the current sortOrder before data arrives.
		table.setArrowStyle(sortOrder);
		// 0x6a marks the history-list query; handleResponse accepts only answers carrying this
		// type and skips the follow-up scroll request for it.
		this.requestType = 0x6a;
		PacketWriter[] requests = new PacketWriter[1];

		requests[0] = new PacketWriter(2955);
		requests[0].writeShort(this.requestType);
		requests[0].writeShort(pageSize);
		requests[0].writeStringList(AppState.historyList);

		Request request = new Request(requests, this.screenId);
		request.setType(1);
		this.sendRequest(request, basic);
		this.sendRequest(request);
		this.pendingRequest = request;
	}

	@Override
	public void onMenuItem(int index) {
		// On the 1110 screen these indexes match menuIcons and popMenuItems; other screens show
		// the shared MainConstants menu but go through the same cases.
		switch (index) {
		case 0:
			// On any other screen, item 0 opens the 1110 list instead of clearing anything.
			if (screenId != 1110) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 1110);
				startScreen(StockListScreen.class, bundle);
				break;
			}
			// Clears the codes, saves the empty list, empties the table, and then sends a request
			// with an empty code list.
			this.stockCodes = null;
			// 清空自选股列表
			AppState.historyList.clear();
			Utils.saveHistoryList();
			table.clearData();
			this.sendCurrentPageRequest(false);
			break;

		case 1: {
			// dataLoaded is reset and then set only when bit 13 of recvTime is set; for example,
			// recvTime 8192 sets it.
			AppState.dataLoaded = false;
			long recvTime = AppState.recvTime;
			boolean isDebug = ((recvTime >>> 13) & 1) == 1;
			if (isDebug) {
				AppState.dataLoaded = true;
			}
			Bundle bunble = new Bundle();
			// The pair (dataReady, dataLoaded) picks the submenu id: both true gives 1001, only
			// loaded gives 1004, only ready gives 1005, and neither gives 1003.
			if (AppState.dataReady && AppState.dataLoaded)
			{
				bunble.putInt("screenId", 1001);
			} else if (!AppState.dataReady && AppState.dataLoaded)
			{
				bunble.putInt("screenId", 1004);
			} else if (AppState.dataReady && !AppState.dataLoaded)
			{
				bunble.putInt("screenId", 1005);
			} else
			{
				bunble.putInt("screenId", 1003);
			}
			// Other screens are closed down to 1000 before the new screen is launched; cases 1 to
			// 5 and 7 do this.
			closeOtherScreens(1000);
			startScreen(SubMenuScreen.class, bunble);
			break;
		}

		case 2: {
			Bundle bundle2 = new Bundle();
			bundle2.putInt("screenId", 4052);
			closeOtherScreens(1000);
			startScreen(FiveMinuteListScreen.class, bundle2);
			break;
		}
		case 3: {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			closeOtherScreens(1000);
			startScreen(FutruesScreen.class, bundle);
			break;
		}

		case 4: {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			closeOtherScreens(1000);
			startScreen(FundListScreen.class, bundle);
			break;
		}
		case 5: {
			// Without access from Utils.checkAccess, the item does nothing.
			if (Utils.checkAccess(1, this)) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 20109);
				closeOtherScreens(1000);
				startScreen(WorldMarketScreen.class, bundle);
				break;
			} else
				break;
		}
		case 6: {
			// Opens with no bundle and leaves the other screens open.
			startScreen(HKMarketScreen.class);
			break;
		}

		case 7: {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			closeOtherScreens(1000);
			startScreen(BondScreen.class, bundle);
			break;
		}
		}

	}

	@Override
	public void handleResponse(Response response) {
		byte[] buffer;
		String[][] content = null;
		int[][] colorContent = null;
		int priceScale = 2;

		// Handles the 2955 list answer. A different request type returns at once, which also skips
		// the 2964 part and the cancel step at the end.
		buffer = response.getBytes(2955);
		if (buffer != null) {
			DataReader dataReader = new DataReader(buffer);
			int request = dataReader.readUShort();
			int mask = dataReader.readUShort();
			if (request != this.requestType) {
				return;
			}

			// Each result array has count rows and headers.length columns. The 1110 branch writes
			// columns 0 to 16, so cashHeaders must have at least 17 entries.
			int total = dataReader.readUShort();
			int count = dataReader.readUShort();
			content = new String[count][headers.length];
			stockCodes = new String[count];
			colorContent = new int[count][headers.length];
			sortValues = new long[count][headers.length];

			// The table stays locked while rows remain beyond this page; for example, rowOffset 0,
			// count 105 and total 300 give true.
			boolean locked = rowOffset + count < total;
			table.setLocked(locked);
			table.setTotalRows(total);

			// On the 1110 screen j = count - 1, so |i - j| fills rows in reverse: with count 3,
			// records 0, 1 and 2 go to rows 2, 1 and 0. Other screens keep the received order.
			int j = 0;
			if (screenId == 1110) {
				j = count - 1;
			}

			for (int i = 0; i < count; i++) {
				stockCodes[Math.abs(i - j)] = dataReader.readString();
				content[Math.abs(i - j)][0] = dataReader.readString();
				colorContent[Math.abs(i - j)][0] = -25600;
				sortValues[Math.abs(i - j)][0] = 0;

				// Every record starts with a code, a name, two scale bytes and six ints; the
				// optional fields follow.
				priceScale = dataReader.readByte();
				int volumeScale = dataReader.readByte();

				int preClose = dataReader.readInt();
				int open = dataReader.readInt();
				int last = dataReader.readInt();

				int high = dataReader.readInt();
				int low = dataReader.readInt();
				int volume = dataReader.readInt();
				// 按掩码位读取可选字段
				int bidVolume = 0;
				// Optional fields are present only when their mask bit is set, and they must be
				// read in bit order or every later field misaligns. Bit 0 carries a price (read
				// and dropped) and a volume; bits 1 and 2 add nothing.
				if (((mask >>> 0) & 1) != 0) {
					int bidPrice = dataReader.readUShort();
					bidVolume = dataReader.readInt();

				}
				int qsz = 0;
				if (((mask >>> 3) & 1) != 0) {
					qsz = dataReader.readUShort();

				}
				int wb = 0;

				if (((mask >>> 4) & 1) != 0) {
					wb = dataReader.readUShort();
				}
				int cjbs5 = 0;

				if (((mask >>> 5) & 1) != 0) {
					cjbs5 = dataReader.readShort();

				}
				int zs = 0;

				if (((mask >>> 6) & 1) != 0) {
					zs = dataReader.readShort();
				}
				int status = 0;
				if (((mask >>> 7) & 1) != 0) {
					status = dataReader.readByte();

				}
				int zdInflows = 0;
				int zdOutflows = 0;
				// Bit 8 adds two signed ints, which the 1110 branch shows in columns 14 and 15.
				if (((mask >>> 8) & 1) != 0) {
					zdInflows = dataReader.readSignedInt();
					zdOutflows = dataReader.readSignedInt();
				}
				// The 1110 branch fills 17 columns together with their sort keys. The other branch
				// fills columns 1 to 12 and the last column and leaves the sort keys at zero.
				if (screenId == 1110) {
					content[Math.abs(i - j)][1] = PriceFormat.formatPrice(last, priceScale);
					colorContent[Math.abs(i - j)][1] = PriceFormat.getColor(last, preClose);
					// Prices are scaled by 10^priceScale for sorting; priceScale 2 divides by 100.
					sortValues[Math.abs(i - j)][1] = PriceFormat.scaleValue(last, (int) Math.pow(10D, priceScale));

					content[Math.abs(i - j)][2] = PriceFormat.formatChange(last, preClose);
					colorContent[Math.abs(i - j)][2] = colorContent[Math.abs(i - j)][1];
					sortValues[Math.abs(i - j)][2] = PriceFormat.scaleValue(last, preClose);

					content[Math.abs(i - j)][3] = PriceFormat.formatChange(last, preClose, priceScale);
					colorContent[Math.abs(i - j)][3] = colorContent[Math.abs(i - j)][1];
					sortValues[Math.abs(i - j)][3] = PriceFormat.scaleValue(last - preClose, (int) Math.pow(10D, priceScale));

					content[Math.abs(i - j)][4] = PriceFormat.formatPrice(preClose, priceScale);
					colorContent[Math.abs(i - j)][4] = -1;
					sortValues[Math.abs(i - j)][4] = PriceFormat.scaleValue(preClose, (int) Math.pow(10D, priceScale));

					content[Math.abs(i - j)][5] = Utils.formatVolume(PriceFormat.expandInt(bidVolume));
					colorContent[Math.abs(i - j)][5] = -256;
					sortValues[Math.abs(i - j)][5] = PriceFormat.expandInt(bidVolume);

					content[Math.abs(i - j)][6] = Utils.formatVolume(PriceFormat.expandInt(volume) * 10000L);
					colorContent[Math.abs(i - j)][6] = -16711681;
					sortValues[Math.abs(i - j)][6] = PriceFormat.expandInt(volume) * 10000L;

					content[Math.abs(i - j)][7] = PriceFormat.formatPrice(high, priceScale);
					colorContent[Math.abs(i - j)][7] = PriceFormat.getColor(high, preClose);
					sortValues[Math.abs(i - j)][7] = PriceFormat.scaleValue(high, (int) Math.pow(10D, priceScale));

					content[Math.abs(i - j)][8] = PriceFormat.formatPrice(low, priceScale);
					colorContent[Math.abs(i - j)][8] = PriceFormat.getColor(low, preClose);
					sortValues[Math.abs(i - j)][8] = PriceFormat.scaleValue(low, (int) Math.pow(10D, priceScale));

					content[Math.abs(i - j)][9] = PriceFormat.formatRatio(high - low, preClose);
					colorContent[Math.abs(i - j)][9] = -1;
					sortValues[Math.abs(i - j)][9] = PriceFormat.scaleValue(high - low, preClose);

					content[Math.abs(i - j)][10] = PriceFormat.formatPercent(cjbs5);
					// Percent fields are offset by 10000 so that they compare against a 10000
					// base, the same way prices compare against preClose.
					colorContent[Math.abs(i - j)][10] = PriceFormat.getColor(cjbs5 + 10000, 10000);
					sortValues[Math.abs(i - j)][10] = PriceFormat.scaleValue(cjbs5 + 10000, 10000);

					content[Math.abs(i - j)][11] = PriceFormat.formatPercent(wb);
					colorContent[Math.abs(i - j)][11] = -256;
					sortValues[Math.abs(i - j)][11] = PriceFormat.scaleValue(wb + 10000, 10000);

					content[Math.abs(i - j)][12] = PriceFormat.formatPrice(qsz, 2);
					colorContent[Math.abs(i - j)][12] = -1;
					sortValues[Math.abs(i - j)][12] = qsz;

					// zs is divided by 100 before formatting; zs = 250 becomes 2.5.
					content[Math.abs(i - j)][13] = Utils.formatValue(zs / 100.0F, 2);
					colorContent[Math.abs(i - j)][13] = PriceFormat.colorOfSign(zs);
					sortValues[Math.abs(i - j)][13] = zs;

					content[Math.abs(i - j)][14] = PriceFormat.formatPercent(zdInflows);
					colorContent[Math.abs(i - j)][14] = -256;
					sortValues[Math.abs(i - j)][14] = PriceFormat.scaleValue(zdInflows + 10000, 10000);

					content[Math.abs(i - j)][15] = PriceFormat.formatPercent(zdOutflows);
					colorContent[Math.abs(i - j)][15] = -1;
					sortValues[Math.abs(i - j)][15] = PriceFormat.scaleValue(zdOutflows + 10000, 10000);
					// Status 1 overrides the name column's color.
					if (status == 1) {
						colorContent[Math.abs(i - j)][0] = -1;
					}
					// 代码
					content[Math.abs(i - j)][16] = stockCodes[Math.abs(i - j)];
					colorContent[Math.abs(i - j)][16] = -256;
					sortValues[Math.abs(i - j)][16] = 0;

				} else {
					content[Math.abs(i - j)][1] = PriceFormat.formatPrice(last, priceScale);
					colorContent[Math.abs(i - j)][1] = PriceFormat.getColor(last, preClose);

					content[Math.abs(i - j)][2] = PriceFormat.formatChange(last, preClose);
					colorContent[Math.abs(i - j)][2] = colorContent[Math.abs(i - j)][1];

					content[Math.abs(i - j)][3] = PriceFormat.formatChange(last, preClose, priceScale);
					colorContent[Math.abs(i - j)][3] = colorContent[Math.abs(i - j)][1];

					content[Math.abs(i - j)][4] = PriceFormat.formatPrice(preClose, priceScale);
					colorContent[Math.abs(i - j)][4] = -1;

					content[Math.abs(i - j)][5] = Utils.formatVolume(PriceFormat.expandInt(bidVolume));
					colorContent[Math.abs(i - j)][5] = -256;

					content[Math.abs(i - j)][6] = Utils.formatVolume(PriceFormat.expandInt(volume) * 10000L);
					colorContent[Math.abs(i - j)][6] = -16711681;

					content[Math.abs(i - j)][7] = PriceFormat.formatPrice(high, priceScale);
					colorContent[Math.abs(i - j)][7] = PriceFormat.getColor(high, preClose);

					content[Math.abs(i - j)][8] = PriceFormat.formatPrice(low, priceScale);
					colorContent[Math.abs(i - j)][8] = PriceFormat.getColor(low, preClose);

					content[Math.abs(i - j)][9] = PriceFormat.formatRatio(high - low, preClose);
					colorContent[Math.abs(i - j)][9] = -1;

					content[Math.abs(i - j)][10] = PriceFormat.formatPercent(cjbs5);
					colorContent[Math.abs(i - j)][10] = PriceFormat.getColor(cjbs5 + 10000, 10000);

					content[Math.abs(i - j)][11] = PriceFormat.formatPrice(qsz, 2);
					colorContent[Math.abs(i - j)][11] = -1;

					content[Math.abs(i - j)][12] = PriceFormat.formatPercent(zs);
					colorContent[Math.abs(i - j)][12] = PriceFormat.getColor(zs + 10000, 10000);
					// 代码
					content[Math.abs(i - j)][headers.length - 1] = stockCodes[Math.abs(i - j)];
					colorContent[Math.abs(i - j)][headers.length - 1] = -256;
					if (status == 1) {
						colorContent[Math.abs(i - j)][0] = -1;
					}
				}
			}
			// For 20017 the rows are pushed by the 2964 part below instead of here.
			if (screenId != 20017) {
				table.setRowOffset(rowOffset);
				// Method 0 is used when the offset is unchanged and the table already holds rows;
				// otherwise method 1.
				int method = 1;
				if (rowOffset == lastRowOffset && table.getRowCount() > 0) {
					method = 0;
				}
				table.setRows(method, content, colorContent);
				table.setLoadingMore(false);

				// After moving forward the table scrolls down only once it holds at least 50 rows;
				// after moving back it always scrolls up.
				if (rowOffset != lastRowOffset) {
					if (rowOffset > lastRowOffset) {
						if (table.getRowCount() >= 50)
							table.scrollDownMore();
					} else {
						table.scrollUpMore();
					}
				}
				lastRowOffset = rowOffset;

				// A method 1 load of a paged list is followed by a request for the visible window
				// with the current sort; the history-list type 0x6a is excluded.
				if (method == 1) {
					if (requestType != 0x6a)
						sendScrollRequest();
				}
			}

		}

		// Handles the 2964 answer. It writes columns 13 to 18 into the content built from the 2955
		// part of the same response, which is why requestInitialData sends both parts together.
		buffer = response.getBytes(2964);
		if (buffer != null) {
			DataReader dataReader = new DataReader(buffer);
			int total = dataReader.readUShort();
			int count = dataReader.readUShort();
			table.setLocked(false);
			table.setTotalRows(total);
			// Rows are indexed directly by i without reversal. Fields that are read but not kept
			// are skipped only to advance the reader.
			for (int i = 0; i < count; i++) {
				dataReader.readString();
				int bsFlag = dataReader.readUShort();
				dataReader.readInt();
				int price = dataReader.readInt();
				dataReader.readInt();
				int differ = dataReader.readInt();
				int amount = dataReader.readInt();
				int the5MinAmount = dataReader.readInt();
				int qbbl = dataReader.readInt();
				dataReader.readUShort();

				content[i - 0][13] = PriceFormat.formatPercent(qbbl);
				colorContent[i - 0][13] = -1;

				content[i - 0][14] = PriceFormat.formatPrice(differ, priceScale);
				colorContent[i - 0][14] = -1;

				content[i - 0][15] = PriceFormat.formatPrice(amount, 2);
				colorContent[i - 0][15] = -1;

				content[i - 0][16] = PriceFormat.formatPrice(the5MinAmount, 2);
				colorContent[i - 0][16] = -1;

				content[i - 0][17] = PriceFormat.formatPrice(price, priceScale);
				colorContent[i - 0][17] = -1;

				// The flag is shown as its decimal value.
				content[i - 0][18] = String.valueOf(bsFlag);
				colorContent[i - 0][18] = -1;
			}

			table.setRowOffset(rowOffset);
			int method = 1;
			if (rowOffset == lastRowOffset && table.getRowCount() > 0) {
				method = 0;
			}
			table.setRows(method, content, colorContent);
			table.setLoadingMore(false);
			lastRowOffset = rowOffset;
		}
		// The pending request is kept only while AppState.selectedRow is 9 to 15, and row 15 also
		// requires selectedColumn below 30; otherwise it is cancelled.
		if ((AppState.selectedRow >= 9) && (AppState.selectedRow <= 15)
				&& ((AppState.selectedRow != 15) || (AppState.selectedColumn < 30)))
			;
		else {
			this.cancelRequest(this.pendingRequest);
		}
	}

	private void requestInitialData() {
		// One request carries two parts: the first 2955 page of type 0x11, and a 2964 query
		// starting at 0 for 10 rows. Both parts are answered in handleResponse.
		requestType = 0x11;
		PacketWriter[] requests = new PacketWriter[2];

		requests[0] = new PacketWriter(2955);
		requests[0].writeShort(requestType);
		requests[0].writeShort(rowsPerPage);
		requests[0].writeByte(0);
		requests[0].writeByte(0);
		requests[0].writeShort(0);
		requests[0].writeShort(0);
		
		requests[1] = new PacketWriter(2964);
		requests[1].writeShort(0);
		requests[1].writeShort(10);
		
		Request request = new Request(requests, this.screenId);
		this.sendRequest(request, true);
		this.sendRequest(request);
	}

	private void requestOfType(int requestType) {
		this.sendListRequest(requestType, true);
	}

	/**
	 * Type 0x66 asks for the window set by rowOffset and rowCount, writing subType first. Every
	 * other type asks for rowsPerPage rows from the start. Because of this, only 0x66 follows the
	 * paging in requestMoreRows.
	 */
	private void sendListRequest(int requestType, boolean fromCache) {
		this.requestType = requestType;
		PacketWriter request = new PacketWriter(2955);
		request.writeShort(this.requestType);
		if (this.requestType == 0x66) {
			request.writeShort(this.subType);
			request.writeByte(1);
			request.writeByte(0);
			request.writeShort(rowOffset);
			request.writeShort(rowCount);
		} else {
			request.writeShort(rowsPerPage);
			request.writeByte(0);
			request.writeByte(0);
			request.writeShort(0);
			request.writeShort(0);
		}

		Request request2 = new Request(request, this.screenId);
		this.sendRequest(request2, fromCache);
		this.sendRequest(request2);

		// The writer is closed after both sends have used it.
		request.close();
	}

	@Override
	public void refreshScreen() {
		// Only the 1110 screen rebuilds its row map from AppState and redraws; other screens do
		// nothing here.
		if (this.screenId == 1110) {
			fillTableData();
			table.resetX();
			table.refreshTable();
			table.updateEdgeFlags();
		}
	}

	@Override
	public void onSortColumnClick(int colNum) {
		Utils.log("seqtable id = " + colNum);
		// Sorting needs data from a 2955 answer; a click before the first answer is ignored.
		if ((sortValues == null) || stockCodes == null) {
			return;
		}

		sortColumn = colNum;
		if (colNum != sortField) {
			sortOrder = 0;
		} else {
			sortOrder = (sortOrder == 0) ? (byte) 1 : (byte) 0;
		}
		sortField = colNum;
		// A bubble sort on column colNum swaps the column's keys together with the matching codes.
		// For example, keys [30,10,20] with order 0 reorder the codes to match [10,20,30].
		for (int z = 0; z < sortValues.length - 1; z++) {
			for (int i = 0; i < sortValues.length - z - 1; i++) {
				if (((sortOrder == 1) && sortValues[i][colNum] < sortValues[i + 1][colNum])
						|| ((sortOrder == 0) && sortValues[i][colNum] > sortValues[i + 1][colNum])) {
					long t = sortValues[i][colNum];
					sortValues[i][colNum] = sortValues[i + 1][colNum];
					sortValues[i + 1][colNum] = t;
					String n = stockCodes[i];
					stockCodes[i] = stockCodes[i + 1];
					stockCodes[i + 1] = n;
				}
			}
		}
		// 重新设置自选股列表
		AppState.historyList = new Vector<String>();
		for (int i = 0; i < stockCodes.length; i++) {
			AppState.historyList.add(stockCodes[i]);
		}

		// Paging state and the table are reset before the reordered list is requested again.
		rowOffset = 0;
		lastRowOffset = 0;
		rowCount = AppState.tableHeight;
		table.resetY();
		table.clearData();
		this.sendCurrentPageRequest(true);
	}

	@Override
	public void selectGalleryItem(int index) {
		// Selecting the current entry does nothing; any other entry opens a new instance of this
		// screen for that id, and this one finishes.
		if (screenConfig.getScreenIds()[index] == screenId) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putInt("screenId", screenConfig.getScreenIds()[index]);
		// AppState.maxItems follows the change only when it held the current id.
		if (AppState.maxItems == screenId) {
			AppState.maxItems = screenConfig.getScreenIds()[index];
		}
		startScreen(StockListScreen.class, bundle);
		finish();
	}

	@Override
	public void requestMoreRows(int direction) {
		// Direction 2 pages up by 10 rows, clamped at 0: firstRow 25 gives offset 15, and firstRow
		// 6 gives 0. Nothing is sent when the offset is already 0.
		if (direction == 2) {
			if (rowOffset != 0) {
				cancelRequest(pendingRequest);
				rowCount = 10;
				rowOffset = table.getFirstRow() - rowCount > 0 ? table.getFirstRow() - rowCount : 0;
				this.sendListRequest(screenConfig.getTypes()[currentIndex], false);
			}
		} else if (direction == 3) {
			if (table.getRows() == null) {
				return;
			}
			boolean has = table.hasMoreRows();
			if (has) {
				cancelRequest(pendingRequest);
				rowOffset = table.getLastRow() + 1;
				rowCount = 10;
				this.sendListRequest(screenConfig.getTypes()[currentIndex], false);
			}

		}
	}

	@Override
	public void onTableRowClick() {
		String name;
		String code;
		// The selected code comes from the table keys and the name from column 0 of the same row.
		// All keys are copied to AppState.dataNames along with the index, so the minute screen
		// receives the whole list.
		Vector<String> keys = table.getKeys();
		if (keys == null)
			return;
		int index = table.getSelectedIndex();
		int size = keys.size();
		if (index < 0 || index >= size)
			return;
		code = keys.elementAt(index);
		name = ((String[]) table.getRows().elementAt(index))[0];
		AppState.dataIndex = index;
		AppState.dataNames = new String[size];
		int i = 0;
		for (; i < keys.size(); i++) {
			AppState.dataNames[i] = keys.elementAt(i);
		}
		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		bundle.putString("name", name);
		startScreen(MinuteScreen.class, bundle);
		MinuteScreen.onWindowOpened(this);
	}

	public void onTabChanged(int position) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android reports portrait as 1 and landscape as 2, so orientation becomes 0 for portrait.
		orientation = newConfig.orientation - 1;
		Utils.log("orientation = " + orientation);
		// Metrics and layout rectangles are recomputed before they are reapplied below.
		initScreenMetrics();
		onPreInit();
		onLayoutReady();
		refreshScreen();

		// The button bars are shown only in portrait.
		if (newConfig.orientation == 1) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		// The 20017, 20101 and 20102 screens place the table in tableRect and the gallery below
		// it; every other id uses the AppState.buttonPrev rectangle.
		if (screenId == 20017) {
			stockAdapter.setRect(AppState.buttonOk);
			stockAdapter.select(currentIndex);
			table.setLayoutRect(tableRect);
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(tableRect.getWidth(), tableRect.getHeight());
			lParams.setMargins(tableRect.getLeft(), tableRect.getTop(), 0, 0);
			table.setLayoutParams(lParams);
		} else if (screenId == 20101) {
			stockAdapter.setRect(AppState.buttonOk);
			stockAdapter.select(currentIndex);
			table.setLayoutRect(tableRect);
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(tableRect.getWidth(), tableRect.getHeight());
			lParams.setMargins(tableRect.getLeft(), tableRect.getTop(), 0, 0);
			table.setLayoutParams(lParams);
		} else if (screenId == 20102) {
			stockAdapter.setRect(AppState.buttonOk);
			stockAdapter.select(currentIndex);
			table.setLayoutRect(tableRect);
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(tableRect.getWidth(), tableRect.getHeight());
			lParams.setMargins(tableRect.getLeft(), tableRect.getTop(), 0, 0);
			table.setLayoutParams(lParams);
		} else {
			table.setLayoutRect(AppState.buttonPrev);
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
			lParams.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
			table.setLayoutParams(lParams);
			// the 1110 screen has no gallery panel
			if (stockAdapter != null) {
				stockAdapter.setRect(AppState.buttonOk);
			}
		}
		table.resetY();
		table.refreshTable();
		table.updateEdgeFlags();
	}

	@Override
	public void onLayoutReady() {
		// Computed only while it is still 0, so later layouts reuse the first value.
		if (AppState.buttonStateE == 0) {
			AppState.buttonStateE = (int) (AppState.defaultButtonRect.getHeight() * AppState.touchScaleY / AppState.fontScale) + 4;
		}
		// In portrait the rectangles leave room for buttonStateA and buttonStateE; in landscape
		// only buttonStateB is subtracted from menuGap.
		if (orientation == 0) {
			AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.buttonStateA
					- AppState.buttonStateE - AppState.buttonStateB);
			// tableRect also reserves a strip of densityDpi * 30 / 100 pixels for the gallery (48
			// at densityDpi 160), and buttonOk occupies that strip directly below the table.
			tableRect = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.buttonStateA - AppState.buttonStateE
					- AppState.densityDpi * 30 / 100 - AppState.buttonStateB);
		} else {
			AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.buttonStateB);
			tableRect = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.densityDpi * 30 / 100
					- AppState.buttonStateB);
		}
		AppState.buttonOk = new ScreenRect(0, tableRect.getTop() + tableRect.getHeight(), AppState.menuPadding, AppState.densityDpi * 30 / 100);
	}

	@Override
	public void onPreInit() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		lastKeyCode = keyCode;

		switch (lastKeyCode) {

		case KeyEvent.KEYCODE_MENU:
			this.showPopup();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			this.startScreen(SearchStockScreen.class);
			break;
		// Back closes this screen only when AppState.tableRows holds more than one entry;
		// otherwise dialog 0 is shown.
		case KeyEvent.KEYCODE_BACK:
			if (AppState.tableRows.size() > 1) {
				this.finish();
				AppState.tableRows.remove(this);
			} else {
				showDialog(0);
			}
			break;
		default:
			break;
		}

		// Returns false for every key, including those handled above.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outBundle) {
		super.onSaveInstanceState(outBundle);
		// Saves screenId so that initContent reopens the same list after recreation.
		outBundle.putInt("screenId", screenId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch event.
		return true;
	}

}
