/*
 * Keeps a warning channel to a quote server in the background. On first creation it starts
 * ScreenTimer, loads stored identity values into AppState, works out a proxy from the active
 * network and picks a server address from storage or at random. Login, heartbeat and
 * acknowledgement packets are built with PacketWriter and handed to ScreenTimer's dispatcher.
 * handleWarnResponse parses replies: it updates server settings from a login block and turns
 * warning records into notifications through NotificationHelper. State is shared through static
 * fields of AppState and NetConfig. The last warning id is persisted as LastWarnId so later
 * heartbeats can carry it.
 */
package com.android.dazhihui.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenTimer;
import com.android.dazhihui.model.QuoteData;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.NetConfig;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.protocol.ServerAddresses;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.util.NotificationHelper;
import com.android.dazhihui.util.Packet;
import com.android.dazhihui.util.TextUtils;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.view.InitScreen;

import java.util.ArrayList;
import java.util.Random;

public class WarningService extends Service {
    /**
     * Shared store for persisted settings; every read or write in this class is paired with a
     * close() call.
     */
    public static RmsAdapter rmsAdapter;
    public static int warnTimeout = 10000;
    /**
     * When true, onDestroy leaves ScreenTimer running instead of stopping it.
     */
    public static boolean stopped = false;
    private String line1Number;
    private String networkType = "";
    private TelephonyManager telephonyManager;
    /**
     * Set by detectApn: "wifi" on Wi-Fi, the network's extra info otherwise, and "" when nothing
     * is known.
     */
    private String apnName = "";

    private boolean isSameVersion(String v1, String v2) {
        boolean same = false;
        if (v1 != null && v2 != null) {
            ArrayList<String> v1List = TextUtils.splitTrimmed(v1, ".");
            ArrayList<String> v2List = TextUtils.splitTrimmed(v2, ".");
            if (v1List.size() == v2List.size()) {
                int i = 0;
                while (i < v1List.size()) {
                    if (v1List.get(i).length() > 3 || v2List.get(i).length() > 3) {
                        return same;
                    }
                    try {
                        if (Integer.parseInt(v1List.get(i)) != Integer.parseInt(v2List.get(i))) {
                            return same;
                        }
                        i++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return same;
                    }
                }
                return true;
            }
        }
        return same;
    }

    /**
     * Copies stored identity values into AppState. Every value except SYSTEM_ID falls back to ""
     * when missing; tabTitle may stay null, which sendLoginRequest handles by generating one.
     * Needs rmsAdapter assigned first.
     */
    private void loadSettings() {
        AppState.tabTitle = rmsAdapter.getString("SYSTEM_ID");
        rmsAdapter.close();
        AppState.titleText = rmsAdapter.getString("PHONE_NUMBER");
        rmsAdapter.close();
        if (AppState.titleText == null) {
            AppState.titleText = "";
        }
        AppState.subtitleText = rmsAdapter.getString("USER_ID");
        rmsAdapter.close();
        if (AppState.subtitleText == null) {
            AppState.subtitleText = "";
        }
        AppState.hintText = rmsAdapter.getString("USER_NAME");
        rmsAdapter.close();
        if (AppState.hintText == null) {
            AppState.hintText = "";
        }
        AppState.footerText = rmsAdapter.getString("USER_PASSWORD");
        rmsAdapter.close();
        if (AppState.footerText == null) {
            AppState.footerText = "";
        }
        AppState.errorText = rmsAdapter.getString("USER_RANID");
        rmsAdapter.close();
        if (AppState.errorText == null) {
            AppState.errorText = "";
        }
        // The last warning id seen; heartbeats and acknowledgements send it back so the server can
        // resume from it.
        AppState.retryState = rmsAdapter.getInt("LastWarnId");
        rmsAdapter.close();
    }

    public void sendLoginRequest() {
        // Login packet of type 1000 holding the app version name, system id, client type and one
        // byte; its reply is read by the 1000 block of handleWarnResponse.
        PacketWriter pw = new PacketWriter(1000);
        pw.writeString(AppState.channelName);
        // Builds a system id from telephony data when none is stored; telephonyManager is only
        // assigned on onCreate's first-start path, which sets it before calling this method.
        if (AppState.tabTitle == null || AppState.tabTitle.length() == 0) {
            AppState.tabTitle = InitScreen.buildSystemId(this.telephonyManager);
        }
        pw.writeString(AppState.tabTitle);
        pw.writeString(AppState.clientType);
        pw.writeByte(AppState.itemHeight);
        dispatchWarnRequest(new Request(pw, 100));
    }

    /**
     * Sends a request through the dispatcher's warning path. If too long has passed since the last
     * warning data arrived (startTime is reset in handleWarnResponse), it first clears the
     * dispatcher's warning handler.
     */
    public void dispatchWarnRequest(Request request) {
        AppState.endTime = System.currentTimeMillis();
        // The limit is (timeoutMs*2+15)*1000 compared with millisecond timestamps; for example,
        // timeoutMs 30 gives (60+15)*1000 = 75,000 ms.
        if (AppState.endTime - AppState.startTime > (AppState.timeoutMs * 2 + 15) * 1000) {
            Utils.log("=====service clear warn Handler");
            ScreenTimer.getInstance().getDispatcher().clearWarningHandler();
        }
        ScreenTimer.getInstance().getDispatcher().sendWarning(request, false);
    }

    /**
     * Handles two independent blocks that may both be present: block 1000, the login reply, and
     * block 3001, warning data.
     */
    public void handleWarnResponse(Response response) {
        int i = 0;
        // Login reply: server list, notice, version and download address
        byte[] loginData = response.getBytes(1000);
        if (loginData != null) {
            DataReader reader = new DataReader(loginData);
            // The first server entry becomes the active address below; the second string array is
            // read only to move past it.
            String[] servers = reader.readStringArray();
            reader.readStringArray();
            String notice = reader.readString();
            AppState.serverHost = Utils.formatText(notice);
            Utils.log("\u516c\u544a\u4fe1\u606f = " + notice);
            String version = reader.readString();
            version.trim();
            Utils.log("\u65b0\u7248\u672c\u53f7 = " + version);
            String downloadUrl = reader.readString();
            AppState.deviceId = downloadUrl.trim();
            Utils.log("\u4e0b\u8f7d\u5730\u5740 = " + downloadUrl);
            reader.readByte();
            reader.readByte();
            try {
                // A third byte of 0, or a read failure because the data ends early, marks the
                // service busy.
                if (reader.readByte() == 0) {
                    AppState.isBusy = true;
                } else {
                    AppState.isBusy = false;
                }
            } catch (Exception e) {
                AppState.isBusy = true;
            }
            // The first entry is expected as host and port that Utils.splitAddress separates, with
            // the port parseable as an int.
            String address = servers[0];
            String[] parts = Utils.splitAddress(address);
            String host = parts[0];
            int port = Integer.parseInt(parts[1]);
            NetConfig.serverAddress = address;
            NetConfig.serverHost = host;
            NetConfig.serverPort = port;
            try {
                rmsAdapter.putString("SERIP", address);
                rmsAdapter.close();
                // One trailing "R" is removed from the system id before it is stored, and AppState
                // keeps the shortened form.
                if (AppState.tabTitle.endsWith("R")) {
                    AppState.tabTitle = AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1);
                }
                rmsAdapter.putString("SYSTEM_ID", AppState.tabTitle);
                rmsAdapter.close();
            } catch (Exception e) {}
        }
        byte[] warnData = response.getBytes(3001);
        if (warnData != null && warnData.length > 0) {
            // Fresh warning data restarts the clock that dispatchWarnRequest uses to decide when
            // to clear a stale handler.
            AppState.startTime = System.currentTimeMillis();
            DataReader reader = new DataReader(warnData);
            // Flag 1 carries nothing more, flag 2 is a single reply to a request, and flag 3 is a
            // stream of pushed records; any other value is ignored.
            int flag = reader.readByte();
            Utils.log("=======COMM_WARNING  flag=" + flag);
            if (flag != 1) {
                if (flag == 2) {
                    // Each sub-packet starts with a sub type, two skipped shorts and an int; that
                    // int is kept in AppState.errorCode and later wrapped into outgoing packets by
                    // sendWarnAck and sendWarningHeart.
                    int subType = reader.readUShort();
                    reader.readUShort();
                    reader.readUShort();
                    AppState.errorCode = reader.readInt();
                    switch (subType) {
                        // Reply to the 307 request that sendWarningHeart sends after creating an
                        // empty dataList. The fields must be read in exactly this order, and only
                        // records whose hasData() is true are added to the list.
                        case 307:
                            if (reader.readByte() == 0) {
                                int count = reader.readUShort();
                                if (count >= 0) {
                                    for (; i < count; i++) {
                                        QuoteData data = new QuoteData();
                                        data.setKind(reader.readInt());
                                        data.setName(reader.readString());
                                        data.setCode(reader.readString());
                                        data.setPrice(reader.readFloat());
                                        data.setHigh(reader.readFloat());
                                        data.setLow(reader.readFloat());
                                        data.setVolume(reader.readByte());
                                        data.setAmount(reader.readFloat());
                                        data.setCount(reader.readByte());
                                        data.setAvgPrice(reader.readFloat());
                                        data.setLotCount(reader.readByte());
                                        data.setFlag(reader.readByte());
                                        data.setTag(reader.readByte());
                                        if (data.hasData()) {
                                            AppState.dataList.add(data);
                                        }
                                    }
                                }
                            }
                            break;
                        case 314:
                            {
                                // A result of 0 brings a new last warning id and a list of
                                // messages to show; a result of 1 only has an int and a string,
                                // which are read and dropped.
                                int result = reader.readByte();
                                Utils.log("====" + result);
                                if (result == 0) {
                                    AppState.retryState = reader.readInt();
                                    int count = reader.readUShort();
                                    Utils.log("====sMessWarnId==" + AppState.retryState + "  num=" + count);
                                    for (; i < count; i++) {
                                        reader.readInt();
                                        int showType = reader.readByte();
                                        String title = reader.readString();
                                        String message = reader.readString();
                                        if (AppState.currentScreen == null) {
                                            // One NotificationHelper is created on first need and
                                            // kept in AppState.currentScreen for every later
                                            // notification.
                                            AppState.currentScreen = new NotificationHelper(getApplicationContext());
                                        }
                                        // Show type 1 shows a task with a title; any other value
                                        // shows just the message.
                                        if (showType == 1) {
                                            AppState.currentScreen.showTask(message, title);
                                        } else {
                                            AppState.currentScreen.showMessage(message);
                                        }
                                        Utils.openPage("", 1080);
                                    }
                                    // The id is persisted only after every message in the list has
                                    // been shown.
                                    rmsAdapter.putInt("LastWarnId", AppState.retryState);
                                    rmsAdapter.close();
                                    break;
                                }
                                if (result == 1) {
                                    reader.readInt();
                                    reader.readString();
                                }
                                break;
                            }
                        default:
                            break;
                    }
                } else if (flag == 3) {
                    // Read pushed warnings until an unknown sub type ends the list
                    while (true) {
                        int subType = reader.readUShort();
                        reader.readUShort();
                        reader.readUShort();
                        AppState.errorCode = reader.readInt();
                        // Price warning, shown as name, code in full-width parentheses, a newline,
                        // then the body; for example, name "ABC", code "600000" and body "X" give
                        // "ABC（600000）\nX".
                        if (subType == 304) {
                            AppState.retryState = reader.readInt();
                            String code = reader.readString();
                            String name = reader.readString();
                            String text = new StringBuilder(String.valueOf(name)).append("\uff08").append(code)
                                    .append("\uff09\n").append(reader.readString()).toString();
                            Utils.log("======\u9884\u8b66\u4fe1\u606f" + text);
                            if (AppState.currentScreen == null) {
                                AppState.currentScreen = new NotificationHelper(getApplicationContext());
                            }
                            AppState.currentScreen.showWarning(name, code, text);
                            Utils.openPage(code, 1080);
                            continue;
                        }
                        if (subType == 310) {
                            AppState.retryState = reader.readInt();
                            int showType = reader.readByte();
                            String title = reader.readString();
                            String message = reader.readString();
                            if (AppState.currentScreen == null) {
                                AppState.currentScreen = new NotificationHelper(getApplicationContext());
                            }
                            if (showType == 1) {
                                AppState.currentScreen.showTask(message, title);
                            } else {
                                AppState.currentScreen.showMessage(message);
                            }
                            Utils.openPage("", 1080);
                            continue;
                        }
                        // Any sub type other than 304, 310 or 311 ends the stream. It persists the
                        // latest id and sets dataList to null, so the next sendWarningHeart
                        // switches back to a 307 request.
                        if (subType != 311) {
                            rmsAdapter.putInt("LastWarnId", AppState.retryState);
                            rmsAdapter.close();
                            AppState.dataList = null;
                            return;
                        }
                        // Same layout as 304 with an extra link string, which is passed to
                        // showMine.
                        AppState.retryState = reader.readInt();
                        String code = reader.readString();
                        String name = reader.readString();
                        String link = reader.readString();
                        String text = new StringBuilder(String.valueOf(name)).append("\uff08").append(code).append("\uff09\n")
                                .append(reader.readString()).toString();
                        Utils.log("======\u9884\u8b66\u4fe1\u606f" + text);
                        if (AppState.currentScreen == null) {
                            AppState.currentScreen = new NotificationHelper(getApplicationContext());
                        }
                        AppState.currentScreen.showMine(name, code, text, link);
                        Utils.openPage(code, 1080);
                    }
                }
            }
        }
    }

    public String pickRandomIp() {
        Utils.log("search new ip");
        // The index is the absolute value of a random int modulo the number of hosts; with 4
        // hosts, a value of -7 gives 7 % 4 = 3. The host array must not be empty.
        int rnd = Math.abs(new Random().nextInt()) % ServerAddresses.primaryHosts.length;
        return ServerAddresses.primaryHosts[rnd];
    }

    /**
     * Sends through the dispatcher's HTTP path rather than the warning channel that
     * dispatchWarnRequest uses; sendWarnAck uses this route.
     */
    public void sendHttpWarnRequest(Request req) {
        Utils.log("==========service sendHttpWarningRequest");
        ScreenTimer.getInstance().getDispatcher().sendHttpRequest(req);
    }

    /**
     * Also records the lower-cased network type name. Returns "" when there is no active network
     * or when any lookup throws.
     */
    public String detectApn() {
        try {
            NetworkInfo ni = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
            if (ni != null) {
                this.networkType = ni.getTypeName().toLowerCase();
                if (this.networkType.equals("wifi")) {
                    this.apnName = "wifi";
                } else {
                    this.apnName = ni.getExtraInfo();
                    if (this.apnName == null) {
                        this.apnName = "";
                    }
                }
            } else {
                this.apnName = "";
            }
        } catch (Exception e) {
            this.apnName = "";
        }
        return this.apnName;
    }

    /**
     * Sets NetConfig.connectionType and the proxy. On Wi-Fi it uses type 4 and the stored
     * WIFI_PROXY and WIFI_PORT values. Leaving Wi-Fi resets type 4 to 1. Every non-Wi-Fi type is
     * then derived from the system's default proxy host.
     */
    public void configureProxy() {
        detectApn();
        Utils.log("GprsGhoice" + NetConfig.connectionType);
        Utils.log("NetworkInfo APN", this.apnName);
        if (this.apnName.equals("wifi")) {
            NetConfig.connectionType = 4;
            String proxy = rmsAdapter.getString("WIFI_PROXY");
            rmsAdapter.close();
            int port = rmsAdapter.getInt("WIFI_PORT");
            rmsAdapter.close();
            // Only a stored empty string clears the proxy; a missing value (null) is still copied,
            // together with the stored port.
            if (proxy == null || proxy.length() != 0) {
                NetConfig.proxyHost = proxy;
                NetConfig.proxyPort = port;
            } else {
                NetConfig.proxyHost = null;
                NetConfig.proxyPort = 0;
            }
        } else if (NetConfig.connectionType == 4) {
            NetConfig.connectionType = 1;
        }
        Utils.log("GprsGhoice+WIFI:" + NetConfig.connectionType);
        if (NetConfig.connectionType != 4) {
            NetConfig.proxyHost = Proxy.getDefaultHost();
            NetConfig.proxyPort = Proxy.getDefaultPort();
            if (NetConfig.proxyHost == null) {
                NetConfig.connectionType = 1;
                NetConfig.proxyPort = 0;
            } else if (isSameVersion(NetConfig.proxyHost, "10.0.0.172")) {
                NetConfig.connectionType = 2;
            } else if (isSameVersion(NetConfig.proxyHost, "10.0.0.200")) {
                NetConfig.connectionType = 3;
            } else {
                NetConfig.connectionType = 1;
                NetConfig.proxyHost = null;
                NetConfig.proxyPort = 0;
            }
        }
        // Set on every call, whichever branch ran.
        AppState.longTimeoutSec = 30;
    }

    /**
     * Sends acknowledgement sub-packet 314 inside an outer 3001 packet whose first byte is 2. The
     * user name and password are sent together, or both left empty if either one is empty. A phone
     * number shorter than 11 characters is sent empty. Nothing is sent when tabTitle is "", and
     * any exception is printed and swallowed.
     */
    public void sendWarnAck() {
        try {
            PacketWriter basePkg = new PacketWriter(3001);
            basePkg.writeByte(2);
            PacketWriter pw = new PacketWriter(314);
            if (AppState.hintText.length() == 0 || AppState.footerText.length() == 0) {
                pw.writeString("");
                pw.writeString("");
            } else {
                pw.writeString(AppState.hintText);
                pw.writeString(AppState.footerText);
            }
            if (AppState.titleText.length() < 11) {
                pw.writeString("");
            } else {
                pw.writeString(AppState.titleText);
            }
            pw.writeString(AppState.subtitleText);
            String systemId = AppState.tabTitle;
            if (!"".equals(systemId)) {
                // Both suffix checks test the original tabTitle, so at most one character is
                // removed: "123AR" becomes "123A", and "123A" becomes "123".
                if (AppState.tabTitle.endsWith("R")) {
                    systemId = AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1);
                }
                if (AppState.tabTitle.endsWith("A")) {
                    systemId = AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1);
                }
                pw.writeString(systemId);
                pw.writeByte(3);
                pw.writeString(AppState.channelName);
                // The last warning id is how the server knows which messages have been
                // acknowledged.
                pw.writeInt(AppState.retryState);
                basePkg.writeBytes(new Packet(pw, AppState.errorCode).getData());
                sendHttpWarnRequest(new Request(basePkg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a heartbeat through dispatchWarnRequest. Normally this is sub-packet 305 with first
     * byte 0 and the last warning id. When dataList is null it sends 307 with first byte 2
     * instead, and no id.
     */
    public void sendWarningHeart() {
        try {
            int sigType = 0;
            int subPackId = 305;
            Utils.log("==========service sendWarningHeart");
            PacketWriter basePkg = new PacketWriter(3001);
            if (AppState.dataList == null) {
                sigType = 2;
                // The list is created before sending so the 307 reply can fill it; later
                // heartbeats stay 305 until a flag-3 stream ends and sets dataList back to null.
                AppState.dataList = new ArrayList<>();
                subPackId = 307;
            }
            basePkg.writeByte(sigType);
            PacketWriter pw = new PacketWriter(subPackId);
            if (AppState.hintText.length() == 0 || AppState.footerText.length() == 0) {
                pw.writeString("");
                pw.writeString("");
            } else {
                pw.writeString(AppState.hintText);
                pw.writeString(AppState.footerText);
            }
            if (AppState.titleText.length() < 11) {
                pw.writeString("");
            } else {
                pw.writeString(AppState.titleText);
            }
            pw.writeString(AppState.subtitleText);
            String systemId = AppState.tabTitle;
            if (!"".equals(AppState.tabTitle)) {
                if (AppState.tabTitle.endsWith("R")) {
                    systemId = AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1);
                }
                if (AppState.tabTitle.endsWith("A")) {
                    systemId = AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1);
                }
                pw.writeString(systemId);
                pw.writeByte(3);
                pw.writeString(AppState.channelName);
                if (subPackId == 305) {
                    pw.writeInt(AppState.retryState);
                }
                basePkg.writeBytes(new Packet(pw, AppState.errorCode).getData());
                dispatchWarnRequest(new Request(basePkg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * On a first start, while ScreenTimer is not yet running, it registers this service with
     * ScreenTimer, starts it and sets up all network state. Otherwise it only recreates rmsAdapter
     * and registers this instance again, skipping settings, proxy setup and login.
     */
    @Override
    public void onCreate() {
        if (!ScreenTimer.getInstance().running) {
            ScreenTimer.getInstance().setWarningService(this);
            ScreenTimer.getInstance().start();
            PackageManager packageManager = getPackageManager();
            try {
                AppState.channelName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
                // Bit 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE, so debuggable builds set
                // AppState.cancelled.
                if ((packageManager.getApplicationInfo(getPackageName(), 0).flags & 2) != 0) {
                    AppState.cancelled = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The adapter must exist before loadSettings and configureProxy, since both read from
            // it.
            rmsAdapter = new RmsAdapter(this);
            NetConfig.serverAddress = rmsAdapter.getString("SERIP");
            rmsAdapter.close();
            boolean isSuccess = rmsAdapter.getInt("CONNCET_SUCCESS") == 1;
            rmsAdapter.close();
            this.telephonyManager = (TelephonyManager) getSystemService("phone");
            this.line1Number = this.telephonyManager.getLine1Number();
            if (this.line1Number == null) {
                this.line1Number = "";
            }
            AccountStore store = new AccountStore(this);
            store.close();
            loadSettings();
            configureProxy();
            // A stored CONNCET_SUCCESS of 1, or no saved address, leads to a random primary host
            // and a login request. Otherwise the saved address is used and no login is sent from
            // here.
            if (isSuccess || NetConfig.serverAddress == null) {
                NetConfig.serverAddress = pickRandomIp();
                String[] myServer = Utils.splitAddress(NetConfig.serverAddress);
                NetConfig.serverHost = myServer[0];
                NetConfig.serverPort = Integer.parseInt(myServer[1]);
                sendLoginRequest();
                return;
            }
            String[] myServer2 = Utils.splitAddress(NetConfig.serverAddress);
            NetConfig.serverHost = myServer2[0];
            NetConfig.serverPort = Integer.parseInt(myServer2[1]);
            return;
        }
        rmsAdapter = new RmsAdapter(this);
        ScreenTimer.getInstance().setWarningService(this);
    }

    @Override
    public void onDestroy() {
        if (!stopped) {
            // ScreenTimer is left running when the static stopped flag is set.
            ScreenTimer.getInstance().stop();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent arg0, int arg1, int arg2) {
        return super.onStartCommand(arg0, arg1, arg2);
    }
}
