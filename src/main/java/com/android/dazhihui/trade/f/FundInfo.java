/*
 * Shows a paged, read-only table of fund records and opens a detail text for a tapped row.
 * initContent sets the headers from columnTitles and sends the first list query. handleResponse
 * turns the reply tagged 2 into cellValues and cellStyles and hands them to tableLayout together
 * with the total count and row offset. When the table asks for another page, requestMoreRows moves
 * startPos and pageSize and queries again. onError and refreshScreen share the requesting and
 * needRefresh flags, so a failure during a request shows one timeout toast on the next refresh.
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
 * 基金信息
 *
 */
public class FundInfo extends WindowsManager {
    private TableLayoutTrade tableLayout;
    private CustomTitle title;

    /**
     * Starts at AppState.tableHeight for the first load. Either page turn in requestMoreRows
     * switches it to 10 for every later request.
     */
    private int pageSize = AppState.tableHeight;// 默认请求的数据条数
    /**
     * Row offset sent as field "1206" in each list query. requestMoreRows sets it before calling
     * requestList.
     */
    private int startPos = 0;
    /**
     * Start offset of the page last drawn. handleResponse compares it with startPos to tell a forward
     * page turn from a backward one.
     */
    private int lastStartPos = 0;
    private byte sortType = 1;

    // 抬头文字
    private String columnTitles[] = (TradeLogin.labels11917 == null ?
            new String[]{"基金代码", "基金名称", "基金状态", "基金风险等级", "基金净值", "基金公司", "基金认购方式", "基金总份额"}
            : TradeLogin.labels11917);
    // 抬头字段
    private String columnIds[] = (TradeLogin.keys11917 == null ?
            new String[]{"1090", "1091", "1123", "1323", "1094", "1089", "1286", "1259"}
            : TradeLogin.keys11917);

    protected boolean hasMore = true;
    /**
     * Holds the row count of the last reply. onTableRowClick does nothing while it is 0.
     */
    protected int recordCount = 0;// 记录数，当前页
    protected int pageIndex = 0;
    protected int totalCount = 0;// 总记录数
    /**
     * Indexed [row][column]. Column j holds the value read with columnIds[j] and is shown under
     * columnTitles[j].
     */
    public String[][] cellValues = null;
    public int[][] cellStyles = null;
    protected TradeResponse tradeResult;
    /**
     * onError sets this when a failure arrives while a request is in flight. refreshScreen
     * consumes it once.
     */
    private boolean needRefresh = false;
    private boolean requesting = false;

    /**
     * 初始化
     */
    @Override
    public void initContent() {
        screenId = 3056;// 注册屏幕Id
        setContentView(R.layout.trade_entrustable_taday);
        title = ((CustomTitle) findViewById(R.id.mainmenu_upbar));
        title.setTitleText("基金信息");
        tableLayout = ((TableLayoutTrade) findViewById(R.id.entrustable_tableLayout));
        tableLayout.setHeaders(columnTitles);
        tableLayout.setRowSelectable((boolean[]) null);
        tableLayout.setTitleText(columnTitles[0]);
        tableLayout.setFixedFirstColumn(false);
        // The first query goes out with startPos 0 and pageSize AppState.tableHeight.
        requestList(true);
    }

    @Override
    public void refreshScreen() {
        // Shows the timeout toast once per flagged failure, then clears the flag.
        if (this.needRefresh) {
            showToast(1);
            this.needRefresh = false;
        }
        if (tableLayout != null) {
            tableLayout.postInvalidate();
        }
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onGestureEvent(MotionEvent event) {
    }

    /**
     * 填充cellstyle
     */
    protected void fillCells(TradeResponse res) {
        // Assumes cellStyles has at least recordCount rows and columnTitles.length columns.
        // handleResponse allocates it at that size before calling here.
        for (int row = 0; row < recordCount; row++) {
            // Column 0 is set before the inner loop, which starts at 1. Both use
            // TradeHelper.selectFlag, so every cell's style depends only on its row and column
            // index.
            cellStyles[row][0] = TradeHelper.selectFlag(row, 0);
            for (int i = 1; i < columnTitles.length; i++) {
                cellStyles[row][i] = TradeHelper.selectFlag(row, i);
            }
        }
    }

    @Override
    public void onError(Exception error) {
        // Only a failure during a request is flagged. Clearing requesting means a second error for
        // the same request adds no further toast.
        if (requesting) {
            needRefresh = true;// 标记一次，在回来时提示超时
            requesting = false;
        }
    }

    /**
     * 请求基金信息列表
     */
    public void requestList(boolean isFrist) {
        // Reads startPos and pageSize at call time, so callers must set them first. For example,
        // after a forward turn whose last shown row is 29, this sends offset 30 and size 10.
        TradeResponse tradeResponse = TradeHelper.buildQueryPacket("11916")
                .put("1090", "")
                .put("1206", startPos)
                .put("1277", pageSize)
                .put("1321", "0");
        TradeBlock tb = new TradeBlock(tradeResponse.toBytes());
        TradeBlock[] tbs = {tb};
        // The trailing 2 is the header value that handleResponse handles as the list reply.
        sendRequest(isFrist, new Request(tbs, 21000, screenId), 2);
        // Marks a request in flight so that onError knows to flag a timeout.
        requesting = true;
    }

    @Override
    public void handleResponse(Response response) {
        // Clears the loading indicator before any early return, so it never stays on.
        this.tableLayout.setLoadingMore(false);
        TradeBlock[] tdrs = response.getFundRecords();
        // Replies with this header value are dropped without any message.
        if (response.getHeaderValue() == -1369) {
            return;
        }
        if (tdrs == null) {
            Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
            return;
        }
        if (response.getHeaderValue() == 2) {
            if (tdrs == null) {
                Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            TradeResponse tr = TradeResponse.parse(tdrs[0].getData());
            if (!tr.isSuccess()) {// 错误
                showError(tr.getMessage());
                return;
            }
            this.recordCount = tr.getRowCount();
            // An empty reply shows the empty text and returns before totalCount, the table rows or
            // lastStartPos are touched.
            if (recordCount == 0) {
                tableLayout.setEmptyText("-无记录-");
                tableLayout.postInvalidate();
                return;
            }
            cellValues = new String[recordCount][columnTitles.length];
            cellStyles = new int[recordCount][columnTitles.length];
            // 绘制表格
            if (recordCount > 0) {
                this.totalCount = tr.getInt("1289");
                cellValues = new String[recordCount][columnTitles.length];
                for (int i = 0; i < recordCount; i++)// row
                {
                    for (int j = 0; j < columnTitles.length; j++)// col
                    {
                        try {
                            // A missing or failing field becomes "-", so one bad cell does not
                            // drop the row.
                            cellValues[i][j] = tr.getValue(i, columnIds[j]).trim();
                        } catch (Exception e) {
                            cellValues[i][j] = "-";
                        }
                    }
                }
                tradeResult = tr;
                fillCells(tr);
                // The table gets the total and the starting offset along with the rows, so row
                // positions stay relative to the whole result set.
                tableLayout.setTotalRows(totalCount);
                tableLayout.setRowOffset(startPos);
                tableLayout.setColumnKeys(columnIds);
                tableLayout.setRows(1, cellValues, cellStyles);
                tableLayout.setEmpty(false);
                // Scrolls only when the page changed. For example, lastStartPos 0 and startPos 30
                // is a forward turn, which scrolls down only if the table already holds at least
                // 50 rows. A smaller startPos scrolls up.
                if (startPos != lastStartPos) {// 翻页才滚动
                    if (startPos > lastStartPos) {
                        if (tableLayout.getRowCount() >= 50)
                        {
                            tableLayout.scrollDownMore();// 自动移到顶部
                        }
                    } else {
                        tableLayout.scrollUpMore();
                    }
                }
                // Remembered so the next reply can tell the direction of the page turn.
                lastStartPos = startPos;
            }
        }
        // Any reply handled to this point ends the request. The early returns above leave the flag
        // as it was.
        this.requesting = false;
    }

    // 2 上一页，3 下一页
    @Override
    public void requestMoreRows(int pageType) {
        // A previous-page request steps back 10 rows from the first shown row, clamped at 0. For
        // example, a first row of 25 gives 15, and a first row of 8 gives 0. At offset 0 no
        // request is sent.
        if (pageType == 2) {
            if (this.startPos != 0) {
                // Drops the request in flight so that its reply cannot overwrite the new page.
                cancelRequest(pendingRequest);
                this.pageSize = 10;
                this.startPos = tableLayout.getFirstRow() - pageSize > 0 ? tableLayout.getFirstRow() - pageSize : 0;
                requestList(false);
            }
        } else if (pageType == 3 && tableLayout.getRows() != null && tableLayout.hasMoreRows()) {
            cancelRequest(pendingRequest);
            this.startPos = tableLayout.getLastRow() + 1;
            this.pageSize = 10;
            requestList(false);
        }
        this.requesting = true;
    }

    public boolean canPage() {
        return false;
    }

    @Override
    public void onTableRowClick() {
        if (this.recordCount == 0) {
            return;
        }
        int rowRecordIndex = this.tableLayout.getSelectedIndex();
        int maxRow = this.tableLayout.getRowCount();
        // Ignores a selection outside the rows the table holds.
        if (rowRecordIndex < 0 || rowRecordIndex >= maxRow) {
            return;
        }
        // Each row is a String[] in the same column order as columnTitles.
        String[] selectedRow = (String[]) this.tableLayout.getRows().get(rowRecordIndex);
        StringBuffer message = new StringBuffer();
        for (int i = 0; i < selectedRow.length; i++) {
            String value = selectedRow[i];
            if (value == null)
                value = "-";
            // Adds one "\nTitle: value" line per column. A null value is shown as "-".
            message.append("\n" + columnTitles[i] + ": " + value);
        }
        Bundle bundle = new Bundle();
        bundle.putString("str", message.toString());
        // TradeText receives the assembled text under the key "str".
        startScreen(TradeText.class, bundle);
    }

    @Override
    public void onMenuItem(int index) {
        switch (index) {
            case R.id.bargaintableh_menuitem1:
                // This menu item does the same as tapping the selected row.
                onTableRowClick();
                break;
        }
    }

    /**
     * 0, 1 and 2 each pick one centred short toast. Any other value shows nothing. refreshScreen
     * passes 1.
     */
    public void showToast(int param) {
        Toast toast = null;
        if (param == 0) {
            toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
        if (param == 1) {
            toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
        if (param == 2) {
            toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 84 opens SearchStockScreen. The event is still passed to the superclass
        // afterwards.
        if (keyCode == 84) {
            /** 转至搜索 */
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
        // Touch events are always reported as unhandled.
        return false;
    }
}
