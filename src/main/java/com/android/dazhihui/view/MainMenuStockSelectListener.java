package com.android.dazhihui.view;

import com.android.dazhihui.widget.OnTextSelectListener;

class MainMenuStockSelectListener implements OnTextSelectListener {

	MainMenuScreen screen;
	
	@Override
	public void onTextSelected(String selectedText) {
		// The code is kept even before the chart exists; the chart request needs the chart.
		screen.stockCode = selectedText;
        if (screen.trendChart != null) {
            screen.requestStockDetail(screen.stockCode, screen.trendChart.getCloseFor(screen.stockCode));
        }
	}

}
