/*
 * Shows a paged, scrollable table of records for the query type given by the launching intent's
 * "id_Mark", and lets the user act on a selected row. initContent reads the intent extras, picks
 * the parallel title and key arrays for that mark and wires the views. onResume clears the table
 * and sends a query carrying the start position and page size. handleResponse routes replies by
 * header value: 2 fills cells and flags for the table, and 1 carries the result of a redeem or
 * cancel action, which shows a message and sets needRefresh so refreshScreen queries again. Row
 * clicks and menu items, chosen by mark and operateFlag, show details, open other screens or
 * confirm and submit an action, while requestMoreRows moves the window of rows up or down in steps
 * of 10.
 */
package com.android.dazhihui.trade.f;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.RiskInformation;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.util.PacketBuffer;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.dongfangzq.dzh.R;

import java.util.Hashtable;

/**
 * The sendRequest, startScreen, showMessage and progress calls used here come from WindowsManager,
 * and replies arrive through the overridden handleResponse(Response) and onError.
 */
public class CashBaoQuirys extends WindowsManager {
	private CustomTitle title;
	private TableLayout historySelect;
	private EditText startDate;
	private EditText endDate;
	private Button query;
	private android.widget.Button addButton;

	private TableLayoutTrade table;
	/** 每页显示的记录条数 */
	private int pageSize = AppState.tableHeight;
	/** 请求数据起始位置 **/
	private int position = 0;
	/**
	 * Position of the page shown last; handleResponse compares it with position to choose the
	 * scroll direction, then updates it.
	 */
	private int lastPosition = 0;
	private byte mode = (byte) 1;

	/**
	 * Chooses the title and key arrays, the dialog labels, the row click and menu behaviour, and
	 * the function id sent by requestData.
	 */
	private int mark;
	private String markName;
	/**
	 * titles and keys are parallel: titles[i] heads the column whose values come from response key
	 * keys[i]. initContent replaces both with the arrays for the current mark.
	 */
	private String[] titles = TradeLogin.labels11141;
	private String[] keys = TradeLogin.keys11141;
	protected boolean enabled = true;
	// 本次返回的记录数
	protected int recordCount = 0;
	protected int pageCount = 0;
	// 结果集总记录数
	protected int totalCount = 0;
	// 当前所有数据记录
	public String[][] cells = null;
	public int[][] flags = null;

	/**
	 * Set when a query reply (header 2) arrives or when onError runs.
	 */
	private boolean hasResponded;
	private int pendingCount = 0;

	protected TradeResponse lastResult;
	/**
	 * Set after a successful action; refreshScreen reloads once and clears it.
	 */
	private boolean needRefresh = false;
	private boolean historyMode = false;
	/**
	 * Read from the "flag_opreate" extra, default 0; only the value 1 enables the add button, the
	 * options menu and the action-on-click paths for marks 12300 and 12314.
	 */
	private int operateFlag;
	/**
	 * Set by requestMoreRows; cleared by onError and by handleResponse when the reply has blocks
	 * and a header other than -1369.
	 */
	private boolean busy = false;

	/**
	 * Filled by the date pickers; months are kept zero-based as DatePicker reports them.
	 */
	int startYear;
	int startMonth;
	int startDay;

	int endYear;
	int endMonth;
	int endDay;

	/**
	 * Covers eleven marks; any other mark returns null, which getTitlesOrDefault replaces.
	 */
	public String[] getTitles(int mark) {
		String[] tempTitle = null;
		switch (mark) {
		case 12292:
			tempTitle = CashBaoTradeHandler.TITLES_12292;
			break;
		case 12294:
			tempTitle = CashBaoTradeHandler.TITLES_12294;
			break;
		case 12298:
			tempTitle = CashBaoTradeHandler.TITLES_12298;
			break;
		case 12300:
			tempTitle = CashBaoTradeHandler.TITLES_12300;
			break;
		case 12302:
			tempTitle = CashBaoTradeHandler.TITLES_12302;
			break;
		case 12310:
			tempTitle = CashBaoTradeHandler.TITLES_12310;
			break;
		case 12314:
			tempTitle = CashBaoTradeHandler.TITLES_12314;
			break;
		case 12316:
			tempTitle = CashBaoTradeHandler.TITLES_12316;
			break;
		case 12318:
			tempTitle = CashBaoTradeHandler.TITLES_12318;
			break;
		case 12382:
			tempTitle = CashBaoTradeHandler.TITLES_12382;
			break;
		case 12376:
			tempTitle = CashBaoTradeHandler.TITLES_12376;
			break;
		}
		return tempTitle;
	}

	/**
	 * Covers the same eleven marks as getTitles, so a mark added to one switch must be added to
	 * the other, or one lookup falls back to the default while the other does not.
	 */
	public String[] getKeys(int mark) {
		String[] tempKey = null;
		switch (mark) {
		case 12292:
			tempKey = CashBaoTradeHandler.KEYS_12292;
			break;
		case 12294:
			tempKey = CashBaoTradeHandler.KEYS_12294;
			break;
		case 12298:
			tempKey = CashBaoTradeHandler.KEYS_12298;
			break;
		case 12300:
			tempKey = CashBaoTradeHandler.KEYS_12300;
			break;
		case 12302:
			tempKey = CashBaoTradeHandler.KEYS_12302;
			break;
		case 12310:
			tempKey = CashBaoTradeHandler.KEYS_12310;
			break;
		case 12314:
			tempKey = CashBaoTradeHandler.KEYS_12314;
			break;
		case 12316:
			tempKey = CashBaoTradeHandler.KEYS_12316;
			break;
		case 12318:
			tempKey = CashBaoTradeHandler.KEYS_12318;
			break;
		case 12382:
			tempKey = CashBaoTradeHandler.KEYS_12382;
			break;
		case 12376:
			tempKey = CashBaoTradeHandler.KEYS_12376;
			break;
		}
		return tempKey;
	}

	/**
	 * Falls back to a single column, so titles[0] in initContent always exists. The keys fallback has the
	 * same length, which keeps both arrays parallel.
	 */
	public String[] getTitlesOrDefault(int mark) {
		String[] t = getTitles(mark);
		if (t == null) {
			t = new String[] { "证券代码*" };
		}
		return t;
	}

	/**
	 * The one-element fallback pairs with the single-column title fallback.
	 */
	public String[] getKeysOrDefault(int mark) {
		String[] t = getKeys(mark);
		if (t == null) {
			t = new String[] { "1036" };
		}
		return t;
	}

	private void initQueryHeader() {
		switch (mark) {
		default:
			break;
		}
	}

	private void initExtraHeader() {
		switch (mark) {
		default:
			break;
		}
	}

	/**
	 * Only mark 12314 with operateFlag 1 changes the button: it shows "新增预约" and opens the reserve
	 * screen in add mode; for every other case the button keeps its layout state.
	 */
	private void setupAddButton() {
		switch (mark) {
		case 12314:// 预约取款
			if (operateFlag == 1) {
				addButton.setVisibility(View.VISIBLE);
				addButton.setText("新增预约");
				addButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						addReserve();

					}
				});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 向服务器请求查询数据。
	 */
	private void requestData() {
		// The function id is the mark as a decimal string, so mark 12314 sends "12314".
		String type = String.valueOf(mark);
		// The start row goes under 1206 and the row count under 1277; the first load after
		// initContent asks for tableHeight rows from row 0.
		TradeResponse appRequest = TradeHelper.buildQueryPacket(type).put("1206", position).put("1277", pageSize);
		addDefaultParams(appRequest);
		TradeBlock[] blocks = { new TradeBlock(appRequest.toBytes()) };
		Request request = new Request(blocks, 21000,
				screenId);
		
		// The 2 matches the header value handleResponse(Response) treats as a query page; action
		// submissions pass 1.
		this.sendRequest(request, 2);
		
	}

	/**
	 * Empties the table and resets its scroll; an exception is only logged so onResume still goes
	 * on to reload.
	 */
	private void refreshTable() {
		try {
			table.clearData();
			table.resetY();
			table.postInvalidate();
		} catch (Exception ex) {
			Log.e("CashBaoQuirys", ex.toString());
		}
	}

	private final DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int year,
				int monthOfYear, int dayOfMonth) {

			startYear = year;
			startMonth = monthOfYear;
			startDay = dayOfMonth;
			showStartDate();
		}
	};

	final void showStartDate() {
		// Writes year, month and day as digits with no separators; the zero-based month index 2
		// becomes "03" and day 7 becomes "07".
		startDate.setText(new StringBuilder()
				.append(twoDigit(startYear))
				.append(twoDigit(startMonth + 1))
				.append(twoDigit(startDay)));
	}

	private final DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int year,
				int monthOfYear, int dayOfMonth) {

			endYear = year;
			endMonth = monthOfYear;
			endDay = dayOfMonth;
			showEndDate();

		}
	};

	final void showEndDate() {
		// Same format as showStartDate, with the month shifted from zero-based to one-based.
		endDate.setText(new StringBuilder().append(twoDigit(endYear))
				.append(twoDigit(endMonth + 1)).append(twoDigit(endDay)));
	}

	// 取当前选中行该记录
	private String[] getSelectedRecord() {
		String[] record = null;
		// With no records, or a selected index outside 0 to rowCount-1, such as -1 when nothing is
		// selected, the result is null.
		if (this.recordCount != 0) {
			int row = this.table.getSelectedIndex();
			int rowCount = this.table.getRowCount();
			if (row < 0 || row >= rowCount) {
				return null;
			}
			// 当前记录
			record = (String[]) table.getRows().get(row);
		}
		return record;
	}

	private Hashtable getSelectedFields() {
		return this.table.getSelectedData();
	}

	private void showDetail() {
		// Builds one "title: value" line per column, shows null values as "-", and passes the text
		// as "str" to TradeText.
		String[] rec = getSelectedRecord();
		if (rec != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < rec.length; i++) {
				// Indexes titles by the record's column, so the record must not be longer than
				// titles.
				String valText = rec[i] == null ? "-" : rec[i];
				sb.append("\n").append(this.titles[i]).append(": ")
						.append(valText);
			}
			Bundle mBundle = new Bundle();
			mBundle.putString("str", sb.toString());
			startScreen(TradeText.class, mBundle);
		}
	}

	/**
	 * Title of the confirm dialog; mark 12300 uses markName from the intent, every other mark gets
	 * the default.
	 */
	private String getDetailLabel() {
		String label = "详细信息";
		switch (mark) {
		case 12376:
		case 12382:
			label = "详细信息";
			break;
		case 12300: {
			label = this.markName;
			break;
		}
		}
		return label;
	}

	/**
	 * Text of the dialog's positive button; marks not listed keep the default.
	 */
	private String getActionLabel() {
		String label = "解约";
		switch (mark) {
		case 12382:
		case 12376:
			label = "签署";
			break;
		case 12300:
			label = this.markName;
			break;
		case 12314:
			label = "撤销";
			break;
		}
		return label;
	}

	/**
	 * Opens the reserve screen in modify mode (id_Mark 1), passing the selected row's date, 1800
	 * value and fund code.
	 */
	private void modifyRecord() {
		String[] rec = getSelectedRecord();
		if (rec == null) {
			showMessage("未选中记录");
		} else {
			Hashtable values = getSelectedFields();
			// 当前操作对象不能为空
			if (values == null || values.isEmpty()) {
				showMessage("-无记录-");
				return;
			}
			String date = Utils.safeString((String) values.get("1287"));
			String callARG = Utils.safeString((String) values.get("1800"));
			String fundcode = Utils.safeString((String) values.get("1090"));
			String applied = Utils.safeString((String) values.get("1186"));
			Bundle mBundle = new Bundle();
			mBundle.putString("id_callARG", callARG);
			mBundle.putString("id_fundcode", fundcode);
			mBundle.putString("id_DATE", date);
			mBundle.putInt("id_Mark", 1);
			mBundle.putString("name_Mark", "修改金额");
			startScreen(CashBaoReserve.class, mBundle);
		}
	}

	final void addReserve() {
		Bundle bundle = new Bundle();
		bundle.putInt("id_Mark",
				0);
		bundle.putString("name_Mark", "新增预约取款");
		startScreen(CashBaoReserve.class, bundle);
	}

	/**
	 * Only checks that a selection exists; nothing is sent until the user presses the positive
	 * button in confirmAction's dialog.
	 */
	private void cancelRecord() {
		Hashtable values = getSelectedFields();
		// 当前操作对象不能为空
		if (values == null || values.isEmpty()) {
			showMessage("-无记录-");
			return;
		}
		confirmAction();
	}

	public void confirmAction() {
		String[] fields = getSelectedRecord();
		if (fields != null) {
			// 显示确认框
			StringBuilder sb = new StringBuilder();
			java.util.HashMap data = new java.util.HashMap();
			// Loops over keys but indexes titles and the row with the same i, so all three must
			// have at least keys.length entries.
			int fieldCount = keys.length;
			for (int i = 0; i < fieldCount; i++) {
				sb.append(titles[i]).append(":\t").append(fields[i])
						.append("\n");
				data.put(keys[i], fields[i]);
			}
			sb.append("你确认吗？");
			String title = getDetailLabel();
			String button = getActionLabel();
			// The dialog carries the table's selected key map rather than the row array, because
			// dispatchResult and the submit methods read values by key.
			Hashtable selectFields = getSelectedFields();
			showConfirmDialog(title, sb.toString(), button, selectFields);
		} else {
			showMessage("未选中记录");
		}
	}

	/**
	 * The negative button only closes the dialog; no request is sent.
	 */
	private void showConfirmDialog(String title, String message, String button,
			final Object data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dispatchResult(data);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.show();
	}

	/**
	 * Marks without a case here do nothing after confirmation.
	 */
	private void dispatchResult(Object data) {
		switch (mark) {
		case 12382:
		case 12376:
			openSignScreen((Hashtable) data);
			break;
		case 12300:
			submitRedeem((Hashtable) data);
			break;
		case 12314:
			submitCancel((Hashtable) data);
			break;
		}
	}

	private void openSignScreen(Hashtable fields) {
		// Stops when 1863 is "1" or 1871 is "0"; any other value of 1871 allows signing, and the
		// collected fields go to CashBaoElectronSign together with the current mark.
		String signed = Utils.safeString((String) fields.get("1863"));
		if (signed.equals("1")) {
			showMessage("\t\t已签署");
			return;
		}
		boolean allow = Utils.safeString((String) fields.get("1871")).equals("0") ? false
				: true;
		if (!allow) {
			showMessage("不允许签约");
			return;
		}
		String accountType = Utils.safeString((String) fields.get("1021"));
		String accNo = Utils.safeString((String) fields.get("1862"));
		String company = Utils.safeString((String) fields.get("1043"));
		String type = Utils.safeString((String) fields.get("1819"));
		String fund = Utils.safeString((String) fields.get("1090"));
		String fundCompany = Utils.safeString((String) fields.get("1115"));
		String protocol = Utils.safeString((String) fields.get("1864"));
		String promptText = Utils.safeString((String) fields.get("1865"));
		String validDates = Utils.safeString((String) fields.get("1866"));
		String document = Utils.safeString((String) fields.get("1867"));
		String callARG = Utils.safeString((String) fields.get("1800"));

		Bundle mBundle = new Bundle();
		mBundle.putInt("id_Mark", mark);
		mBundle.putString("id_fundcode", fund);
		mBundle.putString("id_fundcompany", fundCompany);
		mBundle.putString("id_document", document);
		mBundle.putString("id_callARG", callARG);
		mBundle.putString("id_protocol", protocol);
		mBundle.putString("id_prompttext", promptText);
		mBundle.putString("id_signtype", type);
		mBundle.putString("id_accounttype", accountType);
		startScreen(CashBaoElectronSign.class,
				mBundle);

	}

	/**
	 * Sends function 12306 with the row's 1042, 1090 and 1800 values as an action (header 1), so
	 * the reply goes through handleResponse(TradeResponse).
	 */
	private void submitRedeem(Hashtable fields) {
		String type = String.valueOf(12306);
		String fund = Utils.safeString((String) fields.get("1090"));
		String callARG = Utils.safeString((String) fields.get("1800"));
		String applied = Utils.safeString((String) fields.get("1042"));
		TradeResponse appRequest = TradeHelper.buildQueryPacket(type)
				.put("1042", applied).put("1090", fund).put("1800", callARG);
		TradeBlock[] blocks = { new TradeBlock(appRequest.toBytes()) };
		this.sendRequest(new Request(blocks, 21000, screenId),
				1);

	}

	private void submitCancel(Hashtable fields) {
		String type = String.valueOf(12312);
		String contractNo = Utils.safeString((String) fields.get("1192"));
		String fund = Utils.safeString((String) fields.get("1090"));
		String callARG = Utils.safeString((String) fields.get("1800"));
		String date = Utils.safeString((String) fields.get("1287"));
		String applied = Utils.safeString((String) fields.get("1186"));
		// 1026 is fixed at "2"; the other values are copied from the selected row.
		TradeResponse appRequest = TradeHelper.buildQueryPacket(type)
				.put("1026", "2").put("1287", date).put("1192", contractNo)
				.put("1090", fund).put("1186", applied).put("1800", callARG);
		TradeBlock[] blocks = { new TradeBlock(appRequest.toBytes()) };
		this.sendRequest(new Request(blocks, 21000, screenId),
				1);
	}

	/**
	 * Handles action replies only: success goes to onOperationSuccess, failure shows the server's
	 * message.
	 */
	private void handleResponse(TradeResponse appResponse) {
		if (appResponse.isSuccess()) {
			onOperationSuccess(appResponse);
		} else {
			showResultError(appResponse);
		}
	}

	private void showResultError(TradeResponse appResponse) {
		showMessage(appResponse.getMessage());
	}

	/**
	 * Both branches show field 1208 of the first record. The table is emptied, and needRefresh
	 * makes the next refreshScreen() call query the list again.
	 */
	private void onOperationSuccess(TradeResponse appResponse) {
		String type = appResponse.getFunctionId();
		if (type.equals(RiskInformation.formatPlusOne(12312))) {
			showMessage(appResponse.getValue(0, "1208"));
		} else {
			showMessage(appResponse.getValue(0, "1208"));
		}
		table.clearData();
		table.postInvalidate();
		needRefresh = true;
	}

	/**
	 * Always queries with the current position and pageSize; the argument does not change the
	 * request.
	 */
	public void reload(int theMode) {
		requestData();
	}

	/**
	 * Assumes flags was allocated as recordCount by titles.length; each cell gets
	 * TradeHelper.selectFlag for its row and column.
	 */
	protected void fillRows(TradeResponse appResponse) {
		int count = titles.length;
		for (int row = 0; row < recordCount; row++) {
			flags[row][0] = TradeHelper.selectFlag(row, 0);
			for (int j = 1; j < count; j++) {
				flags[row][j] = TradeHelper.selectFlag(row, j);
			}
		}
	}

	@Override
	public void handleResponse(Response response) {
		 table.setLoadingMore(false);
		dismissProgress();
		TradeBlock[] blocks = response.getFundRecords();
		// A reply with header -1369 is ignored completely, leaving busy and the progress state as
		// the dismiss call left them.
		if (response.getHeaderValue() != -1369) {
			if (blocks == null) {
				showMessage("　　连接失败，请重试!");
			} else {
				// Header 1 is an action reply, parsed from the first block.
				if (response.getHeaderValue() == 1) {
					if (blocks == null) {
						showMessage("　　连接失败，请重试!");
						return;
					}
				
					TradeResponse infoResp = TradeResponse.parse(blocks[0]
							.getData());
					handleResponse(infoResp);
				}
				// Header 2 is a query page.
				if (response.getHeaderValue() == 2) {
					hasResponded = true;
					// 处理返回的数据
					if (blocks == null) {
						showMessage("　　连接失败，请重试!");
						return;
					}

					TradeBlock block0 = blocks[0];
					// 处理接收到的数据
					Log.e("CashBaoQuirys", PacketBuffer.dump((block0.getData())));

					TradeResponse appResponse = TradeResponse
							.parse(block0.getData());
					if (!appResponse.isSuccess()) {

						showMessage(appResponse.getMessage());
						return;
					}
					this.recordCount = appResponse.getRowCount();
				
					// An empty page marks the table empty and returns before busy is cleared.
					if (this.recordCount == 0) {
						table.setEmpty(true);
						table.setEmptyText("-无记录-");
						table.postInvalidate();
						return;
					} else {
						this.cells = new String[recordCount][titles.length];
						this.flags = new int[recordCount][titles.length];
					}
					if (recordCount > 0) {
						// 1289 holds the server's total, which the table gets through
						// setTotalRows.
						totalCount = appResponse.getInt("1289");
						cells = new String[recordCount][titles.length];
						String temp = "";
						for (int i = 0; i < recordCount; i++) {
							for (int m = 0; m < titles.length; m++) {
								// Any exception while reading a value, such as a null value being
								// trimmed, stores "-" in that cell.
								try {
									cells[i][m] = appResponse.getValue(i, keys[m])
											.trim();
								} catch (Exception ex) {
									temp = "-";
									cells[i][m] = temp;
								}
							}
						}
						lastResult = appResponse;
						this.fillRows(appResponse);
						// init table
						table.setTotalRows(totalCount);
						// The offset lets the table place this page at its absolute row numbers.
						table.setRowOffset(position);
						table.setColumnKeys(keys);
						table.setRows(1, cells, flags);

						table.setResponse(1, appResponse);
						table.setLoadingMore(false);

						// Moving forward, for example from 0 to 40, scrolls down only when the
						// table holds at least 50 rows; moving back always scrolls up.
						if (position != lastPosition) {
							if (position > lastPosition) {
								if (table.getRowCount() >= 50) {
									table.scrollDownMore();
								}
							} else {
								table.scrollUpMore();
							}
						}
						lastPosition = position;
					}
				}

				this.busy = false;
			}
		}

	}

	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void onGestureEvent(MotionEvent paramMotionEvent) {

	}

	/**
	 * Marks 12376 and 12382 always confirm; 12300 confirms and 12314 opens the options menu only
	 * when operateFlag is 1; every other case shows the detail text.
	 */
	@Override
	public void onTableRowClick() {
		switch (mark) {
		case 12300:
			if (operateFlag == 1) {
				confirmAction();
			} else {
				showDetail();
			}
			break;
		case 12314:
			if (operateFlag == 1) {
				openOptionsMenu();
			} else {
				showDetail();
			}
			break;
		case 12376:
		case 12382:
			confirmAction();
			break;
		default:
			showDetail();
			break;
		}
	}

	@Override
	public void buildMenu(Menu paramMenu) {
		switch (mark) {
		case 12314: // 预约查询菜单
			if (operateFlag == 1) {
				super.inflateMenu(R.menu.trade_cashbao_reserve,
						paramMenu);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onMenuItem(int paramInt) {
		switch (mark) {
		case 12314: // 预约查询
			switch (paramInt) {
			case R.id.menu_modify: {
				modifyRecord();
			}
				break;
			case R.id.menu_cancel: {
				cancelRecord();
			}
				break;
			}

			break;
		}
	}

	@Override
	public void requestMoreRows(int paramInt) {
		// 2 asks for earlier rows: with the first visible row at 25 the new position is 15 with 10
		// rows, and a first row of 6 gives -4, clamped to 0. At position 0 nothing is sent.
		if (paramInt == 2) {
			if (this.position != 0) {
				this.showProgress();
				this.pageSize = 10;
				this.position = this.table.getFirstRow() - this.pageSize;
				if (this.position <= 0)
					this.position = 0;

				this.reload(mark);
			}
		} else {
			// 3 asks for later rows: with the last row at 39 the request starts at 40 for 10 rows,
			// sent only while the table reports more rows.
			if (paramInt == 3) {
				if ((this.table.getRows() != null) && (this.table.hasMoreRows())) {
					this.showProgress();
					this.position = (this.table.getLastRow() + 1);
					this.pageSize = 10;

					this.reload(mark);
				}
			}
		}
		// Set after every page turn request, including ones that send nothing. handleResponse or
		// onError clears it again.
		this.busy = true;
	}

	/**
	 * Only mark 12376 adds anything: field 1026 with an empty value.
	 */
	protected TradeResponse addDefaultParams(TradeResponse appRequest) {
		switch (mark) {
		case 12376: {
			appRequest.put("1026", "");
		}
		}
		return appRequest;
	}

	/**
	 * Pads 0 to 9 with a leading zero, so 7 gives "07" and 12 stays "12".
	 */
	private static String twoDigit(int i) {
		return (i >= 10) ? String.valueOf(i) : ("0" + String.valueOf(i));
	}

	/**
	 * Each resume clears the table and queries from the current position, which after scrolling
	 * may not be 0.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshTable();
		reload(mark);
	}

	@Override
	public void initContent() {
		// Without extras mark stays 0, so both lookups fall back to the single default column and
		// markName stays null.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mark = bundle.getInt("id_Mark");
			markName = bundle.getString("name_Mark");
			historyMode = bundle.getBoolean("History_Mark", false);
			operateFlag = bundle.getInt("flag_opreate", 0);
		}
		titles = getTitlesOrDefault(mark);
		keys = getKeysOrDefault(mark);
		setContentView(R.layout.trade_cashbao_quiry);
		title = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		
		title.setTitleText(markName);
		historySelect = (TableLayout) findViewById(R.id.history_select);
		startDate = (EditText) findViewById(R.id.startdate_et);
		endDate = (EditText) findViewById(R.id.enddate_et);
		query = (Button) findViewById(R.id.query_btn);

		table = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		table.setHeaders(titles);
		table.setRowSelectable((boolean[]) null);
		// The fallback arrays guarantee titles[0] exists here.
		table.setTitleText(titles[0]);
		table.setFixedFirstColumn(false);

		addButton = (android.widget.Button) findViewById(R.id.Button01);

		initQueryHeader();
		initExtraHeader();
		setupAddButton();

	}

	/**
	 * The table is redrawn each time; a reload happens only once per successful action.
	 */
	@Override
	public void refreshScreen() {
		if (this.table != null)
			this.table.postInvalidate();
		if (this.needRefresh) {
			reload(mark);
			this.needRefresh = false;
		}
	}

	@Override
	public void releaseResources() {
	}

	/**
	 * Id 0 builds the start date picker and id 1 the end date picker, both starting from the
	 * stored fields; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0: {
			dialog = new DatePickerDialog(this, startDateListener,
					startYear, startMonth, startDay);
			dialog.setTitle("请选择开始日期");
		}
			break;
		case 1: {
			dialog = new DatePickerDialog(this, endDateListener, endYear,
					endMonth, endDay);
			dialog.setTitle("请选择结束日期");
		}
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens stock search and the event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves touches unhandled at this level, so the table view handles its
		// own gestures.
		return false;
	}

	/**
	 * Clears busy and marks a reply as received; no message is shown and the table keeps its
	 * previous contents.
	 */
	@Override
	public void onError(Exception e) {
		dismissProgress();
		if (busy) {
			busy = false;
		}
		if (!hasResponded) {
			hasResponded = true;
		}
	}

}
