/*
 * One selectable row of the batch screen: display strings, the entered quantity, and the checked
 * flag that the buttons and row check boxes write.
 */
package com.android.dazhihui.trade.newshare;

public class BatchEntrustItem {
    final NewShareBatchEntrust entrust;
    String name;
    String code;
    String price;
    String availableQuantity;
    String quantity;
    boolean checked;
    int index;

    public BatchEntrustItem(NewShareBatchEntrust newShareBatchEntrust) {
        this.entrust = newShareBatchEntrust;
    }
}
