/*
 * Runs before each draw of the main screen to finish layout once sizes are known. It records the
 * bottom button's height in AppState.buttonStateE and the top bar's height as topOffset. It calls
 * layoutContent once, after the button has a height. While pendingLayout is set, it waits for the
 * web view to be measured before calling refreshScreen.
 */
package com.android.dazhihui.view;

import android.view.ViewTreeObserver;

import com.android.dazhihui.AppState;

class MainMenuPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	
	final MainMenuScreen screen;
	
	MainMenuPreDrawListener(MainMenuScreen screen){
		this.screen = screen;
	}

	@Override
	public boolean onPreDraw() {
		AppState.buttonStateE = screen.bottomButton.getHeight();
	    screen.topOffset = screen.upBar.getHeight();
	
	    // 初始化用户自定义大小尺寸
	    if (AppState.buttonStateE > 0 && !screen.initialized) {
	        screen.layoutContent();
	        screen.initialized = true;
	    }
	    if (screen.pendingLayout) {
	        int w = screen.webView.getMeasuredHeight();
	        @SuppressWarnings("unused")
	        int h2 = screen.webView.getContentHeight();
	        if (w > 0) {
	            screen.refreshScreen();
	            screen.pendingLayout = false;
	        }
	        // A page that has finished loading but still measures zero high is reloaded.
	        // MainMenuWebViewClient clears pageLoaded when a load starts and sets it when the load
	        // finishes.
	        if (screen.pageLoaded && w <= 0) {
	            screen.webView.reload();
	        }
	    }
	    // Returning true lets the current draw go ahead.
	    return true;
	}

}
