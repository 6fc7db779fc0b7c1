/*
 * Row click handler for the dropdown list: it looks up the clicked string in the owner's items,
 * reports it to selectCallback, which must be set beforehand, then dismisses the popup.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 下拉列表条目点击事件
 */
class DropdownItemClickListener implements android.widget.AdapterView.OnItemClickListener {

  /**
   * 拥有者
   */
  final DropdownPopup owner;

  /**
   * 构造器
   * @param owner 拥有者
   */
  DropdownItemClickListener(DropdownPopup owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    String item = (String) owner.items.get(position);
    owner.selectCallback.onItemSelected(view, position, item);
    owner.popup.dismiss();
  }

}
