/*
 * Click handler for a row's icon that keeps the position and text captured when the row was bound
 * and passes them, with the clicked view, to the adapter's itemCallback.
 */
package com.android.dazhihui.trade;

import android.view.View;

/**
 * 条目按钮点击事件
 * @see DropdownAdapter#getView
 */
class DropdownItemViewClickListener implements View.OnClickListener {

  /**
   * 持有者
   */
  final DropdownAdapter owner;

  /**
   * 条目位置
   */
  private final int position;

  /**
   * 条目文字
   */
  private final String text;

  /**
   * 构造器
   * @param owner 持有者
   */
  DropdownItemViewClickListener(DropdownAdapter owner, int position, String text) {
    this.owner = owner;
    this.position = position;
    this.text = text;
  }

  @Override
  public void onClick(View view) {
    owner.itemCallback.onItemSelected(view, position, text);
  }

}
