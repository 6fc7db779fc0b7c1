package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J8: telling a friend, whom the server invites by SMS, from the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ToldFriendScreenTest {
	@Rule
	public AppHost host = new AppHost();

	@After
	public void stop() throws Exception {
		host.stopServers();
	}

	@Test
	public void onlyAnElevenDigitNumberIsSentAndTheServerAnswers() throws Exception {
		assertTrue(host.toHome());
		menu(host, 2); // 推荐好友
		assertTrue(host.runUntil(ToldFriendScreen.class, 3000));
		EditText friend = (EditText) host.top().findViewById(R.id.tf_et1);
		ShadowToast.reset();
		friend.setText("1380013800"); // ten digits: not sent
		send();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		friend.setText("13800138000");
		send();
		assertEquals(host.top().getString(R.string.toldfriendsuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("", friend.getText().toString());
		friend.setText("1380013800x"); // eleven characters, but the server finds no number
		send();
		assertEquals(host.top().getString(R.string.toldfriendfall), ShadowToast.getTextOfLatestToast());
		assertEquals("1380013800x", friend.getText().toString());
	}

	private void send() throws Exception {
		host.top().findViewById(R.id.tf_btn1).performClick();
		host.run(1000);
	}

	/** Presses Menu on the home screen and picks an item of its popup. */
	static void menu(AppHost host, int item) throws Exception {
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.popup_gridview);
		grid.performItemClick(null, item, item);
		host.run(300);
	}
}
