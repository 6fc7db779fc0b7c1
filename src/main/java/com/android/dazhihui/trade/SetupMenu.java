/*
 * Lists three settings items and routes clicks to a listener that is given this screen. Static
 * helpers open the password screens for a result or ask the user to confirm changing account. A
 * result for request code 3086 that comes back as 4097 is passed on to this screen's caller, and
 * this screen then closes too.
 */
package com.android.dazhihui.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.f.AccountPass;
import com.android.dazhihui.trade.f.AccountPass2;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 设置菜单页面
 */
public class SetupMenu extends WindowsManager {

    private String[] menuItems = {"超时保护", "修改交易密码", "更换账号"};

    /**
     * Static variant for any WindowsManager: confirm goes to WindowLogoutListener, while cancel
     * goes to a listener that is given nothing.
     */
    public static void showChangeAccountDialog(WindowsManager activity) {
        new AlertDialog.Builder(activity)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle("你确定更换账号？")
            .setPositiveButton(R.string.confirm, new WindowLogoutListener(activity))
            .setNegativeButton(R.string.cancel, new NoOpDialogListener())
            .show();
    }

    public static void openAccountPass(Activity activity) {
        Bundle bundle = new Bundle();
        // 3086 serves as both screenId and request code, so SetupMenu.onActivityResult picks up
        // the result when the caller is a SetupMenu.
        bundle.putInt("screenId", 3086);
        Intent intent = new Intent(activity, AccountPass.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 3086);
    }

    public static void openAccountPassWithType(Activity activity, String mode) {
        Bundle bundle = new Bundle();
        // SetupMenu.onActivityResult has no case for request code 3153, so it takes no action on
        // that result.
        bundle.putInt("screenId", 3153);
        bundle.putString("type", mode);
        Intent intent = new Intent(activity, AccountPass2.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 3153);
    }

    @Override
    public void initContent() {
        // screenId is set before the layout loads.
        screenId = 3121;
        setContentView(R.layout.trademenu_layout);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("委托设置");
        ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, menuItems));
        listView.setOnItemClickListener(new SetupMenuItemClickListener(this));
    }

    @Override
    public void refreshScreen() {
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

    /**
     * Instance variant of the dialog, in which both buttons get listeners that hold this screen.
     */
    public void confirmChangeAccount() {
        SetupMenuLogoutListener listener = new SetupMenuLogoutListener(this);
        new AlertDialog.Builder(this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle("你确定更换账号？")
            .setPositiveButton(R.string.confirm, listener)
            .setNegativeButton(R.string.cancel, new SetupMenuCancelListener(this))
            .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3086:
                // 4097 is handed up with setResult before finish, so the screen that opened this
                // one sees it too; any other result code leaves this screen open.
                if (resultCode == 4097) {
                    setResult(4097);
                    finish();
                }
                break;
        }
    }
}
