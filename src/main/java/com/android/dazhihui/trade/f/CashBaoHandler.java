/*
 * Reuses the CashBaoReserve form and submission for two settings, chosen by id_Mark. open passes
 * the mark and title. initForm reshapes the shared layout for the chosen mark. For 12304 it swaps
 * the edits for a spinner of states; otherwise it hides the first row and keeps only the amount
 * edit. buildOrder then reads whichever control that branch set up.
 */
package com.android.dazhihui.trade.f;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.dongfangzq.dzh.R;

/**
 * A cash-bao setting sent as its own function: 12308 the amount kept back in the fund account
 * (1186), 12304 the state of the service (1026: 0 on, 1 paused).
 */
public class CashBaoHandler extends CashBaoReserve {
    /**
     * Only assigned for mark 12304 and stays null otherwise, which is why buildOrder reads it in
     * that branch alone.
     */
    private Spinner stateSpinner;

    public static void open(WindowsManager from, int mark, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("id_Mark", mark);
        bundle.putString("name_Mark", name);
        from.startScreen(CashBaoHandler.class, bundle);
    }

    @Override
    void initForm() {
        if (this.extras.getInt("id_Mark") == 12304) {
            ((TextView) findViewById(R.id.form_label1)).setText(R.string.trade_f_cashbao_state);
            findViewById(R.id.form_edit1).setVisibility(View.GONE);
            findViewById(R.id.form_row2).setVisibility(View.GONE);
            this.stateSpinner = (Spinner) findViewById(R.id.form_spinner);
            this.stateSpinner.setVisibility(View.VISIBLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    getResources().getStringArray(R.array.trade_f_cashbao_states));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.stateSpinner.setAdapter(adapter);
        } else {
            findViewById(R.id.form_row1).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.form_label2)).setText(R.string.trade_f_cashbao_reserve);
            // firstEdit is never set because the base initForm is replaced, so only secondEdit may
            // be used here.
            this.secondEdit = (EditText) findViewById(R.id.form_edit2);
        }
    }

    @Override
    TradeResponse buildOrder() {
        int mark = this.extras.getInt("id_Mark");
        if (mark == 12304) {
            // The spinner position itself is the value, so the order of trade_f_cashbao_states
            // must match the codes (0 on, 1 paused).
            return TradeHelper.buildQueryPacket("12304").put("1026", this.stateSpinner.getSelectedItemPosition());
        }
        if (this.secondEdit.getText().length() == 0) {
            showToast("　　请输入保留额度。");
            return null;
        }
        // Any other mark, such as 12308, is sent as its own function id.
        return TradeHelper.buildQueryPacket(String.valueOf(mark)).put("1186", this.secondEdit.getText().toString());
    }
}
