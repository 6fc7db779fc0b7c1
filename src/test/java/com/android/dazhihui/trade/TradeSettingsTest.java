/*
 * Runs the trade settings of account 880001 in one session: the trade password is changed after
 * the form's local checks and a wrong old password, then the authentication password is changed
 * after a length check. The idle logout is set to five minutes and forced by back-dating the
 * timer's last activity, which returns home and ends the session. The next login must accept only
 * the new password, and switching account from the settings menu ends that session too. Later
 * steps depend on earlier ones, so the password change must succeed before the logout and login.
 */
package com.android.dazhihui.trade;

import static com.android.dazhihui.trade.TradeUser.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import com.android.dazhihui.trade.f.AccountPass;
import com.android.dazhihui.trade.f.ProtectorForm;
import com.android.dazhihui.trade.util.IdleLogoutTimer;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.view.MainMenuScreen;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J51 the trade settings: passwords, the authentication password, the idle logout, switching account. */
@RunWith(RobolectricTestRunner.class)
public class TradeSettingsTest {
	@Rule
	public AppHost host = new AppHost();

	/**
	 * Fills the old, new and confirm fields and submits; the caller checks the toast or dialog
	 * that follows.
	 */
	private void passwords(String old, String fresh, String confirm) {
		type(host, R.id.pass_old, old);
		type(host, R.id.pass_new, fresh);
		type(host, R.id.pass_confirm, confirm);
		click(host, R.id.pass_submit);
	}

	@Test
	public void passwordsChangeTheIdleSessionEndsAndTheNewPasswordLogsIn() throws Exception {
		TradeMenu menu = toTradeMenu(host);
		menuRow(host, "修改交易密码");
		assertTrue(host.runUntil(AccountPass.class, 5000));
		// An empty old password and a mismatched confirmation are refused locally by toast; a
		// wrong old password is refused by the server in a dialog.
		passwords("", "654321", "654321");
		assertEquals("　　原密码和新密码都必须填写。", toast());
		passwords("135790", "654321", "654322");
		assertEquals("　　两次输入的新密码不一致。", toast());
		passwords("111111", "654321", "654321");
		until(host, () -> AppHost.dialog() != null);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("原密码错误"));
		host.run(300);
		// The correct old password changes the password to 654321, which the later login depends
		// on.
		passwords("135790", "654321", "654321");
		until(host, () -> AppHost.dialog() != null);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("密码修改成功"));
		assertTrue(host.runUntil(TradeMenu.class, 5000));

		// Item 2 opens the authentication-password page; a five-character new password breaks the
		// 6 to 10 rule, while six characters pass.
		menu.onOptionsItemSelected(new RoboMenuItem(2));
		assertTrue(host.runUntil(AuthenticationPass.class, 5000));
		type(host, R.id.et_old_authentication, "333333");
		type(host, R.id.et_new_authentication, "12345");
		type(host, R.id.et_confirm, "12345");
		click(host, R.id.btn);
		assertEquals("　　认证口令长度必须在6-10位之间！", toast());
		type(host, R.id.et_new_authentication, "444444");
		type(host, R.id.et_confirm, "444444");
		click(host, R.id.btn);
		until(host, () -> "认证口令修改成功".equals(toast()));
		backTo(host, TradeMenu.class);

		// five idle minutes end the session
		menuRow(host, "超时保护 ");
		assertTrue(host.runUntil(ProtectorForm.class, 5000));
		// Row 1 sets the idle timeout to five minutes, checked through the stored minutes.
		row(host, R.id.TradeMenu_ListView, 1);
		assertTrue(host.runUntil(TradeMenu.class, 5000));
		assertEquals(5, AccountStore.timeoutMinutes);
		host.run(1500);
		assertTrue(TradeHelper.isPacketSourceReady());
		// Back-dating the last activity by five minutes plus one second puts the idle time at
		// 301000 ms, past the 300000 ms limit, so the logout comes without waiting in real time.
		ReflectionHelpers.setField(IdleLogoutTimer.getInstance(), "lastActiveTime", System.currentTimeMillis() - 5 * 60000 - 1000);
		until(host, () -> AppHost.dialog() != null);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("交易已自动退出"));
		assertTrue(host.runUntil(MainMenuScreen.class, 5000));
		assertFalse(TradeHelper.isPacketSourceReady());

		// the next login takes the new password only
		grid(host, 8);
		assertTrue(host.runUntil(TradeLogin.class, 5000));
		// The old password is refused after the change; only the new one reaches the menu.
		login(host, "880001", "135790");
		until(host, () -> "密码错误".equals(toast()));
		login(host, "880001", "654321");
		assertTrue(host.runUntil(TradeMenu.class, 8000));

		// switching account from the trade settings
		((TradeMenu) host.top()).onOptionsItemSelected(new RoboMenuItem(0));
		assertTrue(host.runUntil(SetupMenu.class, 5000));
		row(host, R.id.TradeMenu_ListView, 2);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(TradeLogin.class, 5000));
		assertFalse(TradeHelper.isPacketSourceReady());
	}
}
