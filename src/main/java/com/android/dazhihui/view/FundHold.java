/*
 * Shows a stock's fund-holding list as a paged table. initContent reads the code and name from the
 * intent, builds the popup menu adapter and calls initView; initView lays out the table from the
 * rect that onLayoutReady stored in AppState.buttonPrev, then sends a request of type 2312 for
 * that code. handleResponse decodes whichever data sections the reply carries into per-cell text
 * and colour arrays and passes them to the table. The offset, lastOffset and pageSize fields are
 * shared: requestMoreRows moves the offset when the table reaches an edge, and handleResponse
 * compares offset with lastOffset to pick the setRows mode and the scroll direction. A rotation
 * reruns the layout, and the back key removes this screen from AppState.tableRows.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

import java.lang.reflect.Array;

public class FundHold extends WindowsManager {
  /**
   * Adapter that showPopup passes to setPopupConfig, built in initContent from the shared menu
   * icons and titles.
   */
  private MenuGridAdapter networkRequester;
  private TableLayout table;
  private String[] columnHeaders;
  private int[] detailRequestIds;
  private int[] listRequestIds;
  private byte sortType;
  /**
   * First row of the page being asked for; requestMoreRows moves it, and each decoded section
   * copies it into lastOffset once the rows are handed to the table.
   */
  private int offset;
  private boolean showLoading;
  private int lastOffset;
  private ScreenRect tableRect;
  /**
   * Starts as AppState.tableHeight in initView and becomes 10 once requestMoreRows runs; the list
   * sections compare a reply's row count with it to decide on an extra row.
   */
  private int pageSize;
  private BottomButton bottomButton;
  private TaskBar taskBar;
  private GalleryPanel pageRefresher;

  public FundHold() {
    this.networkRequester = null;
    this.columnHeaders = null;
    int[] detailIds = new int[4];
    detailIds[0] = 2612;
    detailIds[1] = 2614;
    detailIds[2] = 2615;
    detailIds[3] = 2616;
    this.detailRequestIds = detailIds;
    int[] listIds = new int[2];
    listIds[0] = 2611;
    listIds[1] = 2613;
    this.listRequestIds = listIds;
    this.sortType = 0;
    this.offset = 0;
    this.lastOffset = 0;
  }

  private void requestHoldingData() {
    // The packet type is the same key as the 2312 section that handleResponse decodes, so the
    // reply fills the holdings table; the writer is closed only after sendRequest has been called
    // with it.
    PacketWriter writer = new PacketWriter(2312);
    writer.writeString(this.stockCode);
    Request request = new Request(writer, this.screenId);
    sendRequest(request, true);
    writer.close();
  }

  @Override
  public int getScreenId() {
    return this.screenId;
  }

  @Override
  public void initContent() {
    // Without extras, the code and name keep whatever the fields already hold, and the title and
    // the request use those values.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      this.stockCode = extras.getString("code");
      this.stockName = extras.getString("name");
    }
    this.networkRequester = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
    initView(2613, true);
  }

  @Override
  public void refreshScreen() {
  }

  @Override
  public void releaseResources() {
  }

  @Override
  public void showPopup() {
    // The width comes from menuPadding and the height is truncated to an int before one is added,
    // e.g. netTimeoutSec 5 and fontScale 1.5 give (int) 15.0 + 1 = 16.
    setPopupConfig(AppState.menuPadding, (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1, this.networkRequester);
    super.showPopup();
  }

  public void initView(int requestId, boolean showLoading) {
    this.screenId = 2613;
    setContentView(R.layout.table_layout3);
    setRootLayout(findViewById(R.id.table3_layout));
    this.taskBar = ((TaskBar) findViewById(R.id.table3_btnbar));
    this.table = ((TableLayout) findViewById(R.id.table3_tableLayout));
    // AppState.buttonPrev must already be set by onLayoutReady, or this dereferences a null rect.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
    layoutParams.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
    this.showLoading = showLoading;
    // The title is the stock name followed by the list label in parentheses, shown in the table
    // header.
    StringBuilder titleBuilder = new StringBuilder(String.valueOf(this.stockName)).append("(").append(getString(R.string.cglb)).append(")");
    String title = titleBuilder.toString();
    // handleResponse sizes every row by this header array and writes up to column index 6, so it
    // must hold at least seven entries.
    String[] headers = getResources().getStringArray(R.array.fund_table_header_3);
    this.table.setHeaders(headers);
    this.table.setRowSelectable(null);
    this.table.setSelectedCol(0);
    this.table.setLayoutParams(layoutParams);
    this.table.setTitleText(title);
    this.table.setStaticRows(true);
    // The page size starts as the table height held in AppState, so the first reply is compared
    // against the number of rows that fit on screen.
    this.pageSize = AppState.tableHeight;
    this.bottomButton = ((BottomButton) findViewById(R.id.table3_button));
    this.taskBar.setLeftButton(-1);
    this.taskBar.setRightButton(5);
    // Any orientation other than 0 (portrait, as onConfigurationChanged maps it) hides the bottom
    // button and task bar with View.INVISIBLE, which keeps their space in the layout.
    if (this.orientation != 0) {
      this.bottomButton.setVisibility(4);
      this.taskBar.setVisibility(4);
    }
    // The request goes out last, after headers are set, because every section in handleResponse
    // sizes its rows with table.getHeaders().length.
    requestHoldingData();
  }

  @Override
  public void buildMenu(Menu menu) {
  }

  @Override
  public void onError(Exception exception) {
  }

  @Override
  public void onMenuItem(int menuId) {
    switch (menuId) {
      case 0: {
        closeOtherScreens(1000);
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 1110);
        startScreen(StockListScreen.class, bundle);
        break;
      }
      case 1: {
        AppState.dataLoaded = false;
        // Bit 13 of recvTime decides dataLoaded, e.g. a recvTime of 8192 has that bit set, while
        // 4096 leaves dataLoaded false.
        if ((int) (AppState.recvTime >>> 13 & 1L) == 1) {
          AppState.dataLoaded = true;
        }
        Bundle bundle = new Bundle();
        // The four combinations map to four sub-menu screens: ready and loaded give 1001, loaded
        // only 1004, ready only 1005, neither 1003.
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
      }
      case 2: {
        closeOtherScreens(1000);
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 4052);
        startScreen(FiveMinuteListScreen.class, bundle);
        break;
      }
      case 3: {
        closeOtherScreens(1000);
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 4100);
        startScreen(FutruesScreen.class, bundle);
        break;
      }
      case 5:
        // When Utils.checkAccess fails, no screens are closed and nothing is started.
        if (Utils.checkAccess(1, this)) {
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
      case 7: {
        closeOtherScreens(1000);
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 20013);
        startScreen(BondScreen.class, bundle);
        break;
      }
      // Menu id 4 and any unlisted id fall through here and do nothing.
      default:
        break;
    }
  }

  @Override
  public void handleResponse(Response response) {
    try {
      // Each section key is checked on its own, so a single response may fill the table more than
      // once; later sections replace or extend what earlier ones set.
      byte[] data = response.getBytes(2300);
      if (data != null) {
        DataReader reader = new DataReader(data);
        // Every section starts with an unsigned short row count, and the 2300 and 2301 sections
        // end with an unsigned short total.
        int count = reader.readUShort();
        int columns = this.table.getHeaders().length;
        // The arrays are sized count × header count, so a count of 0 gives empty arrays and an
        // empty table page.
        String[][] texts = (String[][]) Array.newInstance(String.class, new int[] { count, columns });
        int[][] colors = (int[][]) Array.newInstance(int.class, new int[] { count, columns });
        for (int row = 0; row < count; row++) {
          // The first string of each record belongs to the last column, so the read order differs
          // from the column order.
          String lastColumn = reader.readString();
          texts[row][0] = reader.readString();
          colors[row][0] = -25600;
          int decimals = reader.readByte();
          int value = reader.readInt();
          int reference = reader.readInt();
          texts[row][1] = PriceFormat.formatPrice(value, decimals);
          // Columns 1 and 2 share one colour, derived by comparing the value with the reference,
          // so the price and its change are coloured alike.
          colors[row][1] = PriceFormat.getColor(value, reference);
          texts[row][2] = PriceFormat.formatChange(value, reference);
          colors[row][2] = colors[row][1];
          texts[row][3] = PriceFormat.formatPrice(reader.readInt(), decimals);
          colors[row][3] = -1;
          texts[row][4] = String.valueOf(reader.readInt());
          colors[row][4] = -1;
          texts[row][5] = PriceFormat.formatPrice(reference, decimals);
          colors[row][5] = -1;
          texts[row][6] = lastColumn;
          colors[row][6] = -256;
        }
        int total = reader.readUShort();
        // More rows exist when this page stops before the total, e.g. offset 0, count 10, total 35
        // gives 10 < 35, so the table is locked; offset 30, count 5, total 35 unlocks it.
        boolean hasMore = this.offset + count < total;
        this.table.setLocked(hasMore);
        this.table.setTotalRows(total);
        this.table.setRowOffset(this.offset);
        // Mode 0 is used only when the offset did not move and the table already has rows; a first
        // load or any page move uses mode 1.
        int mode = this.offset == this.lastOffset && this.table.getRowCount() > 0 ? 0 : 1;
        this.table.setRows(mode, texts, colors);
        this.table.setLoadingMore(false);
        // After a forward move the view scrolls down only once the table holds at least 50 rows,
        // while a backward move always scrolls up.
        if (this.offset != this.lastOffset) {
          if (this.offset > this.lastOffset) {
            if (this.table.getRowCount() >= 50) {
              this.table.scrollDownMore();
            }
          } else {
            this.table.scrollUpMore();
          }
        }
        // Recording the shown offset lets the next reply tell a refresh from a page move.
        this.lastOffset = this.offset;
      }

      data = response.getBytes(2301);
      if (data != null) {
        DataReader reader = new DataReader(data);
        int count = reader.readUShort();
        int columns = this.table.getHeaders().length;
        String[][] texts = (String[][]) Array.newInstance(String.class, new int[] { count, columns });
        int[][] colors = (int[][]) Array.newInstance(int.class, new int[] { count, columns });
        for (int row = 0; row < count; row++) {
          String lastColumn = reader.readString();
          texts[row][0] = reader.readString();
          colors[row][0] = -25600;
          int decimals = reader.readByte();
          int first = reader.readInt();
          int second = reader.readInt();
          int third = reader.readInt();
          int fourth = reader.readInt();
          texts[row][1] = PriceFormat.formatPrice(first, decimals);
          colors[row][1] = -1;
          texts[row][2] = PriceFormat.formatPrice(second, decimals);
          colors[row][2] = -1;
          texts[row][3] = PriceFormat.formatPrice(third, decimals);
          colors[row][3] = -1;
          texts[row][5] = String.valueOf(reader.readInt());
          colors[row][5] = -1;
          // The fifth int is read into column 5 before the fourth value is formatted into column
          // 4, so those two columns are filled out of read order.
          texts[row][4] = PriceFormat.formatPrice(fourth, decimals);
          colors[row][4] = -1;
          texts[row][6] = lastColumn;
          colors[row][6] = -256;
        }
        int total = reader.readUShort();
        boolean hasMore = this.offset + count < total;
        this.table.setLocked(hasMore);
        this.table.setTotalRows(total);
        this.table.setRowOffset(this.offset);
        int mode = this.offset == this.lastOffset && this.table.getRowCount() > 0 ? 0 : 1;
        this.table.setRows(mode, texts, colors);
        this.table.setLoadingMore(false);
        if (this.offset != this.lastOffset) {
          if (this.offset > this.lastOffset) {
            if (this.table.getRowCount() >= 50) {
              this.table.scrollDownMore();
            }
          } else {
            this.table.scrollUpMore();
          }
        }
        this.lastOffset = this.offset;
      }

      data = response.getBytes(2313);
      if (data != null) {
        DataReader reader = new DataReader(data);
        int count = reader.readUShort();
        int rows;
        // One extra row is added when the reply fills a whole page, and another when the page is
        // not the first, e.g. pageSize 10, count 10, offset 20 gives 12 rows, of which only the
        // first 10 are filled.
        if (count == this.pageSize) {
          rows = count + 1;
        } else {
          rows = count;
        }
        if (this.offset > 0) {
          rows++;
        }
        this.table.setLocked(false);
        // In these sections the total is the row count of this reply alone, and the table is never
        // locked.
        this.table.setTotalRows(count);
        int columns = this.table.getHeaders().length;
        String[][] texts = (String[][]) Array.newInstance(String.class, new int[] { rows, columns });
        int[][] colors = (int[][]) Array.newInstance(int.class, new int[] { rows, columns });
        for (int row = 0; row < count; row++) {
          int first = reader.readInt();
          int second = reader.readInt();
          int third = reader.readInt();
          int fourth = reader.readInt();
          texts[row][0] = String.valueOf(first);
          colors[row][0] = -1;
          texts[row][1] = String.valueOf(second);
          colors[row][1] = -1;
          texts[row][2] = String.valueOf(third);
          colors[row][2] = -1;
          texts[row][3] = String.valueOf(fourth);
          colors[row][3] = -1;
          // Column 4 is second plus third minus fourth and column 5 is third minus fourth, e.g.
          // 100, 30 and 20 give 110 and 10.
          texts[row][4] = String.valueOf(second + third - fourth);
          colors[row][4] = -1;
          texts[row][5] = String.valueOf(third - fourth);
          colors[row][5] = -1;
        }
        this.table.setRowOffset(this.offset);
        int mode = this.offset == this.lastOffset && this.table.getRowCount() > 0 ? 0 : 1;
        this.table.setRows(mode, texts, colors);
        this.table.setLoadingMore(false);
        this.lastOffset = this.offset;
      }

      data = response.getBytes(2314);
      if (data != null) {
        DataReader reader = new DataReader(data);
        int count = reader.readUShort();
        int rows;
        if (count == this.pageSize) {
          rows = count + 1;
        } else {
          rows = count;
        }
        if (this.offset > 0) {
          rows++;
        }
        this.table.setLocked(false);
        this.table.setTotalRows(count);
        int columns = this.table.getHeaders().length;
        String[][] texts = (String[][]) Array.newInstance(String.class, new int[] { rows, columns });
        int[][] colors = (int[][]) Array.newInstance(int.class, new int[] { rows, columns });
        for (int row = 0; row < count; row++) {
          int first = reader.readInt();
          int second = reader.readInt();
          int third = reader.readInt();
          int fourth = reader.readInt();
          int fifth = reader.readInt();
          texts[row][0] = String.valueOf(first);
          colors[row][0] = -1;
          texts[row][1] = String.valueOf(second);
          colors[row][1] = -1;
          texts[row][2] = String.valueOf(third);
          colors[row][2] = -1;
          texts[row][3] = String.valueOf(fourth);
          colors[row][3] = -1;
          // Columns 4 and 6 give the fourth and fifth values as shares of their sum, e.g. 30 and
          // 70 are each set against 100.
          texts[row][4] = PriceFormat.formatRatio(fourth, fourth + fifth);
          colors[row][4] = -1;
          texts[row][5] = String.valueOf(fifth);
          colors[row][5] = -1;
          texts[row][6] = PriceFormat.formatRatio(fifth, fourth + fifth);
          colors[row][6] = -1;
        }
        this.table.setRowOffset(this.offset);
        int mode = this.offset == this.lastOffset && this.table.getRowCount() > 0 ? 0 : 1;
        this.table.setRows(mode, texts, colors);
        this.table.setLoadingMore(false);
        this.lastOffset = this.offset;
      }

      data = response.getBytes(2312);
      // This is the reply to the request sent by requestHoldingData; each record reads the
      // column-6 text first, then the name for column 0.
      if (data != null) {
        DataReader reader = new DataReader(data);
        int count = reader.readUShort();
        int rows;
        if (count == this.pageSize) {
          rows = count + 1;
        } else {
          rows = count;
        }
        if (this.offset > 0) {
          rows++;
        }
        this.table.setLocked(false);
        this.table.setTotalRows(count);
        int columns = this.table.getHeaders().length;
        String[][] texts = (String[][]) Array.newInstance(String.class, new int[] { rows, columns });
        int[][] colors = (int[][]) Array.newInstance(int.class, new int[] { rows, columns });
        for (int row = 0; row < count; row++) {
          texts[row][6] = reader.readString();
          colors[row][6] = -1;
          texts[row][0] = reader.readString();
          colors[row][0] = -25600;
          int first = reader.readInt();
          int second = reader.readInt();
          int third = reader.readInt();
          int fourth = reader.readInt();
          texts[row][1] = String.valueOf(second);
          colors[row][1] = -1;
          // Columns 2 and 3 are formatted with two decimals and given a percent sign, while
          // columns 1 and 4 show raw ints.
          texts[row][2] = new StringBuilder(String.valueOf(PriceFormat.formatPrice(third, 2))).append("%").toString();
          colors[row][2] = -1;
          texts[row][3] = new StringBuilder(String.valueOf(PriceFormat.formatPrice(fourth, 2))).append("%").toString();
          colors[row][3] = -1;
          texts[row][4] = String.valueOf(first);
          colors[row][4] = -1;
          // Column 5 is the change of the second value against the first, the same pair shown in
          // columns 1 and 4.
          texts[row][5] = PriceFormat.formatChange(second, first);
          colors[row][5] = -1;
        }
        this.table.setRowOffset(this.offset);
        int mode = this.offset == this.lastOffset && this.table.getRowCount() > 0 ? 0 : 1;
        this.table.setRows(mode, texts, colors);
        this.table.setLoadingMore(false);
        this.lastOffset = this.offset;
      }

      data = response.getBytes(2310);
      if (data != null) {
        DataReader reader = new DataReader(data);
        reader.readString();
        reader.readString();
        reader.readByte();
        reader.readByte();
        response.getBytes(2311);
      }
    } catch (Exception exception) {
      // Any exception from the sections above ends up here; rows from sections already decoded
      // stay in the table, and resetting lastOffset and the loading flag lets the next page move
      // be handled as usual.
      exception.printStackTrace();
      this.lastOffset = this.offset;
      this.table.setLoadingMore(false);
    }
  }

  @Override
  public void onLayoutReady() {
    // buttonStateE is computed only while it is still 0, so later layouts reuse the first value.
    if (AppState.buttonStateE == 0) {
      AppState.buttonStateE = (int) (AppState.defaultButtonRect.getHeight() * AppState.touchScaleY / AppState.fontScale) + 4;
    }
    // In portrait the height also subtracts buttonStateA and buttonStateE, which landscape leaves
    // out; both subtract the tab height of FundTabHost.
    if (this.orientation == 0) {
      AppState.buttonPrev = new ScreenRect(0, 0, AppState.menuPadding, AppState.menuGap - AppState.buttonStateA - AppState.buttonStateE - AppState.buttonStateB - FundTabHost.tabHeight);
      // tableRect starts at buttonStateB and is shorter by 30% of densityDpi, e.g. 72 pixels at
      // densityDpi 240.
      this.tableRect = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.buttonStateA - AppState.buttonStateE - AppState.buttonStateB - AppState.densityDpi * 30 / 100);
    } else {
      AppState.buttonPrev = new ScreenRect(0, 0, AppState.menuPadding, AppState.menuGap - AppState.buttonStateB - FundTabHost.tabHeight);
      this.tableRect = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.buttonStateB - AppState.densityDpi * 30 / 100);
    }
  }

  @Override
  public void requestMoreRows(int edge) {
    // Edge 2 moves back one page of 10, clamped at 0, and only when not already at the start, e.g.
    // firstRow 15 gives offset 5 and firstRow 8 gives 0.
    if (edge == 2) {
      if (this.offset != 0) {
        cancelRequest(this.pendingRequest);
        this.pageSize = 10;
        this.offset = this.table.getFirstRow() - this.pageSize > 0 ? this.table.getFirstRow() - this.pageSize : 0;
        if (this.screenId != 2601) {
        }
      }
    } else if (edge == 3 && this.table.getRows() != null && this.table.isFinished()) {
      // Reached for edge 3 only when the table has rows and reports finished; the offset moves to
      // the row after the last shown one, e.g. lastRow 29 gives 30.
      cancelRequest(this.pendingRequest);
      this.offset = this.table.getLastRow() + 1;
      this.pageSize = 10;
      if (this.screenId != 2601) {
      }
    }
  }

  public void onPageChanged(int page) {
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    // Android reports portrait as 1 and landscape as 2, so this stores 0 for portrait and 1 for
    // landscape, the values onLayoutReady and initView test.
    this.orientation = configuration.orientation - 1;
    Utils.log("orientation = " + this.orientation);
    initScreenMetrics();
    onPreInit();
    // onLayoutReady must run before the table is repositioned below, since it rebuilds
    // AppState.buttonPrev and tableRect for the new orientation.
    onLayoutReady();
    refreshScreen();
    // Portrait shows the bottom button and task bar, and every other orientation hides them as
    // initView does.
    if (configuration.orientation == 1) {
      this.bottomButton.setVisibility(0);
      this.taskBar.setVisibility(0);
    } else {
      this.bottomButton.setVisibility(4);
      this.taskBar.setVisibility(4);
    }
    // With the 2613 id set by initView, the table is placed at AppState.buttonPrev; the tableRect
    // branch serves ids 2601 and 2602.
    if (this.screenId != 2611) {
      RelativeLayout.LayoutParams layoutParams;
      if (this.screenId != 2601 && this.screenId != 2602) {
        layoutParams = new RelativeLayout.LayoutParams(AppState.buttonPrev.getWidth(), AppState.buttonPrev.getHeight());
        layoutParams.setMargins(AppState.buttonPrev.getLeft(), AppState.buttonPrev.getTop(), 0, 0);
        this.table.setLayoutRect(AppState.buttonPrev);
      } else {
        layoutParams = new RelativeLayout.LayoutParams(this.tableRect.getWidth(), this.tableRect.getHeight());
        layoutParams.setMargins(this.tableRect.getLeft(), this.tableRect.getTop(), 0, 0);
        this.table.setLayoutRect(this.tableRect);
      }
      this.table.setLayoutParams(layoutParams);
      this.table.resetY();
      this.table.refreshTable();
      this.table.updateEdgeFlags();
      if (this.pageRefresher != null) {
        this.pageRefresher.setRect(AppState.buttonOk);
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case 4:
        // When this is the only screen left in AppState.tableRows, the main menu is opened before
        // this one is removed and finished, so the user does not drop out to an empty stack.
        if (AppState.tableRows.size() <= 1) {
          startScreen(MainMenuScreen.class);
        }
        AppState.tableRows.removeElement(this);
        finish();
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
    // False is returned for every key, including the ones handled above.
    return false;
  }

  @Override
  protected void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    // The screen id is saved under the same "screenId" key that the menu bundles use for the
    // screens they start.
    bundle.putInt("screenId", this.screenId);
  }
}
