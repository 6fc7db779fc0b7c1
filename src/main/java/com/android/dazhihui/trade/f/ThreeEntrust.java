/*
 * Runs a trade order-entry screen whose buy or sell mode and layout come from the intent's
 * screenId. A stock query (tag 2) fills quotes, the stock name, the holder code and a default
 * price; refreshScreen then sends one follow-up request (tag 3) whose reply fills a quantity
 * field. The confirm path sends the order itself (tag 4) and clears the form. Shared fields carry
 * state between these steps: stockCode, holderCode, priceValue, needsRefresh and pendingRequest.
 * handleResponse branches on the reply tag and on whether screenId is 4 or 5, since those screens
 * use a wider layout.
 */
package com.android.dazhihui.trade.f;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
 * Order-entry screen for six order kinds, chosen by screenId 0–5 from the intent. queryStock (tag
 * 2) leads to refreshScreen sending submitOrder (tag 3), and submitTransfer (tag 4) sends the order
 * itself.
 */
public class ThreeEntrust extends WindowsManager {
    TextView stockName;
    EditText codeInput;
    EditText priceInput;
    EditText quantityInput;
    EditText amountInput;
    EditText balanceInput;
    TextView firstQuoteText;
    TextView secondQuoteText;
    private TextView thirdQuoteText;
    private TextView fourthQuoteText;
    private EditText serialInput;
    /**
     * Account row {column 0, column 1} taken from TradeHelper.stockTable at the spinner's
     * selection; refreshed by each submit method just before it builds a packet.
     */
    private String[] tradeParams;
    /**
     * Set from field 1003 of the last tag-2 reply; submitOrder and submitOrderWithQuantity send
     * "0" while it is still null.
     */
    String holderCode;
    private CustomTitle titleBar;
    private int screenId;
    /** 3140 + screenId: the screen id every request of this screen is sent with. */
    private int screenCode;
    private Spinner accountSpinner;
    /**
     * Code the packets are built from, separate from the text in codeInput; initContent seeds it
     * from the intent's "scode".
     */
    String stockCode = "";
    /**
     * Colour int for amountInput; each tag-2 reply sets it to -16777216 (opaque black).
     */
    private int priceColor = -1;
    /**
     * Price sent as field 1041 by submitOrder's buy branch; chosen from the intent price or the
     * quoted value in handleResponse, then formatted with pattern "0.00".
     */
    private String priceValue = "";
    private String initialCode = null;
    private String initialAccount = null;
    /**
     * When true, tag-2 replies still update priceValue but leave the text in priceInput alone.
     */
    boolean priceLocked = false;
    /**
     * Set by each tag-2 reply that has rows and cleared by refreshScreen, so one query leads to
     * exactly one submitOrder.
     */
    private boolean needsRefresh = false;
    private String initialPosition = null;
    private String initialSerial = null;
    private String initialPrice = null;
    /**
     * Id of the last request sent (11102, 11110 or 12072), or -1; onError picks its message from
     * it, and onKeyDown checks it for 12072.
     */
    private int pendingRequest = -1;
    /**
     * Cleared when a tag-2 reply with rows or a tag-3 reply has been applied.
     */
    boolean querying = false;
    /**
     * Titles indexed by screenId 0–5; even ids are buy actions and odd ids are sell actions.
     */
    private final String[] actionNames = {"意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出"};

    /**
     * Blanks every input and quote field; called after an order is sent and again when its reply
     * arrives.
     */
    private void clearInputs() {
        this.codeInput.setText("");
        this.priceInput.setText("");
        this.quantityInput.setText("");
        this.amountInput.setText("");
        this.balanceInput.setText("");
        this.firstQuoteText.setText("");
        this.secondQuoteText.setText("");
        this.thirdQuoteText.setText("");
        this.fourthQuoteText.setText("");
        // Only the screen-4/5 layout assigns serialInput, so on other screens it stays null.
        if (this.serialInput != null) {
            this.serialInput.setText("");
        }
    }

    /**
     * Even screenIds (0, 2, 4) get the buy title and odd ones the sell title; both buttons hand
     * off to listener classes built with this activity.
     */
    final void showConfirmDialog() {
        new AlertDialog.Builder(this).setTitle(this.screenId == 0 || this.screenId == 2 || this.screenId == 4 ? "您确认买入吗？" : "您确认卖出吗？")
                .setPositiveButton(R.string.confirm, new ConfirmDialogPositiveListener(this))
                .setNegativeButton(R.string.cancel, new ConfirmDialogNegativeListener(this)).show();
    }

    /**
     * Returns the stockTable row at the spinner's selected position, or two empty strings if the
     * table is empty, so callers can always read indexes 0 and 1.
     */
    private String[] getSelectedParams() {
        int index = (int) this.accountSpinner.getSelectedItemId();
        return TradeHelper.stockTable.length == 0 ? new String[]{"", ""} : TradeHelper.stockTable[index];
    }

    /**
     * runOnUiThread lets callers such as onError show a message from any thread.
     */
    private void showMessageOnUi(String msg) {
        runOnUiThread(new ShowMessageRunnable(this, msg));
    }

    /**
     * An out-of-range screenId leaves the title bar text unchanged.
     */
    private void setTitleForScreen(int i) {
        if (i >= 0 && i < this.actionNames.length) {
            this.titleBar.setTitleText(this.actionNames[i]);
        }
    }

    /**
     * Reads the intent extras and derives screenCode; for example, screenId 3 gives 3143 and the
     * sell labels. It then inflates one of two layouts and binds the views.
     */
    @Override
    public void initContent() {
        Bundle b = getIntent().getExtras();
        // screenCode and every "1026" packet value derive from this; for screenId 2 the code is
        // 3142 and 1026 is "66".
        this.screenId = b.getInt("screenId");
        this.initialCode = b.getString("scode");
        this.initialAccount = b.getString("saccount");
        this.initialPosition = b.getString("xiwei");
        this.initialPrice = b.getString("price");
        this.initialSerial = b.getString("xuhao");
        this.screenCode = this.screenId + 3140;
        String actionName = this.screenId == 0 || this.screenId == 2 || this.screenId == 4 ? "买入" : "卖出";
        String heldLabel = this.screenId == 0 || this.screenId == 2 || this.screenId == 4 ? "可买" : "可卖";
        // Screens 4 and 5 use the layout with the extra position and serial fields
        if (this.screenId == 4 || this.screenId == 5) {
            setContentView(R.layout.trade_three_entrust);
            TextView priceLabel = (TextView) findViewById(R.id.entrust_tx3);
            TextView quantityLabel = (TextView) findViewById(R.id.entrust_tx4);
            TextView heldQuantityLabel = (TextView) findViewById(R.id.entrust_tx5);
            priceLabel.setText(actionName + "价格");
            quantityLabel.setText(actionName + "数量");
            heldQuantityLabel.setText(heldLabel + "数量");
            // The spinner shows column 1 of each stockTable row; the loop does not break, so the
            // last row whose column 0 is "2" becomes the default, else row 0.
            String[] items = new String[TradeHelper.stockTable.length];
            int selectedIndex = 0;
            for (int i = 0; i < items.length; i++) {
                if (TradeHelper.stockTable[i][0].equals("2")) {
                    selectedIndex = i;
                }
                items[i] = TradeHelper.stockTable[i][1];
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.accountSpinner = (Spinner) findViewById(R.id.entrust_spinner1);
            this.accountSpinner.setAdapter(adapter);
            this.accountSpinner.setSelection(selectedIndex);
            this.accountSpinner.setFocusable(false);
            Button confirmButton = (Button) findViewById(R.id.entrust_btn);
            confirmButton.setOnClickListener(new ConfirmTradeButtonListener(this));
            this.codeInput = (EditText) findViewById(R.id.entrust_et1);
            this.priceInput = (EditText) findViewById(R.id.entrust_et2);
            this.quantityInput = (EditText) findViewById(R.id.entrust_et3);
            this.amountInput = (EditText) findViewById(R.id.entrust_et4);
            this.balanceInput = (EditText) findViewById(R.id.entrust_et5);
            this.serialInput = (EditText) findViewById(R.id.entrust_et6);
            this.firstQuoteText = (TextView) findViewById(R.id.entrust_tx12);
            this.secondQuoteText = (TextView) findViewById(R.id.entrust_tx14);
            this.thirdQuoteText = (TextView) findViewById(R.id.entrust_tx16);
            this.fourthQuoteText = (TextView) findViewById(R.id.entrust_tx18);
            this.stockName = (TextView) findViewById(R.id.entrust_tx2);
            // Codes are capped at six characters, matching the six-digit check in showHint.
            this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            // On these screens balanceInput is editable and prefilled from the intent's "xiwei",
            // and its text is sent as field 1059 by submitTransfer.
            this.balanceInput.setText(this.initialPosition);
            this.serialInput.setText(this.initialSerial);
            this.amountInput.setFocusable(false);
            this.firstQuoteText.setFocusable(false);
            this.secondQuoteText.setFocusable(false);
            // A code passed in the intent is queried at once, so quotes load without typing.
            if (this.initialCode != null) {
                this.codeInput.setText(this.initialCode);
                this.stockCode = this.initialCode;
                queryStock();
            }
            // The watcher is attached after the initial setText, so prefilling the code does not
            // fire it and cause a second query.
            this.codeInput.addTextChangedListener(new ConfirmTradeCodeWatcher(this));
        } else {
            setContentView(R.layout.trade_entrust_three);
            TextView priceLabel2 = (TextView) findViewById(R.id.entrust_tx3);
            TextView quantityLabel2 = (TextView) findViewById(R.id.entrust_tx4);
            TextView heldQuantityLabel2 = (TextView) findViewById(R.id.entrust_tx6);
            this.stockName = (TextView) findViewById(R.id.entrust_tx2);
            priceLabel2.setText(actionName + "价格");
            quantityLabel2.setText(actionName + "数量");
            heldQuantityLabel2.setText(heldLabel + "数量");
            String[] items2 = new String[TradeHelper.stockTable.length];
            int selectedIndex2 = 0;
            for (int i2 = 0; i2 < items2.length; i2++) {
                if (TradeHelper.stockTable[i2][0].equals("2")) {
                    selectedIndex2 = i2;
                }
                items2[i2] = TradeHelper.stockTable[i2][1];
            }
            ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items2);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.accountSpinner = (Spinner) findViewById(R.id.entrust_spinner1);
            this.accountSpinner.setAdapter(adapter2);
            this.accountSpinner.setSelection(selectedIndex2);
            this.accountSpinner.setFocusable(false);
            Button confirmButton2 = (Button) findViewById(R.id.entrust_btn);
            confirmButton2.setOnClickListener(new EntrustButtonListener(this));
            this.codeInput = (EditText) findViewById(R.id.entrust_et1);
            this.priceInput = (EditText) findViewById(R.id.entrust_et2);
            this.quantityInput = (EditText) findViewById(R.id.entrust_et3);
            this.amountInput = (EditText) findViewById(R.id.entrust_et4);
            this.balanceInput = (EditText) findViewById(R.id.entrust_et5);
            this.firstQuoteText = (TextView) findViewById(R.id.entrust_tx12);
            this.secondQuoteText = (TextView) findViewById(R.id.entrust_tx14);
            this.thirdQuoteText = (TextView) findViewById(R.id.entrust_tx16);
            this.fourthQuoteText = (TextView) findViewById(R.id.entrust_tx18);
            this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            this.amountInput.setFocusable(false);
            // On this layout balanceInput is read-only and shows the tag-3 result, while
            // amountInput is hidden (visibility 8 is View.GONE).
            this.balanceInput.setFocusable(false);
            this.firstQuoteText.setFocusable(false);
            this.secondQuoteText.setFocusable(false);
            this.amountInput.setVisibility(8);
            if (this.initialCode != null) {
                this.codeInput.setText(this.initialCode);
                this.stockCode = this.initialCode;
                queryStock();
            }
            // Price listeners are attached only on this layout; screens 4 and 5 get only the code
            // watcher.
            this.codeInput.addTextChangedListener(new EntrustCodeWatcher(this));
            this.priceInput.setOnFocusChangeListener(new EntrustPriceFocusListener(this));
            this.priceInput.addTextChangedListener(new EntrustPriceWatcher(this));
            this.titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
            setTitleForScreen(this.screenId);
            // Returns early because the title bar lines below handle only the screen-4/5 branch.
            return;
        }
        this.titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        setTitleForScreen(this.screenId);
    }

    @Override
    public void refreshScreen() {
        // Runs the follow-up request only after a tag-2 reply has set needsRefresh, then clears
        // the flag so later refreshes send nothing.
        if (this.needsRefresh) {
            submitOrder();
            this.needsRefresh = false;
        }
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Queries the stock in stockCode with tag 2; the reply is handled in the tag-2 branch of
     * handleResponse.
     */
    public void queryStock() {
        this.pendingRequest = 11102;
        TradeResponse response = TradeHelper.buildQueryPacket("11102")
                .put("1003", "0").put("1036", this.stockCode);
        TradeBlock[] blocks = new TradeBlock[1];
        blocks[0] = new TradeBlock(response.toBytes());
        sendRequest(new Request(blocks, 21000, this.screenCode), 2);
    }

    /**
     * Sends the tag-3 request that follows a stock query; buy screens build packet 11110 with
     * account, holder code and priceValue, while sell screens build 11146 with fewer fields.
     */
    public void submitOrder() {
        // Set to 11110 for the sell branch too, so a failure on either branch shows the same
        // network message in onError.
        this.pendingRequest = 11110;
        this.tradeParams = getSelectedParams();
        TradeResponse response;
        // Buy screens are the even screenIds 0, 2 and 4.
        if (this.screenId == 0 || this.screenId == 2 || this.screenId == 4) {
            response = TradeHelper.buildQueryPacket("11110")
                    .put("1026", String.valueOf(this.screenId + 64))
                    .put("1021", this.tradeParams[0])
                    .put("1019", this.tradeParams[1])
                    .put("1003", this.holderCode == null ? "0" : this.holderCode)
                    .put("1036", this.stockCode)
                    .put("1041", this.priceValue)
                    .put("1078", "0")
                    .put("1247", "0");
        } else {
            response = TradeHelper.buildQueryPacket("11146")
                    .put("1026", String.valueOf(this.screenId + 64))
                    .put("1019", this.tradeParams[1])
                    .put("1036", this.stockCode)
                    .put("1206", "0")
                    .put("1277", "1");
        }
        TradeBlock[] blocks = new TradeBlock[1];
        blocks[0] = new TradeBlock(response.toBytes());
        sendRequest(new Request(blocks, 21000, this.screenCode), 3);
    }

    /**
     * Sends the order with the selected account, with tag 4; a timeout is reported under
     * pendingRequest 12072.
     */
    public void submitTransfer() {
        this.pendingRequest = 12072;
        this.tradeParams = getSelectedParams();
        // The field text is read before clearInputs runs at the end; reversing the order would
        // send empty values.
        String codeStr = this.codeInput.getText().toString();
        String priceStr = this.priceInput.getText().toString();
        String quantityStr = this.quantityInput.getText().toString();
        TradeResponse response;
        // Only screens 4 and 5 have a balance and serial to send; the other screens send both
        // fields empty.
        if (this.screenId == 4 || this.screenId == 5) {
            response = TradeHelper.buildQueryPacket("12072")
                    .put("1026", String.valueOf(this.screenId + 64))
                    .put("1021", this.tradeParams[0])
                    .put("1019", this.tradeParams[1])
                    .put("1036", codeStr)
                    .put("1041", priceStr)
                    .put("1040", quantityStr)
                    .put("1059", this.balanceInput.getText().toString())
                    .put("1347", this.serialInput.getText().toString());
        } else {
            response = TradeHelper.buildQueryPacket("12072")
                    .put("1026", String.valueOf(this.screenId + 64))
                    .put("1021", this.tradeParams[0])
                    .put("1019", this.tradeParams[1])
                    .put("1036", codeStr)
                    .put("1041", priceStr)
                    .put("1040", quantityStr)
                    .put("1059", "")
                    .put("1347", "");
        }
        TradeBlock[] blocks = new TradeBlock[1];
        blocks[0] = new TradeBlock(response.toBytes());
        sendRequest(new Request(blocks, 21000, this.screenCode), 4);
        // The form is cleared as soon as the request is queued, not when the reply arrives.
        clearInputs();
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    /**
     * Chooses a message by the request in flight, then resets pendingRequest; an unknown or -1
     * value shows nothing.
     */
    @Override
    public void onError(Exception error) {
        switch (this.pendingRequest) {
            case 11110:
                showMessageOnUi("网络中断，请设置网络连接");
                break;
            case 12072:
                showMessageOnUi("请求超时，请查看转账查询，确认是否成功提交 ");
                break;
            case 11102:
                showMessageOnUi("网络中断，请设置网络连接");
                break;
        }
        this.pendingRequest = -1;
    }

    /**
     * Dispatches on the reply's header value, which is compared against the tags 2, 3 and 4 given
     * to sendRequest, and then on whether this is a screen-4/5 layout.
     */
    @Override
    public void handleResponse(Response response) {
        // Cleared first, so a reply ends the in-flight state that onError and onKeyDown check.
        this.pendingRequest = -1;
        TradeBlock[] recs = response.getFundRecords();
        // A reply without fund records is reported only when it answers the order (tag 4); other
        // tags end silently.
        if (recs == null) {
            if (response.getHeaderValue() == 4) {
                showError("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
            }
            return;
        }
        TradeResponse resp = TradeResponse.parse(recs[0].getData());
        if (this.screenId == 4 || this.screenId == 5) {
            if (response.getHeaderValue() == 2) {
                // An error is shown, but if rows came back they are still applied below.
                if (!resp.isSuccess()) {
                    showError(resp.getMessage());
                }
                if (resp.getRowCount() != 0) {
                    String accountCode = resp.getValue(0, "1021");
                    int len = TradeHelper.stockTable.length;
                    // Selects the matching account row; it stops at the first match whose column 2
                    // is "1", otherwise later matches overwrite earlier ones, so the last match is
                    // selected.
                    for (int i = 0; i < len; i++) {
                        if (TradeHelper.stockTable[i][0].equals(accountCode)) {
                            String value = TradeHelper.stockTable[i][2];
                            if (value != null && value.equals("1")) {
                                this.accountSpinner.setSelection(i);
                                break;
                            } else {
                                this.accountSpinner.setSelection(i);
                            }
                        }
                    }
                    // An account name passed in the intent (matched against column 1) wins over
                    // the account from the reply.
                    if (this.initialAccount != null && !this.initialAccount.equals("")) {
                        int n = 0;
                        while (true) {
                            if (n >= TradeHelper.stockTable.length) {
                                break;
                            }
                            if (!this.initialAccount.equals(TradeHelper.stockTable[n][1])) {
                                n++;
                            } else {
                                this.accountSpinner.setSelection(n);
                                break;
                            }
                        }
                    }
                    this.holderCode = resp.getValue(0, "1003");
                    String sellPrice = resp.getValue(0, "1172");
                    // Each quote shows only when it parses to a value above zero; otherwise the
                    // field is blanked. Red is -65536 and green is -16711936.
                    if (sellPrice != null && BitmapLoader.toDouble(sellPrice) > 0.0d) {
                        this.firstQuoteText.setText(sellPrice);
                    } else {
                        this.firstQuoteText.setText("");
                    }
                    this.firstQuoteText.setTextColor(-65536);
                    String sellQty = resp.getValue(0, "1173");
                    if (sellQty != null && BitmapLoader.toDouble(sellQty) > 0.0d) {
                        this.secondQuoteText.setText(sellQty);
                    } else {
                        this.secondQuoteText.setText("");
                    }
                    this.secondQuoteText.setTextColor(-16711936);
                    String buyPrice = resp.getValue(0, "1156");
                    if (buyPrice != null && BitmapLoader.toDouble(buyPrice) > 0.0d) {
                        this.thirdQuoteText.setText(buyPrice);
                    } else {
                        this.thirdQuoteText.setText("");
                    }
                    this.thirdQuoteText.setTextColor(-65536);
                    String buyQty = resp.getValue(0, "1167");
                    if (buyQty != null && BitmapLoader.toDouble(buyQty) > 0.0d) {
                        this.fourthQuoteText.setText(buyQty);
                    } else {
                        this.fourthQuoteText.setText("");
                    }
                    this.fourthQuoteText.setTextColor(-16711936);
                    String rawAskPrice = resp.getValue(0, "1181");
                    String rawBidPrice = resp.getValue(0, "1178");
                    // Starting value: 1181 formatted against 1178 and then formatted again against
                    // 1178, with spaces removed at each step.
                    String computedPrice = TradeHelper.formatNumber(TradeHelper.removeSpaces(TradeHelper.formatNumber(rawAskPrice, rawBidPrice)), TradeHelper.removeSpaces(rawBidPrice));
                    // Buy screens take the 1167 value instead when it is positive; sell screens
                    // take the 1156 value instead when it is positive.
                    if (this.screenId == 0 || this.screenId == 2 || this.screenId == 4) {
                        if (buyQty != null && BitmapLoader.toDouble(buyQty) > 0.0d) {
                            computedPrice = buyQty;
                        }
                    } else {
                        if (buyPrice != null && BitmapLoader.toDouble(buyPrice) > 0.0d) {
                            computedPrice = buyPrice;
                        }
                    }
                    this.priceColor = -16777216;
                    // The intent's "price" overrides the quoted value for every reply, and either
                    // one passes through the "0.00" pattern.
                    if (this.initialPrice != null) {
                        this.priceValue = this.initialPrice;
                    } else {
                        this.priceValue = computedPrice;
                    }
                    this.priceValue = BitmapLoader.formatNumber(this.priceValue, "0.00");
                    this.stockName.setText(resp.getValue(0, "1037"));
                    // Arms refreshScreen to send submitOrder once after this reply.
                    this.needsRefresh = true;
                    if (!this.priceLocked) {
                        this.priceInput.setText(this.priceValue);
                    }
                    this.querying = false;
                    return;
                }
                return;
            }
            // On screens 4 and 5 the tag-3 result goes to amountInput, which is read-only here; an
            // empty reply shows "0".
            if (response.getHeaderValue() == 3) {
                if (resp.getRowCount() == 0) {
                    this.amountInput.setText("0");
                } else {
                    this.amountInput.setText(resp.getValue(0, "1061"));
                }
                this.querying = false;
                return;
            }
            // The order reply clears the form again and shows either the success text with field
            // 1042 or the server message.
            if (response.getHeaderValue() == 4) {
                clearInputs();
                if (resp.isSuccess()) {
                    showMessage("　　委托请求提交成功。合同号为：" + resp.getValue(0, "1042"), true);
                    return;
                } else {
                    showError(resp.getMessage());
                    return;
                }
            }
            return;
        }
        if (response.getHeaderValue() == 2) {
            if (!resp.isSuccess()) {
                showError(resp.getMessage());
            }
            if (resp.getRowCount() != 0) {
                String accountCode2 = resp.getValue(0, "1021");
                // Only when the reply's account differs from the current selection does this
                // select the first stockTable row with that account; the length check guards the
                // index into an empty table.
                if (TradeHelper.stockTable.length > 0 && !accountCode2.equals(TradeHelper.stockTable[(int) this.accountSpinner.getSelectedItemId()][0])) {
                    int i2 = 0;
                    while (true) {
                        if (i2 >= TradeHelper.stockTable.length) {
                            break;
                        }
                        if (!accountCode2.equals(TradeHelper.stockTable[i2][0])) {
                            i2++;
                        } else {
                            this.accountSpinner.setSelection(i2);
                            break;
                        }
                    }
                }
                if (this.initialAccount != null && !this.initialAccount.equals("")) {
                    int m = 0;
                    while (true) {
                        if (m >= TradeHelper.stockTable.length) {
                            break;
                        }
                        if (!this.initialAccount.equals(TradeHelper.stockTable[m][1])) {
                            m++;
                        } else {
                            this.accountSpinner.setSelection(m);
                            break;
                        }
                    }
                }
                this.holderCode = resp.getValue(0, "1003");
                String sellPrice2 = resp.getValue(0, "1172");
                if (sellPrice2 != null && BitmapLoader.toDouble(sellPrice2) > 0.0d) {
                    this.firstQuoteText.setText(sellPrice2);
                } else {
                    this.firstQuoteText.setText("");
                }
                this.firstQuoteText.setTextColor(-65536);
                String sellQty2 = resp.getValue(0, "1173");
                if (sellQty2 != null && BitmapLoader.toDouble(sellQty2) > 0.0d) {
                    this.secondQuoteText.setText(sellQty2);
                } else {
                    this.secondQuoteText.setText("");
                }
                this.secondQuoteText.setTextColor(-16711936);
                String buyPrice2 = resp.getValue(0, "1156");
                if (buyPrice2 != null && BitmapLoader.toDouble(buyPrice2) > 0.0d) {
                    this.thirdQuoteText.setText(buyPrice2);
                } else {
                    this.thirdQuoteText.setText("");
                }
                this.thirdQuoteText.setTextColor(-65536);
                String buyQty2 = resp.getValue(0, "1167");
                if (buyQty2 != null && BitmapLoader.toDouble(buyQty2) > 0.0d) {
                    this.fourthQuoteText.setText(buyQty2);
                } else {
                    this.fourthQuoteText.setText("");
                }
                this.fourthQuoteText.setTextColor(-16711936);
                String rawAskPrice2 = resp.getValue(0, "1181");
                String rawBidPrice2 = resp.getValue(0, "1178");
                String computedPrice2 = TradeHelper.formatNumber(TradeHelper.removeSpaces(TradeHelper.formatNumber(rawAskPrice2, rawBidPrice2)), TradeHelper.removeSpaces(rawBidPrice2));
                if (this.screenId == 0 || this.screenId == 2 || this.screenId == 4) {
                    if (buyQty2 != null && BitmapLoader.toDouble(buyQty2) > 0.0d) {
                        computedPrice2 = buyQty2;
                    }
                } else {
                    if (buyPrice2 != null && BitmapLoader.toDouble(buyPrice2) > 0.0d) {
                        computedPrice2 = buyPrice2;
                    }
                }
                this.priceColor = -16777216;
                if (this.initialPrice != null) {
                    this.priceValue = this.initialPrice;
                } else {
                    this.priceValue = computedPrice2;
                }
                this.priceValue = BitmapLoader.formatNumber(this.priceValue, "0.00");
                this.stockName.setText(resp.getValue(0, "1037"));
                // Only this layout writes the start value, cut to three decimals, into the hidden
                // amountInput in black.
                this.amountInput.setText(TradeHelper.truncateDecimals(computedPrice2, 3));
                this.amountInput.setTextColor(this.priceColor);
                this.needsRefresh = true;
                if (!this.priceLocked) {
                    this.priceInput.setText(this.priceValue);
                }
                this.querying = false;
            }
            return;
        }
        // On these screens the tag-3 result goes to balanceInput; an empty reply shows "0".
        if (response.getHeaderValue() == 3) {
            if (resp.getRowCount() == 0) {
                this.balanceInput.setText("0");
            } else {
                this.balanceInput.setText(resp.getValue(0, "1061"));
            }
            this.querying = false;
            return;
        }
        if (response.getHeaderValue() == 4) {
            clearInputs();
            if (resp.isSuccess()) {
                showMessage("　　委托请求提交成功。合同号为：" + resp.getValue(0, "1042"), true);
            } else {
                showError(resp.getMessage());
            }
        }
    }

    /**
     * Same packet as submitOrder's buy branch, except field 1041 carries the argument instead of
     * priceValue; it is also sent as tag 3.
     */
    public void submitOrderWithQuantity(String quantity) {
        this.pendingRequest = 11110;
        this.tradeParams = getSelectedParams();
        TradeResponse response = TradeHelper.buildQueryPacket("11110")
                .put("1026", String.valueOf(this.screenId + 64))
                .put("1021", this.tradeParams[0])
                .put("1019", this.tradeParams[1])
                .put("1003", this.holderCode == null ? "0" : this.holderCode)
                .put("1036", this.stockCode)
                .put("1041", quantity)
                .put("1078", "0")
                .put("1247", "0");
        TradeBlock[] blocks = new TradeBlock[1];
        blocks[0] = new TradeBlock(response.toBytes());
        sendRequest(new Request(blocks, 21000, this.screenCode), 3);
    }

    @Override
    public void onMenuItem(int net) {
    }

    /**
     * Type 0 and type 1 show the two validation messages; any other value shows the "submitting"
     * notice. Each toast is short (0) and centred (gravity 17).
     */
    public void showHint(int type) {
        Toast toast;
        if (type == 0) {
            toast = Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (type == 1) {
            toast = Toast.makeText(this, "　　股票代码须为完整 6 位。", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else {
            toast = Toast.makeText(this, "　　委托请求提交中，请稍候……", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an order (12072) is still awaiting its reply, the back key (code 4) shows a
        // reminder and is not passed to super.
        if (keyCode == 4 && this.pendingRequest == 12072) {
            showMessage("委托请求已发送，请查看转账查询，确认是否成功提交 ", true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
