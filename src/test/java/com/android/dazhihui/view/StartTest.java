package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.rms.RmsAdapter;
import com.dongfangzq.dzh.AppHost;

/** J1: the first start asks for the risk prompt and shows the guide; a later start shows the notice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void firstStartThenLaterStart() throws Exception {
		assertTrue(host.toHome());
		assertEquals(Arrays.asList("dzh", "LeadScreen", "MainMenuScreen"), host.chain);
		assertEquals(1, new RmsAdapter(host.top()).getInt("FIRST_WARN"));

		host.launch();
		assertTrue(host.runUntil(BulletScreen.class, 20000));
		host.run(500);
		assertTrue(AppHost.answer(DialogInterface.BUTTON_POSITIVE).contains("欢迎使用行情服务"));
		assertTrue(host.runUntil(MainMenuScreen.class, 5000));
	}
}
