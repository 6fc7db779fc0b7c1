/*
 * A form for a fund split or merge order, or for a subscribe or redeem order, chosen by the "mark"
 * extra. queryFund's reply (header 2) fills the name field, branchCode and fundCode, and looks the
 * fund up in TradeHelper.stockTable. It also sets needUpdate, so the next refreshScreen sends
 * queryCanAmount, whose reply (header 3) fills the available-share field. submitOrder sends the
 * order, and its reply (header 4) shows the result. pendingRequest records the packet in flight,
 * so that onError and the back key can choose their message.
 */
package com.android.dazhihui.trade.f;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * 基金拆分/合并
 */
public class FundMS extends WindowsManager {
    // 1.页面控件
    private CustomTitle title;
    private EditText codeEdit;
    EditText nameEdit;
    /**
     * 可用份额
     */
    EditText canEdit;
    EditText doEdit;
    /**
     * A snapshot of the code field taken once in initContent. It is not updated as the user types.
     */
    String codeText;
    // 2.状态
    private String fundCode;
    private String fundName = "";
    /**
     * Taken from field "1003" of the fund query reply and sent in later packets, or "0" when it is
     * null. clearInputs resets it.
     */
    String branchCode;
    /**
     * Read from the "mark" extra: 70 and 71 split and merge, 10 and 11 subscribe and redeem (titled by
     * the "name" extra). Only these build an order packet. Without extras the value stays 0.
     */
    private int markType;// 70 分拆 71 合并
    private boolean needUpdate = false;
    /**
     * Holds the packet id in flight, or -1 when none is. The value 11116 also blocks the back key
     * in onKeyDown.
     */
    private int pendingRequest = -1;

    private void updateTitle() {
        // Any markType other than 70, 71, 10 or 11 leaves the layout's own title and label.
        switch (markType) {
            case 70:// 70 分拆 71 合并
                ((TextView) findViewById(R.id.fundms_text_do)).setText("拆分份额");
                title.setTitleText("基金拆分");
                break;
            case 71: // 70 分拆 71 合并
                ((TextView) findViewById(R.id.fundms_text_do)).setText("合并份额");
                title.setTitleText("基金合并");
                break;
            case 10: // 申购
            case 11: // 赎回
                ((TextView) findViewById(R.id.fundms_text_do)).setText(markType == 10 ? "申购份额" : "赎回份额");
                title.setTitleText(getIntent().getStringExtra("name"));
                break;
            default:
                break;
        }
    }

    /**
     * 更新基金名称
     */
    private String[] findFund() {
        // Scans stockTable rows linearly by their first column. On a match it copies the second
        // column into fundName. With no match it returns null and leaves fundName unchanged.
        // fundCode must be non-null here.
        String[][] tables = TradeHelper.stockTable;
        for (String[] table : tables) {
            if (fundCode.equals(table[0])) {
                fundName = table[1];
                return table;
            }
        }
        return null;
    }

    private void clearInputs() {
        // Resetting branchCode keeps the next order from reusing the previous fund's value.
        branchCode = null;
        codeEdit.setText("");
        canEdit.setText("");
        doEdit.setText("");
        nameEdit.setText("");
    }

    @Override
    public void initContent() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Without extras, markType stays 0 and no title or order branch applies.
            markType = bundle.getInt("mark");
        }

        setContentView(R.layout.trade_fundms);
        title = ((CustomTitle) findViewById(R.id.mainmenu_upbar));
        updateTitle();
        codeEdit = (EditText) findViewById(R.id.fundms_code);
        nameEdit = (EditText) findViewById(R.id.fundms_name);
        canEdit = (EditText) findViewById(R.id.fundms_can);
        doEdit = (EditText) findViewById(R.id.fundms_do);

        codeText = codeEdit.getText().toString();
        codeEdit.addTextChangedListener(new CodeWatcher(this));

        ((Button) findViewById(R.id.fundms_certain))
                .setOnClickListener(new CertainClickListener(this));

    }

    @Override
    public void refreshScreen() {
        // A fund query reply sets needUpdate. The share query runs here once, after that reply has
        // set fundCode and branchCode.
        if (needUpdate) {
            queryCanAmount();// 在查询之后查询可用份额
            needUpdate = false;
        }
    }

    @Override
    public void releaseResources() {
    }

    public void submitOrder() {
        // Set before sending, so that a failure or a back press is reported as an order in flight.
        pendingRequest = 11116;

        String codeStr = codeEdit.getText().toString();
        String doStr = doEdit.getText().toString();

        // A fund that was never queried is sent as empty strings rather than null.
        fundCode = fundCode == null ? "" : fundCode;
        fundName = fundName == null ? "" : fundName;
        TradeResponse tradeResponse = null;

        // Both branches send the same fields. Only the markType value in "1026" tells the server
        // the operation.
        switch (markType) {
            case 70:// 70 分拆 71 合并
                tradeResponse = TradeHelper.buildQueryPacket("11116")
                        .put("1026", markType)
                        .put("1021", fundCode)
                        .put("1019", fundName)
                        .put("1003", branchCode == null ? "0" : branchCode)
                        .put("1036", codeStr)
                        .put("1041", "")
                        .put("1029", "1")
                        .put("1040", doStr);
                break;
            case 10:
            case 11:
            case 71:// 70 分拆 71 合并
                tradeResponse = TradeHelper.buildQueryPacket("11116")
                        .put("1026", markType)
                        .put("1021", fundCode)
                        .put("1019", fundName)
                        .put("1003", branchCode == null ? "0" : branchCode)
                        .put("1036", codeStr)
                        .put("1041", "")
                        .put("1029", "1")
                        .put("1040", doStr);
                break;
            default:
                break;
        }

        TradeBlock tb = new TradeBlock(tradeResponse.toBytes());
        TradeBlock[] tbs = {tb};
        Request req = new Request(tbs, 0x5208, screenId);
        // Header 4 marks this as the order reply in handleResponse.
        sendRequest(req, 4);

        // The form is cleared right after sending, before the reply arrives.
        clearInputs();
    }

    /**
     * 查询基金名称
     */
    public void queryFund() {
        pendingRequest = 11102;

        String codeStr = codeEdit.getText().toString();
        TradeResponse tradeResponse = TradeHelper.buildQueryPacket("11102")
                .put("1003", "0")
                .put("1036", codeStr);

        TradeBlock tb = new TradeBlock(tradeResponse.toBytes());
        TradeBlock[] tbs = {tb};
        Request req = new Request(tbs, 0x5208, screenId);
        // Header 2 routes the reply to the branch that fills the name and fund identity.
        sendRequest(req, 2);
    }

    /**
     * 查询可用份额
     */
    public void queryCanAmount() {
        // With this value, onError reports a failure here as a network interruption.
        pendingRequest = 11102;

        fundCode = fundCode == null ? "" : fundCode;
        fundName = fundName == null ? "" : fundName;

        // Carries the fund identity from the last fund query plus markType, so the share returned
        // matches the chosen operation.
        TradeResponse tradeResponse = TradeHelper.buildQueryPacket("11110")
                .put("1021", fundCode)
                .put("1019", fundName)
                .put("1003", branchCode == null ? "0" : branchCode)
                .put("1036", codeEdit.getText().toString())
                .put("1041", "0")
                .put("1078", "0")
                .put("1247", "0")
                .put("1026", markType);

        TradeBlock tb = new TradeBlock(tradeResponse.toBytes());
        TradeBlock[] tbs = {tb};
        Request req = new Request(tbs, 0x5208, screenId);
        // Header 3 routes the reply to the branch that fills the available-share field.
        sendRequest(req, 3);
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onError(Exception error) {
        // Picks the message from the request that failed, then clears pendingRequest so that the
        // back key is no longer blocked.
        switch (pendingRequest) {
            case 11102: //查询基金
            case 11110: //查询可用份额
                showMessage("网络中断，请设置网络连接");
                break;
            case 11116: //委托请求
                showMessage("请求超时，请查看委托查询，确认是否成功提交  ");
                break;
            default:

                break;
        }
        pendingRequest = -1;
    }

    @Override
    public void handleResponse(Response response) {
        // Any reply ends the pending state, including one with the ignored header value.
        pendingRequest = -1;
        TradeBlock[] tdrs = response.getFundRecords();
        if (response.getHeaderValue() != -1369) {
            TradeResponse tr = TradeResponse.parse(tdrs[0].getData());
            if (response.getHeaderValue() == 2) {
                // A failed reply still shows its error, and any rows it carries are still read
                // below.
                if (!tr.isSuccess()) {
                    showError(tr.getMessage());
                }
                if (tr.getRowCount() != 0) {
                    nameEdit.setText(tr.getValue(0, "1037"));
                    branchCode = tr.getValue(0, "1003");
                    fundCode = tr.getValue(0, "1021");
                    findFund();
                    needUpdate = true;
                }
            } else if (response.getHeaderValue() == 3) {
                // An empty share reply shows "0" instead of leaving the old value.
                if (tr.getRowCount() == 0)
                    canEdit.setText("0");
                else
                    canEdit.setText(tr.getValue(0, "1061"));
            } else if (response.getHeaderValue() == 4) {
                if (tr.isSuccess()) {
                    // A success shows a message with field "1042" of the first row appended.
                    showMessage("委托请求提交成功。合同号为：" + tr.getValue(0, "1042"), true);
                } else {
                    showError(tr.getMessage());
                }

            }
        }
    }

    @Override
    public void onMenuItem(int index) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 84 opens SearchStockScreen.
        if (keyCode == 84) {
            startScreen(SearchStockScreen.class);
        }
        // While an order is in flight, back shows a reminder and returns without calling
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && pendingRequest == 11116) {
            showMessage("委托请求已发送，请查看委托查询，确认是否成功提交 ", true);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    // 显示消息
    public void showMessage(String s) {
        // Posted with runOnUiThread so that the message can be raised from response and error
        // callbacks.
        runOnUiThread(new MessageRunnable(this, s));
    }
}
