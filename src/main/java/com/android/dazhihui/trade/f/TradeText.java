package com.android.dazhihui.trade.f;

import android.view.Menu;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.dongfangzq.dzh.R;

/** One record of a trade table as text: the "str" extra, a "label: value" line per field. */
public class TradeText extends WindowsManager {
    @Override
    public void initContent() {
        setContentView(R.layout.trade_text);
        ((TextView) findViewById(R.id.show)).setText(getIntent().getStringExtra("str"));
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
    public void onMenuItem(int id) {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void handleResponse(Response response) {
    }
}
