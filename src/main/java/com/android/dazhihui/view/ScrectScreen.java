/*
 * Shows the NetConfig addresses and several AppState values, and hands the trade-address and IP
 * fields to the save button's listener. isIpAddress checks that a string holds only digits, dots
 * and colons and ends in a colon part after its last dot.
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.NetConfig;
import com.android.dazhihui.protocol.Response;
import com.dongfangzq.dzh.R;

public class ScrectScreen extends WindowsManager {
    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void initContent() {
        // Fixes this screen's id at 500 before anything else in initContent.
        this.screenId = 500;
        setContentView(R.layout.secret);
        EditText editText = (EditText) findViewById(R.id.sce_et);
        EditText editText2 = (EditText) findViewById(R.id.et_setIp);
        // The main, hkServerAddress and trade fields start with the current NetConfig values. The
        // et_setIp field is not prefilled.
        editText.setText(NetConfig.serverAddress);
        ((EditText) findViewById(R.id.sce_et_hk)).setText(NetConfig.hkServerAddress);
        EditText editText3 = (EditText) findViewById(R.id.sce_et_trade);
        editText3.setText(NetConfig.tradeAddress);
        ((TextView) findViewById(R.id.sce_tx1)).setText(new StringBuilder(String.valueOf(AppState.loginState)).toString());
        ((TextView) findViewById(R.id.sce_tx2)).setText(new StringBuilder(String.valueOf(AppState.recvTime)).toString());
        ((TextView) findViewById(R.id.sce_tx3)).setText(new StringBuilder(String.valueOf(AppState.channelName)).toString());
        ((TextView) findViewById(R.id.sce_tx4)).setText(AppState.cancelled ? "是" : "否");
        TextView textView = (TextView) findViewById(R.id.sce_tx5);
        // A null tabTitle is replaced in AppState itself with the text "null". Because the field
        // is static, the change outlives this screen.
        if (AppState.tabTitle == null) {
            AppState.tabTitle = "null";
        }
        textView.setText(AppState.tabTitle);
        ((TextView) findViewById(R.id.sce_tx6)).setText(new StringBuilder(String.valueOf(AppState.fontScale)).toString());
        ((Button) findViewById(R.id.sce_btn)).setOnClickListener(new SaveSettingsClickListener(this, editText3, editText2));
    }

    @Override
    public void refreshScreen() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void onMenuItem(int i) {
    }

    @Override
    public void handleResponse(Response response) {
    }

    // Only digits, dots and colons; the last colon must not come before the last dot.
    boolean isIpAddress(String str) {
        // Keeps scanning after a bad character, and once the result is false it stays false.
        boolean z = true;
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (charAt != '.' && charAt != ':' && (charAt > '9' || charAt < '0')) {
                z = false;
            }
        }
        if (z) {
            int lastIndexOf = str.lastIndexOf(":");
            if (str.lastIndexOf(".") > lastIndexOf) {
                z = false;
            }
        }
        return z;
    }
}
