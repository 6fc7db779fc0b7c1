/*
 * Lets the user type a message and send it to the server as packet 2908, then reports the server's
 * one-byte result with a toast. initContent wires the two buttons to ToldFriendSubmitListener and
 * ToldFriendCloseListener, and sendMessage builds the request from AppState.titleText and the
 * typed text.
 */
package com.android.dazhihui.view;

import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

public class ToldFriendScreen extends WindowsManager {
	private Button sendButton, cancelButton;
	EditText contentInput;
	
	@Override
	public void initContent() {
		this.setContentView(R.layout.toldfriend_layout);
		// screenId is fixed at 2003 and goes with every request built in sendMessage.
		this.screenId = 2003;
		this.setRootLayout(findViewById(R.id.tf_layout));
		this.sendButton = (Button) findViewById(R.id.tf_btn1);
		this.cancelButton = (Button) findViewById(R.id.tf_btn2);
		this.contentInput = (EditText) findViewById(R.id.tf_et1);
		
		((TextView) findViewById(R.id.tf_tv1)).setText(Utils.getTip(5));
		
		this.sendButton.setOnClickListener(new ToldFriendSubmitListener(this));
		this.cancelButton.setOnClickListener(new ToldFriendCloseListener(this));
		
		Utils.openPage("", 1066);
	}

	/**
	 * The sender is AppState.titleText when it has at least 11 characters; shorter values,
	 * including an empty one, are replaced by a fixed string. The typed text goes as a one-element
	 * string array.
	 */
	final void sendMessage() {
		PacketWriter pw = new PacketWriter(2908);
		// 本机号码不完整时使用默认号码
		if (AppState.titleText.length() < 11) {
			pw.writeString("400-00000000");
		} else {
			pw.writeString(AppState.titleText);
		}
		pw.writeStringArray(new String[]{ contentInput.getText().toString() });
		this.sendRequest(new Request(pw, screenId), true);
		pw.close();
	}
	
	@Override
	public void refreshScreen() {}

	@Override
	public void releaseResources() {}

	@Override
	public void buildMenu(Menu menu) {}
	
	@Override
	public void onError(Exception e) {}

	@Override
	public void handleResponse(Response response) {
		byte[] buffer = response.getBytes(2908);
		if (buffer != null) {
			DataReader dr = new DataReader(buffer);
			// Result 0 clears the input and shows the success toast; any other value keeps the
			// text and shows the failure toast.
			int result = dr.readByte();
			
			if (result == 0) {
				contentInput.setText("");
				Toast.makeText(this, this.getString(R.string.toldfriendsuccess), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, this.getString(R.string.toldfriendfall), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onMenuItem(int i) {}

	@Override
	public boolean onKeyDown(int i,KeyEvent keyevent) {
		switch (i) {
		case 4:
			// Back with only this screen left first opens MainMenuScreen; in every case this
			// screen is then removed from tableRows and finished.
			if (AppState.tableRows.size() <= 1) {
				this.startScreen(MainMenuScreen.class);
			} 
			AppState.tableRows.removeElement(this);
			this.finish();
			break;
		}
		return false;
	}
}
