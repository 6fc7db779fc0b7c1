/*
 * Keeps the app's shared runtime state in public static fields: network and session values, screen
 * and layout sizes, quote and table data, button rectangles, bitmaps and broker lists. Other
 * classes read and assign these fields directly, so a value written by one screen is seen by every
 * other until it is overwritten. The only method, isCancelled, reports the cancelled flag. Fields
 * with an initializer get their value when the class is first initialized. All others start at
 * Java defaults of 0, false or null and stay that way until some other class assigns them.
 */
package com.android.dazhihui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.chart.StockItem;
import com.android.dazhihui.model.QuoteData;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.NotificationHelper;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class AppState {

	public static int netTimeoutSec;
	public static int retryCount;
	public static byte[] sessionKey;

	public static int[] fieldIds;
	public static int columnWidth;

	public static boolean isLandscape;
	public static float fontScale;

	public static int pageIndex;
	public static float scaleX;
	public static float scaleY;
	public static float touchScaleX;
	public static float touchScaleY;
	public static int screenWidthPx;
	public static int screenHeightPx;
	public static int densityDpi;
	public static int scrollOffset;
	public static int rowHeight;
	public static int textSizePx;

	public static int selectedColumn;
	public static int selectedRow;

	public static boolean isTablet;

	public static Drawable drawableTabNormal;
	public static Drawable drawableTabSelected;
	public static Drawable drawableButtonNormal;
	public static Drawable drawableButtonSelected;

	public static NotificationHelper currentScreen = null;

	public static boolean isReady;

	public static int focusIndex;
	public static int pageSize;

	public static List recordList;
	public static long requestTime;
	public static long responseTime;

	/**
	 * Starts as an empty table, not null, so callers can put into it at once; Hashtable methods
	 * are synchronized and it throws NullPointerException for a null key or a null value.
	 */
	public static Hashtable cache = new Hashtable();
	public static long startTime = 0;
	public static long endTime = 0;

	public static int timeoutMs = 45;
	/**
	 * Nothing in this class links maxCacheSize to cache, so any limit on its size has to be
	 * applied by the code that fills the table.
	 */
	public static int maxCacheSize = 300;

	/**
	 * Text fields like these start as empty strings rather than null, so length checks,
	 * comparisons and concatenation work before a real value is stored.
	 */
	public static String userName = "";
	public static String userPassword = "";

	public static int loginState = 0;
	public static int connectState = 0;
	public static int errorCode = 0;
	public static int retryState = 0;

	public static int menuIndex = 0;
	public static int menuOffset = 0;

	public static StockItem stockInfoArray[];

	public static String[] stockNames = null;
	public static int[] stockCodesInt = null;
	public static String[][][] quoteTable = null;
	public static int[][][] quoteTableInt = null;
	public static int quoteCount = 0;

	public static boolean showTitle = true;
	public static boolean showFooter = true;

	public static int itemHeight = 0;
	public static int itemWidth = 0;
	public static int marginX = 0;

	public static int maxItems = 1000;
	public static int maxLines = 6;

	/**
	 * -1 is never a valid array index, so these starting values can be told apart from a real
	 * position; prevIndex starts at 0, which is one.
	 */
	public static int activeIndex = -1;

	public static int prevIndex = 0;
	public static int pendingIndex = -1;

	public static String pendingText = "";
	public static int lineIndex = 0;
	public static int sortMode = 0;

	public static String titleText = "";
	public static String subtitleText = "";
	public static String hintText = "";
	public static String footerText = "";
	public static String errorText = "";

	public static int msgType = 0;

	/**
	 * Starts null, unlike the text fields above that start empty, so code that reads it before it
	 * is assigned must check for null.
	 */
	public static String serverHost = null;
	public static String serverPort = null;
	public static String userAccount;

	public static String deviceId = "";

	public static long sendTime = 0;
	public static long recvTime = 0;

	public static int pageIds[] = null;

	/**
	 * Fourteen slots, each null until filled; the array length is fixed, while tabCount and
	 * tabIndex start at 0.
	 */
	public static String tabNames[] = new String[14];
	public static int tabCount = 0;
	public static int tabIndex = 0;

	public static String tabTitle = "";
	public static long hbSendTime = 0;
	public static long hbRecvTime = 0;

	public static boolean hasPendingRequest = false;

	public static long bytesSent = 0;
	public static long bytesReceived = 0;

	public static long packetCount = 0;
	public static long errorCount = 0;

	public static byte packetBuffer[] = null;

	public static int protocolVersion = 1;
	public static boolean isConnected = false;

	public static String clientType = "Gphone";
	public static String clientVersion = "1";

	public static String channelId = "";
	public static String channelName = "";

	public static int loginFlag = 0;
	public static String sessionToken = "";
	public static String sessionId = "";

	public static int menuWidth = 0;
	public static int menuHeight = 0;
	public static int menuPadding = 0;
	public static int menuGap = 0;

	public static int dialogWidth = 0;
	public static int dialogHeight = 0;
	public static int dialogPadding = 0;
	public static int dialogGap = 0;
	public static int dialogStyle = 1;

	/**
	 * Vector methods are synchronized, so a single add or get is atomic, but a check followed by a
	 * get on the same list is not one step.
	 */
	public static Vector pendingList = new Vector();
	public static Vector historyList = new Vector();

	/**
	 * Default periods whose names give seconds as the unit; they are public and not final, so any
	 * class can change them at run time.
	 */
	public static int refreshIntervalSec = 60;
	public static int retryIntervalSec = 10;
	public static int maxRetryDelay = 80;
	public static int heartbeatSec = 15;
	public static int reconnectSec = 15;
	public static int idleSec = 5;
	public static int pollSec = 5;
	public static int timeoutSec = 15;
	public static int longTimeoutSec = 30;

	/**
	 * Every ScreenRect here starts null, so code that reads one must create or assign it first.
	 */
	public static ScreenRect buttonLogin = null;
	public static ScreenRect buttonRegister = null;
	public static ScreenRect buttonBack = null;
	public static ScreenRect buttonNext = null;
	public static ScreenRect buttonPrev = null;
	public static ScreenRect buttonRefresh = null;
	public static ScreenRect buttonClose = null;
	public static ScreenRect buttonConfirm = null;

	public static int buttonCount = 0;
	public static int buttonIndex = 0;

	public static ScreenRect buttonMenu = null;
	public static ScreenRect buttonSearch = null;
	public static ScreenRect buttonTrade = null;
	public static ScreenRect buttonQuote = null;
	public static ScreenRect buttonInfo = null;
	public static ScreenRect buttonSettings = null;
	public static ScreenRect buttonHelp = null;
	public static ScreenRect buttonShare = null;

	public static ScreenRect buttonAdd = null;
	public static ScreenRect buttonDelete = null;
	public static ScreenRect buttonEdit = null;
	public static ScreenRect buttonSave = null;
	public static ScreenRect buttonCancel = null;

	public static ScreenRect buttonOk = null;
	public static ScreenRect buttonYes = null;
	public static ScreenRect buttonNo = null;
	public static ScreenRect buttonMore = null;
	/**
	 * The only ScreenRect created during class initialization, built with 0, 0, 110 and 30; it is
	 * one object shared by every reader, not a copy per caller.
	 */
	public static ScreenRect defaultButtonRect = new ScreenRect(0, 0, 110, 30);

	public static int buttonStateA = 0;
	public static int buttonStateB = 0;
	public static int buttonStateC = 0;
	public static int buttonStateD = 0;
	public static int buttonStateE = 0;

	/**
	 * Null until loaded; once assigned, a static reference keeps the bitmap reachable for the life
	 * of the process unless the field is set back to null.
	 */
	public static Bitmap bitmapLogo = null;
	public static Bitmap bitmapBackground = null;
	public static Bitmap bitmapHeader = null;
	public static Bitmap bitmapFooter = null;

	public static Bitmap bitmapIconA = null;
	public static Bitmap bitmapIconB = null;
	public static Bitmap bitmapIconC = null;
	public static Bitmap bitmapIconD = null;
	public static Bitmap bitmapIconE = null;
	public static Bitmap bitmapIconF = null;
	public static Bitmap bitmapIconG = null;
	public static Bitmap bitmapIconH = null;
	public static Bitmap bitmapIconI = null;
	public static Bitmap bitmapIconJ = null;

	/**
	 * Frame arrays start null, and an assigned array can hold null slots, so readers must check
	 * the array and each entry.
	 */
	public static Bitmap bitmapFrames[] = null;
	public static Bitmap bitmapFramesAlt[] = null;

	public static Bitmap bitmapCellA = null;
	public static Bitmap bitmapCellB = null;
	public static Bitmap bitmapCellC = null;
	public static Bitmap bitmapCellD = null;
	public static Bitmap bitmapCellE = null;
	public static Bitmap bitmapCellF = null;
	public static Bitmap bitmapCellG = null;
	public static Bitmap bitmapCellH = null;
	public static Bitmap bitmapCellI = null;
	public static Bitmap bitmapCellJ = null;
	public static Bitmap bitmapCellK = null;
	public static Bitmap bitmapCellL = null;

	public static int maxPoints = 20;
	public static int pointIndex = 0;
	public static int pointStart = 0;
	public static int pointEnd = 0;

	public static int chartMin = 0;
	public static int chartMax = 0;
	public static int textMeasureWidth = 0;
	public static int chartOffset = 0;
	public static int chartScale = 0;

	public static QuoteData dataHandler = null;

	public static List dataList = null;
	public static int dataCount = 0;
	public static String dataNames[] = null;

	public static int dataIndex = 0;
	public static boolean dataReady = false;
	public static boolean dataLoaded = false;
	public static int dataVersion = 0;

	public static byte dataBuffer[] = null;

	/**
	 * Read through isCancelled, but the field is public, so callers can also read or set it
	 * directly.
	 */
	public static boolean cancelled = false;

	public static long cancelTime = 0;
	public static int cancelCount = 0;

	public static String cancelReason = "";
	public static byte cancelBuffer[] = null;

	public static String cancelMessage = null;
	public static String tableNames[][] = null;

	public static int tableValues[][] = null;
	public static Vector tableRows = new Vector();
	public static int tableWidth = 20;
	public static int tableHeight = 20;
	public static String[] tableLabels;
	public static boolean tableDirty = false;

	public static Vector listenerList = new Vector();
	public static Vector callbackList = new Vector();
	public static Vector eventList = new Vector();
	public static String eventName = "";
	public static String eventNames[] = null;
	public static boolean eventFlags[] = null;
	public static byte eventBuffer[] = null;

	public static String fieldNames[] = null;
	public static boolean fieldFlags[] = null;
	public static byte fieldBuffer[] = null;

	public static String labelNames[] = null;
	public static boolean labelFlags[] = null;
	public static byte labelBuffer[] = null;

	public static int rowCount = 0;
	public static int columnCount = 0;

	public static boolean isBusy = false;

	public static int retryAttempts = 0;
	public static int maxAttempts = 0;

	public static boolean isEnabled = true;
	public static boolean isVisible = false;
	public static boolean isFocused = false;

	public static String firstName = null;
	public static String secondName = null;

	/**
	 * Starts at -1, so no entry counts as chosen until it is assigned; defaultId starts at 14.
	 */
	public static int selectedId = -1;
	public static int defaultId = 14;

	/**
	 * Fourteen display names at indexes 0 to 13.
	 */
	public static String[] brokerNames = { "示例券商一", "示例券商二", "示例券商三", "示例券商四",
			"示例券商五", "示例券商六", "示例券商七", "示例券商八", "示例券商九", "示例券商十", "示例券商十一",
			"示例券商十二", "示例券商十三", "示例券商十四" };

	/**
	 * Fourteen entries in host:port form, the same count as brokerNames, with the port after the
	 * colon.
	 */
	public static String[] brokerServers = { "203.0.113.1:8843",
			"203.0.113.2:8843", "203.0.113.3:8843", "203.0.113.4:8843",
			"203.0.113.5:8843", "203.0.113.6:8843",
			"203.0.113.7:8843", "203.0.113.8:8843", "203.0.113.9:8843",
			"203.0.113.10:8843", "203.0.113.11:8843", "203.0.113.12:8843",
			"203.0.113.13:8843", "203.0.113.14:8843" };
	public static long brokerTime = 0;
	public static String brokerName = "";
	public static String brokerCode = "";
	public static String brokerRegion = "";
	public static int brokerRetry = 20;
	public static boolean brokerEnabled = false;

	public static int brokerIndex = 0;
	public static int brokerCount = 0;
	public static boolean brokerReady = false;
	public static String[] brokerInfo;
	/**
	 * Starts at -1, outside indexes 0 to 13 of the broker arrays, until a selection is stored.
	 */
	public static int brokerSelected = -1;

	/**
	 * Set during the start (settings store, the 1000 init packet, edition names); WindowsManager.checkSession
	 * restarts the app when one of them is lost.
	 */
	public static RmsAdapter userSettings;
	public static byte[] initData;
	public static String[] appConfig;

	public static String downloadUrl = "";
	public static String[] serverNames;
	public static String tenThousandText;
	public static String hundredMillionText;
	public static boolean needRegister;
	public static boolean quoteScreenOpen;
	public static long cTime;
	public static long lastTickTime;
	public static long lastSyncTime;
	public static long lastTradeTime;
	public static int trendClosePrice;
	public static String fixedDepartFlag;
	public static String fixedDepartCode;

	/**
	 * Area rectangles start null and are only usable after some other code assigns them.
	 */
	public static ScreenRect titleRect;
	public static ScreenRect lowerAreaRect;
	public static ScreenRect fullAreaRect;
	public static ScreenRect klineRect;

	public static Bitmap sortBg;
	public static Bitmap leftArrow;
	public static Bitmap rightArrow;
	public static Bitmap buyMark;
	public static Bitmap sellMark;

	/**
	 * Returns cancelled as it currently stands without resetting it, so repeated calls give the
	 * same answer until some code assigns the field again.
	 */
	public static boolean isCancelled() {
		return cancelled;
	}
}
