/*
 * Shows one fund's data table. initContent takes the code and name from the launching extras and
 * calls setupScreen, which lays out the table and sends a request; handleResponse later parses
 * whichever data blocks the reply carries into rows of that table. The table is sized from
 * AppState.buttonPrev, which onLayoutReady derives from shared AppState metrics and
 * FundTabHost.tabHeight. requestMoreRows moves offset and pageSize, and handleResponse compares
 * offset with lastOffset to choose between replacing and appending rows and which way to scroll.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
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
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

import java.lang.reflect.Array;
import java.util.Vector;

public class FundStruct extends WindowsManager {
	private MenuGridAdapter dataRequest = null;
	private String[] titles = null;
	private int[] textScreenIds = { 2612, 2614, 2615, 2616 };
	private int[] trendScreenIds = { 2611, 2613 };
	private boolean isStock;
	private byte status = 0;
	private int offset = 0;// 从N条记录开始请求数据
	/**
	 * Offset of the last response applied to the table; handleResponse compares it with offset to
	 * tell a refresh from a page move, and resets it to offset after each block or a parse
	 * failure.
	 */
	private int lastOffset = 0;

	private TableLayout tableLayout;
	/**
	 * Rows per page: AppState.tableHeight after setupScreen, 10 once requestMoreRows runs. A reply
	 * with exactly this many rows counts as a full page and gets a spare row.
	 */
	private int pageSize;
	private GalleryPanel galleryPanel;
	private BottomButton bottomButton;
	private TaskBar taskBar;
	private ScreenRect tableRect;

	/**
	 * Sends a type 2314 request carrying the current stockCode, tagged with screenId; the reply
	 * arrives later in handleResponse, so stockCode must be set first.
	 */
	private void requestStruct() {
		PacketWriter writer = new PacketWriter(2314);
		writer.writeString(stockCode);
		Request request = new Request(writer, screenId);
		sendRequest(request, true);
		writer.close();
	}

	@Override
	public void initContent() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			stockCode = bundle.getString("code");
			stockName = bundle.getString("name");
		}
		dataRequest = new MenuGridAdapter(this, 2, MainConstants.menuIcons,
				MainConstants.menuTitles);
		setupScreen(2615, true);
	}

	@Override
	public void refreshScreen() {

	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void showPopup() {
		setPopupConfig(AppState.menuPadding,
				(int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1,
				dataRequest);
		super.showPopup();
	}

	/**
	 * Rebuilds the whole screen for newScreenId with a fresh content view and table, then requests
	 * data for stockCode. Runs from initContent and again from onTableRowClick.
	 */
	public void setupScreen(int newScreenId, boolean fromCache) {
		screenId = newScreenId;
		setContentView(R.layout.table_layout3);
		setRootLayout(findViewById(R.id.table3_layout));
		taskBar = (TaskBar) findViewById(R.id.table3_btnbar);
		tableLayout = (TableLayout) findViewById(R.id.table3_tableLayout);
		// Sizes the table from AppState.buttonPrev, so onLayoutReady must have set it before this
		// runs.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
		layoutParams.setMargins(AppState.buttonPrev.getLeft(),
				AppState.buttonPrev.getTop(), 0, 0);
		// The second argument is kept in isStock; onTableRowClick passes true for 2601 and false for
		// 2602.
		isStock = fromCache;
		String title = new StringBuilder(String.valueOf(stockName)).append("(")
				.append(getString(R.string.cyrjg)).append(")").toString();
		// The header count sets the column count of every row array in handleResponse; several
		// blocks write column index 6, so fewer than seven headers makes those writes throw into
		// its catch.
		String[] headers = getResources().getStringArray(
				R.array.fund_table_header_5);
		tableLayout.setHeaders(headers);
		tableLayout.setRowSelectable((boolean[]) null);
		tableLayout.setSelectedCol(0);
		tableLayout.setLayoutParams(layoutParams);
		tableLayout.setTitleText(headers[0]);
		tableLayout.setStaticRows(true);
		tableLayout.setFixedFirstColumn(false);
		pageSize = AppState.tableHeight;
		bottomButton = (BottomButton) findViewById(R.id.table3_button);
		taskBar.setLeftButton(-1);
		taskBar.setRightButton(5);
		if (orientation != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		// Sent only after the table has headers, since handleResponse sizes its arrays from
		// tableLayout.getHeaders().
		requestStruct();
	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void onError(Exception e) {

	}

	/**
	 * Maps popup menu positions to other screens; every branch that starts a screen first calls
	 * closeOtherScreens(1000), and position 4 or any unlisted position does nothing.
	 */
	@Override
	public void onMenuItem(int screenId) {
		Bundle bundle = null;
		switch (screenId) {
		case 0:
			closeOtherScreens(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			startScreen(StockListScreen.class, bundle);
			break;
		case 1:
			AppState.dataLoaded = false;
			// Bit 13 of recvTime sets dataLoaded, and the two flags pick the sub-menu: both true
			// gives 1001, only dataLoaded 1004, only dataReady 1005, neither 1003. For example
			// recvTime 0x2000 has the bit set, 0x1FFF does not.
			if (((int) (AppState.recvTime >>> 13 & 0x1)) == 1) {
				AppState.dataLoaded = true;
			}
			bundle = new Bundle();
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
		case 2:
			closeOtherScreens(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, bundle);
			break;
		case 3:
			closeOtherScreens(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			startScreen(FutruesScreen.class, bundle);
			break;
		case 5:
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
		case 7:
			closeOtherScreens(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			startScreen(BondScreen.class, bundle);
			break;
		}
	}

	/**
	 * Checks the reply for blocks 2300, 2301, 2313, 2314, 2312 and 2310 in that order and calls
	 * setRows once for each of the first five present. Records are read in wire order; the row
	 * index Math.abs(i - index0) runs 0 to count-1 as i counts down, e.g. count 3 gives rows 0, 1,
	 * 2.
	 */
	@Override
	public void handleResponse(Response response) {
		try {
			byte[] tableData = response.getBytes(2300);
			if (tableData != null) {
				DataReader dr = new DataReader(tableData);
				int count = dr.readUShort();
				String[][] ss = (String[][]) Array.newInstance(String.class,
						new int[] { count, tableLayout.getHeaders().length });
				int[][] colors = (int[][]) Array.newInstance(Integer.TYPE,
						new int[] { count, tableLayout.getHeaders().length });
				int index0 = count - 1;
				for (int i = index0; i >= 0; i--) {
					String code = dr.readString();
					// The first string is kept as code for column 6; the second fills column 0.
					ss[(0 + Math.abs(i - index0))][0] = dr.readString();
					colors[(0 + Math.abs(i - index0))][0] = -25600;
					int scale = dr.readByte();
					int price = dr.readInt();
					int ref = dr.readInt();
					ss[(0 + Math.abs(i - index0))][1] = PriceFormat.formatPrice(
							price, scale);
					colors[(0 + Math.abs(i - index0))][1] = PriceFormat.getColor(
							price, ref);
					ss[(0 + Math.abs(i - index0))][2] = PriceFormat.formatChange(
							price, ref);
					colors[(0 + Math.abs(i - index0))][2] = colors[(0 + Math
							.abs(i - index0))][1];
					ss[(0 + Math.abs(i - index0))][3] = PriceFormat.formatPrice(
							dr.readInt(), scale);
					colors[(0 + Math.abs(i - index0))][3] = -1;
					ss[(0 + Math.abs(i - index0))][4] = String
							.valueOf(dr.readInt());
					colors[(0 + Math.abs(i - index0))][4] = -1;
					ss[(0 + Math.abs(i - index0))][5] = PriceFormat.formatPrice(ref,
							scale);
					colors[(0 + Math.abs(i - index0))][5] = -1;
					ss[(0 + Math.abs(i - index0))][6] = code;
					colors[(0 + Math.abs(i - index0))][6] = -256;
				}
				int totalCount = dr.readUShort();
				// setLocked(true) when rows remain past this page, e.g. offset 20, count 10, total
				// 45 gives 30 < 45. Mode 0 below means the offset did not move and the table
				// already has rows, otherwise 1.
				boolean locked = offset + count < totalCount;
				tableLayout.setLocked(locked);
				tableLayout.setTotalRows(totalCount);
				tableLayout.setRowOffset(offset);
				int mode = (offset == lastOffset)
						&& (tableLayout.getRowCount() > 0) ? 0 : 1;
				tableLayout.setRows(mode, ss, colors);
				tableLayout.setLoadingMore(false);
				// After a page move the table scrolls with it: forward moves scroll down only once
				// the table holds at least 50 rows, backward moves always scroll up.
				if (offset != lastOffset) {
					if (offset > lastOffset) {
						if (tableLayout.getRowCount() >= 50) {
							tableLayout.scrollDownMore();
						}
					} else {
						tableLayout.scrollUpMore();
					}
				}
				lastOffset = offset;
			}
			byte[] capitalData = response.getBytes(2301);
			if (capitalData != null) {
				DataReader dr = new DataReader(capitalData);
				int count = dr.readUShort();
				String[][] ss = (String[][]) Array.newInstance(String.class,
						new int[] { count, tableLayout.getHeaders().length });
				int[][] colors = (int[][]) Array.newInstance(Integer.TYPE,
						new int[] { count, tableLayout.getHeaders().length });
				int index0 = count - 1;
				for (int i = index0; i >= 0; i--) {
					String code = dr.readString();
					ss[(0 + Math.abs(i - index0))][0] = dr.readString();
					colors[(0 + Math.abs(i - index0))][0] = -25600;
					int scale = dr.readByte();
					int value1 = dr.readInt();
					int value2 = dr.readInt();
					int value3 = dr.readInt();
					int value4 = dr.readInt();
					ss[(0 + Math.abs(i - index0))][1] = PriceFormat.formatPrice(
							value1, scale);
					colors[(0 + Math.abs(i - index0))][1] = -1;
					ss[(0 + Math.abs(i - index0))][2] = PriceFormat.formatPrice(
							value2, scale);
					colors[(0 + Math.abs(i - index0))][2] = -1;
					ss[(0 + Math.abs(i - index0))][3] = PriceFormat.formatPrice(
							value3, scale);
					colors[(0 + Math.abs(i - index0))][3] = -1;
					// The int after value4 on the wire goes to column 5, while value4 fills column
					// 4 below; the reads follow the packet order, not the column order.
					ss[(0 + Math.abs(i - index0))][5] = String
							.valueOf(dr.readInt());
					colors[(0 + Math.abs(i - index0))][5] = -1;
					ss[(0 + Math.abs(i - index0))][4] = PriceFormat.formatPrice(
							value4, scale);
					colors[(0 + Math.abs(i - index0))][4] = -1;
					ss[(0 + Math.abs(i - index0))][6] = code;
					colors[(0 + Math.abs(i - index0))][6] = -256;
				}
				int totalCount = dr.readUShort();
				boolean locked = offset + count < totalCount;
				tableLayout.setLocked(locked);
				tableLayout.setTotalRows(totalCount);
				tableLayout.setRowOffset(offset);
				int mode = (offset == lastOffset)
						&& (tableLayout.getRowCount() > 0) ? 0 : 1;
				tableLayout.setRows(mode, ss, colors);
				tableLayout.setLoadingMore(false);
				if (offset != lastOffset) {
					if (offset > lastOffset) {
						if (tableLayout.getRowCount() >= 50) {
							tableLayout.scrollDownMore();
						}
					} else {
						tableLayout.scrollUpMore();
					}
				}
				lastOffset = offset;
			}
			byte[] stockholderData = response.getBytes(2313);
			if (stockholderData != null) {
				DataReader dr = new DataReader(stockholderData);
				int count = dr.readUShort();
				// One spare row is added when the page is full (count equals pageSize) and one
				// more when offset is past the start; e.g. pageSize 10, count 10, offset 20 gives
				// 12 rows, with rows 10 and 11 left null and colour 0.
				int step = count;
				if (count == pageSize) {
					step += 1;
				}
				if (offset > 0) {
					step += 1;
				}
				tableLayout.setLocked(false);
				// Here the total is this reply's count and the table is never locked, unlike the
				// 2300 and 2301 blocks, which read a total from the data.
				tableLayout.setTotalRows(count);
				String[][] ss = (String[][]) Array.newInstance(String.class,
						new int[] { step, tableLayout.getHeaders().length });
				int[][] colors = (int[][]) Array.newInstance(Integer.TYPE,
						new int[] { step, tableLayout.getHeaders().length });
				int index0 = count - 1;
				for (int i = index0; i >= 0; i--) {
					int allCount = dr.readInt();
					int busCount = dr.readInt();
					int indCount = dr.readInt();
					int menCount = dr.readInt();
					ss[(0 + Math.abs(i - index0))][0] = String
							.valueOf(allCount);
					colors[(0 + Math.abs(i - index0))][0] = -1;
					ss[(0 + Math.abs(i - index0))][1] = String
							.valueOf(busCount);
					colors[(0 + Math.abs(i - index0))][1] = -1;
					ss[(0 + Math.abs(i - index0))][2] = String
							.valueOf(indCount);
					colors[(0 + Math.abs(i - index0))][2] = -1;
					ss[(0 + Math.abs(i - index0))][3] = String
							.valueOf(menCount);
					colors[(0 + Math.abs(i - index0))][3] = -1;
					// Column 4 is busCount + indCount - menCount and column 5 is indCount -
					// menCount; e.g. 5, 3 and 2 give 6 and 1.
					ss[(0 + Math.abs(i - index0))][4] = String
							.valueOf((busCount + indCount) - menCount);
					colors[(0 + Math.abs(i - index0))][4] = -1;
					ss[(0 + Math.abs(i - index0))][5] = String
							.valueOf(indCount - menCount);
					colors[(0 + Math.abs(i - index0))][5] = -1;
				}
				tableLayout.setRowOffset(offset);
				int mode = (offset == lastOffset)
						&& (tableLayout.getRowCount() > 0) ? 0 : 1;
				tableLayout.setRows(mode, ss, colors);
				tableLayout.setLoadingMore(false);
				lastOffset = offset;
			}
			byte[] bonusData = response.getBytes(2314);
			if (bonusData != null) {
				DataReader dr = new DataReader(bonusData);
				int count = dr.readUShort();
				int step = count;
				if (count == pageSize) {
					step += 1;
				}
				if (offset > 0) {
					step += 1;
				}
				tableLayout.setLocked(false);
				tableLayout.setTotalRows(count);
				String[][] ss = (String[][]) Array.newInstance(String.class,
						new int[] { step, tableLayout.getHeaders().length });
				int[][] colors = (int[][]) Array.newInstance(Integer.TYPE,
						new int[] { step, tableLayout.getHeaders().length });
				int index0 = count - 1;
				for (int i = index0; i >= 0; i--) {
					int y = dr.readInt();
					int record_date = dr.readInt();
					int cash_dividend = dr.readInt();
					int bonus_date = dr.readInt();
					int share_conversion = dr.readInt();
					ss[(0 + Math.abs(i - index0))][0] = String.valueOf(y);
					colors[(0 + Math.abs(i - index0))][0] = -1;
					ss[(0 + Math.abs(i - index0))][1] = String
							.valueOf(record_date);
					colors[(0 + Math.abs(i - index0))][1] = -1;
					ss[(0 + Math.abs(i - index0))][2] = String
							.valueOf(cash_dividend);
					colors[(0 + Math.abs(i - index0))][2] = -1;
					ss[(0 + Math.abs(i - index0))][3] = String
							.valueOf(bonus_date);
					colors[(0 + Math.abs(i - index0))][3] = -1;
					// Columns 4 and 6 pass the fourth and fifth ints each against their sum to
					// formatRatio; e.g. 3 and 7 give formatRatio(3, 10) and formatRatio(7, 10).
					ss[(0 + Math.abs(i - index0))][4] = PriceFormat.formatRatio(
							bonus_date, bonus_date + share_conversion);
					colors[(0 + Math.abs(i - index0))][4] = -1;
					ss[(0 + Math.abs(i - index0))][5] = String
							.valueOf(share_conversion);
					colors[(0 + Math.abs(i - index0))][5] = -1;
					ss[(0 + Math.abs(i - index0))][6] = PriceFormat.formatRatio(
							share_conversion, bonus_date + share_conversion);
					colors[(0 + Math.abs(i - index0))][6] = -1;
				}
				tableLayout.setRowOffset(offset);
				int mode = (offset == lastOffset)
						&& (tableLayout.getRowCount() > 0) ? 0 : 1;
				tableLayout.setRows(mode, ss, colors);
				tableLayout.setLoadingMore(false);
				lastOffset = offset;
			}
			byte[] tradingData = response.getBytes(2312);
			if (tradingData != null) {
				DataReader dr = new DataReader(tradingData);
				int count = dr.readUShort();
				int step = count;
				if (count == pageSize) {
					step += 1;
				}
				if (offset > 0) {
					step += 1;
				}
				tableLayout.setLocked(false);
				tableLayout.setTotalRows(count);
				String[][] ss = (String[][]) Array.newInstance(String.class,
						new int[] { step, tableLayout.getHeaders().length });
				int[][] colors = (int[][]) Array.newInstance(Integer.TYPE,
						new int[] { step, tableLayout.getHeaders().length });
				int index0 = count - 1;
				for (int i = index0; i >= 0; i--) {
					String fund_name = dr.readString();
					ss[(0 + Math.abs(i - index0))][6] = fund_name;
					colors[(0 + Math.abs(i - index0))][6] = -1;
					String code = dr.readString();
					ss[(0 + Math.abs(i - index0))][0] = code;
					colors[(0 + Math.abs(i - index0))][0] = -25600;
					int date = dr.readInt();
					int unit_value = dr.readInt();
					int accumulated_value = dr.readInt();
					int yield = dr.readInt();
					ss[(0 + Math.abs(i - index0))][1] = String
							.valueOf(unit_value);
					colors[(0 + Math.abs(i - index0))][1] = -1;
					ss[(0 + Math.abs(i - index0))][2] = new StringBuilder(
							String.valueOf(PriceFormat.formatPrice(accumulated_value, 2)))
							.append("%").toString();
					colors[(0 + Math.abs(i - index0))][2] = -1;
					ss[(0 + Math.abs(i - index0))][3] = new StringBuilder(
							String.valueOf(PriceFormat.formatPrice(yield, 2))).append("%")
							.toString();
					colors[(0 + Math.abs(i - index0))][3] = -1;
					ss[(0 + Math.abs(i - index0))][4] = String.valueOf(date);
					colors[(0 + Math.abs(i - index0))][4] = -1;
					// Column 5 passes unit_value and date to formatChange, in the positions price
					// and ref take in the 2300 block.
					ss[(0 + Math.abs(i - index0))][5] = PriceFormat.formatChange(
							unit_value, date);
					colors[(0 + Math.abs(i - index0))][5] = -1;
				}
				tableLayout.setRowOffset(offset);
				int mode = (offset == lastOffset)
						&& (tableLayout.getRowCount() > 0) ? 0 : 1;
				tableLayout.setRows(mode, ss, colors);
				tableLayout.setLoadingMore(false);
				lastOffset = offset;
			}
			byte[] trendData = response.getBytes(2310);
			if (trendData != null) {
				DataReader dr = new DataReader(trendData);
				dr.readString();
				dr.readString();
				dr.readByte();
				dr.readByte();
				response.getBytes(2311);
			}
		} catch (Exception e) {
			// A read past the end of a block or a column beyond the headers lands here; syncing
			// lastOffset keeps the next reply from being treated as a page move.
			e.printStackTrace();
			lastOffset = offset;
			tableLayout.setLoadingMore(false);
		}
	}

	/**
	 * Computes the table rectangles from shared AppState metrics. buttonStateE is derived only
	 * while it is still 0. In portrait both rectangles also subtract buttonStateA and
	 * buttonStateE; only buttonPrev subtracts FundTabHost.tabHeight, which stays 0 until
	 * FundTabHost measures its tabs.
	 */
	@Override
	public void onLayoutReady() {
		if (AppState.buttonStateE == 0) {
			AppState.buttonStateE = 4 + (int) (AppState.defaultButtonRect.getHeight()
					* AppState.touchScaleY / AppState.fontScale);
		}
		if (orientation == 0) {
			AppState.buttonPrev = new ScreenRect(0, 0, AppState.menuPadding,
					AppState.menuGap - AppState.buttonStateA
							- AppState.buttonStateE - AppState.buttonStateB
							- FundTabHost.tabHeight);
			// tableRect starts at y = buttonStateB and drops densityDpi * 30 / 100 in integer
			// arithmetic, e.g. 240 dpi gives 72.
			tableRect = new ScreenRect(0, AppState.buttonStateB,
					AppState.menuPadding, AppState.menuGap
							- AppState.buttonStateA - AppState.buttonStateE
							- AppState.buttonStateB - AppState.densityDpi * 30
							/ 100);
		} else {
			AppState.buttonPrev = new ScreenRect(0, 0, AppState.menuPadding,
					AppState.menuGap - AppState.buttonStateB
							- FundTabHost.tabHeight);
			tableRect = new ScreenRect(0, AppState.buttonStateB,
					AppState.menuPadding, AppState.menuGap
							- AppState.buttonStateB - AppState.densityDpi * 30
							/ 100);
		}
	}

	/**
	 * Position 2 pages back and position 3 forward; each move cancels the pending request, sets
	 * pageSize to 10 and changes offset, which handleResponse later compares with lastOffset.
	 * Nothing happens at offset 0 going back.
	 */
	@Override
	public void requestMoreRows(int position) {
		if (position == 2) {
			if (offset != 0) {
				cancelRequest(pendingRequest);
				pageSize = 10;
				// Steps back 10 rows from the first visible row but not below 0, e.g. first row 25
				// gives 15, first row 5 gives 0.
				offset = tableLayout.getFirstRow() - pageSize > 0 ? tableLayout
						.getFirstRow() - pageSize : 0;
				if (screenId != 2601) {

				}
			}
		} else if (position == 3) {
			if (tableLayout.getRows() != null) {
				if (tableLayout.hasMoreRows()) {
					cancelRequest(pendingRequest);
					// The new offset is the row after the last one shown, e.g. last row 29 gives
					// 30.
					offset = tableLayout.getLastRow() + 1;
					pageSize = 10;
					if (screenId != 2601) {

					}
				}
			}
		}
	}

	/**
	 * Takes the selected row's key as the new code and its column 0 as the name, then reloads
	 * through setupScreen. Indexes outside the key list are ignored; on screens other than 2601
	 * and 2602 code and name change without a reload.
	 */
	@Override
	public void onTableRowClick() {
		Vector keys = tableLayout.getKeys();
		if (keys != null) {
			int index = tableLayout.getSelectedIndex();
			int count = keys.size();
			if (index >= 0 && index < count) {
				stockCode = (String) keys.elementAt(index);
				stockName = ((String[]) tableLayout.getRows().elementAt(index))[0];
				if (screenId == 2601) {
					setupScreen(2611, true);
				} else if (screenId == 2602) {
					setupScreen(2612, false);
				}
			}
		}
	}

	public void onEvent(int eventType) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android reports portrait as 1 and landscape as 2, so orientation becomes 0 or 1, the
		// values setupScreen and onLayoutReady test.
		orientation = newConfig.orientation - 1;
		Utils.log("orientation = " + orientation);
		// Sizes and metrics must be refreshed before onLayoutReady, and onLayoutReady must run
		// before tableRect and buttonPrev are read below.
		initScreenMetrics();
		refreshMetrics();
		onLayoutReady();
		refreshScreen();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		RelativeLayout.LayoutParams layoutParams;
		// Screen 2611 keeps its layout; 2601 and 2602 use tableRect, and every other screen,
		// including the initial 2615, uses AppState.buttonPrev.
		if (screenId != 2611) {
			if ((screenId == 2601) || (screenId == 2602)) {
				layoutParams = new RelativeLayout.LayoutParams(
						tableRect.getWidth(), tableRect.getHeight());
				layoutParams.setMargins(tableRect.getLeft(), tableRect.getTop(), 0, 0);
				tableLayout.setLayoutRect(tableRect);
			} else {
				layoutParams = new RelativeLayout.LayoutParams(
						AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
				layoutParams.setMargins(AppState.buttonPrev.getLeft(),
						AppState.buttonPrev.getTop(), 0, 0);
				tableLayout.setLayoutRect(AppState.buttonPrev);
			}
			tableLayout.setLayoutParams(layoutParams);
			tableLayout.resetY();
			tableLayout.refreshTable();
			tableLayout.updateEdgeFlags();
			if (galleryPanel != null) {
				galleryPanel.setRect(AppState.buttonOk);
			}
		}
	}

	/**
	 * Key codes 4, 82 and 84 are Android's back, menu and search keys. Back opens the main menu
	 * first when AppState.tableRows holds at most one entry, then removes this screen from that
	 * list and finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode)
		{
			case 4:
				if (AppState.tableRows.size() <= 1) {
					startScreen(MainMenuScreen.class);
				}
				AppState.tableRows.removeElement(this);
				finish();
				break;
			case 82:
				showPopup();
				break;
			case 84:
				startScreen(SearchStockScreen.class);
				break;
		}
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}
}
