package com.android.dazhihui;

import android.view.Menu;

import com.android.dazhihui.protocol.Response;

/**
 * Every hook is an empty override, so this screen adds no content, refresh, menu, response or error
 * handling of its own.
 */
public class WindowsManagerTrade extends WindowsManager {
    @Override
    public void initContent() {
    }

    @Override
    public void refreshScreen() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onMenuItem(int id) {
    }

    @Override
    public void handleResponse(Response resp) {
    }

    @Override
    public void onError(Exception exp) {
    }
}
