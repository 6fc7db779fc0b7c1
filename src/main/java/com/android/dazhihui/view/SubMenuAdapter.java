/*
 * Adapter for SubMenuScreen's menu list, each row showing an icon, a title and a subtitle.
 * imageIds and titles are passed-in parallel arrays, while icons and menuNames are read from the
 * screen, with imageIds choosing an entry of screen.icons per row. Row count comes from imageIds
 * alone, so titles and menuNames must be at least as long.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;
import com.dongfangzq.dzh.R;

class SubMenuAdapter extends BaseAdapter {
    final SubMenuScreen screen;
    private Context context;
    private int[] imageIds;
    private LayoutInflater inflater;
    private String[] titles;

    public SubMenuAdapter(final SubMenuScreen screen, Context paramContext, int[] paramArrayOfInt, String[] paramArrayOfString) {
        super();
        this.screen = screen;
        this.context = paramContext;
        this.imageIds = paramArrayOfInt;
        this.titles = paramArrayOfString;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.imageIds.length;
    }

    @Override
    public Object getItem(int paramInt) {
        // Items are identified only by position; getItem returns the boxed index rather than any
        // row data.
        return Integer.valueOf(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        SubMenuViewHolder localSubMenuViewHolder;
        if (paramView == null) {
            // Padding and left gravity (3) depend only on the screen, so they are set once per
            // inflated row, not on each bind.
            paramView = this.inflater.inflate(R.layout.submenulist_ele, null);
            localSubMenuViewHolder = new SubMenuViewHolder(this.screen);
            localSubMenuViewHolder.iconView = ((ImageView) paramView.findViewById(R.id.SubMenu_ImageView));
            localSubMenuViewHolder.titleView = ((TextView) paramView.findViewById(R.id.SubMenu_TextView));
            localSubMenuViewHolder.subtitleView = ((TextView) paramView.findViewById(R.id.SubMenu_TextView2));
            localSubMenuViewHolder.iconView.setPadding(0, this.screen.itemSpacing, 0, 0);
            localSubMenuViewHolder.titleView.setPadding(0, this.screen.itemSpacing, 0, 0);
            localSubMenuViewHolder.subtitleView.setGravity(3);
            // Half the gap between the first icon's width and this row's subtitle width at size
            // 14, stored in screen.itemHeight; a 96-pixel icon and 40-pixel text give 28. It runs
            // only on inflation, so the last inflated row sets it.
            screen.itemHeight = (screen.icons[0].getWidth() - BitmapLoader.getTextWidth(screen.menuNames[paramInt], 14) >> 1);
            paramView.setTag(localSubMenuViewHolder);
        } else {
            localSubMenuViewHolder = (SubMenuViewHolder) paramView.getTag();
        }
        localSubMenuViewHolder.iconView.setImageBitmap(this.screen.icons[this.imageIds[paramInt]]);
        localSubMenuViewHolder.titleView.setText(this.titles[paramInt]);
        localSubMenuViewHolder.titleView.setTextSize(PriceFormat.baseTextSize / AppState.fontScale);
        // -1 is opaque white.
        localSubMenuViewHolder.titleView.setTextColor(-1);
        localSubMenuViewHolder.subtitleView.setText(this.screen.menuNames[paramInt]);
        // Subtitle size is densityDpi times 12 over 100, divided by fontScale; 240 dpi with
        // fontScale 1 gives about 28.
        localSubMenuViewHolder.subtitleView.setTextSize(AppState.densityDpi * 12 / 100 / AppState.fontScale);
        paramView.setBackgroundResource(R.drawable.submenu_list_up);
        return paramView;
    }
}
