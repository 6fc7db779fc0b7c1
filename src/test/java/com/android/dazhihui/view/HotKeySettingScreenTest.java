/*
 * Checks that column choices made in the hot-key settings reach the watchlist and the ranking when
 * their screens come back on top, and that they are stored in RmsAdapter. It also checks that the
 * shortcut screen saves only when exactly four boxes are checked. columnSettings opens the
 * settings from the task-bar view with id 13. box reads a row's check box from the list's laid-out
 * children.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.AppState;
import com.android.dazhihui.rms.RmsAdapter;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J5: the list columns (hot keys) of the watchlist, and the home shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HotKeySettingScreenTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void theWatchlistShowsTheColumnsChosenInItsOrder() throws Exception {
		assertTrue(host.toHome());
		((GridView) host.top().findViewById(R.id.mainmenu_gridall)).performItemClick(null, 0, 0);
		assertTrue(host.runUntil(StockMineListScreen.class, 3000));
		StockMineListScreen list = (StockMineListScreen) host.top();
		// The column count before the change, used to check that one fewer column shows
		// afterwards.
		int columns = list.columnCount;
		ListView keys = columnSettings();
		String first = box(keys, 0).getText().toString(), second = box(keys, 1).getText().toString();
		assertTrue(box(keys, 0).isChecked());
		// Turning off the first column and moving the second up swaps their order, so first,
		// second becomes second, first, with the first now off.
		box(keys, 0).performClick(); // the first column off
		keys.getChildAt(1).findViewById(R.id.listitem_ImageUp).performClick(); // the second one up
		host.run(300);
		assertEquals(second, box(keys, 0).getText().toString());
		host.top().onKeyDown(4, null);
		assertTrue(host.runUntil(StockMineListScreen.class, 3000));
		host.run(300);

		assertEquals(columns - 1, list.columnCount);
		assertEquals(second, AppState.labelNames[0]);
		assertEquals(first, AppState.labelNames[1]);
		// labelFlags[1] is false because the column now in position 1 is the one that was turned
		// off.
		assertFalse(AppState.labelFlags[1]);
		RmsAdapter rms = new RmsAdapter(host.top());
		// What is saved under these keys must match AppState's names and buffer exactly.
		assertArrayEquals(AppState.labelNames, rms.getStringArray("HOTKEY_TITLE_3"));
		assertArrayEquals(AppState.labelBuffer, rms.getBytes("HOTKEY_ID_3"));
	}

	@Test
	public void theRankingShowsTheColumnsChosenOnReturn() throws Exception {
		assertTrue(host.toHome());
		((GridView) host.top().findViewById(R.id.mainmenu_gridall)).performItemClick(null, 2, 2);
		assertTrue(host.runUntil(CashRankingScreen.class, 5000));
		CashRankingScreen ranking = (CashRankingScreen) host.top();
		// The ranking keeps its column count in the private field codeCount.
		int columns = OneStock.field(ranking, "codeCount");
		box(columnSettings(), 0).performClick();
		host.top().onKeyDown(4, null);
		assertTrue(host.runUntil(CashRankingScreen.class, 3000));
		host.run(300);
		assertEquals(columns - 1, (int) OneStock.field(ranking, "codeCount"));
	}

	@Test
	public void exactlyFourShortcutsAreKept() throws Exception {
		assertTrue(host.toHome());
		host.top().startActivity(new Intent(host.top(), ShortCutSettingScreen.class)); // nothing in the app opens it
		assertTrue(host.runUntil(ShortCutSettingScreen.class, 3000));
		// The check boxes are children of one LinearLayout, found through the view with id 1. Its
		// last child is the 确定 button.
		LinearLayout boxes = (LinearLayout) host.top().findViewById(1).getParent();
		assertTrue(((CheckBox) boxes.getChildAt(1)).isChecked()); // the default shortcuts 1, 3, 6, 8
		boxes.getChildAt(0).performClick();
		boxes.getChildAt(boxes.getChildCount() - 1).performClick(); // 确定 with five
		host.run(300);
		// With five boxes checked, a dialog titled with the toomuchshortcut string appears, and
		// answering it leaves the screen open.
		assertEquals(host.top().getString(R.string.toomuchshortcut), shadowOf(AppHost.dialog()).getTitle());
		AppHost.answer(android.content.DialogInterface.BUTTON_POSITIVE);
		boxes.getChildAt(1).performClick();
		boxes.getChildAt(3).performClick();
		boxes.getChildAt(boxes.getChildCount() - 1).performClick(); // three
		host.run(300);
		// With three boxes checked, the dialog's title is the string named tooshortpassword.
		assertEquals(host.top().getString(R.string.tooshortpassword), shadowOf(AppHost.dialog()).getTitle());
		AppHost.answer(android.content.DialogInterface.BUTTON_POSITIVE);
		boxes.getChildAt(2).performClick();
		boxes.getChildAt(boxes.getChildCount() - 1).performClick(); // four: 0, 2, 6, 8
		assertTrue(host.runUntil(MainMenuScreen.class, 3000));
		// The defaults 1, 3, 6, 8 plus a click on 0 make five. Clicks on 1 and 3 leave three, and
		// a click on 2 makes 0, 2, 6, 8, which is saved and also held in AppState.sessionKey.
		assertArrayEquals(new byte[] { 0, 2, 6, 8 }, new RmsAdapter(host.top()).getBytes("SHORTCUT_CHOICE"));
		assertArrayEquals(new byte[] { 0, 2, 6, 8 }, AppState.sessionKey);
	}

	/** The task bar's column button: the column list of the hot-key settings. */
	private ListView columnSettings() throws Exception {
		host.top().findViewById(13).performClick();
		assertTrue(host.runUntil(HotKeySettingScreen.class, 3000));
		host.run(300);
		return (ListView) host.top().findViewById(R.id.hotkey_listview);
	}

	private static CheckBox box(ListView list, int row) {
		// getChildAt counts laid-out child positions, so the row must be on screen.
		return (CheckBox) list.getChildAt(row).findViewById(R.id.listitem_CheckBox);
	}
}
