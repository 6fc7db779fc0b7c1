/*
 * Sends the entered SMS code with the number as request 13004. On success it stores the number
 * with the key from field 2007 as the phone binding, sets the region's meta state to "4", saves
 * the store and opens TradeLogin for the chosen region. The number comes from MobileLogin's
 * "phone" extra, or from the stored account meta when the screen opens without it.
 */
package com.android.dazhihui.trade.f;

import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * Completes the phone binding: the SMS code goes to the trade server (13004: 2002 number, 2006
 * code), whose reply gives the phone's key (2007); the number and key are kept as the binding
 * the trade handshake proves, and the trade login opens at the region's branch.
 */
public class MobileVerifed extends WindowsManager implements View.OnClickListener {
	private String number;
	private EditText codeEdit;

	@Override
	public void initContent() {
		screenId = 3161;
		setContentView(R.layout.trade_mobile_verify);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(getString(R.string.trade_verify_title));
		number = getIntent().getStringExtra("phone");
		if (number == null) {
			// AppState.selectedId must be a valid index here; slot 1 is where MobileLogin stored
			// the number.
			number = AccountStore.accountMeta[AppState.selectedId][1];
		}
		((TextView) findViewById(R.id.verify_phone)).setText(getString(R.string.trade_verify_sent, number));
		codeEdit = (EditText) findViewById(R.id.verify_code);
		findViewById(R.id.verify_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		TradeResponse request = new TradeResponse("13004").put("2002", number).put("2006",
				codeEdit.getText().toString().trim());
		sendRequest(new Request(new TradeBlock[] { new TradeBlock(request.toBytes()) }, 21000, screenId), 0);
	}

	@Override
	public void handleResponse(Response response) {
		TradeBlock[] blocks = response.getFundRecords();
		if (blocks == null) {
			return;
		}
		TradeResponse reply = TradeResponse.parse(blocks[0].getData());
		if (!reply.isSuccess()) {
			showMessage(reply.getMessage());
			return;
		}
		// getValue(0, ...) takes the key from the reply's first row.
		String[] binding = { number, reply.getValue(0, "2007") };
		AccountStore store = new AccountStore(this);
		AccountStore.mobileInfo = binding;
		// mobileInfo keeps the array itself, while loginInfo and the per-region slot each get a
		// clone, so replacing an element in one does not reach the others.
		AccountStore.loginInfo = binding.clone();
		AccountStore.MOBILE_ACCOUNT[AppState.selectedId] = binding.clone();
		// Moves the meta state from MobileLogin's "3" to "4"; this region's meta row must already
		// exist.
		AccountStore.accountMeta[AppState.selectedId][3] = "4";
		store.save(AccountStore.MOBILE);
		store.close();
		startScreen(TradeLogin.class, RegionTable.loginBundle(AppState.selectedId, 0));
		finish();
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
