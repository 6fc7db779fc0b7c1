/*
 * Forwards a tap on the agreed-repurchase list to AgreedRepurchaseMenu.dispatchMenuItem, keyed by
 * the row's title; the cast requires the list items to be Strings.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 约定购回条目点击事件: passes the row's title on.
 */
class AgreedRepurchaseItemClickListener implements AdapterView.OnItemClickListener {

  final AgreedRepurchaseMenu menu;

  AgreedRepurchaseItemClickListener(AgreedRepurchaseMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    menu.dispatchMenuItem((String) parent.getItemAtPosition(position));
  }

}
