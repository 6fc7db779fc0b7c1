/*
 * Edits in the SoftInput reach the screen through SearchTextWatcher, and refreshScreen, which is
 * called repeatedly, turns a pending change into a single 2943 request. handleResponse rebuilds
 * four parallel arrays from the reply and posts message 1 to resultHandler, or message 2 on error,
 * on the looper captured in initContent. openStock and the back key both hand control to another
 * screen and finish this one.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MenuPopup;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.SoftInput;
import com.dongfangzq.dzh.R;

/**
 * Stock search: code digits or pinyin initials typed on the stock keyboard (or spoken) are looked
 * up with 2943 once typing pauses; a result opens the minute chart, its icon adds it to the
 * watchlist.
 */
public class SearchStockScreen extends WindowsManager {
	private static final int VOICE_REQUEST = 1;
	String logTag = "SearchStockScreen";
	SoftInput searchInput;
	ListView resultList;
	SearchResultAdapter resultAdapter;
	private SearchResultHandler resultHandler;
	boolean resultReady;
	boolean textChanged;
	long lastSearchTime;
	CharSequence searchText = "";
	// names, display codes, full codes and watchlist state of the results, index for index
	String[] resultNames;
	String[] resultCodes;
	String[] stockCodes;
	boolean[] resultAdded;

	@Override
	public void initContent() {
		screenId = 1200;
		setContentView(R.layout.searchstock_layout);
		setRootLayout(findViewById(R.id.searchstock_layout));
		searchInput = (SoftInput) findViewById(R.id.searchstock_input);
		searchInput.attachActivity(this);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		findViewById(R.id.searchstock_clear).setOnClickListener(new ClearSearchClickListener(this));
		findViewById(R.id.searchstock_voice).setOnClickListener(new VoiceSearchClickListener(this));
		resultList = (ListView) findViewById(R.id.searchstock_list);
		resultList.setOnItemClickListener(new SearchResultItemClickListener(this));
		resultList.setOnTouchListener(new SearchTouchListener(this));
		resultHandler = new SearchResultHandler(this, Looper.myLooper());
	}

	// 输入停止 500 毫秒后才发起搜索
	@Override
	public void refreshScreen() {
		// A request goes out only if the text changed and 500 ms have passed since lastSearchTime.
		// For example, a last edit at t=1000 sends nothing before t=1500.
		if (!textChanged || System.currentTimeMillis() < lastSearchTime + 500L) {
			return;
		}
		// The flag is cleared before sending, so one change is searched only once. A keyword that
		// trims to empty clears the flag, sends nothing and leaves the old results in place.
		textChanged = false;
		String keyword = searchText.toString().trim().toUpperCase();
		if (keyword.length() > 0) {
			// resultReady stays false while a request is out.
			resultReady = false;
			PacketWriter pw = new PacketWriter(2943);
			pw.writeString(keyword);
			sendRequest(new Request(pw, screenId), false);
		}
	}

	@Override
	public void handleResponse(Response response) {
		// Only the 2943 part of the response is read. A response without it is ignored, and the
		// previous arrays stay as they were.
		byte[] data = response.getBytes(2943);
		if (data == null) {
			return;
		}
		DataReader reader = new DataReader(data);
		// The reply is a count followed, for each stock, by its full code, its name and one
		// skipped byte. New arrays are made every time, so all four always have length count, and
		// a count of 0 gives empty arrays.
		int count = reader.readUShort();
		resultNames = new String[count];
		resultCodes = new String[count];
		stockCodes = new String[count];
		resultAdded = new boolean[count];
		for (int i = 0; i < count; i++) {
			stockCodes[i] = reader.readString();
			resultNames[i] = reader.readString();
			reader.readByte();
			resultCodes[i] = Utils.formatCode(stockCodes[i]);
			// Watchlist membership is taken once, when the reply arrives.
			resultAdded[i] = Utils.isUserStock(stockCodes[i]);
		}
		// All arrays are filled before the message is posted, so the handler sees a complete set.
		resultHandler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Exception e) {
		// An error only posts message 2 and leaves the arrays holding the previous results.
		resultHandler.sendEmptyMessage(2);
	}

	void openStock(int index) {
		// AppState gets the whole code array and the chosen index, and the bundle carries that
		// stock's code and name. This screen then finishes, so it is gone from the back stack.
		AppState.dataIndex = index;
		AppState.dataNames = stockCodes;
		Bundle bundle = new Bundle();
		bundle.putString("code", stockCodes[index]);
		bundle.putString("name", resultNames[index]);
		startScreen(MinuteScreen.class, bundle);
		finish();
	}

	// 语音输入：识别结果列出供选择，选中的文字由 StockNameResultListener 填入搜索框
	void startVoiceInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		startActivityForResult(intent, VOICE_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful, non-null reply to this screen's speech request is used. Its
		// recognised phrases are offered in a MenuPopup anchored to the search box.
		if (requestCode == VOICE_REQUEST && resultCode == RESULT_OK && data != null) {
			MenuPopup popup = new MenuPopup(this, data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
			popup.setOnItemSelectListener(new StockNameResultListener(this));
			popup.show(searchInput);
		}
	}

	@Override
	public void releaseResources() {
		// The null check covers a release that happens before initContent has set the field.
		if (searchInput != null) {
			searchInput.close();
		}
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onMenuItem(int id) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If this is the only entry in AppState.tableRows, the main menu is started before
			// finishing, so a screen remains to return to.
			if (AppState.tableRows.size() <= 1) {
				startScreen(MainMenuScreen.class);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
