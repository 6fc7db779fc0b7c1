package com.dongfangzq.dzh;

import android.app.Application;
import android.os.Vibrator;

import com.android.dazhihui.AppState;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * The app's own Application: one instance per process, reached by the screens through getInstance().
 * It holds the map engine and the shared location client, whose fixes (once SaleQueryMenu starts it)
 * keep myLocation, the position the branch finder measures distances from, and AppState.userAccount,
 * the address in which SaleQueryMenu looks for the user's city.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public BMapManager mapManager;
    public LocationClient locationClient;
    public GeoPoint myLocation;
    public Vibrator vibrator;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mapManager = new BMapManager();
        mapManager.init();
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(new BDLocationListener() {
            public void onReceiveLocation(BDLocation location) {
                myLocation = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
                AppState.userAccount = location.getAddrStr();
            }

            // A POI fix is a position as well.
            public void onReceivePoi(BDLocation poiLocation) {
                onReceiveLocation(poiLocation);
            }
        });
    }
}
