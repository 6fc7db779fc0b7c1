/*
 * Forwards a tapped row of the fund menu to TianFuFundMenu.handleMenuSelection, which decides by
 * the label alone.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 货币基金条目点击事件: passes the row's title on.
 */
class TianFuItemClickListener implements AdapterView.OnItemClickListener {

  final TianFuFundMenu menu;

  TianFuItemClickListener(TianFuFundMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The adapter's items must be Strings, or this cast throws ClassCastException.
    menu.handleMenuSelection((String) parent.getItemAtPosition(position));
  }

}
