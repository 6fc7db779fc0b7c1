/*
 * Collects the phone number for binding and sends it with the chosen broker's name as request
 * 13002. On a successful reply it records the number in the region's account meta, saves the store
 * and hands the number to MobileVerifed. The region button and a missing region both leave this
 * screen, the latter by way of the warning screen. So the number is sent only once a region is
 * chosen and the number has 11 characters.
 */
package com.android.dazhihui.trade.f;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * Binds the phone before the first trade login: with the region (broker) chosen, the number goes to
 * the trade server (13002: 2002 number, 2000 broker), which sends a code by SMS; MobileVerifed
 * takes it.
 */
public class MobileLogin extends WindowsManager implements View.OnClickListener {
	private EditText numberEdit;

	@Override
	public void initContent() {
		screenId = 3160;
		setContentView(R.layout.trade_mobile_login);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(getString(R.string.trade_mobile_title));
		((TextView) findViewById(R.id.mobile_region)).setText(AppState.selectedId < 0
				? getString(R.string.trade_mobile_no_region) : AppState.brokerNames[AppState.selectedId]);
		numberEdit = (EditText) findViewById(R.id.mobile_number);
		findViewById(R.id.mobile_region_btn).setOnClickListener(this);
		findViewById(R.id.mobile_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Read before the branch, even for the region button, where it goes unused.
		String number = numberEdit.getText().toString().trim();
		if (view.getId() == R.id.mobile_region_btn) {
			startScreen(RegionTable.class);
			finish();
		} else if (AppState.selectedId < 0) {
			// 4: "choose your region before trading?", whose confirmation opens RegionTable
			startActivity(new Intent(this, WarnActivity.class).putExtra("type", 4));
			finish();
		} else if (number.length() != 11) {
			showMessage(getString(R.string.trade_mobile_invalid));
		} else {
			TradeResponse request = new TradeResponse("13002").put("2002", number).put("2000",
					AppState.brokerNames[AppState.selectedId]);
			// Tag 0. handleResponse does not look at the tag, so any reply to this screen is taken
			// as the 13002 answer.
			sendRequest(new Request(new TradeBlock[] { new TradeBlock(request.toBytes()) }, 21000, screenId), 0);
		}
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
		// Read again from the field rather than kept from the request, so an edit made while
		// waiting changes what is stored.
		String number = numberEdit.getText().toString().trim();
		AccountStore store = new AccountStore(this);
		// Slot 1 holds the number and slot 3 the state "3". MobileVerifed reads slot 1 back when
		// no phone extra comes, and sets slot 3 to "4".
		AccountStore.accountMeta[AppState.selectedId] = new String[] { AppState.brokerNames[AppState.selectedId], number,
				"", "3" };
		store.save(AccountStore.MOBILE);
		store.close();
		Bundle bundle = new Bundle();
		bundle.putString("phone", number);
		startScreen(MobileVerifed.class, bundle);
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
