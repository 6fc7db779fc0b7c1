/*
 * Shows one stock's candlestick chart with switchable periods, rights modes, indicator submenus,
 * an embedded web page, and quote or trade popup menus. initContent reads the code from the launch
 * bundle and calls switchDisplayMode(0), which creates the KlineChartView and sends the first
 * batch through requestChartData. handleResponse then decodes each reply packet by id into the
 * chart, and a 2944 reply makes requestQuoteData ask for the newest bar plus the 2940 packet. The
 * 2939 reply sets currentCategory and stockCategory, which then steer updateSubMenu, showPopup,
 * onMenuItem and the page chosen in switchDisplayMode. The static activeScreen, when set, is a
 * MinuteScreen that back, close and switch actions route through.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.ScreenTimer;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.chart.BrowserController;
import com.android.dazhihui.chart.KlineChartView;
import com.android.dazhihui.chart.MenuBar2;
import com.android.dazhihui.chart.ProgressView;
import com.android.dazhihui.chart.SubMenuController;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.f.CancelTable;
import com.android.dazhihui.trade.f.EntrustNew;
import com.android.dazhihui.trade.f.MarEntrust;
import com.android.dazhihui.trade.f.MarginQuirys;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

import java.util.Vector;

// MARK: 主K线页面
public class KlineScreen extends WindowsManager {
  /**
   * Shared across instances. When non-null it is cast to MinuteScreen by closeScreen,
   * exitToPrevious, onMenuItem, handleBack, onRefreshStart and openMinuteScreen, and
   * releaseResources clears it.
   */
  private static WindowsManager activeScreen = null;
  private FrameLayout contentFrame;
  private MenuBar2 menuView;
  private ProgressView loadingView;
  private KlineChartView klineView;
  private BrowserController webPageView;
  private BottomButton bottomButton;
  private TaskBar taskBar;
  private LinearLayout submenuLayout;
  private FrameLayout submenuFrame;
  private Gallery gallery;
  private FrameLayout menuFrame;
  /**
   * Rights mode 0, 1 or 2, set by onAlertAction. The request builders write 1 into the 2958 packet
   * only for mode 2 and write 0 otherwise, and handleResponse passes the mode to setKlineData and
   * setRights.
   */
  private int subType = 0;
  private WebView webView;
  private int marketType;
  /**
   * Selection given to the menu bar; initContent and the portrait branch of onConfigurationChanged
   * both set it to 1.
   */
  private int menuMode;
  /**
   * 2 means the trade popup, set through onModeChanged; any other value, such as 1 from the menu
   * key, means the quote popup. showPopup and onMenuItem branch on it the same way, so the tapped
   * index matches the items shown.
   */
  private int pageMode;
  private MenuGridAdapter popupMenu = null;

  /**
   * 0 is the chart, 1 and 2 show a web page, and 3 is the chart with indicator 13. Key and touch
   * handling drive the chart only in mode 0, and refreshScreen manages the submenu in modes 0 and
   * 3.
   */
  private int displayMode;
  /**
   * Bar offset written into the 2944 packet and stored by requestChartData. setChartPeriod and a
   * rotation off the daily period reset it to 0, and onVolumeSelect moves it to a volume position.
   */
  private int position;
  /**
   * Period code written into the 2944 packet. 7 is the only period whose request adds the 2958
   * rights packet, and the reload helpers force it back to 7. setChartPeriod maps menu values 0 to
   * 7 onto codes 1 to 5 and 7 to 9.
   */
  private int chartType = 7;
  /**
   * stockCategory and currentCategory both take the first byte of the 2939 reply. Until that reply
   * arrives both are 0, so category-0 behaviour applies to the first request and to any early menu
   * action.
   */
  private int stockCategory = 0;
  private int currentCategory = 0;
  /**
   * Second byte of the 2939 reply. It is handed to every data setter in handleResponse and is read
   * after 2939 within the same reply.
   */
  private int dataType;
  /**
   * Set by switchDisplayMode in modes 1 and 2, and given either to BrowserController or to
   * Utils.openUrl.
   */
  private String lastUrl = "";
  private String newsUrl = "";
  /**
   * Read from the "webtobs" extra and set again by switchToVolume. While true, requestChartData
   * may attach the 2933 packet, and updateSubMenu consumes it once by forcing indicator 13 and
   * then clearing it.
   */
  private boolean openedFromWeb;
  /**
   * Set from Utils.isUserStock in handleResponse, set true by onRefreshStart and set false by
   * handleBack. handleResponse and the portrait rotation path show left task bar button 4 when it
   * is true and button 3 when it is false.
   */
  private boolean isSuspended = false;
  private boolean isHkStock = false;
  /**
   * Last touch point in chart coordinates, or -1 after a finger lifts. refreshScreen uses it to
   * choose the chart's touch mode.
   */
  private int touchX, touchY;
  /**
   * Last request sent by requestQuoteData on its synced path. Both reload methods pass it to
   * cancelRequest before sending their own batch.
   */
  private Request pendingRequest;
  /**
   * Set by reloadPriceMode and cleared by reloadWithMode. While true, each decoded 2958 table is
   * also applied through applyRights to the bars already shown.
   */
  private boolean refreshPending;
  /**
   * When true for a non-zero category at the daily period, updateSubMenu switches once to
   * indicator 9 and group 2 item 0, and then clears it.
   */
  private boolean pendingVolumeMode;

  private SubMenuController submenuController;
  /**
   * Item selected in the submenu; initContent and both rotation branches set it back to 5.
   */
  private int subMenuIndex;

  /**
   * Fully reloads daily bars for a new rights mode. It clears the chart, forces period 7 and sends
   * 2944 from offset 0, 2939 and the 2958 packet in one Request, with no 2940 packet. Because
   * refreshPending is cleared, the 2958 reply is only stored by setRights, and the fresh 2944 bars
   * arrive with the new subType.
   */
  private void reloadWithMode(int mode) {
    refreshPending = false;
    cancelRequest(pendingRequest);
    subType = mode;
    chartType = 7;
    klineView.setPeriod(chartType);
    klineView.clearData();
    klineView.resetCursor();
    klineView.setShortPeriod(false);

    PacketWriter[] packets = new PacketWriter[3];

    packets[0] = new PacketWriter(2944);
    packets[0].writeCode(stockCode);
    packets[0].writeType(chartType);
    packets[0].writePosition(0);
    packets[0].writeCount(klineView.getRequestCount());

    packets[1] = new PacketWriter(2939);
    packets[1].writeCode(stockCode);

    // Mode 2 writes 1, and modes 0 and 1 both write 0. For example, a switch from mode 1 to mode 0
    // sends the same flag, and only subType changes on this side.
    int mode0or1 = mode == 2 ? 1 : 0;
    packets[2] = new PacketWriter(2958);
    packets[2].writeCode(stockCode);
    packets[2].writeType(mode0or1);

    Request request = new Request(packets, screenId);
    sendRequest(request, false, isHkStock);
  }

  /**
   * Requests only the 2958 rights table for the new mode and keeps the bars on screen;
   * refreshPending makes handleResponse apply the table to them.
   */
  private void reloadPriceMode(int mode) {
    // Nothing in this method clears the flag. Later 2958 tables from requestChartData at period 7
    // are therefore applied too, until reloadWithMode runs.
    refreshPending = true;
    cancelRequest(pendingRequest);
    subType = mode;
    int mode0or1 = mode == 2 ? 1 : 0;

    PacketWriter packet = new PacketWriter(2958);
    packet.writeCode(stockCode);
    packet.writeType(mode0or1);

    Request request = new Request(packet, screenId);
    sendRequest(request, false, isHkStock);
  }

  public static WindowsManager getActiveScreen() {
    return activeScreen;
  }

  public static void setActiveScreen(WindowsManager screen) {
    activeScreen = screen;
  }

  /**
   * The label arrays are filled in initContent from string resources. showPopup pairs each one
   * with an icon array by index, and onMenuItem acts on the tapped index, so an array's order
   * decides which action each item triggers.
   */
  String[] buttonLabels = null;
  String[] popLabels1 = null;
  /**
   * Five icons, used for stocks of a non-zero category that are not special and not HK or IX,
   * shown three to a row.
   */
  Integer[] popIcons1 = {
      R.drawable.menu_pankou, R.drawable.menu_f10, R.drawable.menu_attention,
      R.drawable.menu_broadcast, R.drawable.menu_realifno
  };
  String[] popLabels2 = null;
  /**
   * Six icons. The special-stock HK path takes only index 5 of this array and of popLabels2.
   */
  Integer[] popIcons2 = {
      R.drawable.menu_pankou, R.drawable.menu_f10, R.drawable.menu_attention,
      R.drawable.menu_broadcast, R.drawable.menu_realifno, R.drawable.menu_xxyj
  };
  String[] popLabels3 = null;
  Integer[] popIcons3 = {R.drawable.menu_pankou};
  String[] popLabels4 = null;
  String[] f10Labels = null;
  Integer[] popIcons4 = {R.drawable.menu_bdg, R.drawable.menu_f10};
  Integer[] popIcons5 = {R.drawable.menu_f10};
  String[] popLabels5 = null;
  /**
   * Four icons for the ordinary trade menu, paired with popLabels5; onMenuItem handles indexes 0
   * to 3 for it.
   */
  Integer[] tradeIcons1 = {
      R.drawable.menu_tradebuy, R.drawable.menu_tradesell, R.drawable.menu_tradecancel,
      R.drawable.menu_trademore
  };
  String[] tradeLabels1 = null;
  /**
   * Eight icons for the margin trade menu, paired with tradeLabels1; onMenuItem maps indexes 0 to
   * 7 for it.
   */
  Integer[] tradeIcons2 = {
      R.drawable.menu_tradebuy, R.drawable.menu_tradesell, R.drawable.menu_tradebuy,
      R.drawable.menu_tradesell, R.drawable.menu_tradebuy, R.drawable.menu_tradesell,
      R.drawable.menu_tradecancel, R.drawable.menu_trademore
  };
  String[] popLabels6 = null;
  Integer[] popIcons6 = {R.drawable.menu_pankou, R.drawable.menu_broadcast, R.drawable.menu_realifno};

  @Override
  public void initContent() {
    // Resource arrays are read here, before any popup can be shown; f10Labels is the only fixed
    // array.
    buttonLabels = getResources().getStringArray(R.array.kline_button_array);
    popLabels1 = getResources().getStringArray(R.array.kline_popwin_array_1);
    popLabels3 = getResources().getStringArray(R.array.kline_popwin_array_2);
    popLabels4 = getResources().getStringArray(R.array.kline_popwin_array_3);
    f10Labels = new String[]{"F10"};
    popLabels5 = getResources().getStringArray(R.array.kline_popwin_array_4);
    tradeLabels1 = getResources().getStringArray(R.array.kline_popwin_array_8);
    popLabels6 = getResources().getStringArray(R.array.kline_popwin_array_5);
    popLabels2 = getResources().getStringArray(R.array.kline_popwin_array_6);

    // 2100 tags each Request from this screen. requestChartData and switchToVolume pass the same
    // number to the screen timer.
    screenId = 2100;
    Bundle bundle = getIntent().getExtras();
    subType = 0;
    if (bundle != null) {
      openedFromWeb = bundle.getBoolean("webtobs");
      stockCode = bundle.getString("code");
      stockName = bundle.getString("name");
      // An "HK" prefix sets isHkStock, which the three-argument sendRequest calls carry. Without
      // extras, the code and name stay as the base class holds them.
      isHkStock = stockCode.startsWith("HK");
    }
    setContentView(R.layout.kline_layout);

    setRootLayout((RelativeLayout) findViewById(R.id.kline_relativelayout));

    contentFrame = (FrameLayout) findViewById(R.id.kline_framelayout01);
    menuFrame = (FrameLayout) findViewById(R.id.kline_menu);
    // marketType is still 0 here because it is only filled in from the 2939 reply. After that
    // reply, handleResponse pushes it into the menu bar.
    menuView = new MenuBar2(this, 1, marketType);
    bottomButton = (BottomButton) findViewById(R.id.kline_button);
    taskBar = (TaskBar) findViewById(R.id.kline_btnbar);
    taskBar.setLeftButton(3);
    taskBar.setRightButton(5);
    submenuLayout = (LinearLayout) findViewById(R.id.kline_submenu);
    submenuFrame = (FrameLayout) findViewById(R.id.kline_submenu_frame);
    gallery = (Gallery) findViewById(R.id.kline_gallery);
    webView = (WebView) findViewById(R.id.kline_webview);

    loadingView = new ProgressView(this);
    // The progress strip starts at the top left of AppState.buttonSave, has the same width and is
    // 6 high. It reads whatever onLayoutReady last stored there.
    loadingView.onLayoutChanged(new ScreenRect(AppState.buttonSave.left, AppState.buttonSave.top,
      AppState.buttonSave.width, 6));
    FrameLayout progressFrame = (FrameLayout) findViewById(R.id.kline_progress);
    progressFrame.addView(loadingView);

    // The submenu starts with two groups {4, 3}. updateSubMenu moves to three groups once the 2939
    // reply and the server flag allow it.
    submenuController = new SubMenuController(this, new int[]{4, 3}, marketType);
    submenuController.attachViews(submenuLayout, submenuFrame, gallery);
    submenuController.setRect(AppState.buttonYes);
    subMenuIndex = 5;
    submenuController.setItem(subMenuIndex);
    // orientation 0 is portrait. In landscape the menu bar, task bar and bottom button are hidden
    // and menuView stays null, which is why every later use of menuView checks for null.
    if (orientation != 0) {
      menuView = null;
      menuFrame.setVisibility(View.INVISIBLE);
      taskBar.setVisibility(View.INVISIBLE);
      bottomButton.setVisibility(View.INVISIBLE);
    } else {
      menuMode = 1;
      menuView.setSelected(menuMode);
      menuView.setActive(true);
      menuFrame.addView(menuView);
    }
    // This must come after the submenu controller and progress view exist, because
    // switchDisplayMode(0) calls refreshLayout and loadingView.hide. It creates the chart and
    // sends the first requestChartData batch.
    switchDisplayMode(0);
    Utils.openPage(stockCode, 1053);
  }

  @Override
  public void refreshScreen() {
    if (menuView != null) {
      menuView.postInvalidate();
    }
    if (klineView != null) {
      klineView.postInvalidate();
    }
    // While a finger is down inside the upper chart area the touch mode becomes 6, and inside the
    // lower area it becomes 5. A point outside both areas leaves the mode unchanged.
    if (touchX > 0 && touchY > 0) {
      if (klineView.upperArea.containsPoint(touchX, touchY)) {
        klineView.setTouchMode(6);
      } else if (klineView.lowerArea.containsPoint(touchX, touchY)) {
        klineView.setTouchMode(5);
      }
    }
    // In the portrait chart modes, the submenu hides while the chart cursor is above 0 and
    // reappears otherwise. For example, cursor 3 hides it and cursor 0 shows it.
    if (orientation == 0
        && (displayMode == 0 || displayMode == 3)) {
      if (klineView != null && klineView.getCursor() > 0) {
        if (submenuController.isVisible()) {
          submenuController.setVisible(false);
        }
      } else if (!submenuController.isVisible()) {
        submenuController.setVisible(true);
      }
    }
  }

  @Override
  public void releaseResources() {
    // Clears the static link and then releases the chart. switchDisplayMode checks
    // klineView.isReleased before it reuses the view.
    activeScreen = null;
    klineView.release();
  }

  /**
   * Chooses the submenu groups for the current stock; it is called on every 2939 reply and from
   * refreshLayout. Categories 7, 8, 17, 6 and 3, and HK or IX codes, keep two groups {4, 3}. Other
   * stocks get a third group {4, 3, 2} only while bit 12 of AppState.recvTime is set, and category
   * 0 also needs Utils.hasBreadthData. Each branch rebuilds only when the group count changes, so
   * repeated calls keep the user's selection.
   */
  public void updateSubMenu() {
    if (currentCategory == 7 || currentCategory == 8 || currentCategory == 17) {
      if (submenuController.getGroups().length != 2) {
        submenuController.setGroups(new int[]{4, 3});
        submenuController.rebuild();
      }
      if (menuView != null) {
        menuView.setMode(4);
      }
    } else if (currentCategory == 6) {
      if (submenuController.getGroups().length != 2) {
        submenuController.setGroups(new int[]{4, 3});
        submenuController.rebuild();
      }
    } else if (currentCategory == 3) {
      if (submenuController.getGroups().length != 2) {
        submenuController.setGroups(new int[]{4, 3});
        submenuController.rebuild();
      }
    } else if (stockCode.startsWith("HK")) {
      if (submenuController.getGroups().length != 2) {
        submenuController.setGroups(new int[]{4, 3});
        submenuController.rebuild();
      }
    } else if (stockCode.startsWith("IX")) {
      if (submenuController.getGroups().length != 2) {
        submenuController.setGroups(new int[]{4, 3});
        submenuController.rebuild();
      }
    } else {
      // 服务端开关位12: 开启第三组子菜单
      if (currentCategory == 0) {
        // Example: recvTime 0x1000 shifted right by 12 gives 1, so the third group is allowed;
        // 0x0800 gives 0.
        if (Utils.hasBreadthData(stockCode) && (int) (AppState.recvTime >>> 12 & 1L) != 0) {
          if (submenuController.getGroups().length != 3) {
            submenuController.setGroups(new int[]{4, 3, 2});
            submenuController.rebuild();
            // After growing to three groups while in display mode 3, the selection jumps to group
            // 2 item 4, the same place switchToVolume uses for indicator 13.
            if (displayMode == 3 && submenuController.getGroupIndex() != 2) {
              submenuController.setGroup(2);
              submenuController.applyGroup();
              submenuController.setItem(4);
            }
          }
        } else {
          if (submenuController.getGroups().length != 2) {
            submenuController.setGroups(new int[]{4, 3});
            submenuController.rebuild();
          }
        }
      } else {
        if ((int) (AppState.recvTime >>> 12 & 1L) != 0) {
          if (submenuController.getGroups().length != 3) {
            submenuController.setGroups(new int[]{4, 3, 2});
            submenuController.rebuild();
            if (displayMode == 3 && submenuController.getGroupIndex() != 2) {
              submenuController.setGroup(2);
              submenuController.applyGroup();
              submenuController.setItem(4);
            }
          }
        } else {
          if (submenuController.getGroups().length != 2) {
            submenuController.setGroups(new int[]{4, 3});
            submenuController.rebuild();
          }
        }
        // These one-shot flags are checked only after the group layout is settled. Each one forces
        // its indicator once and is then cleared, so later 2939 replies do not override a choice
        // the user made.
        if (chartType == 7) {
          // openedFromWeb also makes requestChartData attach 2933. Clearing it here means that, on
          // this path, only requests sent before the first 2939 reply carry that packet, unless
          // switchToVolume sets the flag again.
          if (openedFromWeb) {
            if (klineView.getIndicator() != 13) {
              klineView.setIndicator(13);
              setMenuState(1);
              submenuController.setGroup(2);
              submenuController.applyGroup();
              submenuController.setItem(4);
            }
            openedFromWeb = false;
          } else if (pendingVolumeMode) {
            if (klineView.getIndicator() != 9) {
              klineView.setIndicator(9);
              setMenuState(1);
              submenuController.setGroup(2);
              submenuController.applyGroup();
              submenuController.setItem(0);
            }
            pendingVolumeMode = false;
          }
        }
      }
    }
  }

  /**
   * Special stocks put the bar into mode 9 in refreshLayout and handleResponse. This returns the
   * bar to mode 1, and switchDisplayMode calls it when the per-stock web page opens.
   */
  public void hideMenuBar() {
    if (menuView != null && menuView.getMode() == 9) {
      menuView.setMode(1);
    }
  }

  /**
   * In portrait the submenu is hidden here, and refreshScreen shows it again when the cursor is
   * not above 0. The chart is then re-added as the content frame's only child.
   */
  public void refreshLayout() {
    if (orientation == 0) {
      submenuController.setVisible(false);
    } else {
      submenuController.setVisible(true);
    }
    updateSubMenu();
    contentFrame.removeAllViews();
    contentFrame.addView(klineView);
    // Special stocks switch the bar to mode 9 and deactivate it, but only when it is not already
    // in mode 9, so repeated layouts do not reset it.
    if (menuView != null && Utils.isSpecialStock(currentCategory, stockCode)) {
      if (menuView.getMode() != 9) {
        menuView.setMode(9);
        menuView.setActive(false);
      }
    }
  }

  /**
   * Returns the value of the current group; for example, groups {4, 3, 2} at index 2 give 2. A
   * missing controller, null groups or an out-of-range index give -1, because the exception is
   * swallowed.
   */
  public int getSelectedSubValue() {
    int value = -1;

    if (submenuController != null && submenuController.getGroups() != null) {
      try {
        value = submenuController.getGroups()[submenuController.getGroupIndex()];
      } catch (Exception e) {
      }
    }

    return value;
  }

  public int getDisplayMode() {
    return displayMode;
  }

  /**
   * Closes the linked minute screen as well, then finishes and removes this screen from
   * AppState.tableRows.
   */
  public void closeScreen() {
    if (activeScreen != null) {
      ((MinuteScreen) activeScreen).closeScreen();
    }
    finish();
    AppState.tableRows.remove(this);
  }

  public void hideSubMenu() {
    if (submenuController != null) {
      submenuController.setActive(false);
    }
  }

  /**
   * Without a ready packet source the login screen opens. Otherwise TradeLogin.loginMode 1 opens
   * the margin menu and any other mode opens the ordinary trade menu, each given screenId 5500.
   */
  public void openTradeLogin() {
    Bundle b = new Bundle();
    b.putInt("screenId", 5500);
    if (!TradeHelper.isPacketSourceReady()) {
      startScreen(TradeLogin.class, b);
    } else if (TradeLogin.loginMode == 1) {
      startScreen(MarginMenu.class, b);
    } else {
      startScreen(TradeMenu.class, b);
    }
  }

  /**
   * Shows buttonLabels as a list; onAlertAction maps choices 0, 1 and 2 to rights modes 1, 2 and
   * 0.
   */
  public void showRightsDialog() {
    super.showListMenu("复权", buttonLabels);
  }

  public int getChartType() {
    return chartType;
  }

  public int getChartSubType() {
    return klineView.getIndicator();
  }

  /**
   * Does nothing if indicator 13 is already shown. Otherwise it sets openedFromWeb and requests
   * data: a full daily reload off period 7 (mode 1), or just 2939 and 2933 on period 7 (mode 0).
   * It moves the submenu to group 2 item 4 only when three groups exist; otherwise the indicator
   * is left for updateSubMenu to set when its conditions hold.
   */
  public void switchToVolume() {
    if (klineView.getIndicator() != 13) {
      ScreenTimer.getInstance().getDispatcher().startTimer(2100);
      openedFromWeb = true;
      if (chartType != 7) {
        requestVolumeData(1);
      } else {
        requestVolumeData(0);
      }
      // Any failure while switching the submenu is ignored, and the request already sent stands.
      try {
        if (submenuController.getGroups().length == 3) {
          klineView.setIndicator(13);
          setMenuState(1);
          submenuController.setGroup(2);
          submenuController.applyGroup();
          submenuController.setItem(4);
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Sends one Request for period chartType at offset position. Slots hold 2944 bars, 2939 and
   * 2940, then 2958 at slot 3 for period 7 only, and 2933 in the last slot when openedFromWeb and
   * bit 9 of AppState.recvTime are both set. Example: daily with both set gives five slots, ending
   * 2958 and 2933. Period 8 with both set gives four slots, with 2933 at slot 3. Daily without
   * them gives four slots ending in 2958.
   */
  private void requestChartData(int chartType, int position, boolean showProgress) {
    // Stored so requestVolumeData mode 0 can reuse the same offset.
    this.position = position;
    Utils.log("position = " + this.position);

    ScreenTimer.getInstance().getDispatcher().startTimer(2100);

    klineView.setPeriod(chartType);

    PacketWriter packets[];
    // 服务端开关位9: 附带2933请求
    if (openedFromWeb && (int) (AppState.recvTime >>> 9 & 1) != 0) {
      // Slot 3 holds the 2958 rights packet only for the daily period 7. The last slot holds the
      // 2933 packet only when this flag test passes, and the array sizes follow those two rules.
      if (chartType == 7) {
        packets = new PacketWriter[5];
      } else {
        packets = new PacketWriter[4];
      }
    } else {
      if (chartType == 7) {
        packets = new PacketWriter[4];
      } else {
        packets = new PacketWriter[3];
      }
    }
    packets[0] = new PacketWriter(2944);
    packets[0].writeCode(stockCode);
    packets[0].writeType(chartType);
    packets[0].writePosition(position);
    packets[0].writeCount(klineView.getRequestCount());

    packets[1] = new PacketWriter(2939);
    packets[1].writeCode(stockCode);

    packets[2] = new PacketWriter(2940);
    packets[2].writeCode(stockCode);
    if (chartType == 7) {
      int type = subType == 2 ? 1 : 0;
      packets[3] = new PacketWriter(2958);
      packets[3].writeCode(stockCode);
      packets[3].writeType(type);
    }

    // This test is the same as the sizing test above, so the last slot is free exactly when this
    // runs. The two tests must stay identical: otherwise a slot is left null, or the 2958 packet
    // is overwritten.
    if (openedFromWeb && (int) (AppState.recvTime >>> 9 & 1) != 0) {
      packets[packets.length - 1] = new PacketWriter(2933);
      packets[packets.length - 1].writeCode(stockCode);
      packets[packets.length - 1].writePosition(position);
      packets[packets.length - 1].writeCount(klineView.getRequestCount());
    }

    Request request = new Request(packets, screenId);
    sendRequest(request, showProgress, isHkStock);
  }

  /**
   * Loads the 2918 data. Mode 0 keeps the bars and sends only 2939 and 2918 from offset 0. Mode 1
   * clears the chart, forces daily period 7 and also fetches 2944 bars from offset 0. The notice,
   * research, holders and volume loaders below have the same shape, using 2919, 2920, 2928 and
   * 2933.
   */
  private void requestOverviewData(int mode) {
    klineView.setPeriod(7);

    PacketWriter[] packets;
    if (mode == 0) {
      packets = new PacketWriter[2];
      packets[0] = new PacketWriter(2939);
      packets[0].writeCode(stockCode);

      packets[1] = new PacketWriter(2918);
      packets[1].writeCode(stockCode);
      packets[1].writePosition(0);
      packets[1].writeCount(klineView.getRequestCount());
    } else {
      klineView.clearData();
      klineView.resetCursor();
      klineView.setShortPeriod(false);
      chartType = 7;
      packets = new PacketWriter[3];
      packets[0] = new PacketWriter(2944);
      packets[0].writeCode(stockCode);
      packets[0].writeType(chartType);
      packets[0].writePosition(0);
      packets[0].writeCount(klineView.getRequestCount());

      packets[1] = new PacketWriter(2939);
      packets[1].writeCode(stockCode);

      packets[2] = new PacketWriter(2918);
      packets[2].writeCode(stockCode);
      packets[2].writePosition(0);
      packets[2].writeCount(klineView.getRequestCount());
    }

    Request request = new Request(packets, screenId);
    sendRequest(request, false, isHkStock);
  }

  private void requestNoticeData(int mode) {
    klineView.setPeriod(7);
    PacketWriter[] packets;
    if (mode == 0) {
      packets = new PacketWriter[2];
      packets[0] = new PacketWriter(2939);
      packets[0].writeCode(stockCode);

      packets[1] = new PacketWriter(2919);
      packets[1].writeCode(stockCode);
      packets[1].writePosition(0);
      packets[1].writeCount(klineView.getRequestCount());
    } else {
      klineView.clearData();
      klineView.resetCursor();
      klineView.setShortPeriod(false);
      chartType = 7;
      packets = new PacketWriter[3];
      packets[0] = new PacketWriter(2944);
      packets[0].writeCode(stockCode);
      packets[0].writeType(chartType);
      packets[0].writePosition(0);
      packets[0].writeCount(klineView.getRequestCount());

      packets[1] = new PacketWriter(2939);
      packets[1].writeCode(stockCode);

      packets[2] = new PacketWriter(2919);
      packets[2].writeCode(stockCode);
      packets[2].writePosition(0);
      packets[2].writeCount(klineView.getRequestCount());
    }

    Request request = new Request(packets, screenId);
    sendRequest(request, false, isHkStock);
  }

  private void requestResearchData(int mode) {
    klineView.setPeriod(7);
    PacketWriter[] packets;
    if (mode == 0) {
      packets = new PacketWriter[2];
      packets[0] = new PacketWriter(2939);
      packets[0].writeCode(stockCode);

      packets[1] = new PacketWriter(2920);
      packets[1].writeCode(stockCode);
      packets[1].writePosition(0);
      packets[1].writeCount(klineView.getRequestCount());
    } else {
      klineView.clearData();
      klineView.resetCursor();
      klineView.setShortPeriod(false);
      chartType = 7;
      packets = new PacketWriter[3];
      packets[0] = new PacketWriter(2944);
      packets[0].writeCode(stockCode);
      packets[0].writeType(chartType);
      packets[0].writePosition(0);
      packets[0].writeCount(klineView.getRequestCount());

      packets[1] = new PacketWriter(2939);
      packets[1].writeCode(stockCode);

      packets[2] = new PacketWriter(2920);
      packets[2].writeCode(stockCode);
      packets[2].writePosition(0);
      packets[2].writeCount(klineView.getRequestCount());
    }

    Request request = new Request(packets, screenId);
    sendRequest(request, false, isHkStock);
  }

  private void requestHoldersData(int mode) {
    klineView.setPeriod(7);
    PacketWriter[] packets;
    if (mode == 0) {
      packets = new PacketWriter[2];
      packets[0] = new PacketWriter(2939);
      packets[0].writeCode(stockCode);

      packets[1] = new PacketWriter(2928);
      packets[1].writeCode(stockCode);
      packets[1].writePosition(0);
      packets[1].writeCount(klineView.getRequestCount());
    } else {
      klineView.clearData();
      klineView.resetCursor();
      klineView.setShortPeriod(false);
      chartType = 7;
      packets = new PacketWriter[3];
      packets[0] = new PacketWriter(2944);
      packets[0].writeCode(stockCode);
      packets[0].writeType(chartType);
      packets[0].writePosition(0);
      packets[0].writeCount(klineView.getRequestCount());

      packets[1] = new PacketWriter(2939);
      packets[1].writeCode(stockCode);

      packets[2] = new PacketWriter(2928);
      packets[2].writeCode(stockCode);
      packets[2].writePosition(0);
      packets[2].writeCount(klineView.getRequestCount());
    }

    Request request = new Request(packets, screenId);
    sendRequest(request, false, isHkStock);
  }

  /**
   * Unlike the other loaders, mode 0 sends 2933 from the stored position rather than from 0; mode
   * 1 still starts at 0.
   */
  private void requestVolumeData(int mode) {
    klineView.setPeriod(7);
    PacketWriter[] packets;
    if (mode == 0) {
      packets = new PacketWriter[2];
      packets[0] = new PacketWriter(2939);
      packets[0].writeCode(stockCode);

      packets[1] = new PacketWriter(2933);
      packets[1].writeCode(stockCode);
      packets[1].writePosition(position);
      packets[1].writeCount(klineView.getRequestCount());
    } else {

      klineView.clearData();
      klineView.resetCursor();
      klineView.setShortPeriod(false);
      chartType = 7;
      packets = new PacketWriter[3];
      packets[0] = new PacketWriter(2944);
      packets[0].writeCode(stockCode);
      packets[0].writeType(chartType);
      packets[0].writePosition(0);
      packets[0].writeCount(klineView.getRequestCount());

      packets[1] = new PacketWriter(2939);
      packets[1].writeCode(stockCode);

      packets[2] = new PacketWriter(2933);
      packets[2].writeCode(stockCode);
      packets[2].writePosition(0);
      packets[2].writeCount(klineView.getRequestCount());
    }

    Request request = new Request(packets, screenId);
    sendRequest(request, false, isHkStock);
  }

  /**
   * Chooses the chart indicator. Types 5 to 13 set indicators 0 to 8 and are always allowed. Types
   * 0 to 4 set indicators 9 to 13 and need a non-zero category or breadth data. They also need
   * Utils.checkAccess(12) for types below 4, or checkAccess(9) for type 4. Example: type 2 for a
   * category-0 stock without breadth data does nothing, and checkAccess is never called.
   */
  public void switchIndicator(int type) {
    // Switches back to chart mode first, even when the type is rejected afterwards.
    if (displayMode != 0) {
      switchDisplayMode(0);
    }
    if (type >= 5 || (currentCategory != 0 || Utils.hasBreadthData(stockCode))
        && (type < 4 ? Utils.checkAccess(12, this) : Utils.checkAccess(9, this))) {
      if (type == 0) {
        if (klineView.getIndicator() != 9) {
          klineView.setIndicator(9);
          // Off daily bars or away from offset 0, a full daily reload runs. On daily bars at
          // offset 0, a request goes out only when the data is missing or its first row is empty.
          if (chartType != 7 || position != 0) {
            requestOverviewData(1);
          } else if (klineView.getOverviewData() == null || klineView.getOverviewData()[0].length == 0) {
            requestOverviewData(0);
          }

          // The page code passed to Utils.openPage depends on whether stockCategory is 0.
          if (stockCategory == 0) {
            Utils.openPage(stockCode, 1081);
          } else {
            Utils.openPage(stockCode, 1055);
          }
        }
      } else if (type == 1) {
        if (klineView.getIndicator() != 10) {
          klineView.setIndicator(10);
          if (chartType != 7 || position != 0) {
            requestNoticeData(1);
          } else if (klineView.getNoticeData() == null || klineView.getNoticeData()[0].length == 0) {
            requestNoticeData(0);
          }
          if (stockCategory == 0) {
            Utils.openPage(stockCode, 1082);
          } else {
            Utils.openPage(stockCode, 1056);
          }
        }
      } else if (type == 2) {
        if (klineView.getIndicator() != 11) {
          klineView.setIndicator(11);
          if (chartType != 7 || position != 0) {
            requestResearchData(1);
          } else if (klineView.getResearchData() == null || klineView.getResearchData()[0].length == 0) {
            requestResearchData(0);
          }
          if (stockCategory == 0) {
            Utils.openPage(stockCode, 1083);
          } else {
            Utils.openPage(stockCode, 1057);
          }
        }
      } else if (type == 3) {
        if (klineView.getIndicator() != 12) {
          klineView.setIndicator(12);
          if (chartType != 7 || position != 0) {
            requestHoldersData(1);
          } else if (klineView.getHoldersData() == null || klineView.getHoldersData().length == 0) {
            requestHoldersData(0);
          }
          Utils.openPage(stockCode, 1058);
        }
      } else if (type == 4) {
        if (klineView.getIndicator() != 13) {
          klineView.setIndicator(13);
          if (chartType != 7 || position != 0) {
            requestVolumeData(1);
          } else if (klineView.getVolumeData() == null || klineView.getVolumeData().length == 0) {
            requestVolumeData(0);
          }
          Utils.openPage(stockCode, 1059);
        }
      } else if (type == 5) {
        // Types 5 to 13 only change the indicator and send no request.
        klineView.setIndicator(0);
      } else if (type == 6) {
        klineView.setIndicator(1);
      } else if (type == 7) {
        klineView.setIndicator(2);
      } else if (type == 8) {
        klineView.setIndicator(3);
      } else if (type == 9) {
        klineView.setIndicator(4);
      } else if (type == 10) {
        klineView.setIndicator(5);
      } else if (type == 11) {
        klineView.setIndicator(6);
      } else if (type == 12) {
        klineView.setIndicator(7);
      } else if (type == 13) {
        klineView.setIndicator(8);
      }
    }
  }

  /**
   * A negative type deactivates the bar and keeps its selection; any other type becomes the
   * selection. In landscape, where menuView is null, nothing happens.
   */
  public void setMenuState(int type) {
    if (menuView != null) {
      if (type < 0) {
        menuView.setActive(false);
      } else {
        menuView.setSelected(type);
      }
    }
  }


  /**
   * Only subType 5 acts. It reloads bars at the first stored volume position, with the progress
   * view, and resets the indicator to 0. Values 0 to 4, other values and an empty position list do
   * nothing. The parameter hides the rights-mode field of the same name.
   */
  public void onVolumeSelect(int subType) {
    if (klineView != null) {
      Vector<Integer> v = klineView.getVolumePositions();
      int count = v.size();
      switch (subType) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
          break;
        case 5:
          if (count > 0) {
            int pos = v.elementAt(0);
            requestChartData(chartType, pos, true);
            klineView.setIndicator(0);
            klineView.dataChanged = false;
          }
          break;
      }
    }
  }

  @Override
  public void onAlertAction(String title, int index) {
    // Choices 0, 1 and 2 select rights modes 1, 2 and 0. Picking the mode already in use sends
    // nothing.
    switch (index) {
      case 0:
        if (this.subType != 1) {
          this.subType = 1;
          // Off the daily period a full daily reload is needed, and the submenu returns to group 0
          // item 5, the selection initContent starts with for period 7. On the daily period only
          // the rights table is fetched again.
          if (chartType != 7) {
            if (submenuController != null) {
              submenuController.setGroup(0);
              submenuController.applyGroup();
              submenuController.setItem(5);
            }
            reloadWithMode(subType);
          } else {
            reloadPriceMode(subType);
          }
        }
        break;
      case 1:
        if (this.subType != 2) {
          this.subType = 2;
          if (chartType != 7) {
            if (submenuController != null) {
              submenuController.setGroup(0);
              submenuController.applyGroup();
              submenuController.setItem(5);
            }
            reloadWithMode(subType);
          } else {
            reloadPriceMode(subType);
          }
        }
        break;
      case 2:
        if (this.subType != 0) {
          this.subType = 0;
          if (chartType != 7) {
            if (submenuController != null) {
              submenuController.setGroup(0);
              submenuController.applyGroup();
              submenuController.setItem(5);
            }
            reloadWithMode(subType);
          } else {
            reloadPriceMode(subType);
          }
        }
        break;
    }
  }

  /**
   * With a linked minute screen, that screen is prepared, given this screen and brought to the
   * front while this one stays alive. Without one, the main menu opens first when
   * AppState.tableRows holds at most one entry, and then this screen removes itself and finishes.
   * Both paths turn off AppState.showFooter.
   */
  public void exitToPrevious(int type) {
    if (activeScreen != null) {
      ((MinuteScreen) activeScreen).prepareReturn();
      ((MinuteScreen) activeScreen).setKlineScreen(this);
      Intent intent = new Intent(this, MinuteScreen.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(intent);
    } else {
      if (AppState.tableRows.size() <= 1) {
        startScreen(MainMenuScreen.class);
      }
      AppState.tableRows.remove(this);
      finish();
    }
    AppState.showFooter = false;
  }

  /**
   * Maps a menu value to a period. Values 0 to 4 give short periods 1 to 5, and 5 to 7 give 7, 8
   * and 9. Each clears the chart and reloads from offset 0 without the progress view; for example,
   * value 6 sends period 8, which has no 2958 packet. Values outside 0 to 7 send nothing but still
   * reset position and switch back to chart mode.
   */
  public void setChartPeriod(int value) {
    position = 0;
    if (displayMode != 0) {
      switchDisplayMode(0);
    }
    switch (value) {
      case 0:
        klineView.clearData();
        klineView.resetCursor();
        klineView.setShortPeriod(true);
        chartType = 1;
        requestChartData(chartType, position, false);
        break;
      case 1:
        klineView.clearData();
        klineView.resetCursor();
        klineView.setShortPeriod(true);
        chartType = 2;
        requestChartData(chartType, position, false);
        break;
      case 2:
        klineView.clearData();
        klineView.resetCursor();
        klineView.setShortPeriod(true);
        chartType = 3;
        requestChartData(chartType, position, false);
        break;
      case 3:
        klineView.clearData();
        klineView.resetCursor();
        klineView.setShortPeriod(true);
        chartType = 4;
        requestChartData(chartType, position, false);
        break;
      case 4:
        klineView.clearData();
        klineView.resetCursor();
        klineView.setShortPeriod(true);
        chartType = 5;
        requestChartData(chartType, position, false);
        break;
      case 5:
        klineView.clearData();
        klineView.resetCursor();
        klineView.setShortPeriod(false);
        chartType = 7;
        requestChartData(chartType, position, false);
        break;
      case 6:
        klineView.clearData();
        klineView.resetCursor();
        klineView.setShortPeriod(false);
        chartType = 8;
        requestChartData(chartType, position, false);
        break;
      case 7:
        klineView.clearData();
        klineView.resetCursor();
        klineView.setShortPeriod(false);
        chartType = 9;
        requestChartData(chartType, position, false);
        break;
    }
  }

  /**
   * Selects a submenu group and applies it; with a null controller nothing changes.
   */
  public void setSubMenuIndex(int index) {
    if (submenuController != null) {
      submenuController.setGroup(index);
      submenuController.applyGroup();
    }
  }

  /**
   * Android reports portrait as 1 and landscape as 2, so orientation becomes 0 or 1. onPreInit
   * reloads the bitmaps before onLayoutReady, which reads the height of AppState.bitmapIconE to
   * lay out the chart, web and submenu rectangles.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    orientation = newConfig.orientation - 1;
    Utils.log("orientation = " + orientation);
    initScreenMetrics();
    onPreInit();
    onLayoutReady();
    refreshScreen();
    // Portrait gets a fresh menu bar set up for the last known category and market, and any open
    // dialog is dismissed first.
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      menuFrame.setVisibility(View.VISIBLE);
      taskBar.setVisibility(View.VISIBLE);
      bottomButton.setVisibility(View.VISIBLE);
      menuFrame.removeAllViews();
      taskBar.setRightButton(5);
      if (isSuspended && taskBar.getLeftButton() != 4) {
        taskBar.setLeftButton(4);
      } else if (!isSuspended && taskBar.getLeftButton() != 3) {
        taskBar.setLeftButton(3);
      }
      menuView = new MenuBar2(this, 1, marketType);
      menuMode = 1;
      menuView.setSelected(menuMode);
      menuView.setActive(true);
      if (Utils.isSpecialStock(currentCategory, stockCode)) {
        menuView.setMode(9);
        menuView.setActive(false);
      } else if (currentCategory == 7 || currentCategory == 8 || currentCategory == 17) {
        menuView.setMode(4);
      }
      menuView.setStockType(stockCategory);
      menuView.setMarketType(marketType);
      menuFrame.addView(menuView);

      // Off the daily period the chart view is dropped, so switchDisplayMode(0) below builds a new
      // one and requests daily bars from offset 0. On period 7 the existing view and its data are
      // kept.
      if (chartType != 7) {
        klineView = null;
        chartType = 7;
        position = 0;
      }
      submenuController.setRect(AppState.buttonYes);
      subMenuIndex = 5;
      submenuController.setGroup(0);
      submenuController.setItem(subMenuIndex);
      submenuController.applyGroup();
      switchDisplayMode(0);
      submenuController.rebuild();
    } else {
      // Landscape hides the bars and drops menuView, then applies the same chart and submenu reset
      // as portrait.
      menuView = null;
      menuFrame.setVisibility(View.INVISIBLE);
      taskBar.setVisibility(View.INVISIBLE);
      bottomButton.setVisibility(View.INVISIBLE);
      if (chartType != 7) {
        klineView = null;
        chartType = 7;
        position = 0;
      }
      submenuController.setRect(AppState.buttonYes);
      subMenuIndex = 5;
      submenuController.setGroup(0);
      submenuController.setItem(subMenuIndex);
      submenuController.applyGroup();
      switchDisplayMode(0);
      submenuController.rebuild();
    }
    // klineView is non-null here, because switchDisplayMode(0) creates one whenever it was
    // dropped.
    klineView.refresh();
  }

  /**
   * Steps cyclically through AppState.dataNames and reopens this screen for the neighbouring code,
   * finishing this screen and any linked minute screen. Index 0 moves forward and any other value
   * moves back. With five names, forward from 4 gives 0, and back from 0 gives (0 + 5 - 1) % 5 =
   * 4; adding the length keeps the remainder non-negative. A null or empty list does nothing.
   */
  public void switchStock(int index) {
    if (AppState.dataNames != null && AppState.dataNames.length != 0) {
      if (index == 0) {
        AppState.dataIndex = (AppState.dataIndex + 1) % AppState.dataNames.length;
      } else {
        AppState.dataIndex =
            (AppState.dataIndex + AppState.dataNames.length - 1) % AppState.dataNames.length;
      }
      String stockCode = AppState.dataNames[AppState.dataIndex];
      if (activeScreen != null) {
        activeScreen.finish();
      }
      Bundle bundle = new Bundle();
      bundle.putString("code", stockCode);
      // The name is left empty, and the new screen's 2939 reply fills it in.
      bundle.putString("name", "");
      startScreen(KlineScreen.class, bundle);
      finish();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    // In chart mode the chart sees every key first, including back and menu, before the switch
    // below.
    if (klineView != null && displayMode == 0) {
      klineView.onKeyDown(keyCode);
    }
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Back with the web page visible walks its history. At the first page it returns to the
        // chart and restores menu selection 1, unless the bar is in mode 9. Only this path reports
        // the key as handled.
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
          if (webView.canGoBack()) {
            webView.goBack();
          } else {
            if (menuView == null || menuView.getMode() != 9) {
              setMenuState(1);
            }
            switchDisplayMode(0);
          }
          handled = true;
        } else {
          // Otherwise the menu bar's mode, or 0 in landscape, goes to exitToPrevious.
          int tmpType = 0;
          if (menuView != null) {
            tmpType = menuView.getMode();
          }
          exitToPrevious(tmpType);
        }
        break;
      case KeyEvent.KEYCODE_MENU:
        // pageMode 1 makes showPopup build the quote menu rather than the trade menu of
        // pageMode 2.
        pageMode = 1;
        showPopup();
        break;
      case KeyEvent.KEYCODE_SEARCH:
        startScreen(SearchStockScreen.class);
        break;
    }
    return handled;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (klineView != null && displayMode == 0) {
      klineView.onKeyUp(keyCode);
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (klineView != null) {
      gestureDetector.onTouchEvent(event);
      int action = event.getAction();
      int x = (int) event.getX();
      int y = (int) event.getY();
      x += 0;
      // Touch y is shifted up by AppState.buttonCount into chart coordinates, and onGestureEvent
      // applies the same offset so both paths agree.
      y -= AppState.buttonCount;
      Utils.log("ontouch");
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          touchX = x;
          touchY = y;
          // A press inside the chart gives it focus and takes focus from the submenu; a press
          // elsewhere goes to the menu bar. The submenu area is tested separately, so one press
          // can reach both the menu bar and the submenu.
          if (klineView.chartArea.containsPoint(x, y)) {
            Utils.log("kline on touch");
            klineView.focused = true;
            contentFrame.setFocusable(true);
            contentFrame.requestFocus();
            if (submenuController != null) {
              submenuController.setFocus(false);
            }
            klineView.onTouchDown(x, y);
          } else {
            if (menuView != null) {
              menuView.onTouchDown(x, y);
            }
          }
          if (submenuController != null && submenuController.isVisible()) {
            if (submenuController.area.containsPoint(x, y)) {
              submenuController.setActive(true);
              submenuController.touchDown(x, y);
            }
          }
          break;
        // A move updates the stored point in every mode, but drives the chart only in mode 0.
        case MotionEvent.ACTION_MOVE:
          touchX = x;
          touchY = y;
          if (displayMode == 0) {
            klineView.onTouchMove(x, y);
          }
          break;
        case MotionEvent.ACTION_UP:
          // -1 marks that no touch is active, because refreshScreen only tests the chart areas
          // while both coordinates are above 0.
          touchX = -1;
          touchY = -1;
          // Both the chart and the menu bar get the lift, the chart only in mode 0.
          if (displayMode == 0) {
            klineView.onTouchUp(x, y);
          }
          if (menuView != null) {
            menuView.onTouchUp(x, y);
          }
          break;
      }
    }
    return true;
  }

  @Override
  public void onGestureEvent(MotionEvent event) {
    int x = (int) event.getX();
    int y = (int) event.getY() - AppState.buttonCount;
    // Stored so the next refreshScreen chooses the chart touch mode from this point.
    touchX = x;
    touchY = y;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void buildMenu(Menu menu) {

  }

  /**
   * handleResponse clears this when decoding a reply throws.
   */
  public void setChartActive(boolean active) {
    if (klineView != null) {
      klineView.chartActive = active;
    }
  }

  /**
   * Acts on an index from the popup that showPopup built with the same pageMode, loginMode and
   * category tests, so the index lines up with the item shown.
   */
  @Override
  public void onMenuItem(int index) {
    Bundle bundle;
    if (pageMode == 2) {
      // Margin trade: indexes 0 to 5 open the margin entrust screen, each with its own mark. Index
      // 6 opens the query screen with mark 401, and index 7 opens the margin menu.
      if (TradeLogin.loginMode == 1) {
        Bundle b;
        switch (index) {
          case 0:
            b = new Bundle();
            b.putInt("margin_trading_mark", 101);
            // substring(2) drops the first two characters of the code, the prefix tested elsewhere
            // for "HK" and "IX".
            b.putString("scode", stockCode.substring(2));
            startScreen(MarEntrust.class, b);
            break;
          case 1:
            b = new Bundle();
            b.putInt("margin_trading_mark", 102);
            b.putString("scode", stockCode.substring(2));
            startScreen(MarEntrust.class, b);
            break;
          case 2:
            b = new Bundle();
            b.putInt("margin_trading_mark", 301);
            b.putString("scode", stockCode.substring(2));
            startScreen(MarEntrust.class, b);
            break;
          case 3:
            b = new Bundle();
            b.putInt("margin_trading_mark", 304);
            b.putString("scode", stockCode.substring(2));
            startScreen(MarEntrust.class, b);
            break;
          case 4:
            b = new Bundle();
            b.putInt("margin_trading_mark", 305);
            b.putString("scode", stockCode.substring(2));
            startScreen(MarEntrust.class, b);
            break;
          case 5:
            b = new Bundle();
            b.putInt("margin_trading_mark", 302);
            b.putString("scode", stockCode.substring(2));
            startScreen(MarEntrust.class, b);
            break;
          case 6:
            b = new Bundle();
            b.putInt("margin_trading_mark", 401);
            startScreen(MarginQuirys.class, b);
            break;
          case 7:
            startScreen(MarginMenu.class);
            break;
        }
      } else {
        // Ordinary trade: buy, sell and cancel open only when TradeHelper.isPacketSourceReady;
        // otherwise the tap does nothing. Index 3 always opens the trade menu.
        Bundle b;
        switch (index) {
          case 0: // 买入
            if (TradeHelper.isPacketSourceReady()) {
              b = new Bundle();
              b.putInt("screenId", 0);
              b.putString("scode", stockCode.substring(2));
              startScreen(EntrustNew.class, b);
            }
            break;
          case 1: // 卖出
            if (TradeHelper.isPacketSourceReady()) {
              b = new Bundle();
              b.putInt("screenId", 1);
              b.putString("scode", stockCode.substring(2));
              startScreen(EntrustNew.class, b);
            }
            break;
          case 2: // 撤单
            if (TradeHelper.isPacketSourceReady()) {
              startScreen(CancelTable.class);
            }
            break;
          case 3: // 更多功能
            startScreen(TradeMenu.class);
            break;
        }
      }
    } else if (currentCategory != 7 && currentCategory != 8 && currentCategory != 17) {
      // Category 3 offers the detail screen with id 2030, a fixed web page, or the stock info
      // screen.
      if (currentCategory == 3) {
        if (index == 0) {
          bundle = new Bundle();
          bundle.putInt("screenId", 2030);
          startScreen(StockDetailScreen.class, bundle);
        } else if (index == 1) {
          Utils.openUrl(this, null, "http://mnews.example/wap/html/1/market/zbxw/1.html", null);
        } else if (index == 2) {
          bundle = new Bundle();
          bundle.putInt("stockinfo", 2200);
          bundle.putString("code", stockCode);
          startScreen(StockInfoScreen.class, bundle);
        }
      } else if (!stockCode.startsWith("HK") && !stockCode.startsWith("IX")) {
        // Category 0 acts only on index 0, the detail screen with id 2040, which matches its
        // one-item popup.
        if (currentCategory == 0) {
          if (index == 0) {
            bundle = new Bundle();
            bundle.putInt("screenId", 2040);
            bundle.putString("code", stockCode);
            startScreen(StockDetailScreen.class, bundle);
          }
        } else {
          // Other categories follow the five items of popLabels1: detail, web mode 1, the interest
          // level screen (with this screen registered as previous), a fixed web page, and stock
          // info.
          if (index == 0) {
            bundle = new Bundle();
            bundle.putInt("screenId", 2030);
            bundle.putString("code", stockCode);
            startScreen(StockDetailScreen.class, bundle);
          } else if (index == 1) {
            switchDisplayMode(1);
          } else if (index == 2) {
            bundle = new Bundle();
            bundle.putInt("type", 6);
            bundle.putString("code", stockCode);
            bundle.putString("name", stockName);
            startScreen(InterestLevelScreen.class, bundle);
            InterestLevelScreen.setPreviousScreen(this);
          } else if (index == 3) {
            Utils.openUrl(this, null, "http://mnews.example/wap/html/1/market/zbxw/1.html", null);
          } else if (index == 4) {
            bundle = new Bundle();
            bundle.putString("code", stockCode);
            bundle.putInt("stockinfo", 2200);
            startScreen(StockInfoScreen.class, bundle);
          }
        }
      }
    } else {
      // For categories 7, 8 and 17, index 0 switches the linked minute screen to view mode 4 and
      // finishes this one, and does nothing without a link. Index 1 opens web mode 1.
      if (index == 0) {
        if (activeScreen != null) {
          ((MinuteScreen) activeScreen).switchViewMode(4);
          finish();
        }
      } else if (index == 1) {
        switchDisplayMode(1);
      }
    }
  }

  /**
   * Builds the popup adapter for the current page mode and stock, then hands it to the base class.
   * The category and code prefix pick the icon and label pair and the number of grid columns.
   * Category 6, and ordinary HK or IX codes, return without showing a popup.
   */
  @Override
  public void showPopup() {
    // Holds the number of grid rows. In each branch it equals the icon count over the grid
    // columns, rounded up: eight margin icons over four columns give 2, and five popIcons1 icons
    // over three columns give 2.
    int columnCount = 2;
    if (pageMode == 2) {
      if (TradeLogin.loginMode == 1) {
        popupMenu = new MenuGridAdapter(this, currentCategory, tradeIcons2, tradeLabels1);
        setGridColumns(4);
      } else {
        columnCount = 1;
        popupMenu = new MenuGridAdapter(this, currentCategory, tradeIcons1, popLabels5);
        setGridColumns(4);
      }
    } else {
      if (currentCategory == 8) {
        // Category 8 codes starting with "SF" get two items; the others get only F10.
        String label = stockCode.substring(0, 2);
        if ("SF".equals(label)) {
          columnCount = 1;
          popupMenu = new MenuGridAdapter(this, currentCategory, popIcons4, popLabels4);
          setGridColumns(2);
        } else {
          columnCount = 1;
          popupMenu = new MenuGridAdapter(this, currentCategory, popIcons5, f10Labels);
          setGridColumns(1);
        }
      } else if (currentCategory == 7 || currentCategory == 17) {
        columnCount = 1;
        popupMenu = new MenuGridAdapter(this, currentCategory, popIcons5, f10Labels);
        setGridColumns(1);
      } else if (currentCategory == 6) {
        // Category 6 has no popup, and this returns before super.showPopup.
        return;
      } else if (currentCategory == 3) {
        columnCount = 1;
        popupMenu = new MenuGridAdapter(this, currentCategory, popIcons6, popLabels6);
        setGridColumns(3);
      } else if (Utils.isSpecialStock(currentCategory, stockCode)) {
        // Special HK stocks show only the sixth item of popLabels2 and popIcons2.
        if (stockCode.startsWith("HK")) {
          columnCount = 1;
          String[] stringArray = {popLabels2[5]};
          Integer[] integerArray = {popIcons2[5]};

          popupMenu = new MenuGridAdapter(this, currentCategory, integerArray, stringArray);

          setGridColumns(1);
        } else {
          popupMenu = new MenuGridAdapter(this, currentCategory, popIcons2, popLabels2);

          setGridColumns(3);
        }
      } else {
        if (stockCode.startsWith("HK") || stockCode.startsWith("IX")) {
          return;
        }
        if (currentCategory == 0) {
          columnCount = 1;
          popupMenu = new MenuGridAdapter(this, currentCategory, popIcons3, popLabels3);

          setGridColumns(1);
        } else {
          columnCount = 2;
          popupMenu = new MenuGridAdapter(this, currentCategory, popIcons1, popLabels1);
          setGridColumns(3);
        }
      }
    }
    // The popup height scales the row count by AppState.netTimeoutSec and AppState.fontScale,
    // truncates and adds 1; for instance, a product of 80.0 gives 81.
    setPopupConfig(AppState.menuPadding, (int) (columnCount * AppState.netTimeoutSec
        * AppState.fontScale) + 1, popupMenu);
    super.showPopup();
  }

  /**
   * Decodes each packet id present in the reply, in a fixed order. 2939 comes first because it
   * sets the category and the dataType used by every later setter, and 2958 rights are stored
   * before the 2944 bars arrive with subType. If the 2939 code differs from stockCode, the whole
   * reply is dropped, bars included. Any exception skips the remaining packets and deactivates the
   * chart.
   */
  @Override
  public void handleResponse(Response response) {
    byte data[];
    DataReader dataReader;
    String code;
    String name;

    try {
      data = response.getBytes(2939);
      if (data != null) {
        dataReader = new DataReader(data);
        code = dataReader.readString();
        name = dataReader.readString();

        if (!code.equals(stockCode)) {
          return;
        }
        stockCode = code;
        stockName = name;
        isSuspended = Utils.isUserStock(stockCode);
        if (isSuspended && taskBar.getLeftButton() != 4) {
          taskBar.setLeftButton(4);
        } else if (!isSuspended && taskBar.getLeftButton() != 3) {
          taskBar.setLeftButton(3);
        }
        klineView.setStock(stockCode, stockName);

        // After the two strings, the layout is: category byte, data type byte, a skipped unsigned
        // short, the previous close, two skipped ints, a packed date that PriceFormat.expandInt
        // widens, and a settlement price.
        stockCategory = dataReader.readByte();
        dataType = dataReader.readByte();
        dataReader.readUShort();
        int preClose = dataReader.readInt();
        dataReader.readInt();
        dataReader.readInt();
        long date = PriceFormat.expandInt(dataReader.readInt());
        int preSettlePrice = dataReader.readInt();

        currentCategory = stockCategory;
        // Categories 7, 8 and 17 base the chart on the settlement price, unless it is 0, in which
        // case they fall back to the previous close.
        if (currentCategory == 7
            || currentCategory == 8
            || currentCategory == 17) {
          if (preSettlePrice == 0) {
            klineView.setPreClose(preClose);
          } else {
            klineView.setPreClose(preSettlePrice);
          }
        } else {
          klineView.setPreClose(preClose);
        }
        // marketType is derived from the code here and reaches the menu bar only now; before the
        // first 2939 reply it is 0.
        marketType = Utils.getMarketType(stockCode);
        Utils.saveStockType(stockCode, stockCategory);

        boolean needRefresh = Utils.isSpecialStock(currentCategory, stockCode);
        if (needRefresh) {
          if (menuView != null) {
            menuView.setMode(9);
            menuView.setActive(false);
          }
        }

        if (menuView != null) {
          menuView.setStockType(stockCategory);
          menuView.setMarketType(marketType);
        }

        updateSubMenu();

        klineView.setDate(date);
        klineView.setCategory(currentCategory);
      }

      // From the 2940 reply only the second, fourth and fifth fields are used, as latest, high and
      // low price; the leading byte and the third int are skipped.
      data = response.getBytes(2940);
      if (data != null) {
        dataReader = new DataReader(data);

        dataReader.readByte();
        int latestPrice = dataReader.readInt();
        dataReader.readInt();
        int highestPrice = dataReader.readInt();
        int lowestPrice = dataReader.readInt();

        Log.e("KlineCtrl", "最新价:" + latestPrice + "最高价:" + highestPrice + "最低价:" + lowestPrice);
        klineView.setLatestPrice(latestPrice);
        klineView.setHighLow(highestPrice, lowestPrice);
      }

      data = response.getBytes(2958);
      if (data != null) {
        dataReader = new DataReader(data);

        // An unsigned count is followed by that many triples of one int and two signed ints. A
        // count of 0 gives empty arrays, which are still passed on.
        int extertNumber = dataReader.readUShort();

        int serialNumbers[] = new int[extertNumber];
        int purchasePrices[] = new int[extertNumber];
        int purchaseVolumes[] = new int[extertNumber];
        for (int i = 0; i < extertNumber; i++) {
          serialNumbers[i] = dataReader.readInt();
          purchasePrices[i] = dataReader.readSignedInt();
          purchaseVolumes[i] = dataReader.readSignedInt();
        }

        int pricetype = subType;
        klineView.setRights(pricetype, serialNumbers, purchasePrices, purchaseVolumes);

        // With refreshPending set, the table is also applied to the bars already on screen, which
        // is how reloadPriceMode changes rights without refetching bars.
        if (refreshPending) {
          klineView.applyRights(pricetype);
        }
      }

      data = response.getBytes(2944);
      if (data != null) {
        klineView.setKlineData(data, dataType, subType);
        // Every 2944 reply sends requestQuoteData for the current period. That request asks for
        // 2944 again, so its own reply lands here and sends the next one, for as long as replies
        // keep arriving.
        requestQuoteData(chartType, true);
      }

      // Each optional packet is decoded into the chart with the same dataType.
      data = response.getBytes(2918);
      if (data != null) {
        klineView.setOverviewData(data, dataType);
      }

      data = response.getBytes(2919);
      if (data != null) {
        klineView.setNoticeData(data, dataType);
      }

      data = response.getBytes(2920);
      if (data != null) {
        klineView.setResearchData(data, dataType);
      }

      data = response.getBytes(2928);
      if (data != null) {
        klineView.setHoldersData(data, dataType);
      }

      data = response.getBytes(2933);
      if (data != null) {
        klineView.setVolumeData(data, dataType);
      }

      // Clears the change flag once all packets are decoded.
      if (klineView.dataChanged) {
        klineView.dataChanged = false;
      }
    } catch (Exception e) {
      setChartActive(false);
    }
    Log.e("klineScreel", "screen:" + screenId);
  }

  // 请求K线(2944)与行情(2940)数据
  public void requestQuoteData(int type, boolean synced) {
    // Asks only for the newest bar of period type (offset 0, count 1) plus the 2940 data. The
    // synced path uses the one-argument sendRequest and keeps the request in pendingRequest for
    // the reload methods to cancel. The other path, used by resumeRefresh for HK codes, sends
    // without progress and with the HK flag.
    PacketWriter[] packets = new PacketWriter[2];

    packets[0] = new PacketWriter(2944);
    packets[0].writeCode(stockCode);
    packets[0].writeType(type);
    packets[0].writePosition(0);
    packets[0].writeCount(1);

    packets[1] = new PacketWriter(2940);
    packets[1].writeCode(stockCode);

    Request request = new Request(packets, screenId);
    if (synced) {
      sendRequest(request);
      pendingRequest = request;
    } else {
      sendRequest(request, false, isHkStock);
    }
  }

  @Override
  public void onError(Exception exception) {
  }

  @Override
  public void onLayoutReady() {
    // buttonStateE is computed once and cached in AppState, where 0 means not yet measured.
    if (AppState.buttonStateE == 0) {
      // Example: a default button height of 40, with touchScaleY equal to fontScale, gives 44.
      AppState.buttonStateE =
          (int) (AppState.defaultButtonRect.getHeight() * AppState.touchScaleY / AppState.fontScale) + 4;
    }
    // Height left for the chart and the submenu strip: menuGap minus the top bar image and
    // buttonStateA, plus buttonIndex, minus the strip height densityDpi * 30 / 100, which is 72 at
    // 240 dpi.
    int graphHeight = AppState.menuGap - AppState.bitmapIconE.getHeight()
        - AppState.buttonStateA + AppState.buttonIndex - AppState.densityDpi * 30 / 100;
    // Portrait places the chart under the top bar image and ends it buttonStateE short.
    // buttonSave, used by the web page and the progress strip, starts AppState.columnWidth lower.
    // The submenu strip starts statusBarHeight above the chart's bottom edge.
    if (orientation == 0) {
      AppState.klineRect = new ScreenRect(0, AppState.bitmapIconE.getHeight(),
          AppState.menuPadding, PriceFormat.statusBarHeight + graphHeight - AppState.buttonStateE);
      AppState.buttonSave = new ScreenRect(0, AppState.bitmapIconE.getHeight()
          + AppState.columnWidth, AppState.menuPadding,
          graphHeight - AppState.columnWidth);
      AppState.buttonYes = new ScreenRect(0, AppState.klineRect.getTop()
          + AppState.klineRect.getHeight() - PriceFormat.statusBarHeight, AppState.menuPadding,
          AppState.densityDpi * 30 / 100);
    } else {
      // Landscape has no top bar: the chart starts at 0, buttonSave spans the full height, and the
      // submenu strip sits directly below the chart.
      AppState.klineRect = new ScreenRect(0, 0, AppState.menuPadding, AppState.menuGap
          - AppState.densityDpi * 30 / 100 + AppState.buttonIndex);
      AppState.buttonSave = new ScreenRect(0, 0, AppState.menuPadding, AppState.menuGap
          + AppState.buttonIndex);
      AppState.buttonYes = new ScreenRect(0, AppState.klineRect.getTop()
          + AppState.klineRect.getHeight(), AppState.menuPadding, AppState.densityDpi * 30 / 100);
    }
  }

  @Override
  public void onPreInit() {
    // Arrow and mark bitmaps are scaled by the touch or plain scale factors divided by fontScale.
    // Each opposite arrow is the loaded one rotated 180 degrees.
    AppState.bitmapCellF = BitmapLoader
        .loadBitmap(getResources(), R.drawable.minute_arrow, AppState.touchScaleX / AppState.fontScale, AppState.touchScaleX / AppState.fontScale);
    AppState.bitmapCellG = BitmapLoader.rotateBitmap(AppState.bitmapCellF, 180);
    AppState.bitmapCellI = BitmapLoader
        .loadBitmap(getResources(), R.drawable.larrow, AppState.touchScaleX / AppState.fontScale, AppState.touchScaleX / AppState.fontScale);
    AppState.bitmapCellJ = BitmapLoader.rotateBitmap(AppState.bitmapCellI, 180);

    AppState.buyMark = BitmapLoader
        .loadBitmap(getResources(), R.drawable.b, AppState.scaleX / AppState.fontScale, AppState.scaleX / AppState.fontScale);
    AppState.sellMark = BitmapLoader
        .loadBitmap(getResources(), R.drawable.s, AppState.scaleX / AppState.fontScale, AppState.scaleX / AppState.fontScale);
    AppState.leftArrow = BitmapLoader
        .loadBitmap(getResources(), R.drawable.leftarrow, AppState.touchScaleX / AppState.fontScale,
            AppState.touchScaleX / AppState.fontScale);
    AppState.rightArrow = BitmapLoader
        .loadBitmap(getResources(), R.drawable.rightarrow, AppState.touchScaleX / AppState.fontScale,
            AppState.touchScaleX / AppState.fontScale);
    // Slots 11 to 20 of AppState.bitmapFrames are replaced on every call, including each rotation.
    AppState.bitmapFrames[11] = BitmapLoader
        .loadBitmap(getResources(), R.drawable.fs, AppState.touchScaleY / AppState.fontScale, AppState.touchScaleY / AppState.fontScale);
    AppState.bitmapFrames[12] = BitmapLoader
        .loadBitmap(getResources(), R.drawable.zjlx, AppState.touchScaleY / AppState.fontScale, AppState.touchScaleY / AppState.fontScale);
    AppState.bitmapFrames[13] = BitmapLoader
        .loadBitmap(getResources(), R.drawable.kline, AppState.touchScaleY / AppState.fontScale, AppState.touchScaleY / AppState.fontScale);
    AppState.bitmapFrames[14] = BitmapLoader
        .loadBitmap(getResources(), R.drawable.zx, AppState.touchScaleY / AppState.fontScale, AppState.touchScaleY / AppState.fontScale);
    AppState.bitmapFrames[15] = BitmapLoader
        .loadBitmap(getResources(), R.drawable.cx, AppState.touchScaleY / AppState.fontScale, AppState.touchScaleY / AppState.fontScale);
    AppState.bitmapFrames[16] = BitmapLoader
        .loadBitmap(getResources(), R.drawable.jl, AppState.touchScaleY / AppState.fontScale, AppState.touchScaleY / AppState.fontScale);
    AppState.bitmapFrames[17] = BitmapLoader
        .loadBitmap(getResources(), R.drawable.fx, AppState.touchScaleY / AppState.fontScale, AppState.touchScaleY / AppState.fontScale);
    AppState.bitmapFrames[18] = BitmapLoader
        .loadBitmap(getResources(), R.drawable.yj, AppState.touchScaleY / AppState.fontScale, AppState.touchScaleY / AppState.fontScale);
    AppState.bitmapFrames[19] = BitmapLoader
        .loadBitmap(getResources(), R.drawable.icon_new_fs, AppState.touchScaleY / AppState.fontScale,
            AppState.touchScaleY / AppState.fontScale);
    AppState.bitmapFrames[20] = BitmapLoader
        .loadBitmap(getResources(), R.drawable.icon_new_kx,
            AppState.touchScaleY / AppState.fontScale,
            AppState.touchScaleY / AppState.fontScale);
    // onLayoutReady uses the height of bitmapIconE, so this must be loaded before onLayoutReady
    // runs.
    AppState.bitmapIconE = BitmapLoader
        .loadBitmap(getResources(), R.drawable.upermenubar, AppState.scaleY / AppState.fontScale, AppState.touchScaleX / AppState.fontScale);

    AppState.bitmapIconF = BitmapLoader
        .loadBitmap(getResources(), R.drawable.upmenu_down, AppState.scaleY / AppState.fontScale, AppState.touchScaleX / AppState.fontScale);

    // The four shape drawables are loaded only once and then shared through AppState.
    if (AppState.drawableTabNormal == null) {
      AppState.drawableTabNormal = BitmapLoader.loadDrawable(getResources(), R.drawable.shape03);
    }
    if (AppState.drawableTabSelected == null) {
      AppState.drawableTabSelected = BitmapLoader.loadDrawable(getResources(), R.drawable.shape04);
    }
    if (AppState.drawableButtonNormal == null) {
      AppState.drawableButtonNormal = BitmapLoader.loadDrawable(getResources(), R.drawable.shape05);
    }
    if (AppState.drawableButtonSelected == null) {
      AppState.drawableButtonSelected = BitmapLoader.loadDrawable(getResources(), R.drawable.shape06);
    }
  }

  /**
   * Stops scrolling before the item is selected and applied.
   */
  public void selectSubMenuItem(int index) {
    if (submenuController != null) {
      submenuController.setScrolling(false);
      submenuController.setItem(index);
      submenuController.applyItem();
    }
  }

  /**
   * With no chart yet, pausing does nothing.
   */
  @Override
  public void onPauseScreen() {
    if (klineView != null) {
      klineView.pause();
    }
  }

  @Override
  public void onResumeScreen() {
    if (klineView != null) {
      klineView.resume();
    }
  }

  /**
   * Without a live minute screen, a new one opens with this code and name and this screen
   * finishes. Otherwise the existing one is given this screen and brought to the front, and this
   * screen stays alive.
   */
  public void openMinuteScreen() {
    if (activeScreen == null || activeScreen.isFinishing()) {
      Bundle bundle = new Bundle();
      bundle.putString("code", stockCode);
      bundle.putString("name", stockName);
      startScreen(MinuteScreen.class, bundle);
      finish();
    } else {
      ((MinuteScreen) activeScreen).setKlineScreen(this);
      Intent intent = new Intent(this, MinuteScreen.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(intent);
    }
  }

  public void onPageSwitch(int page) {

  }

  /**
   * Modes 0 and 3 build the chart on first use or after release, sending the first request. Modes
   * 1 and 2 choose a web page by category, then show it in the embedded web view in portrait or
   * pass it to Utils.openUrl in landscape. The mode is stored first, so refreshLayout and
   * updateSubMenu already see it.
   */
  public void switchDisplayMode(int mode) {
    displayMode = mode;
    switch (mode) {
      case 0:
        if (klineView == null || klineView.isReleased()) {
          klineView = new KlineChartView(this);
          klineView.onLayoutChanged(AppState.klineRect);
          klineView.setStock(stockCode, stockName);
          requestChartData(chartType, position, true);
        } else {
          klineView.onLayoutChanged(AppState.klineRect);
        }
        klineView.focused = true;
        webView.setVisibility(View.INVISIBLE);
        loadingView.hide();
        refreshLayout();
        break;
      case 1: {
        String upperCode = this.stockCode.toUpperCase();
        // Categories 7, 8 and 17 use a page keyed on the upper-case code, and category 0 uses a
        // fixed page. Other codes are split after their first two characters, with
        // AppState.retryAttempts 0 picking one of the two page forms.
        if (currentCategory == 7 || currentCategory == 8 || currentCategory == 17) {
          lastUrl = "http://mnews.example/wap/html/1/spsc/" + upperCode + "/1.html";
        } else {
          if (currentCategory == 0) {
            lastUrl = "http://mnews.example/wap/news/news/gaoduan/index.html";
          } else {
            if (AppState.retryAttempts == 0) {
              lastUrl =
                  "http://mnews.example/wap/news/stock/" + this.stockCode.substring(0, 2) + "/"
                      + this.stockCode.substring(2, this.stockCode.length()) + "/trader-index.html";
            } else {
              lastUrl =
                  "http://mnews.example/wap/html/1/stock/" + this.stockCode.substring(0, 2) + "/"
                      + this.stockCode.substring(2, this.stockCode.length()) + "/index.html";
            }
            // Only the per-stock branch resets a mode-9 menu bar.
            hideMenuBar();
          }
        }
        if (orientation == 0) {
          contentFrame.removeAllViews();
          if (klineView != null) {
            klineView.onLayoutChanged(AppState.klineRect);
            // While the web page covers the content, the chart gets indicator 100 and stays
            // attached to the frame.
            klineView.setIndicator(100);
          }
          if (submenuController != null) {
            submenuController.setVisible(false);
          }
          webView.setVisibility(View.VISIBLE);
          loadingView.show();
          webPageView = new BrowserController(this, webView, loadingView, lastUrl);
          webPageView.setLayout(AppState.buttonSave);
          contentFrame.addView(klineView);
        } else {
          Utils.openUrl(this, null, lastUrl, null);
        }
        break;
      }
      case 2:
        // Uses stockCategory, which equals currentCategory after any 2939 reply because both take
        // the same byte.
        if (stockCategory == 7 || stockCategory == 8 || stockCategory == 17) {
          lastUrl = "http://mnews.example/wap/html/1//market/indexqhtouch.html";
        } else {
          if (currentCategory == 0) {
            lastUrl = "http://mnews.example/wap/news/news/gaoduan/index.html";
          } else {
            lastUrl =
                "http://mnews.example/wap/news/stock/" + this.stockCode.substring(0, 2) + "/"
                    + this.stockCode.substring(2, this.stockCode.length()) + "/index_gaoduan.html";
          }
        }
        if (orientation == 0) {
          if (klineView != null) {
            klineView.onLayoutChanged(AppState.klineRect);
            klineView.setIndicator(100);
          }
          contentFrame.removeAllViews();
          if (submenuController != null) {
            submenuController.setVisible(false);
          }
          webView.setVisibility(View.VISIBLE);
          loadingView.show();
          webPageView = new BrowserController(this, webView, loadingView, lastUrl);
          webPageView.setLayout(AppState.buttonSave);
          contentFrame.addView(klineView);
        } else {
          Utils.openUrl(this, null, lastUrl, null);
        }
        break;
      case 3:
        if (klineView == null || klineView.isReleased()) {
          klineView = new KlineChartView(this);
          klineView.onLayoutChanged(AppState.klineRect);
          klineView.setStock(stockCode, stockName);
          requestChartData(chartType, position, true);
        } else {
          klineView.onLayoutChanged(AppState.klineRect);
        }
        klineView.focused = true;
        webView.setVisibility(View.INVISIBLE);
        loadingView.hide();
        refreshLayout();
        // Mode 3 is mode 0 plus indicator 13. updateSubMenu checks for mode 3 to point the submenu
        // at group 2 item 4.
        klineView.setIndicator(13);
        break;
    }
  }

  /**
   * With a linked minute screen the call is delegated, and a true result resets the left button.
   * Otherwise the code is added to the self-selected list and saved, returning true. If it cannot
   * be added and AppState.pendingList holds 100 or more entries, a warning screen of type 32
   * opens, and false is returned.
   */
  @Override
  public boolean handleBack() {
    if (activeScreen != null) {
      if (((MinuteScreen) activeScreen).handleBack()) {
        isSuspended = false;
        taskBar.rebuildLeftButton(4);
        return true;
      }
    } else {
      if (Utils.addSelfStock(stockCode)) {
        Utils.saveSelfStocks();
        isSuspended = false;
        taskBar.rebuildLeftButton(4);
        return true;
      }

      if (AppState.pendingList.size() >= 100) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 32);
        Intent warnIntent = new Intent();
        warnIntent.putExtras(bundle);
        warnIntent.setClass(this, WarnActivity.class);
        startActivity(warnIntent);
        return false;
      }
    }
    return false;
  }

  /**
   * Removes the code from the user list, or delegates to the linked minute screen, then marks
   * isSuspended and shows left button 3.
   */
  @Override
  public void onRefreshStart() {
    if (activeScreen != null) {
      ((MinuteScreen) activeScreen).onRefreshStart();
    } else {
      Utils.removeUserStock(stockCode);
    }
    isSuspended = true;
    taskBar.rebuildLeftButton(3);
  }

  @Override
  public void resumeRefresh() {
    // HK codes are refreshed by the unsynced quote request; all other codes use the base refresh.
    if (stockCode.startsWith("HK")) {
      requestQuoteData(chartType, false);
    } else {
      super.resumeRefresh();
    }
  }

  public void onRefreshChart() {
    initScreenMetrics();
  }

  @Override
  public String getStockCode() {
    return this.stockCode;
  }

  /**
   * Stores the page mode. For mode 2, trade login opens for categories 0, 3, 6, 7, 8 and 17, for
   * HK codes, and whenever no packet source is ready; only the remaining stocks get the trade
   * popup. Any other mode shows the quote popup.
   */
  public void onModeChanged(int mode) {
    pageMode = mode;
    if (pageMode == 2) {
      if (currentCategory == 0
          || currentCategory == 3
          || currentCategory == 6) {
        openTradeLogin();
      } else if (currentCategory == 7 || currentCategory == 8 || currentCategory == 17) {
        openTradeLogin();
      } else {
        if (!TradeHelper.isPacketSourceReady()) {
          openTradeLogin();
        } else {
          if (stockCode.startsWith("HK")) {
            openTradeLogin();
          } else {
            showPopup();
          }
        }
      }
    } else {
      showPopup();
    }
  }
}
