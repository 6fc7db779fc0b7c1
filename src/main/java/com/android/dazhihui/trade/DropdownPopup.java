/*
 * Dropdown list shown in a focusable PopupWindow below an anchor view. The constructor wires the
 * chain: row clicks go to selectCallback and close the popup, icon clicks go through the adapter
 * and DropdownItemForwarder to actionCallback, and every dismissal calls updateArrow. Callbacks,
 * size, anchor and items are set afterwards through the setters, and items must stay the same list
 * object because the adapter was built with it.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表
 */
public class DropdownPopup {

  /**
   * 条目按钮回调
   * @see #setActionCallback
   */
  DropdownActionCallback actionCallback;

  /**
   * 选择点击事件
   * @see #setSelectCallback
   * @see DropdownItemClickListener
   */
  DropdownSelectCallback selectCallback;

  /**
   * 下拉布局
   */
  PopupWindow popup;

  /**
   * 选项
   * @see #setItems
   */
  ArrayList items;

  private LayoutInflater inflater;
  private DropdownAdapter adapter;
  private View anchorView;
  private View contentView;
  private ListView listView;

  public DropdownPopup(Context context) {
    inflater = LayoutInflater.from(context);
    contentView = inflater.inflate(R.layout.dropdown_win, null);

    listView = (ListView) contentView.findViewById(R.id.listview);

    // This list instance is shared with the adapter and DropdownItemClickListener; setItems only
    // changes its contents.
    items = new ArrayList();
    adapter = new DropdownAdapter(items, inflater);
    adapter.setItemCallback(new DropdownItemForwarder(this));
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new DropdownItemClickListener(this));

    // 创建PopupWindow对象
    popup = new PopupWindow(contentView);
    // 设置背景颜色
    popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
    // 设置可以触摸
    popup.setTouchable(true);
    // 设置可以获取焦点
    popup.setFocusable(true);
    // 设置可以触摸弹出框以外的区域
    popup.setOutsideTouchable(true);
    popup.setOnDismissListener(new DropdownDismissListener(this));
  }

  /**
   * 更新箭头
   */
  public void updateArrow() {
    // Only the view stored by setAnchorView is changed, and only if it is an ImageView; a null or
    // other view is left alone.
    if (anchorView != null && anchorView instanceof ImageView) {
      if (popup.isShowing()) {
        ((ImageView) anchorView).setImageResource(R.drawable.dropdown);
      } else {
        ((ImageView) anchorView).setImageResource(R.drawable.dropup);
      }
    }
  }

  public void setPopupHeight(int height) {
    popup.setHeight(height);
  }

  public void setAnchorView(View anchorView) {
    this.anchorView = anchorView;
  }

  public void setActionCallback(DropdownActionCallback actionCallback) {
    this.actionCallback = actionCallback;
  }

  public void setSelectCallback(DropdownSelectCallback callback) {
    selectCallback = callback;
  }

  public void setItems(List list) {
    // Clearing in place keeps the adapter's list valid; a null argument leaves the list empty.
    // Each element must be a String or the cast throws.
    items.removeAll(items);
    if (list != null) {
      int count = list.size();
      for (int i = 0; i < count; i++) {
        items.add((String) list.get(i));
      }
    }
    refresh();
  }

  public void setItems(String[] strs) {
    items.removeAll(items);
    if (strs != null) {
      for (String string : strs) {
        items.add(string);
      }
    }
    refresh();
  }

  public void setPopupWidth(int width) {
    popup.setWidth(width);
  }

  public void showAt(View anchorView) {
    // A call while the popup is shown does nothing. The arrow updated afterwards is the one from
    // setAnchorView, not necessarily this argument.
    if (!popup.isShowing()) {
      // 以下拉方式显示popupwindow
      popup.showAsDropDown(anchorView, 2, -5);
      updateArrow();
    }
  }

  public boolean isShowing() {
    return popup.isShowing();
  }

  public void hide() {
    // dismiss also runs DropdownDismissListener, so the arrow is updated there and again below.
    popup.setFocusable(false);
    popup.dismiss();
    updateArrow();
  }

  public void refresh() {
    adapter.notifyDataSetChanged();
  }
}
