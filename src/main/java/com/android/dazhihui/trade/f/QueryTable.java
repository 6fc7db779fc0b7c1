package com.android.dazhihui.trade.f;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.android.dazhihui.AppState;
import com.android.dazhihui.DateActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.dongfangzq.dzh.R;

import java.util.Hashtable;

/**
 * A trade query shown as a table. Function funcId is sent paged by 1206 (first row) and 1277 (row
 * count), with the date range 1022/1023 once one is set, and its rows are shown under labels and
 * keys, the login's field config for the reply where it has one. A row tap shows the row in
 * TradeText; an action on a row goes out with tag 4 and is answered by its 1208 text and a fresh
 * query.
 */
public abstract class QueryTable extends WindowsManager {
    TableLayoutTrade table;
    CustomTitle titleBar;
    int funcId;
    String[] labels;
    String[] keys;
    String startDate;
    String endDate;
    private int start = 0;
    private int lastStart = 0;
    private int count = AppState.tableHeight;
    /** Set while a request is out; an error then is reported as a timeout on the next tick. */
    private boolean requesting = false;
    private boolean timeoutPending = false;

    /** Sets funcId, labels and keys (see useFields) and the title. */
    abstract void setup();

    /** The labels and keys of the login's field config, or the given defaults without one. */
    void useFields(String[] configLabels, String[] configKeys, String[] defaultLabels, String[] defaultKeys) {
        this.labels = configLabels == null ? defaultLabels : configLabels;
        this.keys = configKeys == null ? defaultKeys : configKeys;
    }

    /** Whether the user picks the date range (DateActivity) before the first query. */
    boolean asksDates() {
        return false;
    }

    int layoutId() {
        return R.layout.trade_entrustable_taday;
    }

    @Override
    public void initContent() {
        screenId = 3056;
        setContentView(layoutId());
        this.titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        this.table = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
        setup();
        this.table.setHeaders(this.labels);
        this.table.setRowSelectable((boolean[]) null);
        this.table.setTitleText(this.labels[0]);
        this.table.setFixedFirstColumn(false);
        if (asksDates()) {
            startActivityForResult(new Intent(this, DateActivity.class), 1);
        } else {
            query();
        }
    }

    /** The range picked in DateActivity; leaving the picker leaves the query. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            this.startDate = data.getStringExtra("startDate");
            this.endDate = data.getStringExtra("endDate");
            reload();
        } else {
            finish();
        }
    }

    void query() {
        TradeResponse packet = TradeHelper.buildQueryPacket(String.valueOf(this.funcId))
                .put("1206", this.start).put("1277", this.count);
        if (this.startDate != null) {
            packet.put("1022", this.startDate).put("1023", this.endDate);
        }
        sendRequest(new Request(new TradeBlock[] { new TradeBlock(packet.toBytes()) }, 21000, screenId), 2);
        this.requesting = true;
    }

    /** Empties the table and queries the first page again. */
    void reload() {
        this.table.clearData();
        this.start = 0;
        this.lastStart = 0;
        query();
    }

    /** Asks whether to send the action on the selected row, showing the row. */
    void confirm(String title, final TradeResponse action) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(rowText())
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendAction(action);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    void sendAction(TradeResponse action) {
        sendRequest(new Request(new TradeBlock[] { new TradeBlock(action.toBytes()) }, 21000, screenId), 4);
        this.requesting = true;
    }

    /** The selected row as "label: value" lines, or null without a selected row. */
    String rowText() {
        int index = this.table.getSelectedIndex();
        if (index < 0 || index >= this.table.getRowCount()) {
            return null;
        }
        String[] row = (String[]) this.table.getRows().get(index);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.length && i < this.labels.length; i++) {
            text.append("\n").append(this.labels[i]).append(": ").append(row[i] == null ? "-" : row[i]);
        }
        return text.toString();
    }

    /** The reply's own value of key in the selected row, "" where there is none. */
    String selected(String key) {
        Hashtable<String, String> row = this.table.getSelectedData();
        String value = row == null ? null : row.get(key);
        return value == null ? "" : value;
    }

    @Override
    public void onTableRowClick() {
        String text = rowText();
        if (text != null) {
            Bundle bundle = new Bundle();
            bundle.putString("str", text);
            startScreen(TradeText.class, bundle);
        }
    }

    @Override
    public void handleResponse(Response response) {
        this.table.setLoadingMore(false);
        TradeBlock[] blocks = response.getFundRecords();
        int tag = response.getHeaderValue();
        if (tag == -1369) {
            return;
        }
        this.requesting = false;
        if (blocks == null) {
            showToast("　　连接失败，请重试!");
            return;
        }
        TradeResponse reply = TradeResponse.parse(blocks[0].getData());
        if (!reply.isSuccess()) {
            showError(reply.getMessage());
        } else if (tag == 4) {
            showMessage(reply.getValue(0, "1208"), false);
            reload();
        } else if (tag == 2) {
            showRows(reply);
        }
    }

    private void showRows(TradeResponse reply) {
        int rows = reply.getRowCount();
        if (rows == 0) {
            this.table.setEmptyText("-无记录-");
            this.table.postInvalidate();
            return;
        }
        String[][] cells = new String[rows][this.keys.length];
        int[][] colors = new int[rows][this.keys.length];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < this.keys.length; j++) {
                cells[i][j] = reply.getValue(i, this.keys[j]).trim();
                colors[i][j] = TradeHelper.selectFlag(i, j);
            }
        }
        this.table.setTotalRows(reply.getInt("1289"));
        this.table.setRowOffset(this.start);
        this.table.setColumnKeys(this.keys);
        this.table.setRows(1, cells, colors);
        this.table.setResponse(1, reply);
        this.table.setEmpty(false);
        // As in FundInfo: a page turn keeps the rows in view that were there before it.
        if (this.start > this.lastStart && this.table.getRowCount() >= 50) {
            this.table.scrollDownMore();
        } else if (this.start < this.lastStart) {
            this.table.scrollUpMore();
        }
        this.lastStart = this.start;
    }

    /** 2 asks for the ten rows before the first shown, 3 for the ten after the last. */
    @Override
    public void requestMoreRows(int direction) {
        if (direction == 2 && this.start != 0) {
            this.count = 10;
            this.start = Math.max(this.table.getFirstRow() - this.count, 0);
            query();
        } else if (direction == 3 && this.table.hasMoreRows()) {
            this.count = 10;
            this.start = this.table.getLastRow() + 1;
            query();
        }
    }

    @Override
    public void refreshScreen() {
        if (this.timeoutPending) {
            showToast("  网络连接超时请重试......");
            this.timeoutPending = false;
        }
        this.table.postInvalidate();
    }

    @Override
    public void onError(Exception e) {
        if (this.requesting) {
            this.timeoutPending = true;
            this.requesting = false;
        }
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
