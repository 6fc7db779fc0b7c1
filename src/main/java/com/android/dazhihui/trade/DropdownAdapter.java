/*
 * List adapter for the dropdown popup that turns a list of strings into rows, each with a label
 * and an icon. It keeps the list it was given, so the owner changes that list's contents and then
 * calls notifyDataSetChanged. Each bound row gives its icon a fresh listener that reports the
 * row's position and raw text to itemCallback.
 */
package com.android.dazhihui.trade;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.trade.util.TradeHelper;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;

/**
 * 下拉布局适配器
 * @see DropdownPopup
 */
public class DropdownAdapter extends BaseAdapter {

  /**
   * 条目转发事件
   * @see #setItemCallback
   */
  DropdownItemCallback itemCallback;

  /**
   * 布局填充
   */
  private LayoutInflater layoutInflater;

  /**
   * 条目列表
   * @see #getView
   */
  private ArrayList items;

  public DropdownAdapter(ArrayList items, LayoutInflater inflater) {
    this.items = items;
    layoutInflater = inflater;
  }

  public void setItemCallback(DropdownItemCallback itemCallback) {
    this.itemCallback = itemCallback;
  }

  @Override
  public int getCount() {
    // A null list counts as empty, so the list shows no rows.
    return items != null ? items.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return items != null ? items.get(position) : -1;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DropdownViewHolder holder;

    if (convertView == null) {
      // A row view is inflated only when there is no recycled view; the holder is stored as the
      // view's tag so later binds skip findViewById.
      convertView = layoutInflater.inflate(R.layout.dropdown_iem, null);
      holder = new DropdownViewHolder(this);
      holder.label = (TextView) convertView.findViewById(R.id.textView1);
      holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
      convertView.setTag(holder);
    } else {
      holder = (DropdownViewHolder) convertView.getTag();
    }

    String text = (String) items.get(position);
    if (TradeLogin.protectAccount) {
      holder.label.setText(TradeHelper.maskMiddle(text));
    } else {
      holder.label.setText(text);
    }
    // The listener is replaced on every bind because a recycled row may now show another position;
    // it carries the unmasked text even when the label is masked.
    holder.icon.setOnClickListener(new DropdownItemViewClickListener(this, position, text));

    return convertView;
  }

}
