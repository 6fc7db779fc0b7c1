/*
 * When its dialog button is clicked, sets AppState.rowCount to 1 and stores FIRST_WARN as 1
 * through RmsAdapter, closing the adapter right after the write. It then opens LeadScreen with
 * gallry set to 1 and finishes the init screen.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.AppState;
import com.android.dazhihui.rms.RmsAdapter;

class FirstWarnConfirmListener implements DialogInterface.OnClickListener {
    final InitScreen screen;

    FirstWarnConfirmListener(InitScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppState.rowCount = 1;
        RmsAdapter rmsAdapter = new RmsAdapter(this.screen);
        rmsAdapter.putInt("FIRST_WARN", 1);
        rmsAdapter.close();
        Bundle bundle = new Bundle();
        bundle.putInt("gallry", 1);
        this.screen.startScreen(LeadScreen.class, bundle);
        this.screen.finishScreen();
    }
}
