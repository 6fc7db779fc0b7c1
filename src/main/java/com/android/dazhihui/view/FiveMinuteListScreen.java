/*
 * Shows a server-ranked stock table and keeps it paged and refreshed through one request type,
 * packet 2955. Every request carries a list id, page size, sort field, sort order, start row and
 * row count. initContent builds the views, then initScreen picks one of three modes and sends the
 * first request: list 4067, a subregion opened from one of its rows, or an ordinary list whose id
 * comes from sortFields. handleResponse drops replies for any other id, fills the table, and
 * queues the mode's repeating request. Sorting and scrolling change the row window and resend;
 * AppState passes row data between screens.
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
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

import java.util.Vector;

public class FiveMinuteListScreen extends WindowsManager
{
  /**
   * Holds the key currently pressed; onKeyDown sets it and onKeyUp resets it to 0.
   */
  int keyCode;
  
  RmsAdapter rmsAdapter = null;
  
  private MenuGridAdapter dataRequester;
  
  private GalleryPanel galleryBar;
  
  private BottomButton bottomButton;
  
  private TableLayout tableLayout;
  
  /**
   * Per-column flags passed to setRowSelectable; initScreen replaces them with an all-false array
   * for screens 4051 and 4064.
   */
  boolean[] columnFlags = {
    false, true, true, true, true };
  
  String[] headers = null;
  
  byte[] dataBuffer = null;
  
  int bufferSize = 0;
  
  private String[] galleryNames = null;
  
  private TaskBar taskBar;
  
  private int totalCount;
  
  private int selectedIndex;
  
  /**
   * Screen id for each gallery entry, in the same order as galleryNames and sortFields (18 entries
   * each). Index 2 is 4067, whose list id in sortFields is 105, the id that mode requests
   * directly.
   */
  private int[] screenIds = { 4051, 4064, 4067, 4052, 4053, 4055, 4062, 4054, 20028, 20029, 4056, 4061, 4059, 
    4060, 4065, 4066, 4057, 4058 };
  
  /**
   * Page size written into every request packet.
   */
  private int pageSize = 160;
  
  /**
   * Starts at 25, the field that onSortColumnClick assigns to column 3, which initContent also
   * marks as the selected column.
   */
  private int sortField = 25;
  
  /**
   * List id sent for an ordinary screen, looked up by selectedIndex; for example screen 4051 at
   * index 0 requests list 102.
   */
  private int[] sortFields = { 102, 101, 105, 
    0, 11, 21, 25, 
    28, 29, 12, 22, 1, 
    14, 24, 15, 16, 13, 23 };
  
  /**
   * Sort direction, 0 or 1; onSortColumnClick flips it when the same field is chosen again and
   * resets it to 0 for a new field.
   */
  private byte sortOrder = 0;
  
  /**
   * Id written into the last initial request; handleResponse ignores any reply whose first field
   * differs. The repeating requests reuse this value without changing it.
   */
  private int pendingId;
  
  /**
   * Number of rows asked for. It is AppState.tableHeight for a fresh load and 10 when scrolling;
   * while it is 0, sendSortRequest sends nothing.
   */
  private int visibleRows = 0;
  
  /**
   * First row of the window requested from the server.
   */
  private int startRow = 0;
  
  /**
   * startRow of the last reply that was drawn, used to tell whether the window moved.
   */
  private int lastPosition = 0;
  
  /**
   * True when this screen was opened from a row of list 4067; read from the Intent extras.
   */
  private boolean subregion = false;
  
  /**
   * Sends a one-off request for list id position and records it in pendingId so the reply is
   * accepted. Packet layout: short id, short pageSize, byte sortField, byte sortOrder, short
   * startRow, short visibleRows. For example, a fresh 4067 load writes 105, 160, 25, 0, 0 and
   * tableHeight. init is only passed on to the base class.
   */
  private void sendRequest(int position, boolean init)
  {
    cancelRequest(this.pendingRequest);
    this.tableLayout.setArrowStyle(this.sortOrder);
    this.pendingId = position;
    PacketWriter[] packets = { new PacketWriter(2955) };
    packets[0].writeShort(this.pendingId);
    packets[0].writeShort(this.pageSize);
    packets[0].writeByte(this.sortField);
    packets[0].writeByte(this.sortOrder);
    packets[0].writeShort(this.startRow);
    packets[0].writeShort(this.visibleRows);
    Request request = new Request(packets, screenId);
    sendRequest(request, init);
  }
  
  /**
   * Ordinary-list version of sendRequest. The id is sortFields[selectedIndex], and nothing is sent
   * before visibleRows has been set.
   */
  private void sendSortRequest(boolean init)
  {
    if (this.visibleRows == 0) {
      return;
    }
    this.tableLayout.setArrowStyle(this.sortOrder);
    cancelRequest(this.pendingRequest);
    this.pendingId = this.sortFields[this.selectedIndex];
    PacketWriter[] packets = { new PacketWriter(2955) };
    packets[0].writeShort(this.pendingId);
    packets[0].writeShort(this.pageSize);
    packets[0].writeByte(this.sortField);
    packets[0].writeByte(this.sortOrder);
    packets[0].writeShort(this.startRow);
    packets[0].writeShort(this.visibleRows);
    Request request = new Request(packets, screenId);
    sendRequest(request, init);
  }
  
  /**
   * Same packet as sendRequest, used for subregions, whose id is screenId minus 4067. Unlike
   * sendRequest it leaves the sort arrow untouched.
   */
  private void sendRequestById(int id, boolean init)
  {
    cancelRequest(this.pendingRequest);
    this.pendingId = id;
    PacketWriter[] packets = { new PacketWriter(2955) };
    packets[0].writeShort(this.pendingId);
    packets[0].writeShort(this.pageSize);
    packets[0].writeByte(this.sortField);
    packets[0].writeByte(this.sortOrder);
    packets[0].writeShort(this.startRow);
    packets[0].writeShort(this.visibleRows);
    Request request = new Request(packets, screenId);
    sendRequest(request, init);
  }
  
  /**
   * Builds the repeating request for list 4067. It asks for exactly the rows the table now shows
   * (its first row and row count) instead of startRow and visibleRows. The request is stored in
   * pendingRequest so that the next cancelRequest stops it; pendingId is left as the initial
   * request set it.
   */
  private void sendPageRequest(int id)
  {
    cancelRequest(this.pendingRequest);
    this.tableLayout.setArrowStyle(this.sortOrder);
    PacketWriter[] packets = { new PacketWriter(2955) };
    packets[0].writeShort(id);
    packets[0].writeShort(this.pageSize);
    packets[0].writeByte(this.sortField);
    packets[0].writeByte(this.sortOrder);
    packets[0].writeShort(this.tableLayout.getFirstRow());
    packets[0].writeShort(this.tableLayout.getRowCount());
    Request request = new Request(packets, screenId);
    setAutoRequest(request);
    this.pendingRequest = request;
  }
  
  /**
   * Subregion counterpart of sendPageRequest. It must be given the same id that sendRequestById
   * stored in pendingId, or handleResponse will drop the replies.
   */
  private void sendSubregionRequest(int position)
  {
    cancelRequest(this.pendingRequest);
    PacketWriter[] packets = { new PacketWriter(2955) };
    packets[0].writeShort(position);
    packets[0].writeShort(this.pageSize);
    packets[0].writeByte(this.sortField);
    packets[0].writeByte(this.sortOrder);
    packets[0].writeShort(this.tableLayout.getFirstRow());
    packets[0].writeShort(this.tableLayout.getRowCount());
    Request request = new Request(packets, screenId);
    setAutoRequest(request);
    this.pendingRequest = request;
  }
  
  @Override
  public void initContent()
  {
    // The Intent extra is read after this, so the screenId from the extras is the one used.
    if (this.savedState != null) {
      this.screenId = this.savedState.getInt("screenId");
    }
    Bundle bundle = getIntent().getExtras();
    this.screenId = bundle.getInt("screenId");
    this.subregion = bundle.getBoolean("subregion", false);
    
    this.galleryNames = getResources().getStringArray(R.array.cash_gallery_name);
    this.headers = getResources().getStringArray(R.array.fiveminute_table_header);
    
    setContentView(R.layout.table_layout);
    this.dataRequester = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
    setRootLayout(findViewById(R.id.table_layout));
    
    ((CustomTitle)findViewById(R.id.table_upbar)).setTitleText(getString(R.string.f5zzf));
    
    this.tableLayout = ((TableLayout)findViewById(R.id.table_tableLayout));
    this.tableLayout.setHeaders(this.headers);
    
    this.tableLayout.setRowSelectable(this.columnFlags);
    
    // The table is sized and placed from AppState.buttonPrev, which onLayoutReady computes; the
    // gallery below it uses AppState.buttonOk.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), 
      AppState.buttonPrev.getHeight());
    params.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
    this.tableLayout.setLayoutParams(params);
    
    this.tableLayout.setLayoutRect(AppState.buttonPrev);
    this.tableLayout.setSelectedCol(3);
    
    LinearLayout buttonPanel = (LinearLayout)findViewById(R.id.table_row_2);
    this.galleryBar = new GalleryPanel(this, this.galleryNames);
    this.galleryBar.attachTo(buttonPanel);
    this.galleryBar.setRect(AppState.buttonOk);
    this.galleryBar.build();
    this.galleryBar.select(2);
    
    this.bottomButton = ((BottomButton)findViewById(R.id.table_button));
    this.taskBar = ((TaskBar)findViewById(R.id.table_btnbar));
    this.taskBar.setLeftButton(14);
    this.taskBar.setRightButton(5);
    // orientation is 0 in portrait, so in landscape the bottom button and task bar are made
    // INVISIBLE (value 4).
    if (this.orientation != 0)
    {
      this.bottomButton.setVisibility(4);
      this.taskBar.setVisibility(4);
    }
    // initScreen reselects the gallery entry and sends the first request, so it must run after the
    // table and gallery exist.
    initScreen(this.screenId);
    
    Utils.openPage("", 1009);
  }
  
  @Override
  public void refreshScreen() {}
  
  @Override
  public void releaseResources()
  {
    // Stops the gallery panel when the screen releases its resources.
    this.galleryBar.stop();
  }
  
  /**
   * Builds the repeating request for an ordinary list from the table's visible window, mirroring
   * sendPageRequest. pendingId is recomputed from selectedIndex so that later replies still match.
   */
  public void sendSelectedRequest()
  {
    this.pendingId = this.sortFields[this.selectedIndex];
    PacketWriter[] packets = { new PacketWriter(2955) };
    packets[0].writeShort(this.pendingId);
    packets[0].writeShort(this.pageSize);
    packets[0].writeByte(this.sortField);
    packets[0].writeByte(this.sortOrder);
    packets[0].writeShort(this.tableLayout.getFirstRow());
    packets[0].writeShort(this.tableLayout.getRowCount());
    Request request = new Request(packets, screenId);
    setAutoRequest(request);
    this.pendingRequest = request;
  }
  
  @Override
  public void showPopup()
  {
    // Gives the base class the popup size and this screen's menu adapter before it shows the
    // popup.
    setPopupConfig(AppState.menuPadding, 
      (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1, this.dataRequester);
    super.showPopup();
  }
  
  @Override
  public void buildMenu(Menu menu) {}
  
  @Override
  public void onError(Exception e) {}
  
  /**
   * Each handled position first closes the other screens with code 1000, then opens the target
   * screen with its own screenId extra. Position 2 and any position above 7 do nothing.
   */
  @Override
  public void onMenuItem(int position)
  {
    Bundle bundle;
    switch (position)
    {
    case 0: 
      closeOtherScreens(1000);
      
      bundle = new Bundle();
      bundle.putInt("screenId", 1110);
      
      startScreen(StockListScreen.class, bundle);
      
      return;
    case 1: 
      AppState.dataLoaded = false;
      // dataLoaded is taken from bit 13 of AppState.recvTime; for example, a value with 0x2000 set
      // gives true.
      if ((int)(AppState.recvTime >>> 13 & 1L) == 1) {
        AppState.dataLoaded = true;
      }
      bundle = new Bundle();
      // The two flags choose the sub-menu: both true gives 1001, only dataLoaded gives 1004, only
      // dataReady gives 1005, and neither gives 1003.
      if ((AppState.dataReady) && (AppState.dataLoaded)) {
        bundle.putInt("screenId", 1001);
      } else if ((!AppState.dataReady) && (AppState.dataLoaded)) {
        bundle.putInt("screenId", 1004);
      } else if ((AppState.dataReady) && (!AppState.dataLoaded)) {
        bundle.putInt("screenId", 1005);
      } else {
        bundle.putInt("screenId", 1003);
      }
      closeOtherScreens(1000);
      
      startScreen(SubMenuScreen.class, bundle);
      
      return;
    case 3: 
      closeOtherScreens(1000);
      
      bundle = new Bundle();
      bundle.putInt("screenId", 4100);
      
      startScreen(FutruesScreen.class, bundle);
      
      return;
    case 4: 
      closeOtherScreens(1000);
      
      bundle = new Bundle();
      bundle.putInt("screenId", 2601);
      bundle.putBoolean("isStock", true);
      startScreen(FundListScreen.class, bundle);
      
      return;
    case 5: 
      // Stops here without closing any screen when Utils.checkAccess refuses.
      if (!Utils.checkAccess(1, this)) {
        return;
      }
      closeOtherScreens(1000);
      
      bundle = new Bundle();
      bundle.putInt("screenId", 20109);
      startScreen(WorldMarketScreen.class, bundle);
      
      return;
    case 6: 
      closeOtherScreens(1000);
      startScreen(HKMarketScreen.class);
      
      return;
    case 7: 
      closeOtherScreens(1000);
      
      bundle = new Bundle();
      bundle.putInt("screenId", 20013);
      startScreen(BondScreen.class, bundle);
      
      return;
    }
  }
  
  @Override
  public void handleResponse(Response resp)
  {
    try
    {
      // Reply layout: ushort id, ushort field mask, ushort total row count, ushort row count, then
      // one record per row. A reply without a 2955 block skips the table update but still reaches
      // the cancel check below.
      byte[] buff = resp.getBytes(2955);
      if (buff != null)
      {
        DataReader dr = new DataReader(buff);
        
        int stockId = dr.readUShort();
        
        int fieldMask = dr.readUShort();
        if (stockId != this.pendingId) {
          return;
        }
        int[] flags = null;
        
        this.totalCount = dr.readUShort();
        int count = dr.readUShort();
        String[][] data;
        int[][] colors;
        // Only list 4067 carries an extra per-row value, collected into flags.
        if (this.screenId == 4067)
        {
          data = new String[count][this.headers.length];
          
          colors = new int[count][this.headers.length];
          flags = new int[count];
        }
        else
        {
          data = new String[count][this.headers.length];
          
          colors = new int[count][this.headers.length];
        }
        int offset = count - 1;
        
        // The table is locked while rows remain beyond this window; for example, startRow 0, count
        // 20 and total 50 give true.
        boolean loading = this.startRow + count < this.totalCount;
        this.tableLayout.setLocked(loading);
        
        this.tableLayout.setTotalRows(this.totalCount);
        // i runs from offset down to 0, so Math.abs(i - offset) is 0, 1, 2 and so on, and rows are
        // stored in the order they are read. Columns are name, price, change, percent and code.
        for (int i = offset; i >= 0; i--)
        {
          String code = dr.readString();
          
          data[(0 + Math.abs(i - offset))][0] = dr.readString();
          colors[(0 + Math.abs(i - offset))][0] = -25600;
          
          // Record layout: string code, string name, byte decimals, one skipped byte, int previous
          // close, one skipped int, int current price, then three skipped ints.
          int decimalLen = dr.readByte();
          
          dr.readByte();
          
          int preClosePrice = dr.readInt();
          
          dr.readInt();
          
          int curPrice = dr.readInt();
          
          dr.readInt();
          
          dr.readInt();
          
          dr.readInt();
          // The ushort sub id is present only in list 4067 replies; reading it for other screens
          // would misalign every field after it.
          if (this.screenId == 4067)
          {
            int subId = dr.readUShort();
            flags[(0 + Math.abs(i - offset))] = subId;
          }
          int huanshou;
          // Bit 5 of the mask means a short value is present for column 3 and bit 7 means a colour
          // byte follows; when a bit is clear, nothing is read and 0 is used.
          if ((fieldMask >>> 5 & 0x1) != 0) {
            huanshou = dr.readShort();
          } else {
            huanshou = 0;
          }
          int liuTongColor;
          if ((fieldMask >>> 7 & 0x1) != 0)
          {
            liuTongColor = dr.readByte();
          }
          else
          {
            liuTongColor = 0;
          }
          data[(0 + Math.abs(i - offset))][1] = PriceFormat.formatPrice(curPrice, decimalLen);
          colors[(0 + Math.abs(i - offset))][1] = PriceFormat.getColor(curPrice, preClosePrice);
          
          data[(0 + Math.abs(i - offset))][2] = PriceFormat.formatChange(curPrice, preClosePrice);
          colors[(0 + Math.abs(i - offset))][2] = colors[(0 + Math.abs(i - offset))][1];
          
          data[(0 + Math.abs(i - offset))][3] = PriceFormat.formatPercent(huanshou);
          int[] rowColors = colors[(0 + Math.abs(i - offset))];
          
          int nCount = huanshou;
          
          // The value and a base of 10000 are both shifted by 10000, so the price-colour helper
          // compares the value against zero.
          rowColors[3] = PriceFormat.getColor(nCount + 10000, 10000);
          // A colour byte of 1 replaces the name column's default colour.
          if (liuTongColor == 1) {
            colors[(0 + Math.abs(i - offset))][0] = -1;
          }
          data[(0 + Math.abs(i - offset))][4] = code;
          colors[(0 + Math.abs(i - offset))][4] = -16711681;
        }
        // change is true when the window moved or the table is empty, and is passed to setRows as
        // 1 or 0. After moving down with 50 or more rows, or after moving up, the table scrolls
        // further. lastPosition then records the window, and the repeating request is queued only
        // on change. The same steps repeat in each of the three branches.
        boolean change = false;
        if (this.screenId == 4067)
        {
          this.tableLayout.setRowOffset(this.startRow);
          change = this.startRow != this.lastPosition;
          if ((this.startRow != this.lastPosition) || (this.tableLayout.getRowCount() <= 0)) {
            change = true;
          }
          this.tableLayout.setRowsWithFlags(change ? 1 : 0, data, colors, flags);
          this.tableLayout.setLoadingMore(false);
          if (this.startRow != this.lastPosition) {
            if (this.startRow > this.lastPosition)
            {
              if (this.tableLayout.getRowCount() >= 50) {
                this.tableLayout.scrollDownMore();
              }
            }
            else {
              this.tableLayout.scrollUpMore();
            }
          }
          this.lastPosition = this.startRow;
          if (change) {
            sendPageRequest(105);
          }
        }
        else if (this.subregion)
        {
          this.tableLayout.setRowOffset(this.startRow);
          change = this.startRow != this.lastPosition;
          if ((this.startRow != this.lastPosition) || (this.tableLayout.getRowCount() <= 0)) {
            change = true;
          }
          // A subregion shows the parent row saved in AppState by onTableRowClick as its title
          // row.
          this.tableLayout.setColumnTitles(AppState.stockNames, AppState.stockCodesInt);
          this.tableLayout.setRows(change ? 1 : 0, data, colors);
          this.tableLayout.setLoadingMore(false);
          if (this.startRow != this.lastPosition) {
            if (this.startRow > this.lastPosition)
            {
              if (this.tableLayout.getRowCount() >= 50) {
                this.tableLayout.scrollDownMore();
              }
            }
            else {
              this.tableLayout.scrollUpMore();
            }
          }
          this.lastPosition = this.startRow;
          if (change) {
            // A subregion's request id is its screen id minus 4067. onTableRowClick builds the
            // screen id as the flag plus 4067.
            sendSubregionRequest(this.screenId - 4067);
          }
        }
        else
        {
          this.tableLayout.setRowOffset(this.startRow);
          change = this.startRow != this.lastPosition;
          if ((this.startRow != this.lastPosition) || (this.tableLayout.getRowCount() <= 0)) {
            change = true;
          }
          this.tableLayout.setRows(change ? 1 : 0, data, colors);
          this.tableLayout.setLoadingMore(false);
          if (this.startRow != this.lastPosition) {
            if (this.startRow > this.lastPosition)
            {
              if (this.tableLayout.getRowCount() >= 50) {
                this.tableLayout.scrollDownMore();
              }
            }
            else {
              this.tableLayout.scrollUpMore();
            }
          }
          this.lastPosition = this.startRow;
          if (change) {
            sendSelectedRequest();
          }
        }
      }
      // The queued repeating request is kept only while AppState.selectedRow is between 9 and 15,
      // and at 15 only while selectedColumn is below 30; otherwise it is cancelled.
      if ((AppState.selectedRow < 9) || (AppState.selectedRow > 15)) {
        cancelRequest(this.pendingRequest);
      } else if ((AppState.selectedRow == 15) && (AppState.selectedColumn >= 30)) {
        cancelRequest(this.pendingRequest);
      }
    }
    catch (Exception ex)
    {
      // On a decoding failure startRow goes back to the last drawn window, so the next scroll
      // starts from rows actually shown.
      this.startRow = this.lastPosition;
      this.tableLayout.setLoadingMore(false);
      ex.printStackTrace();
    }
  }
  
  @Override
  public void onLayoutReady()
  {
    // buttonStateE is computed only once, the first time it is still 0.
    if (AppState.buttonStateE == 0)
    {
      AppState.buttonStateE = 
        ((int)(AppState.defaultButtonRect.getHeight() * AppState.touchScaleY / AppState.fontScale) + 4);
    }
    // The table starts at buttonStateB. In portrait its height also excludes buttonStateA and
    // buttonStateE, the visible bottom bars. densityDpi * 30 / 100 is kept for the gallery strip;
    // for example, densityDpi 240 leaves 72 pixels.
    if (this.orientation == 0) {
      AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, 
        AppState.menuPadding, AppState.menuGap - AppState.densityDpi * 30 / 100 - 
        AppState.buttonStateA - AppState.buttonStateE - AppState.buttonStateB);
    } else {
      AppState.buttonPrev = new ScreenRect(0, AppState.buttonStateB, 
        AppState.menuPadding, AppState.menuGap - AppState.densityDpi * 30 / 100 - AppState.buttonStateB);
    }
    // The gallery strip sits directly under the table.
    AppState.buttonOk = new ScreenRect(0, AppState.buttonPrev.getHeight() + AppState.buttonStateB, 
      AppState.menuPadding, AppState.densityDpi * 30 / 100);
  }
  
  @Override
  public void onPreInit() {}
  
  @Override
  public void onSortColumnClick(int id)
  {
    Utils.log("seqtable id = " + id);
    int sortField = 0;
    // Column 1 sorts by field 4, column 2 by 1 and column 3 by 25; any other column gives field 0.
    switch (id)
    {
    case 1: 
      sortField = 4;
      break;
    case 2: 
      sortField = 1;
      break;
    case 3: 
      sortField = 25;
      break;
    }
    // Starting from the defaults (field 25, order 0), a first click on column 3 flips the order to
    // 1, while a click on column 1 sets field 4 with order 0.
    if (sortField != this.sortField) {
      this.sortOrder = 0;
    } else {
      this.sortOrder = ((byte)(this.sortOrder == 0 ? 1 : 0));
    }
    this.sortField = sortField;
    
    // Sorting reloads from the top: the window, scroll position and table data are reset before
    // the mode's initial request is sent.
    this.startRow = 0;
    this.lastPosition = 0;
    this.visibleRows = AppState.tableHeight;
    this.tableLayout.resetY();
    this.tableLayout.clearData();
    if (this.screenId == 4067) {
      sendRequest(105, true);
    } else if (this.subregion) {
      this.tableLayout.enableTitleRow();
      sendRequestById(this.screenId - 4067, true);
    } else {
      sendSortRequest(true);
    }
  }
  
  @Override
  public void selectGalleryItem(int position)
  {
    // Choosing the current screen does nothing. Otherwise a new instance opens with the chosen id
    // and this one finishes. AppState.maxItems follows the change only if it held this screen's
    // id.
    if (this.screenIds[position] == this.screenId) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putInt("screenId", this.screenIds[position]);
    if (AppState.maxItems == this.screenId) {
      AppState.maxItems = this.screenIds[position];
    }
    startScreen(FiveMinuteListScreen.class, bundle);
    
    finish();
  }
  
  @Override
  public void requestMoreRows(int action)
  {
    // Action 2 loads earlier rows and action 3 loads later ones; other actions are ignored. Each
    // branch cancels the repeating request, sets a 10-row window and sends the initial request for
    // the current mode.
    if ((this.screenId == 4067) || (this.subregion)) {
      switch (action)
      {
      case 2: 
        if (this.startRow == 0) {
          return;
        }
        cancelRequest(this.pendingRequest);
        
        this.visibleRows = 10;
        // The window moves up 10 rows, but never below 0; a first row of 25 gives 15 and a first
        // row of 7 gives 0.
        this.startRow = (this.tableLayout.getFirstRow() - this.visibleRows > 0 ? 
          this.tableLayout.getFirstRow() - this.visibleRows : 0);
        if (this.screenId == 4067) {
          sendRequest(105, false);
        } else {
          sendRequestById(this.screenId - 4067, false);
        }
        return;
      case 3: 
        if (this.tableLayout.getRows() == null) {
          return;
        }
        if (!this.tableLayout.hasMoreRows()) {
          return;
        }
        cancelRequest(this.pendingRequest);
        
        // The next window starts just after the last row shown, and only if the table has rows and
        // reports more to come.
        this.startRow = (this.tableLayout.getLastRow() + 1);
        this.visibleRows = 10;
        if (this.screenId == 4067) {
          sendRequest(105, false);
        } else {
          sendRequestById(this.screenId - 4067, false);
        }
        return;
      }
    } else {
      switch (action)
      {
      case 2: 
        if (this.startRow == 0) {
          return;
        }
        cancelRequest(this.pendingRequest);
        
        this.visibleRows = 10;
        this.startRow = (this.tableLayout.getFirstRow() - this.visibleRows > 0 ? 
          this.tableLayout.getFirstRow() - this.visibleRows : 0);
        sendSortRequest(false);
        return;
      case 3: 
        if (this.tableLayout.getRows() == null) {
          return;
        }
        if (!this.tableLayout.hasMoreRows()) {
          return;
        }
        cancelRequest(this.pendingRequest);
        
        this.startRow = (this.tableLayout.getLastRow() + 1);
        this.visibleRows = 10;
        sendSortRequest(false);
      }
    }
  }
  
  /**
   * Does nothing unless keys exist and the selected index is within them.
   */
  @Override
  public void onTableRowClick()
  {
    Vector keys = this.tableLayout.getKeys();
    if (keys == null) {
      return;
    }
    int index = this.tableLayout.getSelectedIndex();
    int keyCount = keys.size();
    if ((index < 0) || (index >= keyCount)) {
      return;
    }
    String name;
    Bundle bundle;
    // Ids below 4067 open the minute chart for the row. All row keys are copied into
    // AppState.dataNames, and dataIndex is set to the clicked row.
    if (this.screenId < 4067)
    {
      String code = (String)keys.elementAt(index);
      Vector data = this.tableLayout.getRows();
      name = ((String[]) data.elementAt(index))[0];
      AppState.dataIndex = index;
      AppState.dataNames = new String[keyCount];
      for (int i = 0; i < keys.size(); i++) {
        AppState.dataNames[i] = ((String)keys.elementAt(i));
      }
      bundle = new Bundle();
      bundle.putString("code", code);
      bundle.putString("name", name);
      startScreen(MinuteScreen.class, bundle);
      
      MinuteScreen.onWindowOpened(this);
    }
    else
    {
      switch (this.screenId)
      {
      case 4067: 
        // A 4067 row opens a subregion screen with id flag plus 4067. Before that, the row's
        // strings are saved in AppState.stockNames with the last entry replaced by the row key,
        // and its colours in stockCodesInt; that screen shows them as its title row. This screen
        // finishes only when the flag is 0.
        Vector flags = this.tableLayout.getFlags();
        int sub = ((Integer)flags.elementAt(index)).intValue();
        int type = sub;
        AppState.dataCount = type;
        Vector keysTmp = this.tableLayout.getKeys();
        Vector dataTmp = this.tableLayout.getRows();
        AppState.stockNames = (String[]) dataTmp.elementAt(index);
        AppState.stockNames[(AppState.stockNames.length - 1)] = ((String)keysTmp.elementAt(index));
        Vector colorTmp = this.tableLayout.getColors();
        AppState.stockCodesInt = (int[]) colorTmp.elementAt(index);
        bundle = new Bundle();
        bundle.putInt("screenId", AppState.dataCount + 4067);
        bundle.putBoolean("subregion", true);
        startScreen(FiveMinuteListScreen.class, bundle);
        if (AppState.dataCount == 0)
        {
          finish();
        }
        break;
      // Every other id, including subregions and ids above 4067, opens the minute chart the same
      // way as ids below 4067, and also resets AppState.dataCount to 0.
      default: 
        AppState.dataIndex = 0;
        String code = (String)keys.elementAt(index);
        Vector data = this.tableLayout.getRows();
        name = ((String[]) data.elementAt(index))[0];
        AppState.dataCount = 0;
        AppState.dataIndex = index;
        AppState.dataNames = new String[keyCount];
        for (int i = 0; i < keys.size(); i++) {
          AppState.dataNames[i] = ((String)keys.elementAt(i));
        }
        bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("name", name);
        startScreen(MinuteScreen.class, bundle);
        
        MinuteScreen.onWindowOpened(this);
      }
    }
  }
  
  @Override
  public void onTitleRowClick()
  {
    // Opens the minute chart for the title-row item. dataNames holds that item's code first, then
    // every row key, so its size is the key count plus one.
    Vector keys = this.tableLayout.getKeys();
    if (keys == null) {
      return;
    }
    int count = keys.size() + 1;
    String code = this.tableLayout.getLastItem();
    if (code == null) {
      return;
    }
    String name = this.tableLayout.getColumnTitles()[0];
    AppState.dataCount = 0;
    AppState.dataIndex = 0;
    AppState.dataNames = new String[count];
    AppState.dataNames[0] = code;
    for (int i = 1; i < keys.size() + 1; i++) {
      AppState.dataNames[i] = ((String)keys.elementAt(i - 1));
    }
    Bundle bundle = new Bundle();
    bundle.putString("code", code);
    bundle.putString("name", name);
    startScreen(MinuteScreen.class, bundle);
    
    MinuteScreen.onWindowOpened(this);
  }
  
  @Override
  public void onKeyAction(int action) {}
  
  /**
   * Resets the window and picks the gallery entry. An id not found in screenIds keeps the previous
   * selectedIndex. A subregion uses index 2, the entry for 4067, so its title and gallery show the
   * parent list. Then it sends the mode's initial request.
   */
  public void initScreen(int screenId)
  {
    this.screenId = screenId;
    this.visibleRows = AppState.tableHeight;
    this.startRow = 0;
    this.lastPosition = 0;
    // The title-row arrays are created with the header count so that a subregion always has arrays
    // to pass to setColumnTitles.
    if ((AppState.stockNames == null) || (AppState.stockCodesInt == null))
    {
      AppState.stockNames = new String[this.headers.length];
      AppState.stockCodesInt = new int[this.headers.length];
    }
    if (!this.subregion) {
      for (int i = 0; i < this.screenIds.length; i++) {
        if (this.screenIds[i] == screenId)
        {
          this.selectedIndex = i;
          break;
        }
      }
    } else {
      this.selectedIndex = 2;
    }
    this.tableLayout.setTitleText(this.galleryNames[this.selectedIndex]);
    
    this.galleryBar.select(this.selectedIndex);
    if (this.screenId == 4067) {
      sendRequest(105, true);
    } else if (this.subregion) {
      this.tableLayout.enableTitleRow();
      sendRequestById(this.screenId - 4067, true);
    } else {
      sendSortRequest(true);
    }
    if ((this.screenId == 4051) || (this.screenId == 4064))
    {
      boolean[] staticRows = new boolean[5];
      this.tableLayout.setRowSelectable(staticRows);
    }
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Configuration reports 1 for portrait and 2 for landscape, so orientation becomes 0 or 1,
    // matching the checks in initContent and onLayoutReady.
    this.orientation = (newConfig.orientation - 1);
    
    Utils.log("orientation = " + this.orientation);
    
    initScreenMetrics();
    onPreInit();
    // onLayoutReady recomputes AppState.buttonPrev and buttonOk; they are then applied again to
    // the gallery and the table below.
    onLayoutReady();
    refreshScreen();
    // The bottom button and task bar are VISIBLE (0) only in portrait and INVISIBLE (4) otherwise.
    if (newConfig.orientation == 1)
    {
      this.bottomButton.setVisibility(0);
      this.taskBar.setVisibility(0);
    }
    else
    {
      this.bottomButton.setVisibility(4);
      this.taskBar.setVisibility(4);
    }
    this.galleryBar.setRect(AppState.buttonOk);
    
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), 
      AppState.buttonPrev.getHeight());
    params.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
    this.tableLayout.setLayoutParams(params);
    
    this.tableLayout.setLayoutRect(AppState.buttonPrev);
    
    this.tableLayout.resetY();
    this.tableLayout.refreshTable();
    this.tableLayout.updateEdgeFlags();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    this.keyCode = keyCode;
    // Back (4) shows dialog 0 when at most one screen is listed in AppState.tableRows; otherwise
    // it removes this screen from the list and finishes. Menu (82) opens the popup and search (84)
    // opens stock search. Every key returns false.
    switch (this.keyCode)
    {
    case 4: 
      if (AppState.tableRows.size() <= 1)
      {
        showDialog(0);
      }
      else
      {
        AppState.tableRows.remove(this);
        finish();
      }
      break;
    case 82: 
      showPopup();
      break;
    case 84: 
      startScreen(SearchStockScreen.class);
    }
    return false;
  }
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    this.keyCode = 0;
    return super.onKeyUp(keyCode, event);
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Saves screenId, which initContent reads back from savedState.
    outState.putInt("screenId", this.screenId);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Returns true for every touch that reaches the activity.
    return true;
  }
}
