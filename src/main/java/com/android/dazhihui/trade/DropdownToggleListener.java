package com.android.dazhihui.trade;

import android.view.View;

/**
 * Opens or closes the saved-accounts dropdown under the account field.
 */
class DropdownToggleListener implements View.OnClickListener {
  final TradeLogin login;

  DropdownToggleListener(TradeLogin login) {
    this.login = login;
  }

  @Override
  public void onClick(View view) {
    if (login.accountPopup.isShowing()) {
      login.accountPopup.hide();
    } else {
      login.accountPopup.showAt(login.dropdownLayout);
    }
  }
}
