/*
 * Shows a sortable, pageable table of stocks fetched from the server as packet 2955 replies, in
 * one of two modes chosen by screenId. For 4500, each row also carries a flag value. For any other
 * id, a summary row built from packets 2939 and 2940 for stockCode is added above the rows.
 * initContent reads the intent extras, lays out the table and sends the first request;
 * requestMoreRows and onSortColumnClick change scrollPosition, pageSize, sortType and sortOrder
 * and request again. handleResponse decodes each reply, fills the table and, after a page change,
 * sends a follow-up request sized to the table's own visible range. Row clicks pass codes through
 * AppState and open either another instance of this screen or MinuteScreen.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

import java.util.Vector;

/**
 * 地域板块和概念板块的个股列表查询
 * 
 */
public class StockRegionListScreen extends WindowsManager {
    /** 底部按钮用来显示在竖屏状态下 */
    private BottomButton bottomButton;
    /** 底部任务条用来显示在竖屏状态下 */
    private TaskBar taskBar;
    /** 个股列表 */
    private TableLayout tableLayout;
    /** 自动刷新用的对象 */
    private MenuGridAdapter requester;
    /** 表格头标题 */
    String[] tableHeaders;
    /** 请求时表格显示的行数 */
    private int pageSize;
    /** 排序方式 */
    private int sortType;
    /** 排序方向 */
    private byte sortOrder;
    /** 标题 */
    private String currentTitle;
    /**
     * Last key code seen by onKeyDown; onKeyUp sets it back to 0.
     */
    int keyCode;

    /**
     * Total row count the server reports in a list reply; compared with count plus scrollPosition
     * to decide whether more rows exist.
     */
    private int totalCount;
    /** 哪些列可以能手动排序 */
    boolean[] columnVisible = new boolean[9];

    /**
     * Written as the second short of every 2955 packet; set to 129 here and not changed anywhere
     * in this class.
     */
    private int requestType;
    /**
     * Request id of the last requestRegionList or requestRegionListWithQuotes call. handleResponse
     * ignores any reply whose first field differs, so the follow-up senders must reuse the same
     * id.
     */
    private int pendingRequestId;

    /**
     * scrollPosition is the first row index asked for by the paging requests, and
     * lastScrollPosition is its value when the previous reply was applied; comparing them tells
     * handleResponse whether a reply is a plain refresh or a page move, and in which direction.
     */
    private int scrollPosition, lastScrollPosition;

    /** 构造函数 */
    public StockRegionListScreen() {
        requester = null;
        tableLayout = null;
        tableHeaders = null;
        pageSize = 0;

        // sortType 1 matches the initially selected column 2, which onSortColumnClick also maps to
        // 1.
        sortType = 1;
        // Columns 1 and 2 are the only indexes onSortColumnClick maps to non-zero sort types (4
        // and 1), and this array is handed to the table in initContent.
        columnVisible[1] = true;
        columnVisible[2] = true;
        requestType = 129;
        pendingRequestId = 0;
        scrollPosition = 0;
        lastScrollPosition = 0;
        sortOrder = 0;
    }

    /** 画面初始化 */
    @Override
    public void initContent() {
        // Loaded first because handleResponse sizes its row and summary arrays by this length, and
        // the 4500 mode uses entry 0 as its title.
        tableHeaders = getResources().getStringArray(R.array.region_table_header);
        
        // Assumes the intent carries extras; screenId, code and name all come from them.
        Bundle bunde = getIntent().getExtras();
        screenId = bunde.getInt("screenId");
        stockCode = bunde.getString("code");
        stockName = bunde.getString("name");
        // Null code or name become empty strings so the quote packets and the title text always
        // get a string.
        if (stockCode == null) {
            stockCode = "";
        }
        if (stockName == null) {
            stockName = "";
        }
        requester = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
        // After recreation the saved screenId, written by onSaveInstanceState, replaces the one
        // from the intent.
        if (savedState != null) {
            screenId = savedState.getInt("screenId");
        }

        scrollPosition = 0;
        lastScrollPosition = 0;

        setContentView(R.layout.table_layout2);
        setRootLayout(findViewById(R.id.table2_layout));

        CustomTitle upbar = (CustomTitle) findViewById(R.id.table2_upbar);
        upbar.setTitleText(getString(R.string.bkjc));

        tableLayout = (TableLayout) findViewById(R.id.table2_tableLayout);
        tableLayout.setHeaders(tableHeaders);
        tableLayout.setRowSelectable(columnVisible);
        tableLayout.setSelectedCol(2);

        // The table is placed on the rectangle that onLayoutReady stores in AppState.buttonPrev.
        RelativeLayout.LayoutParams finalPram0 = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(),
                AppState.buttonPrev.getHeight());
        finalPram0.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
        tableLayout.setLayoutParams(finalPram0);

        // The first request asks for as many rows as the table height; later page moves ask for
        // 10.
        pageSize = AppState.tableHeight;

        bottomButton = (BottomButton) findViewById(R.id.table2_button);
        taskBar = (TaskBar) findViewById(R.id.table2_btnbar);
        taskBar.setLeftButton(14);
        taskBar.setRightButton(5);
        // For 4500 the list is requested with id 105 and no summary. Any other id is turned into a
        // request id by subtracting 4500, so screenId 4537 sends id 37, and the title row is
        // enabled to hold the summary.
        switch (screenId) {
        case 4500:
            currentTitle = tableHeaders[0];
            requestRegionList(105, true);
            break;
        default:
            tableLayout.enableTitleRow();
            currentTitle = stockName;
            requestRegionListWithQuotes(screenId - 4500, true);
        }
        tableLayout.setTitleText(currentTitle);
        // orientation is 0 in portrait (see onConfigurationChanged), so the bottom button and task
        // bar are shown only in portrait.
        if (orientation != 0) {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }

        Utils.openPage("", 1007);
    }

    @Override
    public void refreshScreen() {

    }

    @Override
    public void releaseResources() {
        // Only the 4500 screen clears AppState.dataCount, the row flag that onTableRowClick stores
        // before opening a child screen.
        if (screenId == 4500) {
            AppState.dataCount = 0;
        }
    }

    /** 向服务器请求更新数据 */
    @Override
    public void showPopup() {
        // Example of the second argument: netTimeoutSec 3 and fontScale 1.5 give (int)(9.0) + 1 =
        // 10.
        setPopupConfig(AppState.menuPadding, (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1, requester);
        super.showPopup();
    }

    @Override
    public void buildMenu(Menu menu) {

    }

    /** 出错处理 */
    @Override
    public void onError(Exception e) {

    }

    /** 通过下方横排按钮跳转到相应的画面 */
    @Override
    public void onMenuItem(int index) {
        Bundle bundle;
        // Every case first calls closeOtherScreens(1000) and then starts its target screen. Case 5
        // does both only when Utils.checkAccess(1, this) passes, and indexes outside 0 to 7 do
        // nothing.
        switch (index) {
        case 0:
            closeOtherScreens(1000);
            bundle = new Bundle();
            bundle.putInt("screenId", 1110);
            startScreen(StockListScreen.class, bundle);
            break;
        case 1:
            closeOtherScreens(1000);
            AppState.dataLoaded = false;
            // Takes bit 13 of recvTime (>>> binds tighter than &): recvTime 0x2000 gives 1, so
            // dataLoaded becomes true, while 0x1FFF gives 0.
            int serverStatus = (int) (AppState.recvTime >>> 13 & 1L);
            if (serverStatus == 1) {
                AppState.dataLoaded = true;
            }

            bundle = new Bundle();
            // The two flags pick one of four sub-menu ids: both true gives 1001, only dataLoaded
            // gives 1004, only dataReady gives 1005, and neither gives 1003.
            if (AppState.dataReady == true && AppState.dataLoaded == true) {
                bundle.putInt("screenId", 1001);
            } else if (AppState.dataReady == false && AppState.dataLoaded == true) {
                bundle.putInt("screenId", 1004);
            } else if (AppState.dataReady == true && AppState.dataLoaded == false) {
                bundle.putInt("screenId", 1005);
            } else {
                bundle.putInt("screenId", 1003);
            }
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

        case 4:
            closeOtherScreens(1000);
            bundle = new Bundle();
            bundle.putInt("screenId", 2601);
            bundle.putBoolean("isStock", true);
            startScreen(FundListScreen.class, bundle);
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

    /** 更新数据 */
    @Override
    public void handleResponse(Response baseResponse) {
        // Packet 2955 holds the stock rows; packets 2939 and 2940, read further down, hold the
        // summary row.
        byte[] title = baseResponse.getBytes(2955);
        // 表格内容
        String[][] tx = null;
        int[][] c = null;
        int[] s = null;

        // The summary arrays are always allocated but filled only when packets 2939 and 2940 are
        // present; otherwise their slots stay null and 0.
        String[] ultimateTx = new String[tableHeaders.length];
        int[] ultimateCol = new int[tableHeaders.length];

        // 个股列表
        if (title != null) {
            DataReader reader = new DataReader(title);
            int type = reader.readUShort();
            int flags = reader.readUShort();
            // A reply for an older request is ignored. This return also skips the summary parsing
            // below, so neither the rows nor the summary of that reply are shown.
            if (type != pendingRequestId) {
                return;
            }
            totalCount = reader.readUShort();
            // count is the number of rows in this reply; the loop below reads exactly that many.
            int count = reader.readUShort();

            int len = count - 1;
            // 获取股票代码
            String code;
            // 小数位数
            int priceDecimal;
            int yesterdayPrice;
            int highPrice;
            int lowPrice;
            int openPrice;
            int volume;

            // Both modes allocate text and color grids of count by header length; only the 4500
            // mode also keeps one flag value per row in s.
            if (screenId == 4500) {
                tx = new String[count][tableHeaders.length];
                c = new int[count][tableHeaders.length];
                s = new int[count];
            } else {
                tx = new String[count][tableHeaders.length];
                c = new int[count][tableHeaders.length];
            }
            // More rows remain when this page ends before totalCount: scrollPosition 20, count 10
            // and totalCount 45 give 30 < 45, so the table is locked as having more.
            boolean hasNext = (count + scrollPosition < totalCount);
            tableLayout.setLocked(hasNext);
            tableLayout.setTotalRows(totalCount);
            // i runs from len down to 0, but Math.abs(i - len) turns it into 0, 1, ..., len, so
            // rows are stored in the order they are read. For count 3, i = 2, 1, 0 fills rows 0,
            // 1, 2.
            for (int i = len; i >= 0; i--) {
                // 获取股票代码
                code = reader.readString();

                tx[Math.abs(i - len) + 0][0] = reader.readString();
                c[Math.abs(i - len) + 0][0] = 0xFFFF9C00;
                // 小数位数
                priceDecimal = reader.readByte();
                // Unused fields are still read so the reader stays aligned with the fixed field
                // order of each row.
                reader.readByte();
                yesterdayPrice = reader.readInt();
                reader.readInt();
                highPrice = reader.readInt();
                lowPrice = reader.readInt();
                openPrice = reader.readInt();
                volume = reader.readInt();

                // In the 4500 mode each row carries one extra unsigned short before the optional
                // fields; it is passed to the table as the row's flag and read back by
                // onTableRowClick.
                if (screenId == 4500) {
                    s[Math.abs(i - len) + 0] = reader.readUShort();
                }
                // 现手
                int nowCount = 0;
                // Bit 0 of flags means each row has a short plus an int, and the int is kept as
                // nowCount. Bit 7 means a trailing byte, kept as upSpeed. When a bit is clear, its
                // value stays 0 and nothing is read, so these checks must keep this order.
                if ((flags >>> 0 & 0x01) != 0) {
                    reader.readUShort();
                    nowCount = reader.readInt();
                }
                int upSpeed = 0;
                if ((flags >>> 7 & 0x01) != 0) {
                    upSpeed = reader.readByte();
                }

                // Columns 1 to 3 all compare the value read into highPrice with yesterdayPrice,
                // and columns 2 and 3 reuse column 1's color.
                tx[Math.abs(i - len) + 0][1] = PriceFormat.formatPrice(highPrice, priceDecimal);
                c[Math.abs(i - len) + 0][1] = PriceFormat.getColor(highPrice, yesterdayPrice);
                tx[Math.abs(i - len) + 0][2] = PriceFormat.formatChange(highPrice, yesterdayPrice);
                c[Math.abs(i - len) + 0][2] = c[Math.abs(i - len) + 0][1];
                tx[Math.abs(i - len) + 0][3] = PriceFormat.formatChange(highPrice, yesterdayPrice, priceDecimal);
                c[Math.abs(i - len) + 0][3] = c[Math.abs(i - len) + 0][1];
                tx[Math.abs(i - len) + 0][4] = PriceFormat.formatPrice(yesterdayPrice, priceDecimal);
                c[Math.abs(i - len) + 0][4] = 0xFFFFFFFF;
                tx[Math.abs(i - len) + 0][5] = Utils.formatVolume(PriceFormat.expandInt(nowCount));
                c[Math.abs(i - len) + 0][5] = 0xFFFFFF00;
                // The value read into volume is expanded and then multiplied by 10000 before
                // formatting; the summary row's column 6 does the same.
                tx[Math.abs(i - len) + 0][6] = Utils.formatVolume(PriceFormat.expandInt(volume) * 10000);
                c[Math.abs(i - len) + 0][6] = 0xFF00FFFF;
                tx[Math.abs(i - len) + 0][7] = PriceFormat.formatPrice(lowPrice, priceDecimal);
                c[Math.abs(i - len) + 0][7] = PriceFormat.getColor(lowPrice, yesterdayPrice);
                tx[Math.abs(i - len) + 0][8] = PriceFormat.formatPrice(openPrice, priceDecimal);
                c[Math.abs(i - len) + 0][8] = PriceFormat.getColor(openPrice, yesterdayPrice);
                if (upSpeed == 1) {
                    c[Math.abs(i - len) + 0][0] = 0xFFFFFFFF;
                }
                tx[Math.abs(i - len) + 0][9] = code;
                c[Math.abs(i - len) + 0][9] = 0xFFFFFF00;
            }

            // The 4500 table is updated here. Other modes update it only after a 2940 summary is
            // parsed, so in those modes a reply without 2940 leaves the table unchanged.
            if (screenId == 4500) {
                tableLayout.setRowOffset(scrollPosition);
                int resetScrollPosition;
                // 0 means the same page was refreshed while the table already holds rows. Any page
                // move, or an empty table, gives 1, which also triggers the follow-up request
                // below.
                if (scrollPosition == lastScrollPosition && tableLayout.getRowCount() > 0) {
                    resetScrollPosition = 0;
                } else {
                    resetScrollPosition = 1;
                }
                tableLayout.setRowsWithFlags(resetScrollPosition, tx, c, s);
                tableLayout.setLoadingMore(false);
                // A downward move scrolls further only once the table holds at least 50 rows; an
                // upward move always does.
                if (scrollPosition != lastScrollPosition) {
                    if (scrollPosition > lastScrollPosition) {
                        if (tableLayout.getRowCount() >= 50) {
                            tableLayout.scrollDownMore();
                        }
                    } else {
                        tableLayout.scrollUpMore();
                    }
                }
                // Recording the applied position makes the next reply at this position count as a
                // plain refresh.
                lastScrollPosition = scrollPosition;
                if (resetScrollPosition == 1) {
                    // The follow-up asks for exactly the table's current first row and row count,
                    // and reuses id 105 so it still matches pendingRequestId.
                    sendRegionRequest(105);
                }
            }
        }
        // 板块行情
        byte[] summary = baseResponse.getBytes(2939);
        DataReader dataReader;
        int yesPrice = 0;

        // yesPrice is the reference for all summary changes and colors. If 2939 is missing it
        // stays 0, and the 2940 values are compared against 0.
        if (summary != null) {
            dataReader = new DataReader(summary);
            String name = dataReader.readString();

            String code = dataReader.readString();
            dataReader.readByte();
            dataReader.readByte();
            dataReader.readUShort();
            // 昨收
            yesPrice = dataReader.readInt();
            dataReader.readInt();
            dataReader.readInt();
            dataReader.readInt();
            dataReader.readInt();

            // The summary row keeps the board name in slot 9 and its code in slot 0.
            ultimateTx[9] = name;
            ultimateTx[0] = code;
        }
        summary = baseResponse.getBytes(2940);

        if (summary != null) {

            dataReader = new DataReader(summary);
            // A market byte of 1 adds three ints to the packet, and the trailing count gives pairs
            // of ints. All are skipped because only the earlier values are shown.
            int market = dataReader.readByte();
            // 现价
            int nowPrice = dataReader.readInt();
            dataReader.readInt();
            int highPrice = dataReader.readInt();
            int lowPrice = dataReader.readInt();
            // This local totalCount shadows the field, so the row total used for paging is not
            // touched here.
            long totalCount = PriceFormat.expandInt(dataReader.readInt());
            long speed = PriceFormat.expandInt(dataReader.readInt());
            dataReader.readInt();
            dataReader.readInt();
            dataReader.readInt();

            if (market == 1) {
                dataReader.readInt();
                dataReader.readInt();
                dataReader.readInt();
            }
            dataReader.readUShort();

            int exchangeCount = dataReader.readUShort();
            for (int i = 0; i < exchangeCount; i++) {
                dataReader.readInt();
                dataReader.readInt();
            }

            // Summary prices always use 2 decimals, whereas the rows use each row's own
            // priceDecimal.
            ultimateTx[1] = PriceFormat.formatPrice(nowPrice, 2);
            ultimateTx[2] = PriceFormat.formatChange(nowPrice, yesPrice);
            ultimateTx[3] = PriceFormat.formatChange(nowPrice, yesPrice, 2);
            ultimateTx[4] = PriceFormat.formatPrice(yesPrice, 2);
            ultimateTx[5] = Utils.formatVolume(totalCount);
            ultimateTx[6] = Utils.formatVolume(10000L * speed);
            ultimateTx[7] = PriceFormat.formatPrice(highPrice, 2);
            ultimateTx[8] = PriceFormat.formatPrice(lowPrice, 2);

            ultimateCol[0] = 0xFFFF9C00;
            ultimateCol[1] = PriceFormat.getColor(nowPrice, yesPrice);
            ultimateCol[2] = ultimateCol[1];
            ultimateCol[3] = ultimateCol[1];
            ultimateCol[4] = 0xFFFFFFFF;
            ultimateCol[5] = 0xFFFFFF00;
            ultimateCol[6] = 0xFF00FFFF;
            ultimateCol[7] = PriceFormat.getColor(highPrice, yesPrice);
            ultimateCol[8] = PriceFormat.getColor(lowPrice, yesPrice);

            ultimateCol[9] = 0xFFFFFF00;

            // Other modes apply the rows together with the summary as column titles. Their
            // follow-up request also re-sends both quote packets, using screenId - 4500 as the id.
            if (screenId != 4500) {
                tableLayout.setRowOffset(scrollPosition);
                int resetScrollPosition;
                if (scrollPosition == lastScrollPosition && tableLayout.getRowCount() > 0) {
                    resetScrollPosition = 0;
                } else {
                    resetScrollPosition = 1;
                }
                tableLayout.setRows(resetScrollPosition, tx, c);
                tableLayout.setColumnTitles(ultimateTx, ultimateCol);
                tableLayout.setLoadingMore(false);
                if (scrollPosition != lastScrollPosition) {
                    if (scrollPosition > lastScrollPosition) {
                        if (tableLayout.getRowCount() >= 50) {
                            tableLayout.scrollDownMore();
                        }
                    } else {
                        tableLayout.scrollUpMore();
                    }
                }
                lastScrollPosition = scrollPosition;
                if (resetScrollPosition == 1) {
                    sendRegionRequestWithQuotes(screenId - 4500);
                }
            }
        }

        // 9:00 至 15:30 以外取消请求
        if (AppState.selectedRow < 9 || AppState.selectedRow > 15
                || AppState.selectedRow == 15 && AppState.selectedColumn >= 30) {
            // Example: selectedRow 15 with selectedColumn 45 cancels the pending request, while 15
            // with 29, or 10 with any value, keeps it.
            cancelRequest(pendingRequest);
        }
    }

    /**
     * 按表格当前显示范围请求个股列表
     * 
     * @param requestId 请求的ID
     */
    private void sendRegionRequest(int requestId) {
        // Unlike requestRegionList, this takes the range from the table itself (first row and row
        // count) and records the request in pendingRequest so the next send or the time check can
        // cancel it. pendingRequestId is left unchanged, so the caller must pass the id already
        // pending.
        cancelRequest(pendingRequest);
        tableLayout.setArrowStyle(sortOrder);
        PacketWriter[] pcs = new PacketWriter[1];
        pcs[0] = new PacketWriter(2955);
        pcs[0].writeShort(requestId);
        pcs[0].writeShort(requestType);
        pcs[0].writeByte(sortType);
        pcs[0].writeByte(sortOrder);
        pcs[0].writeShort(tableLayout.getFirstRow());
        pcs[0].writeShort(tableLayout.getRowCount());
        Request request = new Request(pcs, screenId);
        sendRequest(request);
        pendingRequest = request;
    }

    /**
     * 按表格当前显示范围请求个股列表和板块行情
     * 
     * @param requestId 请求的ID
     */
    private void sendRegionRequestWithQuotes(int requestId) {
        // Same list packet as sendRegionRequest, followed by packets 2940 and 2939 for stockCode,
        // so one reply can refresh both the rows and the summary.
        cancelRequest(pendingRequest);
        PacketWriter[] pcs = new PacketWriter[3];
        pcs[0] = new PacketWriter(2955);
        pcs[0].writeShort(requestId);
        pcs[0].writeShort(requestType);
        pcs[0].writeByte(sortType);
        pcs[0].writeByte(sortOrder);
        pcs[0].writeShort(tableLayout.getFirstRow());
        pcs[0].writeShort(tableLayout.getRowCount());

        pcs[1] = new PacketWriter(2940);
        pcs[1].writeString(stockCode);
        pcs[2] = new PacketWriter(2939);
        pcs[2].writeString(stockCode);

        Request request = new Request(pcs, screenId);
        sendRequest(request);
        pendingRequest = request;
    }

    /**
     * 请求个股数据没有行情
     * 
     * @param requestId 请求的ID
     * @param isFirstTime 是否首次请求
     */
    private void requestRegionList(int requestId, boolean isFirstTime) {
        // Uses scrollPosition and pageSize as the row range, which the paging and sort handlers
        // set beforehand. isFirstTime is forwarded to sendRequest.
        cancelRequest(pendingRequest);
        // This must be set before sending so that handleResponse accepts the matching response.
        pendingRequestId = requestId;
        tableLayout.setArrowStyle(sortOrder);
        PacketWriter[] pcs = new PacketWriter[1];
        pcs[0] = new PacketWriter(2955);
        pcs[0].writeShort(requestId);
        pcs[0].writeShort(requestType);
        pcs[0].writeByte(sortType);
        pcs[0].writeByte(sortOrder);
        pcs[0].writeShort(scrollPosition);
        pcs[0].writeShort(pageSize);
        Request request = new Request(pcs, screenId);
        sendRequest(request, isFirstTime);
    }

    /**
     * 请求个股数据和行情
     * 
     * @param requestId 请求的ID
     * @param isFirstTime 是否首次请求
     */
    private void requestRegionListWithQuotes(int requestId, boolean isFirstTime) {
        cancelRequest(pendingRequest);
        // Set before sending so the matching reply is accepted; ids have the form screenId - 4500.
        pendingRequestId = requestId;
        PacketWriter[] pcs = new PacketWriter[3];
        pcs[0] = new PacketWriter(2955);
        pcs[0].writeShort(requestId);
        pcs[0].writeShort(requestType);
        pcs[0].writeByte(sortType);
        pcs[0].writeByte(sortOrder);
        pcs[0].writeShort(scrollPosition);
        pcs[0].writeShort(pageSize);
        pcs[1] = new PacketWriter(2940);
        pcs[1].writeString(stockCode);
        pcs[2] = new PacketWriter(2939);
        pcs[2].writeString(stockCode);
        Request request = new Request(pcs, screenId);
        sendRequest(request, isFirstTime);
    }

    @Override
    public void requestMoreRows(int scrollType) {
        // scrollType 2 loads the previous page and 3 the next one; other values do nothing.
        if (scrollType == 2) {
            // 向上翻页
            if (scrollPosition == 0) {
                return;
            }
            cancelRequest(pendingRequest);
            pageSize = 10;
            // Steps back 10 rows from the table's first row and stops at 0: first row 25 gives 15,
            // and first row 7 gives 0.
            scrollPosition = tableLayout.getFirstRow() - pageSize > 0 ? (tableLayout.getFirstRow() - pageSize) : 0;
            if (screenId == 4500) {
                requestRegionList(105, false);
            } else {
                requestRegionListWithQuotes(screenId - 4500, false);
            }
        } else if (scrollType == 3) {
            // 向下翻页
            if (!(tableLayout.getRows() != null && tableLayout.hasMoreRows())) {
                return;
            }
            cancelRequest(pendingRequest);
            scrollPosition = tableLayout.getLastRow() + 1;
            pageSize = 10;
            if (screenId == 4500) {
                requestRegionList(105, false);
            } else {
                requestRegionListWithQuotes(screenId - 4500, false);
            }
        }
    }

    public void onRefreshTick(int currentTime) {
    }

    @Override
    public void onSortColumnClick(int index) {
        Utils.log("seqtable id = " + index);
        // Local sort code that shadows the field until it is compared and stored below. Indexes 3
        // to 7, and any index not listed, map to 0.
        int sortType = 0;
        switch (index) {
        case 1:
            sortType = 4;
            break;
        case 2:
            sortType = 1;
            break;
        case 3:
            sortType = 0;
            break;
        case 4:
            sortType = 0;
            break;
        case 5:
            sortType = 0;
            break;
        case 6:
            sortType = 0;
            break;
        case 7:
            sortType = 0;
            break;
        }
        // A new sort type starts in order 0, and clicking the same type again flips 0 and 1. From
        // the initial state, clicking column 2 maps to 1, which equals the initial sortType 1, so
        // the first click already flips the order to 1.
        if (sortType != this.sortType) {
            this.sortOrder = 0;
        } else {
            this.sortOrder = this.sortOrder == 0 ? (byte) 1 : (byte) 0;
        }
        this.sortType = sortType;
        // Sorting restarts from the first page, with both positions at 0 and the table cleared, so
        // the new order is never mixed with old rows.
        scrollPosition = 0;
        lastScrollPosition = 0;
        tableLayout.resetY();
        tableLayout.clearData();
        tableLayout.setArrowStyle(sortOrder);
        if (screenId == 4500) {
            requestRegionList(105, true);
        } else {
            requestRegionListWithQuotes(screenId - 4500, true);
        }
    }

    @Override
    public void onTableRowClick() {
        // Keys are read as codes and the row text as names; a selection outside the key list is
        // ignored.
        Vector v = tableLayout.getKeys();
        if (v != null) {
            int sel = tableLayout.getSelectedIndex();
            int size = v.size();
            if (sel < 0 || sel >= size) {
                return;
            }
            Bundle bundle;
            switch (screenId) {
            case 4500:
                String code0 = (String) v.elementAt(sel);
                String name0 = ((String[]) tableLayout.getRows().elementAt(sel))[0];
                // The row's flag, stored by setRowsWithFlags in handleResponse, becomes
                // AppState.dataCount, which releaseResources later clears.
                AppState.dataCount = ((Integer) tableLayout.getFlags().elementAt(sel)).intValue();
                bundle = new Bundle();
                // The child screen id encodes the chosen row id as 4500 + dataCount, which
                // initContent turns back into a request id.
                bundle.putInt("screenId", 4500 + AppState.dataCount);
                bundle.putString("name", name0);
                bundle.putString("code", code0);
                startScreen(StockRegionListScreen.class, bundle);
                // When the flag is 0, this screen closes itself after starting the child screen.
                if (AppState.dataCount == 0) {
                    this.finish();
                }
                break;
            default:
                // Stores the selected index and every row code, in table order, in AppState before
                // opening MinuteScreen.
                AppState.dataIndex = 0;
                String code = (String) v.elementAt(sel);
                String name1 = ((String[]) tableLayout.getRows().elementAt(sel))[0];
                AppState.dataCount = 0;
                AppState.dataIndex = sel;
                AppState.dataNames = new String[size];
                for (int i = 0; i < v.size(); i++) {
                    AppState.dataNames[i] = (String) v.elementAt(i);
                }
                bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("name", name1);
                startScreen(MinuteScreen.class, bundle);
                MinuteScreen.onWindowOpened(this);

                break;
            }
        }
    }

    @Override
    public void onTitleRowClick() {
        Vector v = tableLayout.getKeys();
        if (v != null) {
            // The list holds the summary code first, followed by every row code, so 3 rows give an
            // array of 4. A null summary code means nothing is opened.
            int size = v.size() + 1;
            String code = tableLayout.getLastItem();
            if (code != null) {
                String name = tableLayout.getColumnTitles()[0];
                AppState.dataCount = 0;
                AppState.dataIndex = 0;
                AppState.dataNames = new String[size];
                AppState.dataNames[0] = code;

                for (int i = 1; i < v.size() + 1; i++) {
                    AppState.dataNames[i] = (String) v.elementAt(i - 1);
                }
                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("name", name);
                startScreen(MinuteScreen.class, bundle);
                MinuteScreen.onWindowOpened(this);
            }
        }
    }

    /** 在屏幕旋转的时候被触发 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android reports portrait as 1 and landscape as 2, so orientation becomes 0 in portrait
        // and 1 in landscape.
        orientation = newConfig.orientation - 1;
        Utils.log("orientation = " + orientation);
        initScreenMetrics();
        // onLayoutReady must run before the table is moved, because it recomputes
        // AppState.buttonPrev for the new orientation.
        onPreInit();
        onLayoutReady();

        refreshScreen();
        if (newConfig.orientation == 1) {
            bottomButton.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams finalPram0 = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(),
                AppState.buttonPrev.getHeight());
        finalPram0.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
        tableLayout.setLayoutRect(AppState.buttonPrev);
        // Only non-4500 screens show the summary title row, as in initContent.
        if (screenId != 4500) {
            tableLayout.enableTitleRow();
        }
        tableLayout.setLayoutParams(finalPram0);
        tableLayout.resetY();
        tableLayout.refreshTable();
        tableLayout.updateEdgeFlags();
    }

    /** 当按下按键时触发 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        switch (this.keyCode) {
        case KeyEvent.KEYCODE_MENU:
            showPopup();
            break;

        case KeyEvent.KEYCODE_SEARCH:
            startScreen(SearchStockScreen.class);
            break;

        case KeyEvent.KEYCODE_BACK:
            // Going back from the last screen in AppState.tableRows opens the main menu first.
            // This screen is then finished and removed from that list. The method returns false
            // for every key, including the ones it handles.
            if (AppState.tableRows.size() <= 1) {
                startScreen(MainMenuScreen.class);
            }
            finish();
            AppState.tableRows.remove(this);
            break;
        }
        return false;
    }

    /** 当按键松开时触发 */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Utils.log("release=" + keyCode);
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    /** 保存当前窗口的一些状态参数值 */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that initContent can restore screenId after recreation.
        outState.putInt("screenId", screenId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the activity itself.
        return true;
    }

    /** 计算布局大小 */
    @Override
    public void onLayoutReady() {
        // 计算buttonStateE
        if (AppState.buttonStateE == 0) {
            // Computed only once, while still 0; later layouts reuse the stored value.
            AppState.buttonStateE = (int) (AppState.defaultButtonRect.getHeight() * AppState.touchScaleY / AppState.fontScale) + 4;
        }

        // 计算表格区域的位置
        if (orientation == 0) {
            AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap
                    - AppState.buttonStateA - AppState.buttonStateE - AppState.buttonStateB);
        } else {
            AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap
                    - AppState.buttonStateB);
        }
    }

    @Override
    public void onPreInit() {
    }
}
