/*
 * Drives a futures quote screen in two stages: a tree of market lists fetched once with packet
 * 2937, then a paged, sortable quote table fetched with packet 2938 for one market id.
 * handleResponse flattens the tree through parseRows into the parallel vectors nameLists and
 * codeLists, and shows the list that was added last. openItem walks that tree, pushing onto
 * backStack, and opens either a deeper list through showSubList or a table through showTable.
 * Table state lives in currentId, tabMode, sortOrder, scrollPos and pageOffset, which requestTable
 * writes into each request; sorting, paging and gallery selection change those fields and request
 * again. Back in onKeyDown pops backStack, and onConfigurationChanged rebuilds the layout
 * rectangles through onLayoutReady and applies them to a visible table.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

import java.util.Vector;

/**
 * The value of screenId tells the views apart: 4100 is the top list, 4100 + (n + 1) * 10 is a list
 * or table opened from list n, and 65533 in the starting intent opens a fixed table directly.
 */
public class FutruesScreen extends WindowsManager {
    /**
     * Counter that hands out the colSlot value for each row with children. It is static, so
     * requestFutureList resets it to 0 whenever the list is requested.
     */
    private static int rowSeq = 0;
    /**
     * Offsets inside each row's block of fieldsPerRow ints in a codeLists array: colZero holds the
     * has-children byte, colType the market type, colCode the id (the child count for a parent
     * row), colSlot the child list index or -1, and colFlag the flag byte that openItem reads to
     * choose a table over a sub list.
     */
    private static int colZero = 0;
    private static int colType = 1;
    private static int colCode = 2;
    private static int colSlot = 3;
    private static int colFlag = 4;
    private static int fieldsPerRow = 5;
    private CustomTitle titleBar;
    private String[] itemNames;
    private String[] childNames;
    private GalleryPanel bottomPanel;
    /**
     * Parallel vectors: element i of nameLists is a String[] of row names and element i of
     * codeLists is the matching int[] with fieldsPerRow ints per row.
     */
    private Vector nameLists;
    private Vector codeLists;
    /**
     * Integer list indexes of the lists opened so far, with -1 pushed when a table is opened. The
     * top entry is the list that openItem reads the tapped row from.
     */
    private Vector backStack;
    /**
     * Index of the child list of the row last opened by openItem, or -1 when that row had none.
     * selectGalleryItem reads the gallery entries from this list.
     */
    private int parentIndex;
    private String selectedName = "";
    private ListView listView;
    private LinearLayout bottomButtons;
    private TaskBar taskBar;
    private TableLayout tableView;
    private ScreenRect fullRect;
    /**
     * Types 7, 8 and 127 select the futures column set; type 127 also changes the default sort in
     * showTable.
     */
    private int marketType;
    private boolean useFutureColumns;
    /**
     * Market id written into each table request and stored as its state. handleResponse accepts a
     * table reply only when the reply's code equals this value.
     */
    private int currentId;
    /**
     * Either 0 or 1. Clicking the same sort column again flips it.
     */
    private byte sortOrder;
    /**
     * Sort column code sent to the server, taken from the id mapping in onSortColumnClick.
     */
    private int tabMode;
    private String[] rowNames;
    /**
     * Row count sent with each table request: 10 when paging, or AppState.tableHeight for a fresh
     * table.
     */
    private int pageOffset;
    /**
     * Index of the first row of the page requested, sent just before pageOffset.
     */
    private int scrollPos;
    private String screenTitle = "";
    String[] futureHeaders = null;
    String[] fundHeaders = null;
    /**
     * Per-column booleans handed to tableView.setRowSelectable, one array for each column set.
     */
    boolean[] futureColumnFlags = new boolean[]{false, true, true, false, false, true, true, true, false, false, false, false};
    boolean[] fundColumnFlags = new boolean[]{false, true, true, false, false, true, false, false, false, false};
    /**
     * The scrollPos of the page applied last. handleResponse compares the two to tell a new page
     * from a refresh of the same page.
     */
    private int lastScrollPos = 0;
    /**
     * Holds the key that is currently down; onKeyUp sets it back to 0.
     */
    int lastKeyCode;
    private MenuGridAdapter dataManager = null;
    /**
     * Total row count reported by the latest table reply, which drives setTotalRows and the locked
     * state.
     */
    private int totalCount = 0;
    /**
     * Index handed to showTable when a list reply arrives and there is no list view.
     */
    int fallbackId;

    public FutruesScreen() {
    }

    /**
     * Asks for the whole market tree in one request under id 4100. Resetting rowSeq first makes
     * the slot numbers given out while this reply is parsed start again at 0.
     */
    private void requestFutureList() {
        rowSeq = 0;
        PacketWriter pb = new PacketWriter(2937);
        Request requester = new Request(pb, 4100);
        sendRequest(requester, false);
        pb.close();
    }

    /**
     * Sends one page request. It cancels pendingRequest first so a slower earlier reply does not
     * overwrite this one. The body is, in order: the id as an unsigned short, the sort order byte,
     * the sort column byte, the start row, and the row count.
     */
    private void requestTable(boolean showLoading) {
        tableView.setArrowStyle(sortOrder);
        cancelRequest(pendingRequest);
        PacketWriter r = new PacketWriter(2938);
        // A negative id is sent as its low 16 bits; for example -3 & 0xFFFF gives 65533.
        r.writeShort(currentId < 0 ? currentId & '\uffff' : currentId);
        r.writeByte(sortOrder);
        r.writeByte(tabMode);
        r.writeShort(scrollPos);
        r.writeShort(pageOffset);
        Request request = new Request(r, screenId);
        request.setState(currentId);
        sendRequest(request, showLoading);
        r.close();
    }

    @Override
    public void releaseResources() {
        initScreenMetrics();
    }

    @Override
    public void initContent() {
        // Needs the starting intent to carry an extras bundle with screenId.
        screenId = getIntent().getExtras().getInt("screenId");
        parentIndex = -1;
        futureHeaders = getResources().getStringArray(R.array.future_table_header_1);
        fundHeaders = getResources().getStringArray(R.array.future_table_header_2);
        dataManager = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
        switch (screenId) {
            case 4100:
                screenId = 4100;
                initViews();
                titleBar.setTitleText(getString(R.string.gz_qh));
                nameLists = new Vector();
                codeLists = new Vector();
                backStack = new Vector();
                requestFutureList();
                break;
            // This entry never creates backStack, so it stays null and Back in onKeyDown closes
            // the screen.
            case 65533:
                showTable(screenId);
                break;
            // This branch never looks up listView, so it stays null and handleResponse opens
            // showTable(fallbackId) as soon as the list reply arrives.
            default:
                nameLists = new Vector();
                codeLists = new Vector();
                if (backStack == null) {
                    backStack = new Vector();
                }
                setContentView(R.layout.fundlist_layout);
                requestFutureList();
        }
    }

    @Override
    public void onPauseScreen() {
    }

    @Override
    public void refreshScreen() {
    }

    /**
     * Requests again the window of rows the table now holds, starting at getFirstRow with
     * getRowCount rows, while keeping the current sort. handleResponse calls it after it applies a
     * new or first page.
     */
    public void requestTableRefresh() {
        cancelRequest(pendingRequest);
        PacketWriter r = new PacketWriter(2938);
        if (currentId < 0) {
            int unsignedId = currentId & '\uffff';
        }
        r.writeShort(currentId);
        r.writeByte(sortOrder);
        r.writeByte(tabMode);
        r.writeShort(tableView.getFirstRow());
        r.writeShort(tableView.getRowCount());
        Request request = new Request(r, screenId);
        request.setState(currentId);
        sendRequest(request);
        // It is kept as pendingRequest so that the next requestTable or paging call cancels it.
        pendingRequest = request;
    }

    /**
     * Inflates the list layout and looks up its views again. showSubList calls it on every level
     * change, so earlier list views are replaced.
     */
    public void initViews() {
        setContentView(R.layout.fundlist_layout);
        setRootLayout(findViewById(R.id.fundlist_layout));
        titleBar = (CustomTitle) findViewById(R.id.fund_upbar);
        listView = (ListView) findViewById(R.id.fundlist);
        listView.setOnItemClickListener(new FutruesItemClickListener(this));
        listView.requestFocus();
        bottomButtons = (BottomButton) findViewById(R.id.fund_button);
        taskBar = (TaskBar) findViewById(R.id.fund_btnbar);
        taskBar.setLeftButton(14);
        taskBar.setRightButton(-1);
        // A nonzero orientation means landscape (see onConfigurationChanged); the value 8 is
        // View.GONE, which hides both bars and frees their space.
        if (orientation != 0) {
            bottomButtons.setVisibility(8);
            taskBar.setVisibility(8);
        }

    }

    @Override
    public void showPopup() {
        // The second argument is 2 * netTimeoutSec * fontScale, truncated to an int, plus 1; for
        // example 3 and 1.5 give 10.
        setPopupConfig(AppState.menuPadding,
                (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1, dataManager);
        super.showPopup();
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    /**
     * Reads size rows from the stream. Each row is a name, a flag byte, a type byte, a
     * has-children byte and an unsigned short. When has-children is nonzero, that short is the
     * child count, and the children follow at once in the stream, so this method recurses before
     * it reads the next sibling.
     */
    public void parseRows(DataReader re, int size) {
        String[] nameStrings = new String[size];
        int[] codes = new int[fieldsPerRow * size];

        for (int row = 0; row < size; ++row) {
            nameStrings[row] = re.readString();
            int flag = re.readByte();
            int type = re.readByte();
            int hasChildren = re.readByte();
            int code = re.readUShort();
            // For the codes 0xFFFE and 0xFFFF the row keeps its name but its five ints stay 0.
            if (code == '\ufffe') {
                System.out.println("NO USED ID");
            } else if (code != '\uffff') {
                codes[fieldsPerRow * row + colZero] = hasChildren;
                codes[fieldsPerRow * row + colType] = type;
                codes[fieldsPerRow * row + colCode] = code;
                codes[fieldsPerRow * row + colFlag] = flag;
                if (hasChildren == 0) {
                    codes[fieldsPerRow * row + colSlot] = -1;
                } else {
                    // The slot is the value of the running counter at this point. openItem later
                    // uses it as the index into nameLists and codeLists for this row's children.
                    codes[fieldsPerRow * row + colSlot] = rowSeq;
                    ++rowSeq;
                    // Here code is the child count, so the nested call reads exactly that many
                    // rows.
                    parseRows(re, code);
                }
            }
        }

        // The lists are added after any child lists, so a list always comes after the lists of its
        // children, and the list from the outermost call comes last.
        nameLists.add(nameStrings);
        codeLists.add(codes);
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onMenuItem(int item) {
        Bundle bundle;
        switch (item) {
            case 0:
                closeOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                startScreen(StockListScreen.class, bundle);
                break;
            case 1:
                AppState.dataLoaded = false;
                // dataLoaded becomes bit 13 of recvTime. For example, a recvTime of 0x2000 sets
                // it, and 0x1FFF leaves it false.
                if (((int) (AppState.recvTime >>> 13 & 1L)) == 1) {
                    AppState.dataLoaded = true;
                }

                bundle = new Bundle();
                // The four combinations of dataReady and dataLoaded pick the sub menu: both true
                // gives 1001, only dataLoaded gives 1004, only dataReady gives 1005, and neither
                // gives 1003.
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
            default:
                break;
        }

    }

    @Override
    public void handleResponse(Response resp) {
        byte[] listData = resp.getBytes(2937);
        if (listData != null) {
            DataReader re = new DataReader(listData);
            // The list reply header is a group count, a name and three bytes that are skipped, and
            // then the row count used for every group.
            int groupCount = re.readUShort();
            re.readString();
            re.readByte();
            re.readByte();
            re.readByte();
            int itemCount = re.readUShort();

            int index;
            for (index = 0; index < groupCount; ++index) {
                // Each top-level group is parsed with the same itemCount that was read once from
                // the header.
                parseRows(re, itemCount);
            }

            // The last list added is the top-level list, so it becomes the first entry of
            // backStack and is the list shown.
            index = nameLists.size() - 1;
            backStack.addElement(new Integer(index));
            itemNames = (String[]) nameLists.elementAt(index);
            if (listView != null) {
                ArrayAdapter adapter = new ArrayAdapter(this,
                        R.layout.simple_list_item_1, itemNames);
                listView.setAdapter(adapter);
            } else {
                // Without a list view, as on screens started through the default branch of
                // initContent, the list reply opens a table directly.
                showTable(fallbackId);
            }
        }

        byte[] tableData = resp.getBytes(2938);
        // The table is filled only if tableData is present and the reply code equals currentId.
        // Since requestTable stores currentId as the request state, this check drops pages for an
        // id the user has already moved away from.
        if (tableData != null && currentId == resp.getErrorCode()) {
            DataReader reader = new DataReader(tableData);
            totalCount = reader.readUShort();
            int rowCount = reader.readUShort();
            int columnCount = futureHeaders.length;
            if (!useFutureColumns) {
                columnCount = fundHeaders.length;
            }

            String[][] cells = new String[rowCount][columnCount];
            rowNames = new String[rowCount];
            int[][] colors = new int[rowCount][columnCount];
            int lastRow = rowCount - 1;
            // The table is locked while rows remain past this page. For example, scrollPos 40 with
            // 10 rows out of 100 gives 50 < 100, so it is locked.
            if (rowCount + scrollPos < totalCount) {
                tableView.setLocked(true);
            } else {
                tableView.setLocked(false);
            }

            tableView.setTotalRows(totalCount);

            // The loop counts down, but lastRow - rowIndex counts up from 0, so rows are filled in
            // the order they are read. With 3 rows, rowIndex 2, 1, 0 map to rows 0, 1, 2.
            for (int rowIndex = lastRow; rowIndex >= 0; --rowIndex) {
                rowNames[Math.abs(rowIndex - lastRow) + 0] = reader.readString();
                cells[Math.abs(rowIndex - lastRow) + 0][0] = reader
                        .readString();
                // The colours are ARGB ints. The values -1, -256 and -16711681 used below are
                // Android's Color.WHITE, Color.YELLOW and Color.CYAN.
                colors[Math.abs(rowIndex - lastRow) + 0][0] = -25600;
                // Each row has a fixed layout after the two strings: the decimals byte, one
                // skipped short, and then eleven ints, of which the seventh is skipped.
                int decimals = reader.readByte();
                reader.readUShort();
                int price = reader.readInt();
                int prevClose = reader.readInt();
                int volume = reader.readInt();
                int high = reader.readInt();
                int low = reader.readInt();
                int open = reader.readInt();
                reader.readInt();
                int average = reader.readInt();
                int reference = reader.readInt();
                int position = reader.readInt();
                int prevPosition = reader.readInt();
                // Without a reference price the previous close is used for colours and changes.
                if (reference == 0) {
                    reference = prevClose;
                }

                // Futures layout: price, change, change with decimals, prev close, change in
                // position, volume, position, average, open, high and low in columns 1 to 11, with
                // the row's first string in column 12. Cells 1 to 3 share one colour.
                if (useFutureColumns) {
                    cells[Math.abs(rowIndex - lastRow) + 0][1] = PriceFormat
                            .formatPrice(price, decimals);
                    colors[Math.abs(rowIndex - lastRow) + 0][1] = PriceFormat
                            .getColor(price, reference);
                    cells[Math.abs(rowIndex - lastRow) + 0][2] = PriceFormat
                            .formatChange(price, reference);
                    colors[Math.abs(rowIndex - lastRow) + 0][2] = colors[Math.abs(rowIndex
                            - lastRow) + 0][1];
                    cells[Math.abs(rowIndex - lastRow) + 0][3] = PriceFormat
                            .formatChange(price, reference, decimals);
                    colors[Math.abs(rowIndex - lastRow) + 0][3] = colors[Math.abs(rowIndex
                            - lastRow) + 0][1];
                    cells[Math.abs(rowIndex - lastRow) + 0][4] = PriceFormat
                            .formatPrice(prevClose, decimals);
                    colors[Math.abs(rowIndex - lastRow) + 0][4] = -1;
                    cells[Math.abs(rowIndex - lastRow) + 0][5] = PriceFormat
                            .formatPrice(position - prevPosition, 0);
                    colors[Math.abs(rowIndex - lastRow) + 0][5] = -1;
                    cells[Math.abs(rowIndex - lastRow) + 0][7] = Utils
                            .appendUnit(String.valueOf(position));
                    colors[Math.abs(rowIndex - lastRow) + 0][7] = -256;
                    cells[Math.abs(rowIndex - lastRow) + 0][6] = Utils
                            .appendUnit(Utils.formatVolume(volume));
                    colors[Math.abs(rowIndex - lastRow) + 0][6] = -16711681;
                    cells[Math.abs(rowIndex - lastRow) + 0][9] = PriceFormat
                            .formatPrice(open, decimals);
                    colors[Math.abs(rowIndex - lastRow) + 0][9] = -1;
                    cells[Math.abs(rowIndex - lastRow) + 0][8] = PriceFormat
                            .formatPrice(average, decimals);
                    colors[Math.abs(rowIndex - lastRow) + 0][8] = PriceFormat
                            .getColor(average, reference);
                    cells[Math.abs(rowIndex - lastRow) + 0][10] = PriceFormat
                            .formatPrice(high, decimals);
                    colors[Math.abs(rowIndex - lastRow) + 0][10] = PriceFormat
                            .getColor(high, reference);
                    cells[Math.abs(rowIndex - lastRow) + 0][11] = PriceFormat
                            .formatPrice(low, decimals);
                    colors[Math.abs(rowIndex - lastRow) + 0][11] = PriceFormat
                            .getColor(low, reference);
                    cells[Math.abs(rowIndex - lastRow) + 0][12] = rowNames[Math
                            .abs(rowIndex - lastRow) + 0];
                    colors[Math.abs(rowIndex - lastRow) + 0][12] = -256;
                } else {
                    // Non-futures layout: price, two change cells, reference price, volume,
                    // average, open, high and low in columns 1 to 9, with the row's first string
                    // in column 10.
                    cells[Math.abs(rowIndex - lastRow) + 0][1] = PriceFormat
                            .formatPrice(price, decimals);
                    colors[Math.abs(rowIndex - lastRow) + 0][1] = PriceFormat
                            .getColor(price, reference);
                    cells[Math.abs(rowIndex - lastRow) + 0][2] = PriceFormat
                            .formatChange(price, reference);
                    colors[Math.abs(rowIndex - lastRow) + 0][2] = colors[Math.abs(rowIndex
                            - lastRow) + 0][1];
                    cells[Math.abs(rowIndex - lastRow) + 0][3] = PriceFormat
                            .formatChange(price, reference, decimals);
                    colors[Math.abs(rowIndex - lastRow) + 0][3] = colors[Math.abs(rowIndex
                            - lastRow) + 0][1];
                    cells[Math.abs(rowIndex - lastRow) + 0][4] = PriceFormat
                            .formatPrice(reference, decimals);
                    colors[Math.abs(rowIndex - lastRow) + 0][4] = -1;
                    cells[Math.abs(rowIndex - lastRow) + 0][5] = Utils
                            .appendUnit(Utils.formatVolume(volume));
                    colors[Math.abs(rowIndex - lastRow) + 0][5] = -16711681;
                    cells[Math.abs(rowIndex - lastRow) + 0][7] = PriceFormat
                            .formatPrice(open, decimals);
                    colors[Math.abs(rowIndex - lastRow) + 0][7] = -1;
                    cells[Math.abs(rowIndex - lastRow) + 0][6] = PriceFormat
                            .formatPrice(average, decimals);
                    colors[Math.abs(rowIndex - lastRow) + 0][6] = PriceFormat
                            .getColor(average, reference);
                    cells[Math.abs(rowIndex - lastRow) + 0][8] = PriceFormat
                            .formatPrice(high, decimals);
                    colors[Math.abs(rowIndex - lastRow) + 0][8] = PriceFormat
                            .getColor(high, reference);
                    cells[Math.abs(rowIndex - lastRow) + 0][9] = PriceFormat
                            .formatPrice(low, decimals);
                    colors[Math.abs(rowIndex - lastRow) + 0][9] = PriceFormat
                            .getColor(low, reference);
                    cells[Math.abs(rowIndex - lastRow) + 0][10] = rowNames[Math
                            .abs(rowIndex - lastRow) + 0];
                    colors[Math.abs(rowIndex - lastRow) + 0][10] = -256;
                }
            }

            tableView.setRowOffset(scrollPos);
            int mode = 0;
            // Mode 1, used for a page at a new position or for an empty table, is passed to
            // setRows. Only mode 1 is followed by a refresh request.
            if (scrollPos != lastScrollPos || tableView.getRowCount() <= 0) {
                mode = 1;
            }

            tableView.setRows(mode, cells, colors);
            tableView.setLoadingMore(false);
            // After a page further down, scrollDownMore runs only once the table holds at least 50
            // rows. After a page further up, scrollUpMore always runs.
            if (scrollPos != lastScrollPos) {
                if (scrollPos > lastScrollPos) {
                    if (tableView.getRowCount() >= 50) {
                        tableView.scrollDownMore();
                    }
                } else {
                    tableView.scrollUpMore();
                }
            }

            lastScrollPos = scrollPos;
            // The refresh sends back the same scrollPos, so its reply gives mode 0 unless the
            // table is empty, and no further refresh follows from it.
            if (mode == 1) {
                requestTableRefresh();
            }

        }
    }

    @Override
    public void onLayoutReady() {
        if (AppState.buttonStateE == 0) {
            AppState.buttonStateE = (int) (AppState.defaultButtonRect
                    .getHeight() * AppState.touchScaleY / AppState.fontScale) + 4;
        }

        // In portrait, fullRect is the height left after subtracting buttonStateA, buttonStateB
        // and buttonStateE. buttonPrev also leaves a strip of densityDpi * 30 / 100 for the
        // gallery; for example, densityDpi 240 gives a 72 pixel strip.
        if (orientation == 0) {
            AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB,
                    AppState.menuPadding, AppState.menuGap
                    - AppState.buttonStateA - AppState.buttonStateB
                    - AppState.buttonStateE - AppState.densityDpi * 30
                    / 100);
            fullRect = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding,
                    AppState.menuGap - AppState.buttonStateA
                            - AppState.buttonStateE - AppState.buttonStateB);
        } else {
            // In landscape the bars are hidden, so only buttonStateB is subtracted.
            AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB,
                    AppState.menuPadding, AppState.menuGap - AppState.densityDpi
                    * 30 / 100 - AppState.buttonStateB);
            fullRect = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding,
                    AppState.menuGap - AppState.buttonStateB);
        }

        // The gallery strip sits directly under buttonPrev and uses the same densityDpi * 30 / 100
        // height.
        AppState.buttonOk = new ScreenRect(0, AppState.buttonStateB
                + AppState.buttonPrev.getHeight(), AppState.menuPadding,
                AppState.densityDpi * 30 / 100);
    }

    @Override
    public void onPreInit() {
    }

    /**
     * Compares the name with fifteen string resources and opens the matching market id through
     * Utils.openPage. A name that matches none of them leaves marketId at -1, and nothing is
     * opened.
     */
    public void openMarketByName(String name) {
        int marketId;
        if (name.equals(this.getString(R.string.bhsp))) {
            marketId = 1034;
        } else if (name.equals(this.getString(R.string.shhy))) {
            marketId = 1035;
        } else if (name.equals(this.getString(R.string.gzqh))) {
            marketId = 1036;
        } else if (name.equals(this.getString(R.string.shqh))) {
            marketId = 1037;
        } else if (name.equals(this.getString(R.string.dlsp))) {
            marketId = 1038;
        } else if (name.equals(this.getString(R.string.zzsp))) {
            marketId = 1039;
        } else if (name.equals(this.getString(R.string.spqz))) {
            marketId = 1040;
        } else if (name.equals(this.getString(R.string.shhj))) {
            marketId = 1041;
        } else if (name.equals(this.getString(R.string.gjsxh))) {
            marketId = 1042;
        } else if (name.equals(this.getString(R.string.ldlme))) {
            marketId = 1043;
        } else if (name.equals(this.getString(R.string.nynymex))) {
            marketId = 1044;
        } else if (name.equals(this.getString(R.string.nycomex))) {
            marketId = 1045;
        } else if (name.equals(this.getString(R.string.zjgcbot))) {
            marketId = 1046;
        } else if (name.equals(this.getString(R.string.iceyt))) {
            marketId = 1047;
        } else if (name.equals(this.getString(R.string.xjpqh))) {
            marketId = 1076;
        } else {
            marketId = -1;
        }

        if (marketId > -1) {
            Utils.openPage("", marketId);
        }

    }

    @Override
    public void onSortColumnClick(int id) {
        int column = 2;
        Utils.log("seqtable id = " + id);
        if (useFutureColumns) {
            switch (id) {
                case 1:
                    break;
                case 2:
                    column = 1;
                    break;
                case 3:
                    column = 0;
                    break;
                case 4:
                    column = 0;
                    break;
                case 5:
                    column = 5;
                    break;
                case 6:
                    column = 3;
                    break;
                case 7:
                    column = 4;
                    break;
                case 8:
                    column = 0;
                    break;
                default:
                    column = 0;
            }
        } else {
            switch (id) {
                case 1:
                    break;
                case 2:
                    column = 1;
                    break;
                case 3:
                    column = 0;
                    break;
                case 4:
                    column = 0;
                    break;
                case 5:
                    column = 3;
                    break;
                case 6:
                    column = 0;
                    break;
                default:
                    column = 0;
            }
        }

        // A new column starts with order 0, and clicking the current column again flips the order.
        // For example, with tabMode 1, header id 2 in the futures set maps to 1, so an order of 0
        // becomes 1.
        if (column != tabMode) {
            sortOrder = 0;
        } else if (sortOrder == 0) {
            sortOrder = 1;
        } else {
            sortOrder = 0;
        }

        tabMode = column;
        scrollPos = 0;
        lastScrollPos = 0;
        // A new sort restarts at row 0 with a full screen of rows, and the table is cleared before
        // the request.
        pageOffset = AppState.tableHeight;
        tableView.resetY();
        tableView.clearData();
        requestTable(true);
    }

    @Override
    public void selectGalleryItem(int index) {
        int code = ((int[]) codeLists.elementAt(parentIndex))[fieldsPerRow * index
                + colCode];
        if (currentId != code) {
            scrollPos = 0;
            lastScrollPos = 0;
            currentId = code;
            marketType = ((int[]) codeLists.elementAt(parentIndex))[fieldsPerRow
                    * index + colType];
            // The column set is chosen again from the new type, with the same 7, 8 and 127 rule as
            // openItem.
            if (marketType != 7 && marketType != 8 && marketType != 127) {
                useFutureColumns = false;
            } else {
                useFutureColumns = true;
            }

            selectedName = ((String[]) nameLists.elementAt(parentIndex))[index];
            super.setTitle(this.screenTitle + "-" + selectedName);
            tableView.clearData();
            tableView.resetAll();
            tableView.setTitleText(selectedName);
            requestTable(true);
        }

    }

    @Override
    public void requestMoreRows(int direction) {
        if (direction == 2) {
            if (scrollPos != 0) {
                cancelRequest(pendingRequest);
                pageOffset = 10;
                // The start row is clamped at 0. For example, a first row of 25 gives 15, and a
                // first row of 6 gives 0.
                scrollPos = tableView.getFirstRow() - pageOffset > 0 ? tableView.getFirstRow()
                        - pageOffset : 0;
                requestTable(false);
            }
        } else if (direction == 3) {
            if (tableView.getRows() == null) {
                return;
            }

            if (tableView.hasMoreRows()) {
                cancelRequest(pendingRequest);
                // The next page starts right after the last row shown.
                scrollPos = tableView.getLastRow() + 1;
                pageOffset = 10;
                requestTable(false);
            }
        }

    }

    @Override
    public void onTableRowClick() {
        Vector keys = tableView.getKeys();
        if (keys != null) {
            int selected = tableView.getSelectedIndex();
            int size = keys.size();
            if (selected >= 0 && selected < size) {
                String code = (String) keys.elementAt(selected);
                String name = ((String[]) tableView.getRows().elementAt(selected))[0];
                AppState.dataIndex = selected;
                AppState.dataNames = new String[size];

                // All keys are copied into AppState.dataNames, with the selected index in
                // dataIndex.
                for (int i = 0; i < keys.size(); ++i) {
                    AppState.dataNames[i] = (String) keys.elementAt(i);
                }

                Bundle bundle = new Bundle();
                bundle.putString("code", code);
                bundle.putString("name", name);
                startScreen(MinuteScreen.class, bundle);
                MinuteScreen.onWindowOpened(this);
            }
        }
    }

    public void onRowLongClick(int index) {
    }

    /**
     * Shows list index from nameLists on the list layout.
     */
    public void showSubList(int index) {
        totalCount = 0;
        // The top list, which is last in nameLists, gets 4100. Any other list gets 4100 + (index +
        // 1) * 10; for example, index 2 gives 4130.
        if (index == nameLists.size() - 1) {
            screenId = 4100;
        } else {
            screenId = 4100 + (index + 1) * 10;
        }

        initViews();
        String[] names = ((String[]) nameLists.elementAt(index));
        ArrayAdapter adapter = new ArrayAdapter(this,
                R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(50L);
        set.addAnimation(fadeIn);
        // Type 1 is Animation.RELATIVE_TO_SELF, so each row slides down from one row height above.
        // The 0.5 delay staggers the rows.
        TranslateAnimation slideIn = new TranslateAnimation(1, 0.0F, 1,
                0.0F, 1, -1.0F, 1, 0.0F);
        slideIn.setDuration(200L);
        set.addAnimation(slideIn);
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5F);
        listView.setLayoutAnimation(controller);
        if (index == nameLists.size() - 1) {
            titleBar.setTitleText(getString(R.string.gz_qh));
        } else {
            titleBar.setTitleText(itemNames[index]);
        }

    }

    /**
     * Switches to the table layout for index and requests the first page. It relies on
     * onLayoutReady having already set fullRect and AppState.buttonPrev.
     */
    public void showTable(int index) {
        String tableTitle;
        // 65533 is the direct entry used by initContent. It fixes the id, title and market type
        // instead of reading them from the lists.
        if (index == 65533) {
            screenId = 4110;
            tableTitle = screenTitle = getString(R.string.gzqh);
            currentId = 65533;
            useFutureColumns = true;
            marketType = 127;
        } else {
            screenId = 4100 + (index + 1) * 10;
            tableTitle = itemNames[index];
            screenTitle = itemNames[index];
            // When the opened row had a child list, the table title is the selected child's name
            // instead of the row's name.
            if (parentIndex >= 0) {
                new StringBuilder(String.valueOf(tableTitle)).append("-").append(selectedName).toString();
                tableTitle = selectedName;
            }
        }

        // If the screen title matches one of the names in openMarketByName, that market page is
        // opened too.
        openMarketByName(screenTitle);
        setContentView(R.layout.table_layout);
        setRootLayout(findViewById(R.id.table_layout));
        titleBar = (CustomTitle) findViewById(R.id.table_upbar);
        titleBar.setTitleText(screenTitle);
        // The default sort is column 0 with order 1. Market type 127 starts on column 1 with order
        // 0 and highlights column 2 instead.
        tabMode = 0;
        sortOrder = 1;
        scrollPos = 0;
        lastScrollPos = 0;
        if (marketType == 127) {
            tabMode = 1;
            sortOrder = 0;
        }

        tableView = (TableLayout) findViewById(R.id.table_tableLayout);
        if (useFutureColumns) {
            tableView.setHeaders(futureHeaders);
            tableView.setRowSelectable(futureColumnFlags);
        } else {
            tableView.setHeaders(fundHeaders);
            tableView.setRowSelectable(fundColumnFlags);
        }

        if (marketType == 127) {
            tableView.setSelectedCol(2);
        } else {
            tableView.setSelectedCol(0);
        }

        tableView.setArrowStyle(sortOrder);
        RelativeLayout.LayoutParams params;
        // When there is a gallery of child names, the table uses buttonPrev, which leaves room for
        // the strip. Otherwise it uses fullRect.
        if (childNames != null && childNames.length != 0) {
            params = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(),
                    AppState.buttonPrev.getHeight());
            params.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
        } else {
            params = new RelativeLayout.LayoutParams(fullRect.getWidth(),
                    fullRect.getHeight());
            params.setMargins(fullRect.getLeft(), fullRect.getTop(), 0, 0);
        }

        tableView.setLayoutParams(params);
        tableView.setTitleText(tableTitle);
        // The first page asks for AppState.tableHeight rows.
        pageOffset = AppState.tableHeight;
        LinearLayout panelLayout = (LinearLayout) findViewById(R.id.table_row_2);
        // The gallery is built from childNames, which may be null, and is placed in the
        // AppState.buttonOk strip.
        bottomPanel = new GalleryPanel(this, childNames);
        bottomPanel.attachTo(panelLayout);
        bottomPanel.setRect(AppState.buttonOk);
        bottomPanel.build();
        bottomButtons = (BottomButton) findViewById(R.id.table_button);
        taskBar = (TaskBar) findViewById(R.id.table_btnbar);
        taskBar.setLeftButton(14);
        taskBar.setRightButton(5);
        // In landscape the bars are set to 4, which is View.INVISIBLE, so unlike initViews they
        // keep their space.
        if (orientation != 0) {
            bottomButtons.setVisibility(4);
            taskBar.setVisibility(4);
        }

        requestTable(true);
    }

    /**
     * Opens row index of the list on top of backStack. If the row has a child list, the first
     * child provides the id, type, name and table flag, and the whole child list becomes the
     * gallery. Otherwise the row itself is shown as a table with no gallery.
     */
    public void openItem(int index) {
        int stackTop = (Integer) backStack.elementAt(backStack.size() - 1);
        parentIndex = ((int[]) codeLists.elementAt(stackTop))[fieldsPerRow * index
                + colSlot];
        boolean showAsTable;
        if (parentIndex >= 0) {
            currentId = ((int[]) codeLists.elementAt(parentIndex))[colCode];
            marketType = ((int[]) codeLists.elementAt(parentIndex))[colType];
            showAsTable = ((int[]) codeLists.elementAt(parentIndex))[colFlag] != 0;
            selectedName = ((String[]) nameLists.elementAt(parentIndex))[0];
            childNames = (String[]) nameLists.elementAt(parentIndex);
        } else {
            currentId = ((int[]) codeLists.elementAt(stackTop))[fieldsPerRow * index
                    + colCode];
            marketType = ((int[]) codeLists.elementAt(stackTop))[fieldsPerRow
                    * index + colType];
            showAsTable = true;
            selectedName = "";
            childNames = null;
        }

        if (marketType != 7 && marketType != 8 && marketType != 127) {
            useFutureColumns = false;
        } else {
            useFutureColumns = true;
        }

        // A child list with only one name gets no gallery.
        if (childNames != null && childNames.length <= 1) {
            childNames = null;
        }

        // A table pushes -1 and a sub list pushes its list index, so Back in onKeyDown can step to
        // the entry below.
        if (showAsTable) {
            backStack.addElement(new Integer(-1));
            showTable(index);
        } else {
            int subIndex = parentIndex;
            backStack.addElement(new Integer(subIndex));
            showSubList(subIndex);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Configuration.ORIENTATION_PORTRAIT (1) becomes 0 and ORIENTATION_LANDSCAPE (2) becomes
        // 1, which matches the orientation checks in the other methods.
        orientation = configuration.orientation - 1;
        Utils.log("orientation = " + orientation);
        initScreenMetrics();
        onPreInit();
        onLayoutReady();
        refreshScreen();
        // The bars are shown (0, View.VISIBLE) only in portrait; otherwise they are set to
        // View.GONE.
        if (configuration.orientation == 1) {
            bottomButtons.setVisibility(0);
            taskBar.setVisibility(0);
        } else {
            bottomButtons.setVisibility(8);
            taskBar.setVisibility(8);
        }

        // Only a table that is currently on screen, with its bottomPanel, is laid out again here.
        if (screenId != 4100 && tableView != null
                && findViewById(R.id.table_tableLayout) == tableView) {
            RelativeLayout.LayoutParams params;
            if (childNames != null && childNames.length != 0) {
                params = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(),
                        AppState.buttonPrev.getHeight());
                params.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
            } else {
                params = new RelativeLayout.LayoutParams(fullRect.getWidth(),
                        fullRect.getHeight());
                params.setMargins(fullRect.getLeft(), fullRect.getTop(), 0, 0);
            }

            tableView.setLayoutParams(params);
            if (childNames != null && childNames.length != 0) {
                // The table's layout rectangle follows the same gallery rule as in showTable. The
                // gallery is then moved to the newly computed strip.
                tableView.setLayoutRect(AppState.buttonPrev);
            } else {
                tableView.setLayoutRect(fullRect);
            }

            tableView.resetY();
            tableView.refreshTable();
            tableView.updateEdgeFlags();
            bottomPanel.setRect(AppState.buttonOk);
        }

    }

    /**
     * @param keyCode keyCode
     * @param event event
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Utils.log("keyCode=" + keyCode);
        lastKeyCode = keyCode;
        Vector temp;
        // The key codes 4, 82 and 84 are KeyEvent.KEYCODE_BACK, KEYCODE_MENU and KEYCODE_SEARCH.
        switch (lastKeyCode) {
            case 4:
                // On the top list, or on the direct 65533 entry where backStack is null, Back
                // closes the screen. Before that it opens the main menu if this is the only screen
                // in AppState.tableRows.
                if (screenId == 4100 || backStack == null) {
                    if (AppState.tableRows.size() <= 1) {
                        startScreen(MainMenuScreen.class);
                    }
                    AppState.tableRows.removeElement(this);
                    finish();
                    break;
                }

                temp = backStack;
                // Back shows the list one entry below the top and then pops the top. For example,
                // [5, -1] after opening a table from top list 5 becomes [5], showing list 5 with
                // screenId 4100.
                int previous = backStack.size() - 2;
                if (previous >= 0) {
                    int listIndex = ((Integer) temp.elementAt(previous));
                    showSubList(listIndex);
                    backStack.removeElementAt(backStack.size() - 1);
                } else {
                    if (AppState.tableRows.size() <= 1) {
                        startScreen(MainMenuScreen.class);
                    }
                    AppState.tableRows.removeElement(this);
                    finish();
                }
                break;
            case 82:
                showPopup();
                break;
            case 84:
                startScreen(SearchStockScreen.class);
                break;
            default:
                break;
        }
        // Returns false whichever key was pressed.
        return false;
    }

    /**
     * lastKeyCode set 0
     * @param keyCode keyCode
     * @param event event
     * @return boolean
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Utils.log("release=" + keyCode);
        // Resets lastKeyCode to 0 so it only holds a key while that key is down.
        lastKeyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity is reported as handled.
        return true;
    }
}
