package com.android.dazhihui.model;

/** One entry of the message list: type 0 opens the stock's chart, 1 its news page. */
public class NewsEntry {
	private int type;
	private String code;
	private String name;
	private String title;

	public NewsEntry(int type, String code, String name, String title) {
		this.type = type;
		this.code = code;
		this.name = name;
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}
}
