/*
 * Shows one web page in a WebView under a title bar, with a thin progress strip along the top of
 * the content area. initContent reads the start URL and title from the launching intent and sizes
 * the WebView from AppState.buttonBack. onLayoutReady rebuilds that rectangle from shared AppState
 * metrics, and onConfigurationChanged sizes the WebView again after rotation. A page under the
 * community register path is shown full screen with the bars hidden. Back steps through page
 * history before leaving, the menu key opens a grid popup whose items jump to market list screens,
 * and trackPageUrl reports known page suffixes as numeric codes.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.chart.ProgressView;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

public class BrowserScreen extends WindowsManager
{
    private CustomTitle titleBar;
    /**
     * Read from the "nexturl" extra in initContent; startsWith is called on it there and in
     * onConfigurationChanged, so the extra has to be present.
     */
    String startUrl = "";
    /**
     * Grid of MainConstants menu icons and titles, handed to setPopupConfig each time the popup is
     * shown.
     */
    private MenuGridAdapter requestHelper = null;
    WebView webView;
    ProgressView loadingView;
    private FrameLayout progressContainer;
    /**
     * From the "names" extra; when it is null the title bar keeps its layout text.
     */
    private String titleText;

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void initContent() {
        setContentView(R.layout.browser_layout);
        this.screenId = 6000;
        this.requestHelper = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
        // getExtras is used without a null check, so this screen must be started with extras.
        Bundle extra = getIntent().getExtras();
        this.startUrl = extra.getString("nexturl");
        this.titleText = extra.getString("names");
        setRootLayout(findViewById(R.id.browserview_relativelayout));
        this.titleBar = (CustomTitle) findViewById(R.id.browser_upbar);
        if (this.titleText != null) {
            this.titleBar.setTitleText(this.titleText);
        }
        this.progressContainer = (FrameLayout) findViewById(R.id.browser_progress);
        this.loadingView = new ProgressView(this);
        this.progressContainer.addView(this.loadingView);
        this.webView = (WebView) findViewById(R.id.browser_webview);
        // The WebView is sized to AppState.buttonBack, the content rectangle that onLayoutReady()
        // builds. It must already hold the current layout at this point.
        int height_heightview = AppState.buttonBack.getHeight();
        // -2 is WRAP_CONTENT for the width; the height and the top margin both come from
        // buttonBack.
        LayoutParams params = new LayoutParams(-2, height_heightview);
        params.setMargins(0, AppState.buttonBack.getTop(), 0, 0);
        this.webView.setLayoutParams(params);
        this.webView.setScrollBarStyle(33554432);
        this.webView.getSettings().setSavePassword(false);
        this.webView.loadUrl(this.startUrl);
        // Color 0 is fully transparent, so the layout background shows until the page paints.
        this.webView.setBackgroundColor(0);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.setWebViewClient(new PageClient(this));
        this.webView.setWebChromeClient(new BrowserChromeClient(this));
        BottomButton button = (BottomButton) findViewById(R.id.browser_button);
        TaskBar taskBar = (TaskBar) findViewById(R.id.browser_btnbar);
        taskBar.setLeftButton(14);
        taskBar.setRightButton(5);
        AppState.retryCount = 0;
        // Visibility 8 is View.GONE, so hiding the task bar, title bar and bottom button lets the
        // MATCH_PARENT WebView fill the whole window.
        if (this.startUrl.startsWith("http://community.example/market/register")) {
            taskBar.setVisibility(8);
            this.titleBar.setVisibility(8);
            button.setVisibility(8);
            this.webView.setLayoutParams(new LayoutParams(-1, -1));
            // buttonBack.top equals buttonStateB (see onLayoutReady), so this puts the 6-pixel
            // progress strip at y = 0 once the title bar is gone.
            this.loadingView.onLayoutChanged(new ScreenRect(AppState.buttonBack.left, AppState.buttonBack.top - AppState.buttonStateB, AppState.buttonBack.width, 6));
        } else {
            // The strip is 6 pixels high and sits at the top edge of the content rectangle,
            // directly above the page.
            this.loadingView.onLayoutChanged(new ScreenRect(AppState.buttonBack.left, AppState.buttonBack.top, AppState.buttonBack.width, 6));
        }
        this.loadingView.show();
    }

    @Override
    public void refreshScreen() {
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Reloads whatever page the WebView shows now, which can differ from startUrl after the user
     * has navigated.
     */
    public void reloadPage() {
        this.webView.reload();
    }

    /**
     * Loads the Utils.decodeUrl form of the start URL instead of the raw extra; a null startUrl is
     * skipped.
     */
    public void loadDecodedUrl() {
        if (this.startUrl != null) {
            String decodedUrl = Utils.decodeUrl(this.startUrl);
            this.webView.loadUrl(decodedUrl);
        }
    }

    @Override
    public void showPopup() {
        // The second value is (int)(2 * netTimeoutSec * fontScale) + 1; with netTimeoutSec 15 and
        // fontScale 1.5 that gives 45 + 1 = 46.
        setPopupConfig(AppState.menuPadding, (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1, this.requestHelper);
        super.showPopup();
    }

    @Override
    public void onLayoutReady() {
        // buttonStateE is computed only while it is 0 and kept afterwards; a default button height
        // of 40 with touchScaleY 1.5 and fontScale 1.0 gives (int)60.0 + 4 = 64.
        if (AppState.buttonStateE == 0) {
            AppState.buttonStateE = (int) (AppState.defaultButtonRect.getHeight() * AppState.touchScaleY / AppState.fontScale) + 4;
        }
        // The content rectangle starts at y = buttonStateB with width menuPadding, and its height
        // is menuGap minus buttonStateA, buttonStateE and buttonStateB; with menuGap 800, A 50, E
        // 64 and B 40 it is 646 high.
        AppState.buttonBack = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap - AppState.buttonStateA - AppState.buttonStateE - AppState.buttonStateB);
    }

    @Override
    public void onPreInit() {
    }

    @Override
    public void onGestureEvent(MotionEvent event) {
    }

    @Override
    public void onMenuItem(int menu) {
        Bundle bundle;
        // Each item calls closeOtherScreens(1000) before starting its target screen, and item 5
        // does so only when Utils.checkAccess(1, this) passes. Item 6 passes no bundle; the others
        // pass a screenId extra.
        switch (menu) {
            case 0:
                closeOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                startScreen(StockListScreen.class, bundle);
                return;
            case 1:
                AppState.dataLoaded = false;
                // Bit 13 of recvTime sets dataLoaded: a recvTime of 8192 gives (8192 >>> 13) & 1 =
                // 1, so dataLoaded becomes true.
                if (((int) ((AppState.recvTime >>> 13) & 1)) == 1) {
                    AppState.dataLoaded = true;
                }
                bundle = new Bundle();
                // The two flags pick the submenu id: both true gives 1001, only dataLoaded 1004,
                // only dataReady 1005, neither 1003. The four branches cover every combination.
                if (AppState.dataReady && AppState.dataLoaded) {
                    bundle.putInt("screenId", 1001);
                } else if (!AppState.dataReady && AppState.dataLoaded) {
                    bundle.putInt("screenId", 1004);
                } else if (AppState.dataReady && !AppState.dataLoaded) {
                    bundle.putInt("screenId", 1005);
                } else if (!AppState.dataReady && !AppState.dataLoaded) {
                    bundle.putInt("screenId", 1003);
                }
                closeOtherScreens(1000);
                startScreen(SubMenuScreen.class, bundle);
                return;
            case 2:
                closeOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                startScreen(FiveMinuteListScreen.class, bundle);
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
                if (Utils.checkAccess(1, this)) {
                    closeOtherScreens(1000);
                    bundle = new Bundle();
                    bundle.putInt("screenId", 20109);
                    startScreen(WorldMarketScreen.class, bundle);
                    return;
                }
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
            default:
                return;
        }
    }

    @Override
    public void handleResponse(Response response) {
    }

    @Override
    public void onError(Exception error) {
    }

    public void onLoadStep(int step) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration reports portrait as 1 and landscape as 2, so this stores 0 or 1.
        this.orientation = newConfig.orientation - 1;
        Utils.log("orientation = " + this.orientation);
        initScreenMetrics();
        onPreInit();
        // buttonBack, which is read just below, only reflects the new orientation after
        // onLayoutReady() has run.
        onLayoutReady();
        refreshScreen();
        int height_heightview = AppState.buttonBack.getHeight();
        int top_heightview = AppState.buttonBack.getTop();
        LayoutParams params;
        // The register page stays full height with no top offset, matching initContent.
        if (this.startUrl.startsWith("http://community.example/market/register")) {
            params = new LayoutParams(-1, -1);
            params.setMargins(0, 0, 0, 0);
        } else {
            params = new LayoutParams(-2, height_heightview);
            params.setMargins(0, top_heightview, 0, 0);
        }
        this.webView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the activity, so none falls through to default
        // handling.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key codes 4, 82 and 84 are the back, menu and search keys. Back is consumed only when
        // the WebView steps back through its history; every other path returns false.
        if (keyCode == 4) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            } else if (AppState.tableRows.size() <= 1) {
                showDialog(0);
            } else {
                AppState.tableRows.removeElement(this);
                finish();
            }
        } else if (keyCode == 82) {
            showPopup();
        } else if (keyCode == 84) {
            startScreen(SearchStockScreen.class);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void resolveTitle(String title) {
        try {
            // For example, a decoded title "list?dzhyduiname=News" yields "News", and a title
            // without the marker falls back to the app name. Any exception, including one from
            // decoding, is swallowed and leaves the title unchanged.
            String decoded = Utils.decode(title, "UTF-8");
            int index = Utils.indexOfText(decoded, "dzhyduiname=");
            if (index >= 0) {
                String str = decoded.substring(index);
                String appName = getString(R.string.app_name);
                // The app name is kept when the text found at the index does not begin with the
                // marker.
                if (str.startsWith("dzhyduiname=")) {
                    appName = str.substring("dzhyduiname=".length());
                }
                setTitle2(appName);
            } else {
                setTitle2(getString(R.string.app_name));
            }
        } catch (Exception e) {
        }
    }

    public void setTitle2(String title) {
        this.titleBar.setTitleText(title);
    }

    public void trackPageUrl(String url) {
        // The first matching suffix wins, and a URL matching none reports nothing; each code goes
        // to Utils.openPage with an empty first argument.
        if (url.endsWith("wap/ui/ydui/index.html")) {
            Utils.openPage("", 1011);
        } else if (url.endsWith("wap/ui/ydui/jcsj.html")) {
            Utils.openPage("", 1012);
        } else if (url.endsWith("wap/ui/ydui/ssgs.html")) {
            Utils.openPage("", 1013);
        } else if (url.endsWith("wap/ui/ydui/hgsj.html")) {
            Utils.openPage("", 1014);
        } else if (url.endsWith("wap/news/news/gaoduan/zxzx.html")) {
            Utils.openPage("", 1016);
        } else if (url.endsWith("wap/news/news/gaoduan/rmxw.html")) {
            Utils.openPage("", 1017);
        } else if (url.endsWith("wap/news/news/gaoduan/jrgg/1.html")) {
            Utils.openPage("", 1018);
        } else if (url.endsWith("wap/news/news/gaoduan/gsxw/1.html")) {
            Utils.openPage("", 1019);
        } else if (url.endsWith("wap/news/news/gaoduan/jryw/1.html")) {
            Utils.openPage("", 1020);
        } else if (url.endsWith("wap/news/news/gaoduan/chjy/1.html")) {
            Utils.openPage("", 1021);
        } else if (url.endsWith("wap/news/news/gaoduan/yjbg/1.html")) {
            Utils.openPage("", 1022);
        } else if (url.endsWith("wap/news/news/gaoduan/yzbw/1.html")) {
            Utils.openPage("", 1023);
        } else if (url.endsWith("wap/news/news/gaoduan/zhyj/1.html")) {
            Utils.openPage("", 1024);
        } else if (url.endsWith("wap/news/news/gaoduan/bgtd/1.html")) {
            Utils.openPage("", 1025);
        } else if (url.endsWith("wap/news/news/gaoduan/qqsc/1.html")) {
            Utils.openPage("", 1026);
        } else if (url.endsWith("http://community.example/market/index/")) {
            Utils.openPage("", 1029);
        } else if (url.endsWith("http://community.example/roadshow")) {
            Utils.openPage("", 1031);
        } else if (url.endsWith("http://community.example/roadshow/optionmine")) {
            Utils.openPage("", 1032);
        } else if (url.endsWith("http://community.example/guess/index/id/1/")) {
            Utils.openPage("", 1030);
        }
    }
}
