/*
 * Runs one instrument's quote screen: an intraday chart (minuteView) and a detail panel
 * (detailView), plus other views for tables, lists, a summary panel, web pages and an expectations
 * panel. Requests are built as arrays of PacketWriter blocks keyed by numeric ids and passed to
 * sendRequest, either once or as the repeating auto request kept in pendingRequest. handleResponse
 * reads the 2939 header first, which fills preData, stockType and decimals, and then hands the
 * same response to parseIndexData, parseStockData or parseFuturesData by stockType; each parser
 * skips any block the response lacks. switchViewMode picks the layout and the follow-up request
 * for each view, and many helpers send the full block set once and only their own block
 * afterwards, tracked by fullRequestSent. Rotation rebuilds the shared layout rectangles in
 * AppState through onPreInit and then onLayoutReady, and touch and key events are routed to
 * whichever of the two charts contains the point.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.ScreenTimer;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.ColoredTableAdapter;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.chart.BrowserController;
import com.android.dazhihui.chart.DetailChart;
import com.android.dazhihui.chart.ExpandPanel;
import com.android.dazhihui.chart.MenuBar2;
import com.android.dazhihui.chart.MinuteChart;
import com.android.dazhihui.chart.ProgressView;
import com.android.dazhihui.chart.TabBar;
import com.android.dazhihui.chart.TradeListener;
import com.android.dazhihui.chart.TradeSide;
import com.android.dazhihui.model.QuoteData;
import com.android.dazhihui.json.JsonResult;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.MarginMenu;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.f.CancelTable;
import com.android.dazhihui.trade.f.EntrustNew;
import com.android.dazhihui.trade.f.MarEntrust;
import com.android.dazhihui.trade.f.MarginQuirys;
import com.android.dazhihui.trade.screen.PriceValidator;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.NotificationHelper;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CsyExpGraph;
import com.android.dazhihui.widget.CsyStateView;
import com.android.dazhihui.widget.DragTitleEx;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.VHDragListView;
import com.dongfangzq.dzh.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen is also the item-click listener for the list built in showInfoPage, whose clicks open
 * the stock in that row, and the TradeListener that detailView calls with a side and a price
 * through onTrade.
 */
public class MinuteScreen extends WindowsManager implements
		AdapterView.OnItemClickListener, TradeListener {

	/**
	 * Indexed by the rating grade minus one in parseF10Json, so grades 1 to 5 map to these five
	 * labels in order; a grade of 0 or below is shown as a separate text instead.
	 */
	private static final String[] ratingLabels = { "卖出", "减持", "中性", "增持", "买入" };
	/**
	 * One shared Paint used only by measureColumns; its text size is set to 14 at the start of
	 * each call, so a size set elsewhere does not carry over.
	 */
	private static final Paint measurePaint = new Paint();

	/**
	 * Set once the detail panel has been switched to panel 2 for a type-1 HK code in market 6, so
	 * handleResponse does that switch only on the first matching header.
	 */
	boolean hkNotified;
	/**
	 * Computed by Utils.getMarketType from the code, at start and again on each 2939 header;
	 * values 0 and 1 take the largest request sets in the request builders, values above 1 other
	 * than 6 take the shortest.
	 */
	int marketType;
	private FrameLayout menuContainer;
	private FrameLayout progressContainer;
	private WebView webView;
	/**
	 * True only while a futures-type stock (7, 8 or 17) is in view mode 1; it gates the 2941
	 * branch of parseFuturesData and the follow-up page request after each batch of minute data.
	 */
	private boolean detailEnabled;
	/**
	 * Taken from the first int of a 2957 reply and written back into the 2957 block of
	 * requestMinuteData, so later auto requests carry the value the server last returned.
	 */
	private int timeSlice;
	/**
	 * When false, the next call to requestMinuteIndex, requestIndexTicks, requestIndexSummary,
	 * requestFinancials or requestBigOrders sends the header, quote and minute blocks along with
	 * its own block and then sets it true; when true those helpers send only their own block.
	 */
	private boolean fullRequestSent;
	/**
	 * Built in onLayoutReady only in orientation 0 and read by showInfoPage and showDetailPanel
	 * for margins and the ExpandPanel size, so those views need a portrait layout pass first.
	 */
	private ScreenRect contentRect;
	/**
	 * The chart position sent in 2942 requests and passed to loadMinuteData, so the chart knows
	 * where the returned points belong; several paths reset it to 0 to start from the beginning.
	 */
	private int minuteOffset;
	private int touchAction;
	/**
	 * The intent's "type" extra; initContent uses it once to choose the starting view and bar
	 * state.
	 */
	private int pageType;
	/**
	 * The view mode in force before the last switchViewMode; showStockWebPage puts it back when
	 * the page is opened outside this screen.
	 */
	private int previousMode;
	private ListView tableList;
	private ScrollView scrollView;
	private LinearLayout scrollContainer;
	private TableLayout dataTable;
	private BottomButton bottomButton;
	private BrowserController webLoader;
	private ExpandPanel expandPanel;
	private MenuBar2 navBar;
	private TaskBar taskBar;
	private TabBar sidePanel;
	private ProgressView progressBar;
	/**
	 * The navBar entry to select; it is reset to 0 on a portrait rotation unless prepareReturn
	 * asked to keep it.
	 */
	private int barState;
	/**
	 * Fourteen values from the 2930 block, read as ints except index 4, which is a short; the 2976
	 * branch sums entries 6 to 13 into buy and sell totals, so it shows "--" until a 2930 block
	 * has arrived.
	 */
	private int[] finance;
	private FrameLayout contentFrame;
	/**
	 * The four data rows shared with expectAdapter; parseF10Json clears and refills this same
	 * list, so the adapter sees new rows without being replaced.
	 */
	private List expectRows;
	private CsyExpGraph expGraph;
	private DragTitleEx dragTitle;
	private VHDragListView dragTable;
	private ColoredTableAdapter expectAdapter;
	private CsyStateView stateView;
	private TextView ratingText;
	private String selectedPrice;
	protected MinuteChart minuteView;
	protected DetailChart detailView;
	/**
	 * Rebuilt on each showPopup call with the icon and text arrays that fit the current mode and
	 * stock type.
	 */
	private MenuGridAdapter menuDialog = null;
	/**
	 * Created together with tableList the first time a list view is shown, then reused by the 2977
	 * and 2976 branches.
	 */
	private MinuteListAdapter listAdapter = null;
	private boolean isWarn = false;
	/**
	 * The digit count from preData[1], passed to every parser for price formatting.
	 */
	private int decimals = 0;
	/**
	 * Starts from the intent's "isStock" extra or the saved state and is then replaced by
	 * preData[0]; 0 takes the index paths, 7, 8 and 17 the futures paths, and any other value the
	 * stock paths.
	 */
	private int stockType = 0;
	/**
	 * The panel index handed to detailView.setPanel; cyclePanel advances it on taps and
	 * applyLayoutMode reads it to place the charts.
	 */
	private int panelMode = 0;
	/**
	 * The content shown by switchViewMode, with 0 meaning chart plus detail panel; the back key
	 * returns to 0 before it closes the screen.
	 */
	private int viewMode = 0;
	/**
	 * Codes of the rows of the last 2977 list, stored at the same indexes as the rows, so
	 * onItemClick can map a list position to a code.
	 */
	private String[] stockCodes = null;
	/**
	 * Sixteen values from a 2976 block; entries 10 and 11 are computed rather than read, each as
	 * 10000 minus three of the read entries.
	 */
	private int[] volumeStats = new int[16];
	private String webUrl = "";
	private boolean checkFlag = false;
	private boolean requestFlag = false;
	private boolean isHk = false;

	/******************** 表头 *********************/
	String[] indexHeader = null;
	String[] rankHeader = null;
	String[] hkHeader = null;
	String[] popList = null;
	String[] tradeStateTexts = null;
	String[] stockMenuTexts = null;
	/**
	 * Paired by index with stockMenuTexts when MenuGridAdapter builds the popup; the two arrays
	 * must stay the same length and order.
	 */
	Integer[] stockMenuIcons = { R.drawable.menu_pankou, R.drawable.menu_f10,
			R.drawable.menu_attention, R.drawable.menu_broadcast,
			R.drawable.menu_realifno };
	String[] stockMenuTextsExt = null;
	Integer[] stockMenuIconsExt = { R.drawable.menu_pankou,
			R.drawable.menu_f10, R.drawable.menu_attention, R.drawable.menu_broadcast,
			R.drawable.menu_realifno, R.drawable.menu_xxyj };
	String[] indexMenuTexts = null;
	Integer[] indexMenuIcons = { R.drawable.menu_pankou };
	String[] futuresMenuTexts = null;
	String[] f10MenuTexts = null;
	Integer[] futuresMenuIcons = { R.drawable.menu_bdg, R.drawable.menu_f10 };
	Integer[] f10MenuIcons = { R.drawable.menu_f10 };
	String[] tradeMenuTexts = null;
	Integer[] tradeMenuIcons = { R.drawable.menu_tradebuy,
			R.drawable.menu_tradesell, R.drawable.menu_tradecancel,
			R.drawable.menu_trademore };
	String[] marginMenuTexts = null;
	/**
	 * Eight icons for the margin popup, in the same order as the eight margin cases handled in
	 * onMenuItem.
	 */
	Integer[] marginMenuIcons = { R.drawable.menu_tradebuy,
			R.drawable.menu_tradesell, R.drawable.menu_tradebuy,
			R.drawable.menu_tradesell, R.drawable.menu_tradebuy,
			R.drawable.menu_tradesell, R.drawable.menu_tradecancel,
			R.drawable.menu_trademore };
	String[] optionMenuTexts = null;
	Integer[] optionMenuIcons = { R.drawable.menu_pankou, R.drawable.menu_broadcast,
			R.drawable.menu_realifno };
	String[] bigTradeTypes = null;
	/**
	 * Row colours indexed by the same trade flag that indexes bigTradeTypes; a flag outside that
	 * array's range falls back to entry 0.
	 */
	int[] typeColors = { -44460, -11337902, -44460, -11337902, -44460, -11337902 };
	/**
	 * The eight header values of the last 2939 block: [0] stock type, [1] digit count, [2] the
	 * unit used to format queue entries, [3] the base price, [6] a volume unit and the futures
	 * starting total, [7] the futures base price. handleResponse replaces the whole array on each
	 * header.
	 */
	protected int[] preData = new int[8];

	/**
	 * Read from a futures 2941 reply and sent back in requestBigOrderPage; 0 selects the variant
	 * in which every returned record becomes a table row.
	 */
	private int detailMode = 0;
	private boolean isFavorite = false;
	private byte requestId = 1;
	private byte sortOrder = 0;
	private int requestType = 1;
	private int requestCount = AppState.tableHeight;
	private int beginId = 0;
	/**
	 * Together with beginId it decides the setRows flag: the same start with rows already present
	 * gives 0, anything else gives 1, and each table parse then copies beginId here.
	 */
	private int lastBeginId = 0;
	private byte[] requestKinds = { 1, 2, 4, 20, 21, 22 };
	int selectedTab = 0;
	/**
	 * Start position of the 2977 and 2976 pages; 0 or below makes the next 2977 reply reset it to
	 * the server's total.
	 */
	private int pageStart = 0;
	/**
	 * Page size and direction for the 2977 and 2976 requests; a 2977 reply sets it to the count it
	 * returned, and onPullRefresh sets it to -30 to move back.
	 */
	private int pageStep = 30;
	private int totalCount = 0;
	/**
	 * The total from the first 2977 page; onPullRefresh restarts from 0 once pageStart has reached
	 * it.
	 */
	private int minCount = 0;
	/**
	 * While true, a special stock hides the nav bar when a header arrives; switchViewMode sets it
	 * true and the other views set it false.
	 */
	private boolean showTitle = true;
	/**
	 * Set by prepareReturn so the next portrait rotation keeps barState instead of resetting it to
	 * 0.
	 */
	private boolean skipRotate = false;
	/**
	 * The K-line screen registered through setKlineScreen; when present it is brought to the front
	 * instead of a new one being started.
	 */
	private KlineScreen klineScreen = null;
	/**
	 * Static, so the last window passed to onWindowOpened is the one whose refresh the back key
	 * resumes.
	 */
	private static WindowsManager parentWindow;
	/**
	 * 2 selects the trade popup and trade menu handling; any other value selects the quote menu.
	 */
	int operateMode;

	/**
	 * Maps position i to the string under keys[i], so the row's columns are the Integer keys 0 to
	 * n-1 that measureColumns and the table adapter read; a missing key throws JSONException and
	 * aborts the whole F10 parse.
	 */
	private HashMap parseStringMap(String[] keys, JSONObject json) throws JSONException {
		HashMap map = new HashMap();
		for (int i = 0; i < keys.length; i++) {
			map.put(i, json.getString(keys[i]));
		}
		return map;
	}

	// 指数的行情数据
	private void parseIndexData(Response response, int digits) {
		// texts and colors hold 13 slots for the detail panel and are created by whichever of the
		// 2940 and 2206 blocks comes first, so a response with only one of them still produces a
		// full array.
		String[] texts = null;
		int[] colors = null;
		// The 2940 block holds a type byte, latest, open, high, low, volume and amount, three
		// skipped ints plus three more when the type is 1, a skipped ushort, and a counted list of
		// int pairs that are all skipped; the reads must keep this order to stay aligned.
		byte[] content = response.getBytes(2940);
		int base;
		if (content != null) {
			texts = new String[13];
			for (int i = 0; i < texts.length; i++) {
				texts[i] = "";
			}
			colors = new int[13];
			DataReader reader = new DataReader(content);
			int returnedType = reader.readByte();
			int latest = reader.readInt();
			int open = reader.readInt();
			int high = reader.readInt();
			int low = reader.readInt();
			// Volume and amount go through PriceFormat.expandInt before use, and the amount is
			// shown multiplied by 10000.
			long volume = PriceFormat.expandInt(reader.readInt());
			long amount = PriceFormat.expandInt(reader.readInt());
			reader.readInt();
			reader.readInt();
			reader.readInt();
			if (returnedType == 1) {
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}
			reader.readUShort();
			int count = reader.readUShort();
			for (int i = 0; i < count; i++) {
				reader.readInt();
				reader.readInt();
			}
			texts[3] = Utils.formatVolume(amount * 10000L);
			colors[3] = Color.CYAN;
			// preData[3] is filled in handleResponse from a 2939 block before this parser runs;
			// until then it is the 0 of the initial array.
			base = preData[3];
			// Slots 1 and 2 hold two forms of the change against the base, one formatted with the
			// digit count and one without, both coloured by comparing latest with the base.
			texts[1] = PriceFormat.formatChange(latest, base, digits);
			colors[1] = PriceFormat.getColor(latest, base);
			texts[2] = PriceFormat.formatChange(latest, base);
			colors[2] = PriceFormat.getColor(latest, base);
			texts[4] = PriceFormat.formatPrice(high, digits);
			colors[4] = PriceFormat.getColor(high, base);
			texts[5] = PriceFormat.formatPrice(low, digits);
			colors[5] = PriceFormat.getColor(low, base);
			// The panel is given the array here and again after the 2206 block fills slots 6 to
			// 12, so it ends with the merged values.
			detailView.setQuoteTexts(texts, colors);
			String openText = PriceFormat.formatPrice(open, digits);
			int openColor = PriceFormat.getColor(open, base);
			texts[0] = openText;
			colors[0] = openColor;
			String baseText = PriceFormat.formatPrice(base, digits);
			// The chart receives the high, low, open and base labels; the base label is always
			// drawn white, the others coloured against the base.
			minuteView.setHighLow(high, low);
			minuteView.setPriceTexts(texts[4], texts[5], openText, baseText);
			minuteView.setPriceColors(colors[4], colors[5], openColor, Color.WHITE);
			minuteView.setLastPrice(latest);
			minuteView.setVolume((int) volume);
		} else {
			// Without a 2940 block the 2206 colours below are compared against 0.
			base = 0;
		}

		// 委托买卖
		content = response.getBytes(2206);
		if (content != null) {
			if (texts == null) {
				texts = new String[13];
				for (int i = 0; i < texts.length; i++) {
					texts[i] = "";
				}
				colors = new int[13];
			}
			// The 2206 block holds three ushort counts, two prices and two volumes; the counts go
			// to slots 10 to 12 in red, cyan and green, and the volumes reuse the colour of slot
			// 0.
			DataReader reader = new DataReader(content);
			texts[10] = String.valueOf(reader.readUShort());
			texts[11] = String.valueOf(reader.readUShort());
			texts[12] = String.valueOf(reader.readUShort());
			int upper = reader.readInt();
			int lower = reader.readInt();
			texts[7] = Utils.formatVolume(reader.readInt());
			colors[7] = colors[0];
			texts[6] = Utils.formatVolume(reader.readInt());
			colors[6] = colors[0];
			texts[8] = PriceFormat.formatPrice(upper, digits);
			texts[9] = PriceFormat.formatPrice(lower, digits);
			colors[10] = Color.RED;
			colors[11] = Color.CYAN;
			colors[12] = Color.GREEN;
			colors[8] = PriceFormat.getColor(upper, base);
			colors[9] = PriceFormat.getColor(lower, base);
			detailView.setQuoteTexts(texts, colors);
		}

		content = response.getBytes(2929);
		if (content != null) {
			// The 2929 block is a counted list of code, name, an int price shown with two decimals
			// and a short change; the code is kept in column 3 for row clicks.
			DataReader reader = new DataReader(content);
			int count = reader.readUShort();
			String[][] tableContent = new String[count][4];
			int[][] tableColors = new int[count][4];
			// The table is unlocked and its row total set before the rows are added.
			dataTable.setLocked(false);
			dataTable.setTotalRows(count);
			for (int i = 0; i < count; i++) {
				String code = reader.readString();
				tableContent[i][0] = reader.readString();
				tableContent[i][2] = PriceFormat.formatPrice(reader.readInt(), 2);
				int change = reader.readShort();
				// The short change is turned into a price pair so the same helper can format it: a
				// change of 150 is passed as 10150 against 10000, and a negative change gives a
				// value below 10000 and the falling colour.
				tableContent[i][1] = PriceFormat.formatChange(change + 10000, 10000);
				tableContent[i][3] = code;
				tableColors[i][0] = -25600;
				tableColors[i][1] = PriceFormat.getColor(change + 10000, 10000);
				tableColors[i][2] = Color.WHITE;
				tableColors[i][3] = Color.YELLOW;
			}
			// Flag 0 means the same page was refreshed and rows already exist; a new start
			// position or an empty table gives 1.
			dataTable.setRowOffset(beginId);
			int flag = beginId == lastBeginId && dataTable.getRowCount() > 0 ? 0 : 1;
			dataTable.setRows(flag, tableContent, tableColors);
			dataTable.setLoadingMore(false);
			lastBeginId = beginId;
		}

		content = response.getBytes(2977);
		if (content != null) {
			// The 2977 block holds the total, the row count and then the rows; pageStep takes the
			// returned count, and the first page (pageStart at or below 0) records the total as
			// both minCount and the new start.
			DataReader reader = new DataReader(content);
			totalCount = reader.readUShort();
			int count = reader.readUShort();
			pageStep = count;
			if (pageStart <= 0) {
				minCount = totalCount;
				pageStart = totalCount;
			}
			int[] rowColors = new int[count];
			String[][] tableContent = new String[count][4];
			stockCodes = new String[count];
			// Records are stored from the last index down, so the first record read is the bottom
			// row; stockCodes is filled with the same indexes so list positions still map to
			// codes.
			for (int i = count - 1; i >= 0; i--) {
				stockCodes[i] = reader.readString();
				tableContent[i][3] = reader.readString();
				int flag = reader.readByte();
				String s = String.valueOf(reader.readUShort());
				int volume = reader.readInt();
				// The time arrives as a number, so "1435" becomes "14:35" and a three-digit value
				// such as "930" becomes "9:30"; any other length leaves the cell null.
				if (s.length() == 4) {
					tableContent[i][0] = s.substring(0, 2) + ":" + s.substring(2, 4);
				} else if (s.length() == 3) {
					tableContent[i][0] = s.substring(0, 1) + ":" + s.substring(1, 3);
				}
				tableContent[i][2] = String.valueOf(volume);
				// The flag picks both the label and the row colour; a flag outside bigTradeTypes
				// gives an empty label and colour entry 0.
				if (flag >= 0 && flag < bigTradeTypes.length) {
					tableContent[i][1] = bigTradeTypes[flag];
					rowColors[i] = typeColors[flag];
				} else {
					tableContent[i][1] = "";
					rowColors[i] = typeColors[0];
				}
			}
			listAdapter.setRows(tableContent, rowColors);
			listAdapter.notifyDataSetChanged();
			// The adapter is set again and the list height recomputed because the list sits inside
			// a scroll container and needs its full height to show every row.
			tableList.setAdapter(listAdapter);
			fitListHeight(tableList);
		}

		content = response.getBytes(2965);
		if (content != null) {
			// The 2965 block is a count followed by that many signed bytes, handed to the chart as
			// one array.
			DataReader reader = new DataReader(content);
			int count = reader.readUShort();
			int[] values = new int[count];
			for (int i = 0; i < count; i++) {
				values[i] = reader.readByte();
			}
			minuteView.setBreadthData(values);
		}
	}

	private void sendInitialRequests() {
		// Six blocks for the current code, four of them with a starting int of 0; sent once, not
		// as the auto request, by selectTab when a chart page has no data yet.
		PacketWriter[] p = new PacketWriter[6];
		p[0] = new PacketWriter(2915);
		p[0].writeString(stockCode);

		p[1] = new PacketWriter(2917);
		p[1].writeString(stockCode);
		p[1].writeInt(0);

		p[2] = new PacketWriter(2923);
		p[2].writeString(stockCode);
		p[2].writeInt(0);

		p[3] = new PacketWriter(2922);
		p[3].writeString(stockCode);
		p[3].writeInt(0);

		p[4] = new PacketWriter(2924);
		p[4].writeString(stockCode);
		p[4].writeInt(0);

		p[5] = new PacketWriter(2930);
		p[5].writeString(stockCode);

		requestFlag = true;

		Request request = new Request(p, screenId);
		sendRequest(request, false, isHk);
	}

	// 个股的行情数据
	private void parseStockData(Response response, int digits) {
		// base starts at 0, is set to preData[3] by the 2940 branch and then replaced by the first
		// int of a 2204 block, so every later block in this response is coloured against the value
		// the 2204 block carried when one is present.
		int base = 0;
		byte[] content = response.getBytes(2940);
		if (content != null) {
			String[] texts = new String[13];
			for (int i = 0; i < texts.length; i++) {
				texts[i] = "";
			}
			int[] colors = new int[13];
			DataReader reader = new DataReader(content);
			int returnedType = reader.readByte();
			int latest = reader.readInt();
			int open = reader.readInt();
			int high = reader.readInt();
			int low = reader.readInt();
			// Unlike the index layout, the volume is used as read and the amount is read and
			// discarded; the inner volume, last volume and average follow.
			int volume = reader.readInt();
			PriceFormat.expandInt(reader.readInt());
			int innerVolume = reader.readInt();
			int lastVolume = reader.readInt();
			int average = reader.readInt();
			if (returnedType == 1) {
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}
			int turnover = reader.readUShort();
			int count = reader.readUShort();
			for (int i = 0; i < count; i++) {
				reader.readInt();
				reader.readInt();
			}
			base = preData[3];
			// preData[6] is the unit for the volume ratio in slot 6.
			int unit = preData[6];
			texts[0] = PriceFormat.formatPrice(open, digits);
			colors[0] = PriceFormat.getColor(open, base);
			int scale = (int) Math.pow(10.0, digits);
			texts[1] = PriceFormat.formatPrice(average, digits);
			colors[1] = PriceFormat.getColor(average, base);
			texts[2] = PriceFormat.formatChange(latest, base, digits);
			colors[2] = PriceFormat.getColor(latest, base);
			texts[3] = PriceFormat.formatChange(latest, base);
			colors[3] = PriceFormat.getColor(latest, base);
			texts[4] = Utils.formatVolume(volume);
			colors[4] = -11337729;
			texts[5] = Utils.formatVolume(lastVolume);
			colors[5] = -11337729;
			// The ratio of volume to unit goes through the change formatter with volume + unit
			// against unit: a volume of 250 with a unit of 1000 is formatted as 1250 against 1000,
			// and a leading "+" is removed.
			texts[6] = PriceFormat.formatChange(volume + unit, unit);
			if (texts[6].startsWith("+")) {
				texts[6] = texts[6].substring(1);
			}
			colors[6] = Color.YELLOW;
			texts[7] = PriceFormat.formatPrice(turnover, 2);
			colors[7] = Color.YELLOW;
			// Slot 8 shows the inner volume in green and slot 9 the rest of the volume, volume
			// minus inner volume, in red.
			texts[8] = Utils.formatVolume(innerVolume);
			colors[8] = Color.GREEN;
			texts[9] = Utils.formatVolume(volume - innerVolume);
			colors[9] = Color.RED;
			texts[10] = PriceFormat.formatPrice(high, digits);
			colors[10] = PriceFormat.getColor(high, base);
			texts[11] = PriceFormat.formatPrice(low, digits);
			colors[11] = PriceFormat.getColor(low, base);
			texts[12] = PriceFormat.formatPrice(base, digits);
			colors[12] = Color.WHITE;
			detailView.setQuoteTexts(texts, colors);
			String[] shortTexts = new String[3];
			int[] shortColors = new int[3];
			shortTexts[0] = texts[0];
			shortColors[0] = colors[0];
			shortTexts[1] = texts[3];
			shortColors[1] = colors[3];
			shortTexts[2] = texts[4];
			String openText = PriceFormat.formatPrice(open, digits);
			int openColor = PriceFormat.getColor(open, base);
			minuteView.setHighLow(high, low);
			minuteView.setPriceTexts(texts[10], texts[11], openText, texts[12]);
			minuteView.setPriceColors(colors[10], colors[11], openColor, colors[12]);
			minuteView.setLastPrice(latest);
			minuteView.setVolume(volume);
		}

		// 买卖盘口
		content = response.getBytes(2204);
		if (content != null) {
			String[] buyPrices = new String[20];
			String[] sellPrices = new String[20];
			int[] buyColors = new int[10];
			int[] sellColors = new int[10];
			DataReader reader = new DataReader(content);
			// The 2204 block starts with an int base, then a count of price and volume pairs;
			// bookTexts holds two strings per level and bookColors one colour per level.
			base = reader.readInt();
			int count = reader.readUShort();
			String[] bookTexts = new String[count * 2];
			for (int i = 0; i < bookTexts.length; i++) {
				bookTexts[i] = "";
			}
			int[] bookColors = new int[count];
			for (int i = 0; i < count; i++) {
				int price = reader.readInt();
				bookTexts[i * 2] = PriceFormat.formatPrice(price, digits);
				bookTexts[i * 2 + 1] = Utils.formatVolume(reader.readInt());
				bookColors[i] = PriceFormat.getColor(price, base);
			}
			detailView.setOrderBook(bookTexts, bookColors);
			// The first five levels fill the sell slots 10 to 19 and levels 5 to 9 fill the buy
			// slots 0 to 9, so this loop needs at least ten levels in the block.
			for (int i = 0; i < 5; i++) {
				sellPrices[i * 2 + 10] = bookTexts[i * 2];
				sellPrices[i * 2 + 1 + 10] = bookTexts[i * 2 + 1];
				buyPrices[i * 2] = bookTexts[i * 2 + 10];
				buyPrices[i * 2 + 1] = bookTexts[i * 2 + 1 + 10];
				sellColors[i + 5] = bookColors[i];
				buyColors[i] = bookColors[i + 5];
			}

			// 集合竞价
			byte[] auction = response.getBytes(2915);
			// The 2915 block is read only inside the 2204 branch, so auction data is shown only
			// when both blocks arrive in one response; it skips four ints and then reads counted
			// price and volume pairs.
			if (auction != null) {
				DataReader auctionReader = new DataReader(auction);
				auctionReader.readInt();
				auctionReader.readInt();
				auctionReader.readInt();
				auctionReader.readInt();
				int auctionCount = auctionReader.readUShort();
				for (int i = 0; i < auctionCount; i++) {
					int price = auctionReader.readInt();
					// Auction entries 0 to 4 fill the sell slots 0 to 9 left free by the book, and
					// entries from 5 fill buy slots from 10 with colours from 5, the halves the
					// book did not use.
					if (i < 5) {
						sellPrices[i * 2] = PriceFormat.formatPrice(price, digits);
						sellColors[i] = PriceFormat.getColor(price, base);
					} else {
						buyPrices[i * 2] = PriceFormat.formatPrice(price, digits);
						buyColors[i] = PriceFormat.getColor(price, base);
					}
					int volume = auctionReader.readInt();
					if (i < 5) {
						sellPrices[i * 2 + 1] = Utils.formatVolume(volume);
					} else {
						buyPrices[i * 2 + 1] = Utils.formatVolume(volume);
					}
				}
				detailView.setCallAuction(buyPrices, buyColors, sellPrices, sellColors);
			}
		}

		// 大单追踪
		content = response.getBytes(2941);
		if (content != null) {
			DataReader reader = new DataReader(content);
			// The 2941 block holds a type byte, a skipped int and a count of records, each time,
			// packed price and volume, plus one more int when the type is 1.
			int returnedType = reader.readByte();
			reader.readInt();
			int count = reader.readUShort();
			int[][] orders = new int[count][3];
			int[] priceColors = new int[count];
			int[] flagColors = new int[count];
			String[][] tableContent = new String[count][3];
			for (int i = 0; i < count; i++) {
				int time = reader.readInt();
				int packed = reader.readInt();
				// The top bit of the packed value is a side flag: an arithmetic shift by 31 gives
				// 0 or -1, and the mask keeps the low 31 bits as the price, so 0x80000064 yields
				// side -1 and price 100; side 0 is drawn green, any other red.
				int sign = packed >> 31;
				int price = packed & 0x7fffffff;
				int volume = reader.readInt();
				if (returnedType == 1) {
					reader.readInt();
				}
				orders[i][0] = time;
				orders[i][1] = price;
				orders[i][2] = volume;
				priceColors[i] = PriceFormat.getColor(price, base);
				if (sign == 0) {
					flagColors[i] = Color.GREEN;
				} else {
					flagColors[i] = Color.RED;
				}
				tableContent[i][0] = PriceFormat.formatTime(orders[i][0]);
				tableContent[i][1] = PriceFormat.formatPrice(orders[i][1], digits);
				tableContent[i][2] = Utils.formatVolume(orders[i][2]);
			}
			detailView.setTradeTable(tableContent, priceColors, flagColors);
		}

		// 分笔成交
		content = response.getBytes(2916);
		if (content != null) {
			DataReader reader = new DataReader(content);
			// The 2916 block is a skipped int and a count of time, price and volume records; the
			// volume is divided by 100 and a result of 0 is raised to 1, so every tick shows at
			// least 1.
			reader.readInt();
			int count = reader.readUShort();
			int[][] ticks = new int[count][3];
			for (int i = 0; i < count; i++) {
				ticks[i][0] = reader.readInt();
				ticks[i][1] = reader.readInt();
				ticks[i][2] = reader.readInt() / 100;
				if (ticks[i][2] == 0) {
					ticks[i][2] = 1;
				}
			}
			int[] priceColors = new int[ticks.length];
			if (ticks.length > 0) {
				for (int i = 0; i < ticks.length; i++) {
					priceColors[i] = PriceFormat.getColor(ticks[i][1], base);
				}
			}
			// The first tick is coloured against the base, and each later tick keeps the previous
			// colour until its price differs from the previous tick's, then takes the colour of
			// that move; prices 10, 10, 11, 11, 9 give base colour, same, up, up, down.
			int[] trendColors = new int[count];
			if (count > 0) {
				int color = PriceFormat.getColor(ticks[0][1], base);
				trendColors[0] = color;
				if (ticks.length > 0) {
					for (int i = 1; i < ticks.length; i++) {
						if (ticks[i][1] != ticks[i - 1][1]) {
							color = PriceFormat.getColor(ticks[i][1], ticks[i - 1][1]);
						}
						trendColors[i] = color;
					}
				}
			}
			String[][] tableContent = new String[count][3];
			int repeat = 0;
			// A tick with the same time as the one before shows a sequence number starting at 2,
			// so times A, A, A, B display as A, "2", "3", B.
			for (int i = 0; i < count; i++) {
				// 同一时间的成交只显示序号
				if (i > 0 && ticks[i - 1][0] == ticks[i][0]) {
					if (repeat == 0) {
						repeat = 2;
					} else {
						repeat++;
					}
					tableContent[i][0] = String.valueOf(repeat);
				} else {
					repeat = 0;
					tableContent[i][0] = PriceFormat.formatTime(ticks[i][0]);
				}
				tableContent[i][1] = PriceFormat.formatPrice(ticks[i][1], digits);
				tableContent[i][2] = Utils.formatVolume(ticks[i][2]);
			}
			detailView.setTradeTable(tableContent, priceColors, trendColors);
		}

		// 买卖队列
		content = response.getBytes(2917);
		// An empty 2917 block is skipped; otherwise a count byte gives entries whose side 0 fills
		// the buy head and queue and any other side fills the sell side, queue entries formatted
		// with preData[2]; the panel is updated after every entry, so the last call carries both
		// sides.
		if (content != null && content.length != 0) {
			DataReader reader = new DataReader(content);
			reader.readInt();
			int count = reader.readByte();
			String[] sellHead = null;
			String[] sellQueue = null;
			String[] buyHead = null;
			String[] buyQueue = null;
			for (int i = 0; i < count; i++) {
				int side = reader.readByte();
				int price = reader.readInt();
				int orders = reader.readInt();
				int[] queue = reader.readIntArray();
				if (side == 0) {
					buyHead = new String[] { PriceFormat.formatPrice(price, digits), String.valueOf(orders) };
					if (queue.length > 0) {
						buyQueue = new String[queue.length];
						for (int j = 0; j < queue.length; j++) {
							buyQueue[j] = PriceFormat.formatQueue(queue[j], preData[2]);
						}
					}
				} else {
					sellHead = new String[] { PriceFormat.formatPrice(price, digits), String.valueOf(orders) };
					if (queue.length > 0) {
						sellQueue = new String[queue.length];
						for (int j = 0; j < queue.length; j++) {
							sellQueue[j] = PriceFormat.formatQueue(queue[j], preData[2]);
						}
					}
				}
				detailView.setQueueData(sellHead, sellQueue, buyHead, buyQueue);
			}
		}

		content = response.getBytes(2923);
		// The 2923, 2922 and 2924 blocks are passed to the chart undecoded.
		if (content != null) {
			minuteView.setBigInflow(content);
		}

		content = response.getBytes(2922);
		if (content != null) {
			minuteView.setBigOutflow(content);
		}

		content = response.getBytes(2924);
		if (content != null) {
			minuteView.setCancelData(content);
		}

		// 财务数据
		content = response.getBytes(2930);
		if (content != null) {
			DataReader reader = new DataReader(content);
			finance = new int[14];
			String[] financeStrings = new String[14];
			// All fourteen entries are ints except index 4, which is a short; the reads must
			// follow that order to stay aligned with the block.
			for (int i = 0; i < finance.length; i++) {
				if (i == 4) {
					finance[i] = reader.readShort();
				} else {
					finance[i] = reader.readInt();
				}
			}
			financeStrings[0] = String.valueOf(finance[0]);
			financeStrings[1] = PriceFormat.formatPrice(finance[1], digits);
			financeStrings[2] = String.valueOf(finance[2]);
			financeStrings[3] = PriceFormat.formatPrice(finance[3], digits);
			// Entry 4 is shown with three decimals, entries 1 and 3 with the stock's digit count,
			// and the rest as plain integers.
			financeStrings[4] = PriceFormat.formatPrice(finance[4], 3);
			financeStrings[5] = String.valueOf(finance[5]);
			financeStrings[6] = String.valueOf(finance[6]);
			financeStrings[7] = String.valueOf(finance[7]);
			financeStrings[8] = String.valueOf(finance[8]);
			financeStrings[9] = String.valueOf(finance[9]);
			financeStrings[10] = String.valueOf(finance[10]);
			financeStrings[11] = String.valueOf(finance[11]);
			financeStrings[12] = String.valueOf(finance[12]);
			financeStrings[13] = String.valueOf(finance[13]);
			detailView.setFinanceTexts(financeStrings);
		}

		content = response.getBytes(2976);
		if (content != null) {
			DataReader reader = new DataReader(content);
			// Only indexes 0 to 9 and 12 to 15 are read, fourteen ushorts in all; index 10 is
			// 10000 minus entries 0 to 2 and index 11 is 10000 minus entries 3 to 5, so reads of
			// 3000, 2000 and 1000 give 4000.
			for (int i = 0; i < volumeStats.length; i++) {
				if (i == 10) {
					volumeStats[i] = 10000 - volumeStats[0] - volumeStats[1] - volumeStats[2];
				} else if (i == 11) {
					volumeStats[i] = 10000 - volumeStats[3] - volumeStats[4] - volumeStats[5];
				} else {
					volumeStats[i] = reader.readUShort();
				}
			}

			expandPanel.setTotalVolume(minuteView.getTotalVolume());
			expandPanel.setStats(volumeStats);

			int turnoverVolume = minuteView.getTotalVolume();
			int totalBuy = 0;
			int totalSell = 0;
			if (finance != null) {
				// Buy total is finance[6] + [8] + [10] + [12] and sell total is [7] + [9] + [11] +
				// [13]; each mean is the chart's total volume divided by the total, so 5000 over
				// 2000 shows "2.5", and a zero total is shown as "--".
				int bigSum = finance[6] + finance[8] + finance[10];
				totalBuy = finance[12] + bigSum;
				totalSell = finance[7] + finance[9] + finance[11] + finance[13];
			}
			String bMean = Utils.formatValue((float) turnoverVolume / totalSell, 1);
			String aMean = Utils.formatValue((float) turnoverVolume / totalBuy, 1);
			String sellText = totalSell == 0 ? "--" : bMean;
			String buyText = totalBuy == 0 ? "--" : aMean;
			expandPanel.setBuyTotal(totalBuy, buyText);
			expandPanel.setSellTotal(totalSell, sellText);

			// After one skipped ushort, the row list uses the same time format, reverse filling
			// and flag mapping as the 2977 block, but carries no codes.
			reader.readUShort();
			int rows = reader.readUShort();
			String[][] tableContent = new String[rows][3];
			int[] rowColors = new int[rows];
			for (int i = rows - 1; i >= 0; i--) {
				int flag = reader.readByte();
				String s = String.valueOf(reader.readUShort());
				if (s.length() == 4) {
					tableContent[i][0] = s.substring(0, 2) + ":" + s.substring(2, 4);
				} else if (s.length() == 3) {
					tableContent[i][0] = s.substring(0, 1) + ":" + s.substring(1, 3);
				}
				tableContent[i][2] = String.valueOf(reader.readInt());
				if (flag >= 0 && flag < bigTradeTypes.length) {
					tableContent[i][1] = bigTradeTypes[flag];
					rowColors[i] = typeColors[flag];
				} else {
					tableContent[i][1] = "";
					rowColors[i] = typeColors[0];
				}
			}
			listAdapter.setRows(tableContent, rowColors);
			listAdapter.notifyDataSetChanged();
			tableList.setAdapter(listAdapter);
			fitListHeight(tableList);
		}
	}

	private void requestMinuteData(boolean autoRefresh) {
		// The position is taken from the chart on every call, so automatic repeats continue from
		// wherever the chart has reached.
		minuteOffset = minuteView.getRequestPosition();
		PacketWriter[] pws;
		// Markets 0 and 1 take the full set of ten or eleven blocks; markets above 1 other than 6
		// take minute, quote and 2957 only; the remaining markets take quote, minute, book, 2206,
		// 2941 and 2957, with 2965 added for codes that Utils.hasBreadthData accepts. Each array
		// is sized to the blocks it will hold.
		if (marketType != 1 && marketType != 0) {
			if (marketType > 1 && marketType != 6) {
				if (preData == null) {
					pws = new PacketWriter[4];
				} else {
					pws = new PacketWriter[3];
				}
				pws[0] = new PacketWriter(2942);
				pws[0].writeString(stockCode);
				pws[0].writeShort(minuteOffset);
				pws[1] = new PacketWriter(2940);
				pws[1].writeString(stockCode);
				pws[2] = new PacketWriter(2957);
				pws[2].writeString(stockCode);
				pws[2].writeInt(timeSlice);
				if (preData == null) {
					pws[3] = new PacketWriter(2939);
					pws[3].writeString(stockCode);
				}
			} else {
				int cc;
				if (Utils.hasBreadthData(stockCode)) {
					cc = 7;
				} else {
					cc = 6;
				}
				pws = new PacketWriter[preData == null ? cc + 1 : cc];
				int index;
				if (preData == null) {
					pws[0] = new PacketWriter(2939);
					pws[0].writeString(stockCode);
					index = 1;
				} else {
					index = 0;
				}
				pws[index] = new PacketWriter(2940);
				pws[index].writeString(stockCode);
				index++;
				pws[index] = new PacketWriter(2942);
				pws[index].writeString(stockCode);
				pws[index].writeShort(minuteOffset);
				index++;
				pws[index] = new PacketWriter(2204);
				pws[index].writeString(stockCode);
				index++;
				pws[index] = new PacketWriter(2206);
				pws[index].writeString(stockCode);
				index++;
				pws[index] = new PacketWriter(2941);
				pws[index].writeString(stockCode);
				pws[index].writeInt(0); // 请求第1组数据
				pws[index].writeShort(30); // 请求30组
				index++;
				pws[index] = new PacketWriter(2957);
				pws[index].writeString(stockCode);
				pws[index].writeInt(timeSlice);
				index++;
				if (Utils.hasBreadthData(stockCode)) {
					pws[index] = new PacketWriter(2965);
					pws[index].writeString(stockCode);
					pws[index].writeShort(minuteOffset);
				}
			}
		} else {
			// Nine fixed blocks plus one for breadth data plus one more give 10 or 11 slots, and
			// only the breadth case fills index 10.
			int cc = 9;
			if (Utils.hasBreadthData(stockCode)) {
				cc = 10;
			}
			cc++;
			pws = new PacketWriter[cc];
			pws[0] = new PacketWriter(2939);
			pws[0].writeString(stockCode);
			pws[1] = new PacketWriter(2940);
			pws[1].writeString(stockCode);
			pws[2] = new PacketWriter(2942);
			pws[2].writeString(stockCode);
			pws[2].writeShort(minuteOffset);
			pws[3] = new PacketWriter(2204);
			pws[3].writeString(stockCode);
			pws[4] = new PacketWriter(2206);
			pws[4].writeString(stockCode);
			pws[5] = new PacketWriter(2941);
			pws[5].writeString(stockCode);
			pws[5].writeInt(0);
			pws[5].writeShort(30);
			pws[6] = new PacketWriter(2915);
			pws[6].writeString(stockCode);
			pws[7] = new PacketWriter(2917);
			pws[7].writeString(stockCode);
			pws[7].writeInt(0);
			pws[8] = new PacketWriter(2923);
			pws[8].writeString(stockCode);
			pws[8].writeInt(minuteOffset);
			pws[9] = new PacketWriter(2957);
			pws[9].writeString(stockCode);
			pws[9].writeInt(timeSlice);
			if (Utils.hasBreadthData(stockCode)) {
				pws[10] = new PacketWriter(2965);
				pws[10].writeString(stockCode);
				pws[10].writeShort(minuteOffset);
			}
		}

		Request request = new Request(pws, screenId);
		// With autoRefresh a non-HK request becomes the auto request and is kept in pendingRequest
		// so cancelRequest can stop it later; for HK codes only the timer interval is set and
		// nothing is sent. Without autoRefresh the request goes out once.
		if (autoRefresh) {
			if (stockCode.startsWith("HK")) {
				ScreenTimer.getInstance().getTimer().setInterval(2000);
			} else {
				setAutoRequest(request);
				pendingRequest = request;
			}
		} else {
			sendRequest(request, false, isHk);
		}
	}

	// 打开分时的界面：返回时通知它恢复刷新
	public static void onWindowOpened(WindowsManager parent) {
		// The parent's resumeRefresh is called when the back key closes this screen.
		parentWindow = parent;
	}

	private void parseF10Json(String content) {
		// The reply must be a JSON array whose first object holds four nested maps and an int
		// "bqGrade"; any missing key aborts with a printed stack trace and leaves the panel as it
		// was at that point.
		try {
			JSONObject jsonobj = new JSONArray(content).getJSONObject(0);
			JSONObject mgsyJson = jsonobj.getJSONObject("mgsyMap");
			JSONObject jlrJson = jsonobj.getJSONObject("jlrMap");
			JSONObject yysrJson = jsonobj.getJSONObject("yysrMap");
			JSONObject szbhlJson = jsonobj.getJSONObject("szbhlMap");

			List tableData = new ArrayList();

			HashMap ycRow = parseStringMap(new String[] { "anames", "ycyear", "ycnextyear1", "ycnextyear2" }, jsonobj);
			HashMap mgsyRow = parseStringMap(new String[] { "anames", "mgsy1", "mgsy2", "mgsy3" }, mgsyJson);
			HashMap jlrRow = parseStringMap(new String[] { "anames", "jlr1", "jlr2", "jlr3" }, jlrJson);
			HashMap yysrRow = parseStringMap(new String[] { "anames", "yysr1", "yysr2", "yysr3" }, yysrJson);
			HashMap szbhlRow = parseStringMap(new String[] { "anames", "szbhl1", "szbhl2", "szbhl3" }, szbhlJson);

			// The list is cleared and refilled in place because expectAdapter holds this same
			// list.
			expectRows.clear();
			expectRows.add(mgsyRow);
			expectRows.add(jlrRow);
			expectRows.add(yysrRow);
			expectRows.add(szbhlRow);

			tableData.add(ycRow);
			tableData.addAll(expectRows);

			// Widths are measured over the title row and the four data rows together, so header
			// and body columns line up.
			int[] widths = measureColumns(tableData);
			dragTitle.setTitles(ycRow, widths);
			expectAdapter.setColumnWidths(widths);
			expectAdapter.notifyDataSetInvalidated();
			int pj = jsonobj.getInt("bqGrade");
			// A grade of 1 to 5 sets the state view and the matching label; 0 or below shows a
			// "none" text.
			if (pj > 0) {
				stateView.setLevel(pj);
				stateView.invalidate();
				ratingText.setText(ratingLabels[pj - 1]);
			} else {
				ratingText.setText("无");
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	}

	private void requestQuote(int minuteOffset) {
		// Like requestMinuteData, but the header block is always included and the 2957 block
		// carries 0 rather than timeSlice, so the server starts that part over.
		this.minuteOffset = minuteOffset;
		PacketWriter[] pws;
		if (marketType != 1 && marketType != 0) {
			if (marketType > 1 && marketType != 6) {
				pws = new PacketWriter[4];
				pws[0] = new PacketWriter(2942);
				pws[0].writeString(stockCode);
				pws[0].writeShort(minuteOffset);
				pws[1] = new PacketWriter(2939);
				pws[1].writeString(stockCode);
				pws[2] = new PacketWriter(2940);
				pws[2].writeString(stockCode);
				pws[3] = new PacketWriter(2957);
				pws[3].writeString(stockCode);
				pws[3].writeInt(0);
			} else {
				// In this branch the array has an eighth slot only for the three listed index
				// codes, which is the slot that carries the 2965 block.
				if (!stockCode.equals("SH000001") && !stockCode.equals("SZ399001")
						&& !stockCode.equals("399001")) {
					pws = new PacketWriter[7];
				} else {
					pws = new PacketWriter[8];
				}
				pws[0] = new PacketWriter(2939);
				pws[0].writeString(stockCode);
				pws[1] = new PacketWriter(2940);
				pws[1].writeString(stockCode);
				pws[2] = new PacketWriter(2942);
				pws[2].writeString(stockCode);
				pws[2].writeShort(minuteOffset);
				pws[3] = new PacketWriter(2204);
				pws[3].writeString(stockCode);
				pws[4] = new PacketWriter(2206);
				pws[4].writeString(stockCode);
				pws[5] = new PacketWriter(2941);
				pws[5].writeString(stockCode);
				pws[5].writeInt(0);
				pws[5].writeShort(30);
				pws[6] = new PacketWriter(2957);
				pws[6].writeString(stockCode);
				pws[6].writeInt(0);
				if (stockCode.equals("SH000001") || stockCode.equals("SZ399001")
						|| stockCode.equals("399001")) {
					pws[7] = new PacketWriter(2965);
					pws[7].writeString(stockCode);
					pws[7].writeShort(minuteOffset);
				}
			}
		} else {
			if (Utils.hasBreadthData(stockCode)) {
				pws = new PacketWriter[11];
			} else {
				pws = new PacketWriter[10];
			}
			pws[0] = new PacketWriter(2939);
			pws[0].writeString(stockCode);
			pws[1] = new PacketWriter(2940);
			pws[1].writeString(stockCode);
			pws[2] = new PacketWriter(2942);
			pws[2].writeString(stockCode);
			pws[2].writeShort(minuteOffset);
			pws[3] = new PacketWriter(2204);
			pws[3].writeString(stockCode);
			pws[4] = new PacketWriter(2206);
			pws[4].writeString(stockCode);
			pws[5] = new PacketWriter(2941);
			pws[5].writeString(stockCode);
			pws[5].writeInt(0);
			pws[5].writeShort(30);
			pws[6] = new PacketWriter(2915);
			pws[6].writeString(stockCode);
			pws[7] = new PacketWriter(2917);
			pws[7].writeString(stockCode);
			pws[7].writeInt(0);
			pws[8] = new PacketWriter(2923);
			pws[8].writeString(stockCode);
			pws[8].writeInt(0);
			pws[9] = new PacketWriter(2957);
			pws[9].writeString(stockCode);
			pws[9].writeInt(0);
			if (stockCode.equals("SH000001") || stockCode.equals("SZ399001")
					|| stockCode.equals("399001")) {
				pws[10] = new PacketWriter(2965);
				pws[10].writeString(stockCode);
				pws[10].writeShort(minuteOffset);
			}
		}
		// Sent with the second flag true; HK codes also set the timer interval.
		Request request = new Request(pws, screenId);
		if (stockCode.startsWith("HK")) {
			ScreenTimer.getInstance().getTimer().setInterval(2000);
		}
		sendRequest(request, true, isHk);
	}

	@Override
	public void onResumeScreen() {
		// Metrics are reset, the auto request is rebuilt and refresh resumed before a "kind" extra
		// is applied; the extra is removed so the same view switch is not repeated on the next
		// resume.
		initScreenMetrics();
		requestMinuteData(true);
		resumeRefresh();

		int kind = getIntent().getIntExtra("kind", -1);
		getIntent().removeExtra("kind");
		if (kind > -1) {
			switchViewMode(kind);
		}
	}

	@Override
	public void initContent() {
		// Resource text arrays are loaded before the extras are read, and the extras must include
		// "code": the market type and the HK check read stockCode right after the layout is set.
		stockMenuTexts = getResources().getStringArray(R.array.kline_popwin_array_1);
		indexMenuTexts = getResources().getStringArray(R.array.kline_popwin_array_2);
		futuresMenuTexts = getResources().getStringArray(R.array.kline_popwin_array_3);
		f10MenuTexts = new String[] { "F10" };
		tradeMenuTexts = getResources().getStringArray(R.array.kline_popwin_array_4);
		marginMenuTexts = getResources().getStringArray(R.array.kline_popwin_array_8);
		optionMenuTexts = getResources().getStringArray(R.array.kline_popwin_array_5);
		stockMenuTextsExt = getResources().getStringArray(R.array.kline_popwin_array_7);
		indexHeader = getResources().getStringArray(R.array.minute_zsgx_table_header);
		rankHeader = getResources().getStringArray(R.array.minute_jlb_table_header);
		hkHeader = getResources().getStringArray(R.array.hk_table_header);
		popList = getResources().getStringArray(R.array.minute_poplist_array);
		tradeStateTexts = getResources().getStringArray(R.array.minute_qhsx_array);
		bigTradeTypes = getResources().getStringArray(R.array.bigtrade_type);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			checkFlag = extras.getBoolean("check");
			stockCode = extras.getString("code");
			stockName = extras.getString("name");
			pageType = extras.getInt("type");
			stockType = extras.getInt("isStock");
			isWarn = extras.getBoolean("isWarn");
			Utils.log("stockCode=" + stockCode + ";stockName=" + stockName + ";type=" + stockType
					+ ";iswarn=" + isWarn);
		}
		screenId = 2000;
		setContentView(R.layout.minute_layout);
		setRootLayout((RelativeLayout) findViewById(R.id.minute_relativelayout));
		contentFrame = (FrameLayout) findViewById(R.id.minute_framelayout);
		menuContainer = (FrameLayout) findViewById(R.id.minute_menu);
		marketType = Utils.getMarketType(stockCode);
		isHk = stockCode.startsWith("HK");
		minuteView = new MinuteChart(this);
		// The chart is given 241 rows before any minute data arrives.
		minuteView.allocateRows(241);
		detailView = new DetailChart(this);
		detailView.setTradeListener(this);
		navBar = new MenuBar2(this, 0, marketType);
		sidePanel = new TabBar(this, 1);
		sidePanel.onLayoutChanged(AppState.buttonNo);
		sidePanel.selected = false;
		dataTable = (TableLayout) findViewById(R.id.minute_tableLayout);
		scrollView = (ScrollView) findViewById(R.id.minute_scrollview);
		scrollContainer = (LinearLayout) findViewById(R.id.minute_scroll_sub);
		webView = (WebView) findViewById(R.id.minute_webview);
		bottomButton = (BottomButton) findViewById(R.id.minute_button);
		taskBar = (TaskBar) findViewById(R.id.minute_btnbar);
		taskBar.setLeftButton(3);
		taskBar.setRightButton(5);
		progressBar = new ProgressView(this);
		progressBar.onLayoutChanged(new ScreenRect(AppState.buttonDelete.left, AppState.buttonDelete.top,
				AppState.buttonDelete.width, 6));
		progressContainer = (FrameLayout) findViewById(R.id.minute_progress);
		progressContainer.addView(progressBar);
		// A saved instance state overrides the intent's type until the next header replaces it.
		if (savedState != null) {
			stockType = savedState.getInt("type");
		}
		// Orientations 1 and 3 are treated as landscape throughout; any other value builds the
		// portrait layout with nav bar and side panel.
		if (orientation != 1 && orientation != 3) {
			// pageType 0 shows chart and panel and requests the quote; 1 and 2 go through
			// switchViewMode with bar state 2; 3 and 4 go through switchViewMode with bar state 3
			// and then request the quote.
			if (pageType == 0) {
				panelMode = 0;
				clearPanels();
				applyLayoutMode(panelMode);
				barState = 0;
				fullRequestSent = true;
				requestQuote(minuteView.getRequestPosition());
			} else if (pageType == 1) {
				fullRequestSent = false;
				switchViewMode(pageType);
				barState = 2;
				if (stockType == 0) {
					setTopBarVisible(true);
				}
			} else if (pageType == 2) {
				fullRequestSent = false;
				switchViewMode(pageType);
				barState = 2;
				setTopBarVisible(true);
			} else if (pageType == 3 || pageType == 4) {
				barState = 3;
				switchViewMode(pageType);
				fullRequestSent = true;
				requestQuote(minuteView.getRequestPosition());
			}
			navBar.setSelected(barState);
			navBar.setActive(true);
			menuContainer.addView(navBar);
			menuContainer.addView(sidePanel);
		} else {
			// In landscape the task bar, bottom button and menu are hidden and navBar becomes
			// null, which is why the code elsewhere checks navBar before use. Index stocks get
			// panel 1, futures types panel 2, and other stocks panel 4.
			fullRequestSent = true;
			taskBar.setVisibility(View.INVISIBLE);
			bottomButton.setVisibility(View.INVISIBLE);
			menuContainer.setVisibility(View.INVISIBLE);
			navBar = null;
			clearPanels();
			if (stockType == 0) {
				panelMode = 1;
			} else if (stockType != 7 && stockType != 8 && stockType != 17 || viewMode != 0) {
				panelMode = 4;
			} else {
				panelMode = 2;
			}
			applyLayoutMode(panelMode);
		}
		// 港股风险提示
		if (isHk && !AppState.brokerEnabled) {
			sendRequest(new Request("http://info.example/wap/news/intro/qsxx/fxts/8615.json", 906, screenId),
					true, false);
		}
		contentFrame.requestFocus();
		contentFrame.setFocusable(true);
		// This quote request is sent on every path, in addition to the earlier calls for pageType
		// 0, 3 and 4.
		requestQuote(minuteView.getRequestPosition());
		Utils.openPage(stockCode, 1052);
		// Dialog 101 shows the last warning text when the screen was opened from a warning.
		if (isWarn && NotificationHelper.lastWarning != null) {
			showDialog(101);
		}
	}

	@Override
	public void refreshScreen() {
		if (minuteView != null) {
			minuteView.postInvalidate();
		}
		if (detailView != null) {
			detailView.postInvalidate();
		}
		if (expandPanel != null) {
			expandPanel.postInvalidate();
		}
		if (navBar != null) {
			navBar.postInvalidate();
		}
		if (sidePanel != null) {
			sidePanel.postInvalidate();
		}
	}

	@Override
	public void releaseResources() {
		minuteView.stop();
	}

	public void closeScreen() {
		// The K-line screen is finished first; with at most one entry left in AppState.tableRows
		// the main menu is started, and a StockMineListScreen just below this one is told to
		// refresh.
		if (klineScreen != null) {
			klineScreen.finish();
			klineScreen = null;
		}

		if (AppState.tableRows.size() <= 1) {
			startScreen(MainMenuScreen.class);
		}

		int size = AppState.tableRows.size();
		if (size > 1) {
			WindowsManager w = (WindowsManager) AppState.tableRows.get(size - 2);
			if (w != null && w instanceof StockMineListScreen) {
				((StockMineListScreen) w).setNeedRefresh(true);
			}
		}

		// The timer interval is set to screenId, which initContent set to 2000, before the
		// activity finishes.
		ScreenTimer.getInstance().getTimer().setInterval(screenId);
		finish();
	}

	public void openKlineScreen() {
		// An existing K-line screen is reordered to the front with the current code and name and
		// its menu bar hidden for ordinary stocks; otherwise a new one is started with "webtobs"
		// set and this screen is registered as its active screen.
		if (klineScreen != null) {
			if (stockType != 7 && stockType != 8 && stockType != 17
					&& stockType != 6 && stockType != 3
					&& stockType != 0 && !stockCode.startsWith("HK")
					&& !stockCode.startsWith("IX")) {
				klineScreen.hideMenuBar();
			}

			klineScreen.setMenuState(1);
			Intent intent = new Intent(this, KlineScreen.class);
			Bundle bundle = new Bundle();
			bundle.putString("code", stockCode);
			bundle.putString("name", stockName);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else {
			Bundle bundle = new Bundle();
			bundle.putBoolean("webtobs", true);
			bundle.putString("code", stockCode);
			bundle.putString("name", stockName);
			startScreen(KlineScreen.class, bundle);
			KlineScreen.setActiveScreen(this);
		}
	}

	public void cyclePanel() {
		// Index stocks stay on panel 0; futures types toggle between 0 and 1; other stocks skip
		// panel 1, so the order is 0, 2, 3 and back to 0 (3 + 1 = 4 wraps to 0), and nothing
		// changes while viewMode is 2.
		if (stockType == 0) {
			panelMode = 0; // 分时图
		} else if (stockType == 7 || stockType == 8 || stockType == 17) {
			panelMode = (panelMode + 1) % 2;
		} else if (viewMode != 2) {
			panelMode = (panelMode + 1);
			if (panelMode == 1) {
				panelMode = 2;
			}
			if (panelMode > 3) {
				panelMode = 0;
			}
		}
	}

	public int getViewMode() {
		return viewMode;
	}

	public void clearContainer() {
		contentFrame.removeAllViews();
	}

	public void clearPanels() {
		// Restores the default layout of chart plus detail panel and hides the scroll area, table,
		// web view and progress bar; a special stock also gets the nav bar's mode 8 and an
		// inactive bar.
		clearContainer();
		setTopBarVisible(false);
		minuteView.onLayoutChanged(AppState.buttonMenu);
		detailView.onLayoutChanged(AppState.buttonInfo);

		contentFrame.addView(minuteView);
		contentFrame.addView(detailView);
		scrollView.setVisibility(View.GONE);
		dataTable.setVisibility(View.GONE);
		webView.setVisibility(View.INVISIBLE);
		progressBar.hide();

		if (navBar != null && Utils.isSpecialStock(stockType, stockCode)) {
			if (navBar.getMode() != 8) {
				navBar.setMode(8);
				navBar.setActive(false);
			}
		}
	}

	/**
	 * 显示表格视图
	 */
	public void showTableView() {
		// Moving the detail chart to a zero-size rectangle at negative coordinates takes it out of
		// view without removing it, a pattern the other view methods repeat.
		clearContainer();
		if (stockType == 0) {
			detailView.onLayoutChanged(new ScreenRect(-140, -140, 0, 0));
			minuteView.onLayoutChanged(AppState.buttonMenu);
			minuteView.setDisplayMode(6);

			scrollView.setVisibility(View.GONE);
			dataTable.setVisibility(View.VISIBLE);
			webView.setVisibility(View.INVISIBLE);
			progressBar.hide();

			// Both page markers are reset so the first table reply is treated as a fresh page
			// unless the table already has rows.
			beginId = 0;
			lastBeginId = 0;
			dataTable.setHeaders(indexHeader);
			dataTable.setRowSelectable((boolean[]) null);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					AppState.buttonShare.getWidth(), AppState.buttonShare.getHeight());
			lp.setMargins(AppState.buttonShare.getLeft(), AppState.buttonShare.getTop(),
					0, 0);
			dataTable.setLayoutParams(lp);
			// The index table shows four rows per page and uses the index headers, placed in the
			// share rectangle under the chart.
			dataTable.setRowsPerPage(4);
			dataTable.setTitleText(getString(R.string.zsgx));
			contentFrame.addView(minuteView);
		} else if (stockType == 7 || stockType == 8 || stockType == 17) {
			detailView.onLayoutChanged(new ScreenRect(-140, -140, 0, 0));
			minuteView.onLayoutChanged(AppState.buttonMenu);
			minuteView.setDisplayMode(6);

			scrollView.setVisibility(View.GONE);
			dataTable.setVisibility(View.VISIBLE);
			webView.setVisibility(View.INVISIBLE);
			progressBar.hide();

			beginId = 0;
			lastBeginId = 0;
			dataTable.setHeaders(rankHeader);
			dataTable.setRowSelectable((boolean[]) null);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					AppState.buttonAdd.getWidth(), AppState.buttonAdd.getHeight());
			lp.setMargins(AppState.buttonAdd.getLeft(), AppState.buttonAdd.getTop(), 0, 0);
			dataTable.setLayoutParams(lp);
			dataTable.setStaticRows(true);
			dataTable.setTitleText(rankHeader[0]);
			contentFrame.addView(minuteView);
		} else {
			// Ordinary stocks show no table here; the detail chart is switched to panel 1 in the
			// help rectangle instead.
			panelMode = 1;
			detailView.setPanel(panelMode);
			detailView.onLayoutChanged(AppState.buttonHelp);
			minuteView.onLayoutChanged(AppState.buttonMenu);
			minuteView.setDisplayMode(6);

			contentFrame.addView(detailView);
			contentFrame.addView(minuteView);
			scrollView.setVisibility(View.GONE);
			dataTable.setVisibility(View.GONE);
			webView.setVisibility(View.INVISIBLE);
			progressBar.hide();

			showTopBar();
			showTitle = false;
		}
	}

	public void showInfoPage() {
		clearContainer();
		// For index stocks the scroll area holds a list of 2977 rows with previous and next
		// buttons; list, adapter and footer are built once and reused on later visits.
		if (stockType == 0) {
			dataTable.setVisibility(View.GONE);
			webView.setVisibility(View.INVISIBLE);
			progressBar.hide();
			detailView.onLayoutChanged(new ScreenRect(-140, -140, 0, 0));
			minuteView.onLayoutChanged(AppState.buttonMenu);
			minuteView.setDisplayMode(6);
			contentFrame.addView(minuteView);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					AppState.buttonShare.getWidth(), AppState.buttonShare.getHeight());
			lp.setMargins(AppState.buttonShare.getLeft(), AppState.buttonShare.getTop(),
					0, 0);
			scrollView.setVisibility(View.VISIBLE);
			scrollContainer.setVisibility(View.VISIBLE);

			scrollView.setLayoutParams(lp);
			if (tableList == null) {
				tableList = new ListView(this);
				listAdapter = new MinuteListAdapter(this);
				tableList.setOnItemClickListener(this);
				LinearLayout buttons = new LinearLayout(this);
				LinearLayout.LayoutParams buttonTableParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				Button previousButton = new Button(this);
				previousButton.setText("上一页");
				buttonTableParams.weight = 1;
				previousButton.setLayoutParams(buttonTableParams);
				Button nextButton = new Button(this);
				nextButton.setText("下一页");
				buttonTableParams.weight = 1;
				nextButton.setLayoutParams(buttonTableParams);
				buttons.addView(previousButton);
				buttons.addView(nextButton);
				// The footer is added only when the list has none, so the buttons are not added
				// twice.
				if (tableList.getFooterViewsCount() == 0) {
					tableList.addFooterView(buttons);
				}
				nextButton.setOnClickListener(new MinuteTab3ClickListener(this));
				previousButton.setOnClickListener(new MinuteTab2ClickListener(this));
			}
			FrameLayout.LayoutParams tableLayoutParams = new FrameLayout.LayoutParams(AppState.buttonShare.getWidth(),
					AppState.buttonShare.getHeight());
			scrollContainer.setLayoutParams(tableLayoutParams);
			scrollContainer.removeAllViews();
			scrollContainer.addView(tableList);

			LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The list margin comes from contentRect, so this view relies on a portrait layout
			// pass having set it.
			listLayoutParams.setMargins(0, contentRect.getTop(), 0, 0);
			tableList.setLayoutParams(listLayoutParams);

		} else if (stockType != 8 && stockType != 7 && stockType != 17) {
			// Ordinary stocks show panel 5 beside the chart in display mode 3, using the settings
			// and search rectangles.
			panelMode = 5;
			detailView.setPanel(panelMode);
			detailView.onLayoutChanged(AppState.buttonSettings);
			minuteView.setDisplayMode(3);
			minuteView.onLayoutChanged(AppState.buttonSearch);

			contentFrame.removeAllViews();
			contentFrame.addView(detailView);
			contentFrame.addView(minuteView);

			scrollView.setVisibility(View.GONE);
			dataTable.setVisibility(View.GONE);
			webView.setVisibility(View.INVISIBLE);
			progressBar.hide();

			showTopBar();
			showTitle = false;
		} else {
			detailView.onLayoutChanged(new ScreenRect(-140, -140, 0, 0));
			minuteView.onLayoutChanged(AppState.buttonMenu);
			minuteView.setDisplayMode(6);

			scrollView.setVisibility(View.GONE);
			dataTable.setVisibility(View.VISIBLE);
			webView.setVisibility(View.INVISIBLE);
			progressBar.hide();
			beginId = 0;
			lastBeginId = 0;
			dataTable.setHeaders(hkHeader);
			dataTable.setRowSelectable((boolean[]) null);

			RelativeLayout.LayoutParams lp;
			// In orientation 0 the table sits in the add rectangle under a visible chart;
			// otherwise it takes full width and the chart is hidden.
			if (orientation == 0) {
				lp = new RelativeLayout.LayoutParams(AppState.buttonAdd.getWidth(),
						AppState.buttonAdd.getHeight());
				lp.setMargins(AppState.buttonAdd.getLeft(), AppState.buttonAdd.getTop(),
						0, 0);
				minuteView.setVisibility(View.VISIBLE);
			} else {
				lp = new RelativeLayout.LayoutParams(AppState.menuPadding,
						AppState.menuGap);
				minuteView.setVisibility(View.INVISIBLE);
			}
			dataTable.setLayoutParams(lp);
			dataTable.setStaticRows(false);
			dataTable.setTitleText(hkHeader[0]);

			contentFrame.addView(minuteView);
		}
	}

	public void showDetailPanel() {
		clearContainer();
		// For ordinary stocks a new ExpandPanel is built on each visit and sized to contentRect,
		// with the 2976 list placed below it.
		if (stockType != 0 && stockType != 7 && stockType != 8 && stockType != 17) {
			detailView.onLayoutChanged(new ScreenRect(-140, -140, 0, 0));
			minuteView.onLayoutChanged(AppState.buttonMenu);
			minuteView.setDisplayMode(6);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					AppState.buttonShare.getWidth(), AppState.buttonShare.getHeight());
			lp.setMargins(AppState.buttonShare.getLeft(), AppState.buttonShare.getTop(), 0, 0);
			scrollView.setVisibility(View.VISIBLE);
			scrollContainer.setVisibility(View.VISIBLE);
			scrollView.setLayoutParams(lp);
			FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
					AppState.buttonShare.getWidth(), AppState.buttonShare.getHeight());
			scrollContainer.setLayoutParams(lp2);
			scrollContainer.removeAllViews();
			expandPanel = new ExpandPanel(this, this);
			scrollContainer.addView(expandPanel);
			expandPanel.onLayoutChanged(contentRect);
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(contentRect.getWidth(),
					contentRect.getHeight());
			lp3.setMargins(contentRect.getLeft(), contentRect.getTop(), 0, 0);
			expandPanel.setLayoutParams(lp3);
			// the big-order rows of 2976 are listed under the panel
			if (tableList == null) {
				// Created here without a click listener or footer when this view comes first, so
				// rows shown here do not open stocks.
				tableList = new ListView(this);
				listAdapter = new MinuteListAdapter(this);
			}
			scrollContainer.addView(tableList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			contentFrame.addView(minuteView);
			dataTable.setVisibility(View.GONE);
			webView.setVisibility(View.INVISIBLE);
			progressBar.hide();
			showTopBar();
			showTitle = false;
		} else {
			detailView.onLayoutChanged(new ScreenRect(-140, -140, 0, 0));
			minuteView.onLayoutChanged(AppState.buttonMenu);
			minuteView.setDisplayMode(6);
			contentFrame.addView(minuteView);
			// Index and futures types show an embedded web page instead; for stocks the path is
			// built by splitting the code after its first two characters, and
			// AppState.retryAttempts chooses between two page paths.
			if (stockType == 0) {
				webUrl = "http://info.example/wap/news/news/gaoduan/index.html?keytime="
						+ Utils.getKeyTime();
			} else if (stockType != 7 && stockType != 8 && stockType != 17) {
				if (AppState.retryAttempts == 0) {
					webUrl = "http://info.example/wap/news/stock/" + stockCode.substring(0, 2) + "/"
							+ stockCode.substring(2, stockCode.length())
							+ "/index_gaoduan.html?keytime=" + Utils.getKeyTime();
				} else {
					webUrl = "http://info.example/wap/html/1//stock/" + stockCode.substring(0, 2) + "/"
							+ stockCode.substring(2, stockCode.length()) + "/index.html?keytime="
							+ Utils.getKeyTime();
				}
			} else {
				webUrl = "http://info.example/wap/html/1/market/indexqhtouch.html?keytime="
						+ Utils.getKeyTime();
			}
			scrollView.setVisibility(View.GONE);
			dataTable.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			progressBar.show();
			// A new BrowserController is made for each visit, tied to the web view and progress
			// bar.
			webLoader = new BrowserController(this, webView, progressBar, webUrl);
			webLoader.setLayout(AppState.buttonDelete);
		}
	}

	public void showNewsPage() {
		clearContainer();

		// Always shows the chart above an embedded page; the page address depends on whether the
		// stock is an index, a futures type or another stock.
		detailView.onLayoutChanged(new ScreenRect(-140, -140, 0, 0));
		minuteView.onLayoutChanged(AppState.buttonMenu);
		minuteView.setDisplayMode(6);
		contentFrame.addView(minuteView);

		if (stockType != 7 && stockType != 8 && stockType != 17) {
			if (stockType == 0) {
				webUrl = "http://info.example/wap/news/news/gaoduan/index.html?keytime="
						+ Utils.getKeyTime();
			} else {
				webUrl = "http://info.example/wap/news/stock/"
						+ stockCode.substring(0, 2)
						+ "/"
						+ stockCode.substring(2, stockCode.length())
						+ "/index_gaoduan.html?keytime=" + Utils.getKeyTime();
				showTopBar();
			}
		} else {
			webUrl = "http://info.example/wap/html/1/market/indexqhtouch.html?keytime="
					+ Utils.getKeyTime();
		}

		scrollView.setVisibility(View.GONE);
		dataTable.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		progressBar.show();

		webLoader = new BrowserController(this, webView, progressBar, webUrl);
		webLoader.setLayout(AppState.buttonDelete);

		// Records a page visit for this code under id 1070.
		Utils.openPage(stockCode, 1070);
		showTitle = false;
	}

	/**
	 * 显示网页视图
	 */
	public void showStockWebPage() {
		// The upper-cased code is used only for the futures path; the other paths split the code
		// as given after its first two characters.
		String stockCode2 = stockCode.toUpperCase();
		if (stockType != 7 && stockType != 8 && stockType != 17) {
			if (stockType == 0) {
				webUrl = "http://info.example/wap/news/news/gaoduan/index.html?keytime="
						+ Utils.getKeyTime();
			} else if (AppState.retryAttempts == 0) {
				webUrl = "http://info.example/wap/news/stock/"
						+ stockCode.substring(0, 2) + "/"
						+ stockCode.substring(2, stockCode.length())
						+ "/trader-index.html?keytime=" + Utils.getKeyTime();
			} else {
				webUrl = "http://info.example/wap/html/1/stock/"
						+ stockCode.substring(0, 2) + "/"
						+ stockCode.substring(2, stockCode.length())
						+ "/index.html?keytime=" + Utils.getKeyTime();
			}
		} else {
			webUrl = "http://info.example/wap/html/1/spsc/" + stockCode2
					+ "/1.html?keytime=" + Utils.getKeyTime();
		}
		// In orientation 0 the page is embedded under the chart; otherwise the view mode goes back
		// to previousMode and the address is opened outside this screen.
		if (orientation == 0) {
			clearContainer();
			detailView.onLayoutChanged(new ScreenRect(-140, -140, 0, 0));
			minuteView.onLayoutChanged(AppState.buttonMenu);
			minuteView.setDisplayMode(6);
			contentFrame.addView(minuteView);
			scrollView.setVisibility(View.GONE);
			dataTable.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			progressBar.show();

			webLoader = new BrowserController(this, webView, progressBar,
					webUrl);
			webLoader.setLayout(AppState.buttonDelete);
			showTopBar();
		} else {
			viewMode = previousMode;
			Utils.openUrl(this, null, webUrl, null);
		}
	}

	public void showExpectationPanel() {
		// This view does not clear the content frame first; it inflates the stub into the scroll
		// container and finds the graph, title, table, state view and rating text, which the 901
		// and 902 replies later fill.
		detailView.onLayoutChanged(new ScreenRect(-140, -140, 0, 0));
		minuteView.onLayoutChanged(AppState.buttonMenu);
		minuteView.setDisplayMode(6);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				AppState.buttonShare.getWidth(), AppState.buttonShare.getHeight());
		lp.setMargins(AppState.buttonShare.getLeft(), AppState.buttonShare.getTop(), 0, 0);
		scrollView.setVisibility(View.VISIBLE);
		scrollContainer.setVisibility(View.VISIBLE);

		scrollView.setLayoutParams(lp);
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
				AppState.buttonShare.getWidth(), AppState.buttonShare.getHeight());
		scrollContainer.setLayoutParams(lp2);
		scrollContainer.removeAllViews();

		View stub = inflater.inflate(R.layout.layout_csy_expected_stub,
				scrollContainer);
		expGraph = (CsyExpGraph) stub.findViewById(R.id.csy_exp_graph);
		dragTitle = (DragTitleEx) stub.findViewById(R.id.drag_title);
		dragTable = (VHDragListView) stub.findViewById(R.id.drag_table);
		// Four empty rows are added so the table has its shape before the F10 data arrives;
		// parseF10Json replaces them.
		expectRows = new ArrayList();
		expectAdapter = new ColoredTableAdapter(this, R.layout.ui_csy_detail_item, 4, expectRows);
		expectAdapter.setColumnWidths(new int[] { 100, 100, 100, 100 });

		expectRows.add(new HashMap());
		expectRows.add(new HashMap());
		expectRows.add(new HashMap());
		expectRows.add(new HashMap());
		dragTable.setAdapter(expectAdapter);
		dragTable.setDragTitle(dragTitle);
		dragTitle.setDragListView(dragTable);
		stateView = (CsyStateView) stub.findViewById(R.id.csy_state_view);
		ratingText = (TextView) stub.findViewById(R.id.tv_csy_pj);

		// Sends the two JSON requests whose replies come back as commands 901 and 902.
		requestF10Json();
		Utils.openPage(stockCode, 1090);
		showTitle = false;
	}

	public void showTopBar() {
		// Brings the nav bar back from mode 8, the hidden mode, to mode 0.
		if (navBar != null && navBar.getMode() == 8) {
			navBar.setMode(0);
		}
	}

	// 综合页面请求：分时数据及指数详情
	public void requestMinuteIndex() {
		// Once the full set has been sent, only the 2929 list block is requested: the two bytes of
		// the code's prefix, sort field 1, start 0 and 20 rows.
		if (fullRequestSent) {
			Utils.log("sendIndex without minutedata");
			PacketWriter packetWriter = new PacketWriter(2929);
			// getBytes uses the platform default charset; the two prefix characters give two bytes
			// only when each is a single-byte character.
			byte[] bytes = stockCode.substring(0, 2).getBytes();
			packetWriter.writeByte(bytes[0]);
			packetWriter.writeByte(bytes[1]);
			packetWriter.writeByte(1); // 排序域
			packetWriter.writeShort(0); // 起始位置
			packetWriter.writeShort(20);
			Request request = new Request(packetWriter, screenId);
			sendRequest(request, false);
			packetWriter.close();

		} else {
			Utils.log("sendIndex with minutedata");
			// The first call resets the minute position to 0 and asks for everything the combined
			// page needs, adding 2965 only for the three listed index codes.
			ScreenTimer.getInstance().getTimer().setInterval(2000);
			minuteOffset = 0;

			PacketWriter[] pws;
			if (marketType == 1 || marketType == 0) {
				if (stockCode.equals("SH000001")
						|| stockCode.equals("SZ399001")
						|| stockCode.equals("399001")) {
					pws = new PacketWriter[12];
				} else {
					pws = new PacketWriter[11];
				}

				pws[0] = new PacketWriter(2939);
				pws[0].writeString(stockCode);

				pws[1] = new PacketWriter(2940);
				pws[1].writeString(stockCode);
				pws[2] = new PacketWriter(2942);
				pws[2].writeString(stockCode);
				pws[2].writeShort(0);

				pws[3] = new PacketWriter(2204);
				pws[3].writeString(stockCode);

				pws[4] = new PacketWriter(2206);
				pws[4].writeString(stockCode);

				pws[5] = new PacketWriter(2941);
				pws[5].writeString(stockCode);
				pws[5].writeInt(0); // 请求第1组数据
				pws[5].writeShort(30); // 请求30组

				pws[6] = new PacketWriter(2915);
				pws[6].writeString(stockCode);

				pws[7] = new PacketWriter(2917);
				pws[7].writeString(stockCode);
				pws[7].writeInt(0);

				pws[8] = new PacketWriter(2923);
				pws[8].writeString(stockCode);
				pws[8].writeInt(0);

				pws[9] = new PacketWriter(2957);
				pws[9].writeString(stockCode);
				pws[9].writeInt(0);

				pws[10] = new PacketWriter(2929);
				byte[] bytes = stockCode.substring(0, 2).getBytes();
				pws[10].writeByte(bytes[0]);
				pws[10].writeByte(bytes[1]);
				pws[10].writeByte(1); // 排序域
				pws[10].writeShort(0); // 起始位置
				pws[10].writeShort(20);

				if (stockCode.equals("SH000001")
						|| stockCode.equals("SZ399001")
						|| stockCode.equals("399001")) {
					pws[11] = new PacketWriter(2965);
					pws[11].writeString(stockCode);
					pws[11].writeShort(0);
				}

			} else {
				if (stockCode.equals("SH000001")
						|| stockCode.equals("SZ399001")
						|| stockCode.equals("399001")) {
					pws = new PacketWriter[9];
				} else {
					pws = new PacketWriter[8];
				}

				pws[0] = new PacketWriter(2939);
				pws[0].writeString(stockCode);

				pws[1] = new PacketWriter(2940);
				pws[1].writeString(stockCode);

				pws[2] = new PacketWriter(2942);
				pws[2].writeString(stockCode);
				pws[2].writeShort(0);

				pws[3] = new PacketWriter(2204);
				pws[3].writeString(stockCode);

				pws[4] = new PacketWriter(2206);
				pws[4].writeString(stockCode);

				pws[5] = new PacketWriter(2941);
				pws[5].writeString(stockCode);
				pws[5].writeInt(0);
				pws[5].writeShort(30);

				pws[6] = new PacketWriter(2957);
				pws[6].writeString(stockCode);
				pws[6].writeInt(0);

				pws[7] = new PacketWriter(2929);
				byte[] bytes = stockCode.substring(0, 2).getBytes();
				pws[7].writeByte(bytes[0]);
				pws[7].writeByte(bytes[1]);
				pws[7].writeByte(1); // 排序域
				pws[7].writeShort(0); // 起始位置
				pws[7].writeShort(20);

				if (stockCode.equals("SH000001")
						|| stockCode.equals("SZ399001")
						|| stockCode.equals("399001")) {
					pws[8] = new PacketWriter(2965);
					pws[8].writeString(stockCode);
					pws[8].writeShort(0);
				}
			}

			Request request = new Request(pws, screenId);
			sendRequest(request, true, isHk);

			if (stockCode.startsWith("HK")) {
				ScreenTimer.getInstance().getTimer().setInterval(2000);
			}

			fullRequestSent = true;
		}
	}

	public void requestIndexTicks() {
		// Asks for the 2977 page at pageStart with pageStep, using only the first two characters
		// of the code; the first call also sends the header, quote, minute, book, 2206, 2941 and
		// 2957 blocks.
		PacketWriter[] pws;
		if (!fullRequestSent) {
			ScreenTimer.getInstance().getTimer().setInterval(2000);
			pws = new PacketWriter[8];
			pws[0] = new PacketWriter(2977);
			pws[0].writeString(stockCode.substring(0, 2));
			pws[0].writeShort(pageStart);
			pws[0].writeShort(pageStep);

			pws[1] = new PacketWriter(2939);
			pws[1].writeString(stockCode);

			pws[2] = new PacketWriter(2940);
			pws[2].writeString(stockCode);

			pws[3] = new PacketWriter(2942);
			pws[3].writeString(stockCode);
			pws[3].writeShort(minuteView.getRequestPosition());

			pws[4] = new PacketWriter(2204);
			pws[4].writeString(stockCode);

			pws[5] = new PacketWriter(2206);
			pws[5].writeString(stockCode);

			pws[6] = new PacketWriter(2941);
			pws[6].writeString(stockCode);
			pws[6].writeInt(0);
			pws[6].writeShort(30);

			pws[7] = new PacketWriter(2957);
			pws[7].writeString(stockCode);
			pws[7].writeInt(0);
			Request request = new Request(pws, screenId);
			sendRequest(request, false, isHk);
			fullRequestSent = true;
		} else {
			PacketWriter pw = new PacketWriter(2977);
			pw.writeString(stockCode.substring(0, 2));
			pw.writeShort(pageStart);
			pw.writeShort(pageStep);

			Request request = new Request(pw, screenId);
			sendRequest(request, false);
			pw.close();
		}
	}

	public void requestIndexSummary() {
		// Like requestIndexTicks but with the 2976 page for the full code, and each call also asks
		// for 2930, so the buy and sell means can be computed.
		PacketWriter[] pws;
		if (!fullRequestSent) {
			ScreenTimer.getInstance().getTimer().setInterval(2000);
			pws = new PacketWriter[9];
			pws[0] = new PacketWriter(2976);
			pws[0].writeString(stockCode);
			pws[0].writeShort(pageStart);
			pws[0].writeShort(pageStep);

			pws[1] = new PacketWriter(2939);
			pws[1].writeString(stockCode);

			pws[2] = new PacketWriter(2940);
			pws[2].writeString(stockCode);

			pws[3] = new PacketWriter(2942);
			pws[3].writeString(stockCode);
			pws[3].writeShort(minuteView.getRequestPosition());

			pws[4] = new PacketWriter(2204);
			pws[4].writeString(stockCode);

			pws[5] = new PacketWriter(2206);
			pws[5].writeString(stockCode);

			pws[6] = new PacketWriter(2941);
			pws[6].writeString(stockCode);
			pws[6].writeInt(0);
			pws[6].writeShort(30);

			pws[7] = new PacketWriter(2957);
			pws[7].writeString(stockCode);
			pws[7].writeInt(0);

			pws[8] = new PacketWriter(2930);
			pws[8].writeString(stockCode);
			fullRequestSent = true;
		} else {
			pws = new PacketWriter[2];
			pws[0] = new PacketWriter(2976);
			pws[0].writeString(stockCode);
			pws[0].writeShort(pageStart);
			pws[0].writeShort(pageStep);

			pws[1] = new PacketWriter(2930);
			pws[1].writeString(stockCode);
		}

		Request request = new Request(pws, screenId);
		sendRequest(request, false, isHk);
	}

	// 根据买卖方向和量的变化得出成交性质
	public String getTrendLabel(int type, int v, int fin, int preSum) {
		// open is half of volume plus the total change, and close is volume minus open: volume 10,
		// total 106 and previous total 100 give open 8 and close 2, so a type of 0 picks label 3.
		// A zero in volume, total or previous total gives "-".
		int d = 0;
		if (v != 0 && fin != 0 && preSum != 0) {
			int open = (v + fin - preSum) / 2;
			int close = v - open;
			// Only one side non-zero gives label 6 or 5; otherwise type 0 compares the two halves
			// for labels 3, 2 or 8, and any other type uses 1, 4 or 7.
			if (open == 0 && close > 0) {
				d = 6;
			} else if (open > 0 && close == 0) {
				d = 5;
			} else if (type == 0) {
				if (open > close) {
					d = 3;
				} else if (open < close) {
					d = 2;
				} else {
					d = 8;
				}
			} else if (open > close) {
				d = 1;
			} else if (open < close) {
				d = 4;
			} else {
				d = 7;
			}
		}

		String r;
		if (d >= 1 && d <= 8) {
			r = tradeStateTexts[d - 1];
		} else {
			r = "-";
		}
		return r;
	}

	@Override
	public void showPopup() {
		// rows feeds the popup height and starts at 2; single-row menus set it to 1. Type 6 stocks
		// and ordinary HK or IX codes return without a popup.
		int rows = 2;
		if (operateMode == 2) {
			// Margin login mode shows the eight-item margin menu in four columns over two rows;
			// the other mode shows four trade items in one row.
			if (TradeLogin.loginMode == 1) { // 融资融券
				menuDialog = new MenuGridAdapter(this, stockType, marginMenuIcons, marginMenuTexts);
				setGridColumns(4);
			} else {
				menuDialog = new MenuGridAdapter(this, stockType, tradeMenuIcons, tradeMenuTexts);
				setGridColumns(4);
				rows = 1;
			}
		} else { // 行情模式
			String s = stockCode.substring(0, 2);
			if (stockType == 8) {
				if ("SF".equals(s)) {
					menuDialog = new MenuGridAdapter(this, stockType, futuresMenuIcons, futuresMenuTexts);
					setGridColumns(2);
					rows = 1;
				} else {
					menuDialog = new MenuGridAdapter(this, stockType, f10MenuIcons, f10MenuTexts);
					setGridColumns(1);
					rows = 1;
				}
			} else if (stockType != 7 && stockType != 17) {
				if (stockType == 6) {
					return;
				}
				if (stockType == 3) {
					menuDialog = new MenuGridAdapter(this, stockType, optionMenuIcons, optionMenuTexts);
					setGridColumns(3);
					rows = 1;
				} else if (Utils.isSpecialStock(stockType, stockCode)) {
					if (stockCode.startsWith("HK")) {
						String[] texts = { stockMenuTextsExt[5] };
						Integer[] icons = { stockMenuIconsExt[5] };
						menuDialog = new MenuGridAdapter(this, stockType, icons, texts);
						setGridColumns(1);
						rows = 1;
					} else {
						menuDialog = new MenuGridAdapter(this, stockType, stockMenuIconsExt, stockMenuTextsExt);
						setGridColumns(3);
					}
				} else {
					if (stockCode.startsWith("HK") || stockCode.startsWith("IX")) {
						return;
					}
					if (stockType == 0) {
						menuDialog = new MenuGridAdapter(this, stockType, indexMenuIcons, indexMenuTexts);
						setGridColumns(1);
						rows = 1;
					} else {
						menuDialog = new MenuGridAdapter(this, stockType, stockMenuIcons, stockMenuTexts);
						setGridColumns(3);
					}
				}
			} else {
				menuDialog = new MenuGridAdapter(this, stockType, f10MenuIcons, f10MenuTexts);
				setGridColumns(1);
				rows = 1;
			}
		}

		// The menu height grows with rows: 2 rows of 48 at fontScale 1.5 give 145.
		setPopupConfig(AppState.menuPadding, (int) (rows * AppState.netTimeoutSec * AppState.fontScale) + 1,
				menuDialog);
		super.showPopup();
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	public void fitListHeight(ListView listView) {
		// Each item is measured with unspecified specs and the heights summed, plus one divider
		// between each pair: three items of 40 with a divider of 1 give 122. The list must sit in
		// a LinearLayout, because its params are cast to LinearLayout.LayoutParams.
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			int count = adapter.getCount();
			int totalHeight = 0;
			for (int i = 0; i < count; i++) {
				View view = adapter.getView(i, null, listView);
				view.measure(0, 0);
				totalHeight += view.getMeasuredHeight();
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
					.getLayoutParams();
			params.height = listView.getDividerHeight() * (adapter.getCount() - 1)
					+ totalHeight;
			listView.setLayoutParams(params);
		}
	}

	@Override
	public void onTrade(TradeSide side, String price) {
		// An invalid price only shows a message; without a ready trade session the login screen
		// opens.
		if (!PriceValidator.isValid(price)) {
			showToast("无效的价格");
		} else if (TradeHelper.isPacketSourceReady()) {
			// In login mode 0 a buy opens the entry screen with screenId 1 and a sell with
			// screenId 0, passing the code without its first two characters; in the other mode the
			// trade menu opens and the price is kept in selectedPrice for the margin items.
			if (TradeLogin.loginMode == 0) {
				if (side == TradeSide.BUYING) {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 1);
					bundle.putString("scode", stockCode.substring(2));
					bundle.putString("sprice", price);
					startScreen(EntrustNew.class, bundle);
				} else if (side == TradeSide.SELLING) {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 0);
					bundle.putString("scode", stockCode.substring(2));
					bundle.putString("sprice", price);
					startScreen(EntrustNew.class, bundle);
				}
			} else {
				onModeChanged(2);
				selectedPrice = price;
			}
		} else {
			startScreen(TradeLogin.class);
		}
	}

	public void setKlineScreen(KlineScreen screen) {
		klineScreen = screen;
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onAlertAction(String code, int position) {
		// A tab picked in the alert switches the chart page through selectTab.
		selectTab(position);
	}

	public void setTopBarVisible(boolean flag) {
		// Both branches select index 0, so the stock type does not change the selected tab.
		sidePanel.selected = flag;
		if (flag) {
			sidePanel.enabled = true;
			if (stockType == 0) {
				sidePanel.setSelectedIndex(0);
			} else {
				sidePanel.setSelectedIndex(0);
			}
		}
	}

	public int[] measureColumns(List list) {
		// Each row must be a map with String values under the keys 0 to 3, as parseStringMap
		// builds them.
		measurePaint.setTextSize(14.0F);
		int[] widths = new int[4];
		for (int i = 0; i < widths.length; i++) {
			double max = 0.0;
			for (int j = 0; j < list.size(); j++) {
				double width = measurePaint.measureText((String) ((HashMap) list.get(j)).get(i))
						* AppState.fontScale;
				if (width > max) {
					max = width;
				}
			}
			// Each column is as wide as its widest text, scaled by fontScale, rounded up, plus 20. A
			// widest text of 61.3 gives 82.
			widths[i] = (int) Math.ceil(max) + 20;
		}
		return widths;
	}

	public void requestFinancials() {
		// The first call sends the 2930 block with the full header, quote, minute, book, auction,
		// queue and 2957 set; later calls send 2930 alone. requestFlag is set either way.
		PacketWriter[] pws;
		if (!fullRequestSent) {
			ScreenTimer.getInstance().getTimer().setInterval(2000);
			pws = new PacketWriter[11];
			pws[0] = new PacketWriter(2930);
			pws[0].writeString(stockCode);

			pws[1] = new PacketWriter(2939);
			pws[1].writeString(stockCode);

			pws[2] = new PacketWriter(2940);
			pws[2].writeString(stockCode);

			pws[3] = new PacketWriter(2942);
			pws[3].writeString(stockCode);
			pws[3].writeShort(minuteView.getRequestPosition());

			pws[4] = new PacketWriter(2204);
			pws[4].writeString(stockCode);

			pws[5] = new PacketWriter(2206);
			pws[5].writeString(stockCode);

			pws[6] = new PacketWriter(2941);
			pws[6].writeString(stockCode);
			pws[6].writeInt(0);
			pws[6].writeShort(30);

			pws[7] = new PacketWriter(2915);
			pws[7].writeString(stockCode);

			pws[8] = new PacketWriter(2917);
			pws[8].writeString(stockCode);
			pws[8].writeInt(0);

			pws[9] = new PacketWriter(2923);
			pws[9].writeString(stockCode);
			pws[9].writeInt(0);

			pws[10] = new PacketWriter(2957);
			pws[10].writeString(stockCode);
			pws[10].writeInt(0);
			fullRequestSent = true;
		} else {
			pws = new PacketWriter[] { new PacketWriter(2930) };
			pws[0].writeString(stockCode);
		}

		Request request = new Request(pws, screenId);
		sendRequest(request, false, isHk);
		requestFlag = true;
	}

	// 请求分笔成交明细
	public void requestTickList() {
		// The 2955 block carries 26, requestType, requestId, sortOrder, beginId and requestCount
		// in that order; its reply is read as the related list in parseFuturesData.
		PacketWriter pw = new PacketWriter(2955);
		pw.writeShort(26);
		pw.writeShort(requestType);
		pw.writeByte(requestId);
		pw.writeByte(sortOrder);
		pw.writeShort(beginId);
		pw.writeShort(requestCount);

		Utils.log("TAG", "requestType:" + requestType + "  requestId:" + (int) requestId
				+ "  new_beginID:" + beginId + "  num:" + requestCount);

		Request request = new Request(pw, screenId);
		sendRequest(request, false, isHk);
		pw.close();
	}

	public void requestF10Json() {
		// The data path is built from the code's first two characters, its last two and everything
		// after the first two; the two replies come back with ids 901 and 902 under screen 9001.
		String url1 = "http://info.example/wap/data/ipad/stock/"
				+ stockCode.substring(0, 2) + "/"
				+ stockCode.substring(stockCode.length() - 2) + "/"
				+ stockCode.substring(2);
		Request request = new Request(url1 + "/mgsy.json", 901, 9001);
		sendRequest(request, true, isHk);
		request = new Request(url1 + "/detail.json", 902, 9001);
		sendRequest(request, true, isHk);
	}

	public void openTradeScreen() {
		// Without a ready trade session the login screen opens with screenId 5500; margin mode
		// opens the margin menu and the other mode the trade menu.
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", 5500);
		if (!TradeHelper.isPacketSourceReady()) {
			startScreen(TradeLogin.class, bundle);
		} else if (TradeLogin.loginMode == 1) {
			startScreen(MarginMenu.class);
		} else {
			startScreen(TradeMenu.class, bundle);
		}
	}

	public void openLevel2Menu() {
		showListMenu("L2", popList);
	}

	public void prepareReturn() {
		// Makes the next portrait rotation keep the current bar selection.
		skipRotate = true;
	}

	@Override
	public void onMenuItem(int position) {
		// Positions must match the menu that showPopup built for the same operateMode, login mode
		// and stock type; each branch here mirrors one branch there.
		if (operateMode == 2) { // 交易菜单
			if (TradeLogin.loginMode == 1) { // 融资融券
				// Positions 0 to 5 open the margin entry screen with a different mark each,
				// passing the code without its prefix and the price kept by onTrade; 6 opens the
				// queries screen and 7 the margin menu.
				switch (position) {
				case 0: {
					Bundle bundle = new Bundle();
					bundle.putInt("margin_trading_mark", 101);
					bundle.putString("scode", stockCode.substring(2));
					bundle.putString("sprice", selectedPrice);
					startScreen(MarEntrust.class, bundle);
					break;
				}
				case 1: {
					Bundle bundle = new Bundle();
					bundle.putInt("margin_trading_mark", 102);
					bundle.putString("scode", stockCode.substring(2));
					bundle.putString("sprice", selectedPrice);
					startScreen(MarEntrust.class, bundle);
					break;
				}
				case 2: {
					Bundle bundle = new Bundle();
					bundle.putInt("margin_trading_mark", 301);
					bundle.putString("sprice", selectedPrice);
					bundle.putString("scode", stockCode.substring(2));
					startScreen(MarEntrust.class, bundle);
					break;
				}
				case 3: {
					Bundle bundle = new Bundle();
					bundle.putInt("margin_trading_mark", 304);
					bundle.putString("scode", stockCode.substring(2));
					bundle.putString("sprice", selectedPrice);
					startScreen(MarEntrust.class, bundle);
					break;
				}
				case 4: {
					Bundle bundle = new Bundle();
					bundle.putInt("margin_trading_mark", 305);
					bundle.putString("scode", stockCode.substring(2));
					bundle.putString("sprice", selectedPrice);
					startScreen(MarEntrust.class, bundle);
					break;
				}
				case 5: {
					Bundle bundle = new Bundle();
					bundle.putInt("margin_trading_mark", 302);
					bundle.putString("scode", stockCode.substring(2));
					bundle.putString("sprice", selectedPrice);
					startScreen(MarEntrust.class, bundle);
					break;
				}
				case 6: {
					Bundle bundle = new Bundle();
					bundle.putInt("margin_trading_mark", 401);
					startScreen(MarginQuirys.class, bundle);
					break;
				}
				case 7: {
					startScreen(MarginMenu.class);
					break;
				}
				default:
					break;
				}
			} else {
				// The plain trade menu needs a ready trade session for sell, buy and cancel;
				// position 3 opens the trade menu directly.
				switch (position) {
				case 0:
					if (TradeHelper.isPacketSourceReady()) {
						Bundle bundle = new Bundle();
						bundle.putInt("screenId", 0);
						bundle.putString("scode", stockCode.substring(2));
						startScreen(EntrustNew.class, bundle);
					}
					break;
				case 1:
					if (TradeHelper.isPacketSourceReady()) {
						Bundle bundle = new Bundle();
						bundle.putInt("screenId", 1);
						bundle.putString("scode", stockCode.substring(2));
						startScreen(EntrustNew.class, bundle);
					}
					break;
				case 2:
					if (TradeHelper.isPacketSourceReady()) {
						startScreen(CancelTable.class);
					}
					break;
				case 3:
					startScreen(TradeMenu.class);
					break;
				default:
					break;
				}
			}
		} else if (stockType != 17 && stockType != 8 && stockType != 7) {
			if (stockType == 3) {
				switch (position) {
				case 0: {
					Bundle bundle = new Bundle();
					bundle.putInt("screenId", 2030);
					startScreen(StockDetailScreen.class, bundle);
					break;
				}
				case 1:
					Utils.openUrl(this, null, "http://info.example/wap/html/1/market/zbxw/1.html",
							null);
					break;
				case 2: {
					Bundle bundle = new Bundle();
					bundle.putInt("stockinfo", 2200);
					bundle.putString("code", stockCode);
					startScreen(StockInfoScreen.class, bundle);
					break;
				}
				default:
					break;
				}
			} else if (!stockCode.startsWith("HK") && !stockCode.startsWith("IX")) {
				if (stockType == 0) {
					switch (position) {
					case 0: {
						Bundle bundle = new Bundle();
						bundle.putInt("screenId", 2040);
						bundle.putString("code", stockCode);
						startScreen(StockDetailScreen.class, bundle);
						break;
					}
					default:
						break;
					}
				} else {
					switch (position) {
					case 0: {
						Bundle bundle = new Bundle();
						bundle.putInt("screenId", 2030);
						bundle.putString("code", stockCode);
						startScreen(StockDetailScreen.class, bundle);
						break;
					}
					case 1:
						setTopBarVisible(false);
						switchViewMode(5);
						break;
					case 2: {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 6);
						bundle.putString("code", stockCode);
						bundle.putString("name", stockName);
						startScreen(InterestLevelScreen.class, bundle);
						InterestLevelScreen.setPreviousScreen(this);
						break;
					}
					case 3:
						Utils.openUrl(this, null, "http://info.example/wap/html/1/market/zbxw/1.html",
								null);
						break;
					case 4: {
						Bundle bundle = new Bundle();
						bundle.putString("code", stockCode);
						bundle.putInt("stockinfo", 2200);
						startScreen(StockInfoScreen.class, bundle);
						break;
					}
					case 5: {
						// A code already in the data list opens the warning screen in edit form
						// with id 8002 and that entry as the data handler; otherwise id 8001 opens
						// a new warning.
						int i = Utils.indexOfCode(getStockCode());
						Bundle bundle = new Bundle();
						if (i >= 0) {
							bundle.putInt("screenId", 8002);
							AppState.dataHandler = (QuoteData) AppState.dataList.get(i);
						} else {
							bundle.putInt("screenId", 8001);
						}
						bundle.putString("name", getStockName());
						bundle.putString("code", getStockCode());
						startScreen(AddWarningScreen.class, bundle);
						break;
					}
					default:
						break;
					}
				}
			}
		} else if ("SF".equals(stockCode.substring(0, 2))) { // 国内期货
			switch (position) {
			case 0:
				switchViewMode(4);
				break;
			case 1:
				setTopBarVisible(false);
				switchViewMode(2);
				break;
			default:
				break;
			}
		} else {
			switch (position) {
			case 0:
				setTopBarVisible(false);
				switchViewMode(2);
				break;
			default:
				break;
			}
		}
	}

	public void onModeChanged(int operateMode) {
		// In trade mode index, option, type 6, futures and HK codes and any session that is not
		// ready go to the trade screen; other stocks get the trade popup.
		this.operateMode = operateMode;
		if (this.operateMode == 2) {
			if (stockType == 0 || stockType == 3 || stockType == 6) {
				openTradeScreen();
			} else if (stockType == 7 || stockType == 8 || stockType == 17) {
				openTradeScreen();
			} else if (!TradeHelper.isPacketSourceReady()) {
				openTradeScreen();
			} else if (stockCode.startsWith("HK")) {
				openTradeScreen();
			} else {
				showPopup();
			}
		} else {
			showPopup();
		}
	}

	@Override
	public void handleResponse(Response response) {
		// Command 906 carries the HK notice, decoded as UTF-8; on code 0 a dialog shows its
		// message.
		if (response.getCommandId() == 906) {
			JsonResult jsonResult = new JsonResult();
			byte[] rawBytes = response.getRawBytes();
			if (rawBytes != null) {
				// The notice body is decoded as UTF-8. On code 0 the flag is kept both in AppState
				// and under HK_NOTIFY_OR_NOT, and initContent asks for the notice only while
				// AppState.brokerEnabled is false.
				try {
					jsonResult.parse(new String(rawBytes, "UTF-8"));
					if (jsonResult.getCode() == 0) {
						AppState.brokerEnabled = true;
						RmsAdapter rmsAdapter = new RmsAdapter(this);
						rmsAdapter.putInt("HK_NOTIFY_OR_NOT", 1);
						rmsAdapter.close();
						new AlertDialog.Builder(this)
								.setTitle("提示")
								.setMessage(jsonResult.getMessage())
								.setPositiveButton("确定",
										new MinuteNoopClickListener(this))
								.create().show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		// The header must be handled before the parsers below because they read preData, stockType
		// and decimals.
		byte[] content = response.getBytes(2939);
		if (content != null) {
			// An empty header block opens the warning screen with type 3, stops the auto request
			// and closes this screen, skipping the rest of the response.
			if (content.length == 0) {
				Intent intent = new Intent();
				intent.setClass(this, WarnActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putInt("type", 3);
				intent.putExtras(bundle2);
				startActivity(intent);
				cancelRequest(pendingRequest);
				closeScreen();
				return;
			}

			DataReader reader = new DataReader(content);
			String code = reader.readString();
			String name = reader.readString();

			// A header for a code other than the current one is ignored, so a late reply cannot
			// overwrite this screen with another stock's data.
			if (!code.equals(stockCode)) {
				return;
			}
			stockCode = code;
			stockName = name;

			isFavorite = Utils.isUserStock(code);

			// The left task-bar button shows 4 for a saved stock and 3 otherwise, and is set only
			// when it differs.
			if (isFavorite && taskBar.getLeftButton() != 4) {
				taskBar.setLeftButton(4);
			} else if (!isFavorite && taskBar.getLeftButton() != 3) {
				taskBar.setLeftButton(3);
			}

			// A new array is made for each header and handed to both charts.
			preData = new int[8];
			preData[0] = reader.readByte();
			preData[1] = reader.readByte();
			preData[2] = reader.readUShort();
			preData[3] = reader.readInt();
			preData[4] = reader.readInt();
			preData[5] = reader.readInt();
			preData[6] = reader.readInt();
			preData[7] = reader.readInt();
			detailView.setPreData(preData);
			minuteView.setPrevDayValues(preData);

			marketType = Utils.getMarketType(code);

			if (!stockCode.equals(code) && !code.endsWith(stockCode) && !checkFlag) {
				return;
			}

			// When the screen was opened with "check", the history list is copied into the stock
			// list once and the current index points at its last entry.
			if (checkFlag) {
				AppState.dataNames = new String[AppState.historyList.size()];
				AppState.historyList.toArray(AppState.dataNames);
				AppState.dataIndex = AppState.dataNames.length - 1;
				checkFlag = false;
			}

			stockType = preData[0];
			Utils.saveStockType(stockCode, stockType);
			minuteView.setStock(stockCode, stockName);
			minuteView.setAdjustType(stockType);

			if (stockType == 1 && marketType == 6
					&& code.startsWith("HK") && !hkNotified) {
				detailView.setPanel(2);
				hkNotified = true;
			}

			// For futures types, later headers switch the chart to display mode 5 in portrait or 4
			// in landscape; the first header only marks the full set as sent.
			if (stockType == 7 || stockType == 8 || stockType == 17) {
				if (fullRequestSent) {
					if (minuteView.getDisplayMode() != 5 && orientation == 0) {
						minuteView.setDisplayMode(5);
					} else if (minuteView.getDisplayMode() != 4 && (orientation == 1 || orientation == 3)) {
						minuteView.setDisplayMode(4);
					}
				} else {
					fullRequestSent = true;
				}
			}

			// In landscape the chart's side boxes are created once; the left box only for type-1
			// stocks in markets 0 and 1.
			if ((orientation == 1 || orientation == 3) && minuteView.rightBox == null) {
				minuteView.createRightBox();
			}

			if (stockType == 1 && (marketType == 0 || marketType == 1)
					&& (orientation == 1 || orientation == 3) && minuteView.leftBox == null) {
				minuteView.createLeftBox();
			}

			detailView.setStockType(stockType);
			decimals = preData[1];

			// A special stock hides the nav bar only while showTitle is true; futures types force
			// nav mode 3 with the stored selection.
			if (Utils.isSpecialStock(stockType, stockCode) & showTitle) {
				if (navBar != null && navBar.getMode() != 8) {
					navBar.setMode(8);
					navBar.setActive(false);
				}
			} else if ((stockType == 8 || stockType == 7 || stockType == 17)
					&& navBar != null && navBar.getMode() != 3) {
				navBar.setMode(3);
				navBar.setSelected(barState);
				navBar.setActive(true);
			}

			if (stockType == 0) {
				sidePanel.setMode(0);
			}

			if (navBar != null) {
				navBar.setStockType(stockType);
				navBar.setMarketType(marketType);
			}
		}

		content = response.getBytes(2957);
		if (content != null && content.length > 0) {
			// The first int of a non-empty 2957 block becomes timeSlice and the chart's focus
			// code.
			timeSlice = new DataReader(content).readInt();
			minuteView.setFocusCode(timeSlice);
		}

		// 分时
		content = response.getBytes(2942);
		if (content != null) {
			// Stocks and indexes draw against preData[3]; futures types use preData[7] unless it
			// is 0.
			if (stockType != 7 && stockType != 8 && stockType != 17) {
				minuteView.setBasePrice(preData[3]);
			} else if (preData[7] == 0) {
				minuteView.setBasePrice(preData[3]);
			} else {
				minuteView.setBasePrice(preData[7]);
			}

			minuteView.loadMinuteData(minuteOffset, content, (byte) decimals);

			// While the chart holds fewer than maxMinutes points and the code is not HK, the
			// minute request is re-registered as the auto request; otherwise the pending request
			// is cancelled.
			if (minuteView.getMinuteCount() < minuteView.maxMinutes && !stockCode.startsWith("HK")) {
				ScreenTimer.getInstance().getTimer().setInterval(2000);
				requestMinuteData(true);
			} else {
				cancelRequest(pendingRequest);
				ScreenTimer.getInstance().getTimer().setInterval(2000);
			}

			// In futures view mode 1 each minute batch also registers the next 2941 page with the
			// mode the last reply gave.
			if (detailEnabled) {
				requestBigOrderPage(detailMode);
			}
		}

		// The 901 reply goes straight to the expectations graph, so showExpectationPanel must have
		// created it first; the bytes are decoded with the platform charset.
		if (response.getCommandId() == 901) {
			byte[] rawBytes = response.getRawBytes();
			if (rawBytes != null) {
				String data = new String(rawBytes);
				expGraph.setData(data);
				expGraph.postInvalidate();
			}
		}

		if (response.getCommandId() == 902) {
			byte[] rawBytes = response.getRawBytes();
			if (rawBytes != null) {
				parseF10Json(new String(rawBytes));
			}
		}

		// Every response reaches exactly one parser chosen by stockType, and each parser skips the
		// blocks it does not find.
		Utils.log("type = " + stockType);
		if (stockType == 0) {
			parseIndexData(response, decimals);
		} else if (stockType != 7 && stockType != 8 && stockType != 17) {
			parseStockData(response, decimals);
		} else {
			parseFuturesData(response);
		}

		// The first response seen while AppState.isBusy is false opens the register screen with id
		// 502 and sets the flag, so it happens once.
		if (!AppState.isBusy) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 502);
			startScreen(RegisterScreen.class, bundle);
			AppState.isBusy = true;
		}
	}

	@Override
	public void onLayoutReady() {
		// buttonStateE is computed once from the default button height and kept for later calls.
		if (AppState.buttonStateE == 0) {
			AppState.buttonStateE = (int) (AppState.defaultButtonRect.getHeight() * AppState.touchScaleY
					/ AppState.fontScale) + 4;
		}

		// h2 is the portrait content height: h1 minus the icon bar, buttonStateE and buttonStateA;
		// every rectangle below is placed under the icon bar.
		int h1 = AppState.menuGap + AppState.buttonIndex;
		int h2 = h1 - AppState.bitmapIconE.getHeight() - AppState.buttonStateE - AppState.buttonStateA;
		AppState.fullAreaRect = new ScreenRect(0, 0, AppState.menuPadding, h2);
		AppState.buttonNo = new ScreenRect(0, AppState.bitmapIconE.getHeight() + 1
				+ AppState.columnWidth, AppState.menuPadding,
				AppState.densityDpi * 38 / 100);
		AppState.buttonDelete = new ScreenRect(0, AppState.bitmapIconE.getHeight() + 1
				+ AppState.columnWidth, AppState.menuPadding, h2
				- AppState.columnWidth);
		if (orientation == 0) {
			AppState.buttonMenu = new ScreenRect(0,
					AppState.bitmapIconE.getHeight() + 1, AppState.screenWidthPx * 190
							/ 100, h2 - 2);
			AppState.buttonTrade = new ScreenRect(0,
					AppState.bitmapIconE.getHeight() + 1, AppState.menuPadding, h2 - 2);
			AppState.buttonSearch = new ScreenRect(0,
					AppState.bitmapIconE.getHeight() + AppState.buttonNo.getHeight() + 1,
					AppState.screenWidthPx * 190 / 100, h2 - AppState.buttonNo.getHeight() - 2);
			AppState.buttonInfo = new ScreenRect(AppState.screenWidthPx * 192
					/ 100, AppState.bitmapIconE.getHeight() + AppState.columnWidth + 1,
					AppState.screenWidthPx * 128 / 100, h2 - AppState.columnWidth - 2);
			AppState.buttonSettings = new ScreenRect(AppState.screenWidthPx
					* 192 / 100, AppState.bitmapIconE.getHeight()
					+ AppState.columnWidth + AppState.buttonNo.getHeight() + 2,
					AppState.screenWidthPx * 128 / 100,
					h2 - AppState.columnWidth - AppState.buttonNo.getHeight() - 3);

			AppState.buttonQuote = AppState.buttonTrade;
			AppState.buttonHelp = new ScreenRect(0, AppState.bitmapIconE.getHeight()
					+ AppState.columnWidth + AppState.buttonNo.getHeight() + 2,
					AppState.menuPadding, h2 - AppState.columnWidth
							- AppState.buttonNo.getHeight() - 2);
			AppState.lowerAreaRect = new ScreenRect(0, AppState.bitmapIconE.getHeight()
					+ AppState.columnWidth + (PriceFormat.fontHeight + 4) * 5
					+ AppState.buttonNo.getHeight(), AppState.menuPadding, h2
					- AppState.bitmapIconE.getHeight() - AppState.columnWidth
					- (PriceFormat.fontHeight + 4) * 5 - AppState.buttonNo.getHeight());
			// contentRect is set only in this branch: a scaled 192 plus six rows of font height +
			// 4 plus 8, so touchScaleY 1 and font height 20 give 192 + 144 + 8 = 344.
			int h = (int) (AppState.touchScaleY * 192.0F);
			int b = PriceFormat.fontHeight + 4;
			contentRect = new ScreenRect(10, 10, AppState.menuPadding - 20, h
					+ (b * 6 + 8));
		} else {
			// In landscape the rectangles use the whole height h1 and split the width between
			// chart and detail at the same point.
			AppState.buttonMenu = new ScreenRect(0, AppState.bitmapIconE.getHeight(),
					AppState.screenWidthPx * 182 / 100, h1 - AppState.bitmapIconE.getHeight());
			AppState.buttonTrade = new ScreenRect(0, 0, AppState.menuPadding,
					h1);
			AppState.buttonSearch = new ScreenRect(0,
					AppState.bitmapIconE.getHeight(), AppState.screenWidthPx * 182 / 100,
					h1 - AppState.bitmapIconE.getHeight());
			AppState.buttonInfo = new ScreenRect(AppState.screenWidthPx * 182 / 100,
					AppState.bitmapIconE.getHeight() + AppState.densityDpi * 36 / 100,
					AppState.screenWidthPx * 138 / 100,
					h1 - AppState.bitmapIconE.getHeight() - AppState.columnWidth);
			AppState.buttonSettings = new ScreenRect(AppState.screenWidthPx * 182 / 100,
					AppState.bitmapIconE.getHeight() + AppState.densityDpi * 36 / 100,
					AppState.screenWidthPx * 138 / 100,
					h1 - AppState.bitmapIconE.getHeight() - AppState.columnWidth);

			AppState.buttonHelp = new ScreenRect(0,
					AppState.densityDpi * 36 / 100, AppState.menuPadding,
					h1 - AppState.columnWidth);
			AppState.buttonQuote = new ScreenRect(0, AppState.bitmapIconE.getHeight(),
					AppState.menuPadding, h1 - AppState.bitmapIconE.getHeight());
			AppState.lowerAreaRect = new ScreenRect(AppState.menuPadding >> 1,
					AppState.bitmapIconE.getHeight() + AppState.columnWidth, AppState.menuPadding >> 1,
					h1 - AppState.bitmapIconE.getHeight() - AppState.columnWidth);
		}
		// The share and add rectangles are shared by both orientations and sit under the side
		// panel row.
		AppState.buttonShare = new ScreenRect(0, AppState.bitmapIconE.getHeight()
				+ AppState.columnWidth + AppState.buttonNo.getHeight(), AppState.menuPadding, h2
				- AppState.columnWidth - AppState.buttonNo.getHeight());
		AppState.buttonAdd = new ScreenRect(0, AppState.bitmapIconE.getHeight()
				+ AppState.columnWidth, AppState.menuPadding, h2 - AppState.columnWidth);
	}

	// 期货、外汇的行情数据
	public void parseFuturesData(Response response) {
		// The 13 quote values are read in order; type 1 adds two ints and a 24-bit value. The
		// chart's labels are read back from detailView's text and colour arrays, so setFuturesData
		// must run before them.
		byte[] content = response.getBytes(2940);
		if (content != null) {
			int[] quote = new int[13];
			DataReader reader = new DataReader(content);
			int returnedType = reader.readByte();
			quote[0] = reader.readInt();
			quote[1] = reader.readInt();
			quote[2] = reader.readInt();
			quote[3] = reader.readInt();
			quote[4] = reader.readInt();
			quote[5] = reader.readInt();
			quote[6] = reader.readInt();
			quote[7] = reader.readInt();
			quote[8] = reader.readInt();
			if (returnedType == 1) {
				quote[9] = reader.readInt();
				quote[10] = reader.readInt();
				quote[11] = reader.readInt24();
			}
			quote[12] = reader.readUShort();
			int count = reader.readUShort();
			int[] extra = new int[count * 2];
			for (int i = 0; i < count; i++) {
				extra[i * 2] = reader.readInt();
				extra[i * 2 + 1] = reader.readInt();
			}
			detailView.setFuturesData(quote, extra);
			minuteView.setVolume(quote[4]);
			minuteView.setLastPrice(quote[0]);
			minuteView.setPriceTexts(detailView.quoteTexts[6], detailView.quoteTexts[7],
					detailView.quoteTexts[8], detailView.extraTexts[4]);
			minuteView.setPriceColors(detailView.quoteColors[6], detailView.quoteColors[7],
					detailView.quoteColors[8], detailView.extraColors[4]);
			minuteView.setHighLow(quote[2], quote[3]);
		}

		// 成交明细
		content = response.getBytes(2941);
		// Handled only in futures view mode 1; detailMode comes from the block and is sent back by
		// the next page request.
		if (detailEnabled && content != null) {
			DataReader reader = new DataReader(content);
			int returnedType = reader.readByte();
			detailMode = reader.readInt();
			int count = reader.readUShort();
			int[] totals = new int[count];
			int[] prices = new int[count];
			String[] times = new String[count];
			// With detailMode 0 every record becomes a row; otherwise the first record only serves
			// as the reference for the second. Rows are filled in reverse: with count 3 and mode
			// 0, records 0, 1, 2 go to rows 2, 1, 0.
			int rows = count - 1 > 0 ? count - 1 : 0;
			if (detailMode == 0) {
				rows = count;
			}
			String[][] tableContent = new String[rows][5];
			int[][] tableColors = new int[rows][5];
			dataTable.setLocked(false);
			dataTable.setTotalRows(rows);
			if (detailMode == 0) {
				rows--;
			}
			for (int i = 0; i < count; i++) {
				int time = reader.readInt();
				int packed = reader.readInt();
				int sign = packed >> 31;
				int price = 0x7fffffff & packed;
				prices[i] = price;
				int volume = reader.readInt();
				int total = 0;
				if (returnedType == 1) {
					total = reader.readInt();
				}
				totals[i] = total;
				if (detailMode == 0 || i > 0) {
					int row = Math.abs(i - rows);
					times[i] = PriceFormat.formatTimeFull(time);
					// 与上一条同一分钟时只显示秒
					try {
						String minute = times[i].substring(0, 5);
						if (minute.equals(times[i - 1].substring(0, 5))) {
							tableContent[row][0] = times[i].substring(5);
						} else {
							tableContent[row][0] = minute;
						}
					} catch (Exception e) {
						if (times[i].length() >= 5) {
							tableContent[row][0] = times[i].substring(0, 5);
						} else {
							tableContent[row][0] = times[i];
						}
					}
					tableColors[row][0] = Color.WHITE;
					String priceText = PriceFormat.formatPrice(price, preData[1]);
					tableColors[row][1] = PriceFormat.getColor(price, preData[7]);
					// The arrow compares with the previous record's price, or with preData[7] for
					// the first record.
					int diff = prices[i] - (i > 0 ? prices[i - 1] : preData[7]);
					if (diff > 0) {
						priceText = priceText + "↑";
					} else if (diff < 0) {
						priceText = priceText + "↓";
					}
					tableContent[row][1] = priceText;
					// The change in total uses the previous record's total, or preData[6] for the
					// first, and is shown only when the block carries totals.
					int current = totals[i];
					int previous;
					if (i > 0) {
						previous = totals[i - 1];
					} else {
						previous = preData[6];
					}
					int change = current - previous;
					if (returnedType == 1) {
						tableContent[row][3] = PriceFormat.formatPrice(change, 0);
					} else {
						tableContent[row][3] = "-";
					}
					tableColors[row][3] = Color.CYAN;
					// The label uses the side value of 0 or -1, the volume, the total and the
					// previous total.
					tableContent[row][4] = getTrendLabel(sign, volume, total, previous);
					tableColors[row][4] = PriceFormat.getFlagColor(sign);
					tableContent[row][2] = String.valueOf(volume);
					tableColors[row][2] = tableColors[row][4];
				}
			}
			dataTable.setRowOffset(beginId);
			int flag = beginId == lastBeginId && dataTable.getRowCount() > 0 ? 0 : 1;
			dataTable.setRows(flag, tableContent, tableColors);
			dataTable.setLoadingMore(false);
			lastBeginId = beginId;
		}

		// 相关品种列表
		content = response.getBytes(2955);
		// The 2955 reply skips two ushorts, then gives the total and the count; the table stays
		// locked while beginId + count is below the total, meaning more rows exist.
		if (content != null) {
			DataReader reader = new DataReader(content);
			reader.readUShort();
			reader.readUShort();
			int total = reader.readUShort();
			int count = reader.readUShort();
			// Each row fills ten columns, so hkHeader must have at least ten entries; rows are
			// filled from the bottom up.
			String[][] tableContent = new String[count][hkHeader.length];
			int[][] tableColors = new int[count][hkHeader.length];
			int last = count - 1;
			boolean hasMore = beginId + count < total;
			dataTable.setLocked(hasMore);
			dataTable.setTotalRows(count);
			for (int i = last; i >= 0; i--) {
				int row = Math.abs(i - last);
				String code = reader.readString();
				tableContent[row][0] = reader.readString();
				if (code.equals("SH000300")) {
					tableColors[row][0] = -25600;
				} else {
					tableColors[row][0] = Color.CYAN;
				}
				int digits = reader.readByte();
				reader.readByte();
				int prevClose = reader.readInt();
				reader.readInt();
				int latest = reader.readInt();
				int high = reader.readInt();
				int low = reader.readInt();
				int amount = reader.readInt();
				reader.readUShort();
				int volume = reader.readInt();
				tableContent[row][1] = PriceFormat.formatPrice(latest, digits);
				tableColors[row][1] = PriceFormat.getColor(latest, prevClose);
				tableContent[row][2] = PriceFormat.formatChange(latest, prevClose);
				tableColors[row][2] = tableColors[row][1];
				tableContent[row][3] = PriceFormat.formatChange(latest, prevClose, digits);
				tableColors[row][3] = tableColors[row][1];
				tableContent[row][4] = PriceFormat.formatPrice(prevClose, digits);
				tableColors[row][4] = Color.WHITE;
				// Volume goes through expandInt, and the amount is expanded and multiplied by
				// 10000 as in the index quote.
				tableContent[row][5] = Utils.formatVolume(PriceFormat.expandInt(volume));
				tableColors[row][5] = Color.YELLOW;
				tableContent[row][6] = Utils.formatVolume(PriceFormat.expandInt(amount) * 10000L);
				tableColors[row][6] = Color.CYAN;
				tableContent[row][7] = PriceFormat.formatPrice(high, digits);
				tableColors[row][7] = PriceFormat.getColor(high, prevClose);
				tableContent[row][8] = PriceFormat.formatPrice(low, digits);
				tableColors[row][8] = PriceFormat.getColor(low, prevClose);
				tableContent[row][9] = code;
				tableColors[row][9] = Color.YELLOW;
			}
			dataTable.setRowOffset(beginId);
			int flag = beginId == lastBeginId && dataTable.getRowCount() > 0 ? 0 : 1;
			dataTable.setRows(flag, tableContent, tableColors);
			dataTable.setLoadingMore(false);
			lastBeginId = beginId;
		}
	}

	@Override
	public void onPreInit() {
		// Bitmaps are reloaded on every call with scale factors divided by fontScale, and mirrored
		// arrows are made by rotating the loaded ones 180 degrees.
		AppState.bitmapCellF = BitmapLoader.loadBitmap(getResources(),
				R.drawable.minute_arrow, AppState.touchScaleX / AppState.fontScale,
				AppState.touchScaleX / AppState.fontScale);
		AppState.bitmapCellG = BitmapLoader.rotateBitmap(AppState.bitmapCellF, 180);

		AppState.bitmapCellE = BitmapLoader.loadBitmap(getResources(), R.drawable.landmine,
				AppState.touchScaleY / AppState.fontScale, AppState.touchScaleY / AppState.fontScale);

		AppState.bitmapIconE = BitmapLoader.loadBitmap(getResources(),
				R.drawable.upermenubar, AppState.scaleY / AppState.fontScale,
				AppState.touchScaleX / AppState.fontScale);

		AppState.bitmapIconF = BitmapLoader.loadBitmap(getResources(),
				R.drawable.upmenu_down, AppState.scaleY / AppState.fontScale,
				AppState.touchScaleX / AppState.fontScale);

		AppState.bitmapIconG = BitmapLoader.loadBitmap(getResources(),
				R.drawable.zjlx_bg, AppState.scaleY / AppState.fontScale,
				AppState.touchScaleX / AppState.fontScale);
		AppState.bitmapIconH = BitmapLoader.loadBitmap(getResources(),
				R.drawable.zjlx_bg_down, AppState.scaleY / AppState.fontScale,
				AppState.touchScaleX / AppState.fontScale);
		AppState.bitmapCellI = BitmapLoader.loadBitmap(getResources(),
				R.drawable.larrow, AppState.touchScaleX / AppState.fontScale,
				AppState.touchScaleX / AppState.fontScale);
		AppState.bitmapCellJ = BitmapLoader.rotateBitmap(AppState.bitmapCellI, 180);
		AppState.sortBg = BitmapLoader.loadBitmap(getResources(),
				R.drawable.pxm_bg, AppState.touchScaleX / AppState.fontScale,
				AppState.touchScaleX / AppState.fontScale);
		// Only entries 11 to 20 of the 21-slot array are filled here.
		AppState.bitmapFrames = new Bitmap[21];
		AppState.bitmapFramesAlt = new Bitmap[11];
		AppState.bitmapFrames[11] = BitmapLoader.loadBitmap(getResources(),
				R.drawable.fs, AppState.touchScaleY / AppState.fontScale,
				AppState.touchScaleY / AppState.fontScale);
		AppState.bitmapFrames[12] = BitmapLoader.loadBitmap(getResources(),
				R.drawable.zjlx, AppState.touchScaleY / AppState.fontScale,
				AppState.touchScaleY / AppState.fontScale);
		AppState.bitmapFrames[13] = BitmapLoader.loadBitmap(getResources(),
				R.drawable.kline, AppState.touchScaleY / AppState.fontScale,
				AppState.touchScaleY / AppState.fontScale);
		AppState.bitmapFrames[14] = BitmapLoader.loadBitmap(getResources(),
				R.drawable.zx, AppState.touchScaleY / AppState.fontScale,
				AppState.touchScaleY / AppState.fontScale);
		AppState.bitmapFrames[15] = BitmapLoader.loadBitmap(getResources(),
				R.drawable.cx, AppState.touchScaleY / AppState.fontScale,
				AppState.touchScaleY / AppState.fontScale);
		AppState.bitmapFrames[16] = BitmapLoader.loadBitmap(getResources(),
				R.drawable.jl, AppState.touchScaleY / AppState.fontScale,
				AppState.touchScaleY / AppState.fontScale);
		AppState.bitmapFrames[17] = BitmapLoader.loadBitmap(getResources(),
				R.drawable.fx, AppState.touchScaleY / AppState.fontScale,
				AppState.touchScaleY / AppState.fontScale);
		AppState.bitmapFrames[18] = BitmapLoader.loadBitmap(getResources(),
				R.drawable.yj, AppState.touchScaleY / AppState.fontScale,
				AppState.touchScaleY / AppState.fontScale);
		AppState.bitmapFrames[19] = BitmapLoader.loadBitmap(getResources(), R.drawable.icon_new_fs,
				AppState.touchScaleY / AppState.fontScale, AppState.touchScaleY / AppState.fontScale);
		AppState.bitmapFrames[20] = BitmapLoader.loadBitmap(getResources(), R.drawable.icon_new_kx,
				AppState.touchScaleY / AppState.fontScale, AppState.touchScaleY / AppState.fontScale);

		// Drawables are loaded only when still null, so later calls keep the first ones.
		if (AppState.drawableTabNormal == null) {
			AppState.drawableTabNormal = BitmapLoader
					.loadDrawable(getResources(), R.drawable.shape03);
		}
		if (AppState.drawableTabSelected == null) {
			AppState.drawableTabSelected = BitmapLoader
					.loadDrawable(getResources(), R.drawable.shape04);
		}
		if (AppState.drawableButtonNormal == null) {
			AppState.drawableButtonNormal = BitmapLoader
					.loadDrawable(getResources(), R.drawable.shape05);
		}
		if (AppState.drawableButtonSelected == null) {
			AppState.drawableButtonSelected = BitmapLoader
					.loadDrawable(getResources(), R.drawable.shape06);
		}
	}

	public boolean onPullRefresh() {
		// Tab 3 reloads the newest page from totalCount forward by 30; other tabs step back by 30,
		// or return to the start at 0 once pageStart has reached minCount. The scroll view goes
		// back to the top.
		if (selectedTab == 3) {
			pageStart = totalCount;
			pageStep = 30;
			requestIndexTicks();
		} else {
			pageStep = -30;
			if (pageStart >= minCount) {
				pageStart = 0;
				pageStep = 30;
			}
			requestIndexTicks();
		}
		scrollView.scrollTo(0, 0);
		return false;
	}

	@Override
	public void onTableRowClick() {
		// Only index table rows in view mode 1 and type 8 rows in view mode 4 open a stock; the
		// table's keys become the stock list so switchStock can move through them.
		if (stockType == 0 && viewMode == 1) {
			Vector codes = dataTable.getKeys();
			if (codes != null) {
				int index = dataTable.getSelectedIndex();
				int size = codes.size();
				if (index >= 0 && index < size) {
					String code = (String) codes.elementAt(index);
					String name = ((String[]) dataTable.getRows().elementAt(index))[0];
					AppState.dataIndex = index;
					AppState.dataNames = new String[size];
					for (int i = 0; i < codes.size(); i++) {
						AppState.dataNames[i] = (String) codes.elementAt(i);
					}

					Bundle bundle = new Bundle();
					bundle.putString("code", code);
					bundle.putString("name", name);

					// A new screen for the picked code is started before this one closes.
					startScreen(MinuteScreen.class, bundle);
					closeScreen();
				}
			}
		} else if (stockType == 8 && viewMode == 4) {
			Vector codes = dataTable.getKeys();
			if (codes != null) {
				int index = dataTable.getSelectedIndex();
				int size = codes.size();
				if (index >= 0 && index < size) {
					String code = (String) codes.elementAt(index);
					String name = ((String[]) dataTable.getRows().elementAt(index))[0];
					AppState.dataIndex = index;
					AppState.dataNames = new String[size];
					for (int i = 0; i < codes.size(); i++) {
						AppState.dataNames[i] = (String) codes.elementAt(i);
					}

					Bundle bundle = new Bundle();
					bundle.putString("code", code);
					bundle.putString("name", name);

					startScreen(MinuteScreen.class, bundle);
					closeScreen();
				}
			}
		}
	}

	public void onStatusChanged(int status) {
	}

	public void openKline(int direction) {
		// Direction 8 sets the K-line menu state to -1 and anything else to 1; an existing K-line
		// screen resumes refreshing and is brought to the front.
		if (klineScreen != null) {
			if (direction == 8) {
				klineScreen.setMenuState(-1);
			} else {
				klineScreen.setMenuState(1);
			}
			klineScreen.resumeRefresh();
			Intent intent = new Intent(this, KlineScreen.class);
			Bundle bundle = new Bundle();
			bundle.putString("code", stockCode);
			bundle.putString("name", stockName);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("code", stockCode);
			bundle.putString("name", stockName);
			startScreen(KlineScreen.class, bundle);
			KlineScreen.setActiveScreen(this);
		}
	}

	/**
	 * Adds the code to the saved stocks and returns true when that succeeds; with 100 or more
	 * pending entries a warning of type 32 opens, and the method returns false when nothing was
	 * added.
	 */
	@Override
	public boolean handleBack() {
		boolean r = true;

		if (Utils.addSelfStock(stockCode)) {
			Utils.saveSelfStocks();
			isFavorite = true;
			taskBar.rebuildLeftButton(4);
		} else if (AppState.pendingList.size() >= 100) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 32);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, WarnActivity.class);
			startActivity(intent);
			r = false;
		} else {
			r = false;
		}
		return r;
	}

	/**
	 * Removes the code from the saved stocks and sets the left button back to 3.
	 */
	@Override
	public void onRefreshStart() {
		Utils.removeUserStock(stockCode);
		isFavorite = false;
		taskBar.rebuildLeftButton(3);
	}

	public void switchStock(int mode) {
		// Moves through AppState.dataNames with wrap-around: mode 0 goes forward, any other mode
		// back, so with five codes index 0 moves back to (0 + 5 - 1) % 5 = 4. The name is sent
		// empty and the new screen's header fills it.
		if (AppState.dataNames == null || AppState.dataNames.length == 0) {
			return;
		}

		if (mode == 0) {
			AppState.dataIndex = (AppState.dataIndex + 1) % AppState.dataNames.length;
		} else {
			AppState.dataIndex = (AppState.dataIndex + AppState.dataNames.length - 1)
					% AppState.dataNames.length;
		}

		if (klineScreen != null) {
			klineScreen.finish();
			klineScreen = null;
		}
		String code = AppState.dataNames[AppState.dataIndex];
		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		bundle.putString("name", "");
		startScreen(MinuteScreen.class, bundle);
		finish();
	}

	/**
	 * Clears the chart's selected index, then places the two charts for the given panel mode by
	 * stock type; for ordinary stocks mode 4 and view mode 2 pick the rectangles, display modes
	 * and panels.
	 */
	public void applyLayoutMode(int mode) {
		minuteView.selectIndex(-1);
		if (stockType == 0) {
			if (mode == 0) {
				detailView.onLayoutChanged(AppState.buttonInfo);
				minuteView.setDisplayMode(1);
				minuteView.onLayoutChanged(AppState.buttonMenu);
				detailView.setPanel(0);
			} else {
				detailView.onLayoutChanged(new ScreenRect(-140, -140, 0, 0));
				detailView.setPanel(1);
				minuteView.setDisplayMode(0);
				minuteView.onLayoutChanged(AppState.buttonTrade);
			}
		} else if (stockType != 7 && stockType != 8 && stockType != 17) {
			if (mode == 1) {
				detailView.onLayoutChanged(AppState.buttonHelp);
				detailView.setPanel(mode);
				minuteView.onLayoutChanged(new ScreenRect(-140, -140, 0, 0));
			} else if (mode == 4) {
				detailView.onLayoutChanged(new ScreenRect(-140, -140, 0, 0));
				if (viewMode == 2) {
					minuteView.setDisplayMode(2);
					minuteView.onLayoutChanged(AppState.buttonQuote);
					detailView.setPanel(4);
				} else {
					minuteView.setDisplayMode(0);
					minuteView.onLayoutChanged(AppState.buttonTrade);
					detailView.setPanel(0);
				}
			} else if (viewMode == 2) {
				minuteView.setDisplayMode(3);
				detailView.setPanel(5);
				detailView.onLayoutChanged(AppState.buttonSettings);
				minuteView.onLayoutChanged(AppState.buttonSearch);
			} else {
				minuteView.setDisplayMode(1);
				detailView.setPanel(mode);
				detailView.onLayoutChanged(AppState.buttonInfo);
				minuteView.onLayoutChanged(AppState.buttonMenu);
			}
		} else if (mode != 0 && mode != 1) {
			detailView.onLayoutChanged(new ScreenRect(-140, -140, 0, 0));
			minuteView.setDisplayMode(4);
			minuteView.onLayoutChanged(AppState.buttonTrade);
			detailView.setPanel(mode);
		} else {
			detailView.onLayoutChanged(AppState.buttonInfo);
			minuteView.setDisplayMode(5);
			minuteView.onLayoutChanged(AppState.buttonMenu);
			detailView.setPanel(mode);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Android's portrait (1) becomes 0 and landscape (2) becomes 1, which is the orientation
		// value the rest of the screen tests.
		orientation = newConfig.orientation - 1;

		Utils.log("orientation = " + orientation);
		// onPreInit must run before onLayoutReady, because onLayoutReady reads the height of
		// AppState.bitmapIconE.
		initScreenMetrics();
		onPreInit();
		onLayoutReady();
		refreshScreen();

		// Portrait rebuilds navBar and sidePanel as new objects because landscape set navBar to
		// null, restores the left button, resets the panels to mode 0 and re-applies the current
		// view mode.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!skipRotate) {
				barState = 0;
			} else {
				skipRotate = false;
			}

			taskBar.setVisibility(View.VISIBLE);
			bottomButton.setVisibility(View.VISIBLE);
			menuContainer.setVisibility(View.VISIBLE);
			menuContainer.removeAllViews();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			taskBar.setRightButton(5);
			if (isFavorite && taskBar.getLeftButton() != 4) {
				taskBar.setLeftButton(4);
			} else if (!isFavorite && taskBar.getLeftButton() != 3) {
				taskBar.setLeftButton(3);
			}

			navBar = new MenuBar2(this, 0, marketType);
			navBar.setSelected(barState);
			navBar.setActive(true);

			sidePanel = new TabBar(this, 1);
			sidePanel.onLayoutChanged(AppState.buttonNo);
			sidePanel.selected = false;

			menuContainer.addView(navBar);
			menuContainer.addView(sidePanel);

			if (Utils.isSpecialStock(stockType, stockCode)) {
				navBar.setMode(8); // 隐藏导航条
				navBar.setActive(false);
			} else if ((stockType == 8 || stockType == 7 || stockType == 17)
					&& navBar != null && navBar.getMode() != 3) {
				navBar.setMode(3);
				navBar.setSelected(barState);
				navBar.setActive(true);
			}

			if (stockType == 0) {
				sidePanel.setMode(0);
			}

			if (navBar != null) {
				navBar.setStockType(stockType);
				navBar.setMarketType(marketType);
			}

			panelMode = 0;
			clearPanels();
			applyLayoutMode(panelMode);
			switchViewMode(viewMode);
		} else { // 横屏
			// Landscape drops back to view mode 0 and hides the bars before choosing the panel: 1
			// for indexes, 2 for futures types, 4 for other stocks.
			viewMode = 0;
			taskBar.setVisibility(View.INVISIBLE);
			bottomButton.setVisibility(View.INVISIBLE);
			menuContainer.setVisibility(View.INVISIBLE);
			navBar = null;

			clearPanels();
			if (stockType == 0) {
				panelMode = 1;
			} else if (stockType != 7 && stockType != 8 && stockType != 17 || viewMode != 0) {
				panelMode = 4;
			} else {
				panelMode = 2;
			}

			applyLayoutMode(panelMode);

			if ((stockType == 7 || stockType == 8 || stockType == 17)
					&& minuteView.getDisplayMode() != 4) {
				minuteView.setDisplayMode(4);
			}

			if (minuteView.rightBox == null) {
				minuteView.createRightBox();
			}

			if (stockType == 1 && (marketType == 0 || marketType == 1)
					&& minuteView.leftBox == null) {
				minuteView.createLeftBox();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 101 shows the last warning text with a "more" button and a cancel button.
		if (id == 101) {
			return (new AlertDialog.Builder(this)).setTitle(this.getString(R.string.xxyj))
					.setMessage(NotificationHelper.lastWarning)
					.setPositiveButton(R.string.more, new MinuteHistoryClickListener(this))
					.setNegativeButton(R.string.cancel, new MinuteClearClickListener(this))
					.setOnCancelListener(new MinuteCancelListener(this)).create();
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Positions outside stockCodes, such as the footer buttons, do nothing; a valid row makes
		// the list the stock list and opens that code.
		if (stockCodes != null && position >= 0 && position < stockCodes.length) {
			String code = stockCodes[position];
			AppState.dataIndex = position;
			AppState.dataNames = new String[stockCodes.length];
			System.arraycopy(stockCodes, 0, AppState.dataNames, 0,
					AppState.dataNames.length);

			Bundle bundle = new Bundle();
			bundle.putString("code", code);
			bundle.putString("name", "");
			startScreen(MinuteScreen.class, bundle);
			closeScreen();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first lets a visible web view go back a page, then returns to view 0; another view
		// in portrait also returns to view 0; otherwise the parent window resumes refreshing and
		// the screen closes.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (webView.getVisibility() == View.VISIBLE) {
				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				if (navBar.getMode() != 8) {
					setSubMenuValue(0);
				}
				switchViewMode(0);
				return true;
			}

			if (viewMode != 0 && orientation == 0) {
				if (navBar.getMode() != 8) {
					setSubMenuValue(0);
				}
				setTopBarVisible(false);
				switchViewMode(0);
				break;
			}

			if (parentWindow != null) {
				parentWindow.resumeRefresh();
			}
			AppState.quoteScreenOpen = false;
			closeScreen();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left and right keys reach the chart only while it holds focus.
			if (minuteView.enabled) {
				minuteView.onKeyDown(keyCode);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (minuteView.enabled) {
				minuteView.onKeyDown(keyCode);
			}
			break;
		// The menu key always shows the quote popup.
		case KeyEvent.KEYCODE_MENU:
			operateMode = 1;
			showPopup();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (stockType == 0 && viewMode == 3 || stockType == 1 && viewMode == 4
				|| (stockType == 7 || stockType == 8 || stockType == 17) && viewMode == 3
				|| stockType != 7 && stockType != 8 && stockType != 17
				|| marketType == 3 || marketType == 5 || marketType == 6) {
		}

		// Key releases go to both charts before the default handling.
		minuteView.onKeyUp(keyCode);
		detailView.onKeyUp(keyCode);

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// The type is saved so initContent can restore it after a restart.
		bundle.putInt("type", stockType);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The y value is shifted by AppState.buttonCount to match the charts' coordinates; the
		// event is always reported as consumed.
		touchAction = event.getAction();
		int x = (int) event.getX();
		int y = ((int) event.getY()) - AppState.buttonCount;
		Utils.log("x = " + x);
		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:
			// A press selects which chart gets focus; the chart's previous and next buttons switch
			// stocks, and a press on the detail chart either lets the panel handle it or cycles
			// the panel before re-applying the layout.
			if (minuteView.touchArea.containsPoint(x, y)) {
				minuteView.enabled = true;
				detailView.enabled = false;
				minuteView.onTouchDown(x, y);
			} else if (minuteView.prevButton != null && minuteView.prevButton.containsPoint(x, y)) {
				switchStock(1);
			} else if (minuteView.nextButton != null && minuteView.nextButton.containsPoint(x, y)) {
				switchStock(0);
			} else if (detailView.touchArea.containsPoint(x, y)) {
				if (viewMode == 0 || stockType == 1
						&& (viewMode == 0 || viewMode == 2)) {
					detailView.enabled = true;
					minuteView.enabled = false;
					if (detailView.onPanelTouch(event)) {
						applyLayoutMode(panelMode);
					} else {
						cyclePanel();
						applyLayoutMode(panelMode);
					}
				}
			} else {
				detailView.enabled = false;
				minuteView.enabled = false;
			}

			if (navBar != null) {
				navBar.onTouchDown(x, y);
			}

			if (sidePanel.selected) {
				sidePanel.onTouchDown(x, y);
			}
			break;

		case MotionEvent.ACTION_UP:
			// A release goes to the chart under the point and then to the nav bar.
			if (minuteView.touchArea.containsPoint(x, y)) {
				minuteView.onTouchUp(x, y);
			} else if (detailView.touchArea.containsPoint(x, y)) {
				detailView.onTouchUp(x, y);
			}

			if (navBar != null) {
				navBar.onTouchUp(x, y);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// A move gives focus to the chart under the point, or to neither when the point is
			// outside both.
			if (minuteView.touchArea.containsPoint(x, y)) {
				minuteView.enabled = true;
				detailView.enabled = false;
				minuteView.onTouchMove(x, y);
				break;
			}
			if (detailView.touchArea.containsPoint(x, y)) {
				detailView.enabled = true;
				minuteView.enabled = false;
				detailView.onTouchMove(x, y);
				break;
			}
			detailView.enabled = false;
			minuteView.enabled = false;
			break;

		default:
			break;
		}
		return true;
	}

	// 设置navBar的选中项
	public void setSubMenuValue(int mode) {
		// Stores the selection so a later rotation rebuilds the nav bar with it.
		barState = mode;
		if (navBar != null) {
			navBar.setSelected(mode);
			navBar.setActive(true);
		}
	}

	// 切换分时页面的显示内容
	public void switchViewMode(int viewMode) {
		// The current panel is read back from detailView and the old view mode kept in
		// previousMode before the new one is applied; each stock-type case then picks a layout and
		// a request.
		showTitle = true;
		panelMode = detailView.getPanel();
		minuteView.selectIndex(-1);
		previousMode = this.viewMode;
		this.viewMode = viewMode;

		switch (stockType) {
		case 0:
			// Index view 0 restarts the pending auto request; views 1 and 2 cancel it before
			// showing the table or the list.
			if (viewMode == 0) {
				if (panelMode == 1) {
					panelMode = 0;
				}
				detailView.setPanel(panelMode);
				minuteView.setDisplayMode(1);
				clearPanels();
				setAutoRequest(pendingRequest);
			} else if (viewMode == 1) {
				if (!sidePanel.selected) {
					setTopBarVisible(true);
				}
				cancelRequest(pendingRequest);
				showTableView();
				requestMinuteIndex();
			} else if (viewMode == 2) {
				cancelRequest(pendingRequest);
				showInfoPage();
				pageStart = 0;
				pageStep = 30;
				requestIndexTicks();
				Utils.openPage(stockCode, 1075);
			} else if (viewMode == 3) {
				showDetailPanel();
			} else if (viewMode == 5) {
				showStockWebPage();
			}

			if (viewMode != 0) {
				minuteView.enabled = false;
			}
			break;
		case 7:
		case 8:
		case 17:
			// Futures view 1 turns on the big-order table and asks for its first page; view 4
			// shows the related list and sends the tick request.
			detailEnabled = false;
			if (viewMode == 0) {
				panelMode = 0;
				detailView.setPanel(0);
				minuteView.setDisplayMode(5);
				clearPanels();
			} else if (viewMode == 1) {
				detailEnabled = true;
				showTableView();
				requestBigOrders(0);
			} else if (viewMode == 3) {
				showDetailPanel();
			} else if (viewMode == 2) {
				switch (marketType) {
				case 3:
				case 5:
				case 6:
					if (viewMode == 2) {
						showStockWebPage();
					}
					break;
				case 4:
					showStockWebPage();
					break;
				default:
					break;
				}
			} else if (viewMode == 4) {
				showInfoPage();
				Utils.log("AAA", "发送请求111...");
				requestTickList();
			}

			if (viewMode != 0) {
				minuteView.enabled = false;
			}
			break;
		default:
			// For other stocks view 2 loads the finance data, view 3 the summary page from the
			// start, and views 4, 5 and 7 open the news, web and expectations views.
			if (viewMode == 0) {
				panelMode = 0;
				detailView.setPanel(0);
				minuteView.setDisplayMode(1);
				clearPanels();
			} else if (viewMode == 1) {
				minuteView.enabled = false;
				showTableView();
				Utils.openPage(stockCode, 1085);
			} else if (viewMode == 2) {
				minuteView.enabled = false;
				if (!sidePanel.selected) {
					setTopBarVisible(true);
				}
				showInfoPage();
				requestFinancials();
				Utils.openPage(stockCode, 1074);
			} else if (viewMode == 3) {
				minuteView.enabled = false;
				showDetailPanel();
				pageStart = 0;
				pageStep = 30;
				requestIndexSummary();
				Utils.openPage(stockCode, 1075);
			} else if (viewMode == 4) {
				showNewsPage();
			} else if (viewMode == 5) {
				showStockWebPage();
			} else if (viewMode == 7) {
				showExpectationPanel();
			}

			if (viewMode != 0) {
				minuteView.enabled = false;
			}
			break;
		}
	}

	// 请求成交明细
	public void requestBigOrders(int mode) {
		// The first call sends the minute, header, quote and 2957 blocks with the first 21 big
		// orders; later calls send one 2941 block for the given mode and register it as the auto
		// request.
		if (!fullRequestSent) {
			ScreenTimer.getInstance().getTimer().setInterval(2000);
			minuteOffset = 0;
			PacketWriter[] pws = new PacketWriter[5];
			pws[0] = new PacketWriter(2942);
			pws[0].writeString(stockCode);
			pws[0].writeShort(0);

			pws[1] = new PacketWriter(2939);
			pws[1].writeString(stockCode);

			pws[2] = new PacketWriter(2940);
			pws[2].writeString(stockCode);

			pws[3] = new PacketWriter(2957);
			pws[3].writeString(stockCode);
			pws[3].writeInt(0);

			pws[4] = new PacketWriter(2941);
			pws[4].writeString(stockCode);
			pws[4].writeInt(0);
			pws[4].writeShort(21);

			Request request = new Request(pws, screenId);
			sendRequest(request, true, isHk);
		} else {
			PacketWriter pw = new PacketWriter(2941);
			pw.writeString(stockCode);
			pw.writeInt(mode);
			pw.writeShort(21);

			Request request = new Request(pw, screenId);
			sendRequest(request, false);
			setAutoRequest(request);

			pendingRequest = request;
		}
	}

	public void requestBigOrderPage(int mode) {
		// Only registers the 2941 page as the auto request and keeps it as pendingRequest; nothing
		// is sent at once.
		PacketWriter pw = new PacketWriter(2941);
		pw.writeString(stockCode);
		pw.writeInt(mode);
		pw.writeShort(21);

		Request request = new Request(pw, screenId);
		setAutoRequest(request);

		pendingRequest = request;
	}

	public void selectTab(int pageMode) {
		// Forces view mode 2 and chart display mode 2 unless the chart is already in mode 2 or 3;
		// each of the three pages sends the initial requests when it has no data yet.
		int mode = minuteView.getDisplayMode();
		if (viewMode != 2) {
			viewMode = 2;
		}
		if (mode != 2 && mode != 3) {
			minuteView.setDisplayMode(2);
		}

		switch (pageMode) {
		case 0:
			minuteView.setKlinePage(0);
			if (minuteView.getFirstPageData() == null) {
				sendInitialRequests();
			}
			break;
		case 1:
			minuteView.setKlinePage(1);
			if (minuteView.getSecondPageData() == null) {
				sendInitialRequests();
			}
			break;
		case 2:
			minuteView.setKlinePage(2);
			if (minuteView.getThirdPageData() == null) {
				sendInitialRequests();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void resumeRefresh() {
		// HK codes send the minute request once, since they use no auto request; other codes use
		// the default refresh.
		if (stockCode.startsWith("HK")) {
			requestMinuteData(false);
		} else {
			super.resumeRefresh();
		}
	}
}
