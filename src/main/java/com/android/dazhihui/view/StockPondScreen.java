/*
 * initContent checks access right 11, works out listType from the intent extras, and builds a
 * four-column table. It then sends one 2955 request, which it also registers as the auto request
 * for timed resends. handleResponse keeps only replies whose first field equals listType, refills
 * items and the parallel codes array, and notifies the adapter. A row click passes codes and the
 * position to AppState and opens MinuteScreen.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ColoredTableAdapter;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.DragTitleEx;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stock pond (股票池, right bit 11): the stocks of pond group "mid", slot "sid" (as a 2952 push
 * names them), asked for as 2955 list type 200 + 10 * group + slot and refreshed on the timer. A
 * row opens the stock's minute chart.
 */
public class StockPondScreen extends WindowsManager {
	private int listType;
	private List items = new ArrayList();
	private String[] codes = new String[0];
	private ColoredTableAdapter adapter;

	@Override
	public void initContent() {
		// Without right 11 the screen sets finishRequested and returns before any layout or
		// request is made.
		if (!Utils.checkAccess(11, this)) {
			finishRequested = true;
			return;
		}
		screenId = 4300;
		Bundle extras = getIntent().getExtras();
		// For example, mid 2 and sid 3 give 200 + 20 + 3 = 223. Missing extras give 200, and a
		// missing key reads as 0 through Bundle.getInt.
		listType = extras == null ? 200 : 200 + extras.getInt("mid") * 10 + extras.getInt("sid");
		setContentView(R.layout.stockpond_layout);
		setRootLayout(findViewById(R.id.stockpond_layout));
		int[] widths = { 100, 100, 100, 100 };
		String[] columns = getResources().getStringArray(R.array.stockpond_columns);
		HashMap titles = new HashMap();
		for (int i = 0; i < columns.length; i++) {
			// Titles are keyed by column index, the same Integer keys that each row map uses.
			titles.put(i, columns[i]);
		}
		((DragTitleEx) findViewById(R.id.stockpond_header)).setTitles(titles, widths);
		adapter = new ColoredTableAdapter(this, R.layout.ui_csy_detail_item, columns.length, items);
		adapter.setColumnWidths(widths);
		ListView list = (ListView) findViewById(R.id.stockpond_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> {
			AppState.dataIndex = position;
			AppState.dataNames = codes;
			Bundle bundle = new Bundle();
			bundle.putString("code", codes[position]);
			// Column 0 of a row map holds the stock's name.
			bundle.putString("name", (String) ((HashMap) items.get(position)).get(0));
			startScreen(MinuteScreen.class, bundle);
		});
		PacketWriter pw = new PacketWriter(2955);
		pw.writeShort(listType);
		pw.writeShort(0);
		pw.writeByte(0);
		pw.writeByte(0);
		pw.writeShort(0);
		pw.writeShort(50);
		Request request = new Request(pw, screenId);
		// Registering the request before the first send lets the same packet be resent on the
		// timer.
		setAutoRequest(request);
		sendRequest(request, true);
	}

	@Override
	public void handleResponse(Response response) {
		byte[] data = response.getBytes(2955);
		if (data == null || data.length == 0) {
			return;
		}
		DataReader reader = new DataReader(data);
		// A reply for a different list type is dropped, leaving the current rows unchanged.
		if (reader.readUShort() != listType) {
			return;
		}
		// Two fields after the type are skipped; the row count follows them.
		reader.readUShort();
		reader.readUShort();
		int count = reader.readUShort();
		// items is cleared and refilled in place because the adapter holds this same list. codes
		// is replaced instead, and the click handler reads it through the field.
		items.clear();
		codes = new String[count];
		for (int i = 0; i < count; i++) {
			codes[i] = reader.readString();
			HashMap row = new HashMap();
			row.put(0, reader.readString());
			row.put(1, Utils.formatCode(codes[i]));
			int decimals = reader.readByte();
			reader.readByte();
			// After the code, the name, the decimals byte and one skipped byte come six ints. The
			// first is kept as preClose and the third as last; the rest are skipped.
			int preClose = reader.readInt();
			reader.readInt();
			int last = reader.readInt();
			reader.readInt();
			reader.readInt();
			reader.readInt();
			row.put(2, PriceFormat.formatPrice(last, decimals));
			// The change column is computed by PriceFormat from last against preClose.
			row.put(3, PriceFormat.formatChange(last, preClose));
			items.add(row);
		}
		// The adapter is notified only after every row has been rebuilt.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onMenuItem(int id) {
	}

	@Override
	public void onError(Exception e) {
	}
}
