/*
 * When an account is picked, the listener scans MarginTypeHelper.marginItems for items whose
 * marketType equals column 0 of that row of TradeHelper.stockTable. It then copies the chosen
 * item's holderAccount and value1059 into MarColTransfer's codeInput and nameInput.
 */
package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.util.TradeHelper;

/**
 * Fills the holder fields with the margin holder of the chosen account's market, the one flagged
 * default first, as the stock lookup does.
 */
class TransferAccountSelectedListener implements AdapterView.OnItemSelectedListener {
    final MarColTransfer transfer;

    TransferAccountSelectedListener(MarColTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Nothing is filled when the margin list is not loaded, the stock table is empty, or the
        // row's market type is "3".
        if (MarginTypeHelper.marginItems == null || TradeHelper.stockTable.length == 0
                || TradeHelper.stockTable[position][0].equals("3")) {
            return;
        }
        MarginItem pick = null;
        for (Object o : MarginTypeHelper.marginItems) {
            MarginItem item = (MarginItem) o;
            // The first match is taken, and a later one replaces it only if it is flagged "1" and
            // the current pick is not: with matches A (flag 0), B (flag 1) and C (flag 1), A is
            // taken, then B, and C is skipped.
            if (TradeHelper.stockTable[position][0].equals(item.marketType)
                    && (pick == null || ("1".equals(item.defaultFlag) && !"1".equals(pick.defaultFlag)))) {
                pick = item;
            }
        }
        // With no match, both fields keep their earlier text.
        if (pick != null) {
            this.transfer.codeInput.setText(pick.holderAccount);
            this.transfer.nameInput.setText(pick.value1059);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
