/*
 * Checks the app's two kinds of start through the AppHost rule. The first test reaches home, which
 * answers the first-start prompts and leaves the guide, then launches again in the same process so
 * the stored first-start flag sends it past the prompts to the notice. The second test grants
 * rights and then moves the market server's clock 400 days ahead so a later start finds them
 * lapsed. MarketServer.setClock is static, so the @After step puts the system clock back whatever
 * the outcome.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import java.time.Clock;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.AppState;
import com.android.dazhihui.rms.RmsAdapter;
import com.dongfangzq.dzh.AppHost;

import marketserver.MarketServer;

/**
 * J1: the first start asks for the risk prompt and shows the guide; a later start shows the notice,
 * or tells a user whose rights have run out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void firstStartThenLaterStart() throws Exception {
		assertTrue(host.toHome());
		// chain records each opened screen's simple name in order, so exactly these three means
		// the first start opened no other screen.
		assertEquals(Arrays.asList("dzh", "LeadScreen", "MainMenuScreen"), host.chain);
		// The flag is read back through a new adapter on the top screen, and it is 1 once the risk
		// prompt was agreed to.
		assertEquals(1, new RmsAdapter(host.top()).getInt("FIRST_WARN"));

		host.launch();
		assertTrue(host.runUntil(BulletScreen.class, 20000));
		// The extra 500 ms lets the dialog show, because answer presses a button of the dialog
		// showing now and returns "title / message -> button", hence contains.
		host.run(500);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("欢迎使用行情服务"));
		assertTrue(host.runUntil(MainMenuScreen.class, 5000));
	}

	@After
	public void stop() {
		MarketServer.setClock(Clock.systemDefaultZone());
	}

	@Test
	public void aStartAfterTheRightsRanOutSaysSo() throws Exception {
		assertTrue(host.toHome());
		// A rights mask of 1 goes to the user the server knows under AppState.tabTitle.
		host.market.grantRights(host.market.userId(AppState.tabTitle), 1);
		MarketServer.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(400)));
		host.launch();
		assertTrue(host.runUntil(BulletScreen.class, 20000));
		host.run(500);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("您的帐户已经过期"));
	}
}
