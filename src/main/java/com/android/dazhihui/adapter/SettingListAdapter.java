/*
 * Binds a list of LabelItem objects to setting rows. Each row shows the item's label, shows its
 * icon only while the item is selected, and has a divider under every row except the last. Rows
 * are inflated once and reused through a SettingViewHolder kept in the view's tag. setItems swaps
 * the whole list and tells the attached list view to rebuild.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.model.LabelItem;
import com.dongfangzq.dzh.R;

import java.util.List;

/**
 * 设置列表ListView的适配器
 */
public class SettingListAdapter extends BaseAdapter {

	/**
	 * ListView的数据集合
	 */
    private List items;
    private LayoutInflater inflater;

    /**
     * 构造一个新的适配器实例
     * @param context 应用上下文
     * @param items 显示的数据集合
     */
    public SettingListAdapter(Context context, List items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置ListView的数据集合
     * @param items 数据集合
     */
    public void setItems(List items) {
        this.items = items;
        // Both notifications are sent after the reference is replaced, so the attached view
        // rebuilds from the new list.
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup paret) {
        SettingViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.ui_setting_list, null);
            holder = new SettingViewHolder();
            holder.tvLeft = (TextView)view.findViewById(R.id.tv_setting_left);
            holder.tvIcon = (TextView)view.findViewById(R.id.tv_setting_icon);
            holder.tvDivider = (TextView)view.findViewById(R.id.img_divide);
            view.setTag(holder);
        } else {
            holder = (SettingViewHolder)view.getTag();
        }
        // Every element is cast to LabelItem, so the list must hold only LabelItem objects or this
        // cast throws.
        if (((LabelItem)items.get(index)).isSelected()) {
            holder.tvIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tvIcon.setVisibility(View.INVISIBLE);
        }
        // Only the last row loses its divider. With five items, index 4 clears the background and
        // hides it, while indexes 0 to 3 get the divider drawable. Both branches set visibility
        // because a recycled row may come from either position.
        if(index == items.size() - 1){
            holder.tvDivider.setBackgroundResource(0);
            holder.tvDivider.setVisibility(View.INVISIBLE);
        } else{
            holder.tvDivider.setBackgroundResource(R.drawable.list_divided);
            holder.tvDivider.setVisibility(View.VISIBLE);
        }
       
        holder.tvLeft.setText(((LabelItem)items.get(index)).getLabel());
        return view;
    }

}
