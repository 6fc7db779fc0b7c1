/*
 * Loads news into the main screen's embedded web view when a news tab starts to be dragged to.
 * Field ids 0 to 3 each pick a URL string resource and append the current Utils.getKeyTime value
 * as the keytime query parameter. Id 4 opens the more-news page through Utils.openUrl instead of
 * the embedded view. Other ids do nothing, and drag end does nothing.
 */
package com.android.dazhihui.view;

import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.SlideListener;
import com.dongfangzq.dzh.R;

class MainMenuNewsTabListener implements SlideListener {
	
	final MainMenuScreen screen;
	
	MainMenuNewsTabListener(MainMenuScreen screen){
		this.screen = screen;
	}

	@Override
	public void onDragStart(int fieldID, int currentIndex) {
		switch (fieldID) {
	        case 0:
	            screen.webView.loadUrl(screen.getString(R.string.url_xwtt) + "?keytime=" + Utils.getKeyTime());
	            break;
	        case 1:
	            screen.webView.loadUrl(screen.getString(R.string.url_gdxw) + "?keytime=" + Utils.getKeyTime());
	            break;
	        case 2:
	            screen.webView.loadUrl(screen.getString(R.string.url_jryw) + "?keytime=" + Utils.getKeyTime());
	            break;
	        case 3:
	            screen.webView.loadUrl(screen.getString(R.string.url_yjbg) + "?keytime=" + Utils.getKeyTime());
	            break;
	        case 4:
	            String url = screen.getString(R.string.url_news_more) + "?keytime=" + Utils.getKeyTime();
	            Utils.openUrl(screen, null, url, null);
	            break;
		}
	}

	@Override
	public void onDragEnd(int position, int currentIndex) {
		
	}

}
