/*
 * Shows a sortable table of quote rows in a tabbed screen, fetched with request 2955 and filled
 * from the binary reply. initContent loads the tab config, picks the tab from the saved or passed
 * screenId, builds the views through setupLayout and sends the first request. handleResponse
 * parses each reply into cellText or local row arrays plus colorValues, numericValues and
 * stockCodes, pushes them into tableLayout, and after a full redraw calls requestSortedData to
 * register the same query as an automatic repeat request. Header clicks run through
 * onSortColumnClick and edge scrolling through requestMoreRows, and the paging window is held in
 * startIndex, lastStartIndex and pageSize. setupLayout and onConfigurationChanged place the table
 * and tab strip from AppState.buttonPrev and buttonOk, which onLayoutReady computes.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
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

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Ranking table screen. Each tab's type from screenIndex selects one of three request layouts
 * under 2955: 107 sends saved codes in blocks of 50, 106 sends AppState.historyList, and any
 * other type pages a server-side sort.
 */
public class Level2RankingScreen extends WindowsManager {
    /**
     * Handed to tableLayout.setRowSelectable in setupLayout; the constructor sets indexes 1 to 9
     * to true and leaves index 0 false.
     */
    boolean[] columnVisible;
    /**
     * Holds the key last seen by onKeyDown; onKeyUp resets it to 0.
     */
    int keyCode;
    /**
     * Either 0 or 1. onSortColumnClick toggles it, it is sent as a byte in paged requests, and it
     * sets the header arrow through setArrowStyle before each request.
     */
    private byte sortOrder;
    private TaskBar taskBar;
    private BottomButton bottomButton;
    private TableLayout tableLayout;
    /**
     * Server sort column written as a byte in paged requests. setupLayout sets it to 0 for screens
     * 20106 and 20107 and to 10 otherwise, and onSortColumnClick replaces it with the mapped
     * column.
     */
    private int sortColumnId = 10;
    /**
     * Menu grid passed to setPopupConfig each time showPopup runs.
     */
    private MenuGridAdapter loadingDialog = null;
    /**
     * Row count asked for in a paged request: AppState.tableHeight after setup or a sort, and 10
     * after an edge scroll.
     */
    private int pageSize;
    /**
     * Tab config from ScreenConfigLoader. getTypes, getScreenIds and getNames are read as parallel
     * arrays at selectedIndex.
     */
    ScreenList screenIndex;
    private int selectedIndex;
    private GalleryPanel tabAdapter;

    /**
     * Raw number behind each cell, in the same row and column layout as the text. The local sorts
     * in onSortColumnClick compare these values.
     */
    private long[][] numericValues;
    private String[] stockCodes;
    /**
     * Index of the first row that the current request asks for or that the current reply fills.
     * Both table row offsets and the 107 buffer position come from it.
     */
    private int startIndex;
    /**
     * startIndex of the last reply applied to the table. Comparing it with startIndex chooses a
     * partial or full update and the scroll direction, and the catch in handleResponse restores
     * startIndex from it.
     */
    private int lastStartIndex;
    /**
     * Sent unchanged as the second short of every 2955 request.
     */
    private int fieldMask;
    /**
     * Codes sent by type-107 requests. The first 50 go in the first request and the next 50 in
     * loadMoreData, and a local sort on screen 20107 rewrites the list in its new order.
     */
    private Vector sortedCodes = new Vector();

    private String[] stockNames;
    /**
     * Row text for type-107 tabs. It has AppState.maxAttempts rows so both 50-code blocks land in
     * one buffer; paged tabs build local arrays instead.
     */
    private String[][] cellText;
    /**
     * Cell colors, laid out like cellText.
     */
    private int[][] colorValues;
    /**
     * Server-reported total row count for paged tabs; handleResponse uses it to decide whether
     * more rows follow the current page.
     */
    private int totalCount;
    /**
     * Column titles from the level2_table_header resource. Their count sets the width of every row
     * array built in handleResponse.
     */
    String[] headers = null;

    /**
     * Starts with no data, the window at row 0 and every column but 0 marked in columnVisible.
     */
    public Level2RankingScreen() {
        this.columnVisible = new boolean[10];
        this.numericValues = null;
        this.stockCodes = null;
        this.startIndex = 0;
        this.lastStartIndex = 0;
        this.fieldMask = 2176;
        this.stockNames = null;
        this.cellText = null;
        this.colorValues = null;
        this.columnVisible[1] = true;
        this.columnVisible[2] = true;
        this.columnVisible[3] = true;
        this.columnVisible[4] = true;
        this.columnVisible[5] = true;
        this.columnVisible[6] = true;
        this.columnVisible[7] = true;
        this.columnVisible[8] = true;
        this.columnVisible[9] = true;
    }

    /**
     * Builds one 2955 packet for the tab's type and sends it at once through the inherited
     * sendRequest. A paged packet carries type, fieldMask, sort column, sort order, startIndex and
     * pageSize, so startIndex 20 and pageSize 10 ask for rows 20 to 29.
     */
    private void sendRequest(boolean showProgress) {
        this.tableLayout.setArrowStyle(this.sortOrder);

        PacketWriter[] packets = new PacketWriter[1];
        if (this.screenIndex.getTypes()[this.selectedIndex] == 107) {
            packets[0] = new PacketWriter(2955);
            packets[0].writeShort(107);
            packets[0].writeShort(this.fieldMask);
            // With more than 50 codes only the first 50 go now; handleResponse asks for the next
            // block through loadMoreData once this one arrives.
            if (this.sortedCodes.size() > 50) {
                packets[0].writeStringListRange(this.sortedCodes, 0, 50);
            } else {
                packets[0].writeStringList(this.sortedCodes);
            }
        } else if (this.screenIndex.getTypes()[this.selectedIndex] == 106) {
            packets[0] = new PacketWriter(2955);
            packets[0].writeShort(106);
            packets[0].writeShort(this.fieldMask);
            packets[0].writeStringList(AppState.historyList);
        } else {
            packets[0] = new PacketWriter(2955);
            packets[0].writeShort(this.screenIndex.getTypes()[this.selectedIndex]);
            packets[0].writeShort(this.fieldMask);
            packets[0].writeByte(this.sortColumnId);
            packets[0].writeByte(this.sortOrder);
            packets[0].writeShort(this.startIndex);
            packets[0].writeShort(this.pageSize);
        }

        Request request = new Request(packets, this.screenId);
        // Both code-list types get request type 1, and paged types keep the Request default.
        if (this.screenIndex.getTypes()[this.selectedIndex] == 107
                || this.screenIndex.getTypes()[this.selectedIndex] == 106) {
            request.setType(1);
        }
        // Only a list longer than 50 is tagged 1001. A shorter list goes untagged, so
        // handleResponse keeps startIndex as it is, which setupLayout and onSortColumnClick leave
        // at 0.
        if (this.screenIndex.getTypes()[this.selectedIndex] == 107) {
            if (this.sortedCodes.size() > 50) {
                request.setState(1001);
            }
        }

        this.sendRequest(request, showProgress);
    }

    /**
     * Order matters: screenIndex must load before the tab lookup, and setupLayout must create
     * tableLayout before sendRequest sets its arrow style.
     */
    @Override
    public void initContent() {
        // sortedCodes starts from AppState.pendingList and is the code source for type-107
        // requests.
        this.sortedCodes.addAll(AppState.pendingList);

        this.headers = this.getResources().getStringArray(R.array.level2_table_header);

        RmsAdapter adapter = new RmsAdapter(this);
        try {
            // An Exception here is only printed, and screenIndex keeps its earlier value.
            this.screenIndex = ScreenConfigLoader.load(adapter, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closed after the load whether it returned or threw an Exception.
        adapter.close();
        this.screenId = this.getIntent().getExtras().getInt("screenId");
        // A saved id from an earlier instance takes priority over the one in the launching intent.
        if (this.savedState != null) {
            this.screenId = this.savedState.getInt("screenId");
        }

        this.loadingDialog = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
        // A positive id selects the first tab with the same screen id, and selectedIndex stays at
        // its prior value if none matches. Any other id takes the config's default tab and adopts
        // that tab's id.
        if (this.screenId > 0) {
            for (int index = 0; index < this.screenIndex.getScreenIds().length; index++) {
                if (this.screenIndex.getScreenIds()[index] == this.screenId) {
                    this.selectedIndex = index;
                    break;
                }
            }
        } else {
            this.selectedIndex = this.screenIndex.getDefaultIndex();
            this.screenId = this.screenIndex.getScreenIds()[this.selectedIndex];
        }

        this.setupLayout(this.screenId);
        this.sendRequest(true);
        Utils.openPage("", 1005);
    }

    @Override
    public void refreshScreen() {
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Builds the same packet as sendRequest, but a paged packet asks for the rows the table shows
     * now, from getFirstRow for getRowCount rows. The request is not sent here: it goes to
     * setAutoRequest and is kept in pendingRequest, which requestMoreRows and the time check in
     * handleResponse cancel.
     */
    public void requestSortedData() {
        this.tableLayout.setArrowStyle(this.sortOrder);
        PacketWriter[] packets = new PacketWriter[1];
        if (this.screenIndex.getTypes()[this.selectedIndex] == 107) {
            packets[0] = new PacketWriter(2955);
            packets[0].writeShort(107);
            packets[0].writeShort(this.fieldMask);
            if (this.sortedCodes.size() > 50) {
                packets[0].writeStringListRange(this.sortedCodes, 0, 50);
            } else {
                packets[0].writeStringList(this.sortedCodes);
            }
        } else if (this.screenIndex.getTypes()[this.selectedIndex] == 106) {
            packets[0] = new PacketWriter(2955);
            packets[0].writeShort(106);
            packets[0].writeShort(this.fieldMask);
            packets[0].writeStringList(AppState.historyList);
        } else {
            packets[0] = new PacketWriter(2955);
            packets[0].writeShort(this.screenIndex.getTypes()[this.selectedIndex]);
            packets[0].writeShort(this.fieldMask);
            packets[0].writeByte(this.sortColumnId);
            packets[0].writeByte(this.sortOrder);
            packets[0].writeShort(this.tableLayout.getFirstRow());
            packets[0].writeShort(this.tableLayout.getRowCount());
        }

        Request request = new Request(packets, this.screenId);
        if (this.screenIndex.getTypes()[this.selectedIndex] == 107
                || this.screenIndex.getTypes()[this.selectedIndex] == 106) {
            request.setType(1);
        }

        if (this.screenIndex.getTypes()[this.selectedIndex] == 107) {
            if (this.sortedCodes.size() > 50) {
                request.setState(1001);
            }
        }

        // handleResponse calls this only after a full table update, so the registered request
        // always matches the window on screen.
        this.setAutoRequest(request);
        this.pendingRequest = request;
    }

    @Override
    public void showPopup() {
        // Height example: netTimeoutSec 40 and fontScale 1.5 give 2 * 40 * 1.5 + 1 = 121.
        this.setPopupConfig(AppState.menuPadding,
                (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1, this.loadingDialog);
        // The popup size and menu must be set before the base class shows it.
        super.showPopup();
    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void onError(Exception e) {

    }

    /**
     * Asks for the second block of saved codes, 50 codes from index 50, always as type 107. State
     * 1002 makes handleResponse place the rows at index 50 and then fill the table.
     */
    public void loadMoreData(boolean showProgress) {
        this.tableLayout.setArrowStyle(this.sortOrder);
        PacketWriter packet = new PacketWriter(2955);
        packet.writeShort(107);
        packet.writeShort(this.fieldMask);
        packet.writeStringListRange(this.sortedCodes, 50, 50);
        Request request = new Request(packet, this.screenId);
        request.setState(1002);
        this.sendRequest(request, showProgress);
    }

    /**
     * Each known tab closes other screens with 1000 and opens a screen with a fixed screenId. Tab
     * 5 does so only when Utils.checkAccess(1, this) passes, and any other tab value does nothing.
     */
    @Override
    public void onMenuItem(int tab) {
        Bundle bundle;
        switch (tab) {
            case 0: {
                this.closeOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                this.startScreen(StockListScreen.class, bundle);
                break;
            }
            case 1: {
                AppState.dataLoaded = false;
                // Bit 13 of recvTime sets dataLoaded, e.g. recvTime 0x2000 gives true.
                if (((int) ((AppState.recvTime >>> 13) & 1)) == 1) {
                    AppState.dataLoaded = true;
                } else {
                    AppState.dataLoaded = false;
                }

                // The two flags pick one of four ids, e.g. dataReady true with dataLoaded false
                // gives 1005 and both false gives 1003.
                bundle = new Bundle();
                if ((AppState.dataReady) && (AppState.dataLoaded)) {
                    bundle.putInt("screenId", 1001);
                } else if (!AppState.dataReady && AppState.dataLoaded) {
                    bundle.putInt("screenId", 1004);
                } else if (AppState.dataReady && !AppState.dataLoaded) {
                    bundle.putInt("screenId", 1005);
                } else {
                    bundle.putInt("screenId", 1003);
                }

                this.closeOtherScreens(1000);
                this.startScreen(SubMenuScreen.class, bundle);
                break;
            }
            case 2: {
                this.closeOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                this.startScreen(FiveMinuteListScreen.class, bundle);
                break;
            }
            case 3: {
                this.closeOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                this.startScreen(FutruesScreen.class, bundle);

                break;
            }
            case 4: {
                this.closeOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);

                this.startScreen(FundListScreen.class, bundle);
                break;
            }
            case 5: {
                if (Utils.checkAccess(1, this)) {
                    this.closeOtherScreens(1000);
                    bundle = new Bundle();
                    bundle.putInt("screenId", 20109);
                    this.startScreen(WorldMarketScreen.class, bundle);
                }
                break;
            }
            case 6: {
                this.closeOtherScreens(1000);
                this.startScreen(HKMarketScreen.class);
                break;
            }
            case 7: {
                this.closeOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                this.startScreen(BondScreen.class, bundle);
                break;
            }
        }
    }

    /**
     * Uses two parsers. A type-107 tab fills the shared buffers across up to two replies; every
     * other tab turns one page into fresh arrays. Both return early when the reply's type word
     * does not match the tab. Any Exception rewinds startIndex and clears the loading flag so a
     * later scroll starts from the last applied window.
     */
    @Override
    public void handleResponse(Response response) {
        try {
            // When data is null, both parsers are skipped and only the time check at the end runs.
            byte[] data = response.getBytes(2955);
            if ((data != null) && (this.screenIndex.getTypes()[this.selectedIndex] == 107)) {
                DataReader reader = new DataReader(data);
                int type = reader.readUShort();
                // The second short of the header is read and discarded.
                reader.readUShort();
                if (type != 107) {
                    return;
                }

                // Request code 1001 marks the first block of saved codes and 1002 the second (see
                // sendRequest and loadMoreData), so rows land at index 0 or 50. Any other code
                // leaves startIndex as it was, which is 0 after setupLayout or onSortColumnClick.
                if (response.getErrorCode() == 1001) {
                    this.startIndex = 0;
                } else if (response.getErrorCode() == 1002) {
                    this.startIndex = 50;
                }

                // A total is read here but not used; only the row count matters in this path.
                reader.readUShort();
                int count = reader.readUShort();
                // Clamps to the allocated capacity; e.g. maxAttempts 80, startIndex 50, count
                // 50 gives count 30, filling rows 50 to 79.
                if (this.startIndex + count > AppState.maxAttempts) {
                    count = AppState.maxAttempts - this.startIndex;
                }

                // Only the first block allocates, so a second block with startIndex 50 writes into
                // the same arrays after the first 50 rows.
                if (this.startIndex == 0) {
                    this.cellText = ((String[][]) (Array.newInstance(String.class, new int[]{AppState.maxAttempts, this.headers.length})));
                    this.numericValues = ((long[][]) (Array.newInstance(long.class, new int[]{
                            AppState.maxAttempts, this.headers.length})));
                    this.stockCodes = new String[AppState.maxAttempts];
                    this.stockNames = new String[AppState.maxAttempts];
                    this.colorValues = ((int[][]) (Array.newInstance(int.class, new int[]{AppState.maxAttempts,
                            this.headers.length})));
                }

                // Each record holds code, name, decimals byte, a skipped byte, closePrice, a
                // skipped int, latestPrice, three skipped ints, a ushort on screen 20105 only, a
                // highlight byte, two shorts, three signed ints and two bytes. Every field must be
                // read in this order for the next record to line up.
                int row = this.startIndex;
                while (row < this.startIndex + count) {
                    this.stockCodes[Math.abs(row - 0)] = reader.readString();
                    this.cellText[Math.abs(row - 0)][0] = reader.readString();
                    this.colorValues[Math.abs(row - 0)][0] = -25600;
                    this.numericValues[Math.abs(row - 0)][0] = 0;

                    int decimals = reader.readByte();
                    reader.readByte();
                    int closePrice = reader.readInt();
                    reader.readInt();
                    int latestPrice = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    // Only screen 20105 carries this extra field; skipping it keeps the rest of
                    // the record aligned.
                    if (this.screenId == 20105) {
                        reader.readUShort();
                    }
                    int highlight = reader.readByte();
                    int value = reader.readShort();
                    // Columns 1 to 5 are shown with 3 decimals and columns 6 and 7 with none, and
                    // each keeps its raw value for sorting.
                    this.cellText[Math.abs(row - 0)][1] = PriceFormat.formatPrice(value, 3);
                    this.numericValues[Math.abs(row - 0)][1] = value;
                    value = reader.readShort();
                    this.cellText[Math.abs(row - 0)][2] = PriceFormat.formatPrice(value, 3);
                    this.numericValues[Math.abs(row - 0)][2] = value;
                    value = reader.readSignedInt();
                    this.cellText[Math.abs(row - 0)][3] = PriceFormat.formatPrice(value, 3);
                    this.numericValues[Math.abs(row - 0)][3] = value;
                    value = reader.readSignedInt();
                    this.cellText[Math.abs(row - 0)][4] = PriceFormat.formatPrice(value, 3);
                    this.numericValues[Math.abs(row - 0)][4] = value;
                    value = reader.readSignedInt();
                    this.cellText[Math.abs(row - 0)][5] = PriceFormat.formatPrice(value, 3);
                    this.numericValues[Math.abs(row - 0)][5] = value;
                    value = reader.readByte();
                    this.cellText[Math.abs(row - 0)][6] = PriceFormat.formatPrice(value, 0);
                    this.numericValues[Math.abs(row - 0)][6] = value;
                    value = reader.readByte();
                    this.cellText[Math.abs(row - 0)][7] = PriceFormat.formatPrice(value, 0);
                    this.numericValues[Math.abs(row - 0)][7] = value;

                    // Columns 1 to 7 all get one fixed color, which overwrites nothing set earlier
                    // in the row.
                    int column = 1;
                    while (column < 8) {
                        this.colorValues[Math.abs(row - 0)][column] = -4144960;
                        ++column;
                    }

                    // Column 8 shows the price with the record's decimals and is colored by
                    // comparing it with closePrice. Its sort value comes from scaleValue with 10
                    // to the power of decimals, e.g. decimals 2 passes 100.
                    this.cellText[Math.abs(row - 0)][8] = PriceFormat.formatPrice(latestPrice, decimals);
                    this.colorValues[Math.abs(row - 0)][8] = PriceFormat.getColor(latestPrice, closePrice);
                    this.numericValues[Math.abs(row - 0)][8] = PriceFormat.scaleValue(latestPrice,
                            ((int) Math.pow(10, decimals)));
                    this.cellText[Math.abs(row - 0)][9] = PriceFormat.formatChange(latestPrice, closePrice);
                    // Column 9 takes column 8's color, so price and change always share a color.
                    this.colorValues[Math.abs(row - 0)][9] = this.colorValues[Math.abs(row - 0)][8];
                    this.numericValues[Math.abs(row - 0)][9] = PriceFormat.scaleValue(latestPrice, closePrice);
                    // A highlight byte of 1 overrides column 0's color; any other value keeps the
                    // earlier one.
                    if (highlight == 1) {
                        this.colorValues[Math.abs(row - 0)][0] = -1;
                    }
                    // Column 10 repeats the code, so the text row carries it next to the name in
                    // column 0.
                    this.cellText[Math.abs(row - 0)][10] = this.stockCodes[Math.abs(row - 0)];
                    this.colorValues[Math.abs(row - 0)][10] = -256;
                    this.numericValues[Math.abs(row - 0)][10] = 0;
                    ++row;
                }

                // The table is filled only once the second block has arrived, or when the limit
                // fits in one block of 50 or every code. Otherwise the second block is requested,
                // with progress shown only if the table already has rows.
                if ((this.startIndex > 0) || (AppState.maxAttempts <= 50) || (this.sortedCodes.size() <= 50)) {
                    Utils.log("tableCtrl set data");
                    if (this.cellText != null) {
                        this.tableLayout.setTotalRows(this.cellText.length);
                    }
                    this.tableLayout.setRowOffset(0);
                    // An empty table gets a full replace (1) and a filled one an in-place update
                    // (0); only a full replace registers the repeat request.
                    int updateType = this.tableLayout.getRowCount() > 0 ? 0 : 1;
                    Utils.log("type = " + updateType);
                    this.tableLayout.setRows(updateType, this.cellText, this.colorValues);
                    this.tableLayout.setLoadingMore(false);
                    // After setRows the total shrinks from the buffer length to the rows the table
                    // now holds.
                    this.tableLayout.setTotalRows(this.tableLayout.getRowCount());
                    this.lastStartIndex = this.startIndex;

                    if (updateType == 1) {
                        this.requestSortedData();
                    }
                } else if (count < AppState.maxAttempts && AppState.maxAttempts > 50) {
                    if (this.tableLayout.getRowCount() > 0) {
                        this.loadMoreData(true);
                    } else {
                        this.loadMoreData(false);
                    }
                }
            } else if (data != null) {
                // Each page is built into local arrays, while stockCodes and numericValues are
                // replaced with arrays of this page's size.
                DataReader reader = new DataReader(data);
                int type = reader.readUShort();
                reader.readUShort();
                // Each branch returns unless the reply's type equals the tab's type.
                if (this.screenIndex.getTypes()[this.selectedIndex] == 107) {
                    if (type != 107) {
                        return;
                    }
                } else if (this.screenIndex.getTypes()[this.selectedIndex] == 106) {
                    if (type != 106) {
                        return;
                    }
                } else if (type != this.screenIndex.getTypes()[this.selectedIndex]) {
                    return;
                }

                this.totalCount = reader.readUShort();
                int count = reader.readUShort();
                String[][] rows = new String[count][this.headers.length];
                this.stockCodes = new String[count];
                int[][] colors = new int[count][this.headers.length];
                this.numericValues = new long[count][this.headers.length];
                int last = count - 1;

                // E.g. startIndex 40, count 10 and totalCount 60 give 50 < 60, so the table is
                // locked as having more rows.
                boolean hasMore = count + this.startIndex < this.totalCount;
                this.tableLayout.setLocked(hasMore);
                this.tableLayout.setTotalRows(this.totalCount);
                // pos counts down from last while the index Math.abs(pos - last) counts up, so
                // rows keep reply order: count 3 gives pos 2, 1, 0 and indexes 0, 1, 2.
                int pos = last;
                while (pos >= 0) {
                    this.stockCodes[Math.abs(pos - last) + 0] = reader.readString();
                    rows[Math.abs(pos - last) + 0][0] = reader.readString();
                    colors[Math.abs(pos - last) + 0][0] = -25600;
                    this.numericValues[Math.abs(pos - last) + 0][0] = 0;

                    int decimals = reader.readByte();
                    reader.readByte();
                    int closePrice = reader.readInt();
                    reader.readInt();
                    int latestPrice = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    if (this.screenId == 20105) {
                        reader.readUShort();
                    }
                    int highlight = reader.readByte();
                    int value = reader.readShort();
                    rows[Math.abs(pos - last) + 0][1] = PriceFormat.formatPrice(value, 3);
                    this.numericValues[Math.abs(pos - last) + 0][1] = value;
                    value = reader.readShort();
                    rows[Math.abs(pos - last) + 0][2] = PriceFormat.formatPrice(value, 3);
                    this.numericValues[Math.abs(pos - last) + 0][2] = value;
                    value = reader.readSignedInt();
                    rows[Math.abs(pos - last) + 0][3] = PriceFormat.formatPrice(value, 3);
                    this.numericValues[Math.abs(pos - last) + 0][3] = value;
                    value = reader.readSignedInt();
                    rows[Math.abs(pos - last) + 0][4] = PriceFormat.formatPrice(value, 3);
                    this.numericValues[Math.abs(pos - last) + 0][4] = value;
                    value = reader.readSignedInt();
                    rows[Math.abs(pos - last) + 0][5] = PriceFormat.formatPrice(value, 3);
                    this.numericValues[Math.abs(pos - last) + 0][5] = value;
                    value = reader.readByte();
                    rows[Math.abs(pos - last) + 0][6] = PriceFormat.formatPrice(value, 0);
                    this.numericValues[Math.abs(pos - last) + 0][6] = value;
                    value = reader.readByte();
                    rows[Math.abs(pos - last) + 0][7] = PriceFormat.formatPrice(value, 0);
                    this.numericValues[Math.abs(pos - last) + 0][7] = value;
                    int column = 1;
                    while (column < 8) {
                        colors[Math.abs(pos - last) + 0][column] = -4144960;
                        ++column;
                    }
                    rows[Math.abs(pos - last) + 0][8] = PriceFormat.formatPrice(latestPrice, decimals);
                    colors[Math.abs(pos - last) + 0][8] = PriceFormat.getColor(latestPrice, closePrice);
                    this.numericValues[Math.abs(pos - last) + 0][8] = PriceFormat.scaleValue(latestPrice,
                            ((int) Math.pow(10, decimals)));
                    rows[Math.abs(pos - last) + 0][9] = PriceFormat.formatChange(latestPrice, closePrice);
                    colors[Math.abs(pos - last) + 0][9] = colors[Math.abs(pos - last) + 0][8];
                    this.numericValues[Math.abs(pos - last) + 0][9] = PriceFormat.scaleValue(latestPrice, closePrice);
                    if (highlight == 1) {
                        colors[Math.abs(pos - last) + 0][0] = -1;
                    }
                    rows[Math.abs(pos - last) + 0][10] = this.stockCodes[Math.abs(pos - last) + 0];
                    colors[Math.abs(pos - last) + 0][10] = -256;
                    this.numericValues[Math.abs(pos - last) + 0][10] = 0;
                    --pos;
                }

                // The page is placed at startIndex so row numbers in the table match the server's.
                this.tableLayout.setRowOffset(this.startIndex);
                // Only a repeat of the same window onto a filled table updates in place; a moved
                // window or an empty table replaces all rows and re-registers the repeat request.
                int updateType = this.startIndex == this.lastStartIndex && this.tableLayout.getRowCount() > 0 ? 0
                        : 1;
                this.tableLayout.setRows(updateType, rows, colors);
                this.tableLayout.setLoadingMore(false);
                // The view follows the window: a later window scrolls down once the table holds at
                // least 50 rows, and an earlier one scrolls up.
                if (this.startIndex != this.lastStartIndex) {
                    if (this.startIndex > this.lastStartIndex) {
                        if (this.tableLayout.getRowCount() >= 50) {
                            this.tableLayout.scrollDownMore();
                        }
                    } else {
                        this.tableLayout.scrollUpMore();
                    }
                }

                // Recorded before requestSortedData so later replies compare against this window.
                this.lastStartIndex = this.startIndex;
                if (updateType == 1) {
                    this.requestSortedData();
                }
                // The title is set each time a page is applied.
                super.setTitle("\u8d44\u91d1\u6d41\u5411");
            }

            // Outside 9:00-15:30 the last request is cancelled.
            if (AppState.selectedRow < 9 || AppState.selectedRow > 15 || (AppState.selectedRow == 15) && (AppState.selectedColumn >= 30)) {
                this.cancelRequest(this.pendingRequest);
            }
        } catch (Exception e) {
            // Rewinding lets the next edge scroll compute its window from the last page that
            // parsed.
            this.startIndex = this.lastStartIndex;
            this.tableLayout.setLoadingMore(false);
            e.printStackTrace();
        }
    }

    /**
     * Computes shared layout rectangles. buttonStateE is filled only while 0, e.g. height 40,
     * touchScaleY 1.5 and fontScale 1.5 give 40 + 4 = 44.
     */
    @Override
    public void onLayoutReady() {
        if (AppState.buttonStateE == 0) {
            AppState.buttonStateE = (int) (AppState.defaultButtonRect.getHeight() * AppState.touchScaleY
                    / AppState.fontScale) + 4;
        }

        // The tab bar takes 30% of densityDpi below the table, e.g. densityDpi 480 gives 144.
        // Portrait also subtracts the task bar and bottom bar.
        if (this.orientation == 0) {
            // Table rectangle: top at buttonStateB and width menuPadding. E.g. menuGap 1600,
            // densityDpi 480 (144), buttonStateA 100, buttonStateE 44 and buttonStateB 60 give a
            // height of 1252.
            AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding,
                    (AppState.menuGap - (AppState.densityDpi * 30 / 100) - AppState.buttonStateA
                            - AppState.buttonStateE - AppState.buttonStateB));
        } else {
            AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding,
                    (AppState.menuGap - (AppState.densityDpi * 30 / 100) - AppState.buttonStateB));
        }

        // The tab strip starts right where the table ends, at top plus height.
        AppState.buttonOk = new ScreenRect(0, (AppState.buttonPrev.getTop() + AppState.buttonPrev.getHeight()),
                AppState.menuPadding, (AppState.densityDpi * 30 / 100));
    }

    @Override
    public void onPreInit() {
    }

    /**
     * Maps header ids 1 to 9 to server sort columns, and any other id gives 0. Clicking the same
     * column again flips the order, while a new column starts at order 0; e.g. id 8 twice sends
     * column 4 with order 0, then order 1.
     */
    @Override
    public void onSortColumnClick(int id) {
        int column = 0;
        Utils.log("seqtable id = " + id);

        switch (id) {
            case 1: {
                column = 10;
                break;
            }
            case 2: {
                column = 11;
                break;
            }
            case 3: {
                column = 12;
                break;
            }
            case 4: {
                column = 13;
                break;
            }
            case 5: {
                column = 14;
                break;
            }
            case 6: {
                column = 15;
                break;
            }
            case 7: {
                column = 16;
                break;
            }
            case 8: {
                column = 4;
                break;
            }
            case 9: {
                column = 1;
                break;
            }
        }

        if (column != this.sortColumnId) {
            this.sortOrder = 0;
        } else {
            this.sortOrder = this.sortOrder == 0 ? ((byte) 1) : ((byte) 0);
        }

        this.sortColumnId = column;

        // Screens 20106 and 20107 sort locally, reordering stockCodes by column id of
        // numericValues, once it is loaded with more than id columns.
        if ((this.screenId == 20106 || this.screenId == 20107) && this.numericValues != null) {
            int xx;
            int yy;
            if (this.screenId == 20106) {
                // Bubble sort over every row on column id. Only that column's value and stockCodes
                // are swapped, so the other columns of numericValues stay in place. Order 1 moves
                // larger values first and order 0 smaller ones, e.g. values 3, 9 with order 1 swap
                // to 9, 3.
                xx = 0;
                while (true) {
                    if (xx >= this.numericValues.length - 1) {
                        break;
                    }
                    yy = 0;
                    while (yy < this.numericValues.length - xx - 1) {

                        if (this.sortOrder == 1 && this.numericValues[yy][id] < this
                                .numericValues[yy + 1][id] || this.sortOrder == 0 && this
                                .numericValues[yy][id] > this.numericValues[yy + 1][id]) {
                            long tempValue = this.numericValues[yy][id];
                            this.numericValues[yy][id] = this.numericValues[yy + 1][id];
                            this.numericValues[yy + 1][id] = tempValue;
                            String tempCode = this.stockCodes[yy];
                            this.stockCodes[yy] = this.stockCodes[yy + 1];
                            this.stockCodes[yy + 1] = tempCode;
                        }

                        ++yy;
                    }

                    ++xx;
                }

                // The new order replaces historyList, which type-106 requests send.
                AppState.historyList = new Vector();
                yy = 0;
                while (yy < this.stockCodes.length) {
                    AppState.historyList.add(this.stockCodes[yy]);
                    ++yy;
                }

            } else {
                // The same bubble sort with the order reversed: order 0 puts larger values first
                // and order 1 smaller ones.
                xx = 0;
                while (true) {
                    if (xx >= this.numericValues.length - 1) {
                        break;
                    }
                    yy = 0;
                    while (yy < this.numericValues.length - xx - 1) {
                        if (this.sortOrder == 0 && this.numericValues[yy][id] < this
                                .numericValues[yy + 1][id] || this.sortOrder == 1 && this
                                .numericValues[yy][id] > this.numericValues[yy + 1][id]) {
                            long tempValue = this.numericValues[yy][id];
                            this.numericValues[yy][id] = this.numericValues[yy + 1][id];
                            this.numericValues[yy + 1][id] = tempValue;
                            String tempCode = this.stockCodes[yy];
                            this.stockCodes[yy] = this.stockCodes[yy + 1];
                            this.stockCodes[yy + 1] = tempCode;
                        }
                        ++yy;
                    }
                    ++xx;
                }

                // Null slots are skipped, since a type-107 stockCodes has maxAttempts slots and
                // only the filled rows hold codes.
                this.sortedCodes.clear();
                yy = 0;
                while (yy < this.stockCodes.length) {
                    if (this.stockCodes[yy] != null)
                        this.sortedCodes.add(this.stockCodes[yy]);
                    ++yy;
                }
            }
        }

        // A sort always restarts at row 0 with a full page and an empty table, so the reply is
        // applied as a full replace.
        this.startIndex = 0;
        this.lastStartIndex = 0;
        this.pageSize = AppState.tableHeight;
        this.tableLayout.clearData();
        this.tableLayout.resetAll();
        this.sendRequest(true);
    }

    @Override
    public void selectGalleryItem(int index) {
        // A different tab relaunches this screen with the new id and finishes the current one.
        // maxItems follows only if it pointed at this screen.
        if (this.screenId != this.screenIndex.getScreenIds()[index]) {
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", this.screenIndex.getScreenIds()[index]);
            if (AppState.maxItems == this.screenId) {
                AppState.maxItems = this.screenIndex.getScreenIds()[index];
            }

            this.startScreen(Level2RankingScreen.class, bundle);
            this.finish();
        }
    }

    /**
     * Edge scrolling for paged tabs only, since type-107 tabs hold their rows in one buffer. Each
     * move cancels the repeat request first, then fetches 10 rows without progress.
     */
    @Override
    public void requestMoreRows(int action) {
        if (this.screenIndex.getTypes()[this.selectedIndex] != 107) {
            if (action == 2) {
                if (this.startIndex != 0) {
                    this.cancelRequest(this.pendingRequest);
                    this.pageSize = 10;
                    // Steps back by the page size and stops at 0, e.g. first row 25 gives 15 and
                    // first row 5 gives 0.
                    this.startIndex = (this.tableLayout.getFirstRow() - this.pageSize) > 0 ? this.tableLayout
                            .getFirstRow() - this.pageSize : 0;
                    this.sendRequest(false);
                }
            } else if (action == 3) {
                // Moves forward only when the table has rows and reports more beyond them,
                // starting right after its last row.
                if (this.tableLayout.getRows() != null && this.tableLayout.hasMoreRows()) {
                    this.cancelRequest(this.pendingRequest);
                    this.startIndex = this.tableLayout.getLastRow() + 1;
                    this.pageSize = 10;
                    this.sendRequest(false);
                }
            }
        }
    }

    /**
     * Ignores clicks when the table has no keys or the selection is outside them. Before opening
     * MinuteScreen, it copies every key into AppState.dataNames and the position into dataIndex,
     * and takes the name from column 0 of the chosen row.
     */
    @Override
    public void onTableRowClick() {
        Vector keys = this.tableLayout.getKeys();
        if (keys != null) {
            int selected = this.tableLayout.getSelectedIndex();
            int size = keys.size();
            if (selected >= 0 && selected < size) {
                String code = (String) keys.elementAt(selected);
                String name = ((String[]) this.tableLayout.getRows().elementAt(selected))[0];
                AppState.dataIndex = selected;
                AppState.dataNames = new String[size];

                int index = 0;
                while (index < keys.size()) {
                    AppState.dataNames[index] = (String) keys.elementAt(index);
                    ++index;
                }

                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("name", name);
                this.startScreen(MinuteScreen.class, bundle);
                MinuteScreen.onWindowOpened(this);
            }
        }
    }

    public void onPageChanged(int page) {
    }

    /**
     * Needs screenIndex and selectedIndex set, and reads AppState.buttonPrev and buttonOk for
     * placement. It resets the paging window, so a reply that arrives next is treated as starting
     * at row 0.
     */
    public void setupLayout(int screenId) {
        this.startIndex = 0;
        this.lastStartIndex = 0;
        this.screenId = screenId;
        this.setContentView(R.layout.table_layout);
        this.setRootLayout(this.findViewById(R.id.table_layout));
        CustomTitle title = (CustomTitle) this.findViewById(R.id.table_upbar);
        title.setTitleText(this.getString(R.string.zjjc));

        this.tableLayout = (TableLayout) this.findViewById(R.id.table_tableLayout);
        this.tableLayout.setHeaders(this.headers);
        this.tableLayout.setRowSelectable(this.columnVisible);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((AppState.buttonPrev.getWidth()),
                (AppState.buttonPrev.getHeight()));
        params.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
        this.tableLayout.setLayoutParams(params);
        // Orientation 0 shows 4 rows per page and any other 5, as in onConfigurationChanged.
        if (this.orientation == 0) {
            this.tableLayout.setRowsPerPage(4);
        } else {
            this.tableLayout.setRowsPerPage(5);
        }

        // Screens 20106 and 20107 use static rows, sort column 0 and the first column selected, to
        // match the local sort in onSortColumnClick.
        if (screenId == 20106 || screenId == 20107) {
            this.tableLayout.setStaticRows(true);
            this.sortColumnId = 0;
            this.tableLayout.setSelectedCol(0);
        } else {
            this.tableLayout.setStaticRows(false);
            this.sortColumnId = 10;
            this.tableLayout.setSelectedCol(1);
        }

        this.pageSize = AppState.tableHeight;

        this.bottomButton = (BottomButton) this.findViewById(R.id.table_button);

        this.taskBar = (TaskBar) this.findViewById(R.id.table_btnbar);
        this.taskBar.setLeftButton(14);
        this.taskBar.setRightButton(5);

        LinearLayout tabRow = (LinearLayout) this.findViewById(R.id.table_row_2);
        this.tabAdapter = new GalleryPanel(this, this.screenIndex.getNames());
        this.tabAdapter.attachTo(tabRow);
        this.tabAdapter.setRect(AppState.buttonOk);
        this.tabAdapter.build();

        String screenName = this.screenIndex.getNames()[this.selectedIndex];
        this.tabAdapter.select(this.selectedIndex);
        this.tableLayout.setTitleText(screenName);

        if (this.orientation != 0) {
            // In landscape the bottom bar and task bar are made invisible (View.INVISIBLE), so
            // they keep their layout space.
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        int landscapeRows = 5;
        super.onConfigurationChanged(configuration);
        // Maps Android's ORIENTATION_PORTRAIT (1) to 0 and ORIENTATION_LANDSCAPE (2) to 1.
        this.orientation = configuration.orientation - 1;
        Utils.log("orientation = " + this.orientation);
        this.initScreenMetrics();
        this.onPreInit();
        // onLayoutReady recomputes AppState.buttonPrev and buttonOk before they are applied below.
        this.onLayoutReady();
        this.refreshScreen();
        if (configuration.orientation != 1) {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
            this.tableLayout.setRowsPerPage(landscapeRows);
        } else {
            this.bottomButton.setVisibility(0);
            this.taskBar.setVisibility(0);
            this.tableLayout.setRowsPerPage(4);
        }

        this.tabAdapter.setRect(AppState.buttonOk);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(),
                AppState.buttonPrev.getHeight());
        params.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
        this.tableLayout.setLayoutParams(params);
        this.tableLayout.setLayoutRect(AppState.buttonPrev);
        // The table is cleared and redrawn in its new size without fetching, so it stays empty
        // until the next reply.
        this.tableLayout.clearData();
        this.tableLayout.refreshTable();
        this.tableLayout.updateEdgeFlags();
    }

    /**
     * Back (4) finishes this screen and removes it from AppState.tableRows, first opening
     * MainMenuScreen when at most one screen is listed. Menu (82) shows the popup and Search (84)
     * opens stock search. The method always returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        switch (this.keyCode) {
            case 4: {
                if (AppState.tableRows.size() <= 1) {
                    this.startScreen(MainMenuScreen.class);
                }

                this.finish();
                AppState.tableRows.remove(this);
                break;
            }
            case 82: {
                this.showPopup();
                break;
            }
            case 84: {
                this.startScreen(SearchStockScreen.class);
                break;
            }
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Utils.log("release=" + keyCode);
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initContent so the same tab returns after recreation.
        outState.putInt("screenId", this.screenId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch reaching the activity is consumed.
        return true;
    }
}
