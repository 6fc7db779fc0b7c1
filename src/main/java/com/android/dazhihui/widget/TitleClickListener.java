/*
 * Handles taps on the custom title bar's buttons, choosing the action from the button id and the
 * title's mode. It checks the host context's type before acting. The search button opens or closes
 * stock search or passes the tap to warning screens. The login button triggers a login, a finish
 * or registration, and the user button opens RegisterScreen at screenId 504. The back and forward
 * buttons drive StockAddMineListScreen.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.f.CapitalandHoldingTable;
import com.android.dazhihui.trade.f.EntrustNew;
import com.android.dazhihui.view.AddWarningScreen;
import com.android.dazhihui.view.MessageWarnScreen;
import com.android.dazhihui.view.RegisterScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.SearchStockWarnScreen;
import com.android.dazhihui.view.StockAddMineListScreen;
import com.dongfangzq.dzh.R;

class TitleClickListener implements View.OnClickListener {
    final CustomTitle title;

    TitleClickListener(CustomTitle title) {
        this.title = title;
    }

    public void onClick(View view) {
        int id = view.getId();
        Bundle bundle = new Bundle();
        switch (id) {
            case R.id.search_button:
                // Search by mode: 5 and 8 open SearchStockWarnScreen, and 6 and 7 call the
                // matching screen's onSearchButtonClick. In modes 5 to 8 nothing happens when the
                // context is not the expected type. Any other mode toggles stock search, finishing
                // SearchStockScreen when already there and launching it otherwise.
                if (title.mode == 5 || title.mode == 8) {
                    if (title.context instanceof WindowsManager) {
                        ((WindowsManager) title.context).startScreen(SearchStockWarnScreen.class);
                    }
                } else if (title.mode != 6) {
                    if (title.mode != 7) {
                        if (title.context instanceof SearchStockScreen) {
                            ((WindowsManager) title.context).finish();
                        } else {
                            WindowsManager.launch(title.context, SearchStockScreen.class);
                        }
                    } else if (title.context instanceof AddWarningScreen) {
                        ((AddWarningScreen) title.context).onSearchButtonClick();
                    }
                } else if (title.context instanceof MessageWarnScreen) {
                    ((MessageWarnScreen) title.context).onSearchButtonClick();
                }
                return;
            case R.id.denglu_button:
                // Mode 3 logs in only while AppState.isVisible is false. Mode 8 has no branch
                // here, so it falls to the last case and opens RegisterScreen at screenId 502
                // unless that screen is already showing.
                if (title.mode == 3) {
                    if ((title.context instanceof CapitalandHoldingTable) && !AppState.isVisible) {
                        ((CapitalandHoldingTable) title.context).onLoginButtonClick();
                    }
                    if ((title.context instanceof EntrustNew) && !AppState.isVisible) {
                        ((EntrustNew) title.context).onLoginButtonClick();
                    }
                } else if (title.mode == 5 || title.mode == 6) {
                    if (title.context instanceof MessageWarnScreen) {
                        ((MessageWarnScreen) title.context).onLoginButtonClick();
                    }
                } else if (title.mode == 7) {
                    if (title.context instanceof AddWarningScreen) {
                        ((WindowsManager) title.context).finish();
                    }
                } else if (!(title.context instanceof RegisterScreen)) {
                    bundle.putInt("screenId", 502);
                    WindowsManager.launch((Context) title.context, RegisterScreen.class, bundle);
                }
                return;
            case R.id.user_button:
                bundle.putInt("screenId", 504);
                WindowsManager.launch((Context) title.context, RegisterScreen.class, bundle);
                return;
            case R.id.maintitle_back_button:
                ((StockAddMineListScreen) title.context).onBackButtonClick();
                return;
            case R.id.maintitle_forward_button:
                if (title.context instanceof StockAddMineListScreen) {
                    ((StockAddMineListScreen) title.context).onForwardButtonClick();
                }
                // SearchStockScreen with type 1 is launched for every context, and the current
                // screen then finishes. The final cast requires the context to be a
                // WindowsManager.
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 1);
                WindowsManager.launch((Context) title.context, SearchStockScreen.class, bundle2);
                ((WindowsManager) title.context).finish();
                return;
            default:
                return;
        }
    }
}
