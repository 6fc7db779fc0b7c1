/*
 * Edits one of three checkable hotkey lists, picked by the "type" extra. The names, check flags
 * and ids passed in the intent feed a HotKeyAdapter that backs the list. On Back, the adapter's
 * three arrays are copied into the matching AppState arrays and written to the store, and then the
 * screen closes.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

public class HotKeySettingScreen extends WindowsManager {

	int selectedPosition = 0;

	/**** 控件 ****/
	private ListView hotKeyList;// 热键列表
	HotKeyAdapter hotKeyAdapter;// 热键适配器

	/**** 数据 ****/
	private int listType;// 列表类型
	private RmsAdapter settingsStore;// 热键数据存储

	/**** Property ****/
	String selectAllText = "";
	String noSelectText = "";

	@Override
	public void initContent() {
		this.screenId = 700;
		this.selectAllText = getString(R.string.selectall);
		this.noSelectText = getString(R.string.noselect);
		// The extras are required: all three arrays and "type" are read from them without a null
		// check.
		Bundle param = this.getIntent().getExtras();
		String eventNames[] = param.getStringArray("hotkey");// 热键名字
		boolean checked[] = param.getBooleanArray("ishotkeycheck");// 标记
		byte[] codes = param.getByteArray("hotkeyid");// 热键ID
		// 0, 1 and 2 select the event, field and label arrays when the screen is left.
		this.listType = param.getInt("type");
		this.setContentView(R.layout.hotkeyset_layout);
		this.setRootLayout(findViewById(R.id.hotkey_layout));
		View title = this.findViewById(R.id.hotkey_upbar);
		CustomTitle titlePartial = (CustomTitle) title;
		titlePartial.setTitleText(getString(R.string.zdsz));
		this.hotKeyList = (ListView) findViewById(R.id.hotkey_listview);
		// The adapter gets three parallel arrays (names, flags, ids), which onKeyDown later reads
		// back from its fields.
		this.hotKeyAdapter = new HotKeyAdapter(this, eventNames, checked, codes);// 热键适配器
		this.hotKeyList.setAdapter(this.hotKeyAdapter);// 设置列表适配器
		this.settingsStore = new RmsAdapter(this);
		this.hotKeyList.setOnItemClickListener(new HotKeyItemClickListener(this));
		this.hotKeyList.setOnItemSelectedListener(new HotKeyItemSelectedListener(this));
		Button selectButton = (Button) findViewById(R.id.hotkey_btn3);
		selectButton.setOnClickListener(new HotKeySortToggleListener(this, selectButton));
	}

	@Override
	public void refreshScreen() {

	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void onError(Exception e) {

	}

	@Override
	public void handleResponse(Response response) {

	}

	@Override
	public void onMenuItem(int keyAction) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// 按列表类型保存热键设置
			if (this.listType == 0) {
				System.arraycopy(this.hotKeyAdapter.checked, 0,
						com.android.dazhihui.AppState.eventFlags, 0, this.hotKeyAdapter.checked.length);
				System.arraycopy(this.hotKeyAdapter.items, 0,
						com.android.dazhihui.AppState.eventNames, 0, this.hotKeyAdapter.items.length);
				System.arraycopy(this.hotKeyAdapter.codes, 0,
						com.android.dazhihui.AppState.eventBuffer, 0, this.hotKeyAdapter.codes.length);
				this.settingsStore.putStringArray("HOTKEY_TITLE", com.android.dazhihui.AppState.eventNames);
				this.settingsStore.close();
				this.settingsStore.putBooleanArray("HOTKEY_CHECK", com.android.dazhihui.AppState.eventFlags);
				this.settingsStore.close();
				this.settingsStore.putBytes("HOTKEY_ID", com.android.dazhihui.AppState.eventBuffer);
				this.settingsStore.close();
			} else if (this.listType == 1) {
				System.arraycopy(this.hotKeyAdapter.checked, 0,
						com.android.dazhihui.AppState.fieldFlags, 0, this.hotKeyAdapter.checked.length);
				System.arraycopy(this.hotKeyAdapter.items, 0,
						com.android.dazhihui.AppState.fieldNames, 0, this.hotKeyAdapter.items.length);
				System.arraycopy(this.hotKeyAdapter.codes, 0,
						com.android.dazhihui.AppState.fieldBuffer, 0, this.hotKeyAdapter.codes.length);
				this.settingsStore.putStringArray("HOTKEY_TITLE_2", com.android.dazhihui.AppState.fieldNames);
				this.settingsStore.close();
				this.settingsStore.putBooleanArray("HOTKEY_CHECK_2", com.android.dazhihui.AppState.fieldFlags);
				this.settingsStore.close();
				this.settingsStore.putBytes("HOTKEY_ID_2", com.android.dazhihui.AppState.fieldBuffer);
				this.settingsStore.close();
			} else if (this.listType == 2) {
				System.arraycopy(this.hotKeyAdapter.checked, 0,
						com.android.dazhihui.AppState.labelFlags, 0, this.hotKeyAdapter.checked.length);
				System.arraycopy(this.hotKeyAdapter.items, 0,
						com.android.dazhihui.AppState.labelNames, 0, this.hotKeyAdapter.items.length);
				System.arraycopy(this.hotKeyAdapter.codes, 0,
						com.android.dazhihui.AppState.labelBuffer, 0, this.hotKeyAdapter.codes.length);
				this.settingsStore.putStringArray("HOTKEY_TITLE_3", com.android.dazhihui.AppState.labelNames);
				this.settingsStore.close();
				this.settingsStore.putBooleanArray("HOTKEY_CHECK_3", com.android.dazhihui.AppState.labelFlags);
				this.settingsStore.close();
				this.settingsStore.putBytes("HOTKEY_ID_3", com.android.dazhihui.AppState.labelBuffer);
				this.settingsStore.close();
			}
			// If this screen is the last entry in AppState.tableRows, the main menu opens before
			// this screen is removed and finished.
			if (com.android.dazhihui.AppState.tableRows.size() <= 1) {
				startScreen(MainMenuScreen.class);
			}
			com.android.dazhihui.AppState.tableRows.removeElement(this);
			finish();
			break;
		}
		case KeyEvent.KEYCODE_SEARCH: {
			// 搜索股票
			startScreen(SearchStockScreen.class);
		}
		}
		// false is returned for every key, including Back after saving.
		return false;
	}
}
