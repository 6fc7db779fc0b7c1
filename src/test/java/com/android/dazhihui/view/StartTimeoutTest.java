/*
 * Checks that the start gives up when its server never answers. A background thread accepts one
 * connection on a free loopback port and holds it for 60 s without writing. startServers runs
 * first because it writes the market's address into the stored settings, and the two puts that
 * follow overwrite it with the silent port. The loop steps the app until a dialog shows or 40 s
 * pass.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.rms.RmsAdapter;
import com.dongfangzq.dzh.AppHost;

/** The start gives up after its timeout when the server takes the connection but never answers. */
@RunWith(RobolectricTestRunner.class)
public class StartTimeoutTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void silentServerGivesTheNetworkDialogAfterTheTimeout() throws Exception {
		try (ServerSocket silent = new ServerSocket(0)) {
			// Errors are swallowed: closing the server socket when the try block ends makes a
			// pending accept throw.
			new Thread(() -> {
				try {
					Socket held = silent.accept();
					Thread.sleep(60000);
					held.close();
				} catch (Exception e) {
				}
			}).start();
			host.startServers();
			String address = "127.0.0.1:" + silent.getLocalPort();
			RmsAdapter rms = new RmsAdapter(org.robolectric.RuntimeEnvironment.getApplication());
			rms.putString("SERIP", address);
			rms.putString("SER_DIP", address);
			rms.close();
			host.launch();
			long start = System.currentTimeMillis();
			// The 40 s cap bounds the wait. Each step advances the main looper by the real time
			// elapsed, so the app's own timeout runs as on a device.
			for (long end = start + 40000; AppHost.dialog() == null && System.currentTimeMillis() < end; ) {
				host.step();
			}
			assertNotNull(AppHost.dialog());
			// At least 19 s must pass, so an immediate failure would not satisfy the test; the
			// connection is accepted, so only the timeout can end the wait.
			assertTrue(System.currentTimeMillis() - start >= 19000);
			assertTrue(AppHost.answer(android.content.DialogInterface.BUTTON_POSITIVE).contains("设置网络"));
			// startServers stored 0 here; the start leaves it at 1.
			assertTrue(new RmsAdapter(host.top()).getInt("CONNCET_SUCCESS") == 1);
		}
	}
}
