/*
 * Follows a first trade from the home grid: with no region chosen the phone submit first asks for
 * one, then the phone number is checked, bound with the code sent to it, and the login screen is
 * reached. The login is tried with a wrong and a right password, after which the binding and the
 * saved account are reloaded from storage to prove they persist. Quitting and trading again must
 * go straight to the login with the saved account, skipping the binding. Finally a binding with a
 * wrong key makes the login's handshake fail, returning home with no packet source ready.
 */
package com.android.dazhihui.trade;

import static com.android.dazhihui.trade.TradeUser.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.android.dazhihui.trade.f.MobileLogin;
import com.android.dazhihui.trade.f.MobileVerifed;
import com.android.dazhihui.trade.f.RegionTable;
import com.android.dazhihui.view.MainMenuScreen;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J34 binding the phone and choosing the region, J35 the trade login; the handshake check. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void theFirstTradeBindsThePhoneThenTheLoginIsKeptForTheNext() throws Exception {
		assertTrue(host.toHome());
		grid(host, 8);
		assertTrue(host.runUntil(MobileLogin.class, 5000));
		// no region yet: the app asks for one first
		type(host, R.id.mobile_number, PHONE);
		click(host, R.id.mobile_submit);
		until(host, () -> AppHost.dialog() != null);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(RegionTable.class, 5000));
		row(host, R.id.TradeMenu_ListView, 0);
		assertTrue(host.runUntil(MobileLogin.class, 5000));
		// The ten-digit number is refused with the eleven-digit toast; run(500) gives the toast
		// time to show.
		type(host, R.id.mobile_number, "1380013800");
		click(host, R.id.mobile_submit);
		host.run(500);
		assertEquals("请输入 11 位手机号码。", toast());
		type(host, R.id.mobile_number, PHONE);
		click(host, R.id.mobile_submit);
		assertTrue(host.runUntil(MobileVerifed.class, 5000));
		// A wrong code gives an error toast; the code the fake trade server sent to the phone then
		// completes the binding.
		type(host, R.id.verify_code, "000000");
		click(host, R.id.verify_submit);
		until(host, () -> "验证码错误".equals(toast()));
		type(host, R.id.verify_code, host.trade.smsCode(PHONE));
		click(host, R.id.verify_submit);
		assertTrue(host.runUntil(TradeLogin.class, 5000));
		TradeLogin login = (TradeLogin) host.top();
		assertEquals("示例券商一", login.departEdit.getText().toString());

		// The wrong password is refused by toast; the right one leads to the notice and then the
		// trade menu.
		login(host, "880001", "000000");
		until(host, () -> "密码错误".equals(toast()));
		login(host, "880001", "135790");
		assertTrue(readNotice(host).contains("证券市场有风险"));
		assertTrue(host.runUntil(TradeMenu.class, 5000));
		assertTrue(host.texts().contains("委托买入"));

		// the binding and the saved account outlive the process
		String[] binding = AccountStore.mobileInfo.clone();
		ReflectionHelpers.setStaticField(AccountStore.class, "loaded", false);
		AccountStore.mobileInfo = null;
		AccountStore.accounts = null;
		new AccountStore(RuntimeEnvironment.getApplication()).close();
		assertArrayEquals(binding, AccountStore.mobileInfo);
		assertEquals("880001", AccountStore.accounts[0][2]);

		// quitting ends the session: the next trade logs in again, from the saved account
		menuRow(host, "退出");
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(MainMenuScreen.class, 5000));
		// Remembers the chain length so the later sublist holds only the screens this second trade
		// opened: login, menu and notice, with no phone binding screens.
		int started = host.chain.size();
		grid(host, 8);
		assertTrue(host.runUntil(TradeLogin.class, 5000));
		TradeLogin again = (TradeLogin) host.top();
		// The account field fills asynchronously with the saved account; the drop-down then lists
		// it first.
		until(host, () -> again.accountEdit.getText().toString().equals("880001"));
		assertEquals("示例券商一", again.departEdit.getText().toString());
		click(host, R.id.down_ctrl);
		ListView accounts = again.accountPopup.popup.getContentView().findViewById(R.id.listview);
		assertEquals("880001", accounts.getAdapter().getItem(0));
		login(host, "880001", "135790");
		readNotice(host);
		assertTrue(host.runUntil(TradeMenu.class, 5000));
		assertEquals("[TradeLogin, TradeMenu, TradeLoginInfo]", host.chain.subList(started, host.chain.size()).toString());

		// a server that cannot prove the phone's key is refused at the handshake
		menuRow(host, "退出");
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(MainMenuScreen.class, 5000));
		// Changing the second element of the binding makes the next handshake fail: a dialog
		// appears, its OK returns home, and the packet source stays not ready.
		AccountStore.mobileInfo[1] = "not-the-key";
		grid(host, 8);
		assertTrue(host.runUntil(TradeLogin.class, 5000));
		until(host, () -> AppHost.dialog() != null);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(MainMenuScreen.class, 5000));
		assertFalse(com.android.dazhihui.trade.util.TradeHelper.isPacketSourceReady());
	}
}
