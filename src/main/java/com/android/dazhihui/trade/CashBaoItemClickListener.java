/*
 * Forwards a tap on the cash-treasure list to CashBaoMenu.dispatchMenuItem, keyed by the row's
 * title; the cast requires the list items to be Strings.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 现金宝条目点击事件: passes the row's title on.
 */
class CashBaoItemClickListener implements AdapterView.OnItemClickListener {

  final CashBaoMenu menu;

  CashBaoItemClickListener(CashBaoMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    menu.dispatchMenuItem((String) parent.getItemAtPosition(position));
  }

}
