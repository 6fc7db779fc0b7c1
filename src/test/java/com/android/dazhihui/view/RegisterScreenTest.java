/*
 * Drives the app's phone registration, account login and user centre under Robolectric, against
 * the market server that AppHost runs in the same process. Each test starts from the home screen
 * and reaches RegisterScreen either by a direct startScreen call or through the menu buttons.
 * Server replies, dialogs and background checks only arrive while host.run advances the looper, so
 * each action is followed by a fixed wait or a polling loop. The tests then check what the flow
 * wrote to RMS and what the user centre lists. The helpers click, type, grid and answer wrap one
 * view action each; answer also waits for the app's dialog, confirms it and returns its message.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.GridView;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.rms.RmsAdapter;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

import marketserver.MarketServer;

/** J3: registering by phone (SMS or code), the account login and the user centre's rights. */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreenTest {
	/**
	 * Gives the test the app host, its market server (host.market) and looper control; most
	 * helpers read the current screen from host.top().
	 */
	@Rule
	public AppHost host = new AppHost();

	/**
	 * MarketServer.setClock is static, so a fixed clock set by one test would stay in force for
	 * later tests in the same JVM unless it is reset here.
	 */
	@After
	public void stop() throws Exception {
		MarketServer.setClock(Clock.systemDefaultZone());
	}

	@Test
	public void oneKeyRegistrationSendsTheIdBySmsOnceInFiveMinutes() throws Exception {
		openRegistration();
		click(R.id.regok_btn1); // 一键注册
		TelephonyManager phone = (TelephonyManager) host.top().getSystemService("phone");
		// With the SIM absent, the send button must stop at a toast and hand nothing to
		// SmsManager, which the following assertNull checks.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		click(R.id.sms_btn1); // 发送短信
		assertEquals(host.top().getString(R.string.checksimcard), ShadowToast.getTextOfLatestToast());
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertNull(sms.getLastSentTextMessageParams());

		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		// no tick between the SMS and its arrival, or the app's first account check (then one in
		// five minutes) could ask before the server knows the id
		host.top().findViewById(R.id.sms_btn1).performClick();
		// The text of the SMS is the registration id. It must match what the app stored under
		// USER_RANID, because the server later links that id to the bound phone.
		String id = sms.getLastSentTextMessageParams().getText();
		assertEquals("1069000000", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(33, id.length());
		assertEquals(id, rms().getString("USER_RANID"));
		host.market.bindPhone(id, "13800138000"); // the SMS reaches the server
		// Sending leaves a confirmation dialog on screen; answer() presses its positive button so
		// the page can be used again.
		assertTrue(answer().contains("注册短信已发送"));
		host.run(1000); // the app's account check starts: its next requests ask whom the id belongs to

		click(R.id.sms_btn3); // back to the one-key page, and again within five minutes
		// Clearing the recorded SMS means the assertNull below proves the second press sent
		// nothing, rather than finding the first message still recorded.
		sms.clearLastSentTextMessageParams();
		click(R.id.regok_btn1);
		// Inside the five-minute window, the one-key button answers with a prompt about the wait
		// instead of sending again.
		assertTrue(answer().contains("5分钟"));
		assertNull(sms.getLastSentTextMessageParams());

		// Leaves registration for the main menu; the account check started earlier keeps running
		// there.
		click(R.id.regok_btn8);
		assertTrue(host.runUntil(MainMenuScreen.class, 3000));
		// Polls in 200 ms steps, at most 50 times (10 s of looper time), until the background
		// account check has saved a USER_ID.
		for (int i = 0; i < 50 && rms().getString("USER_ID") == null; i++) {
			host.run(200);
		}
		assertEquals("13800138000", rms().getString("PHONE_NUMBER"));
		assertTrue(rms().getString("USER_ID").length() > 2);
	}

	@Test
	public void codeRegistrationThenLoginShowsEachGrantedRightWithItsExpiry() throws Exception {
		// The fixed server clock makes the expiry dates shown in the user centre the same on every
		// run.
		MarketServer.setClock(Clock.fixed(LocalDateTime.of(2024, 3, 13, 10, 0).atZone(ZoneId.systemDefault()).toInstant(),
				ZoneId.systemDefault()));
		openRegistration();
		type(R.id.regok_et1, "1390013900");
		// A ten-digit number is refused: the code button is still on screen, so the page has not
		// moved on.
		click(R.id.regok_btn2); // 获取验证码: ten digits stay on the page
		assertNotNull(host.top().findViewById(R.id.regok_btn2));
		String code = requestCode("13900139000");
		// substring(1) drops the first digit, leaving five characters, which the app must not send
		// for verification.
		type(R.id.sms_et1, code.substring(1));
		click(R.id.sms_btn2); // 验证: five characters are not sent
		host.run(500);
		assertTrue(host.top() instanceof RegisterScreen);
		// Builds a wrong six-digit code by adding one to the real code, for example 123456 becomes
		// 123457, while 999999 wraps to 100000 instead of growing to seven digits.
		type(R.id.sms_et1, code.equals("999999") ? "100000" : "" + (Integer.parseInt(code) + 1));
		click(R.id.sms_btn2);
		assertTrue(answer().contains("验证失败")); // the number is dropped: a new code is needed
		// Returns to the one-key page, because the failed attempt used up the code and a new one
		// must be requested.
		click(R.id.sms_btn3);
		type(R.id.sms_et1, requestCode("13900139000"));
		click(R.id.sms_btn2);
		// Polls 50 times in 100 ms steps until the verified registration stores a USER_ID.
		for (int i = 0; i < 50 && rms().getString("USER_ID") == null; i++) {
			host.run(100);
		}
		int user = Integer.parseInt(rms().getString("USER_ID"));
		// Grants three right bits to the new user on the server. The centre must then show
		// matching rights as dated or opened, and the rest as not opened.
		host.market.grantRights(user, 1L << 0 | 1L << 7 | 1L << 9);

		click(R.id.sms_btn3);
		click(R.id.regok_btn8);
		assertTrue(host.runUntil(MainMenuScreen.class, 3000));
		// grid clicks item 12 of the main menu grid.
		grid(12); // 设置, whose title bar has 登录
		assertTrue(host.runUntil(SettingScreen.class, 3000));
		click(R.id.denglu_button);
		assertTrue(host.runUntil(RegisterScreen.class, 3000));
		type(R.id.regaccunt_et1, "investor");
		type(R.id.regaccunt_et2, "pass1234");
		click(R.id.regaccunt_btn1);
		assertTrue(answer().contains("登录成功"));
		// A successful login returns to the settings screen it was opened from.
		assertTrue(host.runUntil(SettingScreen.class, 3000));
		// Key code 4 is Android's KEYCODE_BACK.
		host.top().onKeyDown(4, null);
		assertTrue(host.runUntil(MainMenuScreen.class, 3000));

		// With a saved account, the user button opens the user centre rather than the login page.
		click(R.id.user_button);
		assertTrue(host.runUntil(RegisterScreen.class, 3000));
		// Gives the centre time to request and show the user's data and rights from the server.
		host.run(1500);
		// The visible texts are joined into one string with comma separators, so each contains()
		// check matches labels and values that sit next to each other in that order.
		String centre = host.texts().toString();
		assertTrue(centre, centre.contains("13900139000, 用户等级：, 3, 积分：, 300"));
		assertTrue(centre, centre.contains("Level-2深圳：, 2025/3/13, Level-2上海：, 未开通, 外盘指数：, 已开通, 外汇市场：, 未开通"));
		assertTrue(centre, centre.contains("BS点：, 2025/3/13"));
		assertTrue(centre, centre.contains("用户名：, investor"));
		// IS_VIP becomes 1 once the server reports granted rights.
		assertEquals(1, rms().getInt("IS_VIP"));
	}

	@Test
	public void accountLoginChecksLengthsAndTheCentreShowsNoRightTheServerHasNotGranted() throws Exception {
		assertTrue(host.toHome());
		click(R.id.user_button); // not registered: the login page
		assertTrue(host.runUntil(RegisterScreen.class, 3000));
		type(R.id.regaccunt_et1, "abc");
		type(R.id.regaccunt_et2, "pass1234");
		click(R.id.regaccunt_btn1);
		// A three-character user name gives the tooshortpassword toast, and the password field is
		// cleared.
		assertEquals(host.top().getString(R.string.tooshortpassword), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(R.id.regaccunt_et2));
		type(R.id.regaccunt_et1, "investor");
		type(R.id.regaccunt_et2, "p123456789012345678901"); // 22 characters
		click(R.id.regaccunt_btn1);
		assertEquals(host.top().getString(R.string.toolongpassword), ShadowToast.getTextOfLatestToast());
		// A password that is too long clears the user name field instead.
		assertEquals("", text(R.id.regaccunt_et1));

		type(R.id.regaccunt_et1, "investor");
		type(R.id.regaccunt_et2, "pass1234");
		click(R.id.regaccunt_btn1);
		assertTrue(answer().contains("登录成功"));
		assertTrue(host.runUntil(MainMenuScreen.class, 3000));
		// No rights have been granted to this account, so IS_VIP stays 0.
		assertEquals(0, rms().getInt("IS_VIP"));
		click(R.id.user_button); // the saved account: the user centre
		assertTrue(host.runUntil(RegisterScreen.class, 3000));
		host.run(1500);
		String centre = host.texts().toString();
		// The centre shows the phone as unbound, with level 0 and 0 points.
		assertTrue(centre, centre.contains("未绑定, 用户等级：, 0, 积分：, 0"));
		assertFalse(centre, centre.contains("已开通"));

		host.top().onKeyDown(4, null);
		assertTrue(host.runUntil(MainMenuScreen.class, 3000));
		grid(12);
		assertTrue(host.runUntil(SettingScreen.class, 3000));
		click(R.id.denglu_button);
		assertTrue(host.runUntil(RegisterScreen.class, 3000));
		assertEquals("investor", text(R.id.regaccunt_et1)); // saved
		type(R.id.regaccunt_et2, "wrong123");
		click(R.id.regaccunt_btn1);
		assertTrue(answer().contains("登录失败"));
	}

	/**
	 * Opens the registration page directly: startScreen on the home WindowsManager, with the
	 * screenId passed in a Bundle.
	 */
	private void openRegistration() throws Exception {
		assertTrue(host.toHome());
		Bundle page = new Bundle();
		page.putInt("screenId", 501); // no screen of the app opens this page (see the README)
		((WindowsManager) host.top()).startScreen(RegisterScreen.class, page);
		assertTrue(host.runUntil(RegisterScreen.class, 3000));
	}

	/** Asks for a code on the one-key page and returns the one the server sent. */
	private String requestCode(String phone) throws Exception {
		// Reads the server's current code first, so the loop can tell a newly sent code from one
		// left by an earlier request. After 50 polls it returns whatever it last read, which can
		// still be the old code or null.
		String old = host.market.smsCode(phone), code = old;
		type(R.id.regok_et1, phone);
		click(R.id.regok_btn2);
		for (int i = 0; i < 50 && (code == null || code.equals(old)); i++) {
			code = host.market.smsCode(phone);
			host.run(100);
		}
		return code;
	}

	/**
	 * Builds a new adapter over the current screen on each call, so every read sees what the app
	 * has stored so far.
	 */
	private RmsAdapter rms() {
		return new RmsAdapter(host.top());
	}

	/**
	 * The 300 ms of looper time after the click lets its handlers and quick replies finish before
	 * the caller asserts.
	 */
	private void click(int id) throws Exception {
		host.top().findViewById(id).performClick();
		host.run(300);
	}

	/**
	 * Sets the text only and gives no looper time; the click that follows runs any pending work.
	 */
	private void type(int id, String text) {
		((EditText) host.top().findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((EditText) host.top().findViewById(id)).getText().toString();
	}

	/**
	 * Clicks with a null view and uses the position as the item id, as the menu's click handler
	 * receives it.
	 */
	private void grid(int position) throws Exception {
		GridView grid = (GridView) host.top().findViewById(R.id.mainmenu_gridall);
		grid.performItemClick(null, position, position);
		host.run(300);
	}

	/** Waits for the prompt, presses its button and returns what it said. */
	private String answer() throws Exception {
		// Waits up to 50 × 100 ms for a dialog. It then presses the positive button and gives the
		// dialog's action 300 ms before returning the message.
		for (int i = 0; i < 50 && AppHost.dialog() == null; i++) {
			host.run(100);
		}
		String said = AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		host.run(300);
		return said;
	}
}
