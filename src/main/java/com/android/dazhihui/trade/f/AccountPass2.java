package com.android.dazhihui.trade.f;

/**
 * Changes the fund password ("type" "1") or the communication password ("type" "2") with the
 * request of AccountPass; the session goes on afterwards.
 */
public class AccountPass2 extends AccountPass {
    @Override
    String passwordType() {
        String type = getIntent().getStringExtra("type");
        return type == null ? "1" : type;
    }

    @Override
    String titleText() {
        return "2".equals(passwordType()) ? "修改通讯密码" : "修改资金密码";
    }

    @Override
    boolean endsSession() {
        return false;
    }
}
