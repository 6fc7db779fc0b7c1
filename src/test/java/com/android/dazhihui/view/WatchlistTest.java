/*
 * Checks the watchlist through the stock screen's bar and the editor. drag() sends one touch
 * sequence: down on a row's handle, a move over each listed row, then UP or CANCEL, all stamped
 * with the same time. Adding 600036 swaps the bar's button 3 for 4 and appends it after the two
 * stored entries. The editor's drags reorder codeList, and a delete confirmed in its dialog
 * reaches both the home rows and the stored list.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.widget.DragListView;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J21: the watchlist, added to from a stock's screen, reordered and cut in its editor, kept in RMS STOCK_FREE. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {
	@Rule
	public AppHost host = new AppHost();

	/** A finger on a row's handle, moved over the given rows and lifted (ACTION_UP) or taken over by the system (ACTION_CANCEL). */
	private void drag(DragListView list, int end, int from, int... over) throws Exception {
		// getChildAt counts the rows laid out now; all three rows are on screen here.
		View handle = list.getChildAt(from).findViewById(R.id.move_item);
		// x is the handle's centre. y stays 0 unless a move sets it, so the final event lands on
		// the last row passed over.
		int x = (handle.getLeft() + handle.getRight()) / 2, y = 0;
		long t = SystemClock.uptimeMillis();
		// Five pixels below a row's top keeps the point inside that row.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.getChildAt(from).getTop() + 5, 0));
		for (int row : over) {
			y = list.getChildAt(row).getTop() + 5;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, end, x, y, 0));
		// 300 ms lets the list apply the drop.
		host.run(300);
	}

	@Test
	public void addFromTheStockReorderAndRemove() throws Exception {
		assertTrue(host.toHome());
		MinuteScreen m = OneStock.open(host, "600036");
		View bar = m.findViewById(R.id.minute_btnbar);
		bar.findViewById(3).performClick();
		host.run(500);
		// Button 3 adds to the watchlist; once the stock is on it, button 4 is there instead.
		assertNotNull("the button now removes it", bar.findViewById(4));
		assertEquals(List.of("SZ399001", "SH000001", "SH600036"), OneStock.storedWatchlist());
		OneStock.back(host);

		((GridView) host.top().findViewById(R.id.mainmenu_gridall)).performItemClick(null, 0, 0);
		assertEquals(List.of("SZ399001", "SH000001", "SH600036"), OneStock.watchlistRows(host));
		OneStock.menu(host, 3);
		StockAddMineListScreen edit = (StockAddMineListScreen) host.top();
		DragListView list = edit.findViewById(R.id.stockaddmine_listview);
		// [SZ399001, SH000001, SH600036]: row 0 carried over rows 1 and 2 and lifted ends last.
		drag(list, MotionEvent.ACTION_UP, 0, 1, 2);
		assertEquals(List.of("SH000001", "SH600036", "SZ399001"), edit.codeList);
		// a drag the system cancels still drops the row where it was held, and loses none
		drag(list, MotionEvent.ACTION_CANCEL, 0, 1);
		// Cancelled over row 1, row 0 lands in row 1's place, swapping the first two.
		assertEquals(List.of("SH600036", "SH000001", "SZ399001"), edit.codeList);
		// An ordinary drop over row 1 swaps them back.
		drag(list, MotionEvent.ACTION_UP, 0, 1);
		assertEquals(List.of("SH000001", "SH600036", "SZ399001"), edit.codeList);
		// Row 1 is SH600036; its delete asks first, and the positive button confirms.
		list.getChildAt(1).findViewById(R.id.dzh_delete_item_delete).performClick();
		host.run(300);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		host.run(300);
		OneStock.back(host);
		// After Back, the home rows and the stored list both lack the deleted code.
		assertEquals(List.of("SH000001", "SZ399001"), OneStock.watchlistRows(host));
		assertEquals(List.of("SH000001", "SZ399001"), OneStock.storedWatchlist());
	}
}
