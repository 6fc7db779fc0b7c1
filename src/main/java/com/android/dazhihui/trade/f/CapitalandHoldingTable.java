/*
 * Shows the account's funds as text above a table of holdings. setup configures the holdings query
 * (11146) and asks for the funds at once. Replies tagged 5 carry the funds and are turned into
 * lines here. All other replies go to QueryTable, which fills the table, so both requests can be
 * in flight together.
 */
package com.android.dazhihui.trade.f;

import android.widget.TextView;

import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.dongfangzq.dzh.R;

/**
 * Funds and holdings: the funds (11104, tag 5) as lines above the table of holdings (11146). The
 * title's refresh button (onLoginButtonClick) asks for both again.
 */
public class CapitalandHoldingTable extends QueryTable {
    /**
     * Looked up in setup before the first funds query, so a tag-5 reply always has a view to write
     * to.
     */
    private TextView fundsText;

    @Override
    int layoutId() {
        return R.layout.trade_capital_holding;
    }

    @Override
    void setup() {
        this.funcId = 11146;
        useFields(TradeLogin.labels11147, TradeLogin.keys11147,
                new String[] { "证券名称", "股份余额", "可用股份", "成本价", "最新市值", "浮动盈亏", "证券代码" },
                new String[] { "1037", "1060", "1061", "1062", "1065", "1064", "1036" });
        this.titleBar.setTitleText("资金股份");
        this.fundsText = (TextView) findViewById(R.id.capital_text);
        // Sent after fundsText is found so the reply can show it.
        queryFunds();
    }

    void queryFunds() {
        TradeResponse packet = TradeHelper.buildQueryPacket("11104");
        // Tag 5 is what lets handleResponse tell this reply from the table's own replies.
        sendRequest(new Request(new TradeBlock[] { new TradeBlock(packet.toBytes()) }, 21000, screenId), 5);
    }

    /** The refresh button of the mode-3 title. */
    public void onLoginButtonClick() {
        queryFunds();
        reload();
    }

    @Override
    public void handleResponse(Response response) {
        TradeBlock[] blocks = response.getFundRecords();
        // Table replies and any other tags are left to QueryTable.
        if (response.getHeaderValue() != 5) {
            super.handleResponse(response);
        } else if (blocks != null) {
            TradeResponse reply = TradeResponse.parse(blocks[0].getData());
            // Labels and keys fall back separately. The loop indexes labels by the keys' length,
            // so a configured label list shorter than its keys would overrun.
            String[] labels = TradeLogin.labels11105 == null ? new String[] { "币种", "资金余额", "可用资金", "可取资金" }
                    : TradeLogin.labels11105;
            String[] keys = TradeLogin.keys11105 == null ? new String[] { "1028", "1077", "1078", "1079" }
                    : TradeLogin.keys11105;
            StringBuilder text = new StringBuilder();
            // One block of lines per currency row.
            for (int row = 0; row < reply.getRowCount(); row++) {
                for (int i = 0; i < keys.length; i++) {
                    String value = reply.getValue(row, keys[i]);
                    // The currency field 1028 is shown through currencyName. Other values are
                    // shown raw, one "label: value" line per key.
                    text.append(labels[i]).append(": ")
                            .append(keys[i].equals("1028") ? TradeHelper.currencyName(value) : value).append("\n");
                }
            }
            // trim drops the last newline. A successful reply with no rows leaves the text empty,
            // and a failure shows the server's message instead.
            this.fundsText.setText(reply.isSuccess() ? text.toString().trim() : reply.getMessage());
        }
    }
}
