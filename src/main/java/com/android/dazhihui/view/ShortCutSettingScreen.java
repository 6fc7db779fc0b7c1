/*
 * Shows one checkbox per entry of a string array resource in a scrolling column, with a confirm
 * button below, so the user can pick shortcuts. Boxes whose index appears in AppState.sessionKey
 * start checked, the confirm listener receives this screen, and collectCheckedIndexes turns the
 * current ticks into checkedIndexes plus a count.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.dongfangzq.dzh.R;

public class ShortCutSettingScreen extends WindowsManager {
	/**
	 * Labels from the shotcut_array resource; their order gives each checkbox its index.
	 */
	private String[] shortcutNames = null;

	@Override
	public void initContent() {

		shortcutNames = getResources().getStringArray(R.array.shotcut_array);

		RelativeLayout mainContainer = new RelativeLayout(this);
		mainContainer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		ScrollView scrollView = new ScrollView(this);
		RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 3);
		scrollView.setLayoutParams(scrollViewLayoutParams);

		LinearLayout container = new LinearLayout(this);
		container.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		container.setOrientation(LinearLayout.VERTICAL);

		mainContainer.addView(scrollView);
		// A ScrollView takes a single direct child, so it is cleared before the column is added.
		scrollView.removeAllViews();
		scrollView.addView(container);

		// One box per label, so box i matches label i and the indexes that collectCheckedIndexes
		// writes.
		checkBoxes = new CheckBox[shortcutNames.length];

		for (int i = 0; i < shortcutNames.length; i++) {
			checkBoxes[i] = new CheckBox(this);
			checkBoxes[i].setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			checkBoxes[i].setText(shortcutNames[i]);
			checkBoxes[i].setChecked(false);
			// View ids start at 1: box 0 gets id 1 and box 4 gets id 5.
			checkBoxes[i].setId(i + 1);

			// pre-check the shortcuts that are already selected
			for (int j = 0; j < AppState.sessionKey.length; j++) {
				// sessionKey holds label indexes: for sessionKey {0, 2}, boxes 0 and 2 start
				// checked and the rest stay unchecked.
				if (i == AppState.sessionKey[j]) {
					checkBoxes[i].setChecked(true);
				}
			}
			container.addView(checkBoxes[i]);
		}

		Button confirm = new Button(this);
		confirm.setText(getString(R.string.confirm));
		confirm.setOnClickListener(new ShortCutSaveClickListener(this));
		container.addView(confirm);

		setContentView(mainContainer);
	}

	@Override
	public void refreshScreen() {

	}

	@Override
	public void releaseResources() {

	}

	/**
	 * Writes the indexes of checked boxes, in ascending order, to the front of a new array as long
	 * as the box list, and returns how many it wrote; only that many leading entries count. With
	 * five boxes and boxes 1 and 3 checked, checkedIndexes is {1, 3, 0, 0, 0} and the result is 2.
	 */
	public int collectCheckedIndexes() {
		int counter = 0;

		checkedIndexes = new byte[checkBoxes.length];

		for (int i = 0; i < checkBoxes.length; i++) {
			if (checkBoxes[i].isChecked())
				checkedIndexes[counter++] = (byte) i;
		}

		return counter;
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

	private CheckBox[] checkBoxes = null;
	byte[] checkedIndexes = null;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 selects the toomuchshortcut text and every other id selects tooshortpassword; both
		// dialogs use the same cancel listener on their button.
		String message = id == 0 ? getString(R.string.toomuchshortcut)
				: getString(R.string.tooshortpassword);

		return new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon).setTitle(message)
				.setPositiveButton(R.string.confirm,
						new ShortCutCancelClickListener(this)).create();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// With at most one entry on the screen stack the main menu is started first; in every
			// case this screen then drops itself from the stack and finishes.
			if (AppState.tableRows.size() <= 1)
				this.startScreen(MainMenuScreen.class);
			AppState.tableRows.removeElement(this);
			finish();
			break;
		}
		}
		// Returns false for every key, back included.
		return false;
	}

}
