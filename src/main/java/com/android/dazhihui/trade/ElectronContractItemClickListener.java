/*
 * Relays a tap on the electronic-contract list to the static ElectronContractMenu.startFunction,
 * passing the menu and the row's title; that text decides which function opens.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 电子合同条目点击事件: passes the row's title on.
 */
class ElectronContractItemClickListener implements AdapterView.OnItemClickListener {

  final ElectronContractMenu menu;

  ElectronContractItemClickListener(ElectronContractMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ElectronContractMenu.startFunction(menu, (String) parent.getItemAtPosition(position));
  }

}
