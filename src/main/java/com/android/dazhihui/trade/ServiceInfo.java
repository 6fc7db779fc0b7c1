/*
 * Asks the server for the selected mobile account's service information and shows the returned
 * text in one large white text view. initContent builds the view before it sends the request, so
 * the reply handler has a view to write into. The handler accepts the reply only when its first
 * frame has type 1903.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.trade.util.PacketBuffer;
import com.android.dazhihui.trade.util.TradeFrame;
import com.dongfangzq.dzh.R;

/**
 * 服务信息查询页面
 */
public class ServiceInfo extends WindowsManager {

    private AccountStore storage;
    /**
     * Static, so the last text read stays across instances.
     */
    private static String accountInfo;
    private TextView infoView;

    @Override
    public void initContent() {
        storage = new AccountStore(this);
        // screenId is set before the request because the Request is built with it.
        screenId = 3083;
        setContentView(R.layout.trade_text);
        infoView = (TextView) findViewById(R.id.show);
        infoView.setTextSize(20.0f);
        // -1 is 0xFFFFFFFF, which is opaque white.
        infoView.setTextColor(-1);
        requestAccountInfo();
    }

    @Override
    public void refreshScreen() {
    }

    private void requestAccountInfo() {
        PacketBuffer packet = new PacketBuffer(32);
        // Writes both entries of the account row at AppState.selectedId in order, [0] then [1];
        // the index must be within MOBILE_ACCOUNT.
        packet.writeString(AccountStore.MOBILE_ACCOUNT[AppState.selectedId][0]);
        packet.writeString(AccountStore.MOBILE_ACCOUNT[AppState.selectedId][1]);
        System.out.println("Storage.MOBILE_ACCOUNT [0] : " + AccountStore.MOBILE_ACCOUNT[AppState.selectedId][0]);
        // A single frame of type 1903 carries the two strings.
        TradeFrame[] frames = {new TradeFrame(1903, packet.toBytes())};
        Request request = new Request(frames, 1904, screenId);
        sendRequest(request);
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void handleResponse(Response response) {
        TradeFrame[] frames = response.getStockGroups();
        if (frames == null) {
            // Gravity 17 is CENTER and duration 0 is LENGTH_SHORT.
            Toast toast = Toast.makeText(this, "读取失败", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else {
            // Only the first frame is read; any other type leaves the view unchanged.
            TradeFrame frame = frames[0];
            if (frame.getType() == 1903) {
                PacketBuffer buffer = new PacketBuffer(frame.getData());
                accountInfo = buffer.readString();
                infoView.setText(accountInfo);
            }
        }
    }

    @Override
    public void onMenuItem(int status) {
    }

    @Override
    public void releaseResources() {
    }
}
