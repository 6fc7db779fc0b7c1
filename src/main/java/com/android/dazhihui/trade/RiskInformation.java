/*
 * Runs a risk-information query screen and copies the risk fields of the reply's first row into
 * FundMenu statics. Its option lists come from two static arrays. storeOptionsIfMatch fills those
 * arrays only for the key "12283", which formatPlusOne(12282) builds. updateRiskField appends that
 * same key to the comma list in field 1325. initData starts the query as soon as the screen sets
 * up.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.f.AbstractQuirys;
import com.android.dazhihui.trade.util.TradeResponse;

public class RiskInformation extends AbstractQuirys {

    /**
     * Static, so every instance shares it and it survives between screens; it stays null until
     * storeOptionsIfMatch matches.
     */
    public static String[] firstOptions = null;
    public static String[] secondOptions = null;

    public static void openWithMark(WindowsManager activity, int screenId, String stepNo) {
        Bundle bundle = new Bundle();
        bundle.putInt("mark_id", screenId);
        bundle.putString("mark_name", stepNo);
        activity.startScreen(RiskInformation.class, bundle);
    }

    /**
     * The key must be non-null because equals is called on it; any other key leaves both arrays
     * unchanged.
     */
    public static void storeOptionsIfMatch(String key, String[] values, String[] labels) {
        if (key.equals(formatPlusOne(12282))) {
            firstOptions = values;
            secondOptions = labels;
        }
    }

    /**
     * Field 1325 holds a count, a comma, then a list. For example, "2,a,b" becomes "3,a,b,12283".
     * The field needs a comma with a number before it, or substring or valueOf throws. The
     * response is changed in place and returned.
     */
    public static TradeResponse updateRiskField(TradeResponse response) {
        String raw = response.getValue("1325");
        int commaIndex = raw.indexOf(",");
        String countStr = raw.substring(0, commaIndex);
        String content = raw.substring(commaIndex + 1, raw.length());
        StringBuilder sb = new StringBuilder();
        String riskKey = formatPlusOne(12282);
        int count = Integer.valueOf(countStr);
        sb.append(count + 1);
        sb.append(",");
        sb.append(content);
        sb.append(",");
        sb.append(riskKey);
        response.put("1325", sb.toString());
        return response;
    }

    /**
     * For example, 12282 gives "12283".
     */
    public static String formatPlusOne(int value) {
        String result = "";
        try {
            result = String.valueOf(value + 1);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void loadFundMenuFields(TradeResponse response) {
        super.loadFundMenuFields(response);
        // Reads row 0 only, after the parent has handled the reply; TradeLoginInfo later sends
        // riskLevel back as field 1322.
        FundMenu.riskLevelName = response.getValue(0, "1336");
        FundMenu.riskLevel = response.getValue(0, "1322");
        FundMenu.riskField1580 = response.getValue(0, "1580");
        FundMenu.riskExpiryDate = response.getValue(0, "1337");
    }

    @Override
    public String[] getFirstOptions(int typeIndex) {
        return firstOptions;
    }

    @Override
    public String[] getSecondOptions(int typeIndex) {
        return secondOptions;
    }

    @Override
    protected void initData() {
        startQuery();
    }

    @Override
    protected void onDataReady(Object request) {
    }

    @Override
    protected String getFooterText() {
        return null;
    }

    @Override
    protected void onQueryResult(String type, TradeResponse response) {
    }
}
