/*
 * Exercises SearchStockScreen through the OneStock helpers. Each test types or sets a key, lets
 * the looper run so the search reply arrives, then reads the screen's result arrays or its list
 * adapter. The tests cover code digits, a market key on the screen's own keyboard, pinyin initials
 * in either case, the clear button, and a spoken phrase chosen from a popup. The first test then
 * opens the minute screen for one of the found codes.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.speech.RecognizerIntent;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J12: the stock search, by code digits, by pinyin initials typed or spoken. */
@RunWith(RobolectricTestRunner.class)
public class SearchStockTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void codeDigitsListTheStocksAndOneOpensItsMinuteScreen() throws Exception {
		assertTrue(host.toHome());
		SearchStockScreen s = OneStock.search(host, "6000");
		// Results keep the server's order; for 6000 the first three names are checked in sequence.
		assertEquals(Arrays.asList("浦发银行", "招商银行", "中国石化"), Arrays.asList(s.resultNames).subList(0, 3));
		assertEquals("600000", s.resultCodes[0]);
		MinuteScreen m = OneStock.open(host, "600036");
		// The minute screen reports the code with its market prefix added.
		assertEquals("SH600036", m.getStockCode());
		assertEquals("招商银行", m.getStockName());
		assertTrue(host.chain.contains("RegisterScreen"));
	}

	@Test
	public void aMarketKeyTypesItsPrefix() throws Exception {
		assertTrue(host.toHome());
		SearchStockScreen s = OneStock.type(host, "");
		// OneStock.field reads the search input's keyboardView field by name.
		KeyboardView pad = OneStock.field(s.searchInput, "keyboardView");
		// Each key is found by its first code value and pressed at its centre point, as a touch
		// would.
		for (int code : new int[] {99060, '0', '0', '0'}) {
			Keyboard.Key k = pad.getKeyboard().getKeys().stream().filter(x -> x.codes[0] == code).findFirst().get();
			OneStock.press(host, pad, k.x + k.width / 2, k.y + k.height / 2);
		}
		// Gives the search time to send its request and show the reply.
		host.run(1500);
		// Only three zeros were typed after the market key, so that key must have entered the
		// prefix 600 to give 600000.
		assertEquals("600000", s.searchInput.getText().toString());
		assertEquals("浦发银行", s.resultNames[0]);
	}

	@Test
	public void initialsMatchAnyCaseAndAnUnknownKeyFindsNothing() throws Exception {
		assertTrue(host.toHome());
		SearchStockScreen s = OneStock.search(host, "gzm");
		// Lower-case initials gzm find exactly one stock.
		assertEquals(Arrays.asList("贵州茅台"), Arrays.asList(s.resultNames));
		s.searchInput.setText("ZZQ9");
		host.run(1500);
		// Upper-case letters followed by a digit match nothing, so the adapter is empty.
		assertEquals(0, s.resultList.getAdapter().getCount());
		// the clear button empties the box; an empty key is not sent, the list stays
		s.findViewById(R.id.searchstock_clear).performClick();
		host.run(1500);
		assertEquals("", s.searchInput.getText().toString());
		assertEquals(0, s.resultList.getAdapter().getCount());
	}

	@Test
	public void aSpokenNameIsSearchedByItsInitials() throws Exception {
		assertTrue(host.toHome());
		SearchStockScreen s = OneStock.search(host, "");
		// The voice button starts the platform speech recognizer activity, which Robolectric
		// records instead of running.
		s.findViewById(R.id.searchstock_voice).performClick();
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		ArrayList<String> heard = new ArrayList<>(List.of("贵州 茅台", "贵州"));
		// Feeds two heard phrases back as if the recognizer had returned them.
		shadowOf(s).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		// The phrases are offered in a popup list, and the item at position 0 is picked.
		AdapterView<?> choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_list_listview);
		choices.performItemClick(null, 0, 0);
		// The chosen phrase becomes its initials, with the space ignored, and is searched like
		// typed letters.
		assertEquals("gzmt", s.searchInput.getText().toString());
		host.run(1500);
		assertEquals(Arrays.asList("贵州茅台"), Arrays.asList(s.resultNames));
	}
}
