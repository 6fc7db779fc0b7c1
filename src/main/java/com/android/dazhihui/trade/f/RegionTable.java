package com.android.dazhihui.trade.f;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * The regions (brokers and their branch) to trade with: the pick is kept with the phone binding;
 * an unbound phone goes on to MobileLogin, otherwise the trade login opens with the region as its
 * branch.
 */
public class RegionTable extends WindowsManager implements AdapterView.OnItemClickListener {
	@Override
	public void initContent() {
		screenId = 3162;
		setContentView(R.layout.trademenu_layout);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(getString(R.string.trade_region_title));
		ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, AppState.brokerNames));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AccountStore store = new AccountStore(this);
		AppState.selectedId = position;
		AccountStore.accountMeta[position][0] = AppState.brokerNames[position];
		store.save(AccountStore.MOBILE);
		store.close();
		if (AccountStore.mobileInfo == null || AccountStore.mobileInfo[1].equals("")) {
			startScreen(MobileLogin.class);
		} else {
			startScreen(TradeLogin.class, loginBundle(position, getIntent().getIntExtra("login_state", 0)));
		}
		finish();
	}

	/**
	 * The trade login at the branch of a region: "register" makes it keep the branch given here
	 * rather than ask the server for one (13008).
	 */
	public static Bundle loginBundle(int region, int loginState) {
		Bundle bundle = new Bundle();
		bundle.putString("depart", String.valueOf(region));
		bundle.putString("depart_hz", AppState.brokerNames[region]);
		bundle.putInt("login_state", loginState);
		bundle.putBoolean("register", true);
		return bundle;
	}

	@Override
	public void handleResponse(Response response) {
	}

	@Override
	public void onError(Exception exception) {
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
