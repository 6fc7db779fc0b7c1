package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * A type picked by hand, rather than filled in with a saved account, leaves that saved account.
 */
class AccountTypeListener implements AdapterView.OnItemSelectedListener {
  final TradeLogin login;

  AccountTypeListener(TradeLogin login) {
    this.login = login;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    if (!login.accountTypeMatched) {
      AccountStore.selectedAccount = "";
    }
    login.accountTypeMatched = false;
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
