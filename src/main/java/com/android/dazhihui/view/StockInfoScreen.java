/*
 * Shows a paged list of text items for one stock. initContent maps the screen id to a page type,
 * sets up the adapter and sends the first request. handleResponse loads the returned strings in
 * reverse order, and maxIndex and minIndex carry the requested range between replies.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;

public class StockInfoScreen extends WindowsManager {

	private int pageType = 0;
	private ListView listView;
	private StockInfoAdapter adapter;
	/**
	 * Both are sent as shorts in every request and adjusted by each reply.
	 */
	private int maxIndex = -1;
	private int minIndex = -10;


	public void requestData() {
		PacketWriter wotPacketWriter = new PacketWriter(2602);
		wotPacketWriter.writeString(stockCode);
		wotPacketWriter.writeShort(pageType);
		wotPacketWriter.writeShort(maxIndex);
		wotPacketWriter.writeShort(minIndex);
		Request request = new Request(wotPacketWriter, screenId);
		// State 1024 matches the error code that handleResponse checks.
		request.setState(1024);
		this.sendRequest(request, false);
		wotPacketWriter.close();
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onError(Exception exception) {
	}

	@Override
	public void handleResponse(Response response) {
		if (response.getErrorCode() == 1024) {
			byte buffer[] = response.getBytes(2602);
			if (buffer != null) {
				DataReader rd = new DataReader(buffer);
				int length = rd.readUShort();
				if (length == 0) {
					adapter.setItems(null);
					return;
				}
				adapter.setCount(length);
				maxIndex = rd.readUShort() - 1;
				// E.g. a reply of 6 gives maxIndex 5; since 5-10 < 0, minIndex becomes 6 and
				// maxIndex becomes 0.
				if (maxIndex + minIndex < 0) {
					minIndex = maxIndex + 1;
					maxIndex = 0;
				}
				ArrayList<String> strArray = new ArrayList<String>();

				String[] titles = rd.readStringArray();

				// The titles are added last to first, so the adapter gets them in reverse order.
				for (int i = titles.length - 1; i >= 0; i--) {
					titles[i] = Utils.trimText(titles[i]);
					Utils.log(titles[i]);//记录此时标题
					strArray.add(titles[i]);
				}
				adapter.setItems(strArray);
			} else {
				adapter.setItems(null);
			}
		}
	}

	@Override
	public void initContent() {
		Bundle package1 = getIntent().getExtras();
		screenId = package1.getInt("stockinfo");
		stockCode = package1.getString("code");

		setContentView(R.layout.stockinfo_layout);
		listView = (ListView) findViewById(R.id.stockinfo_list);
		adapter = new StockInfoAdapter(this,listView,  this ,R.layout.loading);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		int v = screenId;
		switch (v) {
		// Screen ids 2200, 2300, 2400 and 2500 map to page types 0 to 3; any other id keeps type
		// 0.
		case 2200:
			pageType = 0;
			break;
		case 2300:
			pageType = 1;
			break;
		case 2400:
			pageType = 2;
			break;
		case 2500:
			pageType = 3;
			break;
		default:
			break;

		}
		this.requestData();
		Utils.openPage("", 1064);
	}

	@Override
	public void refreshScreen() {

	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onMenuItem(int width) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Key code 4 is back: the main menu opens if this is the last screen, then this screen is
		// removed and finished.
		case 4:
			if (AppState.tableRows.size() <= 1) {
				startScreen(MainMenuScreen.class);
			}
			AppState.tableRows.removeElement(this);
			finish();
			break;

		}
		return false;
	}

}
