package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.trade.f.RegionTable;

/**
 * Picks the branch in RegionTable, which opens the login again with it.
 */
class DepartClickListener implements View.OnClickListener {
  final TradeLogin login;

  DepartClickListener(TradeLogin login) {
    this.login = login;
  }

  @Override
  public void onClick(View view) {
    Bundle bundle = new Bundle();
    bundle.putInt("login_state", TradeLogin.loginState);
    login.startScreen(RegionTable.class, bundle);
    login.finish();
  }
}
