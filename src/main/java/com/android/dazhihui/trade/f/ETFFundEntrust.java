package com.android.dazhihui.trade.f;

import android.os.Bundle;

import com.android.dazhihui.WindowsManager;

/**
 * ETF subscription (type 0, entrust type 10) and redemption (type 1, entrust type 11) in the fund
 * order screen of FundMS.
 */
public class ETFFundEntrust extends FundMS {
    public static void startEntrust(WindowsManager from, int type, String name) {
        start(from, ETFFundEntrust.class, type, name);
    }

    /** Opens a FundMS screen for subscription (type 0) or redemption (type 1), titled name. */
    static void start(WindowsManager from, Class<?> screen, int type, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("mark", 10 + type);
        bundle.putString("name", name);
        from.startScreen(screen, bundle);
    }
}
