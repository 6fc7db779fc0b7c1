package com.android.dazhihui.trade;

import android.view.View;

/**
 * The delete icon of a saved account in the dropdown: asks to remove it.
 */
class DropdownArrowListener implements DropdownActionCallback {
  final TradeLogin login;

  DropdownArrowListener(TradeLogin login) {
    this.login = login;
  }

  @Override
  public void onItemSelected(View view, int position, String text) {
    login.accountPopup.hide();
    login.confirmRemoveAccount(text);
  }
}
