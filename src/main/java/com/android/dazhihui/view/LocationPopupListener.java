/*
 * Receives clicks on the map popup and only writes a verbose log entry; the stored MyLocation is
 * never read.
 */
package com.android.dazhihui.view;

import android.util.Log;

import com.baidu.mapapi.map.PopupClickListener;

class LocationPopupListener implements PopupClickListener {
	final MyLocation myLocation;
	LocationPopupListener(MyLocation myLocation){
		this.myLocation = myLocation;
	}

	@Override
	public void onClickedPopup(int index) {
		Log.v("click", "clickapoapo");
	}

}
