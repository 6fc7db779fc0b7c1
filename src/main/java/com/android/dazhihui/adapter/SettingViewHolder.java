package com.android.dazhihui.adapter;

import android.widget.TextView;

/**
 * SettingListAdapter中item组成
 */
class SettingViewHolder{
	/**
	 * 左侧TextView
	 */
       TextView tvLeft;
       /**
        * 右侧TextView
        */
       TextView tvIcon;
       /**
        * 底部分割线
        */
       TextView tvDivider;
}
