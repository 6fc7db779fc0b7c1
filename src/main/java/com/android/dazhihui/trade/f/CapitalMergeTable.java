/*
 * Shows a read-only table of the rows returned by one trade query. initContent sets up the table
 * with the column labels, and then calls sendQuery. sendQuery sends packet "12092" with tag 2 and
 * sets requestSent. handleResponse reads each row's values by column key into cellValues, colours
 * them through fillTableData and passes both arrays to the table. onError and refreshScreen share
 * the toastPending flag, so a failure during the query appears as a timeout toast on the next
 * refresh. The menu item opens the selected row as label/value text in TradeText.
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

/**
 * Screen that runs query "12092" once on open and lists every returned row, with headers from
 * labels12093 and field keys from keys12093.
 */
public class CapitalMergeTable extends WindowsManager{
	private CustomTitle titleBar;
	private TableLayoutTrade tableLayout;
	private int requestId = AppState.tableHeight;
	/**
	 * handleResponse compares this with lastPosition to pick a scroll direction, then copies it
	 * into lastPosition.
	 */
	private int currentPosition = 0;
	private int lastPosition = 0;
	private byte queryType = 1;
	private String[] columnNames = TradeLogin.labels12093;
	private String[] columnKeys = TradeLogin.keys12093;
	protected boolean loaded = true;
	protected TradeResponse tradeResult;
	protected int recordCount = 0;
	protected int sortColumn = 0;
	protected int sortOrder = 0;
	/**
	 * Both arrays are rebuilt on every response with data, sized recordCount rows by
	 * columnNames.length columns, and passed together to the table.
	 */
	public String[][] cellValues = null;
	public int[][] cellColors = null;
	/**
	 * Set by onError and consumed by refreshScreen, which turns it into the timeout toast
	 * (showStatusToast(1)).
	 */
	private boolean toastPending = false;
	/**
	 * True only between sendQuery and the end of handleResponse or the first onError.
	 */
	private boolean requestSent = false;

	@Override
	public void initContent() {
		screenId = 3056;
		setContentView(R.layout.trade_entrustable_taday);
		this.titleBar = ((CustomTitle) findViewById(R.id.mainmenu_upbar));
		this.titleBar.setTitleText("资金账号明细");
		this.tableLayout = ((TableLayoutTrade) findViewById(R.id.entrustable_tableLayout));
		this.tableLayout.setHeaders(this.columnNames);
		this.tableLayout.setRowSelectable((boolean[]) null);
		this.tableLayout.setTitleText(this.columnNames[0]);
		// Every column is a data column: the last one is not a code shown under the first.
		this.tableLayout.setFixedFirstColumn(false);
		sendQuery();
	}

	@Override
	public void buildMenu(Menu paramMenu) {
	}

	@Override
	public void refreshScreen() {

		// a request that failed while the screen was away is reported on return
		if (this.toastPending) {
			showStatusToast(1);
			this.toastPending = false;
		}

		if (this.tableLayout != null) {
			this.tableLayout.postInvalidate();
		}
	}

	@Override
	public void releaseResources() {

	}

	/**
	 * Gives every cell a colour flag from TradeHelper.selectFlag(row, column). It writes into
	 * cellColors, so it must run after that array has been allocated with recordCount rows.
	 */
	protected void fillTableData(TradeResponse tradeResponse) {
		for (int i = 0; i < this.recordCount; i++) {
			this.cellColors[i][0] = TradeHelper.selectFlag(i, 0);
			for (int j = 1; j < this.columnNames.length; j++) {
				this.cellColors[i][j] = TradeHelper.selectFlag(i, j);
			}
		}
	}

	/**
	 * Errors count only while a query is in flight. The toast waits for refreshScreen, and
	 * clearing requestSent makes later errors without a new query do nothing.
	 */
	@Override
	public void onError(Exception paramException) {
		if (this.requestSent) {
			this.toastPending = true;
			this.requestSent = false;
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// 84 is KeyEvent.KEYCODE_SEARCH; it opens stock search, and the key still goes to the
		// superclass.
		if (paramInt == 84) {
			startScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
		return super.onKeyUp(paramInt, paramKeyEvent);
	}

	@Override
	public void onMenuItem(int paramInt) {
		// Only bargaintableh_menuitem1 does anything: it opens the selected row's details.
		switch (paramInt) {
		default:
			break;
		case R.id.bargaintableh_menuitem1:
			onTableRowClick();
		}
	}

	@Override
	public void handleResponse(Response paramResponse) {

		// The loading indicator is cleared first, so it goes off whatever the response turns out
		// to be.
		this.tableLayout.setLoadingMore(false);
		TradeBlock[] paramResponseBlocks = paramResponse.getFundRecords();

		// A response with header -1369 is ignored completely, and requestSent stays set.
		if (paramResponse.getHeaderValue() != -1369) {
			if (paramResponseBlocks == null) {
				String str = "　　连接失败，请重试!";
				Toast toast = Toast.makeText(this, str, 0);
				toast.setGravity(17, 0, 0);
				toast.show();
			} else {
				// Only header 2, the tag sendQuery uses, is parsed. For any other header, control
				// falls through to clearing requestSent.
				if (paramResponse.getHeaderValue() == 2) {
					if (paramResponseBlocks == null) {
						String str = "　　连接失败，请重试!";
						Toast toast = Toast.makeText(this, str, 0);
						toast.setGravity(17, 0, 0);
						toast.show();
						return;
					} else {
						TradeResponse tradeResponse = TradeResponse
								.parse(paramResponseBlocks[0].getData());
						if (!tradeResponse.isSuccess()) {
							showMessage(tradeResponse.getMessage());
							return;
						} else {
							this.recordCount = tradeResponse.getRowCount();
							// An empty result shows "-无记录-" and returns before requestSent is
							// cleared.
							if (this.recordCount == 0) {
								this.tableLayout.setEmptyText("-无记录-");
								this.tableLayout.postInvalidate();
								return;
							} else {
								this.cellValues = new String[this.recordCount][this.columnNames.length];
								this.cellColors = new int[this.recordCount][this.columnNames.length];
								if (this.recordCount > 0) {
									this.cellValues = new String[this.recordCount][this.columnNames.length];
									for (int i = 0; i < this.recordCount; i++) {
										for (int j = 0; j < this.columnNames.length; j++) {
											// A field that cannot be read or trimmed becomes "-",
											// so one bad value does not stop the rest of the table
											// from filling.
											try {
												this.cellValues[i][j] = tradeResponse
														.getValue(i,
																this.columnKeys[j])
														.trim();
											} catch (Exception e) {
												this.cellValues[i][j] = "-";
											}
										}
									}
									this.tradeResult = tradeResponse;
									fillTableData(tradeResponse);
									this.tableLayout
											.setTotalRows(this.recordCount);
									this.tableLayout
											.setRowOffset(this.currentPosition);
									this.tableLayout
											.setColumnKeys(this.columnKeys);
									this.tableLayout.setRows(
											1, this.cellValues,
											this.cellColors);
									this.tableLayout.setLocked(false);
									if (this.currentPosition != this.lastPosition) {
										if (this.currentPosition > this.lastPosition) {
											// Scrolling down happens only once the table holds at
											// least 50 rows; scrolling up has no such limit.
											if (this.tableLayout.getRowCount() >= 50) {
												this.tableLayout.scrollDownMore();
											}
										} else {
											this.tableLayout
													.scrollUpMore();
										}
									}
									this.lastPosition = this.currentPosition;
								}
							}
						}
					}
				}
				requestSent = false;
			}
		}
	}

	public boolean hasOptionsMenu()
	{
		return false;
	}

	@Override
	public void onTableRowClick() {
		if (this.recordCount == 0) {
			return;
		} else {
			int i = this.tableLayout.getSelectedIndex();
			int j = this.tableLayout.getRowCount();
			// An index outside 0..rowCount-1, such as -1 when nothing is selected, opens nothing.
			if ((i < 0) || (i >= j)) {
				return;
			} else {
				String[] arrayOfString1 = (String[]) this.tableLayout
						.getRows().get(i);
				StringBuffer localStringBuffer = new StringBuffer();
				// Builds one "\nlabel: value" line per cell, with null shown as "-". For labels
				// {"A","B"} and row {"1", null} the text is "\nA: 1\nB: -". Labels are taken by
				// cell index, so a row must not be longer than columnNames.
				for (int k = 0; k < arrayOfString1.length; k++) {
					String str = arrayOfString1[k];
					if (str == null)
						str = "-";
					localStringBuffer.append("\n").append(this.columnNames[k])
							.append(": ").append(str);
				}
				Bundle localBundle = new Bundle();
				localBundle.putString("str", localStringBuffer.toString());
				startScreen(TradeText.class, localBundle);
			}
		}
	}

	/**
	 * Request id 2 is what handleResponse matches. requestSent is set after sending so that onError
	 * treats a failure as belonging to this query.
	 */
	public void sendQuery() {
		TradeResponse tradeResponse = TradeHelper.buildQueryPacket("12092");
		TradeBlock[] tbs = new TradeBlock[1];
		tbs[0] = new TradeBlock(tradeResponse.toBytes());
		Request request = new Request(tbs, 21000, screenId);
		sendRequest(request, 2);
		this.requestSent = true;
	}

	/**
	 * Code 0 means the query is running, 1 means a timeout and 2 means no data; any other code
	 * shows nothing. The toast is short (0) and centred (gravity 17).
	 */
	public void showStatusToast(int paramInt) {

		if (paramInt == 0) {
			String str = "正在查询请等待......";
			Toast toast = Toast.makeText(this, str, 0);
			toast.setGravity(17, 0, 0);
			toast.show();
		}
		if (paramInt == 1) {
			String str = "  网络连接超时请重试......";
			Toast toast = Toast.makeText(this, str, 0);
			toast.setGravity(17, 0, 0);
			toast.show();
		}
		if (paramInt == 2) {
			String str = "没有取到数据 ";
			Toast toast = Toast.makeText(this, str, 0);
			toast.setGravity(17, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Returns false so this screen never consumes touch events itself.
		return false;
	}

	@Override
	public void onGestureEvent(MotionEvent paramMotionEvent) {
	}
}
