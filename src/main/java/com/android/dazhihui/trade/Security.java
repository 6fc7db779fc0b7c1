/*
 * Shows the saved security details and an editable earmarked text, filled from static fields set
 * elsewhere. Its edit button gets a click handler that is given this screen. prepareSecurity opens
 * the screen at most once while the verified flag stays set. startAccountVerify opens
 * AccountVerify for a result.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 安全信息Activity
 */
public class Security extends WindowsManager {

    /**
     * Shared by all instances. initContent reads them once, so values assigned later are not shown
     * except earmarkedContent on restart.
     */
    public static String earmarkedContent;
    public static String beforeName;
    public static String beforeTime;
    public static String beforeLocal;
    public static String beforeIp;
    public static String beforeMac;

    private EditText earmarkedEdit;
    private EditText nameEdit;
    private EditText timeEdit;
    private EditText localEdit;
    private EditText ipEdit;
    private EditText macEdit;
    private Button editButton;
    private CustomTitle titleBar;
    public static int pendingCode;
    public static boolean verified = false;
    /** Field 1677 of the login reply. */
    public static int value1677;

    /** Once a login, where its field 1677 asks for it: this page over the menu, before trading. */
    public static void prepareSecurity(WindowsManager activity) {
        // verified is set before the screen starts, so repeat calls do nothing until other code
        // sets it back to false.
        if (!verified && value1677 == 1) {
            verified = true;
            activity.startScreen(Security.class);
        }
    }

    final void startAccountVerify() {
        Intent intent = new Intent(this, AccountVerify.class);
        // Request code 0x1000 is 4096, so any result for this call comes back under 4096.
        startActivityForResult(intent, 0x1000);
    }

    @Override
    public void initContent() {
        // The views are looked up after setContentView because findViewById searches the layout it
        // set.
        setContentView(R.layout.trade_security);
        titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        titleBar.setTitleText("安全信息及设置");
        earmarkedEdit = (EditText) findViewById(R.id.earmarked_content);
        nameEdit = (EditText) findViewById(R.id.before_name);
        timeEdit = (EditText) findViewById(R.id.before_time);
        localEdit = (EditText) findViewById(R.id.before_local);
        ipEdit = (EditText) findViewById(R.id.before_ip);
        macEdit = (EditText) findViewById(R.id.before_mac);
        editButton = (Button) findViewById(R.id.edit_earmarked);
        // Each static value is copied once here; a null value shows as empty text.
        earmarkedEdit.setText(earmarkedContent);
        nameEdit.setText(beforeName);
        timeEdit.setText(beforeTime);
        localEdit.setText(beforeLocal);
        ipEdit.setText(beforeIp);
        macEdit.setText(beforeMac);
        // The listener holds this screen so it can act on it.
        editButton.setOnClickListener(new SecurityClickListener(this));
    }

    @Override
    public void refreshScreen() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only this field is refreshed when the screen returns to the front; the other fields keep
        // the text set in initContent.
        earmarkedEdit.setText(earmarkedContent);
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void handleResponse(Response response) {
    }

    @Override
    public void onMenuItem(int status) {
    }

    @Override
    public void releaseResources() {
    }
}
