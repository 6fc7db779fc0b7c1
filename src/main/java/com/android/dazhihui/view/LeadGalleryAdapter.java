/*
 * Supplies the lead-page gallery with one page per drawable in MainConstants.userLeadIcons, each
 * shown full size. Rows are recycled through a LeadViewHolder kept in each view's tag. Only the
 * last page shows a start button, whose label and click listener come from the owning LeadScreen.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.dongfangzq.dzh.R;

/**
 * 导航页图片的适配器
 * 
 */
class LeadGalleryAdapter extends BaseAdapter {

    final LeadScreen screen;
    
	public LeadGalleryAdapter(LeadScreen screen, Context context) {
		this.screen = screen;
	}

	/**
	 * 设置适配器布局
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LeadViewHolder holder;

		// 判断convertView是否为空，如果为空如果为空则新创建，并进行初始化
		if (convertView == null) {

			holder = new LeadViewHolder(screen);
			// The inflater is taken from the screen, so the screen has to hold it before the
			// gallery asks for its first row.
			convertView = screen.inflater.inflate(R.layout.ui_lead_item, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.gall_img_item);
			holder.button = (Button) convertView.findViewById(R.id.btn_gallery);
			// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面获得其中的控件
			convertView.setTag(holder);
		} else 
		{
			holder = (LeadViewHolder) convertView.getTag();
		}
		if(position == MainConstants.userLeadIcons.length - 1){
			holder.button.setVisibility(View.VISIBLE);
			// The button is two fifths of menuPadding wide and a third of that tall. With
			// menuPadding 500 it is 200 by 66, and the left margin (500-200)/2 = 150 centres it.
			final int btnCOldes = AppState.menuPadding*2/5;
			LayoutParams lp = new LayoutParams(btnCOldes,btnCOldes/3);
			
			// A menuGap above 500 scales the top margin by 10/11: menuGap 600 gives 630*10/11 =
			// 572, minus 10 and 66, which is 496. A menuGap of 400 takes the other branch:
			// 400+30-25-66 = 339.
			if(AppState.menuGap>500){
				lp.setMargins((AppState.menuPadding - btnCOldes)/2,(AppState.menuGap+ 30)*10/11-10- btnCOldes/3,0,0);
			}else{
				lp.setMargins((AppState.menuPadding - btnCOldes)/2,AppState.menuGap+ 30-25- btnCOldes/3,0,0);
			}
			holder.button.setLayoutParams(lp);
			holder.button.setText(screen.buttonLabel);
			holder.button.setTextColor(Color.WHITE);
			holder.button.setBackgroundResource(R.drawable.selector_btn_start);
			holder.button.setOnClickListener(screen.dotListener);
		}else{
			// A recycled row may have been the last page, so the button is hidden again here
			// instead of being left as it was.
			holder.button.setVisibility(View.GONE);
		}
		// 根据所传的参数设置布局中的控件
		Bitmap bitmap = BitmapFactory.decodeResource(screen.getResources(),
				MainConstants.userLeadIcons[position]);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The bitmap is decoded from its resource on every bind, recycled rows included.
		holder.icon.setImageBitmap(bitmap);
		holder.icon.setLayoutParams(lp);
		return convertView;
	}

	/**
	 * 获得屏幕中图片的组数
	 */
	public int getCount() {
		return MainConstants.userLeadIcons.length;
	}

	/**
	 * 获得图片显示在屏幕的位置
	 */
	public Object getItem(int position) {
		// Item and id are both the position, because the data is the fixed icon array.
		return position;
	}

	/**
	 * 获得当前的位置
	 */
	public long getItemId(int position) {
		return position;
	}
}
