/*
 * Shared constant tables for menus, news tabs, market prefixes and index codes. As interface
 * fields they are implicitly public static final, but final covers only the references, so array
 * contents can still change and every user sees the change.
 */
package com.android.dazhihui;

import com.dongfangzq.dzh.R;

public interface MainConstants {
	 int[] indexTypes = new int[]{5, 10, 11, 12, 13, 14, 15};
	 String[] defaultIndexCodes = new String[]{"SZ399001","SH000001"};
	 /**
	  * Builds {0, 1, 2, 3, 4}: slot 0 keeps Java's default 0 and slots 1 to 4 hold their own
	  * index; a static interface method needs Java 8 or later.
	  */
	 public static int[] initIndexTable(){
			int[] indexTable = new int[5];
			indexTable[1] = 1;
			indexTable[2] = 2;
			indexTable[3] = 3;
			indexTable[4] = 4;
			return indexTable;
	 }

	 int[] indexTable = initIndexTable();

	 /**
	  * The title and icon lists each have eight entries, so one position serves both; the Copy
	  * arrays are separate objects with equal contents, so editing one leaves the other unchanged.
	  */
	 public String[] menuTitles = {"最新浏览", "决策系统", "五分钟涨幅", 
			"股指/期货", "基金", "外汇市场", "港股行情", "债券" };
	 public String[] menuTitlesCopy = {"最新浏览", "决策系统", "五分钟涨幅", 
			"股指/期货", "基金", "外汇市场", "港股行情", "债券" };
	 public Integer[] menuIcons = {R.drawable.menu_history,
			R.drawable.menu_jcxt, R.drawable.menu_zdf5min,
			R.drawable.menu_futures, R.drawable.menu_found,
			R.drawable.menu_foreigncharge, R.drawable.menu_hkstock,
			R.drawable.menu_bound};
	 public Integer[] menuIconsCopy = {R.drawable.menu_history,
			R.drawable.menu_jcxt, R.drawable.menu_zdf5min,
			R.drawable.menu_futures, R.drawable.menu_found,
			R.drawable.menu_foreigncharge, R.drawable.menu_hkstock,
			R.drawable.menu_bound};

	 public String[] newsCategories = { "今日头条", "滚动新闻", "早晚报", "研究报告","更多" };

	 public String[] marketCodes = { "SZ", "SH", "BI", "SC", "DC", "ZC", "SF" };



	 public Integer[] userLeadIcons = {R.drawable.user_lead1, R.drawable.user_lead2,
			R.drawable.user_lead3, R.drawable.user_lead4};
}
