/*
 * Shows a paged, sortable table of bond quotes for one entry of a screen list, with a gallery for
 * switching entries. initContent loads the list, resolves selectedIndex from screenId, builds the
 * table, gallery and bars, then resetAndRequest sends the first request. requestTable and
 * sendPageRequest write the same request layout; handleResponse decodes the reply into cell text
 * and colour arrays and hands them to the table. Sorting clicks, gallery picks and paging gestures
 * change the shared fields sortType, sortOrder, startRow and rowCount, then request again.
 * lastStartRow holds the start row of the last reply that was applied.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.graphics.Color;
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

public class BondScreen extends WindowsManager {

	private GalleryPanel galleryPanel;
	private TaskBar taskBar;
	private BottomButton bottomButton;
	private TableLayout tableLayout;
	private MenuGridAdapter menuAdapter = null;
	/**
	 * Opened in initContent only to load the screen list, and closed straight after.
	 */
	RmsAdapter rmsAdapter = null;
	
	//屏幕列表
	private ScreenList screenList;
	//当前选中的屏幕序号
	private int selectedIndex;
	//表格栏位数组
	String headers[];
	/**
	 * There is one flag per column, marking which headers are sortable. The true columns are the
	 * ids that onSortColumnClick maps to a nonzero sort type.
	 */
	boolean[] rowSelectable = new boolean[16];
	{
		rowSelectable[0] = false;
		rowSelectable[1] = true;
		rowSelectable[2] = true;
		rowSelectable[3] = false;
		rowSelectable[4] = false;
		rowSelectable[5] = false;
		rowSelectable[6] = false;
		rowSelectable[7] = false;
		rowSelectable[8] = false;
		rowSelectable[9] = true;
		rowSelectable[10] = true;
		rowSelectable[11] = true;
		rowSelectable[12] = true;
		rowSelectable[13] = true;
		rowSelectable[14] = true;
		rowSelectable[15] = true;
	}
	
	byte[] rowMap = null;
	int bufferSize = 0;
	
	/**
	 * Rebuilt on each reply, holding the first string of every record in display order.
	 */
	private String[] rowNames = null;
	//要求取用的数据种类
	private int requestKind = 505;
	//排序种类
	private int sortType = 1;
	//排序次序
	private byte sortOrder = 0;
	//每次请求的数据量增量
	private int rowCount = AppState.tableHeight;
	//数据请求的开始列
	private int startRow = 0;
	/**
	 * Start row of the last reply that was applied. handleResponse compares it with startRow to
	 * choose between replacing and inserting rows and to pick the scroll direction; on failure
	 * startRow is rolled back to it.
	 */
	private int lastStartRow = 0;
	//所有数据的总量
	private int totalCount;
	
	/**
	 * Set on key down and cleared to 0 on key up, so it is nonzero only while a key is held.
	 */
	int keyCode;

	@Override
	public void initContent() {
		if (savedState != null) {
			screenId = savedState.getInt("screenId");
		}
		Bundle bundle = getIntent().getExtras();
		// Assigned after the saved value, so the intent extra wins whenever both exist.
		screenId = bundle.getInt("screenId");

		setContentView(R.layout.table_layout);
		setRootLayout(findViewById(R.id.table_layout));

		//初始化RMS
		rmsAdapter = new RmsAdapter(this);
		//读取屏幕列表
		try {
			// The list supplies the names, screen ids, request types and default index used below,
			// all indexed by selectedIndex.
			screenList = ScreenConfigLoader.load(rmsAdapter, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		rmsAdapter.close();

		// When screenId is not in the list, the loop matches nothing and selectedIndex keeps its
		// earlier value (0 on a fresh instance).
		if (screenId > 0) {
			//屏幕跳转
			for (int i = 0; i < screenList.getScreenIds().length; i++) {
				if (screenList.getScreenIds()[i] == screenId) {
					selectedIndex = i;
					break;
				}
			}
		} else {
			//正常菜单
			selectedIndex = screenList.getDefaultIndex();
			screenId = screenList.getScreenIds()[selectedIndex];
		}

		headers = getResources().getStringArray(R.array.cash_table_header);
		CustomTitle titleBar = (CustomTitle)findViewById(R.id.table_upbar);
		titleBar.setTitleText(getString(R.string.zhaiquan));
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setHeaders(headers);
		tableLayout.setRowSelectable(rowSelectable);
		
		// Places the table in AppState.buttonPrev, the rectangle that onLayoutReady computes; the
		// gallery below uses AppState.buttonOk.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				AppState.buttonPrev.getWidth(), 
				AppState.buttonPrev.getHeight());
		layoutParams.setMargins(AppState.buttonPrev.getLeft(), 
				AppState.buttonPrev.getTop(), 0, 0);
		tableLayout.setLayoutParams(layoutParams);

		bottomButton = (BottomButton) findViewById(R.id.table_button);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.table_row_2);

		galleryPanel = new GalleryPanel(this, screenList.getNames());
		galleryPanel.attachTo(linearLayout);
		galleryPanel.setRect(AppState.buttonOk);
		galleryPanel.build();

		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setRightButton(5);
		taskBar.setLeftButton(14);
		
		// orientation is 0 in portrait, since onConfigurationChanged stores config.orientation - 1
		// and portrait is 1, so the bars are hidden in landscape.
		if (orientation != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

		menuAdapter = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
		
		//第一次请求数据
		resetAndRequest();

		Utils.openPage("", 1051);
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	public void releaseResources() {
	}

	/**
	 * Asks for the table's current window (its first row and row count) rather than startRow and
	 * rowCount. It does not cancel the pending request, and it records the new one in
	 * pendingRequest so later cancelRequest calls can drop it; handleResponse calls it after rows
	 * are inserted.
	 */
	public void sendPageRequest() {
		PacketWriter packet = new PacketWriter(2955);
		packet.writeInt(screenList.getTypes()[selectedIndex]);
		packet.writeInt(requestKind);
		packet.writeByte(sortType);
		packet.writeByte(sortOrder);
		packet.writeInt(tableLayout.getFirstRow());
		packet.writeInt(tableLayout.getRowCount());
		Request request = new Request(packet, screenId);
		sendRequest(request);
		pendingRequest = request;
	}

	/**
	 * Selected column 2 matches the default sort type 1, which onSortColumnClick assigns to column
	 * 2.
	 */
	public void resetAndRequest() {
		//每次请求的数据量增量
		rowCount = AppState.tableHeight;
		//排序种类
		sortType = 1;
		//排序次序
		sortOrder = 0;
		//数据请求的开始列
		startRow = 0;
		lastStartRow = startRow;
		tableLayout.setTitleText(screenList.getNames()[selectedIndex]);
		tableLayout.setSelectedCol(2);
		galleryPanel.select(selectedIndex);
		requestTable(true);
	}
	
	/**
	 * Does nothing when rowCount is 0. Any pending request is cancelled first. Fields go out in
	 * order: screen type, data kind, sort type, sort order, start row, row count. enableFilter is
	 * true for full reloads and false for paging requests.
	 */
	private void requestTable(boolean enableFilter) {
		if (rowCount == 0) return;
		tableLayout.setArrowStyle(sortOrder);
		cancelRequest(pendingRequest);
		//数据请求表
		PacketWriter packet = new PacketWriter(2955);
		packet.writeInt(screenList.getTypes()[selectedIndex]);
		packet.writeInt(requestKind);
		packet.writeByte(sortType);
		packet.writeByte(sortOrder);
		packet.writeInt(startRow);
		packet.writeInt(rowCount);
		sendRequest(new Request(packet, screenId), enableFilter);
		packet.close();
	}
	
	@Override
	public void showPopup() {
		setPopupConfig(AppState.menuPadding, (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1, menuAdapter);
		super.showPopup();
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onMenuItem(int id) {
		Bundle bundle;
		// Each case closes the other screens with the same argument, 1000, before opening its
		// target screen.
		switch (id) {
		case 0:
			bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			closeOtherScreens(1000);
			startScreen(StockListScreen.class, bundle);
			break;
		case 1:
			AppState.dataLoaded = false;
			// Bit 13 of recvTime alone sets dataLoaded; for example recvTime 0x2000 gives true.
			// With dataReady, it picks the sub-menu id: both true 1001, loaded only 1004, ready
			// only 1005, neither 1003.
			if ((int) ((AppState.recvTime >>> 13) & 1) == 1) {
				AppState.dataLoaded = true;
			}
			if (AppState.dataReady && AppState.dataLoaded) {
				bundle = new Bundle();
				bundle.putInt("screenId", 1001);
				closeOtherScreens(1000);
				startScreen(SubMenuScreen.class, bundle);
			} else if (!AppState.dataReady && AppState.dataLoaded) {
				bundle = new Bundle();
				bundle.putInt("screenId", 1004);
				closeOtherScreens(1000);
				startScreen(SubMenuScreen.class, bundle);
			} else if (AppState.dataReady && !AppState.dataLoaded) {
				bundle = new Bundle();
				bundle.putInt("screenId", 1005);
				closeOtherScreens(1000);
				startScreen(SubMenuScreen.class, bundle);
			} else {
				bundle = new Bundle();
				bundle.putInt("screenId", 1003);
				closeOtherScreens(1000);
				startScreen(SubMenuScreen.class, bundle);
			}
			break;
		case 2:
			bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			closeOtherScreens(1000);
			startScreen(FiveMinuteListScreen.class, bundle);
			break;
		case 3:
			bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			closeOtherScreens(1000);
			startScreen(FutruesScreen.class, bundle);
			break;
		case 4:
			bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			closeOtherScreens(1000);
			startScreen(FundListScreen.class, bundle);
			break;
		case 5:
			// The world market screen opens only when checkAccess passes; otherwise nothing
			// changes.
			if (Utils.checkAccess(1, this)) {
				closeOtherScreens(1000);
				bundle = new Bundle();
				bundle.putInt("screenId", 20109);
				startScreen(WorldMarketScreen.class, bundle);
			}
			break;
		case 6:
			closeOtherScreens(1000);
			startScreen(HKMarketScreen.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleResponse(Response response) {
		try {
			byte data[] = response.getBytes(2955);
			if (data != null) {
				DataReader reader = new DataReader(data);
				// The first int is the screen type the reply belongs to and the second is skipped.
				// Replies for any type other than the selected one are ignored, so a late reply
				// for another entry is never drawn.
				int mask = reader.readInt();
				reader.readInt();
				if (mask == screenList.getTypes()[selectedIndex]){
					totalCount = reader.readInt();
					int realStockCount = reader.readInt();
					// Each row uses at least one byte, so a count that is negative or larger than
					// the payload is rejected before any arrays are allocated; the catch below
					// then rolls back.
					if (realStockCount < 0 || realStockCount > data.length) {
						throw new IllegalArgumentException("row count " + realStockCount);
					}
					String[][] cdata = new String[realStockCount][headers.length];
					rowNames = new String[realStockCount];
					int[][] cdataColors = new int[realStockCount][headers.length];
					int totalRows = cdata.length;
					// For example startRow 40, 10 rows received and totalCount 50 give 50 >= 50,
					// so canDrag is false; otherwise it stays true. The value goes to setLocked.
					int tmpRowCount = realStockCount + startRow;
					boolean canDrag = true;
					if (tmpRowCount >= totalCount) {
						canDrag = false;
					}
					tableLayout.setLocked(canDrag);
					tableLayout.setTotalRows(totalCount);
					// Math.abs(i - totalRows + 1) equals totalRows - 1 - i, so rows fill from
					// index 0 upward in read order. With 3 rows: i=2 writes 0, i=1 writes 1, i=0
					// writes 2.
					for (int i = totalRows - 1; i >= 0; i--) {
						// The reads below must follow the server's record layout exactly. Unused
						// fields (unit, open, current volume) are still read so the reader stays
						// aligned for the next record.
						rowNames[0 + Math.abs(i - totalRows + 1)] = reader.readString();
						cdata[0 + Math.abs(i - totalRows + 1)][0] = reader.readString();
						cdataColors[0 + Math.abs(i - totalRows + 1)][0] = 0xFFFF9C00;
						int decimal = reader.readByte();		//小数位数
						reader.readByte();						//单位
						int preClose = reader.readPackedInt();		//前收价格
						reader.readPackedInt();						//今开
						int newPrice = reader.readPackedInt();		//最新价格
						int maxPrice = reader.readPackedInt();		//最高
						int minPrice = reader.readPackedInt();		//最低
						int turnOver = reader.readPackedInt();		//成交金额
						reader.readInt();										//现手
						int totalAmount = reader.readPackedInt();	//成交数量
						int exerciseRate = reader.readInt();
						int interestOfRisk = reader.readInt();
						int marketRate = reader.readShort();
						int surplusDays = reader.readShort();
						int delisting = reader.readByte();		//摘牌状态
						int buyCount = reader.readUShort();		//买档量
						int sellCount = reader.readUShort();		//卖档量
						
						// Price columns are scaled by the record's own decimal count and coloured
						// by comparing each value with the previous close.
						cdata[0 + Math.abs(i - totalRows + 1)][1] = PriceFormat.formatPrice(newPrice, decimal);
						cdataColors[0 + Math.abs(i - totalRows + 1)][1] = PriceFormat.getColor(newPrice, preClose);
						cdata[0 + Math.abs(i - totalRows + 1)][2] = PriceFormat.formatChange(newPrice, preClose);
						cdataColors[0 + Math.abs(i - totalRows + 1)][2] = cdataColors[0 + Math.abs(i - totalRows + 1)][1];
						//涨幅
						cdata[0 + Math.abs(i - totalRows + 1)][3] = PriceFormat.formatChange(newPrice, preClose, decimal);
						cdataColors[0 + Math.abs(i - totalRows + 1)][3] = cdataColors[0 + Math.abs(i - totalRows + 1)][1];
						//昨收
						cdata[0 + Math.abs(i - totalRows + 1)][4] = PriceFormat.formatPrice(preClose, decimal);
						cdataColors[0 + Math.abs(i - totalRows + 1)][4] = Color.WHITE;
						//总手
						cdata[0 + Math.abs(i - totalRows + 1)][5] = Utils.formatVolume(PriceFormat.expandInt(totalAmount));
						cdataColors[0 + Math.abs(i - totalRows + 1)][5] = Color.YELLOW;
						//成交额
						cdata[0 + Math.abs(i - totalRows + 1)][6] = Utils.formatVolume(PriceFormat.expandInt(turnOver)*10000L);
						cdataColors[0 + Math.abs(i - totalRows + 1)][6] = Color.CYAN;
						//最高
						cdata[0 + Math.abs(i - totalRows + 1)][7] = PriceFormat.formatPrice(maxPrice, decimal);
						cdataColors[0 + Math.abs(i - totalRows + 1)][7] = PriceFormat.getColor(maxPrice, preClose);
						//最低
						cdata[0 + Math.abs(i - totalRows + 1)][8] = PriceFormat.formatPrice(minPrice, decimal);
						cdataColors[0 + Math.abs(i - totalRows + 1)][8] = PriceFormat.getColor(minPrice, preClose);
						//振幅
						cdata[0 + Math.abs(i - totalRows + 1)][9] = PriceFormat.formatRatio(maxPrice - minPrice, preClose);
						cdataColors[0 + Math.abs(i - totalRows + 1)][9] = Color.WHITE;
						//市场利率
						cdata[0 + Math.abs(i - totalRows + 1)][10] = PriceFormat.formatPercent(marketRate);
						// Adding 10000 to both sides lets getColor compare against zero, so the
						// colour follows the sign of the market rate.
						cdataColors[0 + Math.abs(i - totalRows + 1)][10] = PriceFormat.getColor(marketRate+10000, 10000);
						cdata[0 + Math.abs(i - totalRows + 1)][11] = PriceFormat.formatPercent(interestOfRisk);
						cdataColors[0 + Math.abs(i - totalRows + 1)][11] = Color.YELLOW;
						cdata[0 + Math.abs(i - totalRows + 1)][12] = PriceFormat.formatPrice(exerciseRate, 2);
						cdataColors[0 + Math.abs(i - totalRows + 1)][12] = Color.WHITE;
						// Remaining days are divided by 100 and shown with two decimals, coloured
						// by their sign.
						cdata[0 + Math.abs(i - totalRows + 1)][13] = Utils.formatValue(surplusDays/100f, 2);
						cdataColors[0 + Math.abs(i - totalRows + 1)][13] = PriceFormat.colorOfSign(surplusDays);
						//买档量
						cdata[0 + Math.abs(i - totalRows + 1)][14] = PriceFormat.formatPercent(buyCount);
						cdataColors[0 + Math.abs(i - totalRows + 1)][14] = Color.YELLOW;
						//卖档量
						cdata[0 + Math.abs(i - totalRows + 1)][15] = PriceFormat.formatPercent(sellCount);
						cdataColors[0 + Math.abs(i - totalRows + 1)][15] = Color.WHITE;
						if (delisting == 1) {
							cdataColors[0 + Math.abs(i - totalRows + 1)][0] = Color.WHITE;		//摘牌为白色
						}
						// The last column repeats the record's first string.
						cdata[0 + Math.abs(i - totalRows + 1)][16] = rowNames[0 + Math.abs(i - totalRows + 1)];
						cdataColors[0 + Math.abs(i - totalRows + 1)][16] = Color.CYAN;
					}
					
					//刷新表格
					tableLayout.setRowOffset(startRow);
					// Rows are replaced (mode 0) only when the start row is unchanged and the
					// table already has rows; otherwise they are inserted (mode 1). The first load
					// (start 0, empty table) and any page move use mode 1.
					int insertMode;
					if (startRow == lastStartRow && tableLayout.getRowCount() > 0) {
						insertMode = 0;
					} else {
						insertMode = 1;
					}
					tableLayout.setRows(insertMode, cdata, cdataColors);
					tableLayout.setLoadingMore(false);
					// Moving forward scrolls only once the table holds 50 or more rows; moving
					// back always scrolls.
					if (startRow != lastStartRow) {
						if (startRow > lastStartRow) {
							if (tableLayout.getRowCount() >= 50) {
								tableLayout.scrollDownMore();
							}
						} else {
							tableLayout.scrollUpMore();
						}
					}
					lastStartRow = startRow;
					// After an insert, the full visible window is requested again through
					// sendPageRequest.
					if (insertMode == 1) {
						sendPageRequest();
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including the row count check, restores startRow so the next page
			// request starts from the last good position, and clears the loading indicator.
			startRow = lastStartRow;
			tableLayout.setLoadingMore(false);
			e.printStackTrace();
		}
	}

	@Override
	public void onLayoutReady() {
		// buttonStateE is computed only once, while it is still 0.
		if (AppState.buttonStateE == 0) {
			AppState.buttonStateE = (int) (AppState.defaultButtonRect.getHeight() * AppState.touchScaleY / AppState.fontScale) + 4;
		}
		
		// The gallery height is 30 * densityDpi / 100, e.g. 72 at densityDpi 240. In portrait the
		// table height also subtracts buttonStateA and buttonStateE, the space used by the bars
		// that are hidden in landscape.
		if (orientation == 0) {
			AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding,
					AppState.menuGap - AppState.buttonStateA - 30 * AppState.densityDpi / 100 - AppState.buttonStateE - AppState.buttonStateB);
		} else {
			AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding,
					AppState.menuGap - 30 * AppState.densityDpi / 100 - AppState.buttonStateB);
		}
		AppState.buttonOk = new ScreenRect(0, AppState.buttonStateB + AppState.buttonPrev.getHeight(), AppState.menuPadding,
				30 * AppState.densityDpi / 100);
	}

	@Override
	public void onPreInit() {
	}

	@Override
	public void onSortColumnClick(int id) {
		Utils.log("seqtable id = " + id);
		int sort;
		// Columns with no server sort (0, 3 to 8 and any unknown id) map to sort type 0.
		switch (id) {
		case 1:
			sort = 4;
			break;
		case 2:
			sort = 1;
			break;
		case 3:
			sort = 0;
			break;
		case 4:
			sort = 0;
			break;
		case 5:
			sort = 0;
			break;
		case 6:
			sort = 0;
			break;
		case 7:
			sort = 0;
			break;
		case 8: 
			sort = 0;
			break;
		case 9:
			sort = 22;
			break;
		case 10:
			sort = 25;
			break;
		case 11:
			sort = 21;
			break;
		case 12:
			sort = 20;
			break;
		case 13:
			sort = 26;
			break;
		case 14:
			sort = 14;
			break;
		case 15:
			sort = 15;
			break;
		default:
			sort = 0;
			break;
		}
		// A new sort type starts at order 0; clicking the same type again flips 0 and 1. Since the
		// default type is 1, the first click on column 2 flips the order to 1.
		if (sort != sortType) {
			sortOrder = 0;
		} else {
			sortOrder = (sortOrder == 0) ? (byte) 1 : (byte) 0;
		}
		sortType = sort;
		//数据请求的开始列
		startRow = 0;
		lastStartRow = startRow;
		//每次请求的数据量增量
		rowCount = AppState.tableHeight;
		tableLayout.resetY();
		tableLayout.clearData();
		tableLayout.setArrowStyle(sortOrder);
		//第一次请求数据
		requestTable(true);
	}

	@Override
	public void selectGalleryItem(int panelId) {
		// Picking the current entry does nothing. Any other pick opens a new screen of this class
		// for that id and finishes this one; maxItems follows the switch only when it pointed at
		// the current screen.
		if (screenList.getScreenIds()[panelId] == screenId)
			return;
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", screenList.getScreenIds()[panelId]);

		if (AppState.maxItems == screenId) {
			AppState.maxItems = screenList.getScreenIds()[panelId];
		}
		startScreen(BondScreen.class, bundle);
		finish();
	}

	@Override
	public void requestMoreRows(int mode) {
		// Mode 2 pages upward and does nothing at row 0. The start is clamped at 0: first row 25
		// gives 15, first row 6 gives 0.
		if (mode == 2) {
			//收到上拉请求
			if (startRow == 0){
				return;
			}
			//取消正在处理的数据请求
			cancelRequest(pendingRequest);
			//预先计算并改变请求参数
			rowCount = 10;
			startRow = tableLayout.getFirstRow() - rowCount > 0 ? tableLayout.getFirstRow() - rowCount : 0;
			requestTable(false);
		} else if (mode == 3 && tableLayout.getRows() != null && tableLayout.hasMoreRows()) {
			//取消正在处理的数据请求
			cancelRequest(pendingRequest);
			startRow = tableLayout.getLastRow() + 1;
			rowCount = 10;
			requestTable(false);
		}
	}

	@Override
	public void onTableRowClick() {
		Vector contents = tableLayout.getKeys();
		// The selected index must fall inside the key list; otherwise nothing opens.
		if (contents == null) return;

		int page = tableLayout.getSelectedIndex();
		int total = contents.size();
		if (page < 0 || page >= total) {
			return;
		}
		String code = (String) contents.elementAt(page);
		String[] rows = (String[]) tableLayout.getRows().elementAt(page);
		String name = rows[0];

		//设置当前股票分页序号
		int currPage = page;
		AppState.dataIndex = currPage;
		//设置分页股票
		AppState.dataNames = new String[contents.size()];
		for (int i = 0; i < contents.size(); i++) {
			AppState.dataNames[i] = (String) contents.elementAt(i);
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		bundle.putString("name", name);
		startScreen(MinuteScreen.class, bundle);
		MinuteScreen.onWindowOpened(this);
	}

	public void onStatusChanged(int status) {
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		
		// Portrait (1) becomes 0 and landscape (2) becomes 1, matching the orientation test in
		// initContent.
		orientation = config.orientation - 1;
		Utils.log("orientation = " + orientation);
		
		initScreenMetrics();
		onPreInit();
		// Must run before the rectangles below are read, since it rebuilds buttonPrev and buttonOk
		// for the new orientation.
		onLayoutReady();
		refreshScreen();
		
		if (config.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}

		galleryPanel.setRect(AppState.buttonOk);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				AppState.buttonPrev.getWidth(), 
				AppState.buttonPrev.getHeight());
		layoutParams.setMargins(AppState.buttonPrev.getLeft(), 
				AppState.buttonPrev.getTop(), 0, 0);
		tableLayout.setLayoutParams(layoutParams);
		tableLayout.setLayoutRect(AppState.buttonPrev);
		tableLayout.resetY();
		tableLayout.refreshTable();
		tableLayout.updateEdgeFlags();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		case KeyEvent.KEYCODE_BACK:
			// When tableRows holds at most one entry, the main menu is opened before this screen
			// removes itself and finishes.
			if (AppState.tableRows.size() <= 1) {
				startScreen(MainMenuScreen.class);
			}
			AppState.tableRows.removeElement(this);
			finish();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onTableRowClick();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		default:
			break;
		}
		// super.onKeyDown runs for every key, after any handling above.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every touch event that reaches this activity, so all of them count as
		// handled here.
		return true;
	}
}
