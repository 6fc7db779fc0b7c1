package com.android.dazhihui.view;

/**
 * Button states. The cycle order comes from the click listener, not from the order of the
 * constants.
 */
enum LocationMode {
	LOC,//定位
	COMPASS,//罗盘
	FOLLOW;//跟随状态
}
