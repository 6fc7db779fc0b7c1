/*
 * Switches the warning screen between its current, history and public tabs. Each click puts that
 * tab's adapter on the shared list view and sets the title bar mode. It then disables the clicked
 * tab's button, enables the other two, and asks for that tab's data.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.dongfangzq.dzh.R;

class MessageWarnTabClickListener implements View.OnClickListener {

	final MessageWarnScreen screen;

	MessageWarnTabClickListener(MessageWarnScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_warn_currentbtn:
			screen.listView.setAdapter(screen.currentAdapter);
			// The current tab uses mode 6 while its delete buttons are shown and 5 otherwise; the
			// other two tabs always use mode 8.
			if (screen.currentAdapter.showButton) {
				screen.titleBar.setMode(6);
			} else {
				screen.titleBar.setMode(5);
			}
			screen.currentButton.setEnabled(false);
			screen.historyButton.setEnabled(true);
			screen.publicButton.setEnabled(true);
			screen.refreshWarnList();
			break;
		case R.id.message_warn_historybtn:
			screen.listView.setAdapter(screen.historyAdapter);
			screen.titleBar.setMode(8);
			screen.currentButton.setEnabled(true);
			screen.historyButton.setEnabled(false);
			screen.publicButton.setEnabled(true);
			screen.requestHistoryWarns();
			break;
		case R.id.message_warn_publicbtn:
			screen.listView.setAdapter(screen.publicAdapter);
			screen.titleBar.setMode(8);
			screen.currentButton.setEnabled(true);
			screen.historyButton.setEnabled(true);
			screen.publicButton.setEnabled(false);
			// The public tab requests its data through requestCurrentWarns.
			screen.requestCurrentWarns();
			break;
		default:
			break;
		}
	}

}
