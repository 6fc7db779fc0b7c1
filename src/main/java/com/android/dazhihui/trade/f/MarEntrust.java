/*
 * Runs one margin-trading order screen whose behaviour is chosen by the integer mark passed in the
 * intent. initContent wires the views and listeners, starts a QuoteRefreshThread and, when a code
 * was passed in, asks for a quote. After that, refreshScreen reads flags on that thread to resend
 * the quote query (requestQuote) and the maximum-quantity query (requestOrder). handleResponse
 * matches each reply by a function id one above the request id, fills the five-level book, picks
 * an account, sets a starting price and shows the limits. requestSubmit sends the order, and
 * pendingRequest records the one request in flight for onError and the back key.
 */
package com.android.dazhihui.trade.f;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.trade.util.PacketBuffer;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * The listener classes below all receive this instance, so the fields here are the state shared
 * between those listeners, the request builders, handleResponse and the refresh polling in
 * refreshScreen.
 */
public class MarEntrust extends WindowsManager {
    /**
     * Lists column 1 of each TradeHelper.stockTable row in table order; its selected position is
     * used directly as a row index by getSelectedAccount.
     */
    private Spinner accountSpinner;
    /**
     * Row of TradeHelper.stockTable stored by requestOrder from the spinner. Column 0 is sent as
     * field 1021 and column 1 as field 1019; requestSubmit reuses whatever row was stored here
     * last rather than reading the spinner itself.
     */
    String[] accountInfo;
    /**
     * Code last copied from stockCodeEdit, or the "scode" extra at start; requestQuote sends this
     * field, not the box, so it must be set before that call.
     */
    String stockCode = "";
    EditText stockCodeEdit;
    EditText priceEdit;
    EditText quantityEdit;
    private String priceText;
    private String quantityText;
    /**
     * Scratch color reused while coloring the latest, close and limit rows in handleResponse; -1
     * until the first quote reply.
     */
    private int priceColor = -1;
    /**
     * The "sprice" extra. On the first auto-fill it wins over the price picked from the quote,
     * then is set to null so it is applied only once.
     */
    private String presetPrice = null;
    private String initialStockCode = null;
    /**
     * The "saccount" extra. When non-empty, the quote reply selects the table row whose column 1
     * equals it, overriding the choice made from field 1021.
     */
    private String initialAccount = null;
    private CustomTitle titleBar;
    // operation type passed in as "margin_trading_mark"
    private int marginMark;
    private TextView alsoText, alsoValueText;
    TextView stockNameText;
    TextView canNumText;
    TextView priceNowText;
    TextView priceBeforeText;
    private TextView canMoneyText;
    TextView priceRiseText;
    TextView priceDropText;
    TextView buy01PriceText;
    TextView sell01PriceText;
    TextView buy02PriceText;
    TextView sell02PriceText;
    TextView buy03PriceText;
    TextView sell03PriceText;
    TextView buy04PriceText;
    TextView sell04PriceText;
    TextView buy05PriceText;
    TextView sell05PriceText;
    private TextView buy01NumText;
    private TextView buy02NumText;
    private TextView buy03NumText;
    private TextView buy04NumText;
    private TextView buy05NumText;
    private TextView sell01NumText;
    private TextView sell02NumText;
    private TextView sell03NumText;
    private TextView sell04NumText;
    private TextView sell05NumText;
    private ImageView numPlusButton;
    private ImageView numAddButton;
    private ImageView pricePlusButton;
    private ImageView priceAddButton;
    /**
     * Operation label from MarginTypeHelper.getLabels; it prefixes the price and quantity labels,
     * the button and the dialog, and handleResponse compares it with MarginTypeHelper.operateNames
     * to choose bid or ask as the starting price.
     */
    String operateName = "";
    /**
     * Second label from MarginTypeHelper.getLabels, shown before the maximum figure and used in
     * the quantity warning of buildRiskWarning.
     */
    private String maxLabel = "";
    /**
     * Field 1003 of the latest quote reply; only the mark-101 quantity query sends it back, and it
     * sends "0" until a quote reply has set it.
     */
    String sequenceNo;
    int accountIndex;
    /**
     * Available money from field 1078 of a header-5 reply, parsed after trimming; stays 0.0 until
     * such a reply arrives.
     */
    double maxMoney = 0.0;
    /**
     * Gives the suffix for the maximum-quantity label. It is "数量" for marks 101, 102, 301 and 304
     * and empty for every other mark, so initContent shows maxLabel, then this, then ":".
     */
    private String quantityLabel() {
        StringBuilder label = new StringBuilder();
        switch (marginMark) {
            case 101:
            case 102:
            case 301:
            case 304:
                label.append("数量");
                break;
        }
        return label.toString();
    }

    /**
     * Reveals the second figure row only for marks 302, 305 and 306, the same marks for which
     * handleResponse writes alsoValueText from field 1463, or from 1568 when 1463 is absent.
     */
    private void showExtraRows() {
        switch (marginMark) {
            case 302:
            case 305:
            case 306:
                alsoText.setVisibility(TextView.VISIBLE);
                alsoValueText.setVisibility(TextView.VISIBLE);
                break;
        }
    }

    /**
     * Set together with maxMoney by the header-5 branch of handleResponse.
     */
    private boolean maxMoneyLoaded = false;
    /**
     * Exchange notice appended to the confirmation dialog text only when the mark is 304.
     */
    public final String tipText = "\n\n\t\t交易所规定融券卖出价格不能低于最新成交价，当天未成交的，不能低于前收盘价，低于上述价格的申报为无效申报。因此可能造成废单，请及时查看委托状态，关注下单结果。";
    /**
     * Holds the due flags and tick counters that refreshScreen reads and resets; set to null by
     * releaseResources.
     */
    QuoteRefreshThread refreshThread;
    /**
     * Once true, quote replies no longer fill the price box automatically; stepPrice sets it
     * whenever it writes a new price.
     */
    boolean priceEdited = false;
    /**
     * Asks the next refreshScreen call for one extra requestOrder; refreshScreen clears it right
     * after sending.
     */
    boolean needsRefresh = false;

    /**
     * Copies the three edit texts into stockCode, priceText and quantityText, then lists them with
     * the stock name and the text from buildRiskWarning. The positive button hands off to
     * OrderConfirmListener and the negative one to OrderCancelListener; the dialog itself sends
     * nothing.
     */
    final void showConfirmDialog() {
        stockCode = stockCodeEdit.getText().toString();
        priceText = priceEdit.getText().toString();
        quantityText = quantityEdit.getText().toString();
        StringBuffer sb = new StringBuffer("");
        sb.append("证券代码:").append(stockCode).append("\n");
        sb.append("证券名称:").append(stockNameText.getText().toString()).append("\n");
        sb.append(operateName).append("价格:").append(priceText).append("\n");
        sb.append(operateName).append("数量:").append(quantityText).append("\n\n");
        sb.append(buildRiskWarning());
        if (marginMark == 304) {
            sb.append(tipText);
        }
        String content = sb.toString();
        new AlertDialog.Builder(this).setTitle("您确认" + operateName + "吗？").setMessage(content)
                .setPositiveButton(R.string.confirm, new OrderConfirmListener(this))
                .setNegativeButton(R.string.cancel, new OrderCancelListener(this)).show();
    }

    /**
     * Compares the typed price with the limit-up and limit-down texts and the typed quantity with
     * the maximum in canNumText, treating any empty text as 0. With limit up 11.00, limit down
     * 9.00 and price 11.20, only the first check fires. Before a quote arrives both limits are 0,
     * so any positive price trips the limit-up line. With no hit, just the leading two tabs come
     * back.
     */
    private String buildRiskWarning() {
        StringBuffer warningBuffer = new StringBuffer("\t\t");
        double priceVal, quantityVal, canNumVal, riseVal, dropVal;
        boolean hasWarning = false;
        String priceValStr = priceEdit.getText().toString();
        String quantityValStr = quantityEdit.getText().toString();
        String canNumValStr = canNumText.getText().toString();
        String riseValStr = priceRiseText.getText().toString();
        String dropValStr = priceDropText.getText().toString();
        priceVal = (priceValStr.equals("") ? 0 : BitmapLoader.toDouble(priceValStr));
        quantityVal = (quantityValStr.equals("") ? 0 : BitmapLoader.toDouble(quantityValStr));
        canNumVal = (canNumValStr.equals("") ? 0 : BitmapLoader.toDouble(canNumValStr));
        riseVal = (riseValStr.equals("") ? 0 : BitmapLoader.toDouble(riseValStr));
        dropVal = (dropValStr.equals("") ? 0 : BitmapLoader.toDouble(dropValStr));
        if (priceVal > riseVal) {
            warningBuffer.append(operateName).append("的价格高于涨停价，").append("\n");
            hasWarning = true;
        }
        if (priceVal < dropVal) {
            warningBuffer.append(operateName).append("的价格低于跌停价，").append("\n");
            hasWarning = true;
        }
        // Quantity 500 against a shown maximum of 300 adds the line naming maxLabel; an empty
        // maximum counts as 0, so any positive quantity trips it.
        if (quantityVal > canNumVal) {
            warningBuffer.append(operateName).append("的数量大于最大").append(maxLabel).append("，")
                    .append("\n");
            hasWarning = true;
        }
        // The closing sentence is added once, however many of the three checks fired.
        if (hasWarning) {
            warningBuffer.append("交易可能不会成功。");
        }
        return warningBuffer.toString();
    }

    /**
     * Empties the code box as well as every price, quantity, maximum and order-book view.
     * requestSubmit calls it as soon as the order is sent, and the submit reply calls it again
     * whether the order succeeded or not.
     */
    final void clearInputs() {
        stockCodeEdit.setText("");
        stockNameText.setText("");
        priceEdit.setText("");
        quantityEdit.setText("");
        canNumText.setText("");
        alsoValueText.setText("");
        priceNowText.setText("");
        priceBeforeText.setText("");
        priceRiseText.setText("");
        priceDropText.setText("");
        buy01PriceText.setText("");
        sell01PriceText.setText("");
        buy02PriceText.setText("");
        sell02PriceText.setText("");
        buy03PriceText.setText("");
        sell03PriceText.setText("");
        buy04PriceText.setText("");
        sell04PriceText.setText("");
        buy05PriceText.setText("");
        sell05PriceText.setText("");
        buy01NumText.setText("");
        buy02NumText.setText("");
        buy03NumText.setText("");
        buy04NumText.setText("");
        buy05NumText.setText("");
        sell01NumText.setText("");
        sell02NumText.setText("");
        sell03NumText.setText("");
        sell04NumText.setText("");
        sell05NumText.setText("");
    }

    /**
     * Same views as clearInputs except stockCodeEdit, so a newly typed code stays in the box while
     * everything shown for the previous quote is emptied.
     */
    final void clearQuoteViews() {
        stockNameText.setText("");
        priceEdit.setText("");
        quantityEdit.setText("");
        canNumText.setText("");
        alsoValueText.setText("");
        priceNowText.setText("");
        priceBeforeText.setText("");
        priceRiseText.setText("");
        priceDropText.setText("");
        buy01PriceText.setText("");
        sell01PriceText.setText("");
        buy02PriceText.setText("");
        sell02PriceText.setText("");
        buy03PriceText.setText("");
        sell03PriceText.setText("");
        buy04PriceText.setText("");
        sell04PriceText.setText("");
        buy05PriceText.setText("");
        sell05PriceText.setText("");
        buy01NumText.setText("");
        buy02NumText.setText("");
        buy03NumText.setText("");
        buy04NumText.setText("");
        buy05NumText.setText("");
        sell01NumText.setText("");
        sell02NumText.setText("");
        sell03NumText.setText("");
        sell04NumText.setText("");
        sell05NumText.setText("");
    }

    /**
     * Moves the price by ticks of the quote's precision (decimalDigits, 1 to 3): 12.34 one tick up
     * at 2 digits gives 12.35. A result of zero or below is not taken.
     */
    void stepPrice(int ticks) {
        // The division is done in double, so at 3 digits one tick down subtracts 0.001 from the
        // typed price.
        double price = BitmapLoader.toDouble(priceEdit.getText().toString()) + ticks / Math.pow(10, decimalDigits);
        if (price > 0.0d) {
            priceEdited = true;
            // The pattern keeps the first 2 + decimalDigits characters of "0.000", so 2 digits
            // formats with "0.00" and 3 digits with "0.000".
            priceEdit.setText(BitmapLoader.formatNumber(price, "0.000".substring(0, 2 + decimalDigits)));
        }
    }

    /** Moves the quantity by lots of 100 shares, not below zero. */
    void stepQuantity(int lots) {
        // 250 plus one lot gives 350; 50 minus one lot gives -50, which is written as 0.
        int quantity = BitmapLoader.toInt(quantityEdit.getText().toString()) + lots * 100;
        quantityEdit.setText(String.valueOf(quantity < 0 ? 0 : quantity));
    }

    /**
     * The spinner position indexes TradeHelper.stockTable directly, so the adapter must be built
     * from that table in the same order, as initContent does. An empty table yields three empty
     * strings, so callers can still index [0] and [1].
     */
    final String[] getSelectedAccount() {
        // ArrayAdapter returns the position as the item id, so this is the selected position and
        // matches the table row order built in initContent.
        int curSelectItemIndex = (int) accountSpinner.getSelectedItemId();
        if (TradeHelper.stockTable.length == 0) {
            return new String[]{"", "", ""};
        }
        return TradeHelper.stockTable[curSelectItemIndex];
    }

    /**
     * Reads the stockCode, priceText and quantityText fields, so requestSubmit copies the edit
     * texts into them first. It only shows a toast and returns nothing. The first message needs
     * all three empty; with some filled, the length check runs instead, so a six-character code
     * with no price shows no toast.
     */
    private void checkInputs() {
        switch (marginMark) {
            case 101:
            case 102:
            case 201:
            case 202:
            case 301:
            case 302:
            case 304:
            case 305:
                if ("".equals(stockCode) && "".equals(quantityText) && "".equals(priceText)) {
                    Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT).show();
                } else if (6 != stockCode.length()) {
                    Toast.makeText(this, "　　股票代码须为完整 6 位。", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Returns false when the reply has no blocks, or when a header-4 reply's first block parses as
     * failed, after showing its message; handleResponse calls it last and does not use the result.
     */
    private boolean checkResponse(Response response) {
        TradeBlock[] blocks = response.getFundRecords();
        if (blocks == null)
            return false;
        if (response.getHeaderValue() == 4) {
            TradeResponse tradeResponse = TradeResponse
                    .parse(blocks[0].getData());
            if (!tradeResponse.isSuccess()) {
                showError(tradeResponse.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * Replies carry the request id plus one, so "11102" becomes "11103" and "12026" becomes
     * "12027". A non-numeric id is logged and returned unchanged.
     */
    private String toLabel(String packetId) {
        try {
            packetId = String.valueOf(Integer.parseInt(packetId) + 1);
        } catch (Exception e) {
            Log.e("MarEntrust", e.toString());
        }
        return packetId;
    }

    /**
     * Posts through runOnUiThread, so onError and any other caller can use it from a thread other
     * than the main one.
     */
    public void showMessage(final String msg) {
        this.runOnUiThread(new MessageShowRunnable(this, msg));
    }

    /**
     * Holds the id of the request in flight, or -1. onError picks its message from it, and
     * onKeyDown uses 11116 to warn on back while a submit is pending.
     */
    int pendingRequest = -1;
    /**
     * Price precision from field 3801 of the last quote reply, 2 until one arrives; stepPrice uses
     * it for the tick size and the format.
     */
    int decimalDigits = 2;
    /**
     * Set by releaseResources.
     */
    boolean destroyed = false;

    @Override
    public void initContent() {
        // The due flags and counters that refreshScreen reads live on this thread object.
        refreshThread = new QuoteRefreshThread(this);
        if (!refreshThread.started) {
            refreshThread.start();
        }
        // getExtras is read without a null check, so the screen must be started with a bundle.
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        initialStockCode = extras.getString("scode");
        initialAccount = extras.getString("saccount");
        presetPrice = extras.getString("sprice");
        this.setContentView(R.layout.trade_entrust);
        this.titleBar = this.findViewById(R.id.mainmenu_upbar);
        // getInt gives 0 when the key is absent, a mark that none of the switches in this class
        // handle.
        marginMark = extras.getInt("margin_trading_mark");
        String sInfo = MarginTypeHelper.getTitle(marginMark);
        this.titleBar.setTitleText(sInfo);
        String[] marginType = MarginTypeHelper.getLabels(marginMark);
        operateName = marginType[0];
        maxLabel = marginType[1];
        TextView stock_price_text = this.findViewById(R.id.stock_price_text);
        TextView operate_num_text = this.findViewById(R.id.operate_num_text);
        TextView can_num_text = this.findViewById(R.id.can_num_text);
        this.alsoText = this.findViewById(R.id.also_text);
        this.stockNameText = this.findViewById(R.id.stock_name_text);
        stock_price_text.setText(operateName + "价格");
        operate_num_text.setText(operateName + "数量");
        String label2 = quantityLabel();
        can_num_text.setText(maxLabel + label2 + ":");
        // Items are column 1 of each row in table order; getSelectedAccount and the quote reply
        // both treat the spinner position as the row index.
        String[] items = new String[TradeHelper.stockTable.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = TradeHelper.stockTable[i][1];
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.accountSpinner = this.findViewById(R.id.account_spinner1);
        this.accountSpinner.setVisibility(1);
        this.accountSpinner.setAdapter(adapter);
        this.accountSpinner.setOnItemSelectedListener(new AccountSelectListener(this));
        Button operate_btn = this.findViewById(R.id.operate_btn);
        // Guards the button text in case getLabels yields a null first label.
        if (operateName != null) {
            operate_btn.setText(operateName);
        }
        operate_btn.setOnClickListener(new OperateClickListener(this));
        stockCodeEdit = this.findViewById(R.id.stock_code_et);
        priceEdit = this.findViewById(R.id.stock_price_et);
        quantityEdit = this.findViewById(R.id.stock_operate_et);
        canNumText = this.findViewById(R.id.can_num_value_text);
        alsoValueText = this.findViewById(R.id.also_value_text);
        priceNowText = this.findViewById(R.id.price_now_text);
        priceBeforeText = this.findViewById(R.id.price_before_text);
        priceRiseText = this.findViewById(R.id.price_rise_text);
        priceDropText = this.findViewById(R.id.price_drop_text);
        buy01PriceText = this.findViewById(R.id.buy01_price_text);
        sell01PriceText = this.findViewById(R.id.sell01_price_text);
        buy02PriceText = this.findViewById(R.id.buy02_price_text);
        sell02PriceText = this.findViewById(R.id.sell02_price_text);
        buy03PriceText = this.findViewById(R.id.buy03_price_text);
        sell03PriceText = this.findViewById(R.id.sell03_price_text);
        buy04PriceText = this.findViewById(R.id.buy04_price_text);
        sell04PriceText = this.findViewById(R.id.sell04_price_text);
        buy05PriceText = this.findViewById(R.id.buy05_price_text);
        sell05PriceText = this.findViewById(R.id.sell05_price_text);
        buy01NumText = this.findViewById(R.id.buy01_num_text);
        buy02NumText = this.findViewById(R.id.buy02_num_text);
        buy03NumText = this.findViewById(R.id.buy03_num_text);
        buy04NumText = this.findViewById(R.id.buy04_num_text);
        buy05NumText = this.findViewById(R.id.buy05_num_text);
        sell01NumText = this.findViewById(R.id.sell01_num_text);
        sell02NumText = this.findViewById(R.id.sell02_num_text);
        sell03NumText = this.findViewById(R.id.sell03_num_text);
        sell04NumText = this.findViewById(R.id.sell04_num_text);
        sell05NumText = this.findViewById(R.id.sell05_num_text);
        canMoneyText = this.findViewById(R.id.can_money_value_text);
        numPlusButton = this.findViewById(R.id.num_plus_btn);
        numAddButton = this.findViewById(R.id.num_add_btn);
        pricePlusButton = this.findViewById(R.id.price_plus_btn);
        priceAddButton = this.findViewById(R.id.price_add_btn);
        Button clear_btn = this.findViewById(R.id.clear_btn);
        clear_btn.setOnClickListener(new ClearClickListener(this));
        TextView tradebuy_tv4 = this.findViewById(R.id.tradebuy_tv4);
        // The money row stays hidden; only a header-5 reply writes canMoneyText.
        canMoneyText.setVisibility(TextView.GONE);
        tradebuy_tv4.setVisibility(TextView.GONE);

        numPlusButton.setOnClickListener(new NumPlusClickListener(this));
        numAddButton.setOnClickListener(new NumAddClickListener(this));
        pricePlusButton.setOnClickListener(new PricePlusClickListener(this));
        priceAddButton.setOnClickListener(new PriceAddClickListener(this));
        priceEdit.setOnEditorActionListener(new PriceEditorActionListener(this));
        // Codes are capped at 6 characters, which matches the length checks in checkInputs and
        // refreshScreen.
        stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        priceRiseText.setFocusable(false);
        priceDropText.setFocusable(false);
        // The code is written before StockCodeTextWatcher is attached, so this initial text never
        // reaches the watcher; the quote is requested directly instead.
        if (initialStockCode != null) {
            stockCodeEdit.setText(initialStockCode);
            this.stockCode = initialStockCode;
            requestQuote();
        }
        stockCodeEdit.addTextChangedListener(new StockCodeTextWatcher(this));
        priceEdit.addTextChangedListener(new PriceTextWatcher(this));
        LinearLayout buy01Layout = this.findViewById(R.id.buy_1);
        LinearLayout buy02Layout = this.findViewById(R.id.buy_2);
        LinearLayout buy03Layout = this.findViewById(R.id.buy_3);
        LinearLayout buy04Layout = this.findViewById(R.id.buy_4);
        LinearLayout buy05Layout = this.findViewById(R.id.buy_5);
        LinearLayout sell01Layout = this.findViewById(R.id.sall_1);
        LinearLayout sell02Layout = this.findViewById(R.id.sall_2);
        LinearLayout sell03Layout = this.findViewById(R.id.sall_3);
        LinearLayout sell04Layout = this.findViewById(R.id.sall_4);
        LinearLayout sell05Layout = this.findViewById(R.id.sall_5);
        // One LayoutParams, half of AppState.menuPadding wide, is shared by the five buy rows; the
        // sell rows keep the sizes from the layout file.
        LinearLayout.LayoutParams quoteLayoutParams = new LinearLayout.LayoutParams(
                AppState.menuPadding / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        buy01Layout.setLayoutParams(quoteLayoutParams);
        buy02Layout.setLayoutParams(quoteLayoutParams);
        buy03Layout.setLayoutParams(quoteLayoutParams);
        buy04Layout.setLayoutParams(quoteLayoutParams);
        buy05Layout.setLayoutParams(quoteLayoutParams);
        // Each order-book row and each of the four price rows further down gets its own listener
        // class, all given this screen.
        buy01Layout.setOnClickListener(new BuyLevel1ClickListener(this));
        buy02Layout.setOnClickListener(new BuyLevel2ClickListener(this));
        buy03Layout.setOnClickListener(new BuyLevel3ClickListener(this));
        buy04Layout.setOnClickListener(new BuyLevel4ClickListener(this));
        buy05Layout.setOnClickListener(new BuyLevel5ClickListener(this));
        sell01Layout.setOnClickListener(new SellLevel1ClickListener(this));
        sell02Layout.setOnClickListener(new SellLevel2ClickListener(this));
        sell03Layout.setOnClickListener(new SellLevel3ClickListener(this));
        sell04Layout.setOnClickListener(new SellLevel4ClickListener(this));
        sell05Layout.setOnClickListener(new SellLevel5ClickListener(this));
        LinearLayout newPriceLayout = this.findViewById(R.id.zuixin_1);
        LinearLayout closePriceLayout = this.findViewById(R.id.zuoshou_1);
        LinearLayout risingLimitPriceLayout = this.findViewById(R.id.zhangting_1);
        LinearLayout fallingLimitPriceLayout = this.findViewById(R.id.dieting_1);
        newPriceLayout.setOnClickListener(new LatestPriceClickListener(this));
        closePriceLayout.setOnClickListener(new PrevClosePriceClickListener(this));
        risingLimitPriceLayout.setOnClickListener(new LimitUpClickListener(this));
        fallingLimitPriceLayout.setOnClickListener(new LimitDownClickListener(this));
        // Must run after alsoText and alsoValueText have been found above.
        this.showExtraRows();
    }

    @Override
    public void refreshScreen() {
        // needsRefresh asks for one extra quantity query; the orderRefreshDue path also zeroes
        // orderTickCount, clears started and drops the flag.
        if (this.refreshThread != null && this.needsRefresh) {
            requestOrder();
            this.needsRefresh = false;
        }
        if (this.refreshThread != null && this.refreshThread.orderRefreshDue) {
            requestOrder();
            this.refreshThread.orderTickCount = 0;
            this.refreshThread.started = false;
            this.refreshThread.orderRefreshDue = false;
        }
        // The quote refresh requires a full 6-character code in the box; its counter and flag are
        // reset only when a query is actually sent.
        if (this.refreshThread != null && this.refreshThread.quoteRefreshDue
                && stockCodeEdit.getText().toString().length() == 6) {
            requestQuote();
            this.refreshThread.quoteTickCount = 0;
            this.refreshThread.quoteRefreshDue = false;
        }
    }

    @Override
    public void releaseResources() {
        // After release refreshThread is null, so refreshScreen does nothing further.
        this.destroyed = true;
        this.refreshThread = null;
        System.gc();
    }

    /**
     * Sends the quote query for this.stockCode, not for the edit text. Its reply arrives in
     * handleResponse under id "11103".
     */
    public void requestQuote() {
        // Marks the quote as in flight for onError, replacing any earlier id.
        pendingRequest = 11102;
        TradeResponse tradeResponse = TradeHelper.buildQueryPacket("11102")
                .put("1003", "0").put("1036", this.stockCode);
        TradeBlock tradeBlock = new TradeBlock(tradeResponse.toBytes());
        Request aiRequest = new Request(new TradeBlock[]{tradeBlock}, 21000, screenId);
        this.sendRequest(false, aiRequest, 2);
    }

    /**
     * Asks for the maximum quantity under the current mark, reading account, code and price fresh;
     * the reply goes to canNumText. Each mark picks its query id and the 1026 value, and the 30x
     * values match those in requestSubmit: 301 sends 1, 304 sends 2, 302 sends 3, 305 sends 4, 303
     * sends 5, 306 sends 6.
     */
    public void requestOrder() {
        // Set before the early return, so for 201 and 202 pendingRequest reads 11110 although
        // nothing is sent.
        pendingRequest = 11110;
        // 201 and 202 have no quantity query
        if (201 == marginMark
                || 202 == marginMark) {
            return;
        }
        // Refreshes accountInfo from the spinner; requestSubmit later uses this stored row.
        this.accountInfo = getSelectedAccount();
        this.stockCode = this.stockCodeEdit.getText().toString();
        this.priceText = this.priceEdit.getText().toString();
        TradeResponse tradeResponse = null;
        switch (marginMark) {
            case 101:
                // 101 is the only query that echoes sequenceNo from the quote reply.
                tradeResponse = TradeHelper.buildQueryPacket("11110")
                        .put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0])
                        .put("1003", sequenceNo == null ? "0" : sequenceNo)
                        .put("1036", stockCode).put("1041", priceText)
                        .put("1078", "0").put("1247", "0")
                        .put("1552", "1");
                break;
            case 102:
                // 102 uses a separate query that sends neither a price nor field 1021.
                tradeResponse = TradeHelper.buildQueryPacket("12130")
                        .put("1019", this.accountInfo[1])
                        .put("1036", stockCode).put("1206", "0")
                        .put("1277", "1").put("1552", "1").put("1026", "2");
                break;
            case 302:
                stockCode = stockCodeEdit.getText().toString();
                priceText = priceEdit.getText().toString();
                tradeResponse = TradeHelper.buildQueryPacket("12124")
                        .put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0])
                        .put("1036", this.stockCode).put("1041", priceText)
                        .put("1026", "3").put("1552", "1");
                break;
            case 301:
                stockCode = stockCodeEdit.getText().toString();
                priceText = priceEdit.getText().toString();
                tradeResponse = TradeHelper.buildQueryPacket("12124")
                        .put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0])
                        .put("1036", this.stockCode).put("1041", priceText)
                        .put("1026", "1").put("1552", "1");
                break;
            case 303:
                stockCode = stockCodeEdit.getText().toString();
                priceText = priceEdit.getText().toString();
                tradeResponse = TradeHelper.buildQueryPacket("12124")
                        .put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0])
                        .put("1036", this.stockCode).put("1041", priceText)
                        .put("1026", "5").put("1552", "1");
                break;
            case 304:
                stockCode = stockCodeEdit.getText().toString();
                priceText = priceEdit.getText().toString();
                tradeResponse = TradeHelper.buildQueryPacket("12124")
                        .put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0])
                        .put("1036", this.stockCode).put("1041", priceText)
                        .put("1026", "2").put("1552", "1");
                break;
            case 305:
                stockCode = stockCodeEdit.getText().toString();
                priceText = priceEdit.getText().toString();
                tradeResponse = TradeHelper.buildQueryPacket("12124")
                        .put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0])
                        .put("1036", this.stockCode).put("1041", priceText)
                        .put("1026", "4").put("1552", "1");
                break;
            case 306:
                stockCode = stockCodeEdit.getText().toString();
                priceText = priceEdit.getText().toString();
                tradeResponse = TradeHelper.buildQueryPacket("12124")
                        .put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0])
                        .put("1036", this.stockCode).put("1041", priceText)
                        .put("1026", "6").put("1552", "1");
                break;
        }
        // Queries go out through the two-flag sendRequest with tag 3, while the quote query uses
        // tag 2; replies are told apart by function id in handleResponse.
        TradeBlock tradeBlock = new TradeBlock(tradeResponse.toBytes());
        Request aiRequest = new Request(new TradeBlock[]{tradeBlock}, 21000, screenId);
        this.sendRequest(false, aiRequest, 3);
    }

    /**
     * Sends the order for the current mark from the edit texts and the accountInfo row last stored
     * by requestOrder. 101 and 102 go as 12134, 201 and 202 as 12150 without a price, and the 30x
     * marks as 12026 with the same 1026 values as their quantity queries. 303 and 306 do not call
     * checkInputs.
     */
    public void requestSubmit() {
        pendingRequest = 11116;
        stockCode = stockCodeEdit.getText().toString();
        priceText = priceEdit.getText().toString();
        quantityText = quantityEdit.getText().toString();
        TradeResponse tradeResponse = null;
        switch (marginMark) {
            case 101:
                this.checkInputs();
                tradeResponse = TradeHelper.buildQueryPacket("12134")
                        .put("1026", "0")
                        .put("1019", this.accountInfo[1]).put("1003", "")
                        .put("1036", this.stockCode).put("1041", this.priceText)
                        .put("1040", this.quantityText)
                        .put("1021", this.accountInfo[0]);
                break;
            case 102:
                this.checkInputs();
                tradeResponse = TradeHelper.buildQueryPacket("12134")
                        .put("1026", "1")
                        .put("1019", this.accountInfo[1]).put("1003", "")
                        .put("1036", this.stockCode).put("1041", this.priceText)
                        .put("1040", this.quantityText)
                        .put("1021", this.accountInfo[0]);
                break;
            case 201:
                this.checkInputs();
                tradeResponse = TradeHelper.buildQueryPacket("12150")
                        .put("1026", "1").put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0]).put("1003", "")
                        .put("1036", this.stockCode).put("1040", this.quantityText);
                break;
            case 202:
                this.checkInputs();
                tradeResponse = TradeHelper.buildQueryPacket("12150")
                        .put("1026", "2").put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0]).put("1003", "")
                        .put("1036", this.stockCode).put("1040", this.quantityText);
                break;
            case 301:
                this.checkInputs();
                tradeResponse = TradeHelper.buildQueryPacket("12026")
                        .put("1026", "1").put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0]).put("1003", "")
                        .put("1036", this.stockCode).put("1041", this.priceText)
                        .put("1040", this.quantityText);
                break;
            case 302:
                this.checkInputs();
                tradeResponse = TradeHelper.buildQueryPacket("12026")
                        .put("1026", "3").put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0]).put("1003", "")
                        .put("1036", this.stockCode).put("1041", this.priceText)
                        .put("1040", this.quantityText);
                break;
            // 303 rereads the price and also sends 1028 and 1558 as 0.
            case 303: {
                priceText = priceEdit.getText().toString();
                tradeResponse = TradeHelper.buildQueryPacket("12026")
                        .put("1026", "5").put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0]).put("1003", "")
                        .put("1036", this.stockCode).put("1041", this.priceText)
                        .put("1040", this.quantityText).put("1028", 0).put("1558", 0);
                break;
            }
            case 304:
                this.checkInputs();
                tradeResponse = TradeHelper.buildQueryPacket("12026")
                        .put("1026", "2").put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0]).put("1003", "")
                        .put("1036", this.stockCode).put("1041", this.priceText)
                        .put("1040", this.quantityText);
                break;
            case 305:
                this.checkInputs();
                tradeResponse = TradeHelper.buildQueryPacket("12026")
                        .put("1026", "4").put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0]).put("1003", "")
                        .put("1036", this.stockCode).put("1041", this.priceText)
                        .put("1040", this.quantityText);
                break;
            case 306:
                // 306 always sends price "0" and 1558 as 0, whatever is typed in the price box.
                tradeResponse = TradeHelper.buildQueryPacket("12026")
                        .put("1026", "6").put("1019", this.accountInfo[1])
                        .put("1021", this.accountInfo[0]).put("1003", "")
                        .put("1036", this.stockCode).put("1041", "0")
                        .put("1040", this.quantityText).put("1558", 0);
                break;
        }
        TradeBlock tradeBlock = new TradeBlock(tradeResponse.toBytes());
        Request aiRequest = new Request(new TradeBlock[]{tradeBlock}, 21000, screenId);
        // Sent at once, unlike the two queries, which wait their turn.
        this.sendRequest(aiRequest, 4);
        // The inputs are cleared as soon as the order leaves, before any reply.
        clearInputs();
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    /**
     * Picks the message by the request in flight: either query gets a network notice, a submit
     * gets a timeout notice asking to check the day's orders, and any other id shows nothing. The
     * id is then reset to -1.
     */
    @Override
    public void onError(Exception error) {
        switch (pendingRequest) {
            case 11110:
            case 11102:
                this.showMessage("网络中断，请设置网络连接");
                break;
            case 11116:
                this.showMessage("请求超时，请查询当日委托，确认是否成功提交 ");
                break;
        }
        pendingRequest = -1;
    }

    /**
     * Clears pendingRequest first, then dispatches on the function id to the quote, quantity or
     * submit branch, or else to the header-5 money branch. Every branch reads row 0 only.
     */
    @Override
    public void handleResponse(Response response) {
        pendingRequest = -1;
        TradeBlock[] blocks = response.getFundRecords();
        // A header-4 reply without blocks gets a notice to check today's orders; any other reply
        // without blocks is dropped.
        if (blocks == null) {
            if (response.getHeaderValue() == 4) {
                this.showError("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
            }
            return;
        }
        // The decoded text is kept because precision field 3801 is looked up in it with findField
        // rather than through getValue.
        String pureData = PacketBuffer.decode(blocks[0].getData());
        TradeResponse tradeResponse = TradeResponse.parse(blocks[0]
                .getData());
        String funcId = tradeResponse.getFunctionId();
        if (funcId == null)
            return;
        if (funcId.equals(toLabel("11102"))) {
            // A failed quote shows its message and "无此股票", then still goes on; the row-count check
            // below decides whether the views are filled.
            if (!tradeResponse.isSuccess()) {
                this.showError(tradeResponse.getMessage());
                this.stockNameText.setText("无此股票");
            }
            if (tradeResponse.getRowCount() == 0)
                return;
            // The first loop selects each row whose column 0 equals field 1021 and stops at one
            // whose column 2 is "1". Rows A and B matching with B flagged ends on B. With no
            // flagged match, the second loop reselects the first match: matching A and C, both
            // unflagged, end on A.
            String store = tradeResponse.getValue(0, "1021");
            boolean haveClearComInfo = false;
            int f = TradeHelper.stockTable.length;
            for (int m = 0; m < f; m++) {
                String id = TradeHelper.stockTable[m][0];
                if (id.equals(store)) {
                    String openTime = TradeHelper.stockTable[m][2];
                    if (openTime != null && openTime.equals("1")) {
                        haveClearComInfo = true;
                        this.accountSpinner.setSelection(m);
                        break;
                    }
                    this.accountSpinner.setSelection(m);
                }
            }
            if (!haveClearComInfo) {
                for (int m = 0; m < f; m++) {
                    String id = TradeHelper.stockTable[m][0];
                    if (id.equals(store)) {
                        this.accountSpinner.setSelection(m);
                        break;
                    }
                }
            }
            // A non-empty "saccount" extra overrides the selection above by matching column 1, on
            // every quote reply.
            if (initialAccount != null && !initialAccount.equals("")) {
                for (int m = 0; m < TradeHelper.stockTable.length; m++) {
                    String accNo = TradeHelper.stockTable[m][1];
                    if (initialAccount.equals(accNo)) {
                        this.accountSpinner.setSelection(m);
                        break;
                    }
                }
            }
            this.sequenceNo = tradeResponse.getValue(0, "1003");
            // digits stays 2 when 3801 is missing or not an integer.
            String digitsStr = tradeResponse.findField(pureData, "3801");
            int digits = 2;
            if (digitsStr != null) {
                try {
                    digits = Integer.parseInt(digitsStr);
                } catch (Exception e) {
                }
            }
            decimalDigits = digits;
            String newPrice = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1181"), digits);
            String closePrice = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1178"), digits);
            String newPrice3 = TradeHelper.removeSpaces(newPrice);
            String closePrice3 = TradeHelper.removeSpaces(closePrice);
            // Latest and previous close share a color computed from the latest price against the
            // previous close; the limits and book prices are each colored against the previous
            // close.
            this.priceColor = PriceFormat.getColor(newPrice3, closePrice3);
            this.stockNameText.setText(tradeResponse.getValue(0, "1037"));
            this.priceNowText.setText(newPrice3);
            this.priceNowText.setTextColor(priceColor);
            this.priceBeforeText.setText(closePrice3);
            this.priceBeforeText.setTextColor(priceColor);
            String risingLimitPrice = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1172"), digits);
            this.priceColor = PriceFormat.getColor(risingLimitPrice, closePrice3);
            this.priceRiseText.setText(risingLimitPrice);
            this.priceRiseText.setTextColor(priceColor);
            String fallingLimitPrice = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1173"), digits);
            this.priceColor = PriceFormat.getColor(fallingLimitPrice, closePrice3);
            this.priceDropText.setText(fallingLimitPrice);
            this.priceDropText.setTextColor(priceColor);
            // Buy levels read 1156, 1157, 1158, 1160 and 1161, sell levels 1167 to 1171; the
            // volumes below read 1151 to 1155 and 1162 to 1166.
            String buyPrice1 = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1156"), digits);
            this.buy01PriceText.setText(buyPrice1);
            this.buy01PriceText.setTextColor(PriceFormat
                    .getColor(buyPrice1, closePrice3));
            String sellPrice1 = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1167"), digits);
            this.sell01PriceText.setText(sellPrice1);
            this.sell01PriceText.setTextColor(PriceFormat.getColor(
                    sellPrice1, closePrice3));
            String buyPrice2 = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1157"), digits);
            this.buy02PriceText.setText(buyPrice2);
            this.buy02PriceText.setTextColor(PriceFormat
                    .getColor(buyPrice2, closePrice3));
            String sellPrice2 = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1168"), digits);
            this.sell02PriceText.setText(sellPrice2);
            this.sell02PriceText.setTextColor(PriceFormat.getColor(
                    sellPrice2, closePrice3));
            String buyPrice3 = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1158"), digits);
            this.buy03PriceText.setText(buyPrice3);
            this.buy03PriceText.setTextColor(PriceFormat
                    .getColor(buyPrice3, closePrice3));
            String sellPrice3 = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1169"), digits);
            this.sell03PriceText.setText(sellPrice3);
            this.sell03PriceText.setTextColor(PriceFormat.getColor(
                    sellPrice3, closePrice3));
            String buyPrice4 = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1160"), digits);
            this.buy04PriceText.setText(buyPrice4);
            this.buy04PriceText.setTextColor(PriceFormat
                    .getColor(buyPrice4, closePrice3));
            String sellPrice4 = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1170"), digits);
            this.sell04PriceText.setText(sellPrice4);
            this.sell04PriceText.setTextColor(PriceFormat.getColor(
                    sellPrice4, closePrice3));
            String buyPrice5 = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1161"), digits);
            this.buy05PriceText.setText(buyPrice5);
            this.buy05PriceText.setTextColor(PriceFormat
                    .getColor(buyPrice5, closePrice3));
            String sellPrice5 = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1171"), digits);
            this.sell05PriceText.setText(sellPrice5);
            this.sell05PriceText.setTextColor(PriceFormat.getColor(
                    sellPrice5, closePrice3));
            this.buy01NumText.setText(tradeResponse.getValue(0, "1151"));
            this.buy02NumText.setText(tradeResponse.getValue(0, "1152"));
            this.buy03NumText.setText(tradeResponse.getValue(0, "1153"));
            this.buy04NumText.setText(tradeResponse.getValue(0, "1154"));
            this.buy05NumText.setText(tradeResponse.getValue(0, "1155"));
            this.sell01NumText.setText(tradeResponse.getValue(0, "1162"));
            this.sell02NumText.setText(tradeResponse.getValue(0, "1163"));
            this.sell03NumText.setText(tradeResponse.getValue(0, "1164"));
            this.sell04NumText.setText(tradeResponse.getValue(0, "1165"));
            this.sell05NumText.setText(tradeResponse.getValue(0, "1166"));
            // -1 is the color int 0xFFFFFFFF, opaque white.
            this.buy01NumText.setTextColor(-1);
            this.buy02NumText.setTextColor(-1);
            this.buy03NumText.setTextColor(-1);
            this.buy04NumText.setTextColor(-1);
            this.buy05NumText.setTextColor(-1);
            this.sell01NumText.setTextColor(-1);
            this.sell02NumText.setTextColor(-1);
            this.sell03NumText.setTextColor(-1);
            this.sell04NumText.setTextColor(-1);
            this.sell05NumText.setTextColor(-1);
            // Fills the price only while the user has not stepped it and no fill has happened yet.
            // autoFillCount rises after the first fill, so later quote refreshes leave the price
            // alone unless it is set back to zero.
            if (!priceEdited && autoFillCount == 0) {
                String buyPrice = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1156"), digits);
                String sellPrice = TradeHelper.truncateDecimals(tradeResponse.getValue(0, "1167"), digits);
                String fillPrice = "";
                // operateNames[2] takes the best bid (1156), operateNames[1] the best ask (1167),
                // and any other label starts from "0.00".
                if (this.operateName.equals(MarginTypeHelper.operateNames[2])) {
                    fillPrice = buyPrice;
                } else if (this.operateName.equals(MarginTypeHelper.operateNames[1])) {
                    fillPrice = sellPrice;
                } else {
                    fillPrice = "0.00";
                }
                // An empty or zero choice falls back to the latest price, then the previous close,
                // then "0.00": with no ask and latest 0 but close 12.30, the box gets 12.30.
                if (fillPrice == null || fillPrice.equals("")
                        || Double.parseDouble(fillPrice) == 0.0) {
                    if (newPrice3 != null && !newPrice3.equals("")
                            && Double.parseDouble(newPrice3) != 0.0) {
                        fillPrice = newPrice3;
                    } else if (closePrice3 != null && !closePrice3.equals("")
                            && Double.parseDouble(closePrice3) != 0.0) {
                        fillPrice = closePrice3;
                    } else {
                        fillPrice = "0.00";
                    }
                }
                // The "sprice" extra wins over the computed price once, then is cleared.
                if (presetPrice != null) {
                    this.priceEdit.setText(this.presetPrice);
                    this.presetPrice = null;
                } else {
                    this.priceEdit.setText(fillPrice);
                }
                autoFillCount++;
            }
        } else if (funcId.equals(toLabel("11110"))
                || funcId.equals(toLabel("12130"))
                || funcId.equals(toLabel("12124"))) {
            // Quantity replies for 11110, 12130 and 12124. A failed one changes nothing, and an
            // empty result shows 0 as the maximum.
            if (!tradeResponse.isSuccess()) return;
            if (tradeResponse.getRowCount() == 0) canNumText.setText("0");
            else {
                switch (marginMark) {
                    case 101:
                    case 102:
                        // 101 and 102 read field 1061 and show "0" when it is absent.
                        String canNum = tradeResponse.getValue(0, "1061");
                        canNum = canNum == null ? "0" : canNum;
                        canNumText.setText(canNum);
                        break;
                    case 301:
                    case 304:
                        String canNum0 = tradeResponse.getValue(0, "1462");
                        canNumText.setText(canNum0);
                        break;
                    case 302:
                    case 305:
                    case 306:
                        String canNum1 = tradeResponse.getValue(0, "1462");
                        canNumText.setText(canNum1);
                        String canNum2 = tradeResponse.getValue(0, "1463");
                        // The second figure comes from 1463, or from 1568 when 1463 is absent.
                        canNum2 = canNum2 == null ? tradeResponse.getValue(0, "1568") : canNum2;
                        alsoValueText.setText(canNum2);
                        break;
                    case 303:
                        String canNum3 = tradeResponse.getValue(0, "1462");
                        canNumText.setText(canNum3);
                        break;
                }
            }
        } else if (funcId.equals(toLabel("12134")) || funcId.equals(toLabel("11116"))
                || funcId.equals(toLabel("12026"))
                || funcId.equals(toLabel("12150"))) {
            // Inputs are cleared whether or not the order was accepted. Success shows the contract
            // number from field 1042; failure shows the server message and returns before
            // checkResponse.
            this.clearInputs();
            if (tradeResponse.isSuccess()) {
                this.showError("　　委托请求提交成功。合同号为："
                        + tradeResponse.getValue(0, "1042"));
            } else {
                this.showError(tradeResponse.getMessage());
                return;
            }
        } else if (response.getHeaderValue() == 5) {
            if (blocks == null) {
                this.showError("　　连接失败，请重试!");
                return;
            }
            TradeResponse snapResponse = TradeResponse
                    .parse(blocks[0].getData());
            if (!snapResponse.isSuccess()) {
                this.showError(snapResponse.getMessage());
                return;
            }
            // Field 1078 goes into the hidden money row with "元" appended and into maxMoney.
            this.canMoneyText.setText(snapResponse.getValue(0, "1078") + "元");
            this.maxMoney = BitmapLoader.toDouble(snapResponse.getValue(0, "1078")
                    .trim());
            this.maxMoneyLoaded = true;
        }
        // Every path that does not return earlier ends here.
        checkResponse(response);
    }

    @Override
    public void onMenuItem(int iStar) {
    }

    /**
     * Counts automatic price fills from quote replies; the fill runs only while it is 0.
     */
    int autoFillCount = 0;

    /**
     * 0 and 1 show the two checkInputs messages, centred. 3 shows a loading notice, and every
     * other value, 2 included, shows the submitting notice.
     */
    public void showToast(int i) {
        if (i == 0) {
            Toast toast = Toast.makeText(this,
                    "　　股票代码、价格、数量都必须填写。",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (i == 1) {
            Toast toast = Toast.makeText(this, "　　股票代码须为完整 6 位。",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (i == 3) {
            Toast toast = Toast.makeText(this, "　　正在获取数据中，请稍候……",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(this, "　　委托请求提交中，请稍候……",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // The search key opens SearchStockScreen and then still goes through the checks below.
        if (paramInt == KeyEvent.KEYCODE_SEARCH) {
            this.startScreen(SearchStockScreen.class);
        }
        // Back while a submit is pending shows a notice and returns false without calling super,
        // so the superclass never sees that press; any other key goes to super.
        if (paramInt == KeyEvent.KEYCODE_BACK && pendingRequest == 11116) {
            this.showMessage("委托请求已发送，请查询当日委托，确认是否成功提交", true);
        } else {
            return super.onKeyDown(paramInt, paramKeyEvent);
        }
        return false;
    }
}
