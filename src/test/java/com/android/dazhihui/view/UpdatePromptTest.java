/*
 * Copies the market's data file with its version raised and starts a market server on it, setting
 * host.market before toHome. startServers only starts its own servers while market is null, so
 * this one is used. The start after toHome shows the update dialog. Declining it with the box
 * checked reaches home, and the next start must show no dialog with the update title.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

import marketserver.MarketServer;

/** J1: a newer version on the server brings the update prompt on the next start, until the user declines it. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void newerVersionAsksToUpdate() throws Exception {
		Path data = Files.createTempFile("market", ".txt");
		// The match includes the trailing space, so only the exact "version 1.0 " token changes.
		// The file is read and written as UTF-8.
		Files.write(data, new String(Files.readAllBytes(MarketServer.DATA), StandardCharsets.UTF_8)
				.replace("version 1.0 ", "version 9.9 ").getBytes(StandardCharsets.UTF_8));
		// Port 0 takes a free port.
		host.market = MarketServer.start(0, data);
		assertTrue(host.toHome());
		host.launch();
		assertTrue(host.runUntil(BulletScreen.class, 20000));
		host.run(500);
		// dialog() returns null unless a dialog is showing, so this is the prompt now on screen.
		AlertDialog update = AppHost.dialog();
		assertEquals(host.top().getString(R.string.xtsjts), shadowOf(update).getTitle());
		assertEquals("新版本提供更多行情功能。", ((TextView) update.findViewById(R.id.update_tx03)).getText().toString());
		// the box says not to ask again, and the next start does not
		((CheckBox) update.findViewById(R.id.update_cb)).setChecked(true);
		// The checked box plus the negative button is what stops the prompt on the next start.
		AppHost.answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(host.runUntil(MainMenuScreen.class, 20000));
		host.launch();
		assertTrue(host.runUntil(BulletScreen.class, 20000));
		host.run(500);
		// Either no dialog shows, or the one showing (such as the notice) has another title.
		assertTrue(AppHost.dialog() == null || !host.top().getString(R.string.xtsjts).equals(shadowOf(AppHost.dialog()).getTitle()));
	}
}
