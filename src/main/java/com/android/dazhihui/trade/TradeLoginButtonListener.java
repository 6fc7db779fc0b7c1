package com.android.dazhihui.trade;

import android.view.View;

/**
 * Asks for the login notice of the customer's risk level (12362).
 */
class TradeLoginButtonListener implements View.OnClickListener {
  final TradeLoginInfo info;

  TradeLoginButtonListener(TradeLoginInfo info) {
    this.info = info;
  }

  @Override
  public void onClick(View view) {
    info.requestLoginInfo();
  }
}
