/*
 * Shows the user's self-selected stocks as a sortable quote table and keeps that list in step with
 * a server. initContent builds the table and calls requestList, which sends the codes in
 * selectedCodes as a 2955 request. handleResponse writes each reply into parallel per-row arrays,
 * asks for a second page from row 50 when the list is longer than 50, then sorts whole rows by
 * sortColumn and sortOrder and hands them to the table. Menu items send 1902 sync frames through
 * sendTradeSync, and those replies replace or merge AppState.pendingList before the table is
 * fetched again. AppState.pendingList is the shared code list, and selectedCodes is this screen's
 * copy that requests are built from.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.ScreenTimer;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.trade.f.MobileLogin;
import com.android.dazhihui.trade.util.PacketBuffer;
import com.android.dazhihui.trade.util.TradeFrame;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

import java.util.Vector;


public class StockMineListScreen extends WindowsManager {
	/**
	 * Grid adapter for the popup menu, built in initContent from menuIcons and menuLabels and
	 * handed over in showPopup.
	 */
	private MenuGridAdapter popupAdapter = null;
	private TableLayout tableLayout = null;
	/**
	 * Codes read from the reply pages of one fetch. It is reset on the first page and later used
	 * to find pendingList codes the server did not return.
	 */
	private Vector codeList;
	/**
	 * codes, sortedCodes, names and the three 2D arrays below are parallel and indexed by row.
	 * They are sized to AppState.maxAttempts on the first reply page, and rows span
	 * tableHeaders.length columns.
	 */
	private String[] codes = null;
	/**
	 * The same codes after handleResponse reorders them along with the rows; onTableRowClick maps
	 * a clicked row to its code through this array.
	 */
	private String[] sortedCodes = null;
	private String[] names = null;
	/**
	 * Sort keys per row and column. Sorting compares these values, not the display strings.
	 */
	private long[][] numericValues = null;
	private String[][] displayValues = null;
	private int[][] colors = null;
	private BottomButton bottomButton;
	private TaskBar taskBar;
	/**
	 * Highlighted table column; updateColumnFlags remaps it when the visible columns change.
	 */
	private int selectedColumn = 0;
	/**
	 * Row index where the current reply's rows are written: 0 for a 1001 reply and 50 for a 1002
	 * reply.
	 */
	private int startPos = 0;
	private int lastStartPos = 0;
	private int sortColumn;
	/**
	 * 0 puts larger keys first, because a pair is swapped when the earlier key is smaller; 1 puts
	 * smaller keys first.
	 */
	private byte sortOrder;
	/**
	 * Stage passed to the last requestSelfStock call; it picks how a 2912 reply is read.
	 */
	private int requestStage;
	String[] tableHeaders = null;
	/**
	 * Passed to setRowSelectable; only the first entry is false.
	 */
	boolean[] columnVisible = { false, true, true, true, true, true, true,
			true, true, true, true, true, true, true, true, true };
	private boolean needRefresh;
	String[] menuLabels = null;
	Integer[] menuIcons = { R.drawable.menu_uploadselfsel,
			R.drawable.menu_downloadselfsel, R.drawable.menu_synthizeselfsel,
			R.drawable.menu_editselfsel, R.drawable.menu_history,
			R.drawable.menu_jcxt, R.drawable.menu_zdf5min,
			R.drawable.menu_futures, R.drawable.menu_found,
			R.drawable.menu_foreigncharge, R.drawable.menu_hkstock,
			R.drawable.menu_bound };

	/**
	 * Written as the second short of every 2955 request, after the field number 107.
	 */
	private int requestCode = 505;
	/**
	 * Maps each table position to a data column. Slot 0 is always data column 0.
	 */
	byte[] columnIndexes = null;
	int columnCount = 0;
	private int pageIndex;
	private int pageSize = 10;
	private Vector selectedCodes = new Vector();
	/**
	 * Row count reported by the first reply page plus the pages after it. It is used to drop a
	 * repeated first-page reply.
	 */
	private int lastTotal = 0;

	/**
	 * Returns null for an empty list instead of an empty array; sendTradeSync then writes an empty
	 * string in place of the array.
	 */
	private String[] getFreeStockCodes() {
		if (AppState.pendingList.size() == 0)
			return null;
		else {
			String[] str = new String[AppState.pendingList.size()];
			for (int i = 0; i < AppState.pendingList.size(); i++) {
				str[i] = (String) AppState.pendingList.elementAt(i);

			}
			return str;
		}
	}

	@Override
	public void onLayoutReady() {
		// Computed once, while it is still 0: default button height scaled by touchScaleY /
		// fontScale plus 4. For example, height 40, touchScaleY 1.5 and fontScale 1 give 64.
		if (AppState.buttonStateE == 0) {
			AppState.buttonStateE = (int) (AppState.defaultButtonRect
					.getHeight() * AppState.touchScaleY / AppState.fontScale) + 4;
		}
		// orientation 0 is portrait, since onConfigurationChanged stores config.orientation - 1.
		// Only then are the buttonStateA and buttonStateE heights taken off the table rect,
		// leaving room for the bottom button and task bar that landscape hides.
		if (orientation == 0) {
			AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB,
					AppState.menuPadding, AppState.menuGap
							- AppState.buttonStateA - AppState.buttonStateE
							- AppState.buttonStateB);
		} else {
			AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB,
					AppState.menuPadding, AppState.menuGap
							- AppState.buttonStateB);
		}

	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onMenuItem(int id) {
		// Ids follow the order of menuIcons. Ids 0, 1 and 2 send sync types 1, 2 and 0.
		switch (id) {
		case 0:
			sendTradeSync(1);
			break;
		case 1:
			sendTradeSync(2);
			break;
		case 2:
			sendTradeSync(0);
			break;
		case 3:
			// Passes empty arrays rather than null when no list has loaded yet.
			if (codes == null || names == null) {
				names = new String[0];
				codes = new String[0];
			}
			Bundle bundle = new Bundle();
			bundle.putStringArray("names", names);
			bundle.putStringArray("codes", codes);
			startScreen(StockAddMineListScreen.class, bundle);
			break;
		case 4:
			// Each navigation case first calls closeOtherScreens(1000), then opens its screen with
			// a screenId in the bundle.
			closeOtherScreens(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			startScreen(StockListScreen.class, bundle);
			break;
		case 5:
			closeOtherScreens(1000);
			AppState.dataLoaded = false;
			// Bit 13 of recvTime: (recvTime >>> 13) & 1. For example, recvTime 0x2000 gives 1,
			// which sets dataLoaded.
			long type = AppState.recvTime >>> 13 & 0x0001;
			if (type == 1) {
				AppState.dataLoaded = true;
			}
			bundle = new Bundle();
			// The four combinations of dataReady and dataLoaded pick screenIds 1001, 1004, 1005
			// and 1003.
			if (AppState.dataReady && AppState.dataLoaded) {
				bundle.putInt("screenId", 1001);
			} else if (!AppState.dataReady && AppState.dataLoaded) {
				bundle.putInt("screenId", 1004);
			} else if (AppState.dataReady && !AppState.dataLoaded) {
				bundle.putInt("screenId", 1005);
			} else {
				bundle.putInt("screenId", 1003);
			}
			startScreen(SubMenuScreen.class, bundle);
			break;
		case 6:
			closeOtherScreens(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, bundle);
			break;
		case 7:
			closeOtherScreens(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			startScreen(FutruesScreen.class, bundle);
			break;
		case 8:
			closeOtherScreens(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			startScreen(FundListScreen.class, bundle);
			break;
		case 9:
			// The screen opens only when Utils.checkAccess(1, this) passes; otherwise nothing
			// happens.
			if (Utils.checkAccess(1, this)) {
				closeOtherScreens(1000);
				bundle = new Bundle();
				bundle.putInt("screenId", 20109);
				startScreen(WorldMarketScreen.class, bundle);
			}
			break;
		case 10:
			closeOtherScreens(1000);
			startScreen(HKMarketScreen.class);
			break;
		case 11:
			closeOtherScreens(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			startScreen(BondScreen.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTableRowClick() {
		if (codes != null) {
			// The table shows rows in sorted order, so the index is looked up in sortedCodes, not
			// codes. The name comes from column 0 of the shown row.
			int focusIndex = tableLayout.getSelectedIndex();
			int count = codes.length;
			if (focusIndex >= 0 && focusIndex < count) {
				String code = sortedCodes[focusIndex];
				String name = ((String[]) tableLayout.getRows().elementAt(
						focusIndex))[0];
				// Copies the whole sorted code list and the clicked index into AppState, so
				// MinuteScreen has the list and the position in it.
				AppState.dataIndex = focusIndex;
				AppState.dataNames = new String[count];
				for (int i = 0; i < sortedCodes.length; i++) {
					AppState.dataNames[i] = sortedCodes[i];
				}
				Bundle bundle = new Bundle();
				bundle.putString("code", code);
				bundle.putString("name", name);
				startScreen(MinuteScreen.class, bundle);
				MinuteScreen.onWindowOpened(this);

			}
		}
	}

	public void onRowAction(int id) {
	}

	@Override
	public void initContent() {

		// selectedCodes is seeded before requestList, so the first request carries the stored
		// codes.
		selectedCodes.addAll(AppState.pendingList);
		tableHeaders = getResources().getStringArray(R.array.cash_table_header);
		menuLabels = getResources().getStringArray(
				R.array.minestock_popwin_array);
		popupAdapter = new MenuGridAdapter(this, 2, menuIcons, menuLabels);
		screenId = 1100;
		setContentView(R.layout.table_layout2);
		setRootLayout(findViewById(R.id.table2_layout));
		CustomTitle titleBar = (CustomTitle) findViewById(R.id.table2_upbar);
		titleBar.setTitleText(getString(R.string.wdzx));
		// tableLayout must be assigned before updateColumnFlags, which calls setSelectedCol on it.
		tableLayout = (TableLayout) findViewById(R.id.table2_tableLayout);
		tableLayout.setHeaders(tableHeaders);
		tableLayout.setRowSelectable(columnVisible);
		tableLayout.setSelectedCol(0);
		tableLayout.setStaticRows(true);
		// Size and position come from AppState.buttonPrev, which onLayoutReady computes.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				AppState.buttonPrev.getWidth(),
				AppState.buttonPrev.getHeight());
		params.setMargins(AppState.buttonPrev.getLeft(),
				AppState.buttonPrev.getTop(), 0, 0);
		tableLayout.setLayoutParams(params);
		tableLayout.setTitleText(getString(R.string.wdzx));
		updateColumnFlags();
		bottomButton = (BottomButton) findViewById(R.id.table2_button);
		taskBar = (TaskBar) findViewById(R.id.table2_btnbar);
		taskBar.setLeftButton(13);
		taskBar.setRightButton(5);
		if (orientation != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		requestList(true);
		Utils.openPage("", 1001);
	}

	public void updateColumnFlags() {
		// One slot per label flag plus slot 0. Only the first columnCount slots are used.
		columnIndexes = new byte[AppState.labelFlags.length + 1];
		columnIndexes[0] = 0;
		int length = 0;
		// Each enabled flag appends its labelBuffer entry. For example, flags {true,false,true}
		// and buffer {3,5,7} give columnIndexes {0,3,7,0} and columnCount 3.
		for (int i = 0; i < AppState.labelFlags.length; i++) {
			if (AppState.labelFlags[i]) {
				length++;
				columnIndexes[length] = AppState.labelBuffer[i];
				// When the appended buffer value equals selectedColumn, selectedColumn becomes i +
				// 1 and the table highlight follows it.
				if (AppState.labelBuffer[i] == selectedColumn) {
					selectedColumn = i + 1;
					tableLayout.setSelectedCol(selectedColumn);
				}
			}
		}
		columnCount = length + 1;
		tableLayout.setRowMap(columnIndexes, columnCount);
	}

	public void resetSelection() {
		selectedColumn = 0;
		tableLayout.setSelectedCol(0);
	}

	@Override
	public void onResumeScreen() {
		updateColumnFlags();
		tableLayout.resetX();
		tableLayout.refreshTable();
		tableLayout.updateEdgeFlags();
		// pendingList is shared with other screens, so selectedCodes is copied from it again on
		// each resume.
		selectedCodes.clear();
		selectedCodes.addAll(AppState.pendingList);
		// After setNeedRefresh(true), all row data is dropped and the list is fetched again from
		// row 0.
		if (needRefresh) {
			sortedCodes = null;
			codes = null;
			names = null;
			tableLayout.clearData();
			startPos = lastStartPos = 0;
			lastTotal = 0;
			requestList(false);
		}
	}

	@Override
	public void refreshScreen() {
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	@Override
	public void onPreInit() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back shows dialog 0 when AppState.tableRows holds at most one entry; otherwise the
			// screen finishes.
			if (AppState.tableRows.size() <= 1) {
				showDialog(0);
			} else {
				finish();
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		default:
			break;
		}
		// Returns false for every key, including the ones handled above.
		return false;

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Utils.log("release=" + keyCode);

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void showPopup() {
		// Popup height is 3 * netTimeoutSec * fontScale + 1, cast to int. For example, 20 and 1.5
		// give 91.
		setPopupConfig(AppState.menuPadding, (int) (3 * AppState.netTimeoutSec * AppState.fontScale) + 1,
				this.popupAdapter);
		super.showPopup();
	}

	public void requestSelfStock(int stage) {
		// The stage is stored before sending, because handleResponse reads requestStage to decode
		// the 2912 reply.
		requestStage = stage;
		// Request body: byte 1, footerText, hintText, then every code in pendingList.
		PacketWriter packetWriter = new PacketWriter(2912);
		packetWriter.writeByte(1);
		packetWriter.writeString(AppState.footerText);
		packetWriter.writeString(AppState.hintText);
		packetWriter.writeStringList(AppState.pendingList);
		Request request = new Request(packetWriter, screenId);

		// Stage 3 goes out with false as sendRequest's second argument; every other stage uses
		// true.
		if (requestStage == 3) {
			sendRequest(request, false);
		} else {
			sendRequest(request, true);
		}
		packetWriter.close();
	}

	@Override
	public void handleResponse(Response response) {
		try {
			int eventCode;
			// Three kinds of reply are handled: a 2912 block, or else a 2955 quote block and 1902
			// trade frames, which are both checked.
			byte[] buffer = response.getBytes(2912);
			if (buffer != null) {
				DataReader unPacket = new DataReader(buffer);
				// 29 is the default warning type. Any nonzero eventCode keeps 29; eventCode 0
				// picks a type by requestStage.
				int dazhihuEventCode = 29;
				eventCode = unPacket.readByte();
				if (eventCode == 0) {
					if (requestStage == 0) {
						dazhihuEventCode = 31;
						String[] receivedStockCodes = unPacket
								.readStringArray();
						// Stage 0 replaces pendingList with the received codes and saves them.
						AppState.pendingList = new Vector();
						for (int i = 0; i < receivedStockCodes.length; i++) {
							AppState.pendingList.add(receivedStockCodes[i]);
						}
						selectedCodes.addAll(AppState.pendingList);
						Utils.saveSelfStocks();
					} else if (requestStage == 1) {
						dazhihuEventCode = 30;

					} else if (requestStage == 2) {
						// Stage 2 adds each received code, saves, and sends the stage 3 request.
						// It then returns without a warning or refetch; the warning (type 28)
						// comes with the stage 3 reply.
						String[] codes = unPacket.readStringArray();
						for (int i = 0; i < codes.length; i++) {
							Utils.addSelfStock(codes[i]);
						}
						Utils.saveSelfStocks();
						requestSelfStock(3);
						return;
					} else if (requestStage == 3) {
						dazhihuEventCode = 28;
					}
				} else if (eventCode == 1) {
					dazhihuEventCode = 29;

				} else if (eventCode == 2) {
					dazhihuEventCode = 29;
				} else if (eventCode == 3) {
					dazhihuEventCode = 29;
				}
				// The warning screen gets the chosen type, then the table is cleared and fetched
				// again.
				Bundle bundle = new Bundle();
				bundle.putInt("type", dazhihuEventCode);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				WarnActivity.setOwner(this);
				this.startActivity(intent);
				tableLayout.clearData();
				requestList(false);
			} else {
				byte[] channels = response.getBytes(2955);
				if (channels != null) {
					// Code 1001 is the value requestList passes to setState, so this is a first
					// page and rows start at 0.
					if (response.getErrorCode() == 1001) {
						startPos = 0;
						// Drops a repeated first-page reply while page two is still due. For
						// example, with maxAttempts 80 and lastTotal 50, a second 1001 reply is
						// ignored. Once page two arrives, lastTotal is 80 and the check no longer
						// applies.
						if (lastTotal > 0 && AppState.maxAttempts > 50
								&& AppState.maxAttempts > lastTotal) {
							Utils.log("SelfStock duplicate resp dumped");
							return;
						}
						Utils.log("StockMineListScreen.httpCompleted() newbegPos 0");

					} else if (response.getErrorCode() == 1002) {
						// Code 1002 comes from requestPage, whose one call here asks for rows from
						// 50, so rows are written from index 50.
						startPos = 50;
						Utils.log("StockMineListScreen.httpCompleted() newbegPos 50");
					}
					DataReader dr = new DataReader(channels);
					int fieldNum;
					int stockCount;
					// Header: field number, a skipped short, another skipped short, then the row
					// count. Only field number 107, the one every request writes, is decoded.
					fieldNum = dr.readUShort();
					dr.readUShort();
					if (fieldNum != 107) {
						return;
					}
					dr.readUShort();
					stockCount = dr.readUShort();
					int requestItemNum = stockCount;
					// only rows up to the known self stock total are kept
					if (startPos + stockCount > AppState.maxAttempts) {
						stockCount = AppState.maxAttempts
								- startPos;
					}

					// The arrays are sized to maxAttempts only on the first page. The second
					// page writes rows 50 and up into the same arrays, so maxAttempts must not
					// grow between the two replies.
					if (startPos == 0) {
						lastTotal = requestItemNum;
						codeList = new Vector();
						displayValues = new String[AppState.maxAttempts][tableHeaders.length];
						numericValues = new long[AppState.maxAttempts][tableHeaders.length];
						codes = new String[AppState.maxAttempts];
						sortedCodes = new String[AppState.maxAttempts];
						names = new String[AppState.maxAttempts];
						colors = new int[AppState.maxAttempts][tableHeaders.length];
					} else {
						lastTotal += requestItemNum;
					}

					// Each row holds code, name, then fixed-width fields. Prices are integers
					// scaled by 10^decimal, so decimal 2 gives a divisor of 100.
					for (int i = startPos; i < startPos + stockCount; i++) {
						codes[(int) (Math.abs(i - 0))] = dr.readString();
						String tempName = dr.readString();
						displayValues[(int) (Math.abs(i - 0))][0] = tempName;
						// Colours are ARGB ints. Column 0's colour is replaced below when
						// stockStopFlag is 1.
						colors[(int) (Math.abs(i - 0))][0] = -25600;
						names[(int) (Math.abs(i - 0))] = displayValues[(int) (Math
								.abs(i - 0))][0];
						numericValues[(int) (Math.abs(i - 0))][0] = 0;
						// Every returned code is also added to the stored self-stock list.
						Utils.addSelfStock(codes[(int) (Math.abs(i - 0))]);
						codeList.add(codes[(int) (Math.abs(i - 0))]);
						int decimal = dr.readByte();
						dr.readByte();
						int lastClosePrice = dr.readInt();
						dr.readInt();
						int lastPrice = dr.readInt();
						int maxPrice = dr.readInt();
						int minPrice = dr.readInt();
						int totalAmount = dr.readInt();
						dr.readUShort();
						int totalCount = dr.readInt();
						int amountPosition = dr.readUShort();
						int transactionCount = dr.readUShort();
						int increase = dr.readShort();
						int increasePengHua = dr.readShort();
						int stockStopFlag = dr.readByte();
						int buyPrice = dr.readSignedInt();
						int salePrice = dr.readSignedInt();
						// Columns 1 to 9 come from lastPrice, the change against lastClosePrice,
						// lastClosePrice, totalCount, totalAmount, maxPrice, minPrice and the
						// max-min range against lastClosePrice.
						displayValues[(int) (Math.abs(i - 0))][1] = PriceFormat
								.formatPrice(lastPrice, decimal);
						colors[(int) (Math.abs(i - 0))][1] = PriceFormat.getColor(
								lastPrice, lastClosePrice);
						numericValues[(int) (Math.abs(i - 0))][1] = PriceFormat
								.scaleValue(lastPrice, (int) Math.pow(10, decimal));
						displayValues[(int) (Math.abs(i - 0))][2] = PriceFormat
								.formatChange(lastPrice, lastClosePrice);
						colors[(int) (Math.abs(i - 0))][2] = colors[(int) (Math
								.abs(i - 0))][1];
						numericValues[(int) (Math.abs(i - 0))][2] = PriceFormat
								.scaleValue(lastPrice, lastClosePrice);
						displayValues[(int) (Math.abs(i - 0))][3] = PriceFormat
								.formatChange(lastPrice,
										lastClosePrice, decimal);
						colors[(int) (Math.abs(i - 0))][3] = colors[(int) (Math
								.abs(i - 0))][1];
						numericValues[(int) (Math.abs(i - 0))][3] = PriceFormat
								.scaleValue(lastPrice - lastClosePrice,
										(int) Math.pow(10, decimal));
						displayValues[(int) (Math.abs(i - 0))][4] = PriceFormat
								.formatPrice(lastClosePrice, decimal);
						colors[(int) (Math.abs(i - 0))][4] = -1;
						numericValues[(int) (Math.abs(i - 0))][4] = PriceFormat
								.scaleValue(lastClosePrice, (int) Math.pow(10, decimal));
						displayValues[(int) (Math.abs(i - 0))][5] = Utils
								.formatVolume(PriceFormat
										.expandInt(totalCount));
						colors[(int) (Math.abs(i - 0))][5] = -256;
						numericValues[(int) (Math.abs(i - 0))][5] = PriceFormat
								.expandInt(totalCount);
						// The 10000L literal makes the product long, so a large expanded amount
						// does not overflow int.
						displayValues[(int) (Math.abs(i - 0))][6] = Utils
								.formatVolume(PriceFormat.expandInt(totalAmount) * 10000L);
						colors[(int) (Math.abs(i - 0))][6] = -16711681;
						numericValues[(int) (Math.abs(i - 0))][6] = PriceFormat
								.expandInt(totalAmount) * 10000L;
						displayValues[(int) (Math.abs(i - 0))][7] = PriceFormat
								.formatPrice(maxPrice, decimal);
						colors[(int) (Math.abs(i - 0))][7] = PriceFormat
								.getColor(maxPrice,
										lastClosePrice);
						numericValues[(int) (Math.abs(i - 0))][7] = PriceFormat
								.scaleValue(maxPrice, (int) Math.pow(10, decimal));
						displayValues[(int) (Math.abs(i - 0))][8] = PriceFormat
								.formatPrice(minPrice, decimal);
						colors[(int) (Math.abs(i - 0))][8] = PriceFormat
								.getColor(minPrice,
										lastClosePrice);
						numericValues[(int) (Math.abs(i - 0))][8] = PriceFormat
								.scaleValue(minPrice, (int) Math.pow(10, decimal));
						displayValues[(int) (Math.abs(i - 0))][9] = PriceFormat
								.formatRatio(maxPrice - minPrice, lastClosePrice);
						colors[(int) (Math.abs(i - 0))][9] = -1;
						numericValues[(int) (Math.abs(i - 0))][9] = PriceFormat
								.scaleValue(maxPrice - minPrice, lastClosePrice);

						displayValues[(int) (Math.abs(i - 0))][10] = PriceFormat
								.formatPercent(increase);
						// Adding 10000 to both arguments colours increase against 0 in the same
						// way a price is coloured against its close. For example, -150 compares
						// 9850 with 10000.
						colors[(int) (Math.abs(i - 0))][10] = PriceFormat.getColor(
								10000 + increase, 10000);
						// Columns 10 to 15 keep their raw reply values as sort keys. Columns 0 and
						// 16 get key 0, so sorting on them changes nothing.
						numericValues[(int) (Math.abs(i - 0))][10] = increase;
						displayValues[(int) (Math.abs(i - 0))][11] = PriceFormat
								.formatPercent(transactionCount);
						colors[(int) (Math.abs(i - 0))][11] = -256;
						numericValues[(int) (Math.abs(i - 0))][11] = transactionCount;
						displayValues[(int) (Math.abs(i - 0))][12] = PriceFormat
								.formatPrice(
										amountPosition, 2);
						colors[(int) (Math.abs(i - 0))][12] = -1;
						numericValues[(int) (Math.abs(i - 0))][12] = amountPosition;
						displayValues[(int) (Math.abs(i - 0))][13] = Utils
								.formatValue(
										(float) increasePengHua / 100, 2);
						colors[(int) (Math.abs(i - 0))][13] = PriceFormat
								.colorOfSign(increasePengHua);
						numericValues[(int) (Math.abs(i - 0))][13] = increasePengHua;
						displayValues[(int) (Math.abs(i - 0))][14] = PriceFormat
								.formatPercent(buyPrice);
						colors[(int) (Math.abs(i - 0))][14] = -256;
						numericValues[(int) (Math.abs(i - 0))][14] = buyPrice;
						displayValues[(int) (Math.abs(i - 0))][15] = PriceFormat
								.formatPercent(salePrice);
						colors[(int) (Math.abs(i - 0))][15] = -1;
						numericValues[(int) (Math.abs(i - 0))][15] = salePrice;
						if (stockStopFlag == 1) {
							colors[(int) (Math.abs(i - 0))][0] = -1;
						}
						displayValues[(int) (Math.abs(i - 0))][16] = codes[(int) (Math
								.abs(i - 0))];
						colors[(int) (Math.abs(i - 0))][16] = -256;
						numericValues[(int) (Math.abs(i - 0))][16] = 0;
					}
					int removedCount = 0;
					// When the list is longer than 50, the first page only fills rows. Rows 50 and
					// up are then requested without cancelling the pending request, and the table
					// is filled when that page arrives. Lists of 50 or fewer go straight to the
					// table step.
					if (startPos <= 0 && AppState.maxAttempts > 50) {
						// the first page is in; fetch the second page
						if (stockCount < AppState.maxAttempts && AppState.maxAttempts > 50) {
							requestPage(true, false, 50, 50);
						}
					} else {
						// If fewer codes came back than maxAttempts, any code the server did
						// not return is removed from pendingList and saved. After a remove, i and
						// count step back so the next element is not skipped.
						if (codeList.size() != AppState.maxAttempts) {
							int count = AppState.pendingList.size();
							for (int i = 0; i < count; i++) {
								String code = (String) AppState.pendingList
										.elementAt(i);
								if (!codeList.contains(code)) {
									AppState.pendingList.remove(i);
									i--;
									count--;
									removedCount++;
									Utils.saveSelfStocks();
								}
							}
							// These row counts are overwritten below, after the rows are set.
							tableLayout.setTotalRows(AppState.maxAttempts);
						}
						if (removedCount != 0) {
							shrinkArrays(removedCount);
						}
						Utils.log("tableCtrl set data");
						if (displayValues != null) {
							tableLayout.setTotalRows(displayValues.length);
						}
						tableLayout.setRowOffset(0);
						// setRows gets 0 when the table already has rows and 1 when it is empty.
						int type = (tableLayout.getRowCount() > 0) ? 0
								: 1;
						Utils.log("type = " + type);
						// Re-applies the current sort with a bubble sort that moves whole rows of
						// numericValues, displayValues, colors and sortedCodes together, while
						// codes stays in reply order. A pass with no swap ends the loop. For
						// example, sortOrder 0 turns keys [3,5] into [5,3].
						int seletedId = sortColumn;
						for (int i = 0; i < codes.length; i++) {
							sortedCodes[i] = codes[i];
						}
						for (int i = 0; i < numericValues.length - 1; i++) {
							boolean padding = false;
							for (int j = 0; j < numericValues.length
									- i - 1; j++) {
								if ((sortOrder == 0 && numericValues[j][seletedId] < numericValues[j + 1][seletedId])
										|| (sortOrder == 1 && numericValues[j][seletedId] > numericValues[j + 1][seletedId])) {
									padding = true;
									long[] numTemp = numericValues[j];
									numericValues[j] = numericValues[j + 1];
									numericValues[j + 1] = numTemp;
									String[] strTemp = displayValues[j];
									displayValues[j] = displayValues[j + 1];
									displayValues[j + 1] = strTemp;
									int[] colorTemp = colors[j];
									colors[j] = colors[j + 1];
									colors[j + 1] = colorTemp;
									String codeTemp = sortedCodes[j];
									sortedCodes[j] = sortedCodes[j + 1];
									sortedCodes[j + 1] = codeTemp;

								}
							}
							if (!padding) {
								break;
							}
						}
						// Rebuilt from codes, so the next requestList asks for the same stocks in
						// reply order.
						selectedCodes.clear();
						for (int n = 0; n < codes.length; n++) {
							selectedCodes.add(codes[n]);
						}
						tableLayout.setRows(type, displayValues,
								colors);
						tableLayout.setLoadingMore(false);
						tableLayout.setTotalRows(tableLayout
								.getRowCount());
						lastStartPos = startPos;
					}
				}
				TradeFrame[] retFrames = response.getStockGroups();
				if (retFrames != null) {
					// Only the first frame is checked, and only when it is a 1902 frame.
					TradeFrame frame = retFrames[0];
					if (frame.getType() == 1902) {
						PacketBuffer pb = new PacketBuffer(frame.getData());
						if (!pb.isSuccess()) {
							Toast t = Toast.makeText(this, "　　同步失败，请重试。", 0);
							t.setGravity(Gravity.CENTER, 0, 0);
							t.show();
						} else {
							// Header value 2 replaces the local list with the received codes.
							if (response.getHeaderValue() == 2) {
								AccountStore.freeStockCodes = pb.getStringArray();
								// isCancelled only gates the logging here.
								if (AppState.isCancelled()) {
									System.out.println("download:"
											+ AccountStore.freeStockCodes.length);
									System.out.println("mine_codes:"
											+ AccountStore.freeStockCodes.length);
								}
								// pendingList is cleared before the received codes are stored
								// through Utils.setSelfStocks and saved.
								AppState.pendingList.clear();
								Utils.setSelfStocks(AccountStore.freeStockCodes);
								Utils.saveSelfStocks();
								System.out.println("Globe.vecFreeStock:"
										+ AppState.pendingList.size());
								Toast t = Toast.makeText(this, "　　同步成功。", 0);
								t.setGravity(Gravity.CENTER, 0, 0);
								t.show();
								selectedCodes.clear();
								selectedCodes.addAll(AppState.pendingList);
							} else if (response.getHeaderValue() == 0) {
								// Header value 0 merges: local codes first, taken from the
								// snapshot sendTradeSync made, then received codes not already
								// present. For example, local [A,B] and received [B,C] give
								// [A,B,C]. The merged list is then sent with type 1.
								String[] header = AccountStore.freeStockCodes;
								String[] content = pb.getStringArray();
								Vector vec = new Vector();
								if (header != null) {
									for (int i = 0; i < header.length; i++) {
										vec.addElement(header[i]);
									}
								}
								if (content != null) {
									for (int i = 0; i < content.length; i++) {
										if (vec.indexOf(content[i]) == -1) {
											vec.addElement(content[i]);
										}
									}
								}
								header = new String[vec.size()];
								for (int i = 0; i < header.length; i++) {
									header[i] = (String) vec.elementAt(i);
								}
								AccountStore.freeStockCodes = header;
								Utils.setSelfStocks(AccountStore.freeStockCodes);
								Utils.saveSelfStocks();
								selectedCodes.clear();
								selectedCodes.addAll(AppState.pendingList);
								sendTradeSync(1);
							} else {
								Toast t = Toast.makeText(this, "　　同步成功。", 0);
								t.setGravity(Gravity.CENTER, 0, 0);
								t.show();
							}
							// Clearing codes makes onTableRowClick and onSortColumnClick do nothing
							// until the refetched list arrives.
							codes = null;
							names = null;
							tableLayout.clearData();
							requestList(false);
						}
					}
					// Cancels pendingRequest unless selectedRow is 9 to 15, with row 15 also
					// needing selectedColumn below 30.
					if (AppState.selectedRow < 9 || AppState.selectedRow > 15 || (AppState.selectedRow == 15 && AppState.selectedColumn >= 30)) {
						cancelRequest(pendingRequest);
					}
				}
			}

		} catch (Exception ex) {
			// Any exception while parsing is printed and swallowed, so the screen keeps the data
			// it already had.
			ex.printStackTrace();
		}
	}

	public void sendTradeSync(int type) {
		// Without login details (null, empty, or an empty first or second entry), the login screen
		// opens and nothing is sent.
		if (AccountStore.loginInfo == null || AccountStore.loginInfo.length == 0 || AccountStore.loginInfo[0].equals("")
				|| AccountStore.loginInfo[1].equals("")) {
			startScreen(MobileLogin.class);
			return;
		}
		PacketBuffer outBuffer = null;
		// Snapshot of pendingList. A type 0 reply later merges the received codes into this array.
		AccountStore.freeStockCodes = getFreeStockCodes();
		int[] syncTypes = new int[3];
		syncTypes[1] = 1;
		syncTypes[2] = 2;
		outBuffer = new PacketBuffer();
		// Frame body: the two login strings, the sync type, then the code array, or an empty
		// string when there are no codes.
		outBuffer.writeString(AccountStore.loginInfo[0]);
		outBuffer.writeString(AccountStore.loginInfo[1]);
		outBuffer.writeInt(type);
		if (AccountStore.freeStockCodes == null) {
			outBuffer.writeString("");
		} else {
			outBuffer.writeStringArray(AccountStore.freeStockCodes);
		}
		TradeFrame[] frames = { new TradeFrame(1902, outBuffer.toBytes())};
		Request reSync = new Request(frames, 1902, screenId);
		// The sync type is also passed as sendRequest's second argument.
		sendRequest(reSync, type);
	}

	@Override
	public void onSortColumnClick(int id) {
		// Clicks are ignored until a list has loaded or while a refetch is pending after a sync.
		if (codes == null)
			return;
		Utils.log("seqtable id = " + id);
		// Cancels timer task 1100, the value initContent gives screenId.
		ScreenTimer.getInstance().getDispatcher().cancel(1100);
		if (numericValues != null) {
			this.selectedColumn = id;
			// A new column starts at order 0; clicking the same column again flips the order.
			if (id != sortColumn) {
				sortOrder = 0;
			} else {
				sortOrder = (sortOrder == 0) ? (byte) 1 : (byte) 0;
			}
			sortColumn = id;
			// Swaps the clicked column's key and the matching codes entries. That codes order
			// becomes selectedCodes, and the refetch makes handleResponse sort the full rows by
			// sortColumn.
			for (int i = 0; i < numericValues.length - 1; i++) {
				for (int j = 0; j < numericValues.length - i - 1; j++) {
					if ((sortOrder == 0 && numericValues[j][id] < numericValues[j + 1][id])
							|| (sortOrder == 1 && numericValues[j][id] > numericValues[j + 1][id])) {
						long temp = numericValues[j][id];
						numericValues[j][id] = numericValues[j + 1][id];
						numericValues[j + 1][id] = temp;
						String stemp = codes[j];
						codes[j] = codes[j + 1];
						codes[j + 1] = stemp;
					}
				}
			}
			selectedCodes.clear();
			for (int i = 0; i < codes.length; i++) {
				selectedCodes.add(codes[i]);
			}
			startPos = lastStartPos = 0;
			tableLayout.resetY();
			tableLayout.clearData();
			requestList(true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Portrait (1) becomes 0 and landscape (2) becomes 1, the values used throughout this
		// screen.
		orientation = config.orientation - 1;
		Utils.log("orientation = " + orientation);
		// onLayoutReady rewrites AppState.buttonPrev, which the table's layout params below read.
		initScreenMetrics();
		onPreInit();
		onLayoutReady();
		refreshScreen();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		// The table rect is applied again from the buttonPrev that onLayoutReady has just
		// recomputed.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				AppState.buttonPrev.getWidth(),
				AppState.buttonPrev.getHeight());
		params.setMargins(AppState.buttonPrev.getLeft(),
				AppState.buttonPrev.getTop(), 0, 0);
		tableLayout.setLayoutParams(params);
		tableLayout.setLayoutRect(AppState.buttonPrev);
		tableLayout.resetY();
		tableLayout.refreshTable();
		tableLayout.updateEdgeFlags();
	}

	public void requestList(boolean flag) {
		// Any earlier request is cancelled first, so only the newest full fetch stays pending.
		cancelRequest(pendingRequest);
		tableLayout.setArrowStyle(sortOrder);
		// A full fetch always starts at row 0 and sends every code in selectedCodes.
		startPos = 0;
		PacketWriter[] writers = { new PacketWriter(2955) };
		writers[0].writeShort(107);
		writers[0].writeShort(requestCode);
		writers[0].writeStringList(selectedCodes);
		Request discriptor = new Request(writers, screenId);
		discriptor.setType(1);
		// handleResponse reads state 1001 as a first page.
		discriptor
				.setState(1001);
		// Stored so that later fetches and some sync replies can cancel it, and registered through
		// setAutoRequest.
		pendingRequest = discriptor;
		sendRequest(discriptor, flag);
		setAutoRequest(discriptor);
	}

	public void requestPage(boolean flag, boolean cancelPending, int start, int count) {
		if (cancelPending) {
			cancelRequest(pendingRequest);
		}
		tableLayout.setArrowStyle(sortOrder);
		PacketWriter pw = new PacketWriter(2955);
		pw.writeShort(107);
		pw.writeShort(requestCode);
		// Only count codes, starting at index start, are written.
		pw.writeStringListRange(selectedCodes, start, count);
		Request discriptor = new Request(pw, screenId);
		discriptor.setType(1);
		// State 1002 makes handleResponse write the rows from index 50.
		discriptor
				.setState(1002);
		sendRequest(discriptor, flag);
		// Only a request that replaced the pending one becomes the auto request; the page-two call
		// leaves requestList's request in place.
		if (cancelPending) {
			setAutoRequest(discriptor);
		}
		pw.close();
	}

	/**
	 * Keeps the first totalRows rows of every array, but only when that count equals
	 * maxAttempts. Otherwise the arrays stay as they are.
	 */
	private void shrinkArrays(int length) {
		// For example, 80 rows with 5 removed give totalRows 75. The arrays are copied only if
		// maxAttempts is 75 by now, so every new array, sized by either value, holds 75 rows.
		int totalRows = displayValues.length - length;
		if (AppState.maxAttempts == totalRows) {
			String[][] strTemp = new String[totalRows][tableHeaders.length];
			long[][] numTemp = new long[AppState.maxAttempts][tableHeaders.length];
			String[] codeTemp = new String[AppState.maxAttempts];
			String[] nameTemp = new String[AppState.maxAttempts];
			int[][] colorTemp = new int[AppState.maxAttempts][tableHeaders.length];
			String[] sortedTemp = new String[AppState.maxAttempts];
			for (int i = 0; i < totalRows; i++) {
				codeTemp[i] = codes[i];
				nameTemp[i] = names[i];
				sortedTemp[i] = sortedCodes[i];
				for (int j = 0; j < tableHeaders.length; j++) {
					strTemp[i][j] = displayValues[i][j];
					numTemp[i][j] = numericValues[i][j];
					colorTemp[i][j] = colors[i][j];
				}
			}
			this.displayValues = strTemp;
			this.numericValues = numTemp;
			codes = codeTemp;
			names = nameTemp;
			sortedCodes = sortedTemp;
			colors = colorTemp;
		}
	}

}
