/*
 * Routes a tap on the sub-menu list to a target screen chosen by both the tapped position and the
 * screen's screenId, which selects one of the variants 1001 to 1005. Many targets are gated by
 * Utils.checkAccess with a numeric code; when that fails nothing is started here. Position and
 * screenId pairs without a matching branch do nothing, and extras for the next screen travel in a
 * Bundle.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.util.Utils;

class SubMenuItemClickListener implements AdapterView.OnItemClickListener {
    final SubMenuScreen screen;

    SubMenuItemClickListener(final SubMenuScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        Bundle localBundle;
        switch (paramInt) {
            // Position 0: 1001, 1003, 1004 and 1005 open CsyExpectedScreen with no access check;
            // 1002 opens StockListScreen with screenId 20102 only if code 0 passes; other ids do
            // nothing.
            case 0:
                if ((this.screen.screenId != 1001) && (this.screen.screenId != 1003) && (this.screen.screenId != 1004) && (this.screen.screenId != 1005)) {
                    if ((this.screen.screenId == 1002) && (Utils.checkAccess(0, this.screen))) {
                        localBundle = new Bundle();
                        localBundle.putInt("screenId", 20102);
                        this.screen.startScreen(StockListScreen.class, localBundle);
                    }
                    break;
                }
                this.screen.startScreen(CsyExpectedScreen.class);
                break;
            // Position 1: 1002 opens FutruesScreen (screenId 4100) unchecked; 1003 and 1004 open
            // Level2RankingScreen behind code 12; 1001 and 1005 fall to the branch below.
            case 1:
                if ((this.screen.screenId != 1001) && (this.screen.screenId != 1005)) {
                    if (this.screen.screenId == 1002) {
                        localBundle = new Bundle();
                        localBundle.putInt("screenId", 4100);
                        this.screen.startScreen(FutruesScreen.class, localBundle);
                        break;
                    }
                    if (((this.screen.screenId != 1003) && (this.screen.screenId != 1004)) || !Utils.checkAccess(12, this.screen)) {
                        break;
                    }
                    localBundle = new Bundle();
                    this.screen.startScreen(Level2RankingScreen.class, localBundle);
                    break;
                }
                // For 1001 and 1005, behind code 11: a non-zero AppState.columnCount opens
                // StockPondScreen; at zero, a cached messageBody is shown in WarnActivity, or with
                // none cached the screen is marked warnPending and asked for menu data.
                if (Utils.checkAccess(11, this.screen)) {
                    if (AppState.columnCount == 0) {
                        if ((this.screen.messageBody != null) && (this.screen.messageBody.length() != 0)) {
                            localBundle = new Bundle();
                            localBundle.putInt("type", 101);
                            localBundle.putString("body", this.screen.messageBody);
                            localBundle.putString("title", this.screen.messageTitle);
                            Intent localIntent = new Intent();
                            localIntent.putExtras(localBundle);
                            localIntent.setClass(this.screen, WarnActivity.class);
                            // The owner is set before startActivity, so it is in place by the time
                            // WarnActivity starts.
                            WarnActivity.setOwner(this.screen);
                            this.screen.startActivity(localIntent);
                            break;
                        }
                        this.screen.warnPending = true;
                        this.screen.requestMenuData();
                        break;
                    }
                    this.screen.startScreen(StockPondScreen.class);
                }
                break;
            // Position 2: 1002 opens HKMarketScreen behind code 2; 1003 and 1004 open
            // PartstaticScreen behind code 4; 1001 and 1005 open Level2RankingScreen behind code
            // 12.
            case 2:
                if ((this.screen.screenId != 1001) && (this.screen.screenId != 1005)) {
                    if (this.screen.screenId == 1002) {
                        if (Utils.checkAccess(2, this.screen))
                            this.screen.startScreen(HKMarketScreen.class);
                        break;
                    }
                    if (((this.screen.screenId != 1003) && (this.screen.screenId != 1004)) || !Utils.checkAccess(4, this.screen)) {
                        break;
                    }
                    localBundle = new Bundle();
                    this.screen.startScreen(PartstaticScreen.class, localBundle);
                    break;
                }
                if (Utils.checkAccess(12, this.screen)) {
                    localBundle = new Bundle();
                    this.screen.startScreen(Level2RankingScreen.class, localBundle);
                }
                break;
            // Position 3: 1002 opens WorldMarketScreen (screenId 20109) behind code 1; 1003 and
            // 1004 open StockRegionListScreen (screenId 4500) unchecked; 1001 and 1005 open
            // PartstaticScreen behind code 4.
            case 3:
                if ((this.screen.screenId != 1001) && (this.screen.screenId != 1005)) {
                    if (this.screen.screenId == 1002) {
                        if (Utils.checkAccess(1, this.screen)) {
                            localBundle = new Bundle();
                            localBundle.putInt("screenId", 20109);
                            this.screen.startScreen(WorldMarketScreen.class, localBundle);
                        }
                        break;
                    }
                    // E.g. screenId 1003 at position 3 passes the 1001/1005 and 1002 tests without
                    // a match and reaches this branch.
                    if ((this.screen.screenId != 1003) && (this.screen.screenId != 1004)) {
                        break;
                    }
                    localBundle = new Bundle();
                    localBundle.putInt("screenId", 4500);
                    this.screen.startScreen(StockRegionListScreen.class, localBundle);
                    break;
                }
                if (Utils.checkAccess(4, this.screen)) {
                    localBundle = new Bundle();
                    this.screen.startScreen(PartstaticScreen.class, localBundle);
                }
                break;
            // Position 4: 1001 and 1005 open StockRegionListScreen (4500) unchecked; 1003 and 1004
            // open SVListScreen (screenId 4200, type 0, region 0) behind code 12; 1002 opens
            // FundListScreen (2601, isStock true) unchecked.
            case 4:
                if ((this.screen.screenId != 1001) && (this.screen.screenId != 1005)) {
                    if ((this.screen.screenId != 1003) && (this.screen.screenId != 1004)) {
                        if (this.screen.screenId == 1002) {
                            localBundle = new Bundle();
                            localBundle.putInt("screenId", 2601);
                            localBundle.putBoolean("isStock", true);
                            this.screen.startScreen(FundListScreen.class, localBundle);
                        }
                        break;
                    }
                    if (Utils.checkAccess(12, this.screen)) {
                        localBundle = new Bundle();
                        localBundle.putInt("screenId", 4200);
                        localBundle.putInt("type", 0);
                        localBundle.putInt("region", 0);
                        this.screen.startScreen(SVListScreen.class, localBundle);
                    }
                    break;
                }
                localBundle = new Bundle();
                localBundle.putInt("screenId", 4500);
                this.screen.startScreen(StockRegionListScreen.class, localBundle);
                break;
            // Position 5: 1002 is tested first and opens BondScreen (20013) unchecked; 1004 opens
            // BrowserScreen on a fixed news page behind code 13; 1001 and 1005 open SVListScreen
            // as in position 4 behind code 12; 1003 does nothing.
            case 5:
                if (this.screen.screenId == 1002) {
                    localBundle = new Bundle();
                    localBundle.putInt("screenId", 20013);
                    this.screen.startScreen(BondScreen.class, localBundle);
                    break;
                }
                if ((this.screen.screenId != 1001) && (this.screen.screenId != 1005)) {
                    if ((this.screen.screenId == 1004) && (Utils.checkAccess(13, this.screen))) {
                        localBundle = new Bundle();
                        localBundle.putString("nexturl", "http://news.example/wap/news/ztjk/index.html");
                        this.screen.startScreen(BrowserScreen.class, localBundle);
                    }
                    break;
                }
                if (Utils.checkAccess(12, this.screen)) {
                    localBundle = new Bundle();
                    localBundle.putInt("screenId", 4200);
                    localBundle.putInt("type", 0);
                    localBundle.putInt("region", 0);
                    this.screen.startScreen(SVListScreen.class, localBundle);
                }
                break;
            // Position 6 acts only for 1001: the same fixed news page in BrowserScreen, behind
            // code 13.
            case 6:
                if ((this.screen.screenId == 1001) && (Utils.checkAccess(13, this.screen))) {
                    localBundle = new Bundle();
                    localBundle.putString("nexturl", "http://news.example/wap/news/ztjk/index.html");
                    this.screen.startScreen(BrowserScreen.class, localBundle);
                }
                break;
            default:
                break;
        }
    }
}
