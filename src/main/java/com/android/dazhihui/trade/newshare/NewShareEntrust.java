/*
 * Drives a subscription form: initContent wires the code field, price field, step buttons and
 * submit button to helper listeners and starts a refresh thread. Every request leaves through send
 * with a tag that comes back as the reply's header value. handleResponse branches on that tag: 2
 * is the code lookup, 3 fills funds and the maximum quantity, and 4 confirms or rejects the order.
 * The lookup reply is kept in stockData and must arrive first, because order() reads its first row
 * and the later requests check stockLoaded. refreshScreen and the thread share tickCount,
 * checkPending and changed, and through them 11110 is sent again once the price settles.
 */
package com.android.dazhihui.trade.newshare;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * Subscribes one new share: 11102 looks the code up, 11110 gives the funds and the maximum
 * quantity at the entered price, 11116 places the buy order.
 */
public class NewShareEntrust extends WindowsManager {
    EditText codeInput;
    EditText priceInput;
    EditText quantityInput;
    TextView stockNameView;
    TextView maxQuantityView;
    double availableFunds;
    /**
     * Decimal places of a price; it stays 2 until a lookup reply gives field 3801, and priceFormat
     * is kept in step with it.
     */
    int priceDecimals = 2;
    String priceFormat = "0.00";
    /** Price last seen on screen and price last sent in 11110; PriceRefreshThread compares them. */
    String currentValue = "";
    String previousValue = "";
    boolean ignoreTextChange;
    boolean stopped;
    /**
     * Checked in the 11102 reply: only while it is set does that reply refill the price and start
     * 11110, and the reply clears it.
     */
    boolean codeChanged;
    /**
     * Set by a successful 11102 reply; while it is false, requestMaxQuantity returns early and
     * submitEntrust refuses.
     */
    boolean stockLoaded;
    String stockCode;
    TradeResponse stockData;
    /**
     * Counted up by each 11102 sent; a failed or empty reply shows a message only while it is 1.
     */
    int queryCount;
    private PriceRefreshThread refreshThread;

    @Override
    public void initContent() {
        this.screenId = 3058;
        setContentView(R.layout.trade_newshare_entrust);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText(getString(R.string.ns_entrust_title));
        this.codeInput = (EditText) findViewById(R.id.ns_code);
        this.stockNameView = (TextView) findViewById(R.id.ns_name);
        this.priceInput = (EditText) findViewById(R.id.ns_price);
        this.maxQuantityView = (TextView) findViewById(R.id.ns_max);
        this.quantityInput = (EditText) findViewById(R.id.ns_num);
        this.codeInput.addTextChangedListener(new StockCodeTextWatcher(this));
        this.priceInput.setOnEditorActionListener(new MaxQuantityEditorListener(this));
        findViewById(R.id.ns_price_minus).setOnClickListener(new PriceDecreaseClickListener(this));
        findViewById(R.id.ns_price_plus).setOnClickListener(new PriceIncreaseClickListener(this));
        findViewById(R.id.ns_lot_minus).setOnClickListener(new LotDecreaseClickListener(this));
        findViewById(R.id.ns_lot_plus).setOnClickListener(new LotIncreaseClickListener(this));
        findViewById(R.id.ns_submit).setOnClickListener(new EntrustClickListener(this));
        // Started last, once every view exists, because refreshScreen reads priceInput and the
        // thread's flags.
        this.refreshThread = new PriceRefreshThread(this);
        this.refreshThread.start();
    }

    /** Runs on every timer tick: a price left unchanged for two seconds is sent again in 11110. */
    @Override
    public void refreshScreen() {
        String price = this.priceInput.getText().toString();
        if (this.stockLoaded && !price.equals(this.currentValue)) {
            this.currentValue = price;
            // A new price restarts the thread's count and marks a check as pending.
            this.refreshThread.tickCount = 0;
            this.refreshThread.checkPending = true;
        }
        if (this.refreshThread.changed) {
            // Both flags are cleared before sending, so the same signal is not acted on again on
            // the next tick.
            this.refreshThread.changed = false;
            this.refreshThread.checkPending = false;
            requestMaxQuantity();
        }
    }

    void requestStockInfo() {
        this.queryCount++;
        send(TradeHelper.buildQueryPacket("11102").put("1003", "0").put("1036", this.stockCode), 2);
    }

    private void requestMaxQuantity() {
        if (!this.stockLoaded) {
            return;
        }
        this.previousValue = this.currentValue;
        send(order("11110").put("1078", "0").put("1247", "0"), 3);
    }

    void submitEntrust() {
        String quantity = this.quantityInput.getText().toString();
        if (!this.stockLoaded || this.priceInput.getText().length() == 0 || quantity.length() == 0) {
            showMessage(getString(R.string.ns_input_missing));
            return;
        }
        send(order("11116").put("1040", quantity), 4);
    }

    /** A buy packet for the loaded stock at the entered price, on the holder account of its market. */
    private TradeResponse order(String function) {
        // The market type from the lookup's first row also picks the 1019 value through
        // TradeHelper.findNameByCode.
        String type = this.stockData.getValue(0, "1021");
        return TradeHelper.buildQueryPacket(function).put("1026", "0").put("1021", type)
                .put("1019", TradeHelper.findNameByCode(type)).put("1003", this.stockData.getValue(0, "1003"))
                .put("1036", this.stockCode).put("1041", this.priceInput.getText().toString());
    }

    private void send(TradeResponse packet, int tag) {
        // The packet travels as a single TradeBlock, and handleResponse reads only blocks[0] of
        // the reply.
        sendRequest(new Request(new TradeBlock[]{new TradeBlock(packet.toBytes())}, 21000, this.screenId), tag);
    }

    void clearStockInfo() {
        this.stockNameView.setText("");
        this.priceInput.setText("");
        this.quantityInput.setText("");
        this.maxQuantityView.setText("");
        // stockLoaded and stockData are not touched here.
        this.availableFunds = 0;
    }

    @Override
    public void showMessage(String msg) {
        new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(msg)
                .setPositiveButton(R.string.confirm, new EntrustNoopDialogListener(this)).show();
    }

    @Override
    public void handleResponse(Response response) {
        TradeBlock[] blocks = response.getFundRecords();
        int tag = response.getHeaderValue();
        // Replies with no blocks or with a tag below 2 are dropped; this class sends only tags 2,
        // 3 and 4.
        if (blocks == null || tag < 2) {
            return;
        }
        TradeResponse reply = TradeResponse.parse(blocks[0].getData());
        if (tag == 2) {
            // A failed refresh stays quiet; only the first lookup of a code reports.
            if (!reply.isSuccess() || reply.getRowCount() == 0) {
                if (this.queryCount == 1) {
                    showMessage(reply.isSuccess() ? getString(R.string.ns_no_stock) : reply.getMessage());
                }
                return;
            }
            this.stockData = reply;
            this.stockLoaded = true;
            this.stockNameView.setText(reply.getValue(0, "1037"));
            String digits = reply.getValue(0, "3801");
            // An empty 3801 keeps two places, and text that does not parse gives 0.
            this.priceDecimals = digits.length() == 0 ? 2 : BitmapLoader.toInt(digits);
            // The pattern gets priceDecimals zero places: 3 gives "0.000000".substring(0, 5), that
            // is "0.000", and 0 gives "0".
            this.priceFormat = this.priceDecimals > 0 ? "0.000000".substring(0, this.priceDecimals + 2) : "0";
            if (this.codeChanged) {
                this.codeChanged = false;
                // The value of 1181, after TradeHelper.truncateDecimals, fills the price when it
                // parses above 0; otherwise 1178, treated the same way, is used.
                String price = TradeHelper.truncateDecimals(reply.getValue(0, "1181"), this.priceDecimals);
                this.priceInput.setText(BitmapLoader.toDouble(price) > 0 ? price
                        : TradeHelper.truncateDecimals(reply.getValue(0, "1178"), this.priceDecimals));
                // currentValue is set to the new price before 11110 is asked, so refreshScreen
                // sees no change and does not schedule a second request for it.
                this.currentValue = this.priceInput.getText().toString();
                requestMaxQuantity();
            }
        } else if (tag == 3) {
            if (reply.isSuccess() && reply.getRowCount() > 0) {
                // A failed or empty 11110 reply leaves the old funds and maximum on screen.
                this.availableFunds = BitmapLoader.toDouble(reply.getValue(0, "1078"));
                this.maxQuantityView.setText(reply.getValue(0, "1061"));
            }
        } else if (tag == 4) {
            if (reply.isSuccess()) {
                // On success the quantity is emptied and 11110 is asked again so the maximum is
                // fetched anew; a rejection only shows the server's message.
                this.quantityInput.setText("");
                showMessage(getString(R.string.ns_submitted, reply.getValue(0, "1042")));
                requestMaxQuantity();
            } else {
                showMessage(reply.getMessage());
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // runOnUiThread posts the message, so the dialog is built on the UI thread.
        runOnUiThread(new EntrustMessageRunnable(this, getString(R.string.ns_net_error)));
    }

    @Override
    public void releaseResources() {
        this.stopped = true;
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onMenuItem(int id) {
    }
}
