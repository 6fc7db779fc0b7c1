/*
 * Builds a four-column table, fetches the list as JSON with request 903, and refills the shared
 * items list from the reply. It then posts the row count through CsyExpectedHandler. items is the
 * same list the adapter was built on, so the rows are changed in place and the list is never
 * replaced. messageListener, which tells the adapter its data changed, is set before the request
 * goes out.
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ColoredTableAdapter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.widget.DragTitleEx;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Earnings forecast list (盈利预期): stocks with the institutions' consensus earnings per share for
 * this and next year, read from a JSON list. A row opens the stock's minute chart.
 */
public class CsyExpectedScreen extends WindowsManager {
	/**
	 * Requested as command 903. The body must be a JSON array of objects that carry the FIELDS
	 * keys.
	 */
	private static final String LIST_URL = "http://news.quotes.example/wap/data/ipad/csy/list.json";
	// JSON keys of the columns; rows are HashMaps keyed by column index, 0 name and 1 code
	private static final String[] FIELDS = { "name", "code", "mgsy1", "mgsy2" };

	/** Told with the row count when the list has been refilled. */
	interface MessageListener {
		void onMessage(int what);
	}

	/**
	 * The adapter reads this list directly. Replacing it instead of clearing and refilling it
	 * would leave the table showing the old rows.
	 */
	List items = new ArrayList();
	MessageListener messageListener;
	private CsyExpectedHandler handler;

	@Override
	public void initContent() {
		screenId = 9000;
		setContentView(R.layout.csyexpected_layout);
		setRootLayout(findViewById(R.id.csyexpected_layout));
		// The header and the rows use the same widths so the columns line up; there is one entry
		// per FIELDS column.
		int[] widths = { 100, 100, 100, 100 };
		String[] columns = getResources().getStringArray(R.array.csyexpected_columns);
		HashMap titles = new HashMap();
		for (int i = 0; i < columns.length; i++) {
			// Titles are keyed by column index, the same keys the rows use.
			titles.put(i, columns[i]);
		}
		((DragTitleEx) findViewById(R.id.csyexpected_header)).setTitles(titles, widths);
		ColoredTableAdapter adapter = new ColoredTableAdapter(this, R.layout.ui_csy_detail_item, FIELDS.length, items);
		adapter.setColumnWidths(widths);
		ListView list = (ListView) findViewById(R.id.csyexpected_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new CsyExpectedItemClickListener(this));
		// Ignores the row count and only asks the adapter to redraw from items.
		messageListener = what -> adapter.notifyDataSetChanged();
		handler = new CsyExpectedHandler(this);
		sendRequest(new Request(LIST_URL, 903, screenId), true);
	}

	@Override
	public void handleResponse(Response response) {
		// Other commands and bodyless replies are ignored, and the list stays as it was.
		if (response.getCommandId() != 903 || response.getRawBytes() == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray(new String(response.getRawBytes(), "UTF-8"));
			// The list is cleared only once the body parses as an array. An object missing a key
			// throws in the loop, which leaves only the rows read up to that point.
			items.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				HashMap row = new HashMap();
				for (int j = 0; j < FIELDS.length; j++) {
					row.put(j, o.getString(FIELDS[j]));
				}
				items.add(row);
			}
		} catch (JSONException | java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Posted even after a parse failure, with the number of rows now held, so the table is
		// told in every case.
		handler.sendEmptyMessage(items.size());
	}

	/**
	 * This and the callbacks below have empty bodies on this screen.
	 */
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
