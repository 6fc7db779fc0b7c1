/*
 * Opens the diagnostic screens with explicit Intents from the home screen and reads their text
 * fields. One test checks that the server addresses shown are the host's market and trade server
 * ports. It then tries an invalid and a valid setting and restarts through the launch activity to
 * see the stored trade server used. The other test reads the server list and trade menu dumped by
 * Slit.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.android.dazhihui.protocol.NetConfig;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.f.Slit;
import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J7: the diagnostics screens (nothing in the app opens them: started by an explicit intent). */
@RunWith(RobolectricTestRunner.class)
public class ScrectScreenTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void theServerSettingIsShownAndAValidOneIsStoredForTheNextStart() throws Exception {
		assertTrue(host.toHome());
		// Both quote fields must show the market server's port, and the trade field the trade
		// server's port.
		String server = "127.0.0.1:" + host.market.getPort(), trade = "127.0.0.1:" + host.trade.getPort();
		open(ScrectScreen.class);
		assertEquals(server, text(R.id.sce_et));
		assertEquals(server, text(R.id.sce_et_hk));
		assertEquals(trade, text(R.id.sce_et_trade));
		assertEquals("1.0", text(R.id.sce_tx3));
		assertEquals("否", text(R.id.sce_tx4)); // not a debuggable build: the trade address is only stored

		((EditText) host.top().findViewById(R.id.et_setIp)).setText("quote.example:12346");
		host.top().findViewById(R.id.sce_btn).performClick();
		// An address the app does not accept gives set_failed and leaves SER_DIP at the current
		// server.
		assertEquals(host.top().getString(R.string.set_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(server, new RmsAdapter(host.top()).getString("SER_DIP"));

		((EditText) host.top().findViewById(R.id.et_setIp)).setText(server);
		((EditText) host.top().findViewById(R.id.sce_et_trade)).setText("127.0.0.1:1");
		host.top().findViewById(R.id.sce_btn).performClick();
		assertEquals(host.top().getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
		// After success, NetConfig.tradeAddress still holds the running trade server, while
		// TRADESERIP in RMS holds the new value and CONN_FLAG is 1.
		assertEquals(trade, NetConfig.tradeAddress);
		RmsAdapter rms = new RmsAdapter(host.top());
		assertEquals("127.0.0.1:1", rms.getString("TRADESERIP"));
		assertEquals(1, rms.getInt("CONN_FLAG"));

		open(com.dongfangzq.dzh.dzh.class); // the next start takes the stored trade server
		host.reachHome();
		// Only after the restart does the stored value become the live trade address.
		assertEquals("127.0.0.1:1", NetConfig.tradeAddress);
	}

	@Test
	public void theTradeDumpListsTheServersAndTheTradeMenu() throws Exception {
		assertTrue(host.toHome());
		open(Slit.class);
		// Each server in the list ends with its own newline.
		assertEquals("quote.example:12346\n203.0.113.15:12346\n203.0.113.16:12346\n", text(R.id.EditText01));
		assertTrue(text(R.id.EditText02), text(R.id.EditText02).startsWith("委托下单\n\t\t委托买入\n\t\t委托卖出\n"));
	}

	/**
	 * Waits for the started screen to be on top, then gives it 300 ms to lay out and fill its
	 * fields.
	 */
	private void open(Class<?> screen) throws Exception {
		host.top().startActivity(new Intent(host.top(), screen));
		assertTrue(host.runUntil(screen, 3000));
		host.run(300);
	}

	/**
	 * Casting to TextView also covers EditText fields, since EditText extends TextView.
	 */
	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}
}
