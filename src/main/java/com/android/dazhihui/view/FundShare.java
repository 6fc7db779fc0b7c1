/*
 * Shows fund data in a table screen and lets the user jump to other market screens from a popup
 * menu. initContent reads the "code" and "name" extras and calls initLayout(2614, true), which
 * inflates the table layout, sets it up from a header resource and AppState.buttonPrev, and sends
 * request 2313 with the stock code. handleResponse decodes whichever of sections 2300, 2301, 2313,
 * 2314, 2312 and 2310 a response carries, builds parallel text and color grids, and hands them to
 * the table. The startIndex/lastStartIndex pair decides how rows are applied and which way to
 * scroll. onLayoutReady and onConfigurationChanged recompute shared AppState rectangles and
 * reposition the table when the device rotates.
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

public class FundShare extends WindowsManager {

	/**
	 * Menu adapter that showPopup passes to setPopupConfig as the popup's content.
	 */
	private MenuGridAdapter dataRequester = null;

	private TableLayout tableLayout;
	private ScreenRect tableRect;

	private GalleryPanel chartRefresher;

	private BottomButton bottomButton;

	private int[] tableRequestIds = { 2612, 2614, 2615, 2616 };
	private int[] secondaryRequestIds = { 2611, 2613 };
	private byte tabIndex = 0;
	/**
	 * Row offset of the page being shown; handleResponse passes it to setRowOffset and compares it
	 * with lastStartIndex.
	 */
	private int startIndex = 0;
	/**
	 * Offset of the last page applied to the table; every decoded table section and the catch
	 * block set it to startIndex at the end.
	 */
	private int lastStartIndex = 0;

	/**
	 * Holds the second argument of initLayout.
	 */
	private boolean needsRefresh;

	private TaskBar taskBar;
	/**
	 * Copied from AppState.tableHeight in initLayout; sections 2313, 2314 and 2312 add one extra
	 * row to their grids when a reply holds exactly this many entries.
	 */
	private int maxRows;
	private String[] headerNames = null;

	private void requestFundInfo() {
		// Request 2313 carries the stock code taken from the intent extras in initContent.
		PacketWriter pw = new PacketWriter(2313);
		pw.writeString(stockCode);
		// The reply's 2313 section is decoded in the asset block of handleResponse.
		sendRequest(new Request(pw, screenId), true);
		pw.close();
	}

	@Override
	public int getScreenId() {
		return screenId;
	}

	@Override
	public void initContent() {
		Bundle extras = getIntent().getExtras();
		// Without extras, stockCode and stockName are left as they were, and requestFundInfo sends
		// whatever stockCode holds.
		if (extras != null) {
			stockCode = extras.getString("code");
			stockName = extras.getString("name");
		}
		dataRequester = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
		// Screen id 2614 together with a true refresh flag; initLayout also sends the first data
		// request.
		initLayout(2614, true);
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void showPopup() {
		// The cast truncates before the 1 is added, so a product of 2.7 gives 3.
		this.setPopupConfig(AppState.menuPadding, (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1, this.dataRequester);//菜单页面
		super.showPopup();
	}

	/**
	 * 布局
	 */
	public void initLayout(int paramInt, boolean paramBoolean) {
		// Set first because requestFundInfo tags its request with screenId at the end of this
		// method.
		screenId = paramInt;

		setContentView(R.layout.table_layout3);

		setRootLayout(findViewById(R.id.table3_layout));

		this.taskBar = (TaskBar) findViewById(R.id.table3_btnbar);

		this.tableLayout = ((TableLayout) findViewById(R.id.table3_tableLayout));

		// AppState.buttonPrev must already be assigned here (onLayoutReady assigns it), or reading
		// its size throws.
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
				AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
		localLayoutParams.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
		this.needsRefresh = paramBoolean;

		// The header count becomes the column count of every grid built in handleResponse, and
		// several sections write up to column 6, so this array needs at least seven entries;
		// headers[0] also becomes the title, so the array cannot be empty.
		String[] headers = getResources().getStringArray(R.array.fund_table_header_4);

		this.tableLayout.setHeaders(headers);
		this.tableLayout.setRowSelectable(null);
		this.tableLayout.setSelectedCol(0);
		this.tableLayout.setLayoutParams(localLayoutParams);
		this.tableLayout.setTitleText(headers[0]);
		this.tableLayout.setStaticRows(true);
		this.tableLayout.setFixedFirstColumn(false);
		this.maxRows = AppState.tableHeight;
		this.bottomButton = ((BottomButton) findViewById(R.id.table3_button));
		this.taskBar.setLeftButton(-1);
		this.taskBar.setRightButton(5);

		// orientation is Configuration.orientation minus 1, so 0 means portrait; in any other
		// orientation the bottom button and task bar start hidden.
		if (this.orientation != 0) {
			this.bottomButton.setVisibility(View.INVISIBLE);
			this.taskBar.setVisibility(View.INVISIBLE);
		}

		// Sent last, after the table is configured, so the reply has a table to fill.
		requestFundInfo();
	}

	@Override
	public void buildMenu(Menu paramMenu) {
	}

	@Override
	public void onError(Exception paramException) {
	}

	@Override
	public void onMenuItem(int paramInt) {
		Bundle localBundle;
		// Every case except 4 closes other screens with 1000 before starting its target, and most
		// targets receive their screen id in a Bundle under "screenId".
		switch (paramInt) {
		case 0:
			closeOtherScreens(1000);
			localBundle = new Bundle();
			localBundle.putInt("screenId", 1110);
			startScreen(StockListScreen.class, localBundle);
			break;
		case 1:
			AppState.dataLoaded = false;
			// Tests bit 13 of recvTime: a value of 8192 shifts down to 1 and sets dataLoaded,
			// while 4096 gives 0 and leaves it false.
			if (1 == ((AppState.recvTime >>> 13) & 1L)) {
				AppState.dataLoaded = true;
			}
			localBundle = new Bundle();
			// The four combinations of dataReady and dataLoaded map to 1001 (both true), 1004
			// (only loaded), 1005 (only ready) and 1003 (neither).
			if ((AppState.dataReady) && (AppState.dataLoaded)) {
				localBundle.putInt("screenId", 1001);
			} else if ((!AppState.dataReady) && (AppState.dataLoaded)) {
				localBundle.putInt("screenId", 1004);
			} else if ((AppState.dataReady) && (!AppState.dataLoaded)) {
				localBundle.putInt("screenId", 1005);
			} else
				localBundle.putInt("screenId", 1003);
			closeOtherScreens(1000);
			startScreen(SubMenuScreen.class, localBundle);
			break;
		case 2:
			closeOtherScreens(1000);
			localBundle = new Bundle();
			localBundle.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, localBundle);
			break;
		case 3:
			closeOtherScreens(1000);
			localBundle = new Bundle();
			localBundle.putInt("screenId", 4100);
			startScreen(FutruesScreen.class, localBundle);
			break;
		case 4:
			break;
		case 5:
			// When the access check fails, the method returns before any screen is closed.
			if (!Utils.checkAccess(1, this))
				return;
			closeOtherScreens(1000);
			localBundle = new Bundle();
			localBundle.putInt("screenId", 20109);
			startScreen(WorldMarketScreen.class, localBundle);
			break;
		case 6:
			closeOtherScreens(1000);
			// This case is the only one that starts its screen without a Bundle.
			startScreen(HKMarketScreen.class);
			break;
		case 7:
			closeOtherScreens(1000);
			localBundle = new Bundle();
			localBundle.putInt("screenId", 20013);
			startScreen(BondScreen.class, localBundle);
		}
	}

    /**
     * 数据的接收和显示
     */
	@Override
	public void handleResponse(Response response) {

		// Any exception thrown while reading a section ends all remaining parsing and goes to the
		// catch block at the end.
		try {
			byte[] rankData = response.getBytes(2300);// 排名
			if (rankData != null) {
				DataReader reader = new DataReader(rankData);
				int count = reader.readUShort();// 总数
				// One row per entry and one column per table header; both grids have the same
				// shape so each text has a matching color.
				String[][] texts = ((String[][]) Array.newInstance(String.class,
						new int[] { count, this.tableLayout.getHeaders().length }));
				int[][] colors = ((int[][]) Array.newInstance(Integer.TYPE,
						new int[] { count, this.tableLayout.getHeaders().length }));

				int last = count - 1;
				// The loop counts i down from last, but the row index Math.abs(i - last) equals
				// last - i, so rows fill from 0 upward in wire order; with count 3, i = 2, 1, 0
				// gives rows 0, 1, 2.
				for (int i = last; i >= 0; --i) {
					// The reads follow the wire layout: code, name, decimals byte, two ints, then
					// two more ints for columns 3 and 4; reordering them misreads every later
					// field.
					String code = reader.readString();// 交易码
					// 基金名称
					texts[Math.abs(i - last) + 0][0] = reader.readString();
					colors[Math.abs(i - last) + 0][0] = -25600;
					int decimals = reader.readByte();
					int current = reader.readInt();
					int previous = reader.readInt();

					texts[Math.abs(i - last) + 0][1] = PriceFormat
							.formatPrice(current, decimals);
					colors[Math.abs(i - last) + 0][1] = PriceFormat.getColor(current, previous);
					texts[Math.abs(i - last) + 0][2] = PriceFormat.formatChange(current,
							previous);
					// The change column reuses the color chosen for the price column from current
					// and previous.
					colors[Math.abs(i - last) + 0][2] = colors[Math
							.abs(i - last) + 0][1];

					texts[Math.abs(i - last) + 0][3] = PriceFormat.formatPrice(
							reader.readInt(), decimals);
					colors[Math.abs(i - last) + 0][3] = -1;

					texts[Math.abs(i - last) + 0][4] = String
							.valueOf(reader.readInt());
					colors[Math.abs(i - last) + 0][4] = -1;

					texts[Math.abs(i - last) + 0][5] = PriceFormat.formatPrice(previous,
							decimals);
					colors[Math.abs(i - last) + 0][5] = -1;
					// 基金交易码 不显示
					texts[Math.abs(i - last) + 0][6] = code;
					colors[Math.abs(i - last) + 0][6] = -256;
				}

				// The overall entry count follows the rows in the payload, so it can be read only
				// after the loop.
				int total = reader.readUShort();// 总条数
				// The table is locked while rows remain past this page: startIndex 0, count 20 and
				// total 50 gives 20 < 50, so locked is true.
				boolean locked = this.startIndex + count < total;
				this.tableLayout.setLocked(locked);
				this.tableLayout.setTotalRows(total);
				this.tableLayout.setRowOffset(this.startIndex);
				// Mode 0 is used only when the offset has not changed and the table already holds
				// rows; a new offset or an empty table gives mode 1.
				int mode = this.startIndex == this.lastStartIndex
						&& this.tableLayout.getRowCount() > 0 ? 0 : 1;
				this.tableLayout.setRows(mode, texts, colors);
				this.tableLayout.setLoadingMore(false);
				if (this.startIndex != this.lastStartIndex) {
					if (this.startIndex > this.lastStartIndex) {
						// Moving forward scrolls only when the table holds at least 50 rows;
						// moving back always scrolls up.
						if (this.tableLayout.getRowCount() >= 50) {
							this.tableLayout.scrollDownMore();
						}
					} else {
						this.tableLayout.scrollUpMore();
					}
				}
				this.lastStartIndex = this.startIndex;
			}

			byte[] changeData = response.getBytes(2301);// 规模销售变动
			if (changeData != null) {
				DataReader reader = new DataReader(changeData);
				int count = reader.readUShort();// 总数
				String[][] texts = ((String[][]) Array.newInstance(String.class,
						new int[] { count, this.tableLayout.getHeaders().length }));
				int[][] colors = ((int[][]) Array.newInstance(Integer.TYPE,
						new int[] { count, this.tableLayout.getHeaders().length }));

				int last = count - 1;
				for (int i = last; i >= 0; --i) {
					String code = reader.readString();// 交易码
					// 基金名称
					texts[Math.abs(i - last) + 0][0] = reader.readString();
					colors[Math.abs(i - last) + 0][0] = -25600;
					int decimals = reader.readByte();
					// Each entry carries four decimal-scaled ints and one more plain int after
					// them.
					int value1st = reader.readInt();
					int value2nd = reader.readInt();
					int value3rd = reader.readInt();
					int value4th = reader.readInt();

					texts[Math.abs(i - last) + 0][1] = PriceFormat.formatPrice(
							value1st, decimals);
					colors[Math.abs(i - last) + 0][1] = -1;
					texts[Math.abs(i - last) + 0][2] = PriceFormat.formatPrice(
							value2nd, decimals);
					colors[Math.abs(i - last) + 0][2] = -1;
					texts[Math.abs(i - last) + 0][3] = PriceFormat.formatPrice(
							value3rd, decimals);
					colors[Math.abs(i - last) + 0][3] = -1;
					// This readInt is the fifth int of the entry, so it must run after value4th is
					// read even though it fills column 5 before column 4.
					texts[Math.abs(i - last) + 0][5] = String
							.valueOf(reader.readInt());
					colors[Math.abs(i - last) + 0][5] = -1;
					texts[Math.abs(i - last) + 0][4] = PriceFormat.formatPrice(
							value4th, decimals);
					colors[Math.abs(i - last) + 0][4] = -1;

					texts[Math.abs(i - last) + 0][6] = code;
					colors[Math.abs(i - last) + 0][6] = -256;
				}

				int total = reader.readUShort();// 总条数
				boolean locked = this.startIndex + count < total;
				this.tableLayout.setLocked(locked);
				this.tableLayout.setTotalRows(total);
				this.tableLayout.setRowOffset(this.startIndex);
				int mode = this.startIndex == this.lastStartIndex
						&& this.tableLayout.getRowCount() > 0 ? 0 : 1;
				this.tableLayout.setRows(mode, texts, colors);
				this.tableLayout.setLoadingMore(false);
				if (this.startIndex != this.lastStartIndex) {
					if (this.startIndex > this.lastStartIndex) {
						if (this.tableLayout.getRowCount() >= 50) {
							this.tableLayout.scrollDownMore();
						}
					} else {
						this.tableLayout.scrollUpMore();
					}
				}
				this.lastStartIndex = this.startIndex;
			}

			byte[] assetData = response.getBytes(2313);
			if (assetData != null) {
				DataReader reader = new DataReader(assetData);
				int count = reader.readUShort();// 数据长度
				// A full page gets one extra row, and a page past the start gets another: with
				// maxRows 10, count 10 and startIndex 5, rows is 12 and rows 10 and 11 stay null.
				int rows = count == this.maxRows ? count + 1 : count;
				if (this.startIndex > 0) {
					++rows;
				}
				this.tableLayout.setLocked(false);
				// Unlike sections 2300 and 2301, the total comes from this page's own count, not
				// from a trailing field.
				this.tableLayout.setTotalRows(count);

				String[][] texts = (String[][]) Array.newInstance(
						String.class, new int[] { rows,
								this.tableLayout.getHeaders().length });
				int[][] colors = (int[][]) Array.newInstance(
						Integer.TYPE,
						new int[] { rows, this.tableLayout.getHeaders().length });

				int last = count - 1;
				for (int i = last; i >= 0; --i) {
					int value1st = reader.readInt();
					int value2nd = reader.readInt();
					int value3rd = reader.readInt();
					int value4th = reader.readInt();

					texts[Math.abs(i - last) + 0][0] = String
							.valueOf(value1st);
					colors[Math.abs(i - last) + 0][0] = -1;
					texts[Math.abs(i - last) + 0][1] = String
							.valueOf(value2nd);
					colors[Math.abs(i - last) + 0][1] = -1;
					texts[Math.abs(i - last) + 0][2] = String
							.valueOf(value3rd);
					colors[Math.abs(i - last) + 0][2] = -1;
					texts[Math.abs(i - last) + 0][3] = String
							.valueOf(value4th);
					colors[Math.abs(i - last) + 0][3] = -1;
					// Column 4 is value2nd + value3rd - value4th and column 5 is value3rd -
					// value4th: 100, 30 and 10 give 120 and 20, printed as raw ints without
					// decimal scaling.
					texts[Math.abs(i - last) + 0][4] = String
							.valueOf(value2nd + value3rd - value4th);
					colors[Math.abs(i - last) + 0][4] = -1;
					texts[Math.abs(i - last) + 0][5] = String
							.valueOf(value3rd - value4th);
					colors[Math.abs(i - last) + 0][5] = -1;
				}
				this.tableLayout.setRowOffset(this.startIndex);
				int mode = this.startIndex == this.lastStartIndex
						&& this.tableLayout.getRowCount() > 0 ? 0 : 1;
				this.tableLayout.setRows(mode, texts, colors);
				this.tableLayout.setLoadingMore(false);
				this.lastStartIndex = this.startIndex;
			}

			byte[] ratioData = response.getBytes(2314);
			if (ratioData != null) {
				DataReader reader = new DataReader(ratioData);
				int count = reader.readUShort();// 数据长度
				// Rows are sized the same way as in section 2313.
				int rows = count == this.maxRows ? count + 1 : count;
				if (this.startIndex > 0) {
					++rows;
				}
				this.tableLayout.setLocked(false);
				this.tableLayout.setTotalRows(count);
				String[][] texts = (String[][]) Array.newInstance(
						String.class, new int[] { rows,
								this.tableLayout.getHeaders().length });
				int[][] colors = (int[][]) Array.newInstance(
						Integer.TYPE,
						new int[] { rows, this.tableLayout.getHeaders().length });

				int last = count - 1;
				for (int i = last; i >= 0; --i) {
					int value1st = reader.readInt();
					int value2nd = reader.readInt();
					int value3rd = reader.readInt();
					int value4th = reader.readInt();
					int value5th = reader.readInt();

					texts[Math.abs(i - last) + 0][0] = String
							.valueOf(value1st);
					colors[Math.abs(i - last) + 0][0] = -1;

					texts[Math.abs(i - last) + 0][1] = String
							.valueOf(value2nd);
					colors[Math.abs(i - last) + 0][1] = -1;

					texts[Math.abs(i - last) + 0][2] = String
							.valueOf(value3rd);
					colors[Math.abs(i - last) + 0][2] = -1;

					texts[Math.abs(i - last) + 0][3] = String
							.valueOf(value4th);
					colors[Math.abs(i - last) + 0][3] = -1;

					// Columns 4 and 6 divide value4th and value5th by their sum; value4th 30 and
					// value5th 70 give ratios of 30 and 70 over 100.
					texts[Math.abs(i - last) + 0][4] = PriceFormat.formatRatio(
							value4th, value4th + value5th);
					colors[Math.abs(i - last) + 0][4] = -1;

					texts[Math.abs(i - last) + 0][5] = String
							.valueOf(value5th);
					colors[Math.abs(i - last) + 0][5] = -1;

					texts[Math.abs(i - last) + 0][6] = PriceFormat.formatRatio(
							value5th, value4th + value5th);
					colors[Math.abs(i - last) + 0][6] = -1;
				}
				this.tableLayout.setRowOffset(this.startIndex);
				int mode = this.startIndex == this.lastStartIndex
						&& this.tableLayout.getRowCount() > 0 ? 0 : 1;
				this.tableLayout.setRows(mode, texts, colors);
				this.tableLayout.setLoadingMore(false);
				this.lastStartIndex = this.startIndex;
			}

			byte[] companyData = response.getBytes(2312);// 基金公司
			if (companyData != null) {
				DataReader reader = new DataReader(companyData);
				int count = reader.readUShort();// 数据长度
				int rows = (count == this.maxRows) ? count + 1 : count;
				if (this.startIndex > 0) {
					++rows;
				}
				this.tableLayout.setLocked(false);
				this.tableLayout.setTotalRows(count);
				String[][] texts = (String[][]) Array.newInstance(
						String.class, new int[] { rows,
								this.tableLayout.getHeaders().length });
				int[][] colors = (int[][]) Array.newInstance(
						Integer.TYPE,
						new int[] { rows, this.tableLayout.getHeaders().length });

				int last = count - 1;
				for (int i = last; i >= 0; --i) {
					// Here the code comes first on the wire, and its color is -1 rather than the
					// -256 used by sections 2300 and 2301.
					texts[Math.abs(i - last) + 0][6] = reader.readString();// 交易码
					colors[Math.abs(i - last) + 0][6] = -1;
					texts[Math.abs(i - last) + 0][0] = reader.readString();// 基金名称
					colors[Math.abs(i - last) + 0][0] = -25600;
					int value1st = reader.readInt();
					int value2nd = reader.readInt();
					int value3rd = reader.readInt();
					int value4th = reader.readInt();

					texts[Math.abs(i - last) + 0][1] = String
							.valueOf(value2nd);
					colors[Math.abs(i - last) + 0][1] = -1;

					// Columns 2 and 3 always use two decimals and get a "%" suffix.
					texts[Math.abs(i - last) + 0][2] = (PriceFormat
							.formatPrice(value3rd, 2) + "%");
					colors[Math.abs(i - last) + 0][2] = -1;

					texts[Math.abs(i - last) + 0][3] = (PriceFormat
							.formatPrice(value4th, 2) + "%");
					colors[Math.abs(i - last) + 0][3] = -1;

					texts[Math.abs(i - last) + 0][4] = String
							.valueOf(value1st);
					colors[Math.abs(i - last) + 0][4] = -1;

					// Column 5 compares value2nd against value1st as its reference.
					texts[Math.abs(i - last) + 0][5] = PriceFormat
							.formatChange(value2nd, value1st);
					colors[Math.abs(i - last) + 0][5] = -1;
				}
				this.tableLayout.setRowOffset(this.startIndex);
				int mode = this.startIndex == this.lastStartIndex
						&& this.tableLayout.getRowCount() > 0 ? 0 : 1;
				this.tableLayout.setRows(mode, texts, colors);
				this.tableLayout.setLoadingMore(false);
				this.lastStartIndex = this.startIndex;
			}

			byte[] introData = response.getBytes(2310);// 基金简介
			if (introData != null) {
				// Reads two strings and then two bytes in wire order; the 2311 section is fetched
				// from the same response.
				DataReader introReader = new DataReader(introData);
				String strIntroduction = introReader.readString();// 基金说明
				String strProChecked = introReader.readString();// 组合投资
				int invChecked = introReader.readByte();// 投资品种
				int numChecked = introReader.readByte();// 编号
				byte[] feeRateCheckedBytes = response.getBytes(2311);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Syncing lastStartIndex keeps the next reply's mode and scroll decisions based on the
			// current offset, and the loading flag is cleared so the table is not left loading
			// after a failure.
			this.lastStartIndex = this.startIndex;
			this.tableLayout.setLoadingMore(false);
		}
	}

	@Override
	public void onLayoutReady() {
		// Computed once, while still 0: a height of 40 with touchScaleY 1.5 and fontScale 1.0
		// gives 60, plus 4 is 64.
		if (AppState.buttonStateE == 0) {
			AppState.buttonStateE = (4 + (int) (AppState.defaultButtonRect
					.getHeight() * AppState.touchScaleY / AppState.fontScale));
		}
		// Portrait subtracts buttonStateA, buttonStateE, buttonStateB and the tab height from
		// menuGap; landscape subtracts only buttonStateB and the tab height.
		if (this.orientation == 0) {
			AppState.buttonPrev = new ScreenRect(0, 0, AppState.menuPadding,
					AppState.menuGap - AppState.buttonStateA
							- AppState.buttonStateE - AppState.buttonStateB
							- FundTabHost.tabHeight);

			// tableRect starts at buttonStateB and also loses densityDpi * 30 / 100 pixels in
			// integer math, e.g. 72 at densityDpi 240.
			this.tableRect = new ScreenRect(0, AppState.buttonStateB,
					AppState.menuPadding, AppState.menuGap
							- AppState.buttonStateA - AppState.buttonStateE
							- AppState.buttonStateB
							- AppState.densityDpi * 30 / 100);
		} else {
			AppState.buttonPrev = new ScreenRect(0, 0, AppState.menuPadding,
					AppState.menuGap - AppState.buttonStateB
							- FundTabHost.tabHeight);

			this.tableRect = new ScreenRect(0, AppState.buttonStateB,
					AppState.menuPadding, AppState.menuGap
							- AppState.buttonStateB
							- AppState.densityDpi * 30 / 100);
		}
	}

	public void onEvent(int paramInt) {
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		// Configuration.ORIENTATION_PORTRAIT (1) becomes 0 and ORIENTATION_LANDSCAPE (2) becomes
		// 1, matching the check in initLayout.
		this.orientation = (paramConfiguration.orientation - 1);
		Utils.log("orientation = " + this.orientation);
		initScreenMetrics();
		initScreenMetrics();
		// Recomputes AppState.buttonPrev and tableRect for the new orientation before the branches
		// below read them.
		onLayoutReady();
		refreshScreen();

		// Compares the raw configuration value, so 1 (portrait) shows the bar and button and every
		// other value hides them.
		if (paramConfiguration.orientation == 1) {
			this.bottomButton.setVisibility(View.VISIBLE);
			this.taskBar.setVisibility(View.VISIBLE);
		} else {
			this.bottomButton.setVisibility(View.INVISIBLE);
			this.taskBar.setVisibility(View.INVISIBLE);
		}

		// Screen 2611 keeps its layout. Screens 2601 and 2602 use tableRect, and every other
		// screen, including the 2614 set in initContent, uses AppState.buttonPrev.
		if (this.screenId != 2611) {
			RelativeLayout.LayoutParams localLayoutParams;
			if ((this.screenId == 2601) || (this.screenId == 2602)) {
				localLayoutParams = new RelativeLayout.LayoutParams(
						this.tableRect.getWidth(), this.tableRect.getHeight());
				localLayoutParams.setMargins(this.tableRect.getLeft(),
						this.tableRect.getTop(), 0, 0);
				this.tableLayout.setLayoutRect(this.tableRect);
			} else {
				localLayoutParams = new RelativeLayout.LayoutParams(
						AppState.buttonPrev.getWidth(),
						AppState.buttonPrev.getHeight());
				localLayoutParams.setMargins(AppState.buttonPrev.getLeft(),
						AppState.buttonPrev.getTop(), 0, 0);
				this.tableLayout.setLayoutRect(AppState.buttonPrev);
			}
			// The new params are set before resetY, refreshTable and updateEdgeFlags, so those
			// calls see the new size.
			this.tableLayout.setLayoutParams(localLayoutParams);
			this.tableLayout.resetY();
			this.tableLayout.refreshTable();
			this.tableLayout.updateEdgeFlags();
			if (this.chartRefresher != null) {
				this.chartRefresher.setRect(AppState.buttonOk);
			}
		}
		return;
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key codes 4, 82 and 84 are Android's BACK, MENU and SEARCH keys.
		switch (paramInt) {
		case 4:
			// When at most one entry is left in AppState.tableRows, the main menu is started
			// before this screen removes itself and finishes.
			if (AppState.tableRows.size() <= 1) {
				startScreen(MainMenuScreen.class);
			}
			AppState.tableRows.removeElement(this);
			finish();
			return false;
		case 82:
			showPopup();
			break;
		case 84:
			startScreen(SearchStockScreen.class);
		}
		// Every key path returns false, including back after finish.
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
		// Stores screenId under "screenId", the same key the menu bundles use to name a target
		// screen.
		paramBundle.putInt("screenId", this.screenId);
	}
}
