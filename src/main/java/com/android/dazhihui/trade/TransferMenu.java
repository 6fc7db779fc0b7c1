/*
 * A bank transfer screen. initContent loads the account's banks with a first request, and the
 * spinner lists them. The submit button then sends a transfer built from the chosen bank's row and
 * the typed fields. Both requests go out under screenId 3124 with tags 0 and 1, and handleResponse
 * tells the replies apart by getHeaderValue. The bank reply is kept in banks, so a spinner
 * position can later index its rows.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 银证转账: bank to securities (extra "type" 0), securities to bank (1) or the bank balance (2), with
 * a bank of the account's (11120: 1186 code, 1187 name, 1028 currency) sent as 11122 (1186, 1028,
 * 1193 type, 1192 amount, 1032 bank password, 1031 fund password); the reply's 1208 is shown.
 * Its statics are the transfer settings of the login reply: 1563 whether transfers are offered,
 * 1562 which balance an internal transfer shows (0: 1079, 1: 1078), 1570 whether that needs the
 * fund password.
 */
public class TransferMenu extends WindowsManager implements View.OnClickListener {
	/**
	 * These statics are shared by every screen; inside this class only isEnabled reads them, and
	 * nothing here sets them.
	 */
	public static boolean enabled1563;
	/**
	 * Starts at 1, so the 1078 balance applies until some other value is stored.
	 */
	public static Integer amountType = 1;
	public static boolean needPassword;
	/**
	 * Kept as a string because it is both compared and sent as a field value; it is "0" when the
	 * extra is missing.
	 */
	private String type;
	/**
	 * Null until the bank list arrives, and onClick refuses to submit before then.
	 */
	private TradeResponse banks;
	private Spinner bankSpinner;

	public static boolean isEnabled() {
		return enabled1563;
	}

	@Override
	public void initContent() {
		screenId = 3124;
		type = String.valueOf(getIntent().getIntExtra("type", 0));
		setContentView(R.layout.trade_bank_transfer);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(TradeHelper.transferTypeName(type));
		bankSpinner = (Spinner) findViewById(R.id.transfer_bank);
		// The balance query needs neither an amount nor a fund password, so those fields are
		// hidden; their empty text is still sent.
		if (type.equals("2")) {
			findViewById(R.id.transfer_amount).setVisibility(View.GONE);
			findViewById(R.id.transfer_fund_pass).setVisibility(View.GONE);
		}
		findViewById(R.id.transfer_submit).setOnClickListener(this);
		send(TradeHelper.buildQueryPacket("11120"), 0);
	}

	private void send(TradeResponse request, int tag) {
		// Wraps the packet bytes in one TradeBlock; the tag returns as the response header value
		// that handleResponse switches on.
		sendRequest(new Request(new TradeBlock[] { new TradeBlock(request.toBytes()) }, 21000, screenId), tag);
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	@Override
	public void onClick(View view) {
		int bank = bankSpinner.getSelectedItemPosition();
		// The spinner reports a negative position when it has no items, so both cases show the
		// no-bank message.
		if (banks == null || bank < 0) {
			showMessage(getString(R.string.trade_transfer_no_bank));
			return;
		}
		// The bank code and currency come from row bank of the kept reply; this matches the
		// spinner order because both were built from the same rows.
		send(TradeHelper.buildQueryPacket("11122").put("1186", banks.getValue(bank, "1186"))
				.put("1028", banks.getValue(bank, "1028")).put("1193", type).put("1192", text(R.id.transfer_amount))
				.put("1032", text(R.id.transfer_bank_pass)).put("1031", text(R.id.transfer_fund_pass)), 1);
	}

	@Override
	public void handleResponse(Response response) {
		TradeBlock[] blocks = response.getFundRecords();
		// A response with no fund records is dropped without any message.
		if (blocks == null) {
			return;
		}
		TradeResponse reply = TradeResponse.parse(blocks[0].getData());
		if (!reply.isSuccess()) {
			showMessage(reply.getMessage());
		} else if (response.getHeaderValue() == 0) {
			banks = reply;
			String[] names = new String[reply.getRowCount()];
			for (int i = 0; i < names.length; i++) {
				// Each entry is the bank name, a space, then the currency name, in reply order, so
				// position i is row i.
				names[i] = reply.getValue(i, "1187") + " " + TradeHelper.currencyName(reply.getValue(i, "1028"));
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			bankSpinner.setAdapter(adapter);
		} else {
			showMessage(reply.getValue(0, "1208"));
		}
	}

	@Override
	public void onError(Exception exception) {
		showMessage(getString(R.string.trade_net_error));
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
}
