package com.android.dazhihui.trade.f;

import com.android.dazhihui.trade.util.TradeResponse;

/**
 * The electronic contract queries of ElectronContractMenu (12436 signed contracts, 12438 their
 * history, 12440 the cancellable ones, whose rows are cancelled with 12442), listed with these
 * columns: no field config of the login covers these functions.
 */
public class ElectronContractQuirys extends AbstractQuirys {
    private static final String[] LABELS = { "产品代码", "合同名称", "有效日期", "签署状态", "流水号" };
    private static final String[] KEYS = { "1090", "1864", "1866", "1863", "1800" };

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected String getFooterText() {
        return null;
    }

    @Override
    public String[] getFirstOptions(int type) {
        return LABELS;
    }

    @Override
    public String[] getSecondOptions(int type) {
        return KEYS;
    }

    @Override
    protected void initData() {
        startQuery();
    }

    @Override
    protected void onDataReady(Object request) {
    }

    @Override
    protected void onQueryResult(String type, TradeResponse response) {
    }
}
