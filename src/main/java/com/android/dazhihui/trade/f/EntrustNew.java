package com.android.dazhihui.trade.f;

import android.view.View;
import android.widget.Button;

import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.trade.util.TradeResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

/**
 * Buys (extra screenId 0) or sells (1) an A share on the entrust screen of MarEntrust, with the
 * ordinary functions: 11110 for the quantity the account can trade, 11116 for the order (entrust
 * type 1026 = screenId) and, when buying, 11104 for the funds available. The extras scode,
 * sprice and saccount preset the code, the price and the account.
 */
public class EntrustNew extends MarEntrust {
    private int side;

    @Override
    public void initContent() {
        this.side = getIntent().getIntExtra("screenId", 0);
        // The entrust screen labels itself from the margin mark of an ordinary buy (101) or sell.
        getIntent().putExtra("margin_trading_mark", 101 + this.side);
        super.initContent();
        CustomTitle title = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        title.setTitleText(this.side == 0 ? "委托买入" : "委托卖出");
        // Mode 3 shows the title's left button, here a refresh (onLoginButtonClick).
        title.setMode(3);
        ((Button) findViewById(R.id.denglu_button)).setText(R.string.refresh);
        if (this.side == 0) {
            findViewById(R.id.can_money_value_text).setVisibility(View.VISIBLE);
            findViewById(R.id.tradebuy_tv4).setVisibility(View.VISIBLE);
            queryFunds();
        }
    }

    /** The funds reply comes back with tag 5, which MarEntrust shows from field 1078. */
    void queryFunds() {
        TradeResponse query = TradeHelper.buildQueryPacket("11104");
        sendRequest(false, new Request(new TradeBlock[] { new TradeBlock(query.toBytes()) }, 21000, screenId), 5);
    }

    @Override
    public void requestOrder() {
        this.pendingRequest = 11110;
        this.accountInfo = getSelectedAccount();
        this.stockCode = this.stockCodeEdit.getText().toString();
        TradeResponse query = TradeHelper.buildQueryPacket("11110").put("1026", this.side)
                .put("1021", this.accountInfo[0]).put("1019", this.accountInfo[1])
                .put("1003", this.sequenceNo == null ? "0" : this.sequenceNo).put("1036", this.stockCode)
                .put("1041", this.priceEdit.getText().toString()).put("1078", "0").put("1247", "0");
        sendRequest(false, new Request(new TradeBlock[] { new TradeBlock(query.toBytes()) }, 21000, screenId), 3);
    }

    @Override
    public void requestSubmit() {
        this.pendingRequest = 11116;
        TradeResponse order = TradeHelper.buildQueryPacket("11116").put("1026", this.side)
                .put("1021", this.accountInfo[0]).put("1019", this.accountInfo[1])
                .put("1003", this.sequenceNo == null ? "0" : this.sequenceNo)
                .put("1036", this.stockCodeEdit.getText().toString()).put("1041", this.priceEdit.getText().toString())
                .put("1040", this.quantityEdit.getText().toString());
        sendRequest(new Request(new TradeBlock[] { new TradeBlock(order.toBytes()) }, 21000, screenId), 4);
        clearInputs();
    }

    /** The refresh button of the mode-3 title: the quote, the quantity and, buying, the funds. */
    public void onLoginButtonClick() {
        if (this.stockCodeEdit.getText().length() == 6) {
            requestQuote();
            this.needsRefresh = true;
        }
        if (this.side == 0) {
            queryFunds();
        }
    }
}
