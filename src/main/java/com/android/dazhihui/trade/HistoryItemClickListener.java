package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.f.HistoryQuiry;

/**
 * 历史查询条目点击事件: opens HistoryQuiry on the function of the row (deals, orders, fund flow,
 * new-share numbers, new-share winnings).
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {

  private static final int[] FUNCTIONS = { 11142, 11140, 11148, 11150, 11152 };

  final HistoryMenu menu;

  HistoryItemClickListener(HistoryMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Bundle bundle = new Bundle();
    bundle.putInt("id_Mark", FUNCTIONS[position]);
    bundle.putString("name_Mark", (String) parent.getItemAtPosition(position));
    menu.startScreen(HistoryQuiry.class, bundle);
  }

}
