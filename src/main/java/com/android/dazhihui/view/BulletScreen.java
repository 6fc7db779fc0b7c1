/*
 * Hosts dialogs for notices, update prompts and an agreement, chosen by the screenId extra from
 * the launching intent. initContent reads the id and title and shows the matching dialog, which
 * onCreateDialog builds with listener objects that receive this screen. handleAction applies a
 * choice: it opens a destination, starts an ACTION_VIEW for AppState.downloadUrl, or closes the
 * screen and removes it from AppState.tableRows. openDestination picks the next screen or web page
 * from AppState.maxLines and stores a matching code in AppState.maxItems.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

public class BulletScreen extends WindowsManager
{
    /**
     * Set to 101 before the intent is read; the "screenId" extra then replaces it, and it selects
     * both the dialog and the handleAction branch.
     */
    int screenId;
    String title;

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void initContent() {
        this.screenId = 101;
        setContentView(R.layout.bullet_layout);
        Bundle extra = getIntent().getExtras();
        // Without extras no dialog can be chosen, so the screen flags itself for finishing and
        // stops.
        if (extra == null) {
            this.finishRequested = true;
            return;
        }
        this.screenId = extra.getInt("screenId");
        this.title = extra.getString("title");
        if (this.title == null) {
            this.title = getString(R.string.gonggao);
        }
        // Only a fresh start requests a dialog; on restore savedState is non-null and the dialog
        // is not requested again.
        if (this.savedState == null) {
            if (this.screenId == 0 || this.screenId == 10) {
                // For ids 0 and 10 with empty or null serverHost there is no message to show, so
                // action 0 runs at once, which for these ids opens the destination.
                if (AppState.serverHost == null || AppState.serverHost.equals("")) {
                    handleAction(0);
                } else {
                    showDialog(this.screenId);
                }
            } else {
                showDialog(this.screenId);
            }
        }
    }

    @Override
    public void refreshScreen() {
    }

    @Override
    public void releaseResources() {
    }

    public void openDestination() {
        // Each maxLines value maps to one destination and the code stored in maxItems; for example
        // 5 stores 20102 and opens StockListScreen with screenId 20102. Values not listed, such as
        // 0 or 6, store 1000 and open MainMenuScreen.
        if (AppState.maxLines == 8) {
            AppState.maxItems = 6000;
            Utils.openUrl(this, null, "http://news.example/wap/news/news/gaoduan/index.html", null);
        } else if (AppState.maxLines == 2) {
            Bundle bundle = new Bundle();
            AppState.maxItems = 20000;
            startScreen(CashRankingScreen.class, bundle);
        } else if (AppState.maxLines == 5) {
            Bundle bundle = new Bundle();
            AppState.maxItems = 20102;
            bundle.putInt("screenId", 20102);
            startScreen(StockListScreen.class, bundle);
        } else if (AppState.maxLines == 4) {
            Bundle bundle = new Bundle();
            AppState.maxItems = 20101;
            bundle.putInt("screenId", 20101);
            startScreen(StockListScreen.class, bundle);
        } else if (AppState.maxLines == 1) {
            AppState.maxItems = 1100;
            startScreen(StockMineListScreen.class);
        } else if (AppState.maxLines == 3) {
            Bundle bundle = new Bundle();
            AppState.maxItems = 1110;
            bundle.putInt("screenId", 1110);
            startScreen(StockListScreen.class, bundle);
        } else if (AppState.maxLines == 7) {
            AppState.maxItems = 6000;
            Utils.openUrl(this, null, "http://community.example/market/", null);
        } else {
            AppState.maxItems = 1000;
            startScreen(MainMenuScreen.class);
        }
    }

    @Override
    public void handleResponse(Response response) {
    }

    @Override
    public void onError(Exception error) {
    }

    @Override
    public void onMenuItem(int step) {
    }

    /**
     * For action 0, ids 0 and 10 open the destination without finishing, ids 1 and 2 open
     * AppState.downloadUrl with ACTION_VIEW and then close, id 3 only closes, and other ids do
     * nothing. Any other action closes the screen, and id 1 opens the destination first.
     */
    public void handleAction(int action) {
        if (action == 0) {
            if (this.screenId == 0 || this.screenId == 10) {
                openDestination();
                return;
            } else if (this.screenId == 1 || this.screenId == 2) {
                Uri uri = Uri.parse(AppState.downloadUrl);
                startActivity(new Intent("android.intent.action.VIEW", uri));
                finish();
                // Removing the screen from tableRows keeps that list, whose size BrowserScreen's
                // back handling checks, matching the screens still open.
                AppState.tableRows.remove(this);
                return;
            } else if (this.screenId == 3) {
                finish();
                AppState.tableRows.remove(this);
                return;
            } else {
                return;
            }
        }
        if (this.screenId == 1) {
            openDestination();
        }
        finish();
        AppState.tableRows.remove(this);
    }

    @Override
    public void onAttachedToWindow() {
        getWindow().setType(2004);
        super.onAttachedToWindow();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        String button1 = null;
        String button2 = null;
        // Ids 0 and 3 get confirm and quit, 1 and 2 an update prompt with its own title, and 10
        // agree and quit; any other id leaves both labels null.
        switch (id) {
            case 0:
            case 3:
                button1 = getString(R.string.confirm);
                button2 = getString(R.string.quit);
                break;
            case 1:
            case 2:
                this.title = getString(R.string.xtsjts);
                button1 = getString(R.string.xzsj);
                button2 = getString(R.string.xczs);
                break;
            case 10:
                button1 = getString(R.string.agree);
                button2 = getString(R.string.quit);
                break;
        }
        if (id == 1 || id == 2) {
            ScrollView layout = (ScrollView) inflateLayout(R.layout.update_layout);

            TextView mylabel1 = (TextView) layout.findViewById(R.id.update_tx01);
            TextView mylabel2 = (TextView) layout.findViewById(R.id.update_tx02);
            TextView mylabel3 = (TextView) layout.findViewById(R.id.update_tx03);
            CheckBox ch = (CheckBox) layout.findViewById(R.id.update_cb);

            // The checkbox starts checked only when loginFlag is 1, and both buttons and the
            // cancel listener receive it.
            if (AppState.loginFlag == 1) {
                ch.setChecked(true);
            } else {
                ch.setChecked(false);
            }

            mylabel1.setText(getString(R.string.nowversion) + AppState.channelName);
            mylabel2.setText(getString(R.string.newversion) + AppState.channelId);
            mylabel3.setText(AppState.serverHost);

            return new AlertDialog.Builder(this).setTitle(this.title).setView(layout).setPositiveButton(button1, new BulletConfirmSaveListener(this, ch)).setNegativeButton(button2, new BulletCheckSaveListener(this, ch)).setOnCancelListener(new BulletCheckCancelListener(this, ch)).create();
        } else if (id == 10) {
            return new AlertDialog.Builder(this).setTitle(this.title).setMessage(AppState.serverHost).setPositiveButton(button1, new BulletFirstWarnListener(this)).setNegativeButton(button2, new BulletPositiveListener(this)).setOnKeyListener(new BulletSearchKeyListener(this)).setOnCancelListener(new BulletDismissListener(this)).create();
        } else {
            // Ids 0 and 3, and any id not handled above, get the notice dialog with the fixed
            // notice title and a single button, ignoring this.title.
            return new AlertDialog.Builder(this).setTitle(R.string.gonggao).setMessage(AppState.serverHost).setPositiveButton(button1, new BulletNegativeListener(this)).setOnKeyListener(new BulletBackKeyListener(this)).setOnCancelListener(new BulletCancelListener(this)).create();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
