package com.dongfangzq.dzh;

import android.app.Application;

/**
 * The app's own Application: one instance per process, reached by the screens through getInstance().
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
