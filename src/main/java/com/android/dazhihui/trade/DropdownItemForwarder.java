/*
 * Passes the adapter's icon callback on to the popup: each call goes to owner.actionCallback, read
 * at call time, so it can be set after construction.
 */
package com.android.dazhihui.trade;

import android.view.View;

/**
 * 把条目按钮事件转给下拉列表的回调
 */
class DropdownItemForwarder implements DropdownItemCallback {

  /**
   * 拥有者
   */
  final DropdownPopup owner;

  /**
   * 构造器
   * @param owner 拥有者
   */
  DropdownItemForwarder(DropdownPopup owner) {
    this.owner = owner;
  }

  @Override
  public void onItemSelected(View view, int position, String text) {
    owner.actionCallback.onItemSelected(view, position, text);
  }

}
