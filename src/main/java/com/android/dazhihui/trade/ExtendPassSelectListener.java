package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Another kind of extra password empties the extra password field and gives a new code.
 */
class ExtendPassSelectListener implements AdapterView.OnItemSelectedListener {
  final TradeLogin login;

  ExtendPassSelectListener(TradeLogin login) {
    this.login = login;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    login.refreshVerifyCode();
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
