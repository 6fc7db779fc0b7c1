/*
 * Lets the user pick a network connection type and an optional proxy. initContent reads the "type"
 * and "gprs" extras, checks a radio button and writes a status line. When NetConfig.connectMode is
 * 1 it also loads a saved proxy host and port from RmsAdapter to pre-fill and show the proxy
 * fields. The check, toggle and confirm listeners each receive this screen.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.NetConfig;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.dongfangzq.dzh.R;

public class NetSelectScreen extends WindowsManager
{
	/**
	 * From the "type" extra; 0, which is also its value with no extras, makes gprsType come from
	 * NetConfig.connectMode.
	 */
	int connectType;
	private RadioGroup connectGroup;
	CheckBox proxyCheck;
	EditText proxyHostEdit;
	EditText proxyPortEdit;
	private Button okButton;
	private TextView statusText;
	RmsAdapter rmsAdapter;
	String proxyHost = "";
	int proxyPort = 0;
	/**
	 * Indexed by gprsType - 1, so gprsType 1 names CMNET and 4 names WIFI.
	 */
	private String[] connectNames = {"CMNET", "CMWAP", "CTWAP", "WIFI"};
	boolean proxyEnabled;
	int gprsType;

	@Override
	public void refreshScreen()
	{
	}

	@Override
	public void releaseResources()
	{
	}

	@Override
	public void buildMenu(Menu menu)
	{
	}

	@Override
	public void initContent()
	{
		this.rmsAdapter = new RmsAdapter(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			this.connectType = extras.getInt("type");
		    this.gprsType = extras.getInt("gprs");
		}
		if (this.connectType == 0) {
			this.gprsType = NetConfig.connectMode;
		}
		setContentView(R.layout.login);

		this.okButton = ((Button) findViewById(R.id.Button01));
		this.connectGroup = (RadioGroup) findViewById(R.id.RadioGroup01);
		this.proxyCheck = (CheckBox) findViewById(R.id.login_CheckBox);
		this.proxyHostEdit = ((EditText) findViewById(R.id.login_editText1));
		this.proxyPortEdit = ((EditText) findViewById(R.id.login_editText2));
		this.statusText = ((TextView) findViewById(R.id.TextView01));

		NetSelectCheckListener checkListener = new NetSelectCheckListener(this);
		this.connectGroup.setOnCheckedChangeListener(checkListener);

		if (NetConfig.connectMode != 0) {
			// Offsets from connectModeCMNET by gprsType - 1, which assumes the following radio ids
			// are consecutive: gprsType 2 checks connectModeCMNET + 1.
			this.connectGroup.check(R.id.connectModeCMNET + this.gprsType - 1);
		} else {
			this.connectGroup.check(R.id.RadioButton01);
		}
		// Failure text is shown only with connectType 0 and a positive gprsType, which must then
		// be 1 to 4 to index connectNames.
		if ((this.gprsType > 0) && (this.connectType == 0))
		{
			this.statusText.setText("连接失败，连接方式:" + this.connectNames[(this.gprsType - 1)]);
		}
		else
		{
			this.statusText.setText("请选择一种连接方式");
		}

		if (NetConfig.connectMode == 1)
		{
			this.proxyHost = this.rmsAdapter.getString("WIFI_PROXY");
			this.rmsAdapter.close();
			this.proxyPort = this.rmsAdapter.getInt("WIFI_PORT");
			this.rmsAdapter.close();
		}
		// The proxy shows as on only with a positive port and a non-empty host; otherwise
		// proxyEnabled stays false.
		if ((this.proxyPort > 0) && (this.proxyHost != null)
				&& (this.proxyHost.length() > 0))
		{
			this.proxyEnabled = true;
			this.proxyCheck.setChecked(true);
			this.proxyHostEdit.setText(this.proxyHost);
			this.proxyPortEdit.setText(this.proxyPort + "");
		}
		if (this.proxyEnabled)
		{
			// 0 is VISIBLE and 8 is GONE, so hidden fields take no space.
			this.proxyHostEdit.setVisibility(0);
			this.proxyPortEdit.setVisibility(0);
		}
		else
		{
			this.proxyHostEdit.setVisibility(8);
			this.proxyPortEdit.setVisibility(8);
		}
		this.proxyCheck.setOnClickListener(new NetProxyToggleListener(this));
		this.okButton.setOnClickListener(new NetSelectConfirmListener(this));
	}

	@Override
	public void onError(Exception e)
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the screen, first opening MainMenuScreen if this is the last tracked
			// screen. Every key returns false, and no key reaches the base class.
			if (AppState.tableRows.size() <= 1) {
				startScreen(MainMenuScreen.class);
			}
			AppState.tableRows.removeElement(this);
			finish();
		}
		return false;
	}

	@Override
	public void handleResponse(Response response)
	{
	}

	@Override
	public void onMenuItem(int percent)
	{
	}
}
