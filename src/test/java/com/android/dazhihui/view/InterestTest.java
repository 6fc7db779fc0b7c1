/*
 * Checks the attention screens: one stock's attention level reached from its menu, and the
 * rankings table started directly with screen id 5601. The rankings' rows must come sorted by the
 * column of the chosen tab, and tapping a row opens that row's stock level.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.widget.TableLayout;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J16: a stock's attention level and the attention rankings. */
@RunWith(RobolectricTestRunner.class)
public class InterestTest {
	@Rule
	public AppHost host = new AppHost();

	/**
	 * Each row is a String array. The values in the given column are parsed as floats, and each
	 * must be at least the next one. Lists with zero or one row pass.
	 */
	private static void assertDescending(Vector<?> rows, int column) {
		for (int i = 1; i < rows.size(); i++) {
			assertTrue(Float.parseFloat(((String[]) rows.get(i - 1))[column]) >= Float.parseFloat(((String[]) rows.get(i))[column]));
		}
	}

	@Test
	public void attentionLevelOfAStock() throws Exception {
		assertTrue(host.toHome());
		OneStock.open(host, "600000");
		OneStock.menu(host, 2);
		assertTrue(host.top() instanceof InterestLevelScreen);
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.contains("浦发银行(600000)"));
		// In the collected texts, a value comes right after its label.
		assertEquals("60", texts.get(texts.indexOf("数量:") + 1));
	}

	@Test
	public void rankingsByAttentionAndByItsRiseOpenALevel() throws Exception {
		assertTrue(host.toHome());
		// no screen of the app opens the rankings: the host starts them over the home screen
		host.top().startActivity(new Intent(host.top(), InterestListScreen.class).putExtra("screenId", 5601));
		assertTrue(host.runUntil(InterestListScreen.class, 5000));
		host.run(2000);
		TableLayout table = host.top().findViewById(R.id.table_tableLayout);
		// The first page of the rankings holds 20 rows.
		assertEquals(20, table.getRows().size());
		assertDescending(table.getRows(), 2);
		AdapterView<?> tabs = (AdapterView<?>) ((LinearLayout) host.top().findViewById(R.id.table_row_2)).getChildAt(0);
		// Tab 1 sorts by column 3 instead of column 2.
		tabs.performItemClick(null, 1, 1);
		host.run(2500);
		table = host.top().findViewById(R.id.table_tableLayout);
		assertDescending(table.getRows(), 3);
		String code = (String) table.getKeys().get(0);
		ScreenRect body = OneStock.field(table, "bodyRect");
		// A tap 5 pixels inside the top-left of the table body hits the first row, whose key is
		// the code expected in the intent.
		table.handleTap(body.getLeft() + 5, body.getTop() + 5);
		assertTrue(host.runUntil(InterestLevelScreen.class, 5000));
		assertEquals(code, host.top().getIntent().getStringExtra("code"));
	}
}
