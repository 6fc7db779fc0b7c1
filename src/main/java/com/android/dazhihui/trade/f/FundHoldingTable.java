/*
 * Shows the account's fund holdings in a paged trade table. initContent builds the table and sends
 * the first query through requestHolding; handleResponse parses a reply with header 2 into
 * cellValues and cellFlags and hands them to the table, scrolling when the page offset moved.
 * requestMoreRows moves startIndex by pages of 10 rows when the table asks for more.
 * requestPending and timeoutPending are shared by requestHolding, onError and refreshScreen, so a
 * timeout is shown once, on the next refresh. Menu items open a detail text screen for the
 * selected row or an operation screen for its fund code.
 */
package com.android.dazhihui.trade.f;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.dongfangzq.dzh.R;

public class FundHoldingTable extends WindowsManager {
	private TableLayoutTrade table;
	/**
	 * Page size sent with each query; it starts at the screen's table height and becomes 10 once
	 * paging begins.
	 */
	private int count = AppState.tableHeight;
	private int startIndex = 0;
	/**
	 * Offset of the previous successful reply, compared with startIndex in handleResponse to tell
	 * whether the table paged forward or backward.
	 */
	private int lastStartIndex = 0;
	private byte sortMode = 1;
	private CustomTitle title;
	/**
	 * Titles and keys are matched by position: column k shows the field named by columnKeys[k],
	 * and both fall back to fixed six-entry arrays when login supplied none.
	 */
	String[] columnTitles = TradeLogin.labels11907 == null ? (new String[] {
			"基金名称", "实际份额", "可用份额", "基金市值", "基金状态", "基金代码" }) : TradeLogin.labels11907;
	String[] columnKeys = TradeLogin.keys11907 == null ? (new String[] {
			"1091", "1092", "1098", "1065", "1123", "1090" }) : TradeLogin.keys11907;
	protected TradeResponse queryResult;
	protected boolean autoRefresh = true;
	protected int recordCount = 0;
	protected int selectedRow = 0;
	protected int totalCount = 0;
	public String[][] cellValues = null;
	public int[][] cellFlags = null;
	private boolean timeoutPending = false;
	private boolean requestPending = false;

	/**
	 * Scans every key for "1090" and keeps the last match as the code column; with the default
	 * keys that is column 5. Nothing opens when no key matches or the row is too short.
	 */
	private void openOperation() {
		if (recordCount == 0)
			return;
		int selected = table.getSelectedIndex();
		int rowCount = table.getRowCount();
		if ((selected < 0) || (selected >= rowCount))
			return;
		String[] row = (String[]) table.getRows().get(selected);
		// locate the fund code column
		int codeColumn = -1;
		int keyCount = columnKeys.length;
		int m = 0;
		while (true) {
			if (m >= keyCount) {
				if ((codeColumn != -1) && (codeColumn < row.length)) {
					String code = row[codeColumn];
					Bundle bundle = new Bundle();
					bundle.putString("codes", code);
					startScreen(FundAtone.class, bundle);
				}
				return;
			}
			if (columnKeys[m].equals("1090"))
				codeColumn = m;
			m += 1;
		}
	}

	@Override
	public void initContent() {
		screenId = 3056;
		setContentView(R.layout.trade_entrustable_taday);
		title = ((CustomTitle) findViewById(R.id.mainmenu_upbar));
		title.setTitleText("份额明细");
		table = ((TableLayoutTrade) findViewById(R.id.entrustable_tableLayout));
		table.setHeaders(columnTitles);
		table.setRowSelectable((boolean[]) null);
		table.setTitleText(columnTitles[0]);
		table.setFixedFirstColumn(false);
		requestHolding(true);
	}

	@Override
	public void refreshScreen() {
		if (timeoutPending) {
			showToast(1);
			timeoutPending = false;
		}
		if (table != null) {
			table.postInvalidate();
		}
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void buildMenu(Menu menu) {
		super.inflateMenu(R.menu.fundhold_menu, menu);
	}

	@Override
	public void onGestureEvent(MotionEvent event) {
	}

	/**
	 * Needs cellFlags already allocated with recordCount rows and one slot per column title.
	 */
	protected void fillCells(TradeResponse result) {
		for (int i = 0; i < this.recordCount; i++) {
			this.cellFlags[i][0] = TradeHelper.selectFlag(i, 0);
			for (int j = 1; j < this.columnTitles.length; j++) {
				this.cellFlags[i][j] = TradeHelper.selectFlag(i, j);
			}
		}
	}

	@Override
	public void onError(Exception e) {
		// A timeout is recorded only while a request is outstanding; the toast waits for the next
		// refreshScreen.
		if (requestPending) {
			timeoutPending = true;
			requestPending = false;
		}
	}

	/**
	 * Sends startIndex as the row offset and count as the row limit, then marks the request
	 * outstanding so onError can record a timeout.
	 */
	public void requestHolding(boolean loadingBox) {
		TradeResponse packet = TradeHelper.buildQueryPacket("11906")
				.put("1206", this.startIndex).put("1277", count);
		TradeBlock[] requestData = { new TradeBlock(packet.toBytes()) };
		sendRequest(loadingBox, new Request(requestData, 21000, screenId), 2);
		requestPending = true;
	}

	@Override
	public void handleResponse(Response response) {
		table.setLoadingMore(false);
		TradeBlock[] tableBlocks = response.getFundRecords();
		// A reply with this header is dropped without clearing requestPending.
		if (response.getHeaderValue() == -1369) {
			return;
		}
		if (tableBlocks == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", 0);
			toast.setGravity(17, 0, 0);
			toast.show();
			return;
		}
		if (response.getHeaderValue() == 2) {
			if (tableBlocks == null) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!", 0);
				toast.setGravity(17, 0, 0);
				toast.show();
				return;
			}
			// Only the first returned block is parsed.
			TradeResponse result = TradeResponse.parse(tableBlocks[0].getData());
			if (!result.isSuccess()) {
				showMessage(result.getMessage());
				return;
			}
			this.recordCount = result.getRowCount();
			if (this.recordCount == 0) {
				this.table.setEmptyText("-无记录-");
				this.table.postInvalidate();
				return;
			}
			this.cellValues = new String[this.recordCount][this.columnTitles.length];
			this.cellFlags = new int[this.recordCount][this.columnTitles.length];
			if (this.recordCount <= 0) {
				requestPending = false;
				return;
			}
			// Total rows across all pages, which the table uses to decide whether more rows can be
			// fetched.
			int i = result.getInt("1289");
			this.totalCount = i;
			this.cellValues = new String[this.recordCount][this.columnTitles.length];
			for (int j = 0; j < this.recordCount; j++) {
				for (int k = 0; k < this.columnTitles.length; k++) {
					try {
						// A missing or failing field is shown as "-" so one bad cell does not stop
						// the table from filling.
						this.cellValues[j][k] = result.getValue(j, this.columnKeys[k]).trim();
					} catch (Exception e) {
						this.cellValues[j][k] = "-";
					}
				}
			}
			queryResult = result;
			fillCells(result);
			this.table.setTotalRows(totalCount);
			this.table.setRowOffset(this.startIndex);
			this.table.setColumnKeys(this.columnKeys);
			this.table.setRows(1, this.cellValues, this.cellFlags);
			this.table.setLoadingMore(false);
			// Paging forward scrolls down only once the table holds at least 50 rows; paging back
			// always scrolls up.
			if (startIndex != lastStartIndex) {
				if (startIndex > lastStartIndex) {
					if (table.getRowCount() >= 50) {
						this.table.scrollDownMore();
					}
				} else {
					this.table.scrollUpMore();
				}
			}

			this.lastStartIndex = startIndex;
		}
		requestPending = false;
	}

	@Override
	public void requestMoreRows(int action) {
		if (action == 2) {
			if (this.startIndex != 0) {
				cancelRequest(pendingRequest);
				this.count = 10;
				this.startIndex = (-10 + this.table.getFirstRow() > 0 ? -10
						+ this.table.getFirstRow() : 0);
				requestHolding(false);
			}
		} else if ((action == 3) && (this.table.getRows() != null)
				&& (this.table.hasMoreRows())) {
			cancelRequest(pendingRequest);
			this.startIndex = (1 + this.table.getLastRow());
			this.count = 10;
			requestHolding(false);
		}
		requestPending = true;
	}

	public boolean canLoadMore() {
		return false;
	}

	@Override
	public void onTableRowClick() {
		// Builds one "title: value" line per cell, with null shown as "-", and passes the text as
		// "str" to the text screen; the row must not have more cells than columnTitles.
		StringBuffer buffer;
		if (this.recordCount == 0)
			return;
		int i = this.table.getSelectedIndex();
		int j = this.table.getRowCount();
		if ((i < 0) || (i >= j))
			return;
		String[] row = (String[]) this.table.getRows().get(i);
		buffer = new StringBuffer();
		j = 0;
		while (j < row.length) {
			String str = row[j];
			if (str == null)
				str = "-";
			buffer.append("\n").append(
					this.columnTitles[j]).append(": ").append(str);
			j += 1;
		}
		Bundle bundle = new Bundle();
		bundle.putString("str", buffer.toString());
		startScreen(TradeText.class, bundle);
	}

	@Override
	public void onMenuItem(int itemId) {
		switch (itemId) {
		default:
			return;
		case R.id.fundhold_info:
			onTableRowClick();
			return;
		case R.id.fundhold_oprate:
			openOperation();
			return;
		}

	}

	/**
	 * Type 0 shows a waiting message, 1 a timeout and 2 no data; other values show nothing.
	 */
	public void showToast(int type) {
		if (type == 0) {
			Toast toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			toast.setGravity(17, 0, 0);
			toast.show();
		}
		if (type == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			toast.setGravity(17, 0, 0);
			toast.show();
		}
		if (type == 2) {
			Toast toast = Toast.makeText(this, "没有取到数据 ",
					Toast.LENGTH_SHORT);
			toast.setGravity(17, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// 84 is Android's search key code; it opens stock search and still passes the event on to
		// the superclass.
		if (keyCode == 84)
			startScreen(SearchStockScreen.class);
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events are always reported as unhandled.
		return false;
	}
}
