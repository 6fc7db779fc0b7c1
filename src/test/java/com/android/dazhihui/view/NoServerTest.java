package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.protocol.NetConfig;
import com.android.dazhihui.rms.RmsAdapter;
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
		failedStart();
		pointAt(port);
		((RadioGroup) host.top().findViewById(R.id.RadioGroup01)).check(R.id.connectModeCMNET);
		((Button) host.top().findViewById(R.id.Button01)).performClick();
		NetConfig.connectMode = 0; // the restart as in a new process: only the store keeps the choice
		host.step();
		assertEquals("dzh", host.chain.get(host.chain.size() - 1));

		// the next failed start shows CMNET, whose proxy is kept and used by the start after it:
		// the server, on another port, is reached through a relay on this machine only
		failedStart();
		pointAt(port);
		assertEquals(R.id.connectModeCMNET, ((RadioGroup) host.top().findViewById(R.id.RadioGroup01)).getCheckedRadioButtonId());
		host.market = MarketServer.start(0);
		AtomicInteger relayed = new AtomicInteger();
		ServerSocket relay = relay(host.market.getPort(), relayed);
		assertTrue(((CheckBox) host.top().findViewById(R.id.login_CheckBox)).isChecked()); // the proxy stored for CMNET
		((EditText) host.top().findViewById(R.id.login_editText1)).setText("127.0.0.1");
		((EditText) host.top().findViewById(R.id.login_editText2)).setText(String.valueOf(relay.getLocalPort()));
		((Button) host.top().findViewById(R.id.Button01)).performClick();
		host.step();
		assertEquals("dzh", host.chain.get(host.chain.size() - 1));
		assertTrue(host.reachHome());
		assertTrue(relayed.get() > 0);
		relay.close();
	}

	@Test
	public void aProxyTypedOnChoosingCmnetIsKept() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		host.startServers();
		RmsAdapter rms = new RmsAdapter(org.robolectric.RuntimeEnvironment.getApplication());
		rms.putString("SERIP", "127.0.0.1:" + port);
		rms.putString("SER_DIP", "127.0.0.1:" + port);
		rms.close();
		host.launch();
		failedStart();
		assertEquals(0, NetConfig.connectMode); // from the default mode
		((RadioGroup) host.top().findViewById(R.id.RadioGroup01)).check(R.id.connectModeCMNET);
		CheckBox proxy = host.top().findViewById(R.id.login_CheckBox);
		if (!proxy.isChecked()) {
			proxy.performClick();
		}
		((EditText) host.top().findViewById(R.id.login_editText1)).setText("127.0.0.1");
		((EditText) host.top().findViewById(R.id.login_editText2)).setText("23456");
		((Button) host.top().findViewById(R.id.Button01)).performClick();
		rms = new RmsAdapter(org.robolectric.RuntimeEnvironment.getApplication());
		assertEquals(23456, rms.getInt("WIFI_PORT"));
		rms.close();
	}

	/** Runs the start until it fails, then takes its 设置网络 to the network settings. */
	private void failedStart() throws Exception {
		for (long end = System.currentTimeMillis() + 30000; AppHost.dialog() == null && System.currentTimeMillis() < end; ) {
			host.step();
		}
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("设置网络"));
		assertTrue(host.runUntil(NetSelectScreen.class, 5000));
		host.run(300);
	}

	/** A failed start forgets the server setting (SaveSettingsClickListener's); it is pointed at this machine again. */
	private void pointAt(int port) {
		RmsAdapter rms = new RmsAdapter(host.top());
		rms.putInt("CONN_FLAG", 1);
		rms.putString("SER_DIP", "127.0.0.1:" + port);
		rms.close();
	}

	/** A relay on this machine to the server's port, counting the connections it carries. */
	private static ServerSocket relay(int port, AtomicInteger count) throws Exception {
		ServerSocket relay = new ServerSocket(0);
		new Thread(() -> {
			while (!relay.isClosed()) {
				try {
					Socket in = relay.accept();
					Socket out = new Socket("127.0.0.1", port);
					count.incrementAndGet();
					pipe(in.getInputStream(), out.getOutputStream());
					pipe(out.getInputStream(), in.getOutputStream());
				} catch (Exception e) {
					// closed
				}
			}
		}).start();
		return relay;
	}

	private static void pipe(InputStream from, OutputStream to) {
		new Thread(() -> {
			try {
				from.transferTo(to);
				to.close();
			} catch (Exception e) {
				// the other side closed
			}
		}).start();
	}
}
