/*
 * Lists the timeout choices from the trade_f_protect_times string array as a single-choice list
 * and ticks the row matching the stored AccountStore.timeoutMinutes. A tap stores and saves that
 * row's minutes, stops or restarts the idle logout timer, and closes the screen. The other screen
 * callbacks are empty because this screen sends no request.
 */
package com.android.dazhihui.trade.f;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.trade.util.IdleLogoutTimer;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 超时保护: picks after how many idle minutes the trade session ends (0: never), keeps it in the
 * account store and restarts the idle timer with it.
 */
public class ProtectorForm extends WindowsManager {
    /**
     * Entry i must match row i of trade_f_protect_times. A stored value not in this table leaves
     * no row ticked.
     */
    private static final int[] MINUTES = { 0, 5, 10, 15, 30, 60 };

    @Override
    public void initContent() {
        setContentView(R.layout.trademenu_layout);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("超时保护");
        ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.trade_f_protect_times)));
        for (int i = 0; i < MINUTES.length; i++) {
            if (MINUTES[i] == AccountStore.timeoutMinutes) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes MINUTES directly, so the string array must not have more rows
                // than MINUTES has entries.
                choose(MINUTES[position]);
            }
        });
    }

    void choose(int minutes) {
        AccountStore.timeoutMinutes = minutes;
        AccountStore store = new AccountStore(this);
        store.save(AccountStore.TIMEOUT);
        store.close();
        // 0 means never: the timer is stopped rather than started with zero minutes.
        if (minutes == 0) {
            IdleLogoutTimer.getInstance().stop();
        } else {
            IdleLogoutTimer.getInstance().start(this);
        }
        finish();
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
