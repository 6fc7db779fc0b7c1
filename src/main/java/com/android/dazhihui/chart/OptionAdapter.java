/*
 * Supplies the sub-menu option rows for the tab currently chosen in the owner's tickBar. The label
 * id at the tick bar's index selects a String array from AppState.callbackList. Rows are bare
 * TextViews, yellow for the label equal to the owner's selectedLabel and orange for the rest.
 * refresh reloads the array for the current tab and then asks the owner to update its labels.
 */
package com.android.dazhihui.chart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.Utils;

/**
 * 二级菜单选项适配器
 */
class OptionAdapter extends BaseAdapter {
	/**委托方*/
    final SubMenuController owner;
    private Context context;
    /**Option的items*/
    String[] items;

    public OptionAdapter(SubMenuController subMenuController, Context context) {
        super();
        owner = subMenuController;
        this.context = context;
        // The tick bar must already hold label ids and a valid index when this adapter is built,
        // or this lookup throws.
        int labelId = owner.tickBar.getLabelIds()[owner.tickBar.getIndex()];
        items = (String[])AppState.callbackList.elementAt(labelId);
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Same lookup as the constructor, so it picks up a tab change made on the tick bar since
        // then.
        int labelId = owner.tickBar.getLabelIds()[owner.tickBar.getIndex()];
        items = (String[])AppState.callbackList.elementAt(labelId);
        owner.updateLabels();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the option text.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        TextView textView;
        if (view == null)
            textView = new TextView(context);
        else
            textView = (TextView)view;
        
        String label = "";
        if(i < items.length)
        	label = items[i];

        // Rows 3 and 4 are hidden only for label id 2 while the side menu has no stock code. The
        // length check keeps the tick bar's index inside its label ids before that id is read.
        if (Utils.isEmpty(owner.sideMenu.getStockCode()) && owner.tickBar.getLabelIds() != null && owner.tickBar.getLabelIds().length > owner.tickBar.getIndex()
        		&& owner.tickBar.getLabelIds()[owner.tickBar.getIndex()] == 2 && (i == 3 || i == 4)) {
            textView.setVisibility(View.GONE);
        }
        else {
            textView.getPaint().setFakeBoldText(true);
            textView.setText(items[i]);
            textView.setTextSize(AppState.chartMax / AppState.fontScale);
            textView.setGravity(17);
            textView.setPadding(10, 0, 10, 0);

            // Comparison is by text against the owner's selectedLabel, which ItemClickListener
            // sets from the tapped row.
            if(label.equals(owner.selectedLabel))
            	textView.setTextColor(0xFFFFF000);
            else
            	textView.setTextColor(0xFFF39105);
        }
        return textView;
    }
}
