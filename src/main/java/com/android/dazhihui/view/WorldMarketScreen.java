/*
 * Shows a sortable, pageable table of market rows for one configured screen id; three of the ids
 * also get a gallery strip for switching between related screens. initContent resolves the screen
 * id and its config index, builds the views in setupViews and sends the first table request.
 * handleResponse decodes each reply into rows and colors for the TableLayout, then registers a
 * request for the visible window as the auto request. Header clicks, edge scrolling and gallery
 * choices change the shared paging fields before a new request. Layout rectangles live in AppState
 * and are recomputed on rotation.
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

import java.util.Vector;

public class WorldMarketScreen extends WindowsManager {
    /**
     * Grid adapter that backs the popup menu shown by showPopup.
     */
    private MenuGridAdapter requestHelper = null;
    private TaskBar taskBar;
    private ScreenList screenConfig;
    /**
     * Last key pressed: set in onKeyDown and cleared to 0 in onKeyUp.
     */
    int keyCode;
    private BottomButton bottomButton;
    private GalleryPanel galleryHelper;
    private TableLayout tableLayout;
    /**
     * Rows asked for per table request: the table height on a full reload, and 10 when fetching
     * more at an edge.
     */
    private int pageSize;
    /**
     * Either 0 or 1. It flips when the same sort column is clicked again and resets to 0 when a
     * different column is chosen.
     */
    private byte sortDirection;
    private String[] tableHeader;
    /**
     * Sent with every table request and echoed first in the reply; a reply whose echo differs is
     * dropped.
     */
    private int sortKey;
    /**
     * Sent as is in every request; nothing in this class changes it from 1.
     */
    private int sortType;
    private int tabType;
    /**
     * Start row of the window being requested. lastStartIndex holds the start of the last window
     * actually applied; it is used to detect scrolling and to roll back after a failed reply.
     */
    private int startIndex;
    private int lastStartIndex;
    /**
     * Position of screenId in the config's screen id array, used to look up the screen's name and
     * initial sort key.
     */
    private int screenIndex;
    /**
     * Nine flags handed to the table's setRowSelectable; as constructed they are all false.
     */
    boolean[] columnFlags;
    
    public WorldMarketScreen() {
        super();
        this.tableHeader = null;
        this.columnFlags = new boolean[9];
        this.sortDirection = 0;
        this.pageSize = 0;
        this.sortKey = 0;
        this.sortType = 1;
        this.tabType = 1;
        this.startIndex = 0;
        this.lastStartIndex = 0;
    }
    
    /**
     * Used only for screen 5005 in initContent. The packet is a single zero byte; it is sent with
     * progress shown and also registered through setAutoRequest.
     */
    private void requestMarketData() {
        final PacketWriter writer = new PacketWriter(2500);
        writer.writeByte(0);
        final Request request = new Request(writer, screenId);
        sendRequest(request, true);
        setAutoRequest(request);
        writer.close();
    }
    
    /**
     * Cancels the previously registered scroll request before asking for the new window. The field
     * order and widths written below form the request layout: short sortKey, short sortType, byte
     * tabType, byte sortDirection, short startIndex, short pageSize.
     */
    private void sendTableRequest(final boolean showProgress) {
        final PacketWriter writer = new PacketWriter(2955);
        cancelRequest(pendingRequest);
        writer.writeShort(sortKey);
        writer.writeShort(sortType);
        writer.writeByte(tabType);
        writer.writeByte(sortDirection);
        writer.writeShort(startIndex);
        writer.writeShort(pageSize);
        final Request request = new Request(writer, screenId);
        sendRequest(request, showProgress);
        writer.close();
    }
    
    /**
     * Stores the key and immediately sends a full request with progress shown. It must therefore
     * run after setupViews has set up the table and pageSize.
     */
    private void setSortKey(final int sortKey) {
        this.sortKey = sortKey;
        sendTableRequest(true);
    }
    
    @Override
    public void initContent() {
        final RmsAdapter rmsAdapter = new RmsAdapter(this);
        try {
            screenConfig = ScreenConfigLoader.load(rmsAdapter, this);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        rmsAdapter.close();
        // The intent must carry extras. A screenId saved by a recreated activity overrides the
        // intent value.
        screenId = getIntent().getExtras().getInt("screenId");
        if (savedState != null) {
            screenId = savedState.getInt("screenId");
        }
        // A positive id is looked up in the config, and screenIndex stays at its default 0 if the
        // id isn't listed. A zero or negative id falls back to the config's default index and the
        // screen id stored there.
        if (screenId > 0) {
            for (int i = 0; i < screenConfig.getScreenIds().length; ++i) {
                if (screenConfig.getScreenIds()[i] == screenId) {
                    screenIndex = i;
                    break;
                }
            }
        }
        else {
            screenIndex = screenConfig.getDefaultIndex();
            screenId = screenConfig.getScreenIds()[screenIndex];
        }
        // tableHeader has to be loaded before setupViews passes it to the table, and before any
        // reply arrives, because its length sets the width of the row arrays.
        tableHeader = this.getResources().getStringArray(R.array.hk_table_header);
        requestHelper = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
        this.setupViews(screenId);
        // The first table request uses this screen's sort key from the config. It runs after
        // setupViews, so pageSize already equals the table height.
        this.setSortKey(screenConfig.getTypes()[screenIndex]);
        // Some screen ids trigger an extra request or page open here; any other id does nothing
        // more.
        switch (screenId) {
            case 5005: {
                this.requestMarketData();
                break;
            }
            case 20104: {
                Utils.openPage("", 1049);
                break;
            }
            case 20109: {
                Utils.openPage("", 1087);
                break;
            }
            case 20110: {
                Utils.openPage("", 1049);
                break;
            }
        }
    }
    
    @Override
    public void refreshScreen() {
    }
    
    @Override
    public void releaseResources() {
    }
    
    /**
     * Builds the same layout as sendTableRequest, but for the rows the table shows now (first row
     * and row count). It registers the request as the auto request without sending it right away.
     * Keeping it in pendingRequest lets the next sendTableRequest or requestMoreRows cancel it.
     */
    public void sendScrollRequest() {
        final PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(sortKey);
        writer.writeShort(sortType);
        writer.writeByte(tabType);
        writer.writeByte(sortDirection);
        writer.writeShort(tableLayout.getFirstRow());
        writer.writeShort(tableLayout.getRowCount());
        final Request request = new Request(writer, screenId);
        this.setAutoRequest(request);
        this.pendingRequest = request;
    }
    
    @Override
    public void showPopup() {
        // The popup height is derived from AppState values: for example, netTimeoutSec 2 and
        // fontScale 1.5 give (int)6.0 + 1 = 7.
        this.setPopupConfig(AppState.menuPadding, (int)(2 * AppState.netTimeoutSec * AppState.fontScale) + 1, requestHelper);
        super.showPopup();
    }
    
    @Override
    public void buildMenu(final Menu menu) {
    }
    
    @Override
    public void onError(final Exception ex) {
        ex.printStackTrace();
    }
    
    @Override
    public void onMenuItem(final int index) {
        // Each item closes the other screens with 1000 and opens a fixed destination screen,
        // mostly with a fixed screen id. Indexes outside 0 to 7 do nothing.
        switch (index) {
            case 0: {
                this.closeOtherScreens(1000);
                final Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                this.startScreen(StockListScreen.class, bundle);
                break;
            }
            case 1: {
                this.closeOtherScreens(1000);
                AppState.dataLoaded = false;
                // Bit 13 of recvTime decides dataLoaded. For example, recvTime 8192 has that bit
                // set, so dataLoaded becomes true.
                final long flagBit = AppState.recvTime >>> 13 & 0x1L;
                if ((int)flagBit == 1) {
                    AppState.dataLoaded = true;
                }
                final Bundle bundle2 = new Bundle();
                // The four combinations of dataReady and dataLoaded pick the sub menu id: 1001
                // when both are true, 1004 when only loaded, 1005 when only ready, and 1003 when
                // neither.
                if (AppState.dataReady && AppState.dataLoaded) {
                    bundle2.putInt("screenId", 1001);
                }
                else if (!AppState.dataReady && AppState.dataLoaded) {
                    bundle2.putInt("screenId", 1004);
                }
                else if (AppState.dataReady && !AppState.dataLoaded) {
                    bundle2.putInt("screenId", 1005);
                }
                else {
                    bundle2.putInt("screenId", 1003);
                }
                this.startScreen(SubMenuScreen.class, bundle2);
                break;
            }
            case 2: {
                this.closeOtherScreens(1000);
                final Bundle bundle3 = new Bundle();
                bundle3.putInt("screenId", 4052);
                this.startScreen(FiveMinuteListScreen.class, bundle3);
                break;
            }
            case 3: {
                this.closeOtherScreens(1000);
                final Bundle bundle4 = new Bundle();
                bundle4.putInt("screenId", 4100);
                this.startScreen(FutruesScreen.class, bundle4);
                break;
            }
            case 4: {
                this.closeOtherScreens(1000);
                final Bundle bundle5 = new Bundle();
                bundle5.putInt("screenId", 2601);
                bundle5.putBoolean("isStock", true);
                this.startScreen(FundListScreen.class, bundle5);
                break;
            }
            case 5: {
                // Does nothing when already on 20109, or when checkAccess(1) fails.
                if (screenId == 20109) {
                    return;
                }
                if (!Utils.checkAccess(1, this)) {
                    return;
                }
                this.closeOtherScreens(1000);
                final Bundle bundle6 = new Bundle();
                bundle6.putInt("screenId", 20109);
                this.startScreen(WorldMarketScreen.class, bundle6);
                break;
            }
            case 6: {
                this.closeOtherScreens(1000);
                this.startScreen(HKMarketScreen.class);
                break;
            }
            case 7: {
                this.closeOtherScreens(1000);
                final Bundle bundle7 = new Bundle();
                bundle7.putInt("screenId", 20013);
                this.startScreen(BondScreen.class, bundle7);
                break;
            }
        }
    }
    
    @Override
    public void handleResponse(final Response response) {
        try {
            // Only payloads of type 2955 are decoded; any other response leaves the table
            // untouched.
            final byte[] bytes = response.getBytes(2955);
            if (bytes != null) {
                final DataReader dataReader = new DataReader(bytes);
                // The reply starts with the echoed sort key and an extra field count. When the
                // echo no longer matches sortKey, the reply belongs to an earlier request and
                // nothing is applied.
                final int responseSortKey = dataReader.readUShort();
                final int extraFields = dataReader.readUShort();
                if (responseSortKey == sortKey) {
                    final int totalCount = dataReader.readUShort();
                    final int rowCount = dataReader.readUShort();
                    final String[][] rows = new String[rowCount][tableHeader.length];
                    final int[][] colors = new int[rowCount][tableHeader.length];
                    // hasMore compares the end of this window with the total. For example,
                    // startIndex 20 with 10 rows against a total of 25 gives endIndex 30, so
                    // hasMore is false and the table is not locked.
                    final int lastRow = rowCount - 1;
                    final int endIndex = startIndex + rowCount;
                    final boolean hasMore = endIndex < totalCount;
                    tableLayout.setLocked(hasMore);
                    tableLayout.setTotalRows(totalCount);
                    // i counts down but the row index Math.abs(i - lastRow) counts up, so rows are
                    // stored in read order. With 3 rows, i = 2, 1, 0 fills rows 0, 1, 2.
                    for (int i = lastRow; i >= 0; --i) {
                        // Each record is read field by field in a fixed order. The reads whose
                        // values are discarded still consume bytes and keep the later fields
                        // aligned.
                        final String code = dataReader.readString();
                        rows[0 + Math.abs(i - lastRow)][0] = dataReader.readString();
                        colors[0 + Math.abs(i - lastRow)][0] = -25600;
                        final int decimals = dataReader.readByte();
                        dataReader.readByte();
                        final int prevClose = dataReader.readInt();
                        dataReader.readInt();
                        final int price = dataReader.readInt();
                        final int highPrice = dataReader.readInt();
                        final int lowPrice = dataReader.readInt();
                        final int amount = dataReader.readInt();
                        int volume = 0;
                        // Volume is present only when extraFields is positive, and an unused
                        // unsigned short comes before it. Otherwise column 5 shows a volume of 0.
                        if (extraFields > 0) {
                            dataReader.readUShort();
                            volume = dataReader.readInt();
                        }
                        // Columns are filled as: 0 name, 1 price, 2 and 3 two change formats
                        // colored like the price, 4 previous close, 5 volume, 6 amount, 7 high, 8
                        // low, 9 code. The price, high and low colors each compare that value with
                        // the previous close.
                        rows[0 + Math.abs(i - lastRow)][1] = PriceFormat.formatPrice(price, decimals);
                        colors[0 + Math.abs(i - lastRow)][1] = PriceFormat.getColor(price, prevClose);
                        rows[0 + Math.abs(i - lastRow)][2] = PriceFormat.formatChange(price, prevClose);
                        colors[0 + Math.abs(i - lastRow)][2] = colors[0 + Math.abs(i - lastRow)][1];
                        rows[0 + Math.abs(i - lastRow)][3] = PriceFormat.formatChange(price, prevClose, decimals);
                        colors[0 + Math.abs(i - lastRow)][3] = colors[0 + Math.abs(i - lastRow)][1];
                        rows[0 + Math.abs(i - lastRow)][4] = PriceFormat.formatPrice(prevClose, decimals);
                        colors[0 + Math.abs(i - lastRow)][4] = -1;
                        rows[0 + Math.abs(i - lastRow)][5] = Utils.formatVolume(PriceFormat.expandInt(volume));
                        colors[0 + Math.abs(i - lastRow)][5] = -256;
                        // The amount is multiplied by 10000 as a long before it is formatted.
                        rows[0 + Math.abs(i - lastRow)][6] = Utils.formatVolume(10000L * PriceFormat.expandInt(amount));

                        colors[0 + Math.abs(i - lastRow)][6] = -16711681;
                        rows[0 + Math.abs(i - lastRow)][7] = PriceFormat.formatPrice(highPrice, decimals);
                        colors[0 + Math.abs(i - lastRow)][7] = PriceFormat.getColor(highPrice, prevClose);
                        rows[0 + Math.abs(i - lastRow)][8] = PriceFormat.formatPrice(lowPrice, decimals);
                        colors[0 + Math.abs(i - lastRow)][8] = PriceFormat.getColor(lowPrice, prevClose);
                        rows[0 + Math.abs(i - lastRow)][9] = code;
                        colors[0 + Math.abs(i - lastRow)][9] = -256;
                    }
                    // Both branches apply the rows the same way. When the whole list fits in this
                    // reply (totalCount <= rowCount), the arrays are first copied into fresh ones.
                    if (totalCount <= rowCount) {
                        final String[][] trimmedRows = new String[rowCount][tableHeader.length];
                        final int[][] trimmedColors = new int[rowCount][tableHeader.length];
                        for (int j = 0; j < rowCount; ++j) {
                            for (int k = 0; k < tableHeader.length; ++k) {
                                trimmedRows[j][k] = rows[j][k];
                                trimmedColors[j][k] = colors[j][k];
                            }
                        }
                        tableLayout.setRowOffset(startIndex);
                        int fullRefresh = 0;
                        // A changed start index or an empty table calls for a full replace (flag
                        // 1); otherwise the rows are refreshed in place.
                        if (startIndex != lastStartIndex || tableLayout.getRowCount() <= 0) {
                            fullRefresh = 1;
                        }
                        tableLayout.setRows(fullRefresh, trimmedRows, trimmedColors);
                        tableLayout.setLoadingMore(false);
                        // Moving forward scrolls down only once the table holds at least 50 rows;
                        // moving back always scrolls up.
                        if (startIndex != lastStartIndex) {
                            if (startIndex > lastStartIndex) {
                                if (tableLayout.getRowCount() >= 50) {
                                    tableLayout.scrollDownMore();
                                }
                            }
                            else {
                                tableLayout.scrollUpMore();
                            }
                        }
                        lastStartIndex = startIndex;
                        // After a full replace, the visible window is registered as the auto
                        // request so that later refreshes cover what is on screen.
                        if (fullRefresh == 1) {
                            this.sendScrollRequest();
                        }
                    }
                    else {
                        tableLayout.setRowOffset(startIndex);
                        int fullRefresh = 0;
                        if (startIndex != lastStartIndex || tableLayout.getRowCount() <= 0) {
                            fullRefresh = 1;
                        }
                        tableLayout.setRows(fullRefresh, rows, colors);
                        tableLayout.setLoadingMore(false);
                        if (startIndex != lastStartIndex) {
                            if (startIndex > lastStartIndex) {
                                if (tableLayout.getRowCount() >= 50) {
                                    tableLayout.scrollDownMore();
                                }
                            }
                            else {
                                tableLayout.scrollUpMore();
                            }
                        }
                        lastStartIndex = startIndex;
                        if (fullRefresh == 1) {
                            this.sendScrollRequest();
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // On a decoding error the requested window is abandoned. startIndex goes back to the
            // last applied start, and the loading flag is cleared so more rows can be asked for
            // again.
            startIndex = lastStartIndex;
            tableLayout.setLoadingMore(false);
        }
    }
    
    @Override
    public void onLayoutReady() {
        // buttonStateE is computed once, the first time it is found to be 0, and then reused.
        if (AppState.buttonStateE == 0) {
            AppState.buttonStateE = (int)(AppState.defaultButtonRect.getHeight() * AppState.touchScaleY / AppState.fontScale) + 4;
        }
        // Here orientation 0 is portrait. The table rectangle buttonPrev starts at buttonStateB
        // and fills menuGap minus the gallery strip height; portrait also subtracts buttonStateE
        // and a second buttonStateB.
        if (orientation == 0) {
            AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.densityDpi * 30 / 100 - AppState.buttonStateB - AppState.buttonStateE - AppState.buttonStateB);
        }
        else {
            AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.buttonStateB - AppState.densityDpi * 30 / 100);
        }
        // buttonOk is the gallery strip rectangle. It sits directly below buttonPrev, with height
        // densityDpi * 30 / 100, for example 48 at densityDpi 160.
        AppState.buttonOk = new ScreenRect(0, AppState.buttonStateB + AppState.buttonPrev.getHeight(), AppState.menuPadding, AppState.densityDpi * 30 / 100);
    }
    
    @Override
    public void onPreInit() {
    }
    
    @Override
    public void onSortColumnClick(final int id) {
        Utils.log("seqtable id = " + id);
        // The column id maps to tabType as follows: 1 gives 4, 2 gives 1, and 3 to 7 or any other
        // id give 0.
        int tabType = 0;
        switch (id) {
            case 1: {
                tabType = 4;
                break;
            }
            case 2: {
                tabType = 1;
                break;
            }
            case 3: {
                tabType = 0;
                break;
            }
            case 4: {
                tabType = 0;
                break;
            }
            case 5: {
                tabType = 0;
                break;
            }
            case 6: {
                tabType = 0;
                break;
            }
            case 7: {
                tabType = 0;
                break;
            }
        }
        // Choosing the column that is already sorted flips the direction between 0 and 1, while a
        // different column starts at 0. For example, from tabType 4, clicking id 2 sets direction
        // 0 and a second click on id 2 sets 1.
        if (tabType != this.tabType) {
            sortDirection = 0;
        }
        else {
            sortDirection = (byte)((sortDirection == 0) ? 1 : 0);
        }
        this.tabType = tabType;
        // Sorting restarts from the top: the paging state and the table are cleared, and a full
        // page of table height rows is requested with progress shown.
        startIndex = 0;
        lastStartIndex = 0;
        pageSize = AppState.tableHeight;
        tableLayout.resetY();
        tableLayout.clearData();
        sendTableRequest(true);
    }
    
    @Override
    public void selectGalleryItem(final int index) {
        // Choosing the screen already shown does nothing. Otherwise a new instance for the chosen
        // id is started and this one finishes.
        if (screenId != screenConfig.getScreenIds()[index]) {
            final Bundle bundle = new Bundle();
            bundle.putInt("screenId", screenConfig.getScreenIds()[index]);
            // maxItems moves to the new id only when it held the current id.
            if (AppState.maxItems == screenId) {
                AppState.maxItems = screenConfig.getScreenIds()[index];
            }
            this.startScreen(WorldMarketScreen.class, bundle);
            this.finish();
        }
    }
    
    @Override
    public void requestMoreRows(final int direction) {
        // Direction 2 fetches 10 rows above the first shown row, clamped at 0: first row 15 gives
        // start 5, and first row 8 gives 0. Nothing happens when the start is already 0. Direction
        // 3 fetches 10 rows after the last shown row, but only when the table has rows and reports
        // more. Any other direction is ignored.
        if (direction == 2) {
            if (startIndex != 0) {
                cancelRequest(pendingRequest);
                pageSize = 10;
                startIndex = ((tableLayout.getFirstRow() - pageSize > 0) ? (tableLayout.getFirstRow() - pageSize) : 0);
                // Edge loads are sent without the progress indicator.
                sendTableRequest(false);
            }
        }
        else if (direction == 3 && tableLayout.getRows() != null && tableLayout.hasMoreRows()) {
            cancelRequest(pendingRequest);
            startIndex = tableLayout.getLastRow() + 1;
            pageSize = 10;
            sendTableRequest(false);
        }
    }
    
    @Override
    public void onTableRowClick() {
        final Vector vector = tableLayout.getKeys();
        if (vector != null) {
            final int selectedIndex = tableLayout.getSelectedIndex();
            final int size = vector.size();
            // A selection outside the key list is ignored.
            if (selectedIndex < 0 || selectedIndex >= size) {
                return;
            }
            final String code = (String) vector.elementAt(selectedIndex);
            final String name = ((String[]) tableLayout.getRows().elementAt(selectedIndex))[0];
            // The whole key list and the selected index are published through AppState. The
            // selected key and the name from column 0 of the row are passed to MinuteScreen.
            AppState.dataIndex = selectedIndex;
            AppState.dataNames = new String[size];
            for (int i = 0; i < vector.size(); ++i) {
                AppState.dataNames[i] = (String) vector.elementAt(i);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("code", code);
            bundle.putString("name", name);
            this.startScreen(MinuteScreen.class, bundle);
            MinuteScreen.onWindowOpened(this);
        }
    }
    
    public void onTabChanged(final int index) {
    }
    
    /**
     * Resets paging, inflates table_layout and places the table in the buttonPrev rectangle.
     * Screens 20109, 20104 and 20110 also get a gallery strip in buttonOk, with item 0, 1 or 2
     * preselected; other ids get only the table. Relies on screenConfig, screenIndex and
     * tableHeader being set beforehand.
     */
    public void setupViews(int screenId) {
        
            startIndex = 0;
            lastStartIndex = 0;
            this.screenId = screenId;
            this.setContentView(R.layout.table_layout);
            this.setRootLayout(this.findViewById(R.id.table_layout));
            CustomTitle titleBar = (CustomTitle)this.findViewById(R.id.table_upbar);
            this.tableLayout = (TableLayout)this.findViewById(R.id.table_tableLayout);
            if (this.screenId == 20109) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
                layoutParams.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
                tableLayout.setLayoutParams(layoutParams);
                LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.table_row_2);
                String[] array = this.getResources().getStringArray(R.array.gallery_whsc);
                this.galleryHelper = new GalleryPanel(this, array);
                this.galleryHelper.attachTo(linearLayout);
                this.galleryHelper.setRect(AppState.buttonOk);
                this.galleryHelper.build();
                this.galleryHelper.select(0);
            }
            else if (this.screenId == 20104) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
                layoutParams.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
                tableLayout.setLayoutParams(layoutParams);
                LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.table_row_2);
                String[] array = this.getResources().getStringArray(R.array.gallery_whsc);
                this.galleryHelper = new GalleryPanel(this, array);
                this.galleryHelper.attachTo(linearLayout);
                this.galleryHelper.setRect(AppState.buttonOk);
                this.galleryHelper.build();
                this.galleryHelper.select(1);
            }
            else if (this.screenId == 20110) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
                layoutParams.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
                tableLayout.setLayoutParams(layoutParams);
                LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.table_row_2);
                String[] array = this.getResources().getStringArray(R.array.gallery_whsc);
                this.galleryHelper = new GalleryPanel(this, array);
                this.galleryHelper.attachTo(linearLayout);
                this.galleryHelper.setRect(AppState.buttonOk);
                this.galleryHelper.build();
                this.galleryHelper.select(2);
            }
            else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
                layoutParams.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
                tableLayout.setLayoutParams(layoutParams);
            }
            this.tableLayout.setHeaders(tableHeader);
            this.tableLayout.setRowSelectable(columnFlags);
            this.tableLayout.setSelectedCol(2);
            // A full page equals the table height from AppState.
            this.pageSize = AppState.tableHeight;
            this.bottomButton = (BottomButton)this.findViewById(R.id.table_button);
            this.taskBar = (TaskBar)this.findViewById(R.id.table_btnbar);
            String shortTitle = this.screenConfig.getNames()[screenIndex];
            // The table title is cut to 4 characters plus an ellipsis, so "ABCDEFG" becomes
            // "ABCD..."; the title bar keeps the full name.
            if (shortTitle.length() > 4) {
                shortTitle = String.valueOf(shortTitle.substring(0, 4)) + "...";
            }
            tableLayout.setTitleText(shortTitle);
            titleBar.setTitleText(this.screenConfig.getNames()[screenIndex]);
            this.taskBar.setLeftButton(14);
            this.taskBar.setRightButton(5);
            // In landscape the bottom button and the task bar are hidden (4 is View.INVISIBLE).
            if (orientation != 0) {
                this.bottomButton.setVisibility(4);
                this.taskBar.setVisibility(4);
            }
        
    }
    
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Android reports portrait as 1 and landscape as 2, so orientation becomes 0 or 1,
        // matching the check in onLayoutReady.
        orientation = configuration.orientation - 1;
        Utils.log("orientation = " + orientation);
        // These calls run first so that onLayoutReady recomputes buttonPrev and buttonOk before
        // they are applied to the table and the gallery below.
        initScreenMetrics();
        onPreInit();
        onLayoutReady();
        refreshScreen();
        if (configuration.orientation == 1) {
            bottomButton.setVisibility(0);
            taskBar.setVisibility(0);
        }
        else {
            bottomButton.setVisibility(4);
            taskBar.setVisibility(4);
        }
        if (screenId == 20109) {
            galleryHelper.setRect(AppState.buttonOk);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
            layoutParams.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
            tableLayout.setLayoutParams(layoutParams);
            tableLayout.setLayoutRect(AppState.buttonPrev);
        }
        else {
            // Screens other than 20104/20109/20110 have no gallery panel
            if (galleryHelper != null) {
                galleryHelper.setRect(AppState.buttonOk);
            }
            final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
            layoutParams2.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
            tableLayout.setLayoutParams(layoutParams2);
            tableLayout.setLayoutRect(AppState.buttonPrev);
        }
        // After resizing, the table's scroll position is reset and the table is redrawn with
        // updated edge flags.
        tableLayout.resetY();
        tableLayout.refreshTable();
        tableLayout.updateEdgeFlags();
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        Utils.log("keyCode=" + keyCode);
        this.keyCode = keyCode;
        // In Android KeyEvent codes, 84 is the search key, 82 the menu key and 4 the back key.
        switch (this.keyCode) {
            case 84: {
                this.startScreen(SearchStockScreen.class);
                break;
            }
            case 82: {
                this.showPopup();
                break;
            }
            case 4: {
                // Back on the last tracked screen shows dialog 0 instead of closing. Otherwise
                // this screen removes itself from AppState.tableRows and finishes.
                if (AppState.tableRows.size() <= 1) {
                    this.showDialog(0);
                    break;
                }
                AppState.tableRows.remove(this);
                this.finish();
                break;
            }
        }
        // false is returned for every key, including the ones handled above.
        return false;
    }
    
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent) {
        Utils.log("release=" + keyCode);
        this.keyCode = 0;
        return super.onKeyUp(keyCode, keyEvent);
    }
    
    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Restored by initContent in preference to the intent extra.
        bundle.putInt("screenId", screenId);
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Every touch that reaches the activity is reported as consumed.
        return true;
    }
}
