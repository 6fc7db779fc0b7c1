/*
 * Runs the app's start-up screen. initContent loads stored settings into the shared static
 * AppState and NetConfig and picks the main and HK server addresses: the saved ones, a saved
 * alternate, or random entries from ServerAddresses. It also reads the network type and proxy.
 * Each refreshScreen tick advances a progress counter through a small state machine that sends the
 * init and login requests. handleResponse parses the reply blocks, saves addresses, version and
 * rights through the RmsAdapter, and moves progress to 92 so the ticks can finish. At 95 in the
 * login stage the next screen opens, and a 20-second stall in heartbeat time raises the
 * network-error dialog.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.ScreenTimer;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.chart.InitView;
import com.android.dazhihui.chart.StockItem;
import com.android.dazhihui.notice.BodyParser;
import com.android.dazhihui.protocol.ConnectionManager;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.NetConfig;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.protocol.ServerAddresses;
import com.android.dazhihui.protocol.TestConnectionManager;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.service.DischargeService;
import com.android.dazhihui.service.WarningService;
import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.TextUtils;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

import org.apache.http.util.EncodingUtils;

/**
 * Overrides the WindowsManager hooks, so the base class drives the timer ticks, responses, errors
 * and dialogs; the RmsAdapter is closed after most single reads and writes.
 */
public class InitScreen extends WindowsManager {
	/**
	 * Read from "CONNCET_SUCCESS". onError and the timeout store 1 and a completed login stores 0.
	 * Any value other than 1, together with two saved addresses, makes the next start reuse those
	 * addresses (sendMode 1).
	 */
	private int connectSuccess;
	/**
	 * Read from "CONN_FLAG". A value of 1 with a non-null serverDip makes serverDip the main
	 * server address at start-up.
	 */
	private int connFlag;
	private String serverDip;
	/**
	 * Baseline for the 20 s timeout check in refreshScreen against AppState.hbRecvTime. It is
	 * reset whenever a stage advances, a response arrives or the screen resumes.
	 */
	private long lastTickTime;
	private String noticeTitle;
	private String mineUrl;
	private String phoneNumber;
	/**
	 * Drives both the state machine and the InitView bar. It is capped at 95 in every stage except
	 * stepStart.
	 */
	private int progress;
	private int tickInterval; // ms between ScreenTimer ticks
	private ConnectionManager loginTask = null;
	private TestConnectionManager fundTask = null;
	/**
	 * 0 means discovery: an init request on channel 153, then a second init, then a separate
	 * login. 1 means reuse the saved addresses and send init and login together in a single
	 * request.
	 */
	private int sendMode = 0;
	/**
	 * The states run stepStart, stepDone, stepNet, stepLogin when sendMode is 0, and stepStart,
	 * stepLogin when sendMode is 1.
	 */
	private final int stepStart = 0;
	private final int stepNet = 1;
	private final int stepLogin = 2;
	private final int stepDone = 3;
	private final int modeA = 0;
	private final int modeB = 1;
	private int state = stepStart;
	/**
	 * Version byte from the init reply. 1 means an update notice text follows, and with loginFlag
	 * 0 it routes to BulletScreen screenId 1.
	 */
	private int versionFlag = 0;
	/**
	 * Each row is copied into AppState.listenerList by initMenus. handleResponse may append one
	 * more row built from the stock info block.
	 */
	private int[][] menuConfig = {{11,13,12,14,15},{11,13,12,14,15},{3,25,10,9,4},
			{11,13,16,14,15},{11,13,16,14,15},{19,18,14,4,9},{15,18,14,4,9},
			{6,7,8,9,10},{19,18,12,14,15},{20,18,12,14,15}};
	/**
	 * Loaded from resources in initContent, so loadSettings must run after that load. These
	 * defaults are copied whenever a stored hotkey title array is missing.
	 */
	private String[] hotkeyTitles = null;
	/**
	 * The 15 check flags and 15 ids are defaults, copied into AppState when the stored arrays are
	 * absent.
	 */
	private boolean[] hotkeyChecks = { true, true, true, true, true, true,
			true, true, true, true, true, true, true, true, true, };
	private byte[] hotkeyIds = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, };
	/**
	 * Set in onPause and cleared in onResumeScreen and initContent. While set, it blocks both the
	 * timeout and the final navigation.
	 */
	private boolean paused;
	/**
	 * Set once the first-warning dialog is shown, so the heartbeat timeout does not also open the
	 * network dialog.
	 */
	private boolean dialogShowing;
	/**
	 * Lets onError show the network dialog only once. onStart uses it to restart the whole
	 * start-up sequence.
	 */
	private boolean dialogShown = false;
	/**
	 * Makes the navigation at progress 95 run only once, even though ticks keep arriving.
	 */
	private boolean loaded = false;
	private final byte keyA = 0;
	private final byte keyB = 1;
	private boolean enabledFlag = true;
	private boolean disabledFlag = false;
	private String networkType = "";
	private String networkTypeName = "";
	boolean started = false;
	private boolean isNotification = false;
	private boolean isMineNotification = false;
	private String tag = "InitScreen";
	private Drawable adsDrawable;
	FrameLayout rootLayout;
	private InitView initView;
	private static WebView webView;
	private String appNames = "";
	private TelephonyManager telephonyManager;
	/**
	 * False while the channel 153 init request is in flight; set back when its HK address reply is
	 * handled.
	 */
	boolean hkInitDone = true;
	boolean mainInitDone = true;
	/**
	 * Created in initContent and later stored in AppState.userSettings, so other screens share
	 * this instance.
	 */
	public static RmsAdapter rmsAdapter;

	public InitScreen() {
	}

	public static WebView getWebView() {
		return webView;
	}

	private void loadSettings() {
		// Each stored value is read and the adapter closed before the next key. Absent numbers
		// read as 0 and are replaced by defaults where 0 is invalid; for example, a missing
		// TIME_RANK becomes 15.
		AppState.showFooter = true;
		AppState.showTitle = true;
		AppState.loginFlag = rmsAdapter.getInt("NEEDTIPUPDATE");
		rmsAdapter.close();
		AppState.retryState = rmsAdapter.getInt("LastWarnId");
		rmsAdapter.close();
		AppState.channelId = rmsAdapter.getString("NEWVERSION");
		rmsAdapter.close();
		AppState.quoteCount = rmsAdapter.getInt("TABLE_STRETCH");
		rmsAdapter.close();
		AppState.tabTitle = rmsAdapter.getString("SYSTEM_ID");
		rmsAdapter.close();
		AppState.tabCount = rmsAdapter.getInt("WARNING_ID");
		rmsAdapter.close();
		AppState.tabIndex = rmsAdapter.getInt("STOCKPOND_ID");
		rmsAdapter.close();
		AppState.itemHeight = rmsAdapter.getInt("IS_VIP");
		rmsAdapter.close();
		AppState.retryAttempts = rmsAdapter.getInt("TABLE_F10");
		rmsAdapter.close();
		AppState.maxLines = rmsAdapter.getInt("FIRST_VIEW");
		rmsAdapter.close();
		AppState.lineIndex = rmsAdapter.getInt("INFO_AUTO_SHOW");
		rmsAdapter.close();
		AppState.loginState = rmsAdapter.getInt("COMPANY_ID");
		rmsAdapter.close();
		AppState.timeoutSec = rmsAdapter.getInt("TIME_RANK");
		if (AppState.timeoutSec == 0) {
			AppState.timeoutSec = 15;
		}
		rmsAdapter.close();
		AppState.pollSec = rmsAdapter.getInt("TIME_KLINE");
		if (AppState.pollSec == 0) {
			AppState.pollSec = 15;
		}
		rmsAdapter.close();
		AppState.idleSec = rmsAdapter.getInt("TIME_MINUTE");
		if (AppState.idleSec == 0) {
			AppState.idleSec = 5;
		}
		rmsAdapter.close();
		// The close happens before the default check. A stored 0, or no value, becomes server
		// choice 2.
		NetConfig.serverChoice = rmsAdapter.getInt("SERVER_CHOICE");
		rmsAdapter.close();
		if (NetConfig.serverChoice == 0) {
			NetConfig.serverChoice = 2;
		}
		NetConfig.connectMode = rmsAdapter.getInt("GPRS_CHOICE");
		rmsAdapter.close();
		AppState.sessionKey = rmsAdapter.getBytes("SHORTCUT_CHOICE");
		rmsAdapter.close();
		if (AppState.sessionKey == null) {
			AppState.sessionKey = new byte[] { 1, 3, 6, 8 };
		}
		AppState.packetBuffer = rmsAdapter.getBytes("MESSAGEBOX_CHOICE");
		if (AppState.packetBuffer == null) {
			AppState.packetBuffer = new byte[3];
		}
		rmsAdapter.close();
		AppState.protocolVersion = rmsAdapter.getInt("SMSMESSAGEBOX_CHOICE");
		if (AppState.protocolVersion == 0) {
			AppState.protocolVersion = 1;
		}
		rmsAdapter.close();
		// With no stored list, the default index codes are added and saved back, so the next start
		// finds STOCK_FREE.
		byte[] freeStockBytes = rmsAdapter.getBytes("STOCK_FREE");
		rmsAdapter.close();
		if (freeStockBytes == null) {
			for (int i = 0; i < MainConstants.defaultIndexCodes.length; i++) {
				Utils.addSelfStock(MainConstants.defaultIndexCodes[i]);
			}
			Utils.saveSelfStocks();
		} else {
			AppState.pendingList = new DataReader(freeStockBytes).readStringVector();
		}
		AppState.itemWidth = rmsAdapter.getInt("MARK_NAME");
		rmsAdapter.close();
		AppState.marginX = rmsAdapter.getInt("AUTO_LOGIN");
		rmsAdapter.close();
		byte[] laterStockBytes = rmsAdapter.getBytes("STOCK_LATER");
		rmsAdapter.close();
		// With no stored history, the list is reset to two index codes rather than left empty.
		if (laterStockBytes != null) {
			AppState.historyList = new DataReader(laterStockBytes).readStringVector();
		} else {
			AppState.historyList.removeAllElements();
			AppState.historyList.addElement("SZ399001");
			AppState.historyList.addElement("SH000001");
		}
		byte[] shortcutMenuBytes = rmsAdapter.getBytes("SHORTCUT_MENU");
		rmsAdapter.close();
		// With no stored shortcut menu, the identity order 0..3 is used and saved immediately.
		if (shortcutMenuBytes == null) {
			AppState.fieldIds = new int[4];
			AppState.fieldIds[0] = 0;
			AppState.fieldIds[1] = 1;
			AppState.fieldIds[2] = 2;
			AppState.fieldIds[3] = 3;
			Utils.saveShortcutMenu();
		} else {
			AppState.fieldIds = new DataReader(shortcutMenuBytes).readIntArray();
		}
		AppState.titleText = rmsAdapter.getString("PHONE_NUMBER");
		rmsAdapter.close();
		// Null strings become empty, so later length checks such as subtitleText.length() do not
		// need null guards.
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
		byte[] adsBytes = rmsAdapter.getBytes("OPEN_ADS_PICTURE");
		rmsAdapter.close();
		// If decoding throws, the error is ignored and adsDrawable stays null, so refreshScreen
		// never shows an ad image.
		if (adsBytes != null) {
			try {
				Bitmap bitmap = BitmapFactory.decodeByteArray(adsBytes, 0,adsBytes.length);
				this.adsDrawable = new BitmapDrawable(bitmap);
			} catch (Exception localException2) {
			}
		}
		AppState.rowCount = rmsAdapter.getInt("FIRST_WARN");
		rmsAdapter.close();
		AppState.columnCount = rmsAdapter.getInt("STOCKPOND_WARN");
		rmsAdapter.close();
		AppState.maxAttempts = rmsAdapter.getInt("MINESTOCK_SUM");
		rmsAdapter.close();
		AppState.eventNames = rmsAdapter.getStringArray("HOTKEY_TITLE");
		rmsAdapter.close();
		// The three hotkey sets each fall back to a fresh copy of the defaults. Later edits to the
		// AppState arrays therefore do not change this screen's default arrays.
		if (AppState.eventNames == null) {
			AppState.eventNames = new String[hotkeyTitles.length];
			System.arraycopy(hotkeyTitles, 0, AppState.eventNames, 0, hotkeyTitles.length);
		}
		AppState.eventFlags = rmsAdapter.getBooleanArray("HOTKEY_CHECK");
		rmsAdapter.close();
		if (AppState.eventFlags == null) {
			AppState.eventFlags = new boolean[hotkeyChecks.length];
			System.arraycopy(hotkeyChecks, 0, AppState.eventFlags, 0, hotkeyChecks.length);
		}
		AppState.eventBuffer = rmsAdapter.getBytes("HOTKEY_ID");
		rmsAdapter.close();
		if (AppState.eventBuffer == null) {
			AppState.eventBuffer = new byte[hotkeyIds.length];
			System.arraycopy(hotkeyIds, 0, AppState.eventBuffer, 0, hotkeyIds.length);
		}
		AppState.fieldNames = rmsAdapter.getStringArray("HOTKEY_TITLE_2");
		rmsAdapter.close();
		if (AppState.fieldNames == null) {
			AppState.fieldNames = new String[hotkeyTitles.length];
			System.arraycopy(hotkeyTitles, 0, AppState.fieldNames, 0, hotkeyTitles.length);
		}
		AppState.fieldFlags = rmsAdapter.getBooleanArray("HOTKEY_CHECK_2");
		rmsAdapter.close();
		if (AppState.fieldFlags == null) {
			AppState.fieldFlags = new boolean[hotkeyChecks.length];
			System.arraycopy(hotkeyChecks, 0, AppState.fieldFlags, 0, hotkeyChecks.length);
		}
		AppState.fieldBuffer = rmsAdapter.getBytes("HOTKEY_ID_2");
		rmsAdapter.close();
		if (AppState.fieldBuffer == null) {
			AppState.fieldBuffer = new byte[hotkeyIds.length];
			System.arraycopy(hotkeyIds, 0, AppState.fieldBuffer, 0, hotkeyIds.length);
		}
		AppState.labelNames = rmsAdapter.getStringArray("HOTKEY_TITLE_3");
		rmsAdapter.close();
		if (AppState.labelNames == null) {
			AppState.labelNames = new String[this.hotkeyTitles.length];
			System.arraycopy(this.hotkeyTitles, 0, AppState.labelNames, 0, this.hotkeyTitles.length);
		}
		AppState.labelFlags = rmsAdapter.getBooleanArray("HOTKEY_CHECK_3");
		rmsAdapter.close();
		if (AppState.labelFlags == null) {
			AppState.labelFlags = new boolean[this.hotkeyChecks.length];
			System.arraycopy(this.hotkeyChecks, 0, AppState.labelFlags, 0, this.hotkeyChecks.length);
		}
		AppState.labelBuffer = rmsAdapter.getBytes("HOTKEY_ID_3");
		rmsAdapter.close();
		if (AppState.labelBuffer == null) {
			AppState.labelBuffer = new byte[this.hotkeyIds.length];
			System.arraycopy(this.hotkeyIds, 0, AppState.labelBuffer, 0,	this.hotkeyIds.length);
		}
		// Any nonzero stored value enables the flag. These two reads share the single close that
		// follows.
		AppState.brokerEnabled = rmsAdapter.getInt("HK_NOTIFY_OR_NOT") != 0;
		AppState.brokerIndex = rmsAdapter.getInt("IS_PROTECT_ACCOUNT");
		rmsAdapter.close();
		// The adapter object is handed to the shared state after all reads, and stays open for
		// reuse by other screens.
		AppState.userSettings = rmsAdapter;
	}

	public static String buildSystemId(TelephonyManager manager) {
		// The result is "8615" followed by either the device id, padded with '0' to 20 characters,
		// or 16 random digits, and then "R". A 15-digit id gives 19 characters, one "0" is added,
		// and the final string has 21 characters.
		int i = 0;
		Random localRandom = new Random();
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append(8615);
		String str;
		if (manager != null) {
			str = manager.getDeviceId();
			if ((str == null) || (str.length() <= 0)) {
				for (i = 0; i < 16; i++) {
					localStringBuffer.append(Math.abs(localRandom.nextInt()) % 10);
				}
			} else {
				localStringBuffer.append(str);
				// Padding only lengthens the id. An id longer than 16 digits is kept whole, so the
				// result can exceed 21 characters.
				while (localStringBuffer.length() < 20) {
					localStringBuffer.append("0");
				}
			}
		} else {
			for (int j = 0; j < 16; j++) {
				localStringBuffer.append(Math.abs(localRandom.nextInt()) % 10);
			}
		}
		localStringBuffer.append("R");
		str = localStringBuffer.toString();
		return str;
	}

	// 逐段比较以点分隔的数字串是否完全相同
	private boolean isSameVersionPrefix(String left, String right) {
		// Returns false if either input is null, the part counts differ, any part is longer than 3
		// characters, or a part fails to parse. Parts are compared as numbers, so "010" equals
		// "10".
		boolean same = false;
		if ((left != null) && (right != null)) {
			ArrayList leftParts = TextUtils.splitTrimmed(left, ".");
			ArrayList rightParts = TextUtils.splitTrimmed(right, ".");
			if (leftParts.size() == rightParts.size()) {
				int idx = 0;
				while (idx < leftParts.size()) {
					if (((String) leftParts.get(idx)).length() > 3 || ((String) rightParts.get(idx)).length() > 3) {
						return same;
					}
					try {
						if (Integer.parseInt((String) leftParts.get(idx)) != Integer.parseInt((String) rightParts.get(idx))) {
							return same;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return same;
					}
					idx++;
				}
				same = true;
			}
		} 
		return same;
	}

	@Override
	public void onResumeScreen() {
		// Resets the timeout baseline to the current heartbeat time, so time spent paused does not
		// count toward the 20 s limit.
		this.lastTickTime = AppState.hbRecvTime;
		this.paused = false;
		super.onResumeScreen();
	}

	@Override
	public void initContent() {
		// The hotkey titles must load before loadSettings, which copies them as defaults.
		this.hotkeyTitles = getResources().getStringArray(R.array.hotkey_init_array);
		this.started = false;
		this.dialogShown = false;
		this.paused = false;
		this.lastTickTime = 0L;
		this.progress = 0;
		AppState.sendTime = 0L;
		// Restarts the state machine at stepStart with progress 0. onStart relies on this when it
		// re-runs initContent after the error dialog.
		this.state = 0;
		Bundle extras = getIntent().getExtras();
		this.appNames = getResources().getString(R.string.app_name);
		// Notification launches pass a stock code and name, or a URL, which refreshScreen uses to
		// skip the normal landing screen.
		if (!(extras == null)) {
			this.isNotification = extras.getBoolean("isNotification");
			this.stockCode = extras.getString("code");
			this.stockName = extras.getString("name");
			this.isMineNotification = extras.getBoolean("isMineNotification");
			this.appNames = extras.getString("names");
			this.mineUrl = extras.getString("MineUrl");
		}
		try {
			// Goes through the stopService override, which first sets WarningService.stopped.
			// Failures here, including the version-name lookup, are ignored.
			stopService(new Intent(this, WarningService.class));
			AppState.channelName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		startService(new Intent(this, DischargeService.class));
		// Starts the shared timer only if it is not running, so a restart from onStart does not
		// start it twice.
		if (!ScreenTimer.getInstance().running) {
			ScreenTimer.getInstance().start();
		}
		this.tickInterval = 100;
		setContentView(R.layout.init_layout);
		setProgressBarVisibility(true);
		rmsAdapter = new RmsAdapter(this);
		this.rootLayout = (FrameLayout) findViewById(R.id.init_layout);
		this.initView = new InitView(this);
		this.rootLayout.addView(this.initView);
		this.telephonyManager = ((TelephonyManager) getSystemService("phone"));
		this.phoneNumber = this.telephonyManager.getLine1Number();
		if ((this.phoneNumber == null)) {
			this.phoneNumber = "";
		}
		NetConfig.serverAddress = rmsAdapter.getString("SERIP");
		rmsAdapter.close();
		NetConfig.hkServerAddress = rmsAdapter.getString("SERIP_HK");
		// The HK address read shares this close.
		this.connectSuccess = rmsAdapter.getInt("CONNCET_SUCCESS");
		rmsAdapter.close();
		this.connFlag = rmsAdapter.getInt("CONN_FLAG");
		rmsAdapter.close();
		this.serverDip = rmsAdapter.getString("SER_DIP");
		rmsAdapter.close();
		// Example: a stored success flag of 0 with both addresses saved gives sendMode 1, and the
		// saved "host:port" pairs are parsed directly. Otherwise discovery mode is used.
		if ((this.connectSuccess != 1) && (NetConfig.serverAddress != null) && (NetConfig.hkServerAddress != null)) {
			this.sendMode = 1;
			String[] ipParts = Utils.splitAddress(NetConfig.serverAddress);
			NetConfig.serverHost = ipParts[0];
			NetConfig.serverPort = Integer.parseInt(ipParts[1]);
			String[] hkIpParts = Utils.splitAddress(NetConfig.hkServerAddress);
			NetConfig.hkServerHost = hkIpParts[0];
			NetConfig.hkServerPort = Integer.parseInt(hkIpParts[1]);
		} else {
			this.sendMode = 0;
			// The saved alternate address replaces only the main server. The HK address keeps the
			// value just read, which may be null.
			if ((this.connFlag == 1) && (this.serverDip != null)) {
				NetConfig.serverAddress = this.serverDip;
				AppState.hasPendingRequest = true;
			} else {
				NetConfig.serverAddress = randomIp();
				NetConfig.hkServerAddress = randomHkIp();
			}
			try {
				String[] ipParts = Utils.splitAddress(NetConfig.serverAddress);
				NetConfig.serverHost = ipParts[0].trim();
				NetConfig.serverPort = Integer.parseInt(ipParts[1].trim());
				String[] hkIpParts = Utils.splitAddress(NetConfig.hkServerAddress);
				NetConfig.hkServerHost = hkIpParts[0].trim();
				NetConfig.hkServerPort = Integer.parseInt(hkIpParts[1].trim());
			} catch (Exception localException) {
				this.rmsAdapter.putInt("CONN_FLAG", 0);
				this.rmsAdapter.close();
				NetConfig.serverAddress = randomIp();
				NetConfig.hkServerAddress = randomHkIp();
				String[] ipParts = Utils.splitAddress(NetConfig.serverAddress);
				NetConfig.serverHost = ipParts[0].trim();
				NetConfig.serverPort = Integer.parseInt(ipParts[1].trim());
				String[] hkIpParts = Utils.splitAddress(NetConfig.hkServerAddress);
				NetConfig.hkServerHost = hkIpParts[0].trim();
				NetConfig.hkServerPort = Integer.parseInt(hkIpParts[1].trim());
			}
		}
		AppState.recvTime = rmsAdapter.getLong("LIMITS");
		rmsAdapter.close();
		String[] stringArray = getResources().getStringArray(R.array.app_name_array);
		AppState.appConfig = stringArray;
		// Bits of the stored LIMITS value pick the displayed name. Bit 13 wins first, then 11,
		// then 10; bits 8 or 7 give entry 3, and none of these gives entry 4. Example: 2048 (bit
		// 11 only) selects stringArray[1].
		if ((int) (AppState.recvTime >>> 13 & 1L) == 1) {
			this.initView.setAppName(stringArray[0]);
		} else if ((int) (AppState.recvTime >>> 11 & 1L) == 1) {
			this.initView.setAppName(stringArray[1]);
		} else if ((int) (AppState.recvTime >>> 10 & 1L) == 1) {
			this.initView.setAppName(stringArray[2]);
		} else if (((int) (AppState.recvTime >>> 8 & 1L) != 1)
				&& ((int) (AppState.recvTime >>> 7 & 1L) != 1)) {
			this.initView.setAppName(stringArray[4]);
		} else {
			this.initView.setAppName(stringArray[3]);
		}
		new AccountStore(this).close();
		// Settings must be loaded before configureNetwork and before any request, because
		// sendInitRequest and sendLogin read the AppState values set here.
		loadSettings();
		configureNetwork();
		// Uses the telephony device id, falling back to the Wi-Fi MAC address, then to an empty
		// string.
		AppState.deviceId = getDeviceKey();
		AppState.sessionId = getMacAddress2();
		this.rootLayout.getViewTreeObserver().addOnPreDrawListener(new PreDrawInitListener(this));
	}

	@Override
	public void refreshScreen() {
		// 95 is both the progress cap and the value at which the login stage navigates away.
		int i = 95;
		this.initView.postInvalidate();
		// The first tick after a reset sets the baseline to wall-clock time.
		if (this.lastTickTime == 0L) {
			this.lastTickTime = System.currentTimeMillis();
		}
		// When heartbeat time has moved 20000 ms past the baseline while the screen is active with
		// no dialog, the network dialog opens. Storing CONNCET_SUCCESS 1 and CONN_FLAG 0 makes the
		// next start use discovery with random servers.
		if ((AppState.hbRecvTime - this.lastTickTime >= 20000L) && (!isSuspended()) && (!this.paused) && (!this.dialogShowing) && (!this.dialogShowing)) {
			this.lastTickTime = AppState.hbRecvTime;
			onError(new Exception("socketException!"));
			this.rmsAdapter.putInt("CONNCET_SUCCESS", 1);
			this.rmsAdapter.putInt("CONN_FLAG", 0);
			this.rmsAdapter.close();
			return;
		}
		// Progress climbs by 1 until 85, then holds there, because 85 is neither below 85 nor
		// above 90. It waits until a response sets 92, then climbs 93, 94, 95.
		if (this.state == stepLogin) {
			if ((this.progress < 85) || (this.progress > 90)) {
				this.progress += 1;
			}
			this.progress = (this.progress < i ? this.progress : i);
			// The stored ad image appears once progress passes 11 in the login stage.
			if ((this.progress == 11) && (this.adsDrawable != null)) {
				this.initView.setAdImage(this.adsDrawable);
			}
			if ((this.progress == i) && (!this.loaded) && (!this.paused)) {
				this.loaded = true;
				this.lastTickTime = AppState.hbRecvTime;
				// A launch from a stock warning opens that stock's minute screen directly and ends
				// this screen.
				if (this.isNotification) {
					Bundle bundle = new Bundle();
					bundle.putString("code", this.stockCode);
					bundle.putString("name", this.stockName);
					bundle.putBoolean("isWarn", true);
					startScreen(MinuteScreen.class, bundle);
					MinuteScreen.onWindowOpened(this);
					finishScreen();
					return;
				}
				if (this.isMineNotification) {
					Bundle bundle = new Bundle();
					bundle.putString("nexturl", this.mineUrl);
					bundle.putString("names", this.appNames);
					startScreen(BrowserScreen.class, bundle);
					finishScreen();
					return;
				}
				// When FIRST_WARN was never set, the notice from block 2954 decides the flow. No
				// notice means the risk note is marked shown and BulletScreen opens. Otherwise a
				// confirm dialog opens and this method returns with loaded set, so it does not
				// repeat.
				if (AppState.rowCount == 0) {
					if ((TradeHelper.selectedCode == null) || (TradeHelper.selectedCode.equals(""))) {
						TradeHelper.markRiskShown((Context) this);
						Bundle bundle = new Bundle();
						bundle.putInt("screenId", 0);
						startScreen(BulletScreen.class, bundle);
						finishScreen();
						return;
					}
					this.dialogShowing = true;
					new AlertDialog.Builder(this).setTitle(TradeHelper.selectedName).setMessage(TradeHelper.selectedCode).setPositiveButton("确认", new FirstWarnConfirmListener(this)).setNegativeButton(R.string.quit, new ExitAppListener(this)).show();
					return;
				}
				// An unseen new version with an update flag copies the update text (kept in
				// serverPort by handleResponse) into serverHost and opens BulletScreen with
				// screenId 1.
				if ((AppState.loginFlag == 0) && (this.versionFlag == 1)) {
					AppState.serverHost = AppState.serverPort;
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 1);
					startScreen(BulletScreen.class, bundle);
					finishScreen();
					return;
				}
				// Both branches open BulletScreen with screenId 0. The else branch also makes sure
				// serverHost is an empty string rather than null.
				if ((AppState.serverHost != null) && (AppState.serverHost.length() != 0)) {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 0);
					startScreen(BulletScreen.class, bundle);
					finishScreen();
				} else {
					AppState.serverHost = "";
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 0);
					startScreen(BulletScreen.class, bundle);
					finishScreen();
				}
				return;
			}
		}
		// Progress climbs by 1 up to 60 and holds there until the main init reply sets 92.
		// Example: 92, 93, 94, 95, and at 95 the state moves to stepLogin with progress 0 and the
		// login is sent.
		if (this.state == stepNet) {
			if ((this.progress < stepLogin * 30) || (this.progress > 60)) {
				this.progress += 1;
			}
			this.progress = (this.progress < i ? this.progress : i);
			// A value of exactly 65 jumps straight to the cap, which triggers the login on the
			// next tick.
			if (this.progress == 65) {
				this.progress = i;
			} else if (this.progress == i) {
				this.lastTickTime = AppState.hbRecvTime;
				this.state = stepLogin;
				this.progress = 0;
				sendLogin();
			}
			if ((this.progress == 1) && (this.adsDrawable != null)) {
				this.initView.setAdImage(this.adsDrawable);
			}
		}
		// Holds at 60 while the channel 153 request runs. Its reply switches the state to stepNet,
		// so this stage ends only through handleResponse.
		if (this.state == stepDone) {
			if ((this.progress < stepLogin * 30) || (this.progress > 60)) {
				this.progress += 1;
			}
			this.progress = (this.progress < i ? this.progress : i);
		}
		// The stages are checked in the order login, net, done, start. A state entered during this
		// tick is therefore not advanced again until the next tick.
		if (this.state == stepStart) {
			// Progress goes 0, 10, ... 90 over nine ticks. On the tenth tick the requests are
			// sent, and the later += 10 means the new stage starts at 10, not 0.
			if (this.progress == 90) {
				this.lastTickTime = AppState.hbRecvTime;
				// A company id of 0 means none is stored yet, so it is read from the bundled asset
				// before the first request.
				if (AppState.loginState == 0) {
					loadCompanyId();
				}
				if (this.sendMode == 0) {
					this.state = stepDone;
					this.progress = 0;
					sendInitRequest();
				} else {
					this.state = stepLogin;
					this.progress = 0;
					sendLogin();
				}
			}
			this.progress += 10;
		}
		this.initView.setProgress(this.progress);
	}

	@Override
	public void releaseResources() {
		// Drops the view's resources and references so the screen can be collected after finish.
		this.initView.release();
		this.adsDrawable = null;
		this.loginTask = null;
	}

	public void finishScreen() {
		// Removes the screen from the shared screen list before destroying it, so nothing there
		// still points at a finished activity.
		AppState.tableRows.removeElement(this);
		onDestroy();
		finish();
	}

	public void loadCompanyId() {
		// Reads the whole asset as UTF-8. A missing asset leaves compId empty and sets the id to
		// 0. The content is parsed directly, so it must be a plain integer with no surrounding
		// spaces or newline.
		String compId = "";
		try {
			InputStream stream = getResources().getAssets().open("compId.txt");
			byte[] buf = new byte[stream.available()];
			stream.read(buf);
			compId = EncodingUtils.getString(buf, "UTF-8");
			stream.close();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		if (!"".equals(compId)) {
			AppState.loginState = Integer.parseInt(compId);
			if (this.rmsAdapter == null) {
				this.rmsAdapter = new RmsAdapter(this);
			}
			this.rmsAdapter.putInt("COMPANY_ID", AppState.loginState);
			this.rmsAdapter.close();
		} else {
			AppState.loginState = 0;
		}
	}

	public void sendInitRequest() {
		// An unset connection type (0) is treated as type 1 before sending.
		if (NetConfig.connectionType == 0) {
			NetConfig.connectionType = 1;
		}
		// Init packet 1000 holds the version name, the system id, the client type and the VIP
		// byte. Its bytes are also kept in AppState.initData.
		PacketWriter packet = new PacketWriter(1000);
		packet.writeString(AppState.channelName);
		if ((AppState.tabTitle == null) || (AppState.tabTitle.length() == 0)) {
			AppState.tabTitle = buildSystemId(this.telephonyManager);
		}
		// Strips the 16 trailing digits plus any "R" or "A" suffix. A 21-character "8615…R" id
		// becomes "8615". After handleResponse removes the "R", the 20-character id still gives 20
		// - 16 = "8615".
		AppState.brokerRegion = AppState.tabTitle.substring(0, AppState.tabTitle.length() - (AppState.tabTitle.endsWith("R") || AppState.tabTitle.endsWith("A") ? 17 : 16));
		packet.writeString(AppState.tabTitle);
		packet.writeString(AppState.clientType);
		packet.writeByte(AppState.itemHeight);
		AppState.initData = packet.toByteArray();
		// In discovery the first request is tagged 153, the value handleResponse checks through
		// getErrorCode to read the HK address. The later stepNet call sends the same packet on the
		// normal connection.
		if (this.state == stepDone) {
			Request request = new Request(packet, 100);
			request.setState(153);
			this.fundTask = new TestConnectionManager(this, request);
			this.fundTask.start();
			this.hkInitDone = false;
		} else {
			Request request = new Request(packet, 100);
			this.loginTask = new ConnectionManager(this, request);
			this.loginTask.start();
		}
		this.mainInitDone = false;
	}

	public String randomIp() {
		Utils.log("search new ip");
		// Picks a random index into the primary host list. The HK variant below does the same over
		// ServerAddresses.serverList.
		int i = Math.abs(new Random().nextInt()) % ServerAddresses.primaryHosts.length;
		String str = ServerAddresses.primaryHosts[i];
		return str;
	}

	public String randomHkIp() {
		Utils.log("search new hk ip");
		int i = Math.abs(new Random().nextInt()) % ServerAddresses.serverList.length;
		String hkIp = ServerAddresses.serverList[i];
		return hkIp;
	}

	public void sendLogin() {
		Log.i("sendLogin ============ ", "sendLogin");
		PacketWriter[] packets = (PacketWriter[]) null;
		// In discovery mode the init data has already been exchanged, so only login packet 2963
		// and notice packet 2954 (two zero shorts) are sent. The success flag is cleared first.
		if (this.sendMode == 0) {
			packets = new PacketWriter[]{new PacketWriter(2963), new PacketWriter(2954)};
			packets[1].writeShort(0);
			packets[1].writeShort(0);
			this.rmsAdapter.putInt("CONNCET_SUCCESS", 0);
			this.rmsAdapter.close();
		} else if (this.sendMode == 1) {
			// In reuse mode the init packet goes first in the same request. Notice packet 2954 is
			// added only when FIRST_WARN is 0, because only that case reads the notice.
			packets = new PacketWriter[AppState.rowCount == 0 ? 3 : 2];
			packets[0] = new PacketWriter(1000);
			packets[0].writeString(AppState.channelName);
			if ((AppState.tabTitle == null) || (AppState.tabTitle.length() == 0)) {
				AppState.tabTitle = buildSystemId(this.telephonyManager);
			}
			AppState.brokerRegion = AppState.tabTitle.substring(0, AppState.tabTitle.length() - (AppState.tabTitle.endsWith("R") || AppState.tabTitle.endsWith("A") ? 17 : 16));
			packets[0].writeString(AppState.tabTitle);
			packets[0].writeString(AppState.clientType);
			// Unlike sendInitRequest, any stored VIP value other than 1 is sent as 0.
			int modeBit = AppState.itemHeight == 1 ? 1 : 0;
			packets[0].writeByte(modeBit);
			AppState.initData = packets[0].toByteArray();
			packets[1] = new PacketWriter(2963);
			if (AppState.rowCount == 0) {
				packets[2] = new PacketWriter(2954);
				packets[2].writeShort(0);
				packets[2].writeShort(0);
			}
		}
		sendRequest(new Request(packets, 100), false);
	}

	public String readNetworkType() {
		// Returns "wifi" on Wi-Fi, otherwise the network's extra info (the APN on mobile). It
		// returns an empty string when there is no active network or the lookup throws.
		try {
			NetworkInfo networkinfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
			if (networkinfo != null) {
				networkTypeName = networkinfo.getTypeName().toLowerCase();
				if (networkTypeName.equals("wifi")) {
					networkType = "wifi";
				} else {
					networkType = networkinfo.getExtraInfo();
					if (networkType == null) {
						networkType = "";
					}
				}
			} else {
				networkType = "";
			}
		} catch (Exception e) {
			networkType = "";
		}
		return networkType;
	}

	public void configureNetwork() {
		readNetworkType();
		Utils.log("GprsGhoice" + NetConfig.connectionType);
		Utils.log("NetworkInfo APN", this.networkType);
		// On Wi-Fi the type becomes 4 and the saved proxy is used. A saved empty string clears the
		// proxy, while a missing value leaves proxyHost null with the saved port.
		if (this.networkType.equals("wifi")) {
			NetConfig.connectionType = 4;
			String savedProxy = rmsAdapter.getString("WIFI_PROXY");
			rmsAdapter.close();
			int savedPort = rmsAdapter.getInt("WIFI_PORT");
			rmsAdapter.close();
			if (savedProxy != null
					&& savedProxy.length() == 0) {
				NetConfig.proxyHost = null;
				NetConfig.proxyPort = 0;
			} else {
				NetConfig.proxyHost = savedProxy;
				NetConfig.proxyPort = savedPort;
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
			} else if (isSameVersionPrefix(NetConfig.proxyHost, "10.0.0.172")) {
				NetConfig.connectionType = 2;
			} else if (isSameVersionPrefix(NetConfig.proxyHost,	"10.0.0.200")) {
				NetConfig.connectionType = 3;
			} else {
				NetConfig.connectionType = 1;
				NetConfig.proxyHost = null;
				NetConfig.proxyPort = 0;
			}
		} 
		AppState.longTimeoutSec = 30;
	}

	public void initConstants() {
		String model = Build.MODEL;
		// Only models whose name contains "A1680" get the marker text.
		if ((model != null) && (!model.equals("")) && (model.contains("A1680"))) {
			AppState.pendingText = "A1680";
		}
		// initRects reads sizes set by onLayoutMeasured, so this method needs those values already
		// in place.
		initRects();
		initBitmaps();
		AppState.tenThousandText = getString(R.string.tenthousand);
		AppState.hundredMillionText = getString(R.string.hundredmillion);
		AppState.cache.clear();
	}

	public void initMenus() {
		AppState.listenerList = new java.util.Vector<int[]>();
		// The fixed rows become the first entries of listenerList. handleResponse may append a row
		// after them.
		for (int i = 0; i < this.menuConfig.length; i++) {
			AppState.listenerList.add(this.menuConfig[i]);
		}
		String[] stringArray = getResources().getStringArray(R.array.minutekline_menu_name);
		AppState.callbackList = new Vector<String[]>();
		AppState.eventList = new Vector<String>();
		for (int i = 0; i < stringArray.length; i++) {
			AppState.eventList.add(stringArray[i]);
		}
		// The five built-in lists fill callbackList indices 0–4. handleResponse stores child name
		// lists from index 5 on.
		AppState.callbackList.add(getResources().getStringArray(R.array.minutekline_menu_array_1));
		AppState.callbackList.add(getResources().getStringArray(R.array.minutekline_menu_array_2));
		AppState.callbackList.add(getResources().getStringArray(R.array.minutekline_menu_array_3));
		AppState.callbackList.add(getResources().getStringArray(R.array.minutekline_menu_array_4));
		AppState.callbackList.add(getResources().getStringArray(R.array.minutekline_menu_array_5));
	}

	public String getDeviceKey() {
		String key = getDeviceId2();
		// A null device id falls back to the MAC address. getMacAddress2 maps null to an empty
		// string, so the inner check is rarely reached.
		if (key == null) {
			key = getMacAddress2();
			if (key == null){
				key = "";
			}
		}
		return key;
	}

	public String getMacAddress2() {
		WifiManager wifi = (WifiManager) getSystemService("wifi");
		WifiInfo info = wifi.getConnectionInfo();
		String address = info.getMacAddress();
		if (address == null) {
			address = "";
		}
		return address;
	}

	public String getDeviceId2() {
		String str = ((TelephonyManager) getSystemService("phone")).getDeviceId();
		return str;
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onError(Exception e) {
		// Runs only once per start. It cancels the login connection, stores the failure flag so
		// the next launch uses discovery, and shows the network dialog built in onCreateDialog.
		if (!this.dialogShown) {
			if (this.loginTask != null) {
				this.loginTask.cancel();
			}
			this.dialogShown = true;
			AppState.errorCode = 0;
			AppState.retryState = 0;
			this.connectSuccess = 1;
			if (this.rmsAdapter == null) {
				this.rmsAdapter = new RmsAdapter(this);
			}
			this.rmsAdapter.putInt("CONNCET_SUCCESS", this.connectSuccess);
			this.rmsAdapter.close();
			showDialog(5001);
		}
	}

	public void onLayoutMeasured() {
		getWindow().findViewById(android.R.id.content);
		Rect r = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		int statusBarHeight = r.top;
		// The content view's top is the status bar plus any title bar. If it is 0, the status bar
		// height from the visible frame is used and the title offset becomes 0.
		AppState.buttonCount = getWindow().findViewById(android.R.id.content).getTop();
		if (AppState.buttonCount == 0){
			AppState.buttonCount = statusBarHeight;
			AppState.buttonIndex = 0;
		}else{
			AppState.buttonIndex = AppState.buttonCount - statusBarHeight;
		}
		
		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		float density = m.density;// 屏幕的密度
		AppState.menuPadding = m.widthPixels; // 分辨率的宽度
		AppState.menuGap = m.heightPixels - AppState.buttonCount; // 去掉顶部后的可用高度
		
		// Portrait (0) when the usable height is at least the width.
		if (AppState.menuGap >= AppState.menuPadding) {
			this.orientation = 0;
		} else {
			this.orientation = 1;
		}
		AppState.scaleY = 1.0F;
		AppState.scaleX = 1.0F;
		AppState.fontScale = getResources().getDisplayMetrics().density;
		// Sizes scale from a 320×480 baseline. Example: a 480×800 screen with content top 38 gives
		// screenWidthPx 150, screenHeightPx and densityDpi 166, and maxPoints 30, so sampleSize is
		// 4.
		if (this.orientation == 0) {
			AppState.screenWidthPx = AppState.menuPadding * 100 / 320;
			AppState.screenHeightPx = (AppState.menuGap + AppState.buttonCount) * 100 / 480;
			AppState.densityDpi = AppState.screenHeightPx;
			AppState.scaleY = (AppState.menuPadding / 320.0F);
			AppState.scaleX = ((AppState.menuGap + AppState.buttonCount) / 480.0F);
			AppState.touchScaleX = AppState.scaleX;
			AppState.touchScaleY = (AppState.menuPadding / 480.0F);
			AppState.maxPoints = AppState.screenWidthPx * 20 / 100;
			AppState.pointIndex = AppState.screenWidthPx * 16 / 100;
			AppState.pointStart = AppState.screenWidthPx * 13 / 100;
			AppState.pointEnd = AppState.screenWidthPx * 18 / 100;
			AppState.chartMin = AppState.screenWidthPx * 24 / 100;
			AppState.textMeasureWidth = AppState.screenWidthPx * 18 / 100;
			AppState.chartMax = AppState.screenWidthPx * 15 / 100;
			AppState.chartOffset = AppState.screenWidthPx * 10 / 100;
			AppState.chartScale = AppState.screenWidthPx * 54 / 100;
			if (AppState.maxPoints < 16){
				BitmapLoader.sampleSize = 2;
			} else{
				BitmapLoader.sampleSize = 4;
			}
			
		} else {
			AppState.screenWidthPx = (AppState.menuPadding * 100 / 320);
			AppState.screenHeightPx = ((AppState.menuGap + AppState.buttonCount)
					* 100 / 480);
			AppState.densityDpi = ((AppState.menuGap + AppState.buttonCount)
					* 100 / 320);
			AppState.scaleY = (AppState.menuPadding / 320.0F);
			AppState.scaleX = ((AppState.menuGap + AppState.buttonCount) / 480.0F);
			AppState.touchScaleX = ((AppState.menuGap + AppState.buttonCount) / 320.0F);
			AppState.touchScaleY = (float) (AppState.menuGap + AppState.buttonCount)
					/ 480.0F;
			AppState.maxPoints = AppState.densityDpi * 20 / 100;
			AppState.pointIndex = AppState.densityDpi * 16 / 100;
			AppState.pointStart = AppState.densityDpi * 13 / 100;
			AppState.pointEnd = AppState.densityDpi * 18 / 100;
			AppState.chartMin = AppState.densityDpi * 24 / 100;
			AppState.textMeasureWidth = AppState.densityDpi * 18 / 100;
			AppState.chartMax = AppState.densityDpi * 15 / 100;
			AppState.chartOffset = AppState.densityDpi * 10 / 100;
			AppState.chartScale = AppState.densityDpi * 54 / 100;
			if (AppState.maxPoints < 16){
				BitmapLoader.sampleSize = 2;
			}else{
				BitmapLoader.sampleSize = 4;
			}
			
		}

		// Button heights scale with display density. Example: with chartMax 22 (150 * 15 / 100),
		// buttonStateD is 54 and buttonStateC is 43.
		AppState.buttonStateA = ((int) (42.0F * AppState.fontScale));
		AppState.buttonStateB = ((int) (40.0F * AppState.fontScale));
		AppState.columnWidth = AppState.densityDpi * 48 / 100;
		AppState.buttonStateD = (AppState.chartMax * 2 + 10);
		AppState.buttonStateC = (AppState.buttonStateD * 80 / 100);
		 AppState.netTimeoutSec = 79;
		// The view lays out only after every size above is set.
		this.initView.layoutViews();
	}

	@Override
	public void handleResponse(Response response) {
		
		byte[] bodyBytes;
		byte[] stockNameBytes;
		byte[] loginBytes;
		byte[] stockInfoBytes;
		String serverEntry;
		String[] brokerNames;
		int count;
		String noticeRaw;
		BodyParser parser;
		// Block 1000 is the init reply. It starts with a string array whose first entry is a
		// "host:port" server address.
		bodyBytes = response.getBytes(1000);
		if (bodyBytes != null) {
			Utils.log("Base@@@",
					"httpCompleted COMM_INIT_DATA PIPEINDEX:"
							+ response.getErrorCode()
							+ "SEND MODE:"
							+ this.sendMode
							+ "HAS INIT:HK"
							+ this.mainInitDone
							+ ":"
							+ this.hkInitDone);
			DataReader reader = new DataReader(bodyBytes);
			String[] lines = reader.readStringArray();
			// 153 通道返回港股服务器地址
			if (response.getErrorCode() == 153) {
				// The HK address is applied at once only in discovery mode, but it is saved in
				// both modes for the next start. The thread then pauses 1 s, the state moves to
				// stepNet, and the second init request is sent without reading the rest of this
				// reply.
				serverEntry = lines[0];
				String[] hkParts = Utils.splitAddress(serverEntry);
				String hkHost = hkParts[0];
				int hkPort = Integer.parseInt(hkParts[1]);
				if (this.sendMode == 0) {
					NetConfig.hkServerAddress = serverEntry;
					NetConfig.hkServerHost = hkHost;
					NetConfig.hkServerPort = hkPort;
				}
				this.rmsAdapter.putString("SERIP_HK", serverEntry);
				this.rmsAdapter.close();
				this.hkInitDone = true;
				Utils.log("Base@@@1", "-----------------");
				ScreenTimer.getInstance().getDispatcher().stop();
				try {
					Thread.sleep(1000L);
				} catch (Exception localException1) {
				}
				this.state = stepNet;
				this.progress = 0;
				Utils.log("Base@@@2", "-----------------");
				sendInitRequest();
				return;
			}
			// The fields must be read in this exact order: broker list, notice, new version,
			// download URL, version flag, then an optional tail with the busy flag and the update
			// text.
			brokerNames = reader.readStringArray();
			noticeRaw = reader.readString();
			AppState.serverHost = Utils.formatText(noticeRaw);
			Utils.log("\u516c\u544a\u4fe1\u606f = " + noticeRaw);
			String newVersion = reader.readString();
			String versionTrimmed = newVersion.trim();
			Utils.log("\u65b0\u7248\u672c\u53f7 = " + newVersion);
			String downloadUrl = reader.readString();
			AppState.downloadUrl = downloadUrl.trim();
			Utils.log("\u4e0b\u8f7d\u5730\u5740 = " + downloadUrl);
			this.versionFlag = reader.readByte();
			try {
				reader.readByte();
				int busyFlag = reader.readByte();
				reader.readByte();
				reader.readUShort();
				// The update text exists only with version flag 1. A first-seen or changed version
				// resets loginFlag to 0, so refreshScreen shows the update notice. Example: stored
				// "1.2", server "1.3" gives channelId "1.3" and loginFlag 0.
				if (this.versionFlag == 1) {
					AppState.serverPort = Utils.formatText(reader.readString());
					if (AppState.channelId == null) {
						AppState.channelId = versionTrimmed;
						AppState.loginFlag = 0;
						this.rmsAdapter.putString("NEWVERSION", versionTrimmed);
						this.rmsAdapter.close();
					} else if (!AppState.channelId.equals(versionTrimmed)) {
						AppState.channelId = versionTrimmed;
						AppState.loginFlag = 0;
						this.rmsAdapter.putInt("NEEDTIPUPDATE", AppState.loginFlag);
						this.rmsAdapter.close();
						this.rmsAdapter.putString("NEWVERSION", versionTrimmed);
						this.rmsAdapter.close();
					}
				} else if (AppState.channelId == null) {
					AppState.channelId = versionTrimmed;
				}
				// Busy when the flag byte is 0, or when reading the optional tail fails.
				if (busyFlag == 0) {
					AppState.isBusy = true;
				} else {
					AppState.isBusy = false;
				}
			} catch (Exception e) {
				AppState.isBusy = true;
			}
			serverEntry = lines[0];
			// A single broker address is used as is. From several, one is picked at random to
			// spread load.
			count = brokerNames.length;
			if (count == 1) {
				AppState.brokerName = brokerNames[0];
			} else {
				AppState.brokerName = brokerNames[new Random()
						.nextInt(count)];
			}
			// When UPDATEIP is "1", the stored main and trade addresses override the ones just
			// received.
			if ((this.rmsAdapter.getString("UPDATEIP") != null)
					&& (!"".equals(this.rmsAdapter.getString("UPDATEIP")))
					&& (this.rmsAdapter.getString("UPDATEIP").equals("1"))) {
				serverEntry = this.rmsAdapter.getString("SERIP");
				AppState.brokerName = this.rmsAdapter.getString("TRADESERIP");
			}
			String[] serverParts = Utils.splitAddress(serverEntry);
			String serverHost2 = serverParts[0];
			int serverPort2 = Integer.parseInt(serverParts[1]);
			// In reuse mode the connection is already on the saved addresses, so the new one is
			// only persisted.
			if (this.sendMode == 0) {
				NetConfig.serverAddress = serverEntry;
				NetConfig.serverHost = serverHost2;
				NetConfig.serverPort = serverPort2;
			}
			NetConfig.setServer(AppState.brokerName);
			// The broker entry must be "host:port". Its parts set brokerCode and rowHeight, and a
			// missing port part throws here.
			String[] tradeParts = Utils.splitAddress(AppState.brokerName);
			AppState.brokerCode = tradeParts[0];
			AppState.rowHeight = Integer.parseInt(tradeParts[1]);
			this.rmsAdapter.putString("SERIP", serverEntry);
			this.rmsAdapter.putString("TRADESERIP", AppState.brokerName);
			this.rmsAdapter.close();
			// The trailing "R" is dropped before saving, so later starts send the id without it.
			if (AppState.tabTitle.endsWith("R")) {
				AppState.tabTitle = AppState.tabTitle.substring(0,AppState.tabTitle.length() - 1);
			}
			this.rmsAdapter.putString("SYSTEM_ID", AppState.tabTitle);
			this.rmsAdapter.close();
			AppState.sendTime = 0L;
			this.mainInitDone = true;
			// Every branch ends with progress 92, which lets the stalled stages in refreshScreen
			// climb to 95.
			if ((this.sendMode == 0) && (this.hkInitDone)) {
				ScreenTimer.getInstance().getDispatcher().stop();
				this.progress = 92;
				try {
					Thread.sleep(100L);
				} catch (Exception localException1) {
				}
			} else if ((this.sendMode == 1) && (this.state == stepLogin)) {
				this.progress = 92;
				this.rmsAdapter.putInt("CONNCET_SUCCESS", 0);
				this.rmsAdapter.close();
			}
			this.progress = 92;
		}
		stockNameBytes = response.getBytes(2947);
		if (stockNameBytes != null) {
			DataReader reader = new DataReader(stockNameBytes);
			// Count, then pairs of a 1-based slot byte and a name. Slot byte 1 fills index 0, and
			// bytes outside 1..count are skipped.
			count = reader.readUShort();
			AppState.serverNames = new String[count];
			for (int i = 0; i < count; ++i) {
				int index = reader.readByte() - 1;
				String name = reader.readString();
				if ((index < AppState.serverNames.length) && (index >= 0)) {
					AppState.serverNames[index] = Utils.formatText(name);
				}
			}
		}
		loginBytes = response.getBytes(2936);
		if (loginBytes != null) {
			// Reaching the login reply saves the connection type that worked, for the next start.
			this.rmsAdapter.putInt("GPRS_CHOICE", NetConfig.connectionType);
			this.rmsAdapter.close();
			DataReader reader = new DataReader(loginBytes);
			int signCode = reader.readByte();
			Utils.log("LOGIN sign = " + signCode);
			// Codes 0, 7, 10, 6 and 9 carry a long key before the limits. Any other code goes
			// straight to the limits. Codes 8 and 9 set an expiry notice, and other failing codes
			// with a stored user id get a notice about missing VIP rights.
			if ((signCode != 0) && (signCode != 7) && (signCode != 10)) {
				if (signCode == 6) {
					AppState.sendTime = reader.readLong();
					Utils.log("key received");
				} else if (signCode == 9) {
					AppState.sendTime = reader.readLong();
					AppState.serverHost = "尊敬的用户\n您的帐户已经过期！\n如有疑问联系客服：000-00000000 询问具体原因。";
				} else {
					if (signCode == 8) {
						AppState.serverHost = "尊敬的用户\n您的帐户已经过期！\n如有疑问联系客服：000-00000000 询问具体原因。";
					}
					if ((AppState.subtitleText != null) && (AppState.subtitleText.length() > 0)) {
						AppState.serverHost = "尊敬的用户，本次登录失败，未获取到您的VIP权限!\n请联系客服：000-00000000 询问具体原因。\n您可以继续进入使用，但是权限为普通用户权限。";
					}
				} 
			} else {
				AppState.sendTime = reader.readLong();
				Utils.log("key received");
			}
			// Only codes 0 and 7 grant VIP (itemHeight 1). The result is stored, and the next init
			// packet sends it.
			if ((signCode == 0) || (signCode == 7)) {
				AppState.itemHeight = 1;
				this.rmsAdapter.putInt("IS_VIP", AppState.itemHeight);
				this.rmsAdapter.close();
			} else {
				AppState.itemHeight = 0;
				this.rmsAdapter.putInt("IS_VIP", AppState.itemHeight);
				this.rmsAdapter.close();
			}
			// The LIMITS bit field is saved here and read by initContent on the next start to
			// choose the app name.
			AppState.recvTime = reader.readLong();
			Utils.log("Globe.limits = " + AppState.recvTime);
			this.rmsAdapter.putLong("LIMITS", AppState.recvTime);
			this.rmsAdapter.close();
			AppState.pageIds = reader.readIntArray();
			// Login complete: progress jumps to 92 and the success flag is stored, so the next
			// start can reuse the saved addresses.
			this.progress = 92;
			this.rmsAdapter.putInt("CONNCET_SUCCESS", 0);
			this.rmsAdapter.close();
		}
		stockInfoBytes = response.getBytes(2949);
		if (stockInfoBytes != null) {
			if (stockInfoBytes.length == 0)
				AppState.dataReady = false;
			DataReader reader = new DataReader(stockInfoBytes);
			// The array is sized to the sent count, but only the first three items are read when
			// at least three arrive (dataReady true). Fewer items are all read and dataReady is
			// false.
			int itemCount = reader.readUShort();
			int[] flags = new int[5];
			AppState.stockInfoArray = new StockItem[itemCount];
			int slotIndex = 5;
			if (itemCount >= 3) {
				AppState.dataReady = true;
				itemCount = 3;
			} else {
				AppState.dataReady = false;
			}
			for (int itemIndex = 0; itemIndex < itemCount; ++itemIndex) {
				String code = reader.readString();
				String name = reader.readString();
				int type = reader.readUShort();
				AppState.stockInfoArray[itemIndex] = new StockItem(
						code, name, type, -1);
				// Types 1–4 map to menu ids 2–5. Example: types 1, 2, 3 produce the row {2, 3, 4,
				// 0, 1} that is appended below.
				if (type == 1) {
					flags[itemIndex] = 2;
				} else if (type == 2) {
					flags[itemIndex] = 3;
				} else if (type == 3) {
					flags[itemIndex] = 4;
				} else if (type == 4) {
					flags[itemIndex] = 5;
				}
				int childCount = reader.readUShort();
				String[] childNames = (String[]) null;
				if (childCount > 0) {
					AppState.stockInfoArray[itemIndex].initChildren(childCount,
							slotIndex);
					childNames = new String[childCount];
				}
				// Each child has a code, name, type, a flag byte and an int that is skipped. Their
				// names become a menu list.
				for (int childIndex = 0; childIndex < childCount; ++childIndex) {
					String childCode = reader.readString();
					String childName = reader.readString();
					int childType = reader.readUShort();
					int childFlag = reader.readByte();
					reader.readInt();
					childNames[childIndex] = childName;
					AppState.stockInfoArray[itemIndex].children[childIndex] = new StockItem(
							childCode, childName, childType,
							childFlag);
				}
				if (childCount > 0) {
					// Child name lists take callbackList slots from 5 upward, after the five
					// built-in lists. An existing slot is replaced rather than appended again.
					if (AppState.callbackList.size() <= slotIndex) {
						AppState.callbackList.add(childNames);
					} else {
						AppState.callbackList.set(slotIndex,
								childNames);
					}
					++slotIndex;
				}
			}
			if (itemCount == 3) {
				flags[3] = 0;
				flags[4] = 1;
				AppState.listenerList.add(flags);
			}
		}
		// Block 2954 holds the notice. Its body and title become the first-warning text that
		// refreshScreen shows when FIRST_WARN is 0.
		stockNameBytes = response.getBytes(2954);
		if (stockNameBytes != null) {
			DataReader reader = new DataReader(stockNameBytes);
			reader.readUShort();
			noticeRaw = reader.readString();

			parser = new BodyParser(this);
			parser.parse(noticeRaw.getBytes());
			String message = parser.getBody();
			this.noticeTitle = parser.getTitle();
			TradeHelper.selectedCode = message;
			TradeHelper.selectedName = this.noticeTitle;
			this.progress = 92;
		}
		// Any response resets the timeout baseline, even one with none of the blocks above.
		this.lastTickTime = System.currentTimeMillis();
	}

	public void initRects() {
		// buttonPrev spans the width, and its height is the usable height minus 70% of
		// screenHeightPx.
		AppState.titleRect = new ScreenRect(AppState.menuPadding / 2 + 25, 0,AppState.menuPadding / 2 - 25, 32);
		AppState.buttonPrev = new ScreenRect(0, 0, AppState.menuPadding,AppState.menuGap - AppState.screenHeightPx * 70 / 100);
		// Rows are the height over maxPoints + 18, minus one. Example: a height of 646 with
		// maxPoints 30 gives 646 / 48 = 13, then 12.
		AppState.tableWidth = (AppState.buttonPrev.getHeight() / (AppState.maxPoints + 18));
		AppState.tableWidth -= 1;
	}

	public void setState(int i) {
		// Overwrites the progress counter directly, which can move a stalled stage past its hold
		// point.
		this.progress = i;
	}

	public void initBitmaps() {
		// Frame slots start empty, 21 and 11 long, and are filled elsewhere.
		AppState.bitmapFrames = new Bitmap[21];
		AppState.bitmapFramesAlt = new Bitmap[11];
	}

	@Override
	public void onMenuItem(int paramInt) {
	}

	@Override
	public Dialog onCreateDialog(int type) {
		Utils.log(toString(), "onCreateDialog");
		Dialog dialog;
		switch (type) {
		// Dialog 5001 is the network-error prompt from onError. It offers network settings or quit
		// through the two listeners.
		case 5001:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.wlztts)
					.setMessage(R.string.wlztsummery)
					.setPositiveButton(R.string.szwl, new NetworkSettingListener(this))
					.setNegativeButton(R.string.quit, new ExitCleanupListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(type);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
		// Key code 4 is the Back key. It stops the shared timer, restarts the warning service
		// stopped in initContent, removes this screen from the list and finishes it. False is
		// returned for every key.
		if (keyCode == 4) {
			ScreenTimer.getInstance().stop();
			startService(new Intent(this, WarningService.class));
			AppState.tableRows.removeElement(this);
			finish();
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent paramKeyEvent) {
		return false;
	}

	@Override
	public void onPause() {
		this.paused = true;
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.log(toString(), "start windowsmannager");
		// Returning after the network dialog stops the timer and re-runs initContent. That resets
		// dialogShown and the state, so the whole start-up sequence repeats.
		if (this.dialogShown) {
			ScreenTimer.getInstance().stop();
			initContent();
		}
	}

	@Override
	public boolean stopService(Intent intent) {
		// Every stopService call from this screen marks the warning service as stopped first,
		// whatever service is named.
		WarningService.stopped = true;
		return super.stopService(intent);
	}
}
