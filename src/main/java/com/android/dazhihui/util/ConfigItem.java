package com.android.dazhihui.util;

/**
 * 配置选项定义
 */
public class ConfigItem {
	/**
	 * Plain data holder; fields default to 0 and an empty label.
	 */
	public int mode = 0;// 类型
	public String label = "";// 显示标签
	public int priority = 0;// 优先级
	public int level = 0;// 排列位置
}
