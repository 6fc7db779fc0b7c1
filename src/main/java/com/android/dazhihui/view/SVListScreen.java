/*
 * Shows a paged, sortable capital-flow table in two modes chosen by screenId: 4200 lists boards,
 * and any other id lists the stocks of one board under request id screenId - 4200. initContent
 * reads screenId, type and region from the intent, places the gallery and table in the rectangles
 * onLayoutReady computes, and sends the first request. Sort clicks, gallery changes and
 * requestMoreRows reset or move currentStart and send again. handleResponse parses each reply into
 * three parallel views of every row, one per gallery type, shows the view for the current type and
 * registers a repeating request for the rows on screen. The board screen passes its parsed views
 * through AppState, and the stock screen it opens shows the board's own row as its column titles
 * from them.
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

/** * 资金流列表界面*/
public class SVListScreen extends WindowsManager
{
    /**
     * Hidden together with taskBar whenever the screen is not in portrait, both in initContent and
     * in onConfigurationChanged.
     */
    private BottomButton                   bottomButton;
    
    private TaskBar                        taskBar;
    
    /**
     * Menu grid built in initContent and handed to setPopupConfig each time showPopup runs.
     */
    private MenuGridAdapter        refreshHelper   = null;

    private TableLayout                     tableLayout     = null;
    
    /**
     * Header text for the first column: the board-name string on the board screen, the stock-name
     * string otherwise.
     */
    private String title;
    
    /**
     * Column headers from resources; their count also sets how many cells handleResponse allocates
     * for each parsed row.
     */
    String[] headers                        = null;
    
    /**
     * Set from every accepted reply and passed to tableLayout.setTotalRows.
     */
    private int rowCount;
    /**
     * Rows asked for per request; set to 10 in initContent and again before every paging or
     * gallery request.
     */
    private int pageSize    = 0;
    /**
     * 17 is the sort field for gallery type 0. onSortColumnClick and selectGalleryItem pick 18 for type 1
     * and 19 for any other type.
     */
    private int sortField   = 17;
    /**
     * Passed to tableLayout.setRowSelectable. Of its eight entries only index 1 is true, which
     * matches onSortColumnClick giving a sort field only for column 1.
     */
    boolean[]   sortFlags   = new boolean[] { false, true, false, false, false, false,
            false, false };
    
    /**
     * Written as the second short of every request packet.
     */
    private int requestFlags = 5136;
    
    /**
     * Id of the request last sent through sendSortedRequest or sendPageRequest; handleResponse
     * ignores any reply whose leading id differs from it.
     */
    private int requestId                   = 0;
    
    /**
     * Index of the first row asked for; 0 after every sort or gallery change, moved by
     * requestMoreRows.
     */
    private int currentStart                = 0;
    /**
     * currentStart of the last reply handled. handleResponse compares the two to tell a new
     * window, which is rebuilt and scrolled, from a refresh of the same window.
     */
    private int lastStart                   = 0;
    
    /**
     * 0 or 1. It is reset to 0 when the sort field changes and flipped when the same field is
     * chosen again; it is sent as a byte and shown as the table's arrow style.
     */
    private byte sortOrder      = 0;
    
    private String[] galleryNames        = null;
    
    /**
     * Selected gallery tab; picks which of the three parsed views is shown and which sort field
     * (17, 18 or 19) is used.
     */
    private int type = 0;
    /**
     * Position of this board in the board screen's table; handleResponse uses it with type to
     * index AppState.quoteTable for the column titles.
     */
    private int region= 0;
    
    private GalleryPanel gallery;
    
    /**
     * Sends the page starting at currentStart at once, sorted by sortField and sortOrder, and
     * records requestId so handleResponse accepts only its reply. Used by the board screen.
     */
    private void sendSortedRequest(int requestId, boolean showProgress)
    {
        // Cancels any repeating request registered by an earlier reply, since it still names the
        // old window or sort.
        cancelRequest(this.pendingRequest);
        this.requestId = requestId;
        
        tableLayout.setArrowStyle(sortOrder);
        
        // The field order here is the request layout; handleResponse reads an id and a flags word
        // back at the start of the reply before the row data.
        PacketWriter[] packet = { new PacketWriter(2955) };
        packet[0].writeShort(requestId);
        packet[0].writeShort(requestFlags);
        packet[0].writeByte(sortField);
        packet[0].writeByte(sortOrder);
        packet[0].writeShort(currentStart);
        packet[0].writeShort(pageSize);
        
        Request request = new Request(packet, this.screenId);
        
        sendRequest(request, showProgress);
    }
    
    /**
     * Builds the same packet as sendSortedRequest without updating the arrow style. Used by the
     * stock screen, whose request id is screenId - 4200.
     */
    private void sendPageRequest(int requestId, boolean showProgress)
    {
        cancelRequest(this.pendingRequest);
        
        this.requestId = requestId;
        
        PacketWriter[] packet = { new PacketWriter(2955) };
        packet[0].writeShort(requestId);
        packet[0].writeShort(requestFlags);
        packet[0].writeByte(sortField);
        packet[0].writeByte(sortOrder);
        packet[0].writeShort(currentStart);
        packet[0].writeShort(pageSize);
        
        Request request = new Request(packet, this.screenId);
        
        sendRequest(request, showProgress);
    }
    
    /**
     * Builds the board request for the rows the table already holds rather than for currentStart
     * and pageSize. It does not send at once: it registers the request with setAutoRequest and
     * keeps it in pendingRequest, so the next send of any kind cancels it. handleResponse calls it
     * only when a reply brings a new window or fills an empty table.
     */
    private void sendBoardRequest(int requestId)
    {
        cancelRequest(this.pendingRequest);
        
        tableLayout.setArrowStyle(sortOrder);
        
        PacketWriter[] packet = { new PacketWriter(2955) };
        packet[0].writeShort(requestId);
        packet[0].writeShort(requestFlags);
        packet[0].writeByte(sortField);
        packet[0].writeByte(sortOrder);
        // Start and count come from the table itself, so the repeated request covers the window
        // currently on screen.
        packet[0].writeShort(tableLayout.getFirstRow());
        packet[0].writeShort(tableLayout.getRowCount());
        
        Request request = new Request(packet, screenId);
        
        setAutoRequest(request);
        this.pendingRequest = request;
    }
    
    /**
     * Stock-screen counterpart of sendBoardRequest: it registers the same kind of repeating
     * request for the visible rows, without touching the arrow style.
     */
    private void sendPlainRequest(int requestId)
    {
        cancelRequest(this.pendingRequest);
        
        PacketWriter[] packet = { new PacketWriter(2955) };
        packet[0].writeShort(requestId);
        packet[0].writeShort(requestFlags);
        packet[0].writeByte(sortField);
        packet[0].writeByte(sortOrder);
        packet[0].writeShort(tableLayout.getFirstRow());
        packet[0].writeShort(tableLayout.getRowCount());
        
        Request request = new Request(packet, screenId);
        
        setAutoRequest(request);
        this.pendingRequest = request;
    }
    
    /**
     * Reads the launch extras, builds the gallery, table and bars from the rectangles stored in
     * AppState, and sends the first request for rows from 0.
     */
    @Override
    public void initContent()
    {
        headers = getResources().getStringArray(R.array.sv_table_header);
        galleryNames = getResources().getStringArray(R.array.sv_gallery_name);
        Bundle bundle = getIntent().getExtras();
        // 4200 means the board list. Any other value is a board's stock list, as started by
        // onTableRowClick with 4200 plus the board's flag.
        screenId = bundle.getInt("screenId");
        type = bundle.getInt("type");
        region = bundle.getInt("region");
        
        this.refreshHelper = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
        
        // A fresh screen starts at row 0, so the first reply is seen as a new window in
        // handleResponse.
        currentStart = 0;
        lastStart = 0;
        
        setContentView(R.layout.table_layout);
        setRootLayout(findViewById(R.id.table_layout));
        CustomTitle upbar = (CustomTitle) findViewById(R.id.table_upbar);
        upbar.setTitleText(getString(R.string.svzjl));
        LinearLayout layout = (LinearLayout) findViewById(R.id.table_row_2);
        // The gallery sits in AppState.buttonOk, the strip onLayoutReady places directly under the
        // table; select(type) makes the shown tab match the type passed in.
        gallery = new GalleryPanel(this, galleryNames);
        gallery.attachTo(layout);
        gallery.setRect(AppState.buttonOk);
        gallery.build();
        gallery.select(type);
        
        tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
        tableLayout.setHeaders(headers);
        // Only column 1 can be chosen for sorting, which is the one onSortColumnClick maps to a
        // sort field.
        tableLayout.setRowSelectable(sortFlags);
        tableLayout.setRowsPerPage(1);
        tableLayout.setStaticRows(false);
        // The table fills the AppState.buttonPrev rectangle computed in onLayoutReady.
        RelativeLayout.LayoutParams parameter = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
        parameter.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
        tableLayout.setLayoutParams(parameter);
        
        // Must be set before the request below, which writes pageSize into the packet.
        pageSize = 10;
        
        bottomButton = (BottomButton) findViewById(R.id.table_button);
        
        taskBar = (TaskBar) findViewById(R.id.table_btnbar);
        taskBar.setLeftButton(14);
        taskBar.setRightButton(5);
        
        switch (screenId)
        {
            //板块列表
            case 4200:
                
                // The board list always uses request id 105.
                sendSortedRequest(105, true);
                
                title = getString(R.string.bkmc);
                
                break;
            //板块内个股
            default:
                
                title = getString(R.string.gpmc);
                // The title row on the stock screen is filled in handleResponse with the board's
                // own row and opens the board's chart through onTitleRowClick.
                tableLayout.enableTitleRow();
                // Example: screenId 4203 sends request id 3.
                sendPageRequest(screenId - 4200, true);
                
                break;
        }
        tableLayout.setTitleText(title);
        
        //显示方式为横屏时隐藏下按钮
        if (orientation != 0)
        {
            // orientation 0 is portrait, as set by onConfigurationChanged. Any other value hides
            // both bottom bars, and onLayoutReady then gives their height to the table.
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        
        Utils.openPage("", 1008);
    }
    
    @Override
    public void buildMenu(Menu menu)
    {}
    
    @Override
    public void showPopup()
    {
        setPopupConfig(AppState.menuPadding, (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1, this.refreshHelper);
        
        super.showPopup();
    }
    
    @Override
    public void refreshScreen()
    {}
    
    @Override
    public void releaseResources()
    {
        // Only the board screen clears AppState.dataCount, which its onTableRowClick sets to the
        // chosen board's flag before opening a stock screen.
        if(screenId == 4200)
        {
            AppState.dataCount = 0;
        }
    }

    /**
     * Each item closes other screens with closeOtherScreens(1000) and opens a market screen; item
     * 5 opens its screen only when Utils.checkAccess(1, this) returns true, and any other index
     * does nothing.
     */
    @Override
    public void onMenuItem(int index)
    {
        switch (index)
        {
            case 0:
            {
                closeOtherScreens(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                startScreen(StockListScreen.class, bundle);
                break;
            }
            case 1:
            {
                closeOtherScreens(1000);
                AppState.dataLoaded = false;
                // Bit 13 of recvTime decides whether the rights menu is offered. Together with
                // dataReady it picks one of four sub menu screens.
                if ((int) (AppState.recvTime >>> 13 & 1L) == 1)
                {
                    AppState.dataLoaded = true;
                }
                Bundle bundle = new Bundle();
                // The four combinations of dataReady and dataLoaded choose the sub menu. Example:
                // bit 13 set and dataReady true give 1001; bit 13 clear and dataReady false give
                // 1003.
                if (AppState.dataReady && AppState.dataLoaded)
                {
                    bundle.putInt("screenId", 1001);
                }
                else if (!AppState.dataReady && AppState.dataLoaded)
                {
                    bundle.putInt("screenId", 1004);
                }
                else if (AppState.dataReady && !AppState.dataLoaded)
                {
                    bundle.putInt("screenId", 1005);
                }
                else
                {
                    bundle.putInt("screenId", 1003);
                }
                startScreen(SubMenuScreen.class, bundle);
                break;
            }
            case 2:
            {
                closeOtherScreens(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                startScreen(FiveMinuteListScreen.class, bundle);
                break;
            }
            case 3:
            {
                closeOtherScreens(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                startScreen(FutruesScreen.class, bundle);
                break;
            }
            case 4:
            {
                closeOtherScreens(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);
                startScreen(FundListScreen.class, bundle);
                break;
            }
            case 5:
                if (Utils.checkAccess(1, this))
                {
                    closeOtherScreens(1000);
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 20109);
                    startScreen(WorldMarketScreen.class, bundle);
                }
                break;
            case 6:
                closeOtherScreens(1000);
                startScreen(HKMarketScreen.class);
                break;
            case 7:
            {
                closeOtherScreens(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                startScreen(BondScreen.class, bundle);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPreInit()
    {}

    /**
     * Computes the table rectangle (buttonPrev) and the gallery strip (buttonOk) that initContent
     * and onConfigurationChanged apply. The strip is densityDpi * 30 / 100 high, for example 72 px
     * at densityDpi 240, and starts at buttonStateB plus the table height, so it sits directly
     * below the table.
     */
    @Override
    public void onLayoutReady()
    {
        // buttonStateE is worked out only while it is still 0, from the default button height
        // scaled by touchScaleY / fontScale plus 4, and is then kept for later layouts.
        if (AppState.buttonStateE == 0)
        {
            AppState.buttonStateE = (int) (AppState.defaultButtonRect.getHeight() * AppState.touchScaleY / AppState.fontScale) + 4;
        }
        // In portrait the table height also leaves out buttonStateA and buttonStateE; the other
        // branch subtracts only buttonStateB and the gallery strip from menuGap.
        if (orientation == 0)
        {
            AppState.buttonPrev = new ScreenRect(
                    0,
                    AppState.buttonStateB,
                    AppState.menuPadding,
                    (AppState.menuGap - AppState.densityDpi * 30 / 100 - AppState.buttonStateA
                            - AppState.buttonStateE - AppState.buttonStateB));
        }
        else
        {
            AppState.buttonPrev = new ScreenRect(
                    0,
                    AppState.buttonStateB,
                    AppState.menuPadding,
                    (AppState.menuGap - AppState.buttonStateB - AppState.densityDpi * 30 / 100));
        }
        AppState.buttonOk = new ScreenRect(0, AppState.buttonStateB + AppState.buttonPrev.getHeight(),
                AppState.menuPadding, AppState.densityDpi * 30 / 100);
    }

    @Override
    public void onSortColumnClick(int column)
    {
        Utils.log("seqtable id = " + column);
        
        int field = 0;
        
        switch (column)
        {
            case 0:
                break;
            case 1:
                if (type == 0)
                    field = 17;
                else if (type == 1)
                    field = 18;
                else
                    field = 19;
                break;
        }
        
        if (field != this.sortField)
        {
            sortOrder = 0;
        }
        else
        {
            sortOrder = (sortOrder == 0) ? (byte) 1
                    : (byte) 0;
        }
        this.sortField = field;
        
        // A new sort makes any loaded rows meaningless, so paging restarts at row 0 and the table
        // is emptied before the request.
        currentStart = 0;
        lastStart = 0;
        
        tableLayout.clearData();
        tableLayout.resetY();
        tableLayout.setArrowStyle(sortOrder);
        
        switch (screenId)
        {
            //板块列表
        	case 4200:
        		
        		sendSortedRequest(105, true);
            	break;
            	//板块内个股
            default:
            	sendPageRequest(screenId - 4200, true);
            	break;
        }
    }

    @Override
    public void selectGalleryItem(int galleryIndex)
    {
        if (type != galleryIndex)
        {
            type = galleryIndex;
            currentStart = 0;
            lastStart = 0;
            
            tableLayout.clearData();
            tableLayout.resetY();
            
            sortOrder = 0;
            
            pageSize = 10;
            tableLayout.setArrowStyle(sortOrder);
            
            if (type == 0)
                sortField = 17;
            else if (type == 1)
                sortField = 18;
            else
                sortField = 19;
            
            switch (screenId)
            {
                //板块列表
	            case 4200:
	                sendSortedRequest(105, true);  
	                break;
	            //板块内个股
	            default:
	                sendPageRequest(screenId - 4200, true);
	                break;
                }
            // Keeps the gallery's highlighted tab in step with type.
            gallery.select(type);          
        }
    }
    
    @Override
    public void onTableRowClick()
    {
        // Row keys are the codes from column 8 of the parsed rows; a click whose selected index
        // falls outside them does nothing.
        Vector<String> names = tableLayout.getKeys();
        
        if (names != null)
        {
            int index = tableLayout.getSelectedIndex();
            
            if (index >= 0 && index < names.size())
            {
                switch (screenId)
                {
                    case 4200:
                        // On the board screen the row's flag becomes AppState.dataCount, and the
                        // table's cell data and colours are saved in AppState.quoteTable and
                        // quoteTableInt so the new stock screen can show this board's row as
                        // column titles.
                        AppState.dataCount = (Integer) tableLayout.getFlags().elementAt(index);
                        AppState.quoteTable = tableLayout.getCellData();
                        AppState.quoteTableInt = tableLayout.getCellColors();
                        
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 4200 + AppState.dataCount);
                        bundle.putInt("type", type);
                        bundle.putInt("region", index);
                        // Opens a stock screen for screenId 4200 + flag with the same type and
                        // region = index, the row's position, which handleResponse there uses to
                        // pick the title row.
                        startScreen(SVListScreen.class, bundle);
                        
                        // A flag of 0 gives the new screen id 4200, another board list, and this
                        // screen is finished.
                        if (AppState.dataCount == 0)
                            finish();
                        break;
                    default:
                        // On a stock screen, opens the minute chart for the clicked stock. Every
                        // code in the table goes into AppState.dataNames and the clicked position
                        // into dataIndex.
                        AppState.dataIndex = 0;
                        String code = names.elementAt(index);
                        // The stock name is column 0 of the row, the name cell handleResponse
                        // fills identically in all three views.
                        String name = ((String[]) tableLayout.getRows().elementAt(index))[0];
                        
                        AppState.dataCount = 0;
                        AppState.dataIndex = index;
                        
                        AppState.dataNames = new String[names.size()];
                        for (int i = 0; i < names.size(); i++)
                        {
                            AppState.dataNames[i] = names.elementAt(i);
                        }
                        
                        Bundle bundle0 = new Bundle();
                        bundle0.putString("name", name);
                        bundle0.putString("code", code);
                        startScreen(MinuteScreen.class, bundle0);
                        MinuteScreen.onWindowOpened(this);
                        break;
                }
            }
        }
    }

    @Override
    public void onTitleRowClick()
    {
        Vector<String> names = tableLayout.getKeys();
        
        if (names != null)
        {
            String[] stock = tableLayout.getColumnTitles();
            
            if (stock != null)
            {
                int count = names.size() + 1;
                
                // Nothing opens when the table has no code for the title row.
                String code = tableLayout.getLastItem();
                
                if (code != null)
                {
                    String name = stock[0];
                    
                    AppState.dataCount = 0;
                    AppState.dataIndex = 0;
                    
                    AppState.dataNames = new String[count];
                    AppState.dataNames[0] = code;
                    for (int i = 1; i < names.size() + 1; i++)
                    {
                        AppState.dataNames[i] = names.elementAt(i - 1);
                    }
                    
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("code", code);
                    startScreen(MinuteScreen.class, bundle);
                    MinuteScreen.onWindowOpened(this);
                }
            }
        }
    }

    /**
     * 收到数据包后调用
     */
    @Override
    public void handleResponse(Response response)
    {
        // Parses one reply, fills the table for the current type and, when the window is new or
        // the table was empty, registers a repeating request for it. Any exception from parsing or
        // table calls ends the method without further changes.
        try
        {
            byte[] data = null;
            
            data = response.getBytes(2955);
            
            int[] subcodes = null;
            
            // When data is null the parsing is skipped and only the time check at the end runs.
            if (data != null)
            {
                DataReader in = new DataReader(data);
                
                int requestId = in.readUShort();
                int flags = in.readUShort();
                
                // Replies to an older request id are dropped, so a late reply cannot overwrite
                // rows asked for since.
                if (requestId != this.requestId)
                    return;
                
                // The list's whole length, which lets the table page on past this reply.
                rowCount = in.readUShort();
                
                // Number of rows in this reply, which can be fewer than rowCount.
                int size = in.readUShort();
                
                int length = size - 1;
                
                int count = headers.length;
                
                String[][][] names = null;
                int[][][] color1 = null;
                
                if(screenId == 4200)
                    {
                        // One row table per gallery type (index 0, 1 or 2), so all three views are
                        // parsed from every reply and names[type] picks the one to show. The board
                        // screen also keeps one extra value per row in subcodes.
                        names = new String[3][size][count];
                        color1 = new int[3][size][count];
                        
                        subcodes = new int[size];
                    }
                else
                    {
                        names = new String[3][size][count];
                        color1 = new int[3][size][count];
                    }
                
                tableLayout.setTotalRows(rowCount);
                
                // i runs from length down to 0, so length - i runs from 0 up and rows stay in
                // reply order. Example: size 3 gives length 2, and i = 2, 1, 0 fill rows 0, 1, 2.
                for (int i = length; i >= 0; i--)
                {
                    // 代码
                    String code = in.readString();
                    
                    // 股票名称
                    names[0][Math.abs(i - length) + 0][0] = in.readString();
                    color1[0][Math.abs(i - length) + 0][0] = -25600;
                    names[1][Math.abs(i - length) + 0][0] = names[0][Math.abs(i - length) + 0][0];
                    color1[1][Math.abs(i - length) + 0][0] = color1[0][Math.abs(i - length) + 0][0];
                    names[2][Math.abs(i - length) + 0][0] = names[0][Math.abs(i - length) + 0][0];
                    color1[2][Math.abs(i - length) + 0][0] = color1[0][Math.abs(i - length) + 0][0];
                    
                    // These reads consume fields that are not shown; they must stay in this order,
                    // or every later field in the row would be misread.
                    in.readByte();
                    in.readByte();
                    // 昨收价
                    int preClose = in.readInt();
                    in.readInt();
                    // 现价
                    int last = in.readInt();
                    in.readInt();
                    in.readInt();
                    // 总量
                    long volume = PriceFormat.expandInt(in.readInt());
                    
                    // Only board replies carry this extra unsigned short per row; reading it on a
                    // stock screen would shift the rest of the row.
                    if(screenId == 4200)
                        subcodes[Math.abs(i - length) + 0] = in.readUShort();
                    
                    int profit = 0;
                    
                    long wb = 0l;
                    long outside = 0l;
                    long inside = 0l;
                    long inflowIn = 0l;
                    long volumeD = 0l;
                    long inflowType0 = 0l;
                    long inflowType2 = 0l;
                    long inflowType3 = 0l;
                    
                    // The reply's flags word decides which optional blocks follow in each row: bit
                    // 4 a profit short, bit 10 four change ints, bit 12 eight amount ints. A block
                    // that is absent leaves its values at 0, so for example a row without bit 12
                    // shows 0 in every net and amount column.
                    if (((flags >>> 4) & 0x01) != 0)
                        profit = in.readUShort();
                    
                    int changeR0 = 0;
                    int changeR1 = 0;
                    int changeR5 = 0;
                    int changeR10 = 0;
                    
                    if (((flags >>> 10) & 0x01) != 0)
                    {
                        changeR0 = in.readInt();
                        changeR1 = in.readInt();
                        changeR5 = in.readInt();
                        changeR10 = in.readInt();
                    }
                    
                    if (((flags >>> 12) & 0x01) != 0)
                    {
                        int bp = in.readInt();
                        int sp = in.readInt();
                        int ow = in.readInt();
                        int iw = in.readInt();
                        int dvi0 = in.readInt();
                        int dvi2 = in.readInt();
                        int bvol = in.readInt();
                        int svol = in.readInt();
                        
                        wb = PriceFormat.expandInt(bp);
                        outside = PriceFormat.expandInt(sp);
                        inside = PriceFormat.expandInt(ow);
                        inflowIn = PriceFormat.expandInt(iw);
                        volumeD = PriceFormat.expandInt(dvi0);
                        inflowType0 = PriceFormat.expandInt(dvi2);
                        inflowType2 = PriceFormat.expandInt(bvol);
                        inflowType3 = PriceFormat.expandInt(svol);
                        
                    }
                    
                    // Each view nets one pair of amounts: view 0 wb minus outside, view 1 inside
                    // minus inflowIn, view 2 inflowType0 minus inflowType2.
                    long sum1 = wb - outside;
                    long sum2 = inside - inflowIn;
                    long sum3 = inflowType0 - inflowType2;
                    
                    // Column 2 of each view is the absolute net against that view's volume:
                    // volume, volumeD and inflowType3 in turn.
                    String yesterday = PriceFormat.formatRatio(Math.abs(sum1), volume);
                    String dbyNE = PriceFormat.formatRatio(Math.abs(sum2), volumeD);
                    String dabanNE = PriceFormat.formatRatio(Math.abs(sum3), inflowType3);
                    
                    //净额
                    names[0][Math.abs(i - length) + 0][1] = Utils.formatVolume(sum1);
                    color1[0][Math.abs(i - length) + 0][1] = PriceFormat.colorOfSign(sum1);
                    
                    names[1][Math.abs(i - length) + 0][1] = Utils.formatVolume(sum2);
                    color1[1][Math.abs(i - length) + 0][1] = PriceFormat.colorOfSign(sum2);
                    
                    names[2][Math.abs(i - length) + 0][1] = Utils.formatVolume(sum3);
                    color1[2][Math.abs(i - length) + 0][1] = PriceFormat.colorOfSign(sum3);
                    
                    names[0][Math.abs(i - length) + 0][3] = Utils.formatVolume(wb);
                    color1[0][Math.abs(i - length) + 0][3] = -65536;
                    
                    names[1][Math.abs(i - length) + 0][3] = Utils.formatVolume(inside);
                    color1[1][Math.abs(i - length) + 0][3] = -65536;
                    
                    names[2][Math.abs(i - length) + 0][3] = Utils.formatVolume(inflowType0);
                    color1[2][Math.abs(i - length) + 0][3] = -65536;
                    
                    names[0][Math.abs(i - length) + 0][4] = Utils.formatVolume(outside);
                    color1[0][Math.abs(i - length) + 0][4] = -16711936;
                    
                    names[1][Math.abs(i - length) + 0][4] = Utils.formatVolume(inflowIn);
                    color1[1][Math.abs(i - length) + 0][4] = -16711936;
                    
                    names[2][Math.abs(i - length) + 0][4] = Utils.formatVolume(inflowType2);
                    color1[2][Math.abs(i - length) + 0][4] = -16711936;
                    
                    names[0][Math.abs(i - length) + 0][2] = yesterday;
                    color1[0][Math.abs(i - length) + 0][2] = color1[0][Math.abs(i - length) + 0][1];
                    
                    names[1][Math.abs(i - length) + 0][2] = dbyNE;
                    color1[1][Math.abs(i - length) + 0][2] = color1[1][Math.abs(i - length) + 0][1];
                    
                    names[2][Math.abs(i - length) + 0][2] = dabanNE;
                    color1[2][Math.abs(i - length) + 0][2] = color1[2][Math.abs(i - length) + 0][1];
                    
                    names[0][Math.abs(i - length) + 0][5] = Utils.formatVolume(10000L * volume);
                    color1[0][Math.abs(i - length) + 0][5] = -16711681;
                    
                    names[1][Math.abs(i - length) + 0][5] = Utils.formatVolume(10000L * volumeD);
                    color1[1][Math.abs(i - length) + 0][5] = -16711681;
                    
                    names[2][Math.abs(i - length) + 0][5] = Utils.formatVolume(inflowType3 * 10000L);
                    color1[2][Math.abs(i - length) + 0][5] = -16711681;
                    
                    // Adding 10000 to both arguments shows the raw value through the same call
                    // that compares last with preClose in column 6. Example: profit 250 is passed
                    // as formatChange(10250, 10000).
                    names[0][Math.abs(i - length) + 0][7] = PriceFormat.formatChange(profit + 10000, 10000);
                    // formatChange can return "-", and the percent sign is added only to a real
                    // number.
                    if (!"-".equals(names[0][Math.abs(i - length) + 0][7]))
                    {
                        names[0][Math.abs(i - length) + 0][7] += "%";
                    }
                    color1[0][Math.abs(i - length) + 0][7] = -16711681;
                    
                    names[1][Math.abs(i - length) + 0][7] = PriceFormat.formatChange(changeR1 + 10000, 10000);
                    if (!"-".equals(names[1][Math.abs(i - length) + 0][7]))
                    {
                        names[1][Math.abs(i - length) + 0][7] += "%";
                    }
                    color1[1][Math.abs(i - length) + 0][7] = -16711681;
                    
                    names[2][Math.abs(i - length) + 0][7] = PriceFormat.formatChange(changeR10 + 10000, 10000);
                    if (!"-".equals(names[2][Math.abs(i - length) + 0][7]))
                    {
                        names[2][Math.abs(i - length) + 0][7] += "%";
                    }
                    color1[2][Math.abs(i - length) + 0][7] = -16711681;
                    
                    //涨跌幅
                    names[0][Math.abs(i - length) + 0][6] = PriceFormat.formatChange(last, preClose);
                    if (!"-".equals(names[0][Math.abs(i - length) + 0][6]))
                    {
                        names[0][Math.abs(i - length) + 0][6] += "%";
                    }
                    color1[0][Math.abs(i - length) + 0][6] = PriceFormat.getColor(last, preClose);
                    
                    names[1][Math.abs(i - length) + 0][6] = PriceFormat.formatChange(changeR0 + 10000, 10000);
                    if (!"-".equals(names[1][Math.abs(i - length) + 0][6]))
                    {
                        names[1][Math.abs(i - length) + 0][6] += "%";
                    }
                    color1[1][Math.abs(i - length) + 0][6] = PriceFormat.getColor(changeR0 + 10000, 10000);
                    
                    names[2][Math.abs(i - length) + 0][6] = PriceFormat.formatChange(changeR5 + 10000, 10000);
                    if (!"-".equals(names[2][Math.abs(i - length) + 0][6]))
                    {
                        names[2][Math.abs(i - length) + 0][6] += "%";
                    }
                    color1[2][Math.abs(i - length) + 0][6] = PriceFormat.getColor(changeR5 + 10000, 10000);
                    
                    //代码
                    names[0][Math.abs(i - length) + 0][8] = code;
                    color1[0][Math.abs(i - length) + 0][8] = -256;
                    
                    names[1][Math.abs(i - length) + 0][8] = code;
                    color1[1][Math.abs(i - length) + 0][8] = -256;
                    
                    names[2][Math.abs(i - length) + 0][8] = code;
                    color1[2][Math.abs(i - length) + 0][8] = -256;
                    
                }
                
                // 板块列表
                if(screenId == 4200)
                {
                    // Board branch. sign is 1 when the reply belongs to a new window (currentStart
                    // moved) or the table has no rows yet; a refresh of the same window gives 0.
                    tableLayout.setRowOffset(currentStart);
                    
                    int sign = 0;
                    
                    if (currentStart != lastStart || tableLayout.getRowCount() <= 0)
                    {
                        sign = 1;
                    }
                    
                    // The board screen keeps all three views in the table, and onTableRowClick
                    // later reads them with getCellData and getCellColors.
                    tableLayout.setCellData(names, color1, subcodes);
                    
                    tableLayout.setRowsWithFlags(sign, names[type], color1[type], subcodes);
                    tableLayout.setLoadingMore(false);
                    
                    // A move forward scrolls only once the table holds at least 50 rows; a move
                    // back always scrolls up.
                    if (currentStart != lastStart)
                    {
                        if (currentStart > lastStart)
                        {
                            if (tableLayout.getRowCount() >= 50)
                                tableLayout.scrollDownMore();
                        }
                        else
                        {
                            tableLayout.scrollUpMore();
                        }
                    }
                    // Recording the start makes the next reply for the same window, such as a
                    // repeated request, count as a refresh, so it does not register another
                    // repeating request.
                    lastStart = currentStart;
                    
                    if (sign == 1)
                        sendBoardRequest(105);
                }
                else // 板块内个股
                {
                    tableLayout.setRowOffset(currentStart);
                    
                    int sign = 0;
                    
                    if (currentStart != lastStart || tableLayout.getRowCount() <= 0)
                    {
                        sign = 1;
                    }
                    
                    tableLayout.setRows(sign, names[type], color1[type]);
                    
                    // Column titles are the board's row in the current view, saved in AppState by
                    // the board screen's onTableRowClick; region is that row's position.
                    tableLayout.setColumnTitles(AppState.quoteTable[type][region], AppState.quoteTableInt[type][region]);
                    tableLayout.setLoadingMore(false);
                    
                    if (currentStart != lastStart)
                    {
                        if (currentStart > lastStart)
                        {
                            if (tableLayout.getRowCount() >= 50)
                                tableLayout.scrollDownMore();
                        }
                        else
                        {
                            tableLayout.scrollUpMore();
                        }
                    }
                    lastStart = currentStart;
                    
                    if (sign == 1)
                        sendPlainRequest(screenId - 4200);
                }
            }
            // 超出 9:00-15:30 时取消请求
            if (AppState.selectedRow < 9 || AppState.selectedRow > 15
                    || AppState.selectedRow == 15 && AppState.selectedColumn >= 30)
            {
                cancelRequest(this.pendingRequest);
            }
        } catch (Exception e)
        { }
        
    }

    /*
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        
        // Recomputes the layout for the new orientation, shows or hides the bottom bars, moves the
        // gallery and table to the new rectangles, and empties the table.
        super.onConfigurationChanged(newConfig);
        
        // ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2, so orientation becomes 0 in
        // portrait and 1 in landscape, the values onLayoutReady and initContent test.
        orientation = newConfig.orientation - 1;
        
        Utils.log("orientation = "+orientation);
        
        initScreenMetrics();
        onPreInit();
        // onLayoutReady must run before the rectangles are read below, since it replaces
        // AppState.buttonPrev and buttonOk for the new orientation.
        onLayoutReady();
        refreshScreen();
        
        //从横屏变成竖屏，显示下部按钮，反之隐藏
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            bottomButton.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        
        gallery.setRect(AppState.buttonOk);
        
        // Built from the new table rectangle, but applied only after the title row is turned back
        // on for stock screens.
        RelativeLayout.LayoutParams parameter = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
        parameter.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
        
        tableLayout.setLayoutRect(AppState.buttonPrev);
        
        //如果不是板块列表界面，显示固定行
        if ( screenId != 4200)
        {
            tableLayout.enableTitleRow();
        }
        
        tableLayout.setLayoutParams(parameter);
        tableLayout.clearData();
        tableLayout.resetY();
        tableLayout.refreshTable();
    }

    @Override
    public void onError(Exception paramException)
    {}
    
    /**
     * Last key pressed; onKeyUp sets it back to 0.
     */
    int keyCode;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        this.keyCode = keyCode;
        
        switch (this.keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // If this is the last screen recorded in AppState.tableRows, the main menu is
                // opened before this screen closes, and the screen is then removed from tableRows.
                // The method always returns false.
                if (AppState.tableRows.size() <= 1)
                {
                    startScreen(MainMenuScreen.class);
                }                
                finish();
                AppState.tableRows.remove(this);
                break;
            case KeyEvent.KEYCODE_MENU:
                showPopup();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                startScreen(SearchStockScreen.class);
                break;
        }
        return false;
    }
    
    public void onTabSelect(int index)
    {}
    
    @Override
    public void requestMoreRows(int index)
    {
        if (index == 2)
        {
            // Paging back does nothing once the window already starts at row 0.
            if (currentStart != 0)
            {
                cancelRequest(this.pendingRequest);
                pageSize = 10;
                // Steps back one page but not below 0. Example: first row 25 gives currentStart
                // 15, and first row 8 gives 0.
                currentStart = (tableLayout.getFirstRow() - pageSize) > 0 ? (tableLayout.getFirstRow() - pageSize)
                        : 0;
                
                switch (screenId)
                {
                	case 4200:
                		
                		sendSortedRequest(105, false);
                		break;
                	default:
                		sendPageRequest(screenId - 4200, false);
                		break;
                }
                
            }
        }
        else if (index == 3)
        {
            // Paging forward needs rows already loaded and the table reporting more rows; the next
            // window starts right after the last row held, for example 60 after row 59.
            if (tableLayout.getRows() != null && tableLayout.hasMoreRows())
            {
                cancelRequest(this.pendingRequest);
                currentStart = tableLayout.getLastRow() + 1;
                pageSize = 10;
                
                switch (screenId)
                {
                case 4200:
                	
                	sendSortedRequest(105, false);
                	break;
                default:
                    sendPageRequest(screenId - 4200, false);
                    break;
                }              
            }
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        Utils.log("release=" + keyCode);
        this.keyCode = 0;
        
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps the screen id in the saved state alongside the base class's data.
        outState.putInt("screenId", screenId);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returns true, so every touch event that reaches the activity itself is treated as
        // handled.
        return true;
    }
}
