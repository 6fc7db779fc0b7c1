/*
 * Loads today's new share list with a 12610 request (tag 2) and turns each reply row into a
 * BatchEntrustItem whose quantity starts at the available quantity. BatchEntrustAdapter shows the
 * items, and onSelectionChanged keeps the checked count on screen. showConfirmDialog hands the
 * checked items to BatchConfirmListener, and submitEntrusts sends one 11116 order per item, tagged
 * 100 plus its row index. handleResponse adds a result line for each order reply; once none are
 * pending, it shows all the lines together and reloads the list.
 */
package com.android.dazhihui.trade.newshare;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick subscription: lists today's new shares (12610) and places one 11116 buy order for each
 * checked row.
 */
public class NewShareBatchEntrust extends WindowsManager {
    /**
     * Each item's index is its row in listData, so the order code can read that row's fields.
     */
    List items = new ArrayList();
    BatchEntrustAdapter adapter;
    LayoutInflater inflater;
    /**
     * The latest successful 12610 reply; order requests and order replies read market type, holder
     * account and name from its rows by index.
     */
    private TradeResponse listData;
    private TextView selectedView;
    /**
     * Order replies still awaited in the current batch; the summary is shown when this reaches
     * zero.
     */
    private int pendingOrders;
    private StringBuilder results = new StringBuilder();

    @Override
    public void initContent() {
        this.screenId = 3059;
        setContentView(R.layout.trade_newshare_batchentrust);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(getString(R.string.ns_batch_title));
        this.inflater = LayoutInflater.from(this);
        this.adapter = new BatchEntrustAdapter(this);
        ((ListView) findViewById(R.id.ns_batch_list)).setAdapter(this.adapter);
        this.selectedView = (TextView) findViewById(R.id.ns_batch_selected);
        BatchButtonClickListener listener = new BatchButtonClickListener(this);
        findViewById(R.id.btn_checkall).setOnClickListener(listener);
        findViewById(R.id.btn_reverseall).setOnClickListener(listener);
        findViewById(R.id.btn_submit).setOnClickListener(listener);
        // Runs before the list arrives, so the selected count starts at 0.
        onSelectionChanged();
        requestList();
    }

    private void requestList() {
        send(this, TradeHelper.buildQueryPacket("12610"), 2);
    }

    private static void send(NewShareBatchEntrust entrust, TradeResponse packet, int tag) {
        // Each packet travels in one TradeBlock of a 21000 request; handleResponse reads the tag
        // back from getHeaderValue to choose its branch.
        entrust.sendRequest(new Request(new TradeBlock[]{new TradeBlock(packet.toBytes())}, 21000, entrust.screenId), tag);
    }

    void onSelectionChanged() {
        int n = 0;
        for (int i = 0; i < this.items.size(); i++) {
            n += ((BatchEntrustItem) this.items.get(i)).checked ? 1 : 0;
        }
        this.selectedView.setText(getString(R.string.ns_selected, n));
    }

    static void showConfirmDialog(NewShareBatchEntrust entrust, String message, List checked) {
        new AlertDialog.Builder(entrust).setTitle(R.string.ns_batch_title).setMessage(message)
                .setPositiveButton(R.string.confirm, new BatchConfirmListener(entrust, checked))
                .setNegativeButton(R.string.cancel, new BatchNoopDialogListener(entrust)).show();
    }

    /** One buy order per item, on the holder account of the market its list row names; tag 100 + row. */
    static void submitEntrusts(NewShareBatchEntrust entrust, List checked) {
        // Earlier results are dropped and the counter is set to the batch size before any order
        // goes out; an empty list sends nothing and shows no summary.
        entrust.results.setLength(0);
        entrust.pendingOrders = checked.size();
        for (int i = 0; i < checked.size(); i++) {
            BatchEntrustItem item = (BatchEntrustItem) checked.get(i);
            // Market type (1021) and holder account (1003) come from the item's list row, 1019 is
            // what findNameByCode gives for that type, and code, price and the possibly edited
            // quantity come from the item.
            String type = entrust.listData.getValue(item.index, "1021");
            send(entrust, TradeHelper.buildQueryPacket("11116").put("1026", "0").put("1021", type)
                    .put("1019", TradeHelper.findNameByCode(type)).put("1003", entrust.listData.getValue(item.index, "1003"))
                    .put("1036", item.code).put("1041", item.price).put("1040", item.quantity), 100 + item.index);
        }
    }

    @Override
    public void handleResponse(Response response) {
        TradeBlock[] blocks = response.getFundRecords();
        int tag = response.getHeaderValue();
        // Tags below 2 and responses without records are ignored.
        if (blocks == null || tag < 2) {
            return;
        }
        TradeResponse reply = TradeResponse.parse(blocks[0].getData());
        if (tag == 2) {
            if (!reply.isSuccess()) {
                showMessage(reply.getMessage(), false);
                // A failed list reply leaves the current items as they are.
                return;
            }
            this.listData = reply;
            this.items.clear();
            for (int i = 0; i < reply.getRowCount(); i++) {
                BatchEntrustItem item = new BatchEntrustItem(this);
                item.index = i;
                item.code = reply.getValue(i, "1036");
                item.name = reply.getValue(i, "1037");
                item.price = reply.getValue(i, "1041");
                item.availableQuantity = reply.getValue(i, "1061");
                // The quantity defaults to the full available amount until the row's watcher
                // changes it.
                item.quantity = item.availableQuantity;
                this.items.add(item);
            }
            if (this.items.isEmpty()) {
                showToast(getString(R.string.ns_empty_list));
            }
            onSelectionChanged();
            this.adapter.notifyDataSetChanged();
        } else if (tag >= 100 && this.listData != null) {
            String name = this.listData.getValue(tag - 100, "1037");
            // A success line shows the 1042 value of the reply's first row; a failure line shows
            // the server message.
            this.results.append(name).append("    ").append(reply.isSuccess()
                    ? getString(R.string.ns_submitted, reply.getValue(0, "1042")) : reply.getMessage()).append('\n');
            if (--this.pendingOrders == 0) {
                showMessage(this.results.toString(), false);
                // Reloading rebuilds every item from the new reply.
                requestList();
            }
        }
    }

    @Override
    public void onError(Exception e) {
        showMessage(getString(R.string.ns_net_error), false);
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
}
