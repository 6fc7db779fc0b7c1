package com.android.dazhihui.util;

/**
 * The screen list of one list screen (its gallery tabs): the screen ids, tab names, the 2955 list
 * type of each tab and the tab shown when no screen id is asked for.
 */
public class ScreenList {
	private final int[] screenIds;
	private final String[] names;
	private final int[] types;
	private final int defaultIndex;

	public ScreenList(int[] screenIds, String[] names, int[] types, int defaultIndex) {
		this.screenIds = screenIds;
		this.names = names;
		this.types = types;
		this.defaultIndex = defaultIndex;
	}

	public int[] getScreenIds() {
		return screenIds;
	}

	public String[] getNames() {
		return names;
	}

	public int[] getTypes() {
		return types;
	}

	public int getDefaultIndex() {
		return defaultIndex;
	}
}
