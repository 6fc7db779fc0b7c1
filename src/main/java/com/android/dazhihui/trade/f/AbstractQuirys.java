/*
 * Base class for query screens. initContent reads the extras, sets up the title, list and footer,
 * then calls initData; nothing here queries on open, so a subclass must call startQuery.
 * startQuery builds the packet for mark, lets onDataReady add fields, and sends it with tag 0. The
 * tag 0 reply fills lines through loadFundMenuFields and then goes to onQueryResult. When actionId
 * is set, a confirmed row sends a tag 1 request from the kept result, and a successful reply shows
 * 1208 and reruns the query so the list refreshes.
 */
package com.android.dazhihui.trade.f;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;

/**
 * A trade query screen (opened through TradeBase): sends its function, lists the reply's rows under
 * the labels and keys its subclass gives for the function, shows a tapped row, and when opened with
 * an action sends the action function with the row's fields after a confirmation.
 */
public abstract class AbstractQuirys extends WindowsManager implements AdapterView.OnItemClickListener {
	/**
	 * The query function number; it also becomes screenId and is what getFirstOptions and
	 * getSecondOptions receive.
	 */
	protected int mark;
	protected String markName;
	protected boolean history;
	/**
	 * 0 means rows are only shown; any other value is the function sent when a row is confirmed.
	 */
	protected int actionId;
	/**
	 * When not null, it is sent as 1026 with the action.
	 */
	protected String actionCode;
	/**
	 * The last tag 0 reply; sendAction reads row values from it by the tapped index.
	 */
	protected TradeResponse result;
	/**
	 * The adapter's backing list; it is changed in place and followed by notifyDataSetChanged.
	 */
	private final ArrayList<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView footer;

	protected abstract String getTitleText();

	protected abstract String getFooterText();

	/**
	 * Row labels for a function, paired by index with the keys from getSecondOptions; if either is
	 * null, raw values are listed instead.
	 */
	public abstract String[] getFirstOptions(int type);

	public abstract String[] getSecondOptions(int type);

	protected abstract void initData();

	/** The request, before it is sent. */
	protected abstract void onDataReady(Object request);

	protected abstract void onQueryResult(String type, TradeResponse response);

	/** Whether a tapped row's action asks an amount, sent as 1065. */
	protected boolean asksAmount() {
		return false;
	}

	@Override
	public void initContent() {
		Bundle extras = getIntent().getExtras();
		// getExtras must not be null, so a screen started without extras fails here.
		mark = extras.getInt("mark_id");
		markName = extras.getString("mark_name");
		history = extras.getBoolean("history");
		actionId = extras.getInt("action_id");
		actionCode = extras.getString("action_code");
		// screenId follows the function number, so requests carry it.
		screenId = mark;
		setContentView(R.layout.trade_query);
		String title = getTitleText();
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(title != null ? title : markName);
		footer = (TextView) findViewById(R.id.query_footer);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		ListView list = (ListView) findViewById(R.id.query_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// Called last, after the list and footer exist, so a query started here can fill them.
		initData();
	}

	public void startQuery() {
		TradeResponse request = TradeHelper.buildQueryPacket(String.valueOf(mark));
		// The subclass adds its fields before toBytes is taken, so changes made after this point
		// are not sent.
		onDataReady(request);
		sendRequest(new Request(new TradeBlock[] { new TradeBlock(request.toBytes()) }, 21000, screenId), 0);
	}

	/** Lists the reply's rows: each row a line per configured label, or its values without a configuration. */
	protected void loadFundMenuFields(TradeResponse response) {
		result = response;
		String[] labels = getFirstOptions(mark);
		String[] keys = getSecondOptions(mark);
		String[][] table = response.getTable();
		lines.clear();
		// Rows are counted by getRowCount while raw mode reads table[row], so the two must agree.
		for (int row = 0; row < response.getRowCount(); row++) {
			StringBuilder line = new StringBuilder();
			if (labels == null || keys == null) {
				for (String value : table[row]) {
					line.append(line.length() == 0 ? "" : "  ").append(value);
				}
			} else {
				// The loop runs over keys, so labels needs at least as many entries; labels
				// {"A","B"} with values x and y give "A：x\nB：y".
				for (int i = 0; i < keys.length; i++) {
					line.append(i == 0 ? "" : "\n").append(labels[i]).append("：").append(response.getValue(row, keys[i]));
				}
			}
			lines.add(line.toString());
		}
		adapter.notifyDataSetChanged();
		// The footer hides when the subclass returns null.
		String text = getFooterText();
		footer.setText(text);
		footer.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The dialog shows the same text as the tapped row.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(markName).setMessage(lines.get(position));
		if (actionId == 0) {
			builder.setPositiveButton(R.string.confirm, null);
		} else {
			// Final so that the confirm callback can read it.
			final EditText amount = asksAmount() ? new EditText(this) : null;
			if (amount != null) {
				amount.setHint("金额");
				builder.setView(amount);
			}
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// An empty amount field is sent as an empty string, not left out.
					sendAction(position, amount == null ? null : amount.getText().toString());
				}
			}).setNegativeButton(R.string.cancel, null);
		}
		builder.show();
	}

	/** Sends the action function with the configured fields of the row, and the amount asked. */
	private void sendAction(int row, String amount) {
		TradeResponse request = TradeHelper.buildQueryPacket(String.valueOf(actionId));
		// The fields sent are the keys configured for the query function mark, not for actionId;
		// with no keys, only 1026 and 1065 can be added.
		String[] keys = getSecondOptions(mark);
		for (int i = 0; keys != null && i < keys.length; i++) {
			request.put(keys[i], result.getValue(row, keys[i]));
		}
		if (actionCode != null) {
			request.put("1026", actionCode);
		}
		if (amount != null) {
			request.put("1065", amount);
		}
		// Tag 1 routes the reply to the action branch of handleResponse.
		sendRequest(new Request(new TradeBlock[] { new TradeBlock(request.toBytes()) }, 21000, screenId), 1);
	}

	@Override
	public void handleResponse(Response response) {
		TradeBlock[] blocks = response.getFundRecords();
		if (blocks == null) {
			return;
		}
		TradeResponse reply = TradeResponse.parse(blocks[0].getData());
		// A failure shows the server message for either tag and leaves the list as it was.
		if (!reply.isSuccess()) {
			showMessage(reply.getMessage());
		} else if (response.getHeaderValue() == 1) {
			showMessage(reply.getValue(0, "1208"));
			// Reruns the query so the list reflects the action.
			startQuery();
		} else if (response.getHeaderValue() == 0) {
			loadFundMenuFields(reply);
			onQueryResult(String.valueOf(mark), reply);
		}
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
	public void onError(Exception exception) {
		showMessage(getString(R.string.trade_net_error));
	}
}
