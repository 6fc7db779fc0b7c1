package com.android.dazhihui.widget;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.SettingScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.dongfangzq.dzh.R;

/**
 * BottomButton's tabs: home, ranking, watchlist, trade, and the last tab (settings for tab style
 * 1, the market popup otherwise). A tab screen replaces every screen but the start screen.
 */
class ButtonClickListener implements View.OnClickListener {
	final BottomButton bottomButton;

	ButtonClickListener(BottomButton bottomButton) {
		this.bottomButton = bottomButton;
	}

	public void onClick(View view) {
		WindowsManager manager = (WindowsManager) this.bottomButton.manager;
		int id = view.getId();
		if (id == R.id.btnele_btn1) {
			if (manager instanceof MainMenuScreen) {
				return;
			}
			// closeOtherScreens keeps the start screen; alone on the stack, this one gives way
			// to a new main menu.
			if (AppState.tableRows.size() <= 1) {
				manager.startScreen(MainMenuScreen.class);
				manager.finish();
			} else {
				manager.closeOtherScreens(1000);
			}
			return;
		}
		if (id == R.id.btnele_btn2) {
			manager.startScreen(CashRankingScreen.class, new Bundle());
		} else if (id == R.id.btnele_btn3) {
			manager.startScreen(StockMineListScreen.class);
		} else if (id == R.id.btnele_btn4) {
			if (!TradeHelper.isPacketSourceReady()) {
				manager.startScreen(TradeLogin.class);
			} else if (TradeLogin.loginMode == 1) {
				manager.startScreen(MarginMenu.class);
			} else {
				manager.startScreen(TradeMenu.class);
			}
		} else if (this.bottomButton.tabStyle == 1) {
			manager.startScreen(SettingScreen.class);
		} else {
			manager.showPopup();
			return;
		}
		manager.closeOtherScreens(1000);
	}
}
