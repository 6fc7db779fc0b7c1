/*
 * Starts voice input for the stock search; if that throws, a short toast about the microphone is
 * shown and the stack trace is printed.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.Toast;

import com.dongfangzq.dzh.R;

class VoiceSearchClickListener implements View.OnClickListener {
    final SearchStockScreen screen;

    VoiceSearchClickListener(SearchStockScreen searchStockScreen) {
        this.screen = searchStockScreen;
    }

    public void onClick(View view) {
        try {
            this.screen.startVoiceInput();
        } catch (Exception e) {
            Toast.makeText(this.screen, R.string.notice_micro_phone, 0).show();
            e.printStackTrace();
        }
    }
}
