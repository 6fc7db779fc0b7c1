/*
 * Opens stock detail for a tapped row. It maps the list position to the item one before it
 * (position 3 gives items[2]) and records that index as selectedIndex. It then requests detail
 * with the item's trimmed name and the trend chart's close for that name. Any exception is
 * dropped, so the tap simply does nothing.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.model.StockInfo;

class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
	
	final MainMenuScreen screen;
	
	MainMenuItemClickListener(MainMenuScreen screen){
		this.screen = screen;
	}
	
    @Override
    public void onItemClick(AdapterView arg0, View arg1, int arg2,long arg3) {
    	try{
	        if (screen.items.size() > arg2 - 1) 
	        {
	            screen.selectedIndex = arg2 - 1;
	            String code = ((StockInfo) screen.items.get(arg2 - 1)).getName().trim();
	            screen.requestStockDetail(code, screen.trendChart.getCloseFor(code));
	        }
	    } catch (Exception e) {
	    }
	}
}
