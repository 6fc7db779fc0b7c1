/*
 * Shows the login notice rows held in loginInfoRows, with a button whose listener is given this
 * screen. showLoginInfo opens the screen only while dataLoaded is false, and initContent sets it
 * true. requestLoginInfo sends the risk level from FundMenu in packet 12362. A network error while
 * that request is pending becomes a timeout toast on the next refreshScreen. The reply handler
 * shows either the error text or field 1208.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 交易登录提示页面
 */
public class TradeLoginInfo extends WindowsManager {

    private CustomTitle titleBar;
    private ListView listView;
    /**
     * Must be set before this screen opens, because initContent hands it straight to the adapter.
     */
    public static String[][] loginInfoRows;
    /**
     * Stays true after the first showing, so the notice does not open again until other code
     * clears it.
     */
    public static boolean dataLoaded;
    private Button loginButton;
    /**
     * Works with requestPending as a handshake: requestLoginInfo sets requestPending, onError
     * moves it to retryPending, and refreshScreen clears retryPending after one toast.
     */
    private boolean retryPending;
    private boolean requestPending;

    /** The login notice, once a login (initContent marks it shown). */
    public static void showLoginInfo(WindowsManager activity) {
        if (!dataLoaded && loginInfoRows != null) {
            activity.startScreen(TradeLoginInfo.class);
        }
    }

    @Override
    public void initContent() {
        dataLoaded = true;
        setContentView(R.layout.tradelogininfo_layout);
        titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        titleBar.setTitleText("登录提示");
        listView = (ListView) findViewById(R.id.list_view);
        TradeLoginAdapter adapter = new TradeLoginAdapter(this, this, loginInfoRows);
        listView.setAdapter(adapter);
        loginButton = (Button) findViewById(R.id.btn1);
        loginButton.setOnClickListener(new TradeLoginButtonListener(this));
    }

    @Override
    public void refreshScreen() {
        if (retryPending) {
            showTimeoutToast(1);
            retryPending = false;
        }
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    public void requestLoginInfo() {
        // FundMenu.riskLevel comes from field 1322 of the risk query's first row and is sent back
        // under that same field.
        String code = Utils.formatCode(FundMenu.riskLevel);
        TradeResponse response = TradeHelper.buildQueryPacket("12362").put("1322", code);
        TradeBlock[] blocks = {new TradeBlock(response.toBytes())};
        Request request = new Request(blocks, 21000, screenId);
        // Set before sending, so an error reported for this request is still caught.
        requestPending = true;
        sendRequest(request, 2);
    }

    @Override
    public void onError(Exception exception) {
        if (requestPending) {
            retryPending = true;
            requestPending = false;
        }
    }

    @Override
    public void handleResponse(Response response) {
        TradeBlock[] blocks = response.getFundRecords();
        // Replies with header value -1369 are dropped without any message.
        if (response.getHeaderValue() != -1369) {
            if (blocks == null) {
                Toast toast = Toast.makeText(this, "　　连接失败，请重试!", 0);
                toast.setGravity(17, 0, 0);
                toast.show();
            } else {
                // Only the first block is parsed.
                TradeResponse result = TradeResponse.parse(blocks[0].getData());
                if (!result.isSuccess()) {
                    showError(result.getMessage());
                } else if (response.getHeaderValue() == 2) {
                    showMessage(result.getValue(0, "1208"), true);
                }
            }
        }
    }

    @Override
    public void onMenuItem(int status) {
    }

    @Override
    public void releaseResources() {
    }

    public void showTimeoutToast(int type) {
        // Any type other than 1 does nothing.
        if (type == 1) {
            Toast toast = Toast.makeText(this, "  网络连接超时请重试......", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }
}
