/*
 * Maps each fixed position of the main menu list to a destination. Most positions start a screen
 * through screen.startScreen, some passing a screenId in a Bundle; others open web pages in the
 * app or externally. Positions outside 0 to 13 do nothing.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

/**
 * 按菜单项的位置跳转，位置固定
 */
class MainMenuListClickListener implements AdapterView.OnItemClickListener {

	final MainMenuScreen screen;

	MainMenuListClickListener(MainMenuScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int pos, long arg3) {
		switch (pos) {
		// 自选
		case 0:
			screen.startScreen(StockMineListScreen.class);
			break;
		case 1:{
			Bundle bl = new Bundle();
			bl.putInt("screenId", 1110);
			screen.startScreen(StockListScreen.class, bl);
			break;
		}
		case 2: {
				Bundle bl = new Bundle();
				// An empty Bundle is passed here, so CashRankingScreen receives no screenId.
				screen.startScreen(CashRankingScreen.class, bl);
				break;
			}
		case 3:{
				Bundle bl = new Bundle();
				bl.putInt("screenId",
						20101);
				screen.startScreen(StockListScreen.class, bl);
				break;
			}
		case 4: {
			// dataLoaded is reset first so that a cleared bit cannot leave an earlier true in
			// place. Bit 13 of recvTime then decides it: 8192 (1 << 13) gives true, 8191 gives
			// false.
			AppState.dataLoaded = false;
		    if (((int)(AppState.recvTime >>> 13 & 1) == 1)) {
	            AppState.dataLoaded = true;
		    }
		    Bundle bl = new Bundle();
		    // The two flags pick one of four screen ids: 1001 when both are true, 1004 when only
		    // loaded, 1005 when only ready, and 1003 when neither.
		    if (AppState.dataReady && AppState.dataLoaded) {
		        bl.putInt("screenId", 1001);
		    } else if (!AppState.dataReady && AppState.dataLoaded) {
		        bl.putInt("screenId", 1004);
		    } else if (AppState.dataReady && !AppState.dataLoaded){
		        bl.putInt("screenId", 1005);
		    }else{
		        bl.putInt("screenId", 1003);
		    }
		    screen.startScreen(SubMenuScreen.class, bl);
	        break;
		}
		case 5: {
				Bundle bl = new Bundle();
				bl.putInt("screenId", 1002);
				screen.startScreen(SubMenuScreen.class, bl);
				break;
			}
			// 预警
		case 6:
			screen.startScreen(MessageWarnScreen.class);
			break;
		case 7:
				// This page opens through Utils.openUrl, while positions 9 and 11 use
				// Utils.openUrlExternal.
				Utils.openUrl(screen, null,
						"http://mnews.example/wap/news/news/gaoduan/index.html",
						null);
				break;
			// 自助交易
		case 8:
			// Without a ready packet source the user goes to TradeLogin. Once it is ready,
			// loginMode 1 opens MarginMenu, 0 opens TradeMenu, and any other mode opens nothing.
			if (TradeHelper.isPacketSourceReady()) {
				if (TradeLogin.loginMode == 1) {
					screen.startScreen(MarginMenu.class);
				} else if (TradeLogin.loginMode == 0) {
					screen.startScreen(TradeMenu.class);
				}
			} else {
				screen.startScreen(TradeLogin.class);
			}
			break;
		case 9 :
		    	Utils.openUrlExternal(screen, null, "http://sq.example/market/index/t/1/qs/1", null);
		    	break;
		// 投资学堂
		case 10: {
				// The address comes from a string resource passed through Utils.buildUrl. After it
				// opens, Utils.openPage is also called with an empty string and 1086.
				String str = Utils.buildUrl(screen.getResources().getString(
						R.string.url_web_tzxt));
				Utils.openUrl(screen, null, str, null);
				Utils.openPage("", 1086);
				break;
			}
		case 11:
				Utils.openUrlExternal(screen, null, "http://203.0.113.65:8080/broker/wml/index.html", null);
				break;
			// 设置
		case 12:
			screen.startScreen(SettingScreen.class);
			break;
			// 查询
		case 13:
			screen.startScreen(SaleQueryMenu.class);
			break;
		default:
			break;
		}
	}

}
