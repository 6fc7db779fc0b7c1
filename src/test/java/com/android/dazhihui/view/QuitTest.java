/*
 * Goes to the home screen, presses Back, confirms the quit dialog with its positive button, then
 * checks that no screen stays active, that the screen timer no longer holds the home screen, and
 * that a WarningService was started.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.ScreenTimer;
import com.android.dazhihui.service.WarningService;
import com.dongfangzq.dzh.AppHost;

/** J10: Back on the home screen asks to quit; quitting stops the screens and starts the alert service. */
@RunWith(RobolectricTestRunner.class)
public class QuitTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void quitLeavesTheAlertService() throws Exception {
		assertTrue(host.toHome());
		host.top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The host runs for a while first, so the quit dialog has been shown before it is looked
		// up.
		host.run(300);
		assertNotNull(AppHost.dialog());
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		host.run(500);
		// Once every screen has gone, top is null; a screen still closing counts too.
		assertTrue(host.top() == null || host.top().isFinishing());
		assertFalse(ScreenTimer.getInstance().screen instanceof MainMenuScreen);
		assertTrue(host.services.stream().anyMatch(s -> s instanceof WarningService));
	}
}
