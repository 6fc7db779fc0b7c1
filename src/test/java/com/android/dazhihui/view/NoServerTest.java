package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Button;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

import marketserver.MarketServer;

/** J6: with the server down the start offers the network settings, whose confirm restarts the app. */
@RunWith(RobolectricTestRunner.class)
public class NoServerTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void networkSettingsRestartTheApp() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		host.market = MarketServer.start(port);
		host.startServers();
		host.market.stop();
		host.launch();
		for (long end = System.currentTimeMillis() + 30000; AppHost.dialog() == null && System.currentTimeMillis() < end; ) {
			host.step();
		}
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("设置网络"));
		assertTrue(host.runUntil(NetSelectScreen.class, 5000));

		host.market = MarketServer.start(port);
		((Button) host.top().findViewById(R.id.Button01)).performClick();
		host.step();
		assertEquals("dzh", host.chain.get(host.chain.size() - 1));
		assertTrue(host.reachHome());
	}
}
