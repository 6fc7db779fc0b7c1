/*
 * Hands a button tap to TradeLogin.switchToTrade; the listener keeps no state of its own.
 */
package com.android.dazhihui.trade;

import android.view.View;

class TradeButtonListener implements View.OnClickListener {
  final TradeLogin login;

  TradeButtonListener(TradeLogin login) {
    this.login = login;
  }

  @Override
  public void onClick(View view) {
    login.switchToTrade();
  }
}
