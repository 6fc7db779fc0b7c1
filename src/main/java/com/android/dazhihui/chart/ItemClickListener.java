/*
 * Records a tapped sub-menu option in the SubMenuController, redraws the options so the new label
 * is highlighted, and then lets the controller act on the choice.
 */
package com.android.dazhihui.chart;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * 二级菜单各个item的点击响应
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * 委托方
	 */
    final SubMenuController owner;

    /**
     * 构造函数实例
     * @param subMenuController 二级菜单控制类
     */
    ItemClickListener(SubMenuController subMenuController) {
        super();
        owner = subMenuController;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int index, long id) {
        owner.selectedIndex = index;
        if (view != null) {
            // The row is cast directly to TextView, matching the bare TextView rows that
            // OptionAdapter returns. The index is stored and onOptionSelected is called even when
            // no view is given.
            owner.selectedLabel = ((TextView)view).getText().toString();
            owner.optionAdapter.notifyDataSetChanged();
        }
        owner.onOptionSelected(index);
    }
}
