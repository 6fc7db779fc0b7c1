package com.android.dazhihui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppState;

// PARA CARGAR LAS DATAS DE LAS ADVERTENCIAS DESDE ARRAYLIST publicList
class MessageWarnAdapter extends BaseAdapter {
	/**
	 * Reads publicList from the screen on every call without copying it. The list must not change
	 * between getCount and getView.
	 */
	final MessageWarnScreen screen;
	MessageWarnAdapter(MessageWarnScreen screen){
		this.screen = screen;
	}
	
	@Override	// En getCount, se devuelve el tamano del array "publicList"
	public int getCount() {
		return screen.publicList.size();
	}
	
	@Override	// En getItem, se devuelve el elemento en el indice pos.
	public Object getItem(int pos) {
		return screen.publicList.get(pos);
	}
	
	@Override	// En getItemID, se devuelve el mismo numero pos.
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override	//DEFAULT: si es null el convertview, se infla 
	// nos aseguramos que la view sea un TextView y seteamos el valor agarrado del array "publicList"
	public View getView(int pos, View convertView, ViewGroup parent) {
		// The cast below assumes every row view is the TextView from simple_list_item_1.
		if(convertView == null)
			convertView = screen.getLayoutInflater().inflate(
					android.R.layout.simple_list_item_1, parent, false);
		((TextView)convertView).setText(((MessageWarnItem)screen.publicList.get(pos)).title);
		((TextView)convertView).setTextSize(AppState.textMeasureWidth / AppState.fontScale);
		return convertView;
	}

}
