/*
 * Checks the home menu's tell-a-friend screen. Each send() clicks the button and runs the app one
 * second for a reply. A ten-digit number is refused on the screen with no toast. Eleven digits
 * reach the server, which answers success and the field clears. Eleven characters containing a
 * letter also go out, but the server's failure leaves the text in place.
 */
package com.android.dazhihui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.dongfangzq.dzh.AppHost;
import com.dongfangzq.dzh.R;

/** J8: telling a friend, whom the server invites by SMS, from the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ToldFriendScreenTest {
	@Rule
	public AppHost host = new AppHost();

	@Test
	public void onlyAnElevenDigitNumberIsSentAndTheServerAnswers() throws Exception {
		assertTrue(host.toHome());
		OneStock.menu(host, 2); // 推荐好友
		assertTrue(host.runUntil(ToldFriendScreen.class, 3000));
		EditText friend = (EditText) host.top().findViewById(R.id.tf_et1);
		// The reset makes the latest toast null, so a null after the first send means the screen
		// showed nothing.
		ShadowToast.reset();
		friend.setText("1380013800"); // ten digits: not sent
		send();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		friend.setText("13800138000");
		send();
		assertEquals(host.top().getString(R.string.toldfriendsuccess), ShadowToast.getTextOfLatestToast());
		// The field is cleared only on success.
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
}
