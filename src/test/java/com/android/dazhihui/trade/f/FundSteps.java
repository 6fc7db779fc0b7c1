package com.android.dazhihui.trade.f;

import static com.android.dazhihui.trade.TradeUser.*;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;

import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.widget.TableLayout;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** Steps on the fund and transfer screens: the rows of a trade table, a tapped row, a fund order, a reply. */
public class FundSteps {
	static TableLayout table(AppHost host) {
		return (TableLayout) host.top().findViewById(R.id.entrustable_tableLayout);
	}

	/** The rows of the table on top once it has some, each as its cells joined by blanks. */
	public static List<String> rows(AppHost host) throws Exception {
		until(host, () -> table(host) != null && table(host).getRowCount() > 0);
		List<String> rows = new ArrayList<>();
		for (Object row : table(host).getRows()) {
			rows.add(String.join(" ", (String[]) row));
		}
		return rows;
	}

	/** Taps the table's row (from 0), as a finger on its first cell. */
	public static void tapRow(AppHost host, int row) throws Exception {
		TableLayout t = table(host);
		ScreenRect body = ReflectionHelpers.getField(t, "bodyRect");
		int h = ReflectionHelpers.getField(t, "rowHeight");
		t.handleTap(body.getLeft() + 5, body.getTop() + h * row + h / 2);
		host.run(300);
	}

	/** Back on the menu screen, taps its row (from 0) and waits for the screen the row opens. */
	public static void fromMenu(AppHost host, Class<?> menu, int row, Class<?> screen) throws Exception {
		backTo(host, menu);
		row(host, R.id.TradeMenu_ListView, row);
		assertTrue(host.runUntil(screen, 5000));
	}

	/** The dialog's title and message, answered with OK. */
	public static String reply(AppHost host) throws Exception {
		until(host, () -> AppHost.dialog() != null);
		String said = AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		host.step();
		return said;
	}

	/** On a fund order screen: the code, its available shares once looked up, the shares; the reply. */
	public static String order(AppHost host, String code, String shares) throws Exception {
		available(host, code);
		type(host, R.id.fundms_do, shares);
		click(host, R.id.fundms_certain);
		return reply(host);
	}

	/** The available shares the order screen shows for the code, looked up afresh (a code cut short clears them). */
	public static String available(AppHost host, String code) throws Exception {
		type(host, R.id.fundms_code, "");
		type(host, R.id.fundms_code, code);
		EditText available = (EditText) host.top().findViewById(R.id.fundms_can);
		until(host, () -> available.length() > 0);
		return available.getText().toString();
	}
}
