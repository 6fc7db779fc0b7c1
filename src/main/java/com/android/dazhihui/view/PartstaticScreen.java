/*
 * Shows a sortable table of stocks for one of several screens listed in a loaded screen config,
 * asking the server for rows in packets with id 2955 and filling a TableLayout from the replies.
 * initContent picks the config entry that matches the screenId extra, builds the views and sends
 * the first request through sendRequest. handleResponse parses each reply and may start
 * follow-ups: requestTableData registers an auto-refresh, and requestMoreData fetches a second
 * batch of codes. Type 107 entries send an explicit code list in slices of 50 and collect the rows
 * into cellTexts, type 106 sends the history list, and every other type pages through
 * server-sorted rows by startIndex and rowsPerPage. Sort clicks, scrolling past the loaded rows
 * and orientation changes reset or shift that window and send again.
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

import java.lang.reflect.Array;
import java.util.Vector;


/**
 * State shared by the request builders and handleResponse: currentIndex selects the config entry,
 * startIndex and lastStartIndex track paging, and numericValues with codes hold the last parsed
 * rows that client-side sorting reorders.
 */
public class PartstaticScreen extends WindowsManager {

	private MenuGridAdapter listMenu = null;
	private BottomButton bottomButton;
	String[] headers = null;
	private TableLayout tableLayout;
	/**
	 * Server sort code, written as a byte in paged requests. onSortColumnClick maps table columns
	 * to it, and initContent sets it to 5 or 0 depending on the screen.
	 */
	private int sortType = 5;
	/**
	 * Always 0 or 1. It flips when the same sort code is chosen again and goes back to 0 when the
	 * code changes. It also sets the header arrow through setArrowStyle.
	 */
	private byte sortOrder;
	private GalleryPanel rowAdapter;

	boolean[] columnVisible = new boolean[] { false, true, true, true, true,
			true, true };

	/**
	 * Sort keys for each row and column, parsed alongside the display text. onSortColumnClick
	 * reorders one column of it together with codes.
	 */
	private long[][] numericValues = null;

	/**
	 * Stock codes of the parsed rows, kept in the same row order as numericValues. For type 107
	 * the array is sized to AppState.maxAttempts, so slots past the received rows stay null.
	 */
	private String[] codes = null;
	/**
	 * Index into the parallel arrays of stockConfig (types, screen ids, names) for the entry being
	 * shown.
	 */
	private int currentIndex = 0;
	/**
	 * Row count asked for in paged requests: AppState.tableHeight at start and after a sort, and
	 * 10 when requestMoreRows scrolls.
	 */
	private int rowsPerPage = 0;
	/**
	 * First row of the page being requested. handleResponse compares it with lastStartIndex, the
	 * first row of the last page applied, to choose between an in-place update and a reload with
	 * scrolling. On a parse error it is restored from lastStartIndex.
	 */
	private int startIndex = 0;
	private int lastStartIndex = 0;
	/**
	 * Total rows reported by the server for paged types. It is compared with startIndex plus the
	 * page size to lock the table while more rows exist.
	 */
	private int totalCount;
	int keyCode;
	/**
	 * Written as the second short of every request. Only sendRequest swaps in altDataFlags, and
	 * only for screen 20105.
	 */
	private int dataFlags = 0x480;
	private int altDataFlags = 0x400;

	/**
	 * Codes for type 107 requests, seeded from AppState.pendingList and sent in slices through
	 * writeStringListRange.
	 */
	private Vector stockCodes = new Vector();
	private ScreenList stockConfig;
	private String[] rowNames = null;
	/**
	 * For type 107, the display text and colours collected across both batches. They are allocated
	 * with AppState.maxAttempts rows when a batch starts at row 0.
	 */
	private String[][] cellTexts = null;
	private int[][] cellColors = null;
	private TaskBar taskBar;

	/**
	 * Builds and sends one packet for the current config entry. Type 107 lists the codes
	 * themselves, type 106 lists AppState.historyList in reverse, and any other type asks for
	 * rowsPerPage server-sorted rows from startIndex. Type 106 and 107 requests get type 1. A type
	 * 107 request with more than 50 codes gets state 1001, and handleResponse treats response code
	 * 1001 as the batch that starts at row 0.
	 */
	private void sendRequest(boolean showProgress) {
		// Updates the header arrow first, so it matches the order being requested.
		tableLayout.setArrowStyle(sortOrder);

		com.android.dazhihui.protocol.PacketWriter[] writers = new com.android.dazhihui.protocol.PacketWriter[1];
		if (stockConfig.getTypes()[currentIndex] == 107) {
			writers[0] = new com.android.dazhihui.protocol.PacketWriter(
					2955);
			writers[0].writeShort(107);
			writers[0].writeShort(dataFlags);
			// With more than 50 codes only the first slice goes now. handleResponse calls
			// requestMoreData for the next slice once this reply is parsed.
			if (stockCodes.size() > 50)
				writers[0].writeStringListRange(stockCodes, 0, 50);
			else
				writers[0].writeStringList(stockCodes);
		} else if (stockConfig.getTypes()[currentIndex] == 106) {
			writers[0] = new com.android.dazhihui.protocol.PacketWriter(
					2955);
			writers[0].writeShort(106);
			writers[0].writeShort(dataFlags);
			writers[0].writeStringListReversed(AppState.historyList);
		} else {
			writers[0] = new com.android.dazhihui.protocol.PacketWriter(
					2955);
			writers[0].writeShort(stockConfig.getTypes()[currentIndex]);
			// Screen 20105 gets its own flag word. handleResponse reads a ushort in place of a
			// flag byte in each row for that screen.
			if (screenId == 20105)
				writers[0].writeShort(altDataFlags);
			else {
				writers[0].writeShort(dataFlags);
			}
			writers[0].writeByte(sortType);
			writers[0].writeByte(sortOrder);
			// Paging window: startIndex is the first row and rowsPerPage the count.
			// requestMoreRows and onSortColumnClick set both before calling this.
			writers[0].writeShort(startIndex);
			writers[0].writeShort(rowsPerPage);
		}

		com.android.dazhihui.protocol.Request request = new com.android.dazhihui.protocol.Request(
				writers, screenId);

		if ((stockConfig.getTypes()[currentIndex] == 107)
				|| (stockConfig.getTypes()[currentIndex] == 106)) {
			request.setType(1);
		}
		if ((stockConfig.getTypes()[currentIndex] == 107)
				&& (stockCodes.size() > 50)) {
			request.setState(1001);
		}

		// Inherited overload. showProgress is false for pages triggered by scrolling.
		sendRequest(request, showProgress);
	}

	/**
	 * Must run before any request: every other method reads the stockConfig, currentIndex and
	 * tableLayout it fills in.
	 */
	@Override
	public void initContent() {
		// Codes for type 107 screens are copied from AppState.pendingList once, at creation.
		stockCodes.addAll(AppState.pendingList);
		screenId = getIntent().getExtras().getInt("screenId");
		this.headers = getResources().getStringArray(
				R.array.partstatic_table_header);

		RmsAdapter adapter = new RmsAdapter(this);
        try {
            this.stockConfig = ScreenConfigLoader.load(adapter,this);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        adapter.close();

		// A restored instance keeps its saved screenId instead of the one in the intent.
		if (savedState != null) {
			screenId = savedState.getInt("screenId");
		}
		listMenu = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
		int index = 0;

		// A positive screenId picks the config entry with that id, and if none matches
		// currentIndex stays 0. Otherwise the default entry of the config is used and its id
		// becomes screenId.
		if (screenId > 0) {
			for (index = 0; index < stockConfig.getScreenIds().length; ++index) {
				if (stockConfig.getScreenIds()[index] == screenId) {
					currentIndex = index;
					break;
				}
			}
		} else {
			currentIndex = stockConfig.getDefaultIndex();
			screenId = stockConfig.getScreenIds()[currentIndex];
		}

		this.startIndex = 0;
		this.lastStartIndex = 0;
		setContentView(R.layout.table_layout);

		View rootView = findViewById(R.id.table_layout);
		
		setRootLayout(rootView);
		
		CustomTitle tableUpbar = (CustomTitle) findViewById(R.id.table_upbar);
		tableUpbar.setTitleText(getString(R.string.jdtj));

		this.tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);

		this.tableLayout.setHeaders(this.headers);
		this.tableLayout.setRowSelectable(this.columnVisible);

		// The table fills AppState.buttonPrev, the rectangle computed in onLayoutReady. The
		// gallery strip below it uses buttonOk.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());

		params.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(),
				0, 0);
		
		tableLayout.setLayoutParams(params);
		
		// Orientation 0 is portrait (see onConfigurationChanged). It gets 4 here and landscape
		// gets 5, the same values onConfigurationChanged uses.
		if (orientation == 0){
			tableLayout.setRowsPerPage(4);
		}
		else{
			tableLayout.setRowsPerPage(5);
		}
			
		// Screens 20106 and 20107 sort on the client (see onSortColumnClick) and start at column 0 with
		// sort code 0. All other screens start on column 1 with code 5.
		if ((this.screenId != 20107) && (screenId != 20106)) {
			this.tableLayout.setSelectedCol(1);
			this.sortType = 5;
			this.tableLayout.setStaticRows(false);
		} else {
			this.tableLayout.setSelectedCol(0);
			this.sortType = 0;
			this.tableLayout.setStaticRows(true);
		}
		// The first paged request asks for a table height's worth of rows.
		rowsPerPage = AppState.tableHeight;
		
		tableLayout.setTitleText(stockConfig.getNames()[currentIndex]);
		bottomButton = (BottomButton) findViewById(R.id.table_button);
		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setLeftButton(14);
		taskBar.setRightButton(5);
		
		LinearLayout row_layout = (LinearLayout) findViewById(R.id.table_row_2);
		// The gallery shows the name of every config entry, and its selection starts on the
		// current entry.
		this.rowAdapter = new GalleryPanel(this, this.stockConfig.getNames());
		this.rowAdapter.attachTo(row_layout);
		this.rowAdapter.setRect(AppState.buttonOk);
		this.rowAdapter.build();
		this.rowAdapter.select(currentIndex);
		// Landscape hides the bottom button and the task bar, matching onConfigurationChanged.
		if (orientation != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		sendRequest(true);
		Utils.openPage("", 1006);
	}
	
	@Override
	public void refreshScreen() {
	}
	
	@Override
	public void releaseResources() {
	}
	

	/**
	 * Builds the same packet as sendRequest, but the paged variant reads its window from the table
	 * (getFirstRow, getRowCount) and always uses dataFlags. The request is not sent here. It is
	 * registered through setAutoRequest and kept in pendingRequest, which handleResponse cancels
	 * unless AppState.selectedRow falls in its allowed range.
	 */
	public void requestTableData() {
		this.tableLayout.setArrowStyle(this.sortOrder);

		com.android.dazhihui.protocol.PacketWriter[] writers = new com.android.dazhihui.protocol.PacketWriter[1];
		if (stockConfig.getTypes()[currentIndex] == 107) {
			writers[0] = new com.android.dazhihui.protocol.PacketWriter(
					2955);
			writers[0].writeShort(107);
			writers[0].writeShort(dataFlags);
			if (stockCodes.size() > 50)
				writers[0].writeStringListRange(stockCodes, 0, 50);
			else
				writers[0].writeStringList(stockCodes);
		} else if (stockConfig.getTypes()[currentIndex] == 106) {
			writers[0] = new com.android.dazhihui.protocol.PacketWriter(
					2955);
			writers[0].writeShort(106);
			writers[0].writeShort(dataFlags);
			writers[0].writeStringListReversed(AppState.historyList);
		} else {
			writers[0] = new com.android.dazhihui.protocol.PacketWriter(
					2955);
			writers[0]
					.writeShort(stockConfig.getTypes()[currentIndex]);
			writers[0].writeShort(dataFlags);
			writers[0].writeByte(sortType);
			writers[0].writeByte(sortOrder);
			writers[0].writeShort(tableLayout.getFirstRow());
			writers[0].writeShort(tableLayout.getRowCount());
		}
		com.android.dazhihui.protocol.Request request = new com.android.dazhihui.protocol.Request(
				writers, screenId);

		if ((stockConfig.getTypes()[currentIndex] == 107)
				|| (stockConfig.getTypes()[currentIndex] == 106)) {
			request.setType(1);
		}
		if ((stockConfig.getTypes()[currentIndex] == 107)
				&& (stockCodes.size() > 50)) {
			request.setState(1001);
		}
		setAutoRequest(request);
		this.pendingRequest = request;
	}

	/**
	 * Configures the popup with listMenu before the base class shows it. Example: netTimeoutSec 3
	 * and fontScale 1.5 give (int) 9.0 + 1 = 10.
	 */
	@Override
	public void showPopup() {
		
		setPopupConfig(AppState.menuPadding, (int) (2*AppState.netTimeoutSec*AppState.fontScale) + 1, listMenu);

		super.showPopup();
	}
	
	@Override
	public void buildMenu(Menu menu) {
	}


	@Override
	public void onError(Exception ex) {
	}

	/**
	 * Sends the next slice of type 107 codes with state 1002. handleResponse maps response code
	 * 1002 to startIndex 50, so these rows follow the first 50. It is only called from
	 * handleResponse after a first batch.
	 */
	public void requestMoreData(boolean showProgress) {
		this.tableLayout.setArrowStyle(this.sortOrder);

		com.android.dazhihui.protocol.PacketWriter tablePacketWriter = new com.android.dazhihui.protocol.PacketWriter(
				2955);
		tablePacketWriter.writeShort(107);
		tablePacketWriter.writeShort(this.dataFlags);
		tablePacketWriter.writeStringListRange(this.stockCodes, 50, 50);
		com.android.dazhihui.protocol.Request request = new com.android.dazhihui.protocol.Request(
				tablePacketWriter, screenId);
		request.setType(1);
		request.setState(1002);
		sendRequest(request, showProgress);
	}
	

	
	/**
	 * Each item closes the other screens through closeOtherScreens(1000) and starts another
	 * screen, passing its screen id in a Bundle. Item 5 does nothing when Utils.checkAccess(1,
	 * this) fails.
	 */
	@Override
	public void onMenuItem(int position) {
		switch (position) {
		case 0:
			closeOtherScreens(1000);
			Bundle stockListBundle = new Bundle();
			stockListBundle.putInt("screenId", 1110);
			startScreen(StockListScreen.class, stockListBundle);
			break;
		case 1:
			// dataLoaded follows bit 13 of AppState.recvTime. Together with dataReady it picks one
			// of four sub-menu ids: 1001 when both are true, 1004 when only loaded, 1005 when only
			// ready, and 1003 when neither.
			AppState.dataLoaded = false;
			if ((int) (AppState.recvTime >>> 13 & 1L) == 1)
				AppState.dataLoaded = true;
			Bundle subMenuBundle = new Bundle();
			if ((AppState.dataReady) && (AppState.dataLoaded))
				subMenuBundle.putInt("screenId", 1001);
			else if ((!AppState.dataReady) && (AppState.dataLoaded))
				subMenuBundle.putInt("screenId", 1004);
			else if ((AppState.dataReady) && (!AppState.dataLoaded))
				subMenuBundle.putInt("screenId", 1005);
			else {
				subMenuBundle.putInt("screenId", 1003);
			}
			closeOtherScreens(1000);
			startScreen(SubMenuScreen.class, subMenuBundle);
			break;
		case 2:
			closeOtherScreens(1000);
			Bundle fiveMinuteBundle = new Bundle();
			fiveMinuteBundle.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, fiveMinuteBundle);
			break;
		case 3:
			closeOtherScreens(1000);
			Bundle futuresBundle = new Bundle();
			futuresBundle.putInt("screenId", 4100);
			startScreen(FutruesScreen.class, futuresBundle);
			break;
		case 4:
			closeOtherScreens(1000);
			Bundle fundBundle = new Bundle();
			fundBundle.putInt("screenId", 2601);
			fundBundle.putBoolean("isStock", true);
			startScreen(FundListScreen.class, fundBundle);
			break;
		case 5:
			if (!Utils.checkAccess(1, this))
				return;
			closeOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 20109);
			startScreen(WorldMarketScreen.class, bundle);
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
		}
	}

	/**
	 * Parses the 2955 payload. For a type 107 entry it fills the cellTexts arrays batch by batch;
	 * for other entries it builds one page and places it at startIndex. Afterwards the
	 * auto-refresh request is cancelled unless AppState.selectedRow is between 9 and 15, with row
	 * 15 allowed only below column 30. Any exception while parsing restores startIndex to
	 * lastStartIndex and clears the loading flag.
	 */
	@Override
	public void handleResponse(Response response) {
		try {
			byte[] data = response.getBytes(2955);
			if ((data != null)&&(stockConfig.getTypes()[currentIndex] == 107)){
				
				DataReader reader = new DataReader(data);
		 		int type = reader.readUShort();
				int length = reader.readUShort();

				// A reply of another type is ignored. The early return also skips the cancel step
				// at the end.
				if (type == 107) {
					// Response code 1001 marks the batch starting at row 0 and 1002 the batch
					// starting at row 50. Any other code leaves startIndex as it was.
					if (response.getErrorCode() == 1001)
						startIndex = 0;
					else if (response.getErrorCode() == 1002) {
						startIndex = 50;
					}
					// Skips one ushort, then reads the row count of this batch.
					reader.readUShort();
					length = reader.readUShort();
					// Clamps the count so rows never pass maxAttempts. Example: maxAttempts 80,
					// startIndex 50 and length 50 give length 30.
					if (startIndex + length > AppState.maxAttempts) {
						length = AppState.maxAttempts - startIndex;
					}
					// The arrays are created only for a batch at row 0, so a batch at row 50
					// writes into them after the first rows. Rows past those received stay null or
					// zero. Columns 0 to 7 are written, so headers must have at least eight
					// entries.
					if (startIndex == 0) {
						cellTexts = new String[AppState.maxAttempts][this.headers.length];
						
						numericValues = new long[AppState.maxAttempts][this.headers.length];

						codes = new String[AppState.maxAttempts];
						rowNames = new String[AppState.maxAttempts];
						cellColors = new int[AppState.maxAttempts][this.headers.length];

					}
					// Row layout: code, name, a decimals byte, another byte, then ints. Screen
					// 20105 has a ushort where other screens have a flag byte. Fields that are
					// read but not used still have to be consumed to keep the reader in step.
					for (int i = startIndex; i < startIndex + length; i++) {
						
						codes[Math.abs(i - 0)] = reader.readString();
						cellTexts[Math.abs(i - 0)][0] = reader
								.readString();
						cellColors[Math.abs(i - 0)][0] = -25600;
						numericValues[Math.abs(i - 0)][0] = 0L;

						int iswt = 0;
						int ide = reader.readByte();
						iswt = reader.readByte();
						int icur = reader.readInt();
						int ird = reader.readInt();
						int iup = reader.readInt();
						int idw = reader.readInt();
						int iad = reader.readInt();
						iswt = reader.readInt();
						
						if (screenId == 20105)
							iswt = reader.readUShort();
						int icsd = 0;
						if (screenId != 20105)
							icsd = reader.readByte();
						int iamount = reader.readInt();
						int ivol = reader.readInt();
						int icb = reader.readInt();
						int iss = reader.readInt();

						// Columns 1 to 4 pass the raw value plus 10000 against a base of 10000.
						// Example: iamount 250 passes 10250 and 10000 to formatChange, getColor
						// and scaleValue.
						cellTexts[Math.abs(i - 0)][1] = PriceFormat
								.formatChange(iamount + 10000, 10000);
						cellColors[Math.abs(i - 0)][1] = PriceFormat
								.getColor(iamount + 10000, 10000);
						numericValues[Math.abs(i - 0)][1] = PriceFormat
								.scaleValue(iamount + 10000, 10000);
						cellTexts[Math.abs(i - 0)][2] = PriceFormat
								.formatChange(ivol + 10000, 10000);
						cellColors[Math.abs(i - 0)][2] = -16711681;
						// Columns 2 and 4 drop a leading "+" and use a fixed colour instead of the
						// colour PriceFormat.getColor returns.
						if (cellTexts[(i - 0)][2].startsWith("+"))
							cellTexts[Math.abs(i - 0)][2] = cellTexts[(i - 0)][2]
									.substring(1);
						numericValues[Math.abs(i - 0)][2] = PriceFormat
								.scaleValue(ivol + 10000, 10000);
						cellTexts[Math.abs(i - 0)][3] = PriceFormat
								.formatChange(icb + 10000, 10000);
						cellColors[Math.abs(i - 0)][3] = PriceFormat
								.getColor(icb + 10000, 10000);
						// Columns 3 and 4 keep the raw value for sorting. Columns 1 and 2 keep the
						// value converted by PriceFormat.scaleValue.
						numericValues[Math.abs(i - 0)][3] = icb;
						cellTexts[Math.abs(i - 0)][4] = PriceFormat
								.formatChange(iss + 10000, 10000);
						cellColors[Math.abs(i - 0)][4] = -16711681;
						if (cellTexts[(i - 0)][4].startsWith("+"))
							cellTexts[Math.abs(i - 0)][4] = cellTexts[(i - 0)][4]
									.substring(1);
						numericValues[Math.abs(i - 0)][4] = iss;
						// Column 5 is the price iup formatted with ide decimals and coloured
						// against icur. Its sort key scales by 10 to the power ide, so ide 2 gives
						// scaleValue(iup, 100). Column 6 is the change of iup against icur and
						// reuses the colour of column 5.
						cellTexts[Math.abs(i - 0)][5] = PriceFormat
								.formatPrice(iup, ide);
						cellColors[Math.abs(i - 0)][5] = PriceFormat
								.getColor(iup, icur);
						numericValues[Math.abs(i - 0)][5] = PriceFormat
								.scaleValue(iup, (int) Math.pow(10.0, ide));
						cellTexts[Math.abs(i - 0)][6] = PriceFormat
								.formatChange(iup, icur);
						cellColors[Math.abs(i - 0)][6] = cellColors[Math
								.abs(i - 0)][5];
						numericValues[Math.abs(i - 0)][6] = PriceFormat
								.scaleValue(iup, icur);
						// A flag byte of 1 overrides the name colour. On screen 20105 no flag byte
						// is read, so icsd stays 0.
						if (icsd == 1)
							cellColors[Math.abs(i - 0)][0] = -1;
						cellTexts[Math.abs(i - 0)][7] = codes[Math.abs(i - 0)];
						cellColors[Math.abs(i - 0)][7] = -256;
						numericValues[Math.abs(i - 0)][7] = 0;
					}

					// The table is filled only once all rows are in: after the second batch, or
					// after the first when one batch already covers maxAttempts or every code.
					// Otherwise the next 50 codes are requested.
					if ((startIndex > 0)
							|| (AppState.maxAttempts <= 50)
							|| (stockCodes.size() <= 50)) {
						Utils.log("tableCtrl set data");
						if (cellTexts != null) {
							// setTotalRows first gets the full array length (maxAttempts). After
							// setRows it is set again to the row count of the table.
							this.tableLayout.setTotalRows(cellTexts.length);
						}
						this.tableLayout.setRowOffset(0);
						// j is 1 when the table was still empty, that is on the first fill. That
						// path also registers the auto-refresh through requestTableData.
						int j = (this.tableLayout.getRowCount() > 0) ? 0 : 1;

						Utils.log("type = " + j);
						this.tableLayout.setRows(j, this.cellTexts,
								this.cellColors);

						this.tableLayout.setLoadingMore(false);

						this.tableLayout.setTotalRows(this.tableLayout
								.getRowCount());
						this.lastStartIndex = this.startIndex;
						if (j == 1) {
							requestTableData();
						}
					} else if (length < AppState.maxAttempts
							&& AppState.maxAttempts > 50) {
						if (tableLayout.getRowCount() > 0) {
							requestMoreData(true);
						} else {
							requestMoreData(false);
						}
					}
				} else {
					return;
				}
				

			} else if (data != null) {
				DataReader reader = new DataReader(data);
				int stockType = reader.readUShort();
				reader.readUShort();

				// A reply whose type differs from the type of the current entry is dropped,
				// returning before the cancel step.
				if (stockConfig.getTypes()[currentIndex] == 107) {
					if (stockType != 107)
						return;
				} else if (stockConfig.getTypes()[currentIndex] == 106) {
					if (stockType != 106)
						return;
				} else if (stockType != stockConfig.getTypes()[currentIndex]) {
					return;
				}

				this.totalCount = reader.readUShort();
				int rowCount = reader.readUShort();

				String[][] pageTexts = (String[][]) Array.newInstance(String.class, rowCount,
						this.headers.length);
				this.codes = new String[rowCount];
				this.numericValues = new long[rowCount][this.headers.length];
				int[][] pageColors = new int[rowCount][this.headers.length];

				// The loop counts row down from lastRow, so the index lastRow - row runs 0, 1, 2
				// and rows are stored in the order received. Example: 3 rows give row 2, 1, 0
				// filling indexes 0, 1, 2. An empty page skips the loop.
				int lastRow = rowCount - 1;
				// Locks the table while rows exist beyond this page. Example: startIndex 40,
				// rowCount 10 and totalCount 60 give 50 < 60, so the table is locked.
				boolean hasMore = rowCount + this.startIndex < this.totalCount;
				this.tableLayout.setLocked(hasMore);
				this.tableLayout.setTotalRows(this.totalCount);

				for (int row = lastRow; row >= 0; --row) {
					this.codes[(Math.abs(row - lastRow) + 0)] = reader
							.readString();
					pageTexts[(Math.abs(row - lastRow) + 0)][0] = reader
							.readString();
					pageColors[(Math.abs(row - lastRow) + 0)][0] = -25600;
					this.numericValues[Math.abs(row - lastRow)][0] = 0L;
					// Same field layout as the type 107 rows. Unused fields are read and
					// discarded.
					int ide = reader.readByte();
					reader.readByte();
					int icur = reader.readInt();
					reader.readInt();
					int iup = reader.readInt();
					reader.readInt();
					reader.readInt();
					reader.readInt();
					if (screenId == 20105)
						reader.readUShort();
					int icsd = 0;
					if (screenId != 20105)
						icsd = reader.readByte();
					int iamount = reader.readInt();
					int ivol = reader.readInt();
					int icb = reader.readInt();
					int iss = reader.readInt();

					pageTexts[(Math.abs(row - lastRow) + 0)][1] = PriceFormat
							.formatChange(iamount + 10000, 10000);
					pageColors[(Math.abs(row - lastRow) + 0)][1] = PriceFormat
							.getColor(iamount + 10000, 10000);
					this.numericValues[(Math.abs(row - lastRow) + 0)][1] = PriceFormat
							.scaleValue(iamount + 10000, 10000);

					pageTexts[(Math.abs(row - lastRow) + 0)][2] = PriceFormat
							.formatChange(ivol + 10000, 10000);
					pageColors[(Math.abs(row - lastRow) + 0)][2] = -16711681;
					if (pageTexts[(Math.abs(row - lastRow) + 0)][2]
							.startsWith("+")) {
						pageTexts[(Math.abs(row - lastRow) + 0)][2] = pageTexts[(Math
								.abs(row - lastRow) + 0)][2].substring(1);
					}
					this.numericValues[(Math.abs(row - lastRow) + 0)][2] = PriceFormat
							.scaleValue(ivol + 10000, 10000);

					pageTexts[(Math.abs(row - lastRow) + 0)][3] = PriceFormat
							.formatChange(icb + 10000, 10000);
					pageColors[(Math.abs(row - lastRow) + 0)][3] = PriceFormat
							.getColor(icb + 10000, 10000);
					this.numericValues[(Math.abs(row - lastRow) + 0)][3] = icb;

					pageTexts[(Math.abs(row - lastRow) + 0)][4] = PriceFormat
							.formatChange(iss + 10000, 10000);
					pageColors[(Math.abs(row - lastRow) + 0)][4] = -16711681;
					if (pageTexts[(Math.abs(row - lastRow) + 0)][4]
							.startsWith("+")) {
						pageTexts[(Math.abs(row - lastRow) + 0)][4] = pageTexts[(Math
								.abs(row - lastRow) + 0)][4].substring(1);
					}
					this.numericValues[(Math.abs(row - lastRow) + 0)][4] = iss;

					pageTexts[(Math.abs(row - lastRow) + 0)][5] = PriceFormat
							.formatPrice(iup, ide);
					pageColors[(Math.abs(row - lastRow) + 0)][5] = PriceFormat
							.getColor(iup, icur);
					this.numericValues[(Math.abs(row - lastRow) + 0)][5] = PriceFormat
							.scaleValue(iup, (int) Math.pow(10.0, ide));
					pageTexts[(Math.abs(row - lastRow) + 0)][6] = PriceFormat
							.formatChange(iup, icur);

					pageColors[(Math.abs(row - lastRow) + 0)][6] = pageColors[(Math
							.abs(row - lastRow) + 0)][5];
					this.numericValues[(Math.abs(row - lastRow) + 0)][6] = PriceFormat
							.scaleValue(iup, icur);

					if (icsd == 1) {
						pageColors[(Math.abs(row - lastRow) + 0)][0] = -1;
					}
					pageTexts[(Math.abs(row - lastRow) + 0)][7] = this.codes[(Math
							.abs(row - lastRow) + 0)];
					pageColors[(Math.abs(row - lastRow) + 0)][7] = -256;
					this.numericValues[(Math.abs(row - lastRow) + 0)][7] = 0;
				}
				// refreshType 0 updates rows in place when the same window is refreshed into a
				// non-empty table. It is 1 when the page moved or the table was empty.
				this.tableLayout.setRowOffset(this.startIndex);
				int refreshType = ((this.startIndex == this.lastStartIndex)
						&& (this.tableLayout.getRowCount() > 0)) ? 0 : 1;
				this.tableLayout.setRows(refreshType, pageTexts, pageColors);

				this.tableLayout.setLoadingMore(false);
				// Moving forward scrolls only when the table holds at least 50 rows. Moving back
				// always scrolls up.
				if (this.startIndex != this.lastStartIndex) {
					if (this.startIndex > this.lastStartIndex) {
						if (this.tableLayout.getRowCount() >= 50)
							this.tableLayout.scrollDownMore();
					} else {
						this.tableLayout.scrollUpMore();
					}
				}
				this.lastStartIndex = this.startIndex;
				// A new window needs a new auto-refresh request built from the current rows of the
				// table.
				if (refreshType == 1) {
					requestTableData();
				}
			}

			// Examples: selectedRow 12 keeps the request, selectedRow 15 with selectedColumn 30
			// cancels it, and selectedRow 8 cancels it.
			if ((AppState.selectedRow >= 9)
					&& (AppState.selectedRow <= 15)
					&& (!((AppState.selectedRow == 15)&&(AppState.selectedColumn >= 30)))
					) {
				return;
			}
			cancelRequest(pendingRequest);
		} catch (Exception e) {
			// Startindex falls back to the last applied page, so the next scroll starts from a
			// window that was shown.
			e.printStackTrace();
			startIndex = lastStartIndex;
			tableLayout.setLoadingMore(false);
		}

	}

	/**
	 * Computes the two shared rectangles read by initContent and onConfigurationChanged:
	 * buttonPrev for the table and buttonOk for the gallery strip under it. buttonStateE is
	 * computed only while it is still 0. Portrait also subtracts buttonStateA and buttonStateE
	 * from the table height. The gallery height is densityDpi * 30 / 100, so 240 gives 72.
	 */
	@Override
	public void onLayoutReady() {
		if (AppState.buttonStateE == 0) {
			AppState.buttonStateE = ((int) (AppState.defaultButtonRect.getHeight() * AppState.touchScaleY / AppState.fontScale) + 4);
		}
		if (orientation == 0) {
			AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.densityDpi * 30 / 100 - AppState.buttonStateA - AppState.buttonStateE - AppState.buttonStateB);
		}
		else {
			AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.densityDpi * 30 / 100 - AppState.buttonStateB);
		}
		AppState.buttonOk = new ScreenRect(0, AppState.buttonPrev.getTop() + AppState.buttonPrev.getHeight(), AppState.menuPadding, AppState.densityDpi * 30 / 100);
	}

	@Override
	public void onPreInit() {
	}

	/**
	 * Maps the clicked column to a server sort code: 1→5, 2→6, 3→7, 4→8, 5→4, 6→1, and 0 for any
	 * other column. Example: with sortType 5, clicking column 1 keeps 5 and flips sortOrder, while
	 * clicking column 2 gives 6 with sortOrder 0.
	 */
	@Override
	public void onSortColumnClick(int column) {
		  Utils.log("seqtable id = " + column);
		    int j;
		    switch (column){
		    case 1:j = 5;
		    break;
		    case 2:j = 6;
		    break;
		    case 3:j = 7;
		    break;
		    case 4:j = 8;
		    break;
		    case 5:j = 4;
		    break;
		    case 6:j = 1;
		    break;
		    default:j = 0;
		    }

		    if (j != sortType){
		      sortOrder = 0;
		    }else{
		      sortOrder = 0 != sortOrder ? (byte) 0 : (byte) 1;
		    }
		    sortType = j;
		    
		    // Screens 20106 and 20107 also reorder locally. A bubble sort on the clicked column of
		    // numericValues swaps codes in step. The new order then goes to AppState.historyList
		    // on 20106, or to stockCodes with nulls skipped on 20107; these are the lists
		    // sendRequest writes for types 106 and 107. On 20106 sortOrder 1 sorts descending and
		    // 0 ascending, and on 20107 it is the other way round.
		    if (((this.screenId == 20107) || (this.screenId == 20106)) && (this.numericValues != null)) {
		    	int icount;
		      if (this.screenId == 20106){
		                for (icount = 0; icount < this.numericValues.length - 1; ++icount)
		                    for (int jj = 0; jj < this.numericValues.length - icount - 1; ++jj) {
		                        if (((this.sortOrder == 1) && (this.numericValues[jj][column] < this.numericValues[(jj + 1)][column])) || ((this.sortOrder == 0) && (this.numericValues[jj][column] > this.numericValues[(jj + 1)][column]))) {
		                            long ivalue = this.numericValues[jj][column];
		                            this.numericValues[jj][column] = this.numericValues[(jj + 1)][column];
		                            this.numericValues[(jj + 1)][column] = ivalue;
		                            String icode = this.codes[jj];
		                            this.codes[jj] = this.codes[(jj + 1)];
		                            this.codes[(jj + 1)] = icode;
		                        }
		                    }
		                AppState.historyList = new Vector();
		                for (icount = 0; icount < this.codes.length; ++icount)
		                    AppState.historyList.add(this.codes[icount]);
		            } else {
		                for (icount = 0; icount < this.numericValues.length - 1; ++icount) {
		                    for (int jj = 0; jj < this.numericValues.length - icount - 1; ++jj) {
		                        if (((this.sortOrder == 0) && (this.numericValues[jj][column] < this.numericValues[(jj + 1)][column])) || ((this.sortOrder == 1) && (this.numericValues[jj][column] > this.numericValues[(jj + 1)][column]))) {
		                            long itmp = this.numericValues[jj][column];
		                            this.numericValues[jj][column] = this.numericValues[(jj + 1)][column];
		                            this.numericValues[(jj + 1)][column] = itmp;
		                            String iname = this.codes[jj];
		                            this.codes[jj] = this.codes[(jj + 1)];
		                            this.codes[(jj + 1)] = iname;
		                        }
		                    }
		                }

		                this.stockCodes.clear();
		                for (icount = 0; icount < this.codes.length; ++icount)
		                    if (this.codes[icount] != null)
		                        this.stockCodes.add(this.codes[icount]);
		            }
		        }
		// Every sort restarts from row 0 with a cleared table and a full page.
		startIndex = 0;
		lastStartIndex = 0;
		this.rowsPerPage = AppState.tableHeight;
		
		tableLayout.resetY();
		tableLayout.clearData();
		sendRequest(true);
	}

	/**
	 * Switching entries starts a new PartstaticScreen with the new id and finishes this one.
	 * AppState.maxItems follows the switch only when it held the current id.
	 */
	@Override
	public void selectGalleryItem(int index) {
		if (screenId != stockConfig.getScreenIds()[index]) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", stockConfig.getScreenIds()[index]);
			if (AppState.maxItems == screenId) {
				AppState.maxItems = stockConfig.getScreenIds()[index];
			}
			
			startScreen(PartstaticScreen.class, bundle);
			finish();
		}
	}

	public void onSelectChanged(int index) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 转屏
		super.onConfigurationChanged(newConfig);
		// Android's ORIENTATION_PORTRAIT (1) becomes 0 and ORIENTATION_LANDSCAPE (2) becomes 1,
		// the values initContent checks.
		orientation = newConfig.orientation - 1;
		Utils.log("orientation = " + orientation);
		initScreenMetrics();
		onPreInit();
		// onLayoutReady must run before buttonPrev and buttonOk are read below, or the rectangles
		// from the old orientation would be used.
		onLayoutReady();
		
		refreshScreen();

		if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT)
		{
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
			tableLayout.setRowsPerPage(4);
	    }
		else
	    {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
			tableLayout.setRowsPerPage(5);
		}
		
		// Applies the new rectangles to the gallery and the table, then resets the scroll and
		// redraws.
		rowAdapter.setRect(AppState.buttonOk);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
		params.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
		
		tableLayout.setLayoutParams(params);
		tableLayout.setLayoutRect(AppState.buttonPrev);

		tableLayout.resetY();
		tableLayout.refreshTable();
		tableLayout.updateEdgeFlags();

	}

	/**
	 * Returns true for every touch event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
	
	/**
	 * keyCode holds the pressed key until onKeyUp clears it. 82 is Android's KEYCODE_MENU and
	 * opens the popup, 84 is KEYCODE_SEARCH and opens stock search, and 4 is KEYCODE_BACK. The
	 * method returns false in every case.
	 */
	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		keyCode = code;
		switch (keyCode) {
		case 82:
			showPopup();
			break;
		case 84:
			startScreen(SearchStockScreen.class);
			break;
		case 4:
	          // When this is the last screen in AppState.tableRows, the main menu is started
	          // first; then this screen is removed from the list and finished.
	          if (AppState.tableRows.size() <= 1)
	            startScreen(MainMenuScreen.class);
	          AppState.tableRows.remove(this);
	          finish();
			break;
		}


		return false;
	}

	@Override
	public boolean onKeyUp(int code, KeyEvent event) {
		Utils.log("release=" + code);
		keyCode = 0;

		return super.onKeyUp(code, event);
	}

	/**
	 * Opens the minute screen for the selected row, passing its code and the name from column 0.
	 * Missing keys or an index outside them do nothing. AppState.dataNames receives every key,
	 * which are the codes, and dataIndex the selected position.
	 */
	@Override
	public void onTableRowClick() {
		Vector keys = this.tableLayout.getKeys();
		if (keys == null)
			return;

		int i = this.tableLayout.getSelectedIndex();
		int j = keys.size();

		if ((i < 0) || (i >= j))
			return;

		String code = (String) keys.elementAt(i);
		String name = ((String[]) this.tableLayout.getRows()
				.elementAt(i))[0];
		AppState.dataIndex = i;
		AppState.dataNames = new String[j];
		for (int k = 0; k < keys.size(); ++k) {
			AppState.dataNames[k] = ((String) keys
					.elementAt(k));
		}

		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		bundle.putString("name", name);
		startScreen(MinuteScreen.class, bundle);
		MinuteScreen.onWindowOpened(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in initContent, where it overrides the intent extra.
		outState.putInt("screenId", screenId);
	}

	/**
	 * Loads a 10-row page next to the visible window for paged types; type 107 lists ignore this.
	 * Direction 2 goes back: nothing happens at row 0, otherwise the page starts at firstRow - 10,
	 * floored at 0 (firstRow 25 gives 15, firstRow 6 gives 0). Direction 3 goes forward from
	 * lastRow + 1 when the table reports more rows. In both cases the pending auto-refresh is
	 * cancelled before sending.
	 */
	@Override
	public void requestMoreRows(int direction) {
		if (stockConfig.getTypes()[currentIndex] != 107) {
			if (direction == 2) {
				if (this.startIndex == 0)
					return;
				cancelRequest(pendingRequest);
				this.rowsPerPage = 10;
				this.startIndex = (tableLayout.getFirstRow() - rowsPerPage > 0 ? tableLayout.getFirstRow() - rowsPerPage
						: 0);
				sendRequest(false);
			} else if (direction == 3) {
				if ((tableLayout.getRows() != null)
						&& (tableLayout.hasMoreRows())) {
					cancelRequest(pendingRequest);
					this.startIndex = (tableLayout.getLastRow() + 1);
					this.rowsPerPage = 10;
					sendRequest(false);
				}
			}
		}
		
	}
	
}
