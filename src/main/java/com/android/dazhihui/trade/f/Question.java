package com.android.dazhihui.trade.f;

import com.android.dazhihui.WindowsManager;

/**
 * One question of the risk questionnaire (12184 reply row): 1673 number, 1360 text, 1381 the
 * answer count, the answers in 1382 onwards.
 */
public class Question {
	public int number;
	public String content;
	public int answerCount;
	public String[] answers;
	public final String[] answerKeys = { "1382", "1383", "1384", "1385", "1386", "1387", "1388", "1389", "1390",
			"1391" };
	final WindowsManager screen;

	public Question(WindowsManager screen) {
		this.screen = screen;
	}

	@Override
	public String toString() {
		return number + "，" + content;
	}
}
