package com.android.dazhihui.trade;

import android.view.View;

/**
 * A saved account picked in the dropdown goes into the account field.
 */
class DropdownItemClickListener2 implements DropdownSelectCallback {
  final TradeLogin login;

  DropdownItemClickListener2(TradeLogin login) {
    this.login = login;
  }

  @Override
  public void onItemSelected(View view, int position, String text) {
    AccountStore.selectedAccount = text;
    login.accountEdit.setText(text);
  }
}
