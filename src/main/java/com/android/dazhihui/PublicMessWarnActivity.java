/*
 * Shows the newest entry of AppState.recordList as a notice dialog, or finishes at once when the
 * list is null or empty. Before showing, it tells the current screen to cancel its message. When
 * older entries remain it offers "next" and close buttons; for the last remaining entry it offers
 * home and close, with a different cancel listener.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.dongfangzq.dzh.R;

/**
 * Dialog host of the public messages collected in AppState.recordList (notification 2): shows the
 * newest and steps back through the older ones.
 */
public class PublicMessWarnActivity extends Activity {
    /** Index in AppState.recordList of the message shown. */
    int messageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppState.recordList == null || AppState.recordList.isEmpty()) {
            finish();
            return;
        }
        AppState.currentScreen.cancelMessage();
        // Starts from the last index, the newest entry; the listeners receive this activity and
        // with it messageIndex.
        messageIndex = AppState.recordList.size() - 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.gonggao)
                .setMessage((CharSequence) AppState.recordList.get(messageIndex));
        // A positive index means older entries are left to step back to.
        if (messageIndex > 0) {
            builder.setPositiveButton(R.string.pubmess_next, new WarnCountdownListener(this))
                    .setNegativeButton(R.string.pubmess_close, new WarnClearDismissListener(this))
                    .setOnCancelListener(new WarnClearCancelListener(this));
        } else {
            builder.setPositiveButton(R.string.pubmess_home, new WarnHomeListener(this))
                    .setNegativeButton(R.string.pubmess_close, new WarnClearOkListener(this))
                    .setOnCancelListener(new WarnClearCancelExitListener(this));
        }
        builder.show();
    }
}
