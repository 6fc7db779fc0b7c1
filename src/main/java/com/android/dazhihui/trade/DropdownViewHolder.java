package com.android.dazhihui.trade;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 下拉列表视图持有者
 * @see DropdownAdapter#getView
 */
public class DropdownViewHolder {

  /**
   * 图标
   * @see DropdownAdapter#getView
   */
  ImageView icon;

  /**
   * 标签
   * @see DropdownAdapter#getView
   */
  TextView label;

  /**
   * 持有者
   * @see DropdownAdapter
   */
  final DropdownAdapter owner;

  /**
   * 构造器
   * @param owner 持有者
   */
  public DropdownViewHolder(DropdownAdapter owner) {
    // Label and icon are set by getView for each new row view.
    this.owner = owner;
  }

}
