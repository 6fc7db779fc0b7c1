/*
 * Builds grid cells that each show an icon, loaded and scaled from a resource id, and a title,
 * plus a count badge on one cell of the main menu. getView picks the icon scale from the hosting
 * screen and menuType and rebinds recycled cells through cached MenuItemHolder views. It also
 * remembers the last view it returned, for getCurrentView.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.view.MainMenuScreen;
import com.dongfangzq.dzh.R;

public class MenuGridAdapter extends BaseAdapter {
	private int menuType;
	private Integer[] icons;
	private String[] titles;
	private Context context;
	private LayoutInflater inflater;
	private View lastView;

	public MenuGridAdapter(Context context, int i, Integer ai[], String[] as) {
		menuType = i;
		icons = ai;
		titles = as;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public View getCurrentView() {
		return lastView;
	}

	public int getCount() {
		return icons.length;
	}

	public Object getItem(int i) {
		// The position itself is the item; the data lives in the parallel icons and titles arrays,
		// and icons sets the count.
		return i;
	}

	public long getItemId(int i) {
		return (long) i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		float f = 1.0F;
		Object obj = null;
		// The context must be a WindowsManager or this cast throws. On MainMenuScreen or
		// TradeMenu, menuType 0 scales icons to 0.75 × AppState.touchScaleY and menuType 1 to
		// touchScaleY; every other case keeps 1.0.
		if ((WindowsManager) context instanceof MainMenuScreen
				|| (WindowsManager) context instanceof TradeMenu) {

			if (menuType == 0) {
				f = 0.75F * AppState.touchScaleY;
			} else if (menuType == 1) {
				f = AppState.touchScaleY;
			}
		}
		// The bitmap is loaded on every call, whether or not the view is recycled.
		obj = BitmapLoader
				.loadBitmap(
						context.getResources(),
						icons[i].intValue(), f, f);
		MenuItemHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.gridview_ele, null);
			holder = new MenuItemHolder(this);
			holder.iconView = (android.widget.ImageView) (ImageView) view
					.findViewById(R.id.gridview_ele_img);
			holder.titleView = (android.widget.TextView) (TextView) view
					.findViewById(R.id.gridview_ele_tx);
			holder.badgeView = (android.widget.TextView) (TextView) view
					.findViewById(R.id.gridview_ele_tx2);
			holder.layout = (LinearLayout) view.findViewById(R.id.gridview_ele_layout);
			view.setTag(holder);
		} else {
			holder = (MenuItemHolder) view.getTag();
		}
		lastView = view;
		holder.iconView.setImageBitmap((Bitmap) obj);
		holder.titleView.setText(titles[i]);
		holder.titleView.setTextSize(14F);
		// Cell 6 of the main menu with menuType 0 shows a badge with menuIndex + menuOffset when
		// that sum is positive; for example, 2 + 1 shows "3". Otherwise the badge layout is set to
		// 8, which is GONE.
		if ((WindowsManager) context instanceof MainMenuScreen
				&& menuType == 0 && i == 6
				&& AppState.menuIndex + AppState.menuOffset > 0) {
			holder.layout.setVisibility(0);
			holder.badgeView
					.setText(String.valueOf(AppState.menuIndex + AppState.menuOffset));
		} else {
			holder.layout.setVisibility(8);
		}
		return view;


	}

}
