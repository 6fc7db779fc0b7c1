package com.android.dazhihui.view;

import com.android.dazhihui.widget.OnTextSelectListener;

class MainMenuStockSelectListener implements OnTextSelectListener {

	MainMenuScreen screen;
	
	@Override
	public void onTextSelected(String selectedText) {
		// The text is stored even when no search helper exists; the lookup runs only when one
		// does.
		screen.selectedText = selectedText;
        if (screen.searchHelper != null) {
            screen.applySelection(screen.selectedText, screen.searchHelper.lookup(screen.selectedText));
        }
	}

}
