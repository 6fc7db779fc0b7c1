/*
 * Turns taps on task bar icons into navigation on the host screen held in taskBar.windowsManager.
 * The absolute value of the icon's view id picks the action. Actions include opening list,
 * ranking, bond or alert screens, going back, refreshing, switching fund views and opening hot-key
 * settings. Ids with no case do nothing.
 */
package com.android.dazhihui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.HotKeySettingScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;

class TaskBarClickListener implements View.OnClickListener {
    final TaskBar taskBar;

    TaskBarClickListener(TaskBar taskBar2) {
        this.taskBar = taskBar2;
    }

    public void onClick(View view) {
        // Every view this listener is attached to must be an ImageView, or the cast throws.
        ImageView imageView = (ImageView) view;
        // An id of -1 is skipped before abs is applied, while other negative ids act like their
        // positive value; for example, -5 behaves as 5.
        if (imageView.getId() != -1) {
            switch (Math.abs(imageView.getId())) {
                // Cases 0 and 6 close every screen but the home screen. Cases 7, 8,
                // 11 and 12 finish the current screen after opening the new one.
                case 0:
                    // The new screen is started first and closeOtherScreens(1000) runs after it.
                    // Case 6 uses the same order with CashRankingScreen and screenId 4013.
                    this.taskBar.windowsManager.startScreen(StockMineListScreen.class);
                    this.taskBar.windowsManager.closeOtherScreens(1000);
                    break;
                case 3:
                    this.taskBar.windowsManager.handleBack();
                    break;
                case 4:
                    this.taskBar.windowsManager.onRefreshStart();
                    break;
                // Case 5 picks the refresh that suits the host type, with resumeRefresh as the
                // fallback for every other screen.
                case 5:
                    if (this.taskBar.windowsManager instanceof MainMenuScreen) {
                        ((MainMenuScreen) this.taskBar.windowsManager).refresh();
                    } else if (this.taskBar.windowsManager instanceof BrowserScreen) {
                        ((BrowserScreen) this.taskBar.windowsManager).reloadPage();
                    } else {
                        this.taskBar.windowsManager.resumeRefresh();
                    }
                    break;
                case 6:
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 4013);
                    this.taskBar.windowsManager.startScreen(CashRankingScreen.class, bundle);
                    this.taskBar.windowsManager.closeOtherScreens(1000);
                    break;
                case 7:
                    // The list opens only when checkAccess(0, ...) allows it. Otherwise the tap
                    // does nothing and the current screen stays.
                    if (Utils.checkAccess(0, this.taskBar.windowsManager)) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("screenId", 20102);
                        this.taskBar.windowsManager.startScreen(StockListScreen.class, bundle2);
                        this.taskBar.windowsManager.finish();
                    }
                    break;
                case 8:
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("screenId", 20101);
                    this.taskBar.windowsManager.startScreen(StockListScreen.class, bundle3);
                    this.taskBar.windowsManager.finish();
                    break;
                // Cases 9 and 10 require the host to be a FundListScreen; the cast throws on any
                // other screen.
                case 9:
                    ((FundListScreen) this.taskBar.windowsManager).switchScreen(2601, true);
                    break;
                case 10:
                    ((FundListScreen) this.taskBar.windowsManager).switchScreen(2602, false);
                    break;
                case 11:
                    Bundle bundle4 = new Bundle();
                    bundle4.putInt("screenId", 20013);
                    this.taskBar.windowsManager.startScreen(BondScreen.class, bundle4);
                    this.taskBar.windowsManager.finish();
                    break;
                case 12:
                    Bundle bundle5 = new Bundle();
                    bundle5.putInt("screenId", 20023);
                    this.taskBar.windowsManager.startScreen(BondScreen.class, bundle5);
                    this.taskBar.windowsManager.finish();
                    break;
                case 13:
                    // Each of the three screen types first clears its own selection or sort. It
                    // then opens HotKeySettingScreen with its own name, flag and id arrays from
                    // AppState and a type of 0, 1 or 2. On any other screen the tap does nothing.
                    if (this.taskBar.windowsManager instanceof CashRankingScreen) {
                        ((CashRankingScreen) this.taskBar.windowsManager).resetSelection();
                        Bundle bundle6 = new Bundle();
                        bundle6.putStringArray("hotkey", AppState.eventNames);
                        bundle6.putBooleanArray("ishotkeycheck", AppState.eventFlags);
                        bundle6.putByteArray("hotkeyid", AppState.eventBuffer);
                        bundle6.putInt("type", 0);
                        this.taskBar.windowsManager.startScreen(HotKeySettingScreen.class, bundle6);
                    } else if (this.taskBar.windowsManager instanceof StockListScreen) {
                        ((StockListScreen) this.taskBar.windowsManager).resetSort();
                        Bundle bundle7 = new Bundle();
                        bundle7.putStringArray("hotkey", AppState.fieldNames);
                        bundle7.putBooleanArray("ishotkeycheck", AppState.fieldFlags);
                        bundle7.putByteArray("hotkeyid", AppState.fieldBuffer);
                        bundle7.putInt("type", 1);
                        this.taskBar.windowsManager.startScreen(HotKeySettingScreen.class, bundle7);
                    } else if (this.taskBar.windowsManager instanceof StockMineListScreen) {
                        ((StockMineListScreen) this.taskBar.windowsManager).resetSelection();
                        Bundle bundle8 = new Bundle();
                        bundle8.putStringArray("hotkey", AppState.labelNames);
                        bundle8.putBooleanArray("ishotkeycheck", AppState.labelFlags);
                        bundle8.putByteArray("hotkeyid", AppState.labelBuffer);
                        bundle8.putInt("type", 2);
                        this.taskBar.windowsManager.startScreen(HotKeySettingScreen.class, bundle8);
                    }
                    break;
                case 14:
                    // Unlike the other cases, this starts WarnActivity through an Intent carrying
                    // type 34, and the host screen stays open.
                    Bundle bundle9 = new Bundle();
                    bundle9.putInt("type", 34);
                    Intent intent = new Intent();
                    intent.putExtras(bundle9);
                    intent.setClass(this.taskBar.windowsManager, WarnActivity.class);
                    this.taskBar.windowsManager.startActivity(intent);
                    break;
            }
        }
    }
}
