package com.android.dazhihui.trade;

import static com.android.dazhihui.trade.TradeUser.until;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** Steps on the business menus and their query lists: a row by its label, the lines a query lists. */
public class BusinessSteps {
	/** Taps the row of the menu list on top that shows the label. */
	public static void open(AppHost host, String label) {
		ListView list = (ListView) host.top().findViewById(R.id.TradeMenu_ListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** The lines of the query list on top once its reply came (rows or a footer), each row's label：value lines joined by blanks. */
	public static List<String> lines(AppHost host) throws Exception {
		until(host, () -> host.top().findViewById(R.id.query_footer) != null
				&& (host.top().findViewById(R.id.query_footer).getVisibility() == View.VISIBLE
						|| ((ListView) host.top().findViewById(R.id.query_list)).getAdapter().getCount() > 0));
		ListView list = (ListView) host.top().findViewById(R.id.query_list);
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			lines.add(list.getAdapter().getItem(i).toString().replace('\n', ' '));
		}
		return lines;
	}

	public static String footer(AppHost host) {
		return ((TextView) host.top().findViewById(R.id.query_footer)).getText().toString();
	}
}
