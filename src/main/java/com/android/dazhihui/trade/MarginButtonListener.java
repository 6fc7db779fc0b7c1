/*
 * Relays the margin button tap to TradeLogin.switchToMargin; nothing is checked here first.
 */
package com.android.dazhihui.trade;

import android.view.View;

class MarginButtonListener implements View.OnClickListener {
  final TradeLogin login;

  MarginButtonListener(TradeLogin login) {
    this.login = login;
  }

  @Override
  public void onClick(View view) {
    login.switchToMargin();
  }
}
