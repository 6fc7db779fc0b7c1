/*
 * Runs two checks with AppHost as the rule. The first opens a real socket to a local MarketServer
 * and sends two framed requests in a row; they must come back as two responses in the same order,
 * each with its request's mark and only its own body. The second opens a screen with
 * AppState.initData cleared, and the app must go back through the launcher dzh.
 */
package com.android.dazhihui.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.dazhihui.AppState;
import com.android.dazhihui.net.PrimarySocketHandler;
import com.android.dazhihui.view.MainMenuScreen;
import com.dongfangzq.dzh.AppHost;

import marketserver.MarketServer;

/** The rules the start rests on: framing, replies matched to requests in order, the session check. */
@RunWith(RobolectricTestRunner.class)
public class DispatchRulesTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void repliesComeBackFramedAndMatchedToTheirRequestsInOrder() throws Exception {
		// The client is pointed at whatever port the server reports through getPort, so the test
		// does not depend on a fixed port.
		host.market = MarketServer.start(0);
		NetConfig.primaryHost = "127.0.0.1";
		NetConfig.primaryPort = host.market.getPort();
		PrimarySocketHandler socket = new PrimarySocketHandler(null, 0);
		socket.start3();
		// Polls every 10 ms for up to 5 s until the socket reports it is connected. The loop ends
		// quietly on timeout, and a failed connection then shows up as a null first response in
		// the asserts below.
		for (long end = System.currentTimeMillis() + 5000; !socket.isConnected() && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
		}
		Request time = new Request(new PacketWriter(2963), 100);
		// The marks 7 and 9 are what the responses' header values are checked against, and they
		// tie each reply to its request.
		time.setMark(7);
		PacketWriter info = new PacketWriter(2939);
		info.writeString("SH600000");
		Request quote = new Request(info, 100);
		quote.setMark(9);
		assertEquals('{', time.getData()[0]);
		assertEquals('}', time.getData()[time.getData().length - 1]);
		socket.addRequest(time);
		socket.addRequest(quote);
		Response first = null, second = null;
		// takeResponse can give null while nothing has arrived. The first non-null response goes
		// to first and the next to second; the loop stops once second is filled, or after 5 s.
		for (long end = System.currentTimeMillis() + 5000; second == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
			Response r = socket.takeResponse();
			if (r != null && first == null) {
				first = r;
			} else if (r != null) {
				second = r;
			}
		}
		socket.cleanup();
		assertEquals(7, first.getHeaderValue());
		assertNotNull(first.getBytes(2963));
		// Each response carries a body only under its own request's number, so the first response
		// has nothing under 2939.
		assertNull(first.getBytes(2939));
		assertEquals(9, second.getHeaderValue());
		assertEquals("SH600000", new DataReader(second.getBytes(2939)).readString());
	}

	@Test
	public void aScreenOpenedWithoutTheStartRestartsTheAppThroughTheLauncher() throws Exception {
		// With initData null the app's global state counts as lost, which is the case the launcher
		// has to handle.
		AppState.initData = null;
		Application app = RuntimeEnvironment.getApplication();
		app.startActivity(new Intent(app, MainMenuScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.step();
		host.step();
		// host.chain lists the screens in the order they opened: the screen asked for comes first
		// and the launcher second.
		assertEquals(Arrays.asList("MainMenuScreen", "dzh"), host.chain.subList(0, 2));
		// host.screens holds references to the live screens, and none of them may still be a
		// MainMenuScreen.
		assertTrue(host.screens.stream().noneMatch(s -> s.get() instanceof MainMenuScreen));
	}
}
