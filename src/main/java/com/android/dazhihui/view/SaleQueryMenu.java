/*
 * Shows a two-item list that opens the branch searches, starts the application's shared location
 * client and asks the server for the broker name list with a 1004 packet. handleResponse stores
 * that list in AppState.brokerInfo and picks AppState.brokerSelected from the user account, and
 * refreshScreen repeats the same pick. SalesByCity's spinner reads both values, so brokerInfo must
 * be set before that screen builds its content.
 */
package com.android.dazhihui.view;

import android.os.Vibrator;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dongfangzq.dzh.MyApplication;
import com.dongfangzq.dzh.R;

public class SaleQueryMenu extends WindowsManager {
    public final String[] menuItems = {"附近查询营业部", "城市查询营业部"};
    private LocationClient locationClient;
    private Vibrator vibrator = null;

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void initContent() {
        setContentView(R.layout.sales_query_menu);
        ListView menu = (ListView) findViewById(R.id.menu);
        // Rows are the two menuItems strings in array order, so row position 0 is the first label
        // and 1 the second.
        menu.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, this.menuItems));
        menu.setOnItemClickListener(new SaleQueryMenuItemListener(this));
        // initLocation runs before requestMenu, and both run each time the content is built.
        initLocation();
        requestMenu();
    }

    @Override
    public void refreshScreen() {
        // Picks the first broker name contained in the account string and stores its index as is.
        // With no match, no name list yet, or an empty one, brokerSelected is left unchanged.
        if (AppState.userAccount != null && !"".equals(AppState.userAccount) && AppState.brokerInfo != null) {
            int i = 0;
            while (true) {
                int i2 = i;
                if (i2 < AppState.brokerInfo.length) {
                    if (AppState.userAccount.contains(AppState.brokerInfo[i2])) {
                        AppState.brokerSelected = i2;
                        return;
                    }
                    i = i2 + 1;
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void onMenuItem(int i) {
    }

    @Override
    public void handleResponse(Response response) {
        // Only the 1004 payload is used, and a response without it leaves brokerInfo and
        // brokerSelected unchanged.
        byte[] bArr = response.getBytes(1004);
        if (bArr != null) {
            // Replaces the shared name list outright, and the branch screens' spinners index into
            // this list.
            AppState.brokerInfo = new DataReader(bArr).readStringArray();
            // Same first-match scan as refreshScreen, but here an empty account string is still
            // scanned.
            if (AppState.userAccount != null) {
                int i = 0;
                while (true) {
                    int i2 = i;
                    if (i2 < AppState.brokerInfo.length) {
                        if (AppState.userAccount.contains(AppState.brokerInfo[i2])) {
                            // Stored as the index itself. The branch screens pass brokerSelected to
                            // Spinner.setSelection and brokerSelected + 1 to their requests.
                            AppState.brokerSelected = i2;
                            return;
                        }
                        i = i2 + 1;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    private void initLocation() {
        // The client belongs to the application object, so start() below starts the shared one,
        // with the options applied to it first.
        this.locationClient = MyApplication.getInstance().locationClient;
        this.vibrator = (Vibrator) getApplication().getSystemService("vibrator");
        // The vibrator is also published on the application object, where code outside this screen
        // can reach it.
        MyApplication.getInstance().vibrator = this.vibrator;
        setLocationOptions();
        this.locationClient.start();
    }

    private void setLocationOptions() {
        // A fresh option set on every call turns GPS on, asks for POI detail with up to ten
        // points, requests the full address type and disables cached fixes. The priority value is
        // passed through as given.
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setOpenGps(true);
        locationClientOption.setServiceName("com.baidu.location.service_v2.9");
        locationClientOption.setPoiExtraInfo(true);
        locationClientOption.setAddrType("all");
        locationClientOption.setPriority(1);
        locationClientOption.setPoiNumber(10);
        locationClientOption.disableCache(true);
        this.locationClient.setLocOption(locationClientOption);
    }

    private void requestMenu() {
        PacketWriter packetWriter = new PacketWriter(1004);
        // Writes 0 as the int argument, while the branch screens send brokerSelected + 1 with the
        // same 1004 type.
        packetWriter.writeInt(0);
        sendRequest(new Request(packetWriter, this.screenId), true);
        // The writer is closed only after sendRequest returns.
        packetWriter.close();
    }
}
