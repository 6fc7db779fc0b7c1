package com.android.dazhihui;

import android.view.Menu;

import com.android.dazhihui.protocol.Response;

/**
 * Every callback is an empty override, so this screen adds no timer, tick, menu, response or error
 * handling of its own.
 */
public class WindowsManagerTrade extends WindowsManager {
    @Override
    public void onPause2() {
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void onDestroy2() {
    }

    @Override
    public void onCreateOptionsMenu2(Menu menu) {
    }

    @Override
    public void onTick(int currTiming) {
    }

    @Override
    public void onResponse(Response resp) {
    }

    @Override
    public void onError(Exception exp) {
    }
}
