package com.android.dazhihui.trade;

import static com.android.dazhihui.trade.TradeUser.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J35 the margin login; J36 the reserved information its login asks to show, verified and edited. */
@RunWith(RobolectricTestRunner.class)
public class MarginLoginTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void aMarginAccountLogsInToTheMarginMenuAfterItsReservedInformation() throws Exception {
		toLogin(host);
		// an ordinary login of a margin account is refused by the server
		login(host, "880002", "246800");
		until(host, () -> "信用账号请选择融资融券登录".equals(toast()));
		click(host, R.id.margin);
		login(host, "880002", "246800");
		assertTrue(readNotice(host).contains("积极型"));

		// the login's 1677 shows the reserved information over the margin menu
		assertTrue(host.runUntil(Security.class, 5000));
		assertEquals("MarginMenu", host.chain.get(host.chain.size() - 3));
		click(host, R.id.edit_earmarked);
		assertTrue(host.runUntil(AccountVerify.class, 5000));
		assertTrue(host.texts().contains("88**02"));
		type(host, R.id.client_pass, "135790");
		click(host, R.id.confirm);
		host.run(300);
		assertEquals("客户号或者密码错误！", toast());
		type(host, R.id.client_pass, "246800");
		click(host, R.id.confirm);
		assertTrue(host.runUntil(EarmarkedEitor.class, 5000));
		type(host, R.id.earma_et, "青山绿水");
		click(host, R.id.certian);
		until(host, () -> AppHost.dialog() != null);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("预留信息修改成功"));
		assertTrue(host.runUntil(Security.class, 5000));
		assertEquals("青山绿水", ((EditText) host.top().findViewById(R.id.earmarked_content)).getText().toString());
		host.top().finish();
		assertTrue(host.runUntil(MarginMenu.class, 5000));
	}
}
