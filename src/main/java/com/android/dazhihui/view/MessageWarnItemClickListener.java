package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.model.NewsEntry;
import com.android.dazhihui.model.QuoteData;
import com.android.dazhihui.util.NotificationHelper;

/** 
 *  class para evento onItemclick de las listas de MessageWarnScreen al clickear en un aviso
 */

class MessageWarnItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Screen whose current list adapter decides which list was tapped and what gets opened.
	 */
	final MessageWarnScreen screen;
	MessageWarnItemClickListener(MessageWarnScreen screen){
		this.screen = screen;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		Bundle bundle;
		if (screen.listView.getAdapter() == screen.currentAdapter){	//On click en un aviso del tipo AddWarningScreen, va a esta clase.
			bundle = new Bundle();	//empaquetador para enviar info desde una activity para otra.
			bundle.putInt("screenId", 8002);
			bundle.putString("name", ((QuoteData)AppState.dataList.get(pos)).getName());	//DESCRIPCION DE LA ACCION
			bundle.putString("code", ((QuoteData)AppState.dataList.get(pos)).getCode());	//CODIGO DE LA ACCION
			// The tapped quote also goes into shared state, not only into the bundle.
			AppState.dataHandler = (QuoteData)AppState.dataList.get(pos);
			screen.startScreen(AddWarningScreen.class, bundle);
		} else if (screen.listView.getAdapter() == screen.historyAdapter) {		//On click en un aviso del tipo MinuteScreen
			// Type 0 opens the minute chart and type 1 opens a news page. Any other type opens
			// nothing but still runs the warn-count reset below.
			int t = ((NewsEntry)screen.currentList.get(pos)).getType();
			if (t == 0) {
				AppState.dataIndex = 0;
				AppState.dataNames = new String[1];	//en AppState guardamos un array "dataNames" de tamano 1 con el codigo
				AppState.dataNames[0] = ((NewsEntry)screen.currentList.get(pos)).getCode();
				bundle = new Bundle();
				bundle.putString("code", ((NewsEntry)screen.currentList.get(pos)).getCode());	//CODIGO DE LA ACCION
				bundle.putString("name", ((NewsEntry)screen.currentList.get(pos)).getName());  //DESCRIPCION DE LA ACCION
				screen.startScreen(MinuteScreen.class,  bundle);
				MinuteScreen.onWindowOpened(screen);
				NotificationHelper.lastWarning = null;
			} else if (t == 1) {
				String c = ((NewsEntry)screen.currentList.get(pos)).getCode();
				// The first two characters of the code form one path segment and the rest another,
				// so "SH600000" gives ".../SH/600000/...". A code shorter than two characters
				// throws here.
				String s = "http://mnews.example/wap/news/stock/" + c.substring(0, 2) + "/" + c.substring(2, c.length()) + "/index_gaoduan.html";
				bundle = new Bundle();
				bundle.putString("nexturl", s);
				bundle.putString("names", ((NewsEntry)screen.currentList.get(pos)).getName());
				screen.startScreen(BrowserScreen.class, bundle);
			}
			// This runs after any warn-list tap, whatever the item type.
			if (AppState.menuIndex + AppState.menuOffset > 0) {
				AppState.currentScreen.clearWarnCount();
				AppState.currentScreen.cancelNotification();
				AppState.currentScreen.refresh();
			}
		} else if (screen.listView.getAdapter() == screen.publicAdapter) {
			// Only type 1 items open in the browser; taps on other types do nothing.
			if (((MessageWarnItem)screen.publicList.get(pos)).type == 1) {
				bundle = new Bundle();
				bundle.putString("nexturl", ((MessageWarnItem)screen.publicList.get(pos)).url);
				bundle.putString("names", "金桥财经");
				screen.startScreen(BrowserScreen.class, bundle);
			}
		}
	}
}
