/*
 * Lets the user review and reorder their own stock list, passed in as parallel code and name
 * arrays in the intent extras, through a DragListView backed by StockAddAdapter. initContent
 * copies the arrays into codeList and nameList for the adapter, and saveStockList later compares
 * codeList with the original codes and publishes it to AppState.pendingList. Leaving by the back
 * key or the title back button saves first and flags a StockMineListScreen directly below for
 * refresh, while showDeleteConfirm picks which delete dialog onCreateDialog builds.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.DragListView;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.Vector;

public class StockAddMineListScreen extends WindowsManager {
	private DragListView listView;
	StockAddAdapter adapter;
	int selectedIndex;
	/**
	 * The adapter is given these lists, and saveStockList reads codeList back from it.
	 */
	ArrayList codeList = new ArrayList();
	ArrayList nameList = new ArrayList();

	/**
	 * The codes as received, kept so saveStockList can tell whether codeList changed.
	 */
	private String[] originalCodes = null;
	private String[] originalNames = null;

	private String dialogMessage = "";

	@Override
	public void initContent() {

		screenId = 1101;

		Bundle b = getIntent().getExtras();
		originalCodes = b.getStringArray("codes");
		originalNames = b.getStringArray("names");

		Utils.log("codes length = " + (originalCodes == null ? 0 : originalCodes.length));

		// A missing array, an empty one, or one whose first entry is null all become empty arrays,
		// so both copy loops below add nothing.
		if (originalCodes == null || originalCodes.length == 0
				|| originalCodes[0] == null) {
			originalCodes = new String[0];
			originalNames = new String[0];
		}

		setContentView(R.layout.stockaddmine_layout);
		listView = (DragListView) findViewById(R.id.stockaddmine_listview);

		adapter = new StockAddAdapter(this, this);

		for (int i = 0; i < originalCodes.length; i++) {
			codeList.add(originalCodes[i]);
		}

		for (int i = 0; i < originalNames.length; i++) {
			nameList.add(originalNames[i]);
		}
		adapter.setData(codeList, nameList);

		listView.setAdapter(adapter);
	}

	@Override
	public void refreshScreen() {

	}

	@Override
	public void releaseResources() {

	}

	public void showDeleteConfirm() {
		// With rows present, dialog 5000 asks to delete them all; with none, 5001 reports the list
		// is empty.
		if (adapter.getCount() > 0) {
			showDialog(5000);
		} else {
			showDialog(5001);
		}
	}

	public void saveStockList() {

		// pendingList is replaced on every call, even when nothing is saved afterwards.
		AppState.pendingList = new Vector();
		System.out.println("WHYYYYY");
		// the list changed if its size or the order of any code differs
		boolean sortChanged = (codeList.size() != originalCodes.length);
		for (int i = 0; i < codeList.size(); i++) {
			AppState.pendingList.add((String) codeList.get(i));
			// For original {A, B, C} and list {B, A, C}, position 0 differs and the list is saved;
			// for original {A, B} and list {A}, the size check alone marks it changed.
			if (originalCodes[i] != null
					&& !originalCodes[i].equals(codeList.get(i))) {
				sortChanged = true;
			}
		}
		if (sortChanged)
			Utils.saveSelfStocks();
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
	public void onMenuItem(int status) {

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog tempdl = null;
		if (id == 5000) {
			dialogMessage = getString(R.string.delAllminestock);
			tempdl = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setMessage(dialogMessage)
					.setPositiveButton(R.string.confirm,
							new DeleteAllConfirmListener(this))
					.setNegativeButton(R.string.cancel,
							new DeleteAllCancelListener(this)).create();
		} else if (id == 5001) {
			dialogMessage = getString(R.string.hasnoneminestock);
			tempdl = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setMessage(dialogMessage)
					.setPositiveButton(R.string.confirm,
							new NoStockConfirmListener(this)).create();
		} else {
			dialogMessage = getString(R.string.delete_minestock);
			tempdl = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setMessage(dialogMessage)
					.setPositiveButton(R.string.confirm,
							new DeleteStockConfirmListener(this))
					.setNegativeButton(R.string.cancel,
							new DeleteStockCancelListener(this)).create();
		}
		return tempdl;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveStockList();
			if (AppState.tableRows.size() > 1) {
				// The entry at size minus 2 is the screen below this one on the stack; only a
				// StockMineListScreen there is flagged to refresh.
				WindowsManager parentScreen = (WindowsManager) AppState.tableRows
						.get(AppState.tableRows.size() - 2);

				if (parentScreen instanceof StockMineListScreen) {
					((StockMineListScreen) parentScreen).setNeedRefresh(true);
				}
			}

			if (AppState.tableRows.size() <= 1)
				this.startScreen(MainMenuScreen.class);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startScreen(SearchStockScreen.class);
		}
		// Returns false for every key.
		return false;
	}

	/** Title back button: leaves as the back key does. */
	public void onBackButtonClick() {
		// onKeyDown never reads the event, so null is passed.
		onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

	/** Title forward button: keeps the edits before the title bar opens the search and closes this screen. */
	public void onForwardButtonClick() {
		// Only saves: unlike the back key path, it neither flags the parent screen nor finishes.
		saveStockList();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
