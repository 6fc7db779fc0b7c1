package com.android.dazhihui.trade.f;

import com.android.dazhihui.WindowsManager;

/** Subscription (type 0) and redemption (type 1) of the real-time money-market funds. */
public class TianFuFundEntrust extends FundMS {
    public static void open(WindowsManager from, int type, String name) {
        ETFFundEntrust.start(from, TianFuFundEntrust.class, type, name);
    }
}
