/*
 * Saves the server and trade server addresses typed on the settings screen. When both pass
 * isIpAddress, the two addresses and several connection flags are written to storage and a success
 * toast shows. Otherwise nothing is stored and a failure toast shows.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.protocol.NetConfig;
import com.android.dazhihui.rms.RmsAdapter;
import com.dongfangzq.dzh.R;

class SaveSettingsClickListener implements View.OnClickListener {
    final ScrectScreen screen;
    private final EditText tradeServerInput;
    private final EditText serverInput;

    SaveSettingsClickListener(ScrectScreen screctScreen, EditText editText, EditText editText2) {
        this.screen = screctScreen;
        this.tradeServerInput = editText;
        this.serverInput = editText2;
    }

    public void onClick(View view) {
        // The same variable holds the trade address first and the toast text afterwards.
        String stringBuilder;
        // The in-memory trade address is set only when both addresses pass validation.
        if (AppState.cancelled && this.screen.isIpAddress(this.serverInput.getText().toString().trim()) && this.screen.isIpAddress(this.tradeServerInput.getText().toString())) {
            NetConfig.tradeAddress = this.tradeServerInput.getText().toString();
        }
        // The server address is trimmed, while the trade address is used exactly as typed, both
        // here and in the in-memory update above.
        String serverIp = this.serverInput.getText().toString().trim();
        stringBuilder = this.tradeServerInput.getText().toString();
        RmsAdapter rmsAdapter = new RmsAdapter(this.screen);
        // The storage update is all or nothing: if either address is invalid, neither is stored.
        if (this.screen.isIpAddress(serverIp) && this.screen.isIpAddress(stringBuilder)) {
            rmsAdapter.putString("SER_DIP", serverIp);
            rmsAdapter.putInt("CONNCET_SUCCESS", 1);
            rmsAdapter.putInt("CONN_FLAG", 1);
            rmsAdapter.putString("TRADESERIP", stringBuilder);
            rmsAdapter.putString("UPDATEIP", "1");
            rmsAdapter.close();
            stringBuilder = this.screen.getResources().getString(R.string.set_success);
        } else {
            stringBuilder = this.screen.getResources().getString(R.string.set_failed);
        }
        Toast.makeText(this.screen, stringBuilder, Toast.LENGTH_LONG).show();
    }
}
