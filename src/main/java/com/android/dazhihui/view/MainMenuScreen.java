/*
 * Runs the app's main screen: a paged workspace holding a web news page, an icon grid and a quote
 * page whose tabbed stock list sits beside a trend chart of one selected stock. A tab choice in
 * loadColumn resets the list and sends one binary request, which is remembered in pendingRequest
 * so refreshScreen can re-send it every sixty seconds. handleResponse decodes each reply section
 * into StockInfo rows for updateList and into chart values, and drops list replies whose menu id
 * no longer matches currentMenu. codeList and nameList stay index-aligned with the rows so
 * showMenuAt can open MinuteScreen. initContent must load menuIndex before initScreen uses it.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.adapter.StockListAdapter;
import com.android.dazhihui.chart.PageIndicator;
import com.android.dazhihui.chart.TrendChartView;
import com.android.dazhihui.model.StockInfo;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.ScreenConfigLoader;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.MenuBar;
import com.android.dazhihui.widget.MyListView;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.WorkScroll;
import com.android.dazhihui.widget.WorkSpace;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MainMenuScreen extends WindowsManager {
   /**
    * Paged container for the screen. Page 1 is the start page and the target of returnToMain;
    * refreshMenu treats page 0 as the news page and reloads webView there.
    */
   private WorkSpace workSpace;
   private RelativeLayout mainLayout1;
   private GridView gridAll;
   CustomTitle upBar;
   BottomButton bottomButton;
   MenuBar menuBar;
   private MyListView listView;
   private LinearLayout leftPanel;
   private RelativeLayout rightPanel;
   private WorkScroll workScroll;
   private int pageMode;
   private StockListAdapter listAdapter;
   private RmsAdapter rmsAdapter;
   /**
    * Codes of the current list rows, kept index-aligned with nameList and with the rows given to
    * the list. A 2955 reply creates new vectors unless its code is 1002, and a 2300 reply always
    * does; showMenuAt reads both.
    */
   private Vector codeList;
   private Vector nameList;
   TrendChartView trendChart;
   /**
    * Index into AppState.fieldIds for the selected column tab. It is restored from storage and
    * saved back under MAINMENU_MENUBAR_INDEX.
    */
   int menuIndex;
   MainMenuStockSelectListener stockSelectListener;
   /**
    * Height of the grid adapter's current view. layoutContent does no sizing while this is zero or
    * negative, so layout waits until that view has a measured height.
    */
   private int headerHeight;
   /**
    * Height shared by the left chart panel and the right panel. layoutContent recomputes it unless
    * setPreloadHeight has set heightFixed.
    */
   private int leftHeight;
   /**
    * Set by markNeedRefresh. While true, ranked-tab and index replies take the reset path of
    * updateList even when the tab has not changed, and each reply that reaches updateList clears
    * it.
    */
   private boolean needRefresh;
   /**
    * pageOffset of the last ranked or index reply that was handled.
    */
   private int lastOffset;
   private MenuBar webMenuBar;
   WebView webView;
   private LinearLayout webContainer;
   private String newsUrl;
   /**
    * Second short of every 2955 request. loadColumn sets it per tab: 0 for most tabs and 0x1000
    * (4096) for tab 2.
    */
   private int requestFlags;
   /**
    * Set to leftHeight by layoutContent and handed to listView.setData when updateList resets the
    * list.
    */
   private int lastPosition;
   int topOffset;
   /**
    * Start index of the page being asked for. It is written into 2955 and 2300 list requests,
    * moved by setLoadRange and setPreviousLoadRange, and reset to 0 by loadColumn.
    */
   private int pageOffset;
   boolean initialized;
   boolean pendingLayout = true;
   boolean kline;
   private int pageIndex;
   /**
    * Number of rows requestMenuData asks for; loadColumn sets it to 20, or to 10 for tab 2.
    */
   private int requestCount;
   /**
    * Subtype byte of 2955 menu requests. loadColumn sets 1 for tabs 1, 7 and 9, sets 17 for tab 2,
    * and sets 0 for the other tabs.
    */
   private int requestSubType;
   /**
    * Market passed to the last requestStockDetail call. handleResponse hands it to
    * trendChart.parseData for 2942 and 2311 sections.
    */
   private int pendingMarket;
   /**
    * Both timers in refreshScreen share this value, so whichever branch fires restarts the count
    * for the other.
    */
   public long lastRefreshTime;
   public long currentTime;
   /**
    * Tab of the last reply that reset the list. Because it starts at -1, the first reply after
    * creation never matches a tab and takes the reset path.
    */
   private int lastTab;
   private Integer[] gridIcons;
   private PageIndicator pageIndicator;
   private MenuGridAdapter gridAdapter;
   private int gridSpacing;
   /**
    * True once setPreloadHeight has pinned leftHeight; initContent sets it back to false.
    */
   private boolean heightFixed;
   /**
    * Tab chosen in loadColumn; handleResponse uses it to pick the reply layout.
    */
   private int tabType;
   private String[] menuItems;
   List items;
   boolean pageLoaded;
   boolean inactive;
   private MainMenuColumnListener columnListener;
   private MainMenuTabListener tabListener;
   private MainMenuNewsTabListener newsTabListener;

   /**
    * Shortcut labels read from resources in initContent. onResumeScreen indexes this array and the
    * 17-entry shortcutIcons with each AppState.sessionKey value, so every key must be a valid
    * index into both.
    */
   private String[] shortcutNames;
   private Integer[] shortcutIcons;
   /**
    * Popup label sets read in initContent. showPopup pairs popupNames1 with popupIcons1 on pages 0
    * and 2, and popupNames2 with popupIcons2 on other pages.
    */
   private String[] popupNames1;
   private String[] popupNames2;
   private Integer[] popupIcons1;
   private Integer[] popupIcons2;
   /**
    * Menu id of the last list request sent. handleResponse drops a 2955 reply whose menu id
    * differs, which discards replies that arrive after a tab switch.
    */
   private int currentMenu;
   TaskBar taskBar;
   String logTag;
   int selectedIndex;
   private AdapterView.OnItemClickListener itemClickListener;
   private AdapterView.OnItemLongClickListener itemLongClickListener;
   private View.OnClickListener leftClickListener;
   /**
    * Last screen built; initContent assigns it each time it runs.
    */
   private static MainMenuScreen instance;

   /**
    * Only default values and listener objects are set here. The resource-backed string arrays stay
    * null until initContent loads them, so nothing that reads them may run before that.
    */
   public MainMenuScreen() {
      this.newsUrl = "";
      this.requestFlags = 0;
      this.pendingMarket = 0;
      this.lastRefreshTime = 0L;
      this.currentTime = 0L;
      this.lastTab = -1;
      this.gridIcons = new Integer[]{Integer.valueOf(R.drawable.wdzx),
            Integer.valueOf(R.drawable.zxll),
            Integer.valueOf(R.drawable.icon_zdph),
            Integer.valueOf(R.drawable.dpzs),
            Integer.valueOf(R.drawable.jcxt),
            Integer.valueOf(R.drawable.icon_qqsc),
            Integer.valueOf(R.drawable.xxyj),
            Integer.valueOf(R.drawable.jpzx),
            Integer.valueOf(R.drawable.wtjy),
            Integer.valueOf(R.drawable.sq),
            R.drawable.tzxt, R.drawable.dfyj, R.drawable.sz, R.drawable.fwzx};
      this.shortcutNames = null;
      this.shortcutIcons = new Integer[]{Integer.valueOf(R.drawable.smallicon01), Integer.valueOf(R.drawable.smallicon02), Integer.valueOf(R.drawable.smallicon03), Integer.valueOf(R.drawable.smallicon04), Integer.valueOf(R.drawable.submenu_1_2), Integer.valueOf(R.drawable.smallicon12), Integer.valueOf(R.drawable.submenu_1_4), Integer.valueOf(R.drawable.submenu_1_3), Integer.valueOf(R.drawable.smallicon06), Integer.valueOf(R.drawable.submenu_2_3), Integer.valueOf(R.drawable.submenu_2_4), Integer.valueOf(R.drawable.submenu_2_2), Integer.valueOf(R.drawable.smallicon07), Integer.valueOf(R.drawable.smallicon08), Integer.valueOf(R.drawable.smallicon09), Integer.valueOf(R.drawable.smallicon11), Integer.valueOf(R.drawable.smallicon10)};
      this.popupNames1 = null;
      this.popupNames2 = null;
      this.popupIcons1 = new Integer[]{Integer.valueOf(R.drawable.menu_found), Integer.valueOf(R.drawable.menu_community), Integer.valueOf(R.drawable.menu_recommand), Integer.valueOf(R.drawable.yjfk)};
      this.popupIcons2 = new Integer[]{Integer.valueOf(R.drawable.menu_broadcast), Integer.valueOf(R.drawable.menu_community)};
      this.currentMenu = 0;
      this.logTag = "MAINMENU";
      this.selectedIndex = 0;
      this.itemClickListener = new MainMenuItemClickListener(this);
      this.itemLongClickListener = new MainMenuItemLongClickListener(this);
      this.leftClickListener = new MainMenuLeftClickListener(this);
   }

   /**
    * Either adopts a WebView that InitScreen already holds, or loads the news page into the
    * layout's own view, then configures whichever view ends up in webView. initContent calls it
    * after webContainer and webView have been looked up.
    */
   private void initWebView() {
      this.newsUrl = this.getString(R.string.url_xwtt);
      WebView webView2 = InitScreen.getWebView();
      if(webView2 != null) {
         // The layout's own view is taken out of the container before the shared one replaces it.
         this.webContainer.removeView(this.webView);
         this.webView = webView2;
         ViewParent parent = this.webView.getParent();
         // Android refuses to add a view that still has a parent, so the shared view is detached
         // from its previous container first.
         if(parent != null) {
            ViewGroup viewGroup = (ViewGroup)parent;
            viewGroup.removeView(this.webView);
         }

         this.webContainer.addView(this.webView);
      } else {
         // Only the layout's own view is loaded here; an adopted view is not reloaded. The value
         // from Utils.getKeyTime is appended as the keytime query parameter.
         this.webView.loadUrl(this.newsUrl + "?keytime=" + Utils.getKeyTime());
      }

      MainMenuWebViewClient webViewClient = new MainMenuWebViewClient(this);
      MainMenuWebChromeClient webChromeClient = new MainMenuWebChromeClient(this);

      this.pageLoaded = true;
      // -16777216 is ARGB 0xFF000000, opaque black. 33554432 on the next line is 0x02000000, the
      // value of View.SCROLLBARS_OUTSIDE_OVERLAY.
      this.webView.setBackgroundColor(-16777216);
      this.webView.setScrollBarStyle(33554432);
      this.webView.clearCache(true);
      this.webView.clearHistory();
      // JavaScript is enabled for the news pages, and the screen's own client objects receive the
      // page and chrome callbacks.
      this.webView
            .getSettings().setJavaScriptEnabled(true);
      this.webView.setWebViewClient(webViewClient);
      this.webView.setWebChromeClient(webChromeClient);
      this.webView.setVisibility(View.VISIBLE);
      // The width is AppState.menuPadding and the height is -2 (WRAP_CONTENT).
      // TableRow.LayoutParams extends LinearLayout.LayoutParams, which the LinearLayout container
      // accepts.
      TableRow.LayoutParams params = new TableRow.LayoutParams(AppState.menuPadding, -2);
      this.webView.setLayoutParams(params);
      // Each call of this method adds another pre-draw listener on workSpace.
      this.workSpace.getViewTreeObserver().addOnPreDrawListener(new MainMenuPreDrawListener(this));
   }

   /**
    * Mode 1 replaces all items with list; any other mode appends. The adapter is always
    * invalidated, but listView.setData with lastPosition runs only when reset is true. Example:
    * with 20 rows held, mode 0 with 20 more rows and reset false gives 40 items and no setData
    * call.
    */
   private void updateList(int mode, List list, boolean reset) {
      if(mode == 1) {
         this.items.clear();
         this.items.addAll(list);
      } else {
         this.items.addAll(list);
      }
      this.listAdapter.notifyDataSetInvalidated();
      if(reset) {
         this.listView.setData(this.items, this.lastPosition, reset);
      }

   }

   /**
    * Sizes the grid, page indicator, scroll area and the two quote panels from AppState screen
    * metrics, and creates trendChart on the first pass. Nothing changes until the grid's current
    * view reports a positive height.
    */
   final void layoutContent() {
      View v = this.gridAdapter.getCurrentView();
      if(v != null) {
         this.headerHeight = v.getHeight();
      }

      if(this.headerHeight > 0) {
         int indicatorHeight = this.pageIndicator.getHeight();
         // The spacing is what remains of the usable height after four rows of headerHeight,
         // divided by four. Example: menuGap 800, E 0, A 60, B 40, indicator 20 at fontScale 1 and
         // header 100 give (800-0-60-40-20-1-400)/4 = 69. A result of zero or less becomes 5.
         this.gridSpacing = (AppState.menuGap - AppState.buttonStateE - AppState.buttonStateA - AppState.buttonStateB - (int)(indicatorHeight * AppState.fontScale) - 1 - this.headerHeight * 4) / 4;
         if(this.gridSpacing <= 0) {
            this.gridSpacing = 5;
         }

         // The grid is -1 (MATCH_PARENT) wide and menuGap minus buttonStateA and buttonStateE
         // high. The spacing also becomes its top margin.
         RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(-1, AppState.menuGap - AppState.buttonStateA - AppState.buttonStateE);
         gridParams.setMargins(0, this.gridSpacing, 0, 0);
         this.gridAll.setLayoutParams(gridParams);
         this.gridAll.setVerticalSpacing(this.gridSpacing);
         // Places the indicator at the bottom of that area. Example: 800-(20+0+60) gives y 720.
         this.pageIndicator.setY(AppState.menuGap - (indicatorHeight + (AppState.buttonStateE + AppState.buttonStateA)));
         this.resetScrollArea();
         // The width, less two 3 px borders, is split between the panels, with a further 3 px gap
         // before the right one. Example: menuPadding 480 gives a left width of (480-6)/2 = 237
         // and a right width of 480-6-3-237 = 234.
         int leftWidth = (AppState.menuPadding - 3 * 2) / 2;
         int rightWidth = AppState.menuPadding - 3 * 2 - 3 - leftWidth;
         // Once setPreloadHeight has set a height, it is kept instead of the default two fifths.
         // Example: (800-60-0-40-60)*2/5 = 256.
         if(!this.heightFixed) {
            this.leftHeight = (AppState.menuGap - AppState.buttonStateA - AppState.buttonStateE - this.topOffset - AppState.buttonStateB) * 2 / 5;
         }

         LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(leftWidth, this.leftHeight);
         this.leftPanel.setLayoutParams(leftParams);
         // The chart is built on the first layout pass, with a rectangle inset by 1 px and 8 px
         // smaller than the panel; later passes only resize it. Example: a 237 x 256 panel gives a
         // 229 x 248 rectangle.
         if(this.trendChart == null) {
            this.trendChart = new TrendChartView(this, new ScreenRect(1, 1, leftWidth - 8, this.leftHeight - 8));
            this.leftPanel.addView(this.trendChart);
         } else {
            this.trendChart.onLayoutChanged(new ScreenRect(1, 1, leftWidth - 8, this.leftHeight - 8));
         }

         LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(rightWidth, this.leftHeight);
         rightParams.setMargins(3, 0, 0, 0);
         this.rightPanel.setLayoutParams(rightParams);
         // The scroll rectangle starts past the left panel and both gaps, and is 6 px smaller than
         // the right panel on each axis.
         this.workScroll.setRect(leftWidth + 3 + 3, this.topOffset + 3, rightWidth - 6, leftParams.height - 6);
         // Stored so that updateList can pass the panel height to listView.setData.
         this.lastPosition = this.leftHeight;
      }
   }

   /**
    * Packs one 2955 request: menu id, requestFlags, requestSubType, a zero byte, pageOffset and
    * requestCount. After sending, it is kept as pendingRequest so refreshScreen can re-send it.
    * currentMenu is set first because handleResponse compares reply menu ids against it.
    */
   private void requestMenuData(int menuId, boolean showProgress) {
      this.currentMenu = menuId;
      PacketWriter[] pw = new PacketWriter[]{new PacketWriter(2955)};
      pw[0].writeShort(this.currentMenu);
      pw[0].writeShort(this.requestFlags);
      pw[0].writeByte(this.requestSubType);
      pw[0].writeByte(0);
      pw[0].writeShort(this.pageOffset);
      pw[0].writeShort(this.requestCount);
      Request request = new Request(pw, screenId);
      this.sendRequest(request, showProgress);
      this.pendingRequest = request;
   }

   /**
    * Clears the list, the chart and the paging state, then sends the request for the chosen tab.
    * Passing true for pause stops the scroll area first; initScreen passes false.
    */
   final void loadColumn(int tab, boolean pause) {
      if(pause) {
         this.pauseScroll();
      }

      // The list empties at once, before any reply arrives.
      this.listView.setTotalCount(0);
      this.listView.clearData();
      // Clearing stockCode stops refreshScreen and onResumeScreen from asking for details of the
      // stock shown before.
      if(this.trendChart != null) {
         this.stockCode = "";
         this.trendChart.clear();
      }

      // Default page size. Tab 2 lowers it to 10 below, which matches the cap applied to that
      // tab's total in handleResponse.
      this.requestCount = 20;
      this.tabType = tab;
      if(this.listAdapter != null) {
         this.listAdapter.setSortColumn(this.tabType);
         this.listView.setListType(this.tabType);
      }

      // Paging restarts at row 0 on every tab change.
      this.lastOffset = 0;
      this.pageOffset = 0;
      this.listView.setCurrentPosition(this.pageOffset);
      this.listView.finishLoad();
      this.requestSubType = 0;
      this.pageIndex = 1;
      this.pageMode = 0;
      this.resetList();
      // Tab 0 lists the codes in AppState.pendingList (menu 107) and tab 3 those in
      // AppState.historyList (menu 106); the other tabs ask for a ranked menu by id. Any other tab
      // value sends nothing and leaves the list empty.
      switch(tab) {
      case 0:
         this.requestFlags = 0;
         this.requestStockList();
         break;
      case 1:
         this.requestSubType = 1;
         this.requestFlags = 0;
         this.listView.setPageId(105);
         this.requestMenuData(105, false);
         break;
      case 2:
         this.requestSubType = 17;
         this.requestFlags = '\u1000';
         this.requestCount = 10;
         this.listView.setPageId(105);
         this.requestMenuData(105, false);
         break;
      case 3:
         this.requestFlags = 0;
         this.requestHistoryList(false);
         break;
      case 4:
         this.requestFlags = 0;
         // Tabs 4 and 8 leave the list's page id as it was.
         this.requestMenuData(102, false);
         break;
      case 5:
         this.requestFlags = 0;
         this.listView.setPageId(30);
         this.requestMenuData(30, false);
         break;
      case 6:
         this.requestFlags = 0;
         this.listView.setPageId(104);
         this.requestMenuData(104, false);
         break;
      case 7:
         this.requestSubType = 1;
         this.requestFlags = 0;
         this.listView.setPageId(13);
         this.requestMenuData(13, false);
         break;
      case 8:
         this.requestFlags = 0;
         this.requestMenuData(101, false);
         break;
      case 9:
         this.requestSubType = 1;
         this.requestFlags = 0;
         this.listView.setPageId(0);
         this.requestMenuData(0, false);
         break;
      default:
         break;
      }
      // The selected row goes back to the top.
      this.selectedIndex = 0;
   }

   /**
    * markNeedRefresh comes first so that the reply triggered by refresh resets the list position.
    */
   @Override
   public void onResumeScreen() {
      this.markNeedRefresh();
      // Each AppState.sessionKey value indexes both shortcut arrays, so a value out of range
      // throws here before the refresh runs.
      Integer[] integer = new Integer[AppState.sessionKey.length];
      String[] info = new String[AppState.sessionKey.length];

      for(int i = 0; i < AppState.sessionKey.length; ++i) {
         integer[i] = this.shortcutIcons[AppState.sessionKey[i]];
         info[i] = this.shortcutNames[AppState.sessionKey[i]];
      }

      // refresh backdates the timer, so the pending list request is re-sent at once.
      this.refresh();
      // Reloads the chart data for the stock already shown, using the market that
      // trendChart.getCloseFor returns for it.
      if(this.stockCode != null && !"".equals(this.stockCode)) {
         this.requestStockDetail(this.stockCode, this.trendChart.getCloseFor(this.stockCode));
      }

      this.refreshWebTab();
      this.refreshGrid();
   }

   /**
    * Builds the screen in a fixed order. The resource arrays and rmsAdapter come before initMenus
    * reads storage, and the view lookups come before initMenus, initWebView and initGrid use the
    * views. initMenus runs before initScreen reads menuIndex, and the initial request is sent
    * last.
    */
   @Override
   public void initContent() {
      this.screenId = 1000;
      ScreenConfigLoader.applyScreenConfig(this, this.screenId);
      this.inactive = false;
      this.heightFixed = false;
      this.shortcutNames = this.getResources().getStringArray(R.array.shotcut_array);
      this.popupNames1 = this.getResources().getStringArray(R.array.mainmenu_popwin_array_1);
      this.popupNames2 = this.getResources().getStringArray(R.array.mainmenu_popwin_array_2);
      this.menuItems = this.getResources().getStringArray(R.array.array_menu_bar);
      // buttonStateE is set to zero; layoutContent and resetScrollArea subtract it from the usable
      // height.
      AppState.buttonStateE = 0;
      this.rmsAdapter = new RmsAdapter(this);
      instance = this;
      if(AppState.maxLines == 6) {
      }

      Bundle bundle = this.getIntent().getExtras();
      if(bundle != null) {
         bundle.getInt("type");
      }

      if(this.savedState != null) {
         this.savedState.getInt("type");
      }

      // Every findViewById below depends on this layout being set first.
      this.setContentView(R.layout.mainmenu_layout);
      this.setRootLayout(this.findViewById(R.id.mainmenu_layout));
      this.workSpace = (WorkSpace)this.findViewById(R.id.mainmenu_container);
      this.mainLayout1 = (RelativeLayout)this.findViewById(R.id.mainmenu_layout1);
      this.gridAll = (GridView)this.findViewById(R.id.mainmenu_gridall);
      FrameLayout frameLayout = (FrameLayout)this.findViewById(R.id.mainmenu_progress);
      this.workScroll = (WorkScroll)this.findViewById(R.id.main_scroll);
      this.menuBar = (MenuBar)this.findViewById(R.id.menu_bar);
      this.listView = (MyListView)this.findViewById(R.id.main_screen_list);
      this.leftPanel = (LinearLayout)this.findViewById(R.id.mainScreen_left);
      this.rightPanel = (RelativeLayout)this.findViewById(R.id.mainScreen_right);
      this.webMenuBar = (MenuBar)this.findViewById(R.id.menu_webBar);
      this.webView = (WebView)this.findViewById(R.id.mainWeb);
      this.webContainer = (LinearLayout)this.findViewById(R.id.mainmenu_workscroll_linear);
      this.pageIndicator = new PageIndicator(this, 1, 20, 6);
      this.workSpace.setIndicator(this.pageIndicator);
      this.upBar = (CustomTitle)this.findViewById(R.id.mainmenu_upbar);
      this.taskBar = (TaskBar)this.findViewById(R.id.mainmenu_btnbar);
      this.bottomButton = (BottomButton)this.findViewById(R.id.mainmenu_button);
      this.initMenus();
      this.initWebView();
      this.initGrid();
      this.taskBar.setLeftButton(-1);
      this.taskBar.setRightButton(5);

      // Opens on page 1, the page returnToMain goes back to.
      this.workSpace.setCurrentPage(1);
      this.leftPanel.setOnClickListener(this.leftClickListener);
      this.initScreen();
      this.requestInitialData();
   }

   /**
    * Called periodically and from refresh. One branch fetches chart data when more than 1 s has
    * passed, trendChart.isCodeEmpty() is true and a stock is selected. The other branch runs after
    * more than 60 s and re-sends pendingRequest. Example: just after refresh, with a stock chosen
    * and an empty chart, the first branch fires and resets lastRefreshTime, so the 60 s branch
    * waits.
    */
   @Override
   public void refreshScreen() {
      this.currentTime = System.currentTimeMillis();
      if(this.currentTime - this.lastRefreshTime > 1000L && this.trendChart != null && this.trendChart.isCodeEmpty() && this.stockCode != null && !"".equals(this.stockCode)) {
         this.lastRefreshTime = System.currentTimeMillis();
         this.requestStockDetail(this.stockCode, this.trendChart.getCloseFor(this.stockCode));
      }

      if(this.currentTime - this.lastRefreshTime > 60000L) {
         this.lastRefreshTime = System.currentTimeMillis();
         // Within the 60 s branch, chart details are fetched again only when
         // trendChart.hasPendingData() is true.
         if(this.trendChart != null && this.trendChart.hasPendingData() && this.stockCode != null && !"".equals(this.stockCode)) {
            this.requestStockDetail(this.stockCode, this.trendChart.getCloseFor(this.stockCode));
         }

         // pendingRequest holds the last list request, or the empty request from
         // requestInitialData.
         this.sendRequest(this.pendingRequest, false);
      }

   }

   @Override
   public void releaseResources() {
      // Marks the screen inactive, then saves the selected tab index and AppState.quoteCount under
      // their storage keys.
      this.inactive = true;
      this.rmsAdapter.putInt("MAINMENU_MENUBAR_INDEX", this.menuIndex);
      this.rmsAdapter.close();
      this.rmsAdapter.putInt("TABLE_STRETCH", AppState.quoteCount);
      this.rmsAdapter.close();
   }

   public void initMenus() {
      // Four default column ids are used when none are set.
      if(AppState.fieldIds == null) {
         AppState.fieldIds = new int[]{0, 1, 2, 3};
      }

      this.menuIndex = this.rmsAdapter.getInt("MAINMENU_MENUBAR_INDEX");
      this.rmsAdapter.close();
      // A stored index outside fieldIds falls back to 0. Example: a stored 7 with four field ids
      // gives 0, and so does any negative value.
      if(this.menuIndex < 0 || this.menuIndex >= AppState.fieldIds.length) {
         this.menuIndex = 0;
      }

      this.menuBar.setSelectedIndex(this.menuIndex);
      // menuIndex is selected before the items are set.
      this.menuBar.setMenuWithType(this.menuItems, AppState.fieldIds, 1000, 2001);
      this.newsUrl = this.getResources().getString(R.string.url_xwtt);
      this.columnListener = new MainMenuColumnListener(this);
      this.tabListener = new MainMenuTabListener(this);
      // tabListener is registered as the selection listener and columnListener as the menu
      // listener of the quote bar. The web bar gets its own selection listener for the news
      // categories.
      this.menuBar.setSelectionListener(this.tabListener);
      this.menuBar.setMenuListener(this.columnListener);
      this.webMenuBar.setMenu(MainConstants.newsCategories, MainConstants.indexTable, 2002);
      this.newsTabListener = new MainMenuNewsTabListener(this);
      this.webMenuBar.setSelectionListener(this.newsTabListener);
   }

   /**
    * The grid pairs the 14 gridIcons with names from resources. Orientation 0 gives 3 columns and
    * any other value gives 5.
    */
   public void initGrid() {
      String[] gridNames = this.getResources().getStringArray(R.array.mainmenu_gridview_array);
      this.gridAdapter = new MenuGridAdapter(this, 0, this.gridIcons, gridNames);
      this.gridAll.setAdapter(this.gridAdapter);
      this.gridAll.setSelector(R.drawable.icon_down);
      if(this.orientation == 0) {
         this.gridAll.setNumColumns(3);
      } else {
         this.gridAll.setNumColumns(5);
      }

      this.gridAll.setOnItemClickListener(new MainMenuListClickListener(this));
   }

   /**
    * Quote page list: adapter, row listeners and the first-row listener, then the saved tab.
    */
   private void initScreen() {
      this.items = new ArrayList();
      this.listAdapter = new StockListAdapter(this);
      this.listAdapter.setItems(this.items);
      this.listView.setAdapter(this.listAdapter);
      this.listView.setOnItemClickListener(this.itemClickListener);
      this.listView.setOnItemLongClickListener(this.itemLongClickListener);
      this.stockSelectListener = new MainMenuStockSelectListener();
      this.stockSelectListener.screen = this;
      this.listView.setTitleListener(this.stockSelectListener);
      this.loadColumn(AppState.fieldIds[this.menuIndex], false);
   }

   public void refreshGrid() {
      this.gridAdapter.notifyDataSetChanged();
      this.gridAdapter.notifyDataSetInvalidated();
   }

   // The warning badge on grid item 6 counts new warnings.
   public void onWarnUpdated() {
      this.refreshGrid();
   }

   /**
    * Requests quotes for the codes in AppState.pendingList as menu 107. State 1001 marks the first
    * batch for handleResponse. An empty list only clears the view and sends nothing.
    */
   public void requestStockList() {
      this.currentMenu = 107;
      if(AppState.pendingList.size() == 0) {
         this.listView.clearData();
      } else {
         PacketWriter[] pw = new PacketWriter[]{new PacketWriter(2955)};
         pw[0].writeShort(this.currentMenu);
         pw[0].writeShort(this.requestFlags);
         // The codes go as one string list after the menu id and flags, unlike menu requests,
         // which send an offset and a count.
         pw[0].writeStringList(AppState.pendingList);
         Request request = new Request(pw, screenId);
         request.setType(1);
         request.setState(1001);
         this.pendingRequest = request;
         this.sendRequest(request, false);
      }
   }

   public void returnToMain() {
      if(this.workSpace.getCurrentPage() != 1) {
         this.workSpace.setCurrentPage(1);
      }

   }

   /**
    * On page 0, reloads the news category picked in the web menu bar (indexes 0 to 3), each with a
    * fresh keytime; other indexes load nothing. On any other page it moves to page 0, but only
    * when the indicator counts more than one page.
    */
   public void refreshMenu() {
      if(this.workSpace.getCurrentPage() == 0) {
         switch(this.webMenuBar.getSelectedIndex()) {
         case 0:
            this.webView.loadUrl(this.getString(R.string.url_xwtt) + "?" + "keytime" + "=" + Utils.getKeyTime());
            break;
         case 1:
            this.webView.loadUrl(this.getString(R.string.url_gdxw) + "?" + "keytime" + "=" + Utils.getKeyTime());
            break;
         case 2:
            this.webView.loadUrl(this.getString(R.string.url_jryw) + "?" + "keytime" + "=" + Utils.getKeyTime());
            break;
         case 3:
            this.webView.loadUrl(this.getString(R.string.url_yjbg) + "?" + "keytime" + "=" + Utils.getKeyTime());
         }
      } else {
         if(this.pageIndicator.getCount() > 1) {
            this.workSpace.setCurrentPage(0);
         }

      }
   }

   /**
    * Steps the page start back by 20, never below 0. Example: 30 gives 10, while 20 or 15 give 0.
    */
   public void setPreviousLoadRange() {
      if(this.pageOffset > 20) {
         this.pageOffset -= 20;
      } else {
         this.pageOffset = 0;
      }

   }

   public void resetList() {
      if(this.listView != null) {
         this.listView.resetFirstLoad();
      }
   }

   /**
    * Resets scrolling, then sizes the scroll area to the full width and to the height left under
    * topOffset. Example: 800-60-0-0-40-20 = 680, with topOffset 0 and an indicator height of 20.
    */
   public void resetScrollArea() {
      if(this.workScroll != null) {
         this.workScroll.resetScroll();
         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppState.menuPadding, AppState.menuGap - AppState.buttonStateA - AppState.buttonStateE - this.topOffset - AppState.buttonStateB - this.pageIndicator.getHeight());
         layoutParams.setMargins(0, this.topOffset, 0, 0);
         this.workScroll.setLayoutParams(layoutParams);
      }
   }

   public void pauseScroll() {
      if(this.workScroll != null) {
         this.workScroll.pauseScroll();
      }
   }

   /**
    * Backdating the last refresh by sixty seconds makes the sixty-second branch of refreshScreen
    * due at once. That branch needs strictly more than 60000 ms to have passed.
    */
   public void refresh() {
      // Scrolling stops before the timers run.
      this.pauseScroll();
      this.lastRefreshTime = System.currentTimeMillis() - 60000L;
      this.refreshScreen();
   }

   /**
    * When the web bar's selected text equals the literal shown, its earlier selection is restored;
    * a null webView skips this.
    */
   public void refreshWebTab() {
      if(this.webView != null && this.webMenuBar.getSelectedText().equals("更多")) {
         this.webMenuBar.restoreSelection();
      }

   }

   public void onBackground() {
   }

   public void markNeedRefresh() {
      // handleResponse reads this flag to force the reset path of updateList.
      this.needRefresh = true;
   }

   // A loaded page must reach setData, which clears the list's loading state.
   public void onLoadMoreStart() {
      this.markNeedRefresh();
   }

   /**
    * Stores an empty request as lastRequest, so the periodic re-send in refreshScreen always has
    * one.
    */
   public void requestInitialData() {
      PacketWriter[] pw = new PacketWriter[0];
      Request request = new Request(pw, screenId);
      this.pendingRequest = request;
      this.sendRequest(request, false);
      this.sendRequest(request);
   }

   @Override
   public void showPopup() {
      // Page index plus 2. Pages 0 and 2 become 2 and 4 and get the first popup set.
      // onMenuItem uses the same mapping.
      int currentPage = this.workSpace.getCurrentPage() + 2;
      // Page 1 and any other page get the second set.
      MenuGridAdapter adapter = currentPage != 2 && currentPage != 4
            ? new MenuGridAdapter(this, currentPage, this.popupIcons2, this.popupNames2)
            : new MenuGridAdapter(this, currentPage, this.popupIcons1, this.popupNames1);
      // The popup width is the full screen width, AppState.menuPadding.
      int popWidth = AppState.menuPadding;
      // The row count is always taken from the second icon set
      int rows = this.popupIcons2.length;
      // Rows are the icon count divided by four, rounded up. Example: 2 icons give 1 row, so the
      // height is one netTimeoutSec at fontScale plus 1 px.
      if(rows % 4 == 0) {
         rows /= 4;
      } else {
         rows = rows / 4 + 1;
      }

      this.setPopupConfig(popWidth, (int)(rows * AppState.netTimeoutSec * AppState.fontScale) + 1, adapter);
      // super.showPopup uses the configuration just set.
      super.showPopup();
   }

   /**
    * A non-zero position that differs from pageOffset replaces it, then step is added and the list
    * is told the new start. Example: pageOffset 0, position 40 and step 20 give 60. Position 0
    * keeps the offset, so 0 plus step 20 gives 20.
    */
   public void setLoadRange(int step, int position) {
      if(this.pageOffset != position && position != 0) {
         this.pageOffset = position;
      }

      this.pageOffset += step;
      this.listView.setCurrentPosition(this.pageOffset);
      this.listView.finishLoad();
   }

   /**
    * Builds a 2300 request: two zero bytes, pageOffset and count. The 2300 section of
    * handleResponse reads the reply, and the request becomes pendingRequest after sending.
    */
   public void requestIndexData(int count, boolean showProgress) {
      PacketWriter[] pw = new PacketWriter[]{new PacketWriter(2300)};
      pw[0].writeByte(0);
      pw[0].writeByte(0);
      pw[0].writeShort(this.pageOffset);
      pw[0].writeShort(count);
      Request request = new Request(pw, screenId);
      this.sendRequest(request, showProgress);
      this.pendingRequest = request;
   }

   /**
    * Uses the same packet layout as requestMenuData, but takes the menu id and count as arguments
    * rather than from fields. pendingRequest is set before the send here.
    */
   public void requestListData(int menuId, boolean showProgress, int count) {
      this.currentMenu = menuId;
      PacketWriter[] pw = new PacketWriter[]{new PacketWriter(2955)};
      pw[0].writeShort(menuId);
      pw[0].writeShort(this.requestFlags);
      pw[0].writeByte(this.requestSubType);
      pw[0].writeByte(0);
      pw[0].writeShort(this.pageOffset);
      pw[0].writeShort(count);
      Request request = new Request(pw, screenId);
      this.pendingRequest = request;
      this.sendRequest(request, showProgress);
   }

   @Override
   public void onError(Exception e) {
   }

   /**
    * History counterpart of requestStockList, sent as menu 106; an empty AppState.historyList only
    * clears the view. No state is set on the request, and pendingRequest is assigned after
    * sending.
    */
   public void requestHistoryList(boolean showProgress) {
      this.currentMenu = 106;
      if(AppState.historyList.size() == 0) {
         this.listView.clearData();
      } else {
         PacketWriter[] pw = new PacketWriter[]{new PacketWriter(2955)};
         pw[0].writeShort(this.currentMenu);
         pw[0].writeShort(this.requestFlags);
         pw[0].writeStringList(AppState.historyList);
         Request request = new Request(pw, screenId);
         request.setType(1);
         this.sendRequest(request, showProgress);
         this.pendingRequest = request;
      }
   }

   /**
    * Asks for a follow-up batch of pendingList codes as menu 107. State 1002 makes handleResponse
    * append the rows and keep the code and name lists. The writer is closed after the request is
    * sent.
    */
   public void requestMore(boolean showProgress, int start, int count) {
      PacketWriter pw = new PacketWriter(2955);
      pw.writeShort(107);
      pw.writeShort(this.requestFlags);
      // The range covers count codes, starting at index start of AppState.pendingList.
      pw.writeStringListRange(AppState.pendingList, start, count);
      Request request = new Request(pw, screenId);
      request.setType(1);
      request.setState(1002);
      this.sendRequest(request, showProgress);
      pw.close();
   }

   @Override
   public void buildMenu(Menu menu) {
   }

   /**
    * Item indexes depend on the page, with the same +2 mapping as showPopup. Items past 3 do
    * nothing.
    */
   @Override
   public void onMenuItem(int item) {
      // On pages 0 and 2 (values 2 and 4), item 0 returns to the main page; on other pages it
      // opens a news page instead. Items 1 to 3 behave the same on every page.
      int currentPage = this.workSpace.getCurrentPage() + 2;
      if(currentPage == 2 || currentPage == 4) {
         switch(item) {
         case 0:
            this.returnToMain();
            break;
         case 1:
            Utils.openUrl(this, null, "http://community.portal.example/market/index/t/1/qs/1", null);
            break;
         case 2:
            this.startScreen(ToldFriendScreen.class);
            break;
         case 3:
            // The feedback address carries AppState.clientType, channelName, clientVersion and
            // titleText as query parameters.
            Utils.openUrl(this, null, "http://community.portal.example/feedback/mobile/index.php?"
                  + "r=yjfk.show" + "&platform=" + AppState.clientType + "&version=" + AppState.channelName
                  + "&platname=" + AppState.clientVersion + "&phonenumber=" + AppState.titleText, null);
         }
      } else {
         switch(item) {
         case 0:
            Utils.openUrl(this, null, "http://news.portal.example/wap/html/1/market/zbxw/1.html", null);
            break;
         case 1:
            Utils.openUrl(this, null, "http://community.portal.example/market/index/t/1/qs/1", null);
            break;
         case 2:
            this.startScreen(ToldFriendScreen.class);
            break;
         case 3:
            Utils.openUrl(this, null, "http://community.portal.example/feedback/mobile/index.php?"
                  + "r=yjfk.show" + "&platform=" + AppState.clientType + "&version=" + AppState.channelName
                  + "&platname=" + AppState.clientVersion + "&phonenumber=" + AppState.titleText, null);
         }
      }

   }

   /**
    * Sends three sub-requests, 2939, 2940 and 2942, in one Request, each with the code; only 2942
    * also carries the market. The request is not kept as pendingRequest, so refreshScreen calls
    * this method itself to repeat it.
    */
   public void requestStockDetail(String code, int market) {
      this.pendingMarket = market;
      PacketWriter[] pw = new PacketWriter[]{new PacketWriter(2939), new PacketWriter(2940), new PacketWriter(2942)};
      pw[0].writeString(code);
      pw[1].writeString(code);
      pw[2].writeString(code);
      pw[2].writeShort(market);
      this.sendRequest(new Request(pw, screenId), false);
   }

   /**
    * A reply can hold several sections. Each is looked up by id and handled on its own, so one
    * response may update both the list and the chart.
    */
   @Override
   public void handleResponse(Response response) {
      byte[] listData = response.getBytes(2955);
      if(listData != null) {
         // Any code other than 1002 starts new code and name vectors, so they hold only this
         // reply's rows.
         if(response.getErrorCode() != 1002) {
            this.codeList = new Vector();
            this.nameList = new Vector();
         }

         ArrayList stockList = new ArrayList();
         // Tabs 0 and 3 use the code-list layout in the else branch, tabs 1 and 4 to 9 use the
         // ranked layout, and tab 2 reads eight extra ints per row. Any other tabType ignores the
         // section.
         if(this.tabType != 0 && this.tabType != 3) {
            if(this.tabType == 1 || this.tabType == 4 || this.tabType == 8 || this.tabType == 6 || this.tabType == 9 || this.tabType == 5 || this.tabType == 7) {
               DataReader dataReader = new DataReader(listData);
               // The header holds the menu id, one skipped short and the total row count. A menu
               // id other than currentMenu means the reply answers an earlier request, and the
               // section is dropped.
               int menuId = dataReader.readUShort();
               dataReader.readUShort();
               int totalCount = dataReader.readUShort();
               if (menuId != this.currentMenu) {
                  return;
               }

               if (this.listAdapter != null) {
                  // totalCount goes to setSortOrder as well as to the list.
                  this.listAdapter.setSortOrder(totalCount);
               }

               // Each row holds code, name, a decimals byte, a skipped byte, last close, a skipped
               // int, price, then three skipped ints.
               int count = dataReader.readUShort();
               for(int i = 0; i < count; ++i) {
                  StockInfo info = new StockInfo();
                  String code = dataReader.readString();
                  this.codeList.add(code);
                  String name = dataReader.readString();
                  this.nameList.add(name);
                  int decimals = dataReader.readByte();
                  dataReader.readByte();
                  int lastClose = dataReader.readInt();
                  dataReader.readInt();
                  int price = dataReader.readInt();
                  dataReader.readInt();
                  dataReader.readInt();
                  dataReader.readInt();
                  // Menu 105 rows carry one more short, which must be read to keep the next row
                  // aligned.
                  if(menuId == 105) {
                     dataReader.readUShort();
                  }

                  info.setCode(name);
                  info.setName(code);
                  // calcDiffSign sets a first sign, which the branch below overrides.
                  String percent = PriceFormat.formatChange(price, lastClose);
                  info.updateSign(PriceFormat.calcDiffSign(price, lastClose));
                  info.setType(PriceFormat.formatPrice(price, decimals));
                  // Rising, falling or flat decides the sign and the value put in count, high
                  // count and low count: -65536 is ARGB opaque red, -16711936 opaque green and -1
                  // opaque white. A zero price or zero close always counts as flat. Example: price
                  // 1050 and close 1000 give sign 1 and red; price 0 gives 0 and white.
                  if(price - lastClose > 0 && price != 0 && lastClose != 0) {
                     info.updateSign(1);
                     info.setCount(-65536);
                     info.setHighCount(-65536);
                     info.setLowCount(-65536);
                  } else if(price - lastClose < 0 && price != 0 && lastClose != 0) {
                     info.updateSign(-1);
                     info.setCount(-16711936);
                     info.setHighCount(-16711936);
                     info.setLowCount(-16711936);
                  } else {
                     info.updateSign(0);
                     info.setCount(-1);
                     info.setHighCount(-1);
                     info.setLowCount(-1);
                  }

                  // The percent mark is added only when both prices are non-zero.
                  if(lastClose != 0 && price != 0) {
                     percent = percent + "%";
                  }

                  info.setRemark(percent);
                  stockList.add(info);
               }

               // An empty reply leaves the list and its total as they were.
               if(stockList.size() > 0) {
                  this.listView.setTotalCount(totalCount);
                  this.listView.setCurrentPosition(this.pageOffset);
                  // On the same tab, with rows already shown and no refresh mark, the items are
                  // replaced without setData, which keeps the scroll place. Otherwise the list is
                  // reset and the tab is remembered.
                  if(this.tabType == this.lastTab && this.listAdapter.getCount() >= 1 && !this.needRefresh) {
                     this.updateList(1, stockList, false);
                     this.needRefresh = false;
                  } else {
                     this.updateList(1, stockList, true);
                     this.lastTab = this.tabType;
                     this.needRefresh = false;
                  }
               }

               // Records the page start that this reply answered.
               this.lastOffset = this.pageOffset;
            } else if(this.tabType == 2) {
               DataReader dataReader = new DataReader(listData);
               int menuId = dataReader.readUShort();
               dataReader.readUShort();
               int totalCount = dataReader.readUShort();
               if(menuId != this.currentMenu) {
                  return;
               }

               // This tab shows at most 10 rows, matching the 10-row request in loadColumn.
               if(totalCount > 10) {
                  totalCount = 10;
               }

               if(this.listAdapter != null) {
                  this.listAdapter.setSortOrder(totalCount);
               }

               int count = dataReader.readUShort();

               for(int i = 0; i < count; ++i) {
                  StockInfo info = new StockInfo();
                  String code = dataReader.readString();
                  this.codeList.add(code);
                  String name = dataReader.readString();
                  this.nameList.add(name);
                  // The decimals byte is skipped on this tab, so the price columns are not
                  // formatted.
                  dataReader.readByte();
                  dataReader.readByte();
                  int lastClose = dataReader.readInt();
                  dataReader.readInt();
                  int price = dataReader.readInt();
                  dataReader.readInt();
                  dataReader.readInt();
                  // The sixth int of the row is kept and later used as the decimal count for
                  // formatRatio.
                  int amountDecimals = dataReader.readInt();
                  if(menuId == 105) {
                     dataReader.readUShort();
                  }

                  info.setCode(name);
                  info.setName(code);
                  // Always true inside this branch.
                  if(this.tabType == 2) {
                     // All eight ints must be read to keep the reader on the next row, but only
                     // the first two feed the row. Example: an expanded inflow of 500 and outflow
                     // of 800 give netFlow -300, shown through Utils.formatVolume. The absolute
                     // 300 goes through formatRatio into the date field, and the sign of -300
                     // picks the count color.
                     int flow1 = dataReader.readInt();
                     int flow2 = dataReader.readInt();
                     int flow3 = dataReader.readInt();
                     int flow4 = dataReader.readInt();
                     int flow5 = dataReader.readInt();
                     int flow6 = dataReader.readInt();
                     int flow7 = dataReader.readInt();
                     int flow8 = dataReader.readInt();
                     long inflow = PriceFormat.expandInt(flow1);
                     long outflow = PriceFormat.expandInt(flow2);
                     PriceFormat.expandInt(flow3);
                     PriceFormat.expandInt(flow4);
                     PriceFormat.expandInt(flow5);
                     PriceFormat.expandInt(flow6);
                     PriceFormat.expandInt(flow7);
                     PriceFormat.expandInt(flow8);
                     long netFlow = inflow - outflow;
                     String amount = PriceFormat.formatRatio(Math.abs(netFlow), amountDecimals);
                     PriceFormat.formatChange(price, lastClose);
                     info.setType(Utils.formatVolume(netFlow));
                     info.setRemark(Utils.formatVolume(inflow));
                     info.updateSign(0);
                     info.setDate(amount);
                     info.setCount(PriceFormat.colorOfSign(netFlow));
                     // High and low counts are 0 on this tab, unlike the color values used on
                     // other tabs.
                     info.setHighCount(0);
                     info.setLowCount(0);
                  }

                  stockList.add(info);
               }

               if(stockList.size() > 0) {
                  this.listView.setTotalCount(totalCount);
                  this.listView.setCurrentPosition(this.pageOffset);
                  if(this.tabType == this.lastTab && this.listAdapter.getCount() >= 1 && !this.needRefresh) {
                     this.updateList(1, stockList, false);
                     this.needRefresh = false;
                  } else {
                     this.updateList(1, stockList, true);
                     this.lastTab = this.tabType;
                     this.needRefresh = false;
                  }
               }

               this.lastOffset = this.pageOffset;
            }
         } else {
            // Code-list layout for tabs 0 and 3. The menu id is checked before the total is read,
            // but the header bytes are the same as in the ranked layout.
            DataReader dataReader = new DataReader(listData);
            int menuId = dataReader.readUShort();
            dataReader.readUShort();
            if(menuId != this.currentMenu) {
               return;
            }

            int totalCount = dataReader.readUShort();
            int count = dataReader.readUShort();
            for(int i = 0; i < count; ++i) {
               StockInfo info = new StockInfo();
               String code = dataReader.readString();
               String name = dataReader.readString();
               // History rows are inserted at the front, so they show in reverse of the reply
               // order. The code, name and row lists stay index-aligned for showMenuAt.
               if(menuId == 106) {
                  this.codeList.add(0, code);
                  this.nameList.add(0, name);
               } else {
                  this.nameList.add(name);
                  this.codeList.add(code);
               }

               // These rows have no extra short, whatever the menu id.
               int decimals = dataReader.readByte();
               dataReader.readByte();
               int lastClose = dataReader.readInt();
               dataReader.readInt();
               int price = dataReader.readInt();
               dataReader.readInt();
               dataReader.readInt();
               dataReader.readInt();
               info.setCode(name);
               info.setName(code);
               String percent = PriceFormat.formatChange(price, lastClose);
               info.setType(PriceFormat.formatPrice(price, decimals));
               info.updateSign(PriceFormat.calcDiffSign(price, lastClose));
               if(price - lastClose > 0 && price != 0 && lastClose != 0) {
                  info.updateSign(1);
                  info.setCount(-65536);
                  info.setHighCount(-65536);
                  info.setLowCount(-65536);
               } else if(price - lastClose < 0 && price != 0 && lastClose != 0) {
                  info.updateSign(-1);
                  info.setCount(-16711936);
                  info.setHighCount(-16711936);
                  info.setLowCount(-16711936);
               } else {
                  info.updateSign(0);
                  info.setCount(-1);
                  info.setHighCount(-1);
                  info.setLowCount(-1);
               }

               if(lastClose != 0 && price != 0) {
                  percent = percent + "%";
               }

               info.setRemark(percent);
               // Inserting at 0 keeps the row order the same as the reversed code and name lists.
               if(menuId == 106) {
                  stockList.add(0, info);
               } else {
                  stockList.add(info);
               }
            }

            // Menu 107 handling depends on AppState.maxAttempts. With 50 or less, the reply
            // replaces the list and sets its total and position. Above 50, a 1001 reply replaces
            // the rows and asks for 50 more from index 50 when fewer than maxAttempts rows came,
            // and a 1002 reply appends. Example: maxAttempts 80 with 50 rows in the first reply
            // leads to requestMore(false, 50, 50).
            if(menuId == 107) {
               if(AppState.maxAttempts <= 50) {
                  Utils.log("tableCtrl set data.");
                  if(this.lastTab != this.tabType) {
                     this.updateList(1, stockList, true);
                  } else {
                     this.updateList(1, stockList, false);
                  }

                  this.lastTab = this.tabType;
                  this.needRefresh = false;
                  this.listView.setTotalCount(totalCount);
                  this.listView.setCurrentPosition(0);
               } else if(response.getErrorCode() == 1001 && AppState.maxAttempts > 50) {
                  if(this.lastTab != this.tabType) {
                     this.updateList(1, stockList, true);
                     this.lastTab = this.tabType;
                  } else {
                     this.updateList(1, stockList, false);
                  }

                  if(count < AppState.maxAttempts && AppState.maxAttempts > 50) {
                     this.requestMore(false, 50, 50);
                  }
               } else if(response.getErrorCode() == 1002 && AppState.maxAttempts > 50) {
                  this.updateList(0, stockList, false);
               } else if(count < AppState.maxAttempts && AppState.maxAttempts > 50) {
                  this.requestMore(false, 50, 50);
               }
            } else if(menuId == 106) {
               this.listView.setTotalCount(totalCount);
               this.listView.setCurrentPosition(0);
               if(this.lastTab != this.tabType) {
                  this.updateList(1, stockList, true);
               } else {
                  this.updateList(1, stockList, false);
               }

               this.lastTab = this.tabType;
               this.needRefresh = false;
            }
         }
      }

      // Index list section. Unlike 2955, the row count comes first and the total follows the rows;
      // codeList and nameList are always renewed.
      byte[] indexData = response.getBytes(2300);
      if(indexData != null) {
         this.codeList = new Vector();
         this.nameList = new Vector();
         ArrayList indexList = new ArrayList();
         DataReader dataReader = new DataReader(indexData);
         int count = dataReader.readUShort();

         for(int i = 0; i < count; ++i) {
            StockInfo info = new StockInfo();
            String code = dataReader.readString();
            this.codeList.add(code);
            String name = dataReader.readString();
            this.nameList.add(name);
            // Row layout: code, name, a decimals byte, price, last close, a third price shown as
            // the remark, then one skipped int.
            int decimals = dataReader.readByte();
            int price = dataReader.readInt();
            int lastClose = dataReader.readInt();
            int refPrice = dataReader.readInt();
            dataReader.readInt();
            info.setCode(name);
            info.setName(code);
            info.setType(PriceFormat.formatPrice(price, decimals));
            info.updateSign(PriceFormat.calcDiffSign(price, lastClose));
            info.setRemark(PriceFormat.formatPrice(refPrice, decimals));
            // Price and close are compared directly, so a zero value does not force the flat color
            // here.
            if(price > lastClose) {
               info.updateSign(1);
               info.setCount(-65536);
               info.setHighCount(-65536);
               info.setLowCount(-65536);
            } else if(price < lastClose) {
               info.updateSign(-1);
               info.setCount(-16711936);
               info.setHighCount(-16711936);
               info.setLowCount(-16711936);
            } else {
               info.updateSign(0);
               info.setCount(-1);
               info.setHighCount(-1);
               info.setLowCount(-1);
            }

            indexList.add(info);
         }

         int totalCount = dataReader.readUShort();
         if(this.listAdapter != null) {
            this.listAdapter.setSortOrder(totalCount);
         }

         if(indexList.size() > 0) {
            this.listView.setTotalCount(totalCount);
            this.listView.setCurrentPosition(this.pageOffset);
            if(this.tabType == this.lastTab && this.listAdapter.getCount() >= 1 && !this.needRefresh) {
               this.updateList(1, indexList, false);
               this.needRefresh = false;
            } else {
               this.updateList(1, indexList, true);
               this.lastTab = this.tabType;
               this.needRefresh = false;
            }
         }

         this.lastOffset = this.pageOffset;
      }

      // Stock header: code and name, then two bytes, a short and five ints. data[0] is the data
      // type, data[1] the precision, and data[3] the reference value and default previous close.
      // This and the chart sections below need trendChart, which layoutContent creates.
      byte[] infoData = response.getBytes(2939);
      if(infoData != null) {
         DataReader dataReader = new DataReader(infoData);
         this.stockCode = dataReader.readString();
         this.stockName = dataReader.readString();
         int[] data = new int[]{dataReader.readByte(), dataReader.readByte(),
               dataReader.readUShort(), dataReader.readInt(),
               dataReader.readInt(), dataReader.readInt(),
               dataReader.readInt(), dataReader.readInt()};
         this.trendChart.setDataType(data[0]);
         this.trendChart.setStockInfo(this.stockCode, this.stockName);
         this.trendChart.setPrecision((byte) data[1]);
         this.trendChart.setReferenceValue(data[3]);
         // Types 7, 8 and 17 take the previous close from data[7] when it is non-zero. Example:
         // type 7 with data[7] equal to 0 falls back to data[3]; type 2 always uses data[3].
         if(data[0] != 7 && data[0] != 8 && data[0] != 17) {
            this.trendChart.setPreClose(data[3]);
         } else if(data[7] == 0) {
            this.trendChart.setPreClose(data[3]);
         } else {
            this.trendChart.setPreClose(data[7]);
         }
      }

      // Layout: a skipped byte, the current value, a skipped int, then low and high.
      byte[] rangeData = response.getBytes(2940);
      if(rangeData != null) {
         DataReader dataReader = new DataReader(rangeData);
         dataReader.readByte();
         int currentValue = dataReader.readInt();
         dataReader.readInt();
         int low = dataReader.readInt();
         int high = dataReader.readInt();
         this.trendChart.setRange(low, high);
         this.trendChart.setCurrentValue(currentValue);
      }

      // Parsed with the market saved by the last requestStockDetail.
      byte[] trendData = response.getBytes(2942);
      if(trendData != null) {
         this.trendChart.parseData(this.pendingMarket, trendData);
      }

      // Other chart source: code, name, a skipped byte and the precision. The type is fixed to 2,
      // and a 2311 section, if present, supplies the points.
      byte[] extraData = response.getBytes(2310);
      if(extraData != null) {
         DataReader dataReader = new DataReader(extraData);
         this.stockCode = dataReader.readString();
         this.stockName = dataReader.readString();
         dataReader.readByte();
         int precision = dataReader.readByte();
         this.trendChart.setStockInfo(this.stockCode, this.stockName);
         this.trendChart.setDataType(2);
         this.trendChart.setPrecision((byte) precision);
         byte[] extraTrendData = response.getBytes(2311);
         if(extraTrendData != null) {
            this.trendChart.parseData(this.pendingMarket, extraTrendData);
         }
      }

   }

   @Override
   public void onLayoutReady() {
   }

   @Override
   public void onPreInit() {
      // Both bitmaps are stored in AppState, scaled by AppState.scaleY and touchScaleX.
      AppState.bitmapIconI = BitmapLoader.loadBitmap(this.getResources(), R.drawable.zjlx_bg, AppState.scaleY, AppState.touchScaleX);
      AppState.bitmapIconJ = BitmapLoader.loadBitmap(this.getResources(), R.drawable.zjlx_bg_down, AppState.scaleY, AppState.touchScaleX);
   }

   public void onTick(int tick) {
   }

   /**
    * Opens MinuteScreen for row index. The lists must be non-empty and of equal length and the
    * index non-negative; otherwise nothing happens.
    */
   public void showMenuAt(int index) {
      try {
         if (this.codeList != null && this.nameList != null && this.codeList.size() >= 1 && this.nameList.size() >= 1 && this.codeList.size() == this.nameList.size() && index >= 0) {
            // AppState.dataIndex and dataNames are set before elementAt runs, so an index past the
            // end leaves them set while the catch block stops the screen from opening.
            AppState.dataIndex = index;
            // dataNames receives every code, in row order.
            AppState.dataNames = new String[this.codeList.size()];

            for(int i = 0; i < this.codeList.size(); ++i) {
               AppState.dataNames[i] = (String)this.codeList.elementAt(i);
            }

            String code = (String)this.codeList.elementAt(index);
            String name = (String)this.nameList.elementAt(index);
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            bundle.putString("name", name);
            this.startScreen(MinuteScreen.class, bundle);
            MinuteScreen.onWindowOpened(this);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Pins leftHeight to height, so later layoutContent passes keep it, and lays out again at once.
    */
   public void setPreloadHeight(int height) {
      Utils.log(this.toString(), "reloadPos");
      this.heightFixed = true;
      this.leftHeight = height;
      this.layoutContent();
   }

   public void switchTableMode(int page) {
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Key code 4 is KEYCODE_BACK and shows dialog 0, 82 is KEYCODE_MENU and opens the popup, and
      // 84 is KEYCODE_SEARCH and opens SearchStockScreen. Returning false reports every key as not
      // handled.
      if(keyCode == 4) {
         this.showDialog(0);
      } else if(keyCode == 82) {
         this.showPopup();
      } else if(keyCode == 84) {
         this.startScreen(SearchStockScreen.class);
      }

      return false;
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      // Key-up events are never reported as handled.
      return false;
   }

   @Override
   protected void onSaveInstanceState(Bundle bundle) {
      super.onSaveInstanceState(bundle);
   }

   public void showTab(int tab) {
   }
}
