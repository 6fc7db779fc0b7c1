/*
 * Covers the stock pond's access rules. Without right 11 the submenu row only shows a toast and
 * stays on the submenu. After the right is granted, a second login brings the pond's push dialog,
 * which opens the pond on the group it names. From the menu the pond's notice appears on the first
 * opening and not on the next. login() records the screen it starts from so it can wait to be back
 * there.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.trade.TradeUser;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** The stock pond (J23): right 11, its first-time prompt, its list and the 2952 push. */
@RunWith(RobolectricTestRunner.class)
public class StockPondTest {
	@Rule
	public AppHost host = new AppHost();

	/** The title bar's 登录 with the account pond01; back on the screen it was opened from. */
	private void login() throws Exception {
		// Kept so runUntil can wait for this same screen class after the success dialog closes.
		Class<?> from = host.top().getClass();
		TradeUser.click(host, R.id.denglu_button);
		assertTrue(host.runUntil(RegisterScreen.class, 5000));
		((EditText) host.top().findViewById(R.id.regaccunt_et1)).setText("pond01");
		((EditText) host.top().findViewById(R.id.regaccunt_et2)).setText("1234");
		TradeUser.click(host, R.id.regaccunt_btn1);
		assertTrue(host.runUntil(WarnActivity.class, 5000));
		// Exact equality, since answer returns "title / message -> button".
		assertEquals("提示 / 登录成功！ -> 确定", AppHost.answer(DialogInterface.BUTTON_POSITIVE));
		assertTrue(host.runUntil(from, 5000));
	}

	@Test
	public void stockPond() throws Exception {
		assertTrue(host.toHome());
		login();
		// Home grid item 4 opens the submenu, whose row 1 is the pond.
		TradeUser.row(host, R.id.mainmenu_gridall, 4);
		assertTrue(host.runUntil(SubMenuScreen.class, 5000));
		assertTrue(host.texts().contains("股票池"));
		TradeUser.row(host, R.id.submenu_list, 1);
		assertEquals("您尚未开通此项功能的权限，可在用户中心查看已开通的权限。", ShadowToast.getTextOfLatestToast());
		// The 500 ms run shows that no pond screen opened after the refusal.
		host.run(500);
		assertTrue(host.top() instanceof SubMenuScreen);
		// finish only marks the screen; the next step destroys it and resumes the home screen
		// below.
		host.top().finish();
		assertTrue(host.runUntil(MainMenuScreen.class, 5000));

		// granted: the home screen's next request brings the pond's push; it opens the group it names
		host.market.grantRights(host.market.userId("pond01"), 1 << 11);
		login();
		// Polls up to 15 s in 200 ms runs for the push dialog to show.
		for (long end = System.currentTimeMillis() + 15000; AppHost.dialog() == null && System.currentTimeMillis() < end; ) {
			host.run(200);
		}
		assertEquals("股票池新增：浦发银行", String.valueOf(org.robolectric.Shadows.shadowOf(AppHost.dialog()).getMessage()));
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(StockPondScreen.class, 5000));
		host.run(1000);
		// The list of texts doubles as the failure message, so a failed check shows what the
		// screen listed.
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("招商银行", "600036", "五粮液", "000858")));
		host.top().finish();

		// the pond from the menu: its notice first, agreed to once
		assertTrue(host.runUntil(MainMenuScreen.class, 5000));
		TradeUser.row(host, R.id.mainmenu_gridall, 4);
		assertTrue(host.runUntil(SubMenuScreen.class, 5000));
		TradeUser.row(host, R.id.submenu_list, 1);
		assertTrue(host.runUntil(WarnActivity.class, 5000));
		// startsWith because answer's result begins with the dialog's title.
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).startsWith("股票池 / 股票池的入池、出池信号仅供参考"));
		assertTrue(host.runUntil(StockPondScreen.class, 5000));
		host.run(1000);
		assertTrue(host.texts().toString(), host.texts().containsAll(List.of("浦发银行", "600000", "平安银行", "000001")));
		host.top().finish();
		assertTrue(host.runUntil(SubMenuScreen.class, 5000));
		// This time no notice comes; the pond opens directly.
		TradeUser.row(host, R.id.submenu_list, 1);
		assertTrue(host.runUntil(StockPondScreen.class, 5000));
	}
}
