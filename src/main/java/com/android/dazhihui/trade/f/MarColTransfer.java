/*
 * Drives a screen that sends one transfer order for a security code and quantity in one of two
 * directions. initContent builds the pickers and sends queryAccounts, whose reply (tag 5) fills
 * the static MarginTypeHelper.marginItems and the two holder dropdowns. A stock lookup through
 * queryStockInfo (tag 2) selects the matching row of the shared TradeHelper.stockTable in the
 * account spinner and fills the holder inputs and the name. submitTransfer (tag 0) sends the
 * order, and its reply shows the contract number. All three replies arrive in handleResponse,
 * which branches on a header value equal to the tag passed to sendRequest.
 */
package com.android.dazhihui.trade.f;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.PacketBuffer;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;

public class MarColTransfer extends WindowsManager {
    /**
     * Lists the holderAccount of each margin item once fillDropdowns runs, and its text is sent as
     * field 1661 on submit.
     */
    AutoCompleteTextView codeInput;
    /**
     * Lists value1059 of each margin item in the same order as codeInput's list, and its text is
     * sent as field 1715.
     */
    AutoCompleteTextView nameInput;
    /**
     * Security code typed by the user; both the lookup and the transfer send it as field 1036, and
     * TransferCodeWatcher watches it.
     */
    EditText codeEdit;
    private TextView nameView;
    EditText amountEdit;
    private Button confirmButton;
    /**
     * Sent as field 1026; 1 gives the transfer-in dialog title and any other value the
     * transfer-out title.
     */
    int direction;
    private Spinner directionSpinner;
    private Spinner accountSpinner;
    private final String[] directionItems = {"信用转普通", "普通转信用"};
    /**
     * Starts as "0" and is replaced from field 1181 of the stock-info reply, cut to two decimals
     * with spaces removed.
     */
    private String market = "0";

    /**
     * Builds request 12150 from the current inputs and sends it with tag 0. Account column 0 goes
     * out as 1021 and column 1 as 1019, the same field numbers the account reply reads into
     * marketType and holderAccount, and field 1003 is always empty. No input checks happen here,
     * so an empty code or amount is sent as an empty string.
     */
    final void submitTransfer() {
        String code = this.codeEdit.getText().toString();
        String amount = this.amountEdit.getText().toString();
        String[] account = getSelectedAccount();
        TradeResponse query = TradeHelper.buildQueryPacket("12150")
                .put("1026", new StringBuilder(String.valueOf(this.direction)).toString()).put("1019", account[1]).put("1021", account[0])
                .put("1003", "").put("1036", code).put("1040", amount).put("1661", this.codeInput.getText().toString())
                .put("1715", this.nameInput.getText().toString());
        TradeBlock[] blocks = {new TradeBlock(query.toBytes())};
        sendRequest(new Request(blocks, 21000, screenId), 0);
    }

    /**
     * Clears name, code and quantity but keeps the holder inputs and both spinners.
     */
    final void clearInputs() {
        this.nameView.setText("");
        this.codeEdit.setText("");
        this.amountEdit.setText("");
    }

    /**
     * Reads direction, code, name and quantity from the views at call time and shows them on four
     * lines. Nothing is sent here; the listeners on the two buttons decide what happens next.
     */
    final void showConfirmDialog() {
        String s = new StringBuilder(String.valueOf("")).append(this.directionSpinner.getSelectedItem().toString()).append("\n").toString();
        String s1 = new StringBuilder(String.valueOf(s)).append("证券代码:").append(this.codeEdit.getText().toString()).append("\n").toString();
        String s2 = new StringBuilder(String.valueOf(s1)).append("证券名称:").append(this.nameView.getText().toString()).append("\n").toString();
        String s3 = new StringBuilder(String.valueOf(s2)).append("操作数量：").append(this.amountEdit.getText().toString()).toString();
        new AlertDialog.Builder(this).setTitle(this.direction == 1 ? "是否转入？" : "是否转出？").setMessage(s3).setPositiveButton(R.string.confirm, new TransferDialogConfirmListener(this)).setNegativeButton(R.string.cancel, new TransferDialogCancelListener(this)).show();
    }

    /**
     * Spinner positions match stockTable rows because initContent builds the spinner from that
     * table in order. An empty table yields three empty strings, so submitTransfer can still read
     * [0] and [1].
     */
    private String[] getSelectedAccount() {
        int selectedItemPosition = this.accountSpinner.getSelectedItemPosition();
        return TradeHelper.stockTable.length == 0 ? new String[]{"", "", ""} : TradeHelper.stockTable[selectedItemPosition];
    }

    /**
     * Does nothing until the tag-5 reply has set marginItems. Null holder or 1059 values become
     * empty strings so neither adapter gets a null, and both arrays keep list order, so position i
     * in either dropdown is item i.
     */
    private void fillDropdowns() {
        if (MarginTypeHelper.marginItems != null) {
            int size = MarginTypeHelper.marginItems.size();
            String[] names = new String[size];
            String[] codes = new String[size];
            for (int i = 0; i < size; i++) {
                MarginItem item = (MarginItem) MarginTypeHelper.marginItems.get(i);
                names[i] = item.holderAccount != null ? item.holderAccount : "";
                codes[i] = item.value1059 != null ? item.value1059 : "";
            }
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.codeInput.setAdapter(adapter);
            ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, codes);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.nameInput.setAdapter(adapter1);
            return;
        }
    }

    /**
     * Unlike clearInputs, this keeps the typed security code but empties both holder inputs.
     */
    final void clearNameAndCode() {
        this.nameView.setText("");
        this.amountEdit.setText("");
        this.nameInput.setText("");
        this.codeInput.setText("");
    }

    @Override // com.android.dazhihui.WindowsManager
    public void initContent() {
        setContentView(R.layout.marcoltransfer_layout);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitleText("担保品划转");
        // Set in step with the spinner preselection below; both start on the second direction
        // label.
        this.direction = 1;
        this.directionSpinner = (Spinner) findViewById(R.id.Spinner1);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.directionItems);
        this.directionSpinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.directionSpinner.setOnItemSelectedListener(new TransferDirectionSelectedListener(this));
        this.directionSpinner.setSelection(1);
        this.accountSpinner = (Spinner) findViewById(R.id.Spinner2);
        // Shows column 1 of each stockTable row in table order, which getSelectedAccount relies
        // on; an empty table gives an empty spinner.
        String[] accountNames = new String[TradeHelper.stockTable.length];
        int length = accountNames.length;
        for (int i = 0; i < length; i++) {
            accountNames[i] = TradeHelper.stockTable[i][1];
        }
        ArrayAdapter adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, accountNames);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.accountSpinner.setAdapter(adapter1);
        this.codeInput = (AutoCompleteTextView) findViewById(R.id.EditText3);
        this.nameInput = (AutoCompleteTextView) findViewById(R.id.EditText8);
        this.codeInput.setOnClickListener(new TransferCodeInputClickListener(this));
        this.nameInput.setOnClickListener(new TransferNameInputClickListener(this));
        this.accountSpinner.setOnItemSelectedListener(new TransferAccountSelectedListener(this));
        this.codeEdit = (EditText) findViewById(R.id.EditText4);
        this.codeEdit.addTextChangedListener(new TransferCodeWatcher(this));
        this.nameView = (TextView) findViewById(R.id.EditText5);
        this.amountEdit = (EditText) findViewById(R.id.EditText7);
        this.confirmButton = (Button) findViewById(R.id.Button01);
        this.confirmButton.setOnClickListener(new TransferConfirmClickListener(this));
        // Sent last, after every view field is assigned, because the tag-5 reply calls
        // fillDropdowns, which sets adapters on codeInput and nameInput.
        queryAccounts();
    }

    @Override // com.android.dazhihui.WindowsManager
    public void releaseResources() {
    }

    @Override // com.android.dazhihui.WindowsManager
    public void refreshScreen() {
    }

    /**
     * Request 12594 adds no fields to the base packet; its reply replaces the holder list under
     * tag 5.
     */
    public void queryAccounts() {
        TradeResponse query = TradeHelper.buildQueryPacket("12594");
        TradeBlock[] blocks = {new TradeBlock(query.toBytes())};
        sendRequest(new Request(blocks, 21000, screenId), 5);
    }

    /**
     * Looks up the code in codeEdit with field 1003 fixed to "0", whatever its length; the tag-2
     * reply selects the account row and fills the name and holder inputs.
     */
    public void queryStockInfo() {
        String code = this.codeEdit.getText().toString();
        TradeResponse query = TradeHelper.buildQueryPacket("11102").put("1003", "0").put("1036", code);
        TradeBlock[] blocks = {new TradeBlock(query.toBytes())};
        sendRequest(new Request(blocks, 21000, screenId), 2);
    }

    @Override // com.android.dazhihui.WindowsManager
    public void onMenuItem(int index) {
    }

    @Override // com.android.dazhihui.WindowsManager
    public void buildMenu(Menu menu) {
    }

    @Override // com.android.dazhihui.WindowsManager
    public void onError(Exception e) {
    }

    @Override // com.android.dazhihui.WindowsManager
    public void handleResponse(Response response) {
        TradeBlock[] blocks = response.getFundRecords();
        // A reply with header -1369 is ignored entirely.
        if (response.getHeaderValue() != -1369) {
            if (blocks == null) {
                // With no data blocks only header 4 gets feedback, a centred short toast (gravity
                // 17 is Gravity.CENTER, duration 0 is LENGTH_SHORT) asking the user to check
                // today's orders; other empty replies are dropped silently.
                if (response.getHeaderValue() == 4) {
                    Toast toast = Toast.makeText(this, "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。", 0);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                    return;
                }
                return;
            }
            // 5: account list reply
            if (response.getHeaderValue() == 5) {
                PacketBuffer.decode(blocks[0].getData());
                TradeResponse result = TradeResponse.parse(blocks[0].getData());
                if (!result.isSuccess()) {
                    showMessage(result.getMessage());
                    return;
                }
                // A successful reply with no rows is reported as a timeout and leaves the previous
                // holder list in place.
                int count = result.getRowCount();
                if (count == 0) {
                    showMessage("网络连接超时请重试......");
                    return;
                }
                ArrayList list = new ArrayList();
                for (int i = 0; i < count; i++) {
                    MarginItem item = new MarginItem();
                    item.value1020 = result.getValue(i, "1020");
                    item.value1016 = result.getValue(i, "1016");
                    item.marketType = result.getValue(i, "1021");
                    item.holderAccount = result.getValue(i, "1019");
                    item.value1059 = result.getValue(i, "1059");
                    list.add(item);
                }
                // Replaces the static list that fillDropdowns and the tag-2 branch below read.
                MarginTypeHelper.marginItems = list;
                fillDropdowns();
            }
            // 2: stock info reply
            if (response.getHeaderValue() == 2) {
                TradeResponse result = TradeResponse.parse(blocks[0].getData());
                if (!result.isSuccess()) {
                    showMessage(result.getMessage());
                    return;
                } else if (result.getRowCount() != 0) {
                    // Field 1021 of the first row is the market type compared with stockTable
                    // column 0 and with MarginItem.marketType.
                    String code = result.getValue(0, "1021");
                    int length = TradeHelper.stockTable.length;
                    int i = 0;
                    int found;
                    // Selects the first row whose column 0 matches and whose column 2 is "1".
                    // Unflagged matches are selected in passing, so without a flagged match the
                    // last match is left selected and the loop below resets it to the first.
                    // Example with columns 0 and 2 as [B,0],[B,0],[B,1] and code B: ends on row 2;
                    // with [B,0],[B,0]: ends on row 0. No match leaves the selection unchanged.
                    while (true) {
                        if (i >= length) {
                            found = 0;
                            break;
                        }
                        if (TradeHelper.stockTable[i][0].equals(code)) {
                            String flag = TradeHelper.stockTable[i][2];
                            if (flag != null && flag.equals("1")) {
                                this.accountSpinner.setSelection(i);
                                found = 1;
                                break;
                            }
                            this.accountSpinner.setSelection(i);
                        }
                        i++;
                    }
                    if (found == 0) {
                        for (int j = 0; j < length; j++) {
                            if (TradeHelper.stockTable[j][0].equals(code)) {
                                this.accountSpinner.setSelection(j);
                                break;
                            }
                        }
                    }
                    // Holder inputs are filled only when a margin list exists and the selected
                    // row (of a table that has rows) has a column 0 other than "3". The same
                    // preference applies: first match with defaultFlag "1", otherwise first match
                    // by marketType.
                    if (MarginTypeHelper.marginItems != null && TradeHelper.stockTable.length > 0 && !TradeHelper.stockTable[this.accountSpinner.getSelectedItemPosition()][0].equals("3")) {
                        int size = MarginTypeHelper.marginItems.size();
                        int j = 0;
                        int found2;
                        while (true) {
                            if (j >= size) {
                                found2 = 0;
                                break;
                            }
                            MarginItem item = (MarginItem) MarginTypeHelper.marginItems.get(j);
                            if (code.equals(item.marketType)) {
                                if (item.defaultFlag != null && item.defaultFlag.equals("1")) {
                                    this.codeInput.setText(item.holderAccount);
                                    this.nameInput.setText(item.value1059);
                                    found2 = 1;
                                    break;
                                }
                                this.codeInput.setText(item.holderAccount);
                                this.nameInput.setText(item.value1059);
                            }
                            j++;
                        }
                        if (found2 == 0) {
                            for (int k = 0; k < size; k++) {
                                MarginItem item = (MarginItem) MarginTypeHelper.marginItems.get(k);
                                if (code.equals(item.marketType)) {
                                    this.codeInput.setText(item.holderAccount);
                                    this.nameInput.setText(item.value1059);
                                    break;
                                }
                            }
                        }
                    }
                    String stockName = result.getValue(0, "1037");
                    this.market = TradeHelper.removeSpaces(TradeHelper.truncateDecimals(result.getValue(0, "1181"), 2));
                    this.nameView.setText(stockName);
                    return;
                }
                // A successful reply with no rows returns without changing any view.
                return;
            }
            // 0: transfer submit reply
            if (response.getHeaderValue() == 0) {
                // Success with at least one row shows field 1042 as the contract number; success
                // with no rows is reported as a timeout.
                PacketBuffer.decode(blocks[0].getData());
                TradeResponse result = TradeResponse.parse(blocks[0].getData());
                if (!result.isSuccess()) {
                    showMessage(result.getMessage());
                } else if (result.getRowCount() == 0) {
                    showMessage("网络连接超时请重试......");
                } else {
                    showMessage("　　委托请求提交成功。合同号为：" + result.getValue(0, "1042"));
                }
            }
        }
    }

    /**
     * Type 0 reports missing required fields and type 1 a code that is not a full six digits; any
     * other type shows nothing.
     */
    public void showInputError(int type) {
        if (type == 0) {
            showMessage("　　股票代码、价格、数量都必须填写。");
        } else if (type == 1) {
            showMessage("　　股票代码须为完整 6 位。");
        }
    }
}
