/*
 * Row click handler for the repurchase menu: it reads the label from the clicked row's child_tv
 * text view and passes that string to menu.dispatchItem, so the action is chosen by the shown text
 * rather than by position.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dongfangzq.dzh.R;

/**
 * 报价回购条目点击事件
 */
class OfferRepurchaseItemClickListener implements android.widget.AdapterView.OnItemClickListener {

  /**
   * 报价回购
   */
  final OfferRepurchaseMenu menu;

  /**
   * 构造器
   * @param menu 报价回购
   */
  OfferRepurchaseItemClickListener(OfferRepurchaseMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onItemClick(AdapterView adapterView, View adapterView1, int position, long id) {
    String entry = ((TextView) adapterView1.findViewById(R.id.child_tv)).getText().toString();
    menu.dispatchItem(entry);
  }

}
