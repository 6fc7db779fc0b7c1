/*
 * Handles the exit confirmation. It stops tasks and the idle-logout timer, marks trading data as
 * unloaded, clears the trade session and finishes the screen. Depending on the screen type it may
 * stop the screen timer's dispatcher and hide the window. It then starts WarningService, drops the
 * timer's screen reference and deletes the WebView cache files and both WebView databases.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CacheManager;

import com.android.dazhihui.util.Utils;
import com.android.dazhihui.service.WarningService;
import com.android.dazhihui.trade.util.IdleLogoutTimer;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.MainMenuScreen;

import java.io.File;

class WarnExitClickListener implements DialogInterface.OnClickListener {
    WarnExitClickListener(WindowsManager manager) {
        this.manager = manager;
    }

    final WindowsManager manager;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.stopAllTasks();
        TradeHelper.loaded = false;
        IdleLogoutTimer.getInstance().stop();
        TradeHelper.clearSession();
        manager.finish();
        // The hiding branch is skipped for BulletScreen, InitScreen, and any other
        // non-MainMenuScreen when tableRows holds more than one entry. For example, a detail
        // screen with three rows skips it, while MainMenuScreen always reaches it.
        if (manager instanceof BulletScreen || manager instanceof InitScreen
                || (!(manager instanceof MainMenuScreen) && AppState.tableRows.size() > 1)) {
        } else {
            // The dispatcher is stopped only when dataList exists and is empty; a null or
            // non-empty dataList leaves it running.
            if (AppState.dataList == null || AppState.dataList.size() != 0) {
                ScreenTimer.getInstance().getDispatcher().getHandler();
            } else {
                ScreenTimer.getInstance().getDispatcher().stop();
            }
            manager.hideWindow();
        }
        // If WarningService fails to start, the error is printed and the cleanup below still runs.
        try {
            Intent serviceIntent = new Intent(manager, WarningService.class);
            manager.startService(serviceIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ScreenTimer.getInstance().screen = null;
        // clear the WebView cache files and databases
        File cacheBaseDir = CacheManager.getCacheFileBaseDir();
        if (cacheBaseDir != null && cacheBaseDir.exists() && cacheBaseDir.isDirectory()) {
            File[] files = cacheBaseDir.listFiles();
            // Each direct entry is removed first because File.delete removes a directory only when
            // it is empty.
            for (File file : files) {
                file.delete();
            }

            cacheBaseDir.delete();
        }

        // deleteDatabase returns false without throwing when a database does not exist.
        manager.deleteDatabase("webview.db");
        manager.deleteDatabase("webviewCache.db");
    }
}
