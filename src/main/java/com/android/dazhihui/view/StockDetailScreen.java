/*
 * Shows the quote detail of one security and, for screen 2030, a pageable list of recent trade
 * records. requestData sends one request of four packets, or five for 2030. handleResponse passes
 * the reply to fillStockDetail, which parses each packet block that is present. It formats the
 * values into parallel text and color arrays and shows them either in the fourteen index views or
 * in the numbered table views. Screen 2040 requests data as soon as initContent runs, while 2030
 * waits for refreshScreen to build its pager. scrollOffset, scrollStep and scrollLimit are shared
 * by fillStockDetail, turnPage and requestData: replies set the limit, and turnPage moves the
 * offset and requests again.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.dongfangzq.dzh.R;

public class StockDetailScreen extends WindowsManager {

	String[] headers = null;
	boolean initialized = false;
	int scrollState;
	private TableLayout headerTable;
	LinearLayout.LayoutParams cellParams;
	LinearLayout.LayoutParams rowParams;
	StockDetailTableAdapter adapter;

	/**
	 * Read from the 2939 block and kept across replies, so a reply without that block reuses the
	 * last value; 0 selects the index layout and anything else the table layout.
	 */
	private int pageMode;
	/**
	 * Holds the position of the latest 2941 block; turnPage jumps back to it when scrollState is
	 * 3.
	 */
	private int prevClose;
	private int sharesOutstanding = 0;
	private int dayHigh = 0;
	private int dayLow = 0;
	
	/**
	 * A value of zero or less means the next 2941 reply sets both this and scrollLimit to its
	 * position; it is sent as an int in the fifth packet.
	 */
	private int scrollOffset = -1;
	/**
	 * Sent as a short after scrollOffset; turnPage sets it to -20 when it goes back or restarts
	 * and to +20 when it moves forward.
	 */
	private int scrollStep = -20;
	
	/**
	 * Once turnPage pushes scrollOffset to this value or past it, paging restarts from -1.
	 */
	private int scrollLimit;
	
	private MenuGridAdapter refresher = null;
	private ListView listView;
	private LinearLayout headerLayout;
	/**
	 * Zero until refreshScreen first runs for 2030, so the pager is built and the first request
	 * sent only once.
	 */
	private int listHeight;
	private Request request;

	/**
	 * Every block is optional and is read with its own DataReader, so a missing block leaves its
	 * slots blank. Blocks are read in a fixed order because later ones use values from earlier
	 * ones: val0 (2939) is the reference for every color and change, and the 2206 block overwrites
	 * slot 18 set by the 2940 block.
	 */
	private void fillStockDetail(Response resp) {

		int decimal = 2;
		int val0, val1, val2, val3, val4, val5, val9;
		int val14;

		int pos = 0;
		int val = 0;
		val0 = 0;
		val1 = 0;
		val2 = 0;
		val3 = 0;
		val4 = 0;
		val5 = 0;
		val9 = 0;

		byte[] buffer;
		String[] strList = new String[19];
		int[] colorList = new int[19];
		String[] idxStrList = new String[14];
		int[] idxColorList = new int[14];
		int i, j;
		int index;
		// If the 2940 block is absent, element 0 stays empty, and both setters then return without
		// touching any view.
		for (i = 0; i < strList.length; i++) {
			strList[i] = "";
		}
		for (i = 0; i < idxStrList.length; i++) {
			idxStrList[i] = "";
		}

		long amount;
		long mount;
		// Reads must follow the packet layout exactly: two strings and a short are skipped, and
		// the decimal count read here is used by every later price format.
		buffer = resp.getBytes(2939);
		if (buffer != null) {
			DataReader rd = new DataReader(buffer);
			rd.readString();
			rd.readString();
			pageMode = rd.readByte();
			decimal = rd.readByte();
			rd.readUShort();
			val0 = rd.readInt();
			dayHigh = rd.readInt();
			dayLow = rd.readInt();
			val4 = rd.readInt();
			sharesOutstanding = rd.readInt();
		}

		buffer = resp.getBytes(2940);
		if (buffer != null) {
			DataReader rd = new DataReader(buffer);
			pos = rd.readByte();
			val = rd.readInt();
			val1 = rd.readInt();
			val2 = rd.readInt();
			val3 = rd.readInt();
			// Volume and amount go through expandInt before any display or arithmetic.
			mount = PriceFormat.expandInt(rd.readInt());
			amount = PriceFormat.expandInt(rd.readInt());
			val5 = rd.readInt();
			val9 = rd.readInt();
			index = rd.readInt();
			// When the leading byte is 1, three extra ints are present and must be consumed to
			// keep the reader aligned.
			if (pos == 1) {
				rd.readInt(); 
				rd.readInt();
				rd.readInt();
			}
			int ratio = rd.readUShort(); 
			int klCount = rd.readUShort(); 

			for (j = 0; j < klCount; j++) {
				rd.readInt(); 
				rd.readInt(); 
			}

			// The table shows the amount with the ten-thousand suffix, while the index layout
			// multiplies it back by 10000 and passes it to formatVolume.
			strList[11] = String.valueOf(amount) + "万";
			colorList[11] = 0xff52ffff;
			idxStrList[12] = Utils.formatVolume(amount * 10000);
			idxColorList[12] = colorList[11];

			strList[0] = PriceFormat.formatPrice(val1, decimal);
			colorList[0] = PriceFormat.getColor(val1, val0);
			idxStrList[0] = PriceFormat.formatPrice(val, decimal);
			idxColorList[0] = PriceFormat.getColor(val, val0);

			strList[1] = PriceFormat.formatPrice(index, decimal);
			colorList[1] = PriceFormat.getColor(index, val0);

			strList[2] = PriceFormat.formatChange(val, val0, decimal);
			colorList[2] = PriceFormat.getColor(val, val0);
			idxStrList[2] = strList[2];
			idxColorList[2] = colorList[2];

			strList[3] = PriceFormat.formatPrice(val0, decimal);
			colorList[3] = 0xff52ffff;
			idxStrList[1] = strList[3];
			idxColorList[1] = colorList[3];

			strList[4] = PriceFormat.formatChange(val, val0);
			colorList[4] = PriceFormat.getColor(val, val0);
			idxStrList[4] = strList[4];
			idxColorList[4] = colorList[4];

			idxStrList[3] = PriceFormat.formatPrice(val1, decimal);
			idxColorList[3] = PriceFormat.getColor(val1, val0);

			strList[7] = String.valueOf(mount);
			colorList[7] = 0xff52ffff;
			idxStrList[10] = Utils.formatVolume(mount);
			idxColorList[10] = colorList[7];

			strList[9] = Utils.formatVolume(val9);
			colorList[9] = 0xff52ffff;

			// The leading plus sign is stripped, so this slot always shows as unsigned when the
			// change is positive.
			strList[6] = PriceFormat.formatChange((int) mount + val4, val4);
			if (strList[6].startsWith("+")) {
				strList[6] = strList[6].substring(1);
			}
			colorList[6] = 0xff52ffff;

			strList[12] = PriceFormat.formatPrice(ratio, 2);
			colorList[12] = 0xff52ffff;
			idxStrList[8] = strList[12];
			idxColorList[8] = colorList[12];

			strList[8] = PriceFormat.formatPrice(val2, decimal);
			colorList[8] = PriceFormat.getColor(val2, val0);
			idxStrList[5] = strList[8];
			idxColorList[5] = colorList[8];

			strList[10] = PriceFormat.formatPrice(val3, decimal);
			colorList[10] = PriceFormat.getColor(val3, val0);
			idxStrList[7] = strList[10];
			idxColorList[7] = colorList[10];

			strList[5] = PriceFormat.formatChange(val2, val3);
			colorList[5] = 0xff52ffff;
			idxStrList[6] = strList[5];
			idxColorList[6] = colorList[5];

			strList[13] = PriceFormat.formatPrice(dayHigh, decimal);
			colorList[13] = 0xffff0000;
			strList[14] = PriceFormat.formatPrice(dayLow, decimal);
			colorList[14] = 0xff00ff00;

			strList[15] = Utils.formatVolume(val5);
			colorList[15] = 0xff00ff00;
			// Slot 16 is total volume minus the val5 volume in slot 15, shown in red against slot
			// 15's green.
			strList[16] = Utils.formatVolume((int) (mount - val5));
			colorList[16] = 0xffff0000;

			// Integer division happens before the multiply, and the cast to long comes after the
			// int arithmetic; e.g. sharesOutstanding 25000 and val 1234 give 25000/10000=2,
			// 2*1234=2468, 2468/100=24.
			strList[17] = ((long) (sharesOutstanding / 10000 * val / 100)) + "";
			colorList[17] = colorList[0];

			// This value is replaced when the 2206 block is present.
			strList[18] = ((long) (val4 / 10000 * val)) + "";
			colorList[18] = colorList[0];


		}


		// Three unsigned shorts fill index slots 9, 11 and 13 (red, neutral, green); two ints are
		// skipped, and the third int replaces table slot 18.
		buffer = resp.getBytes(2206);
		if (buffer != null) {
			DataReader rd = new DataReader(buffer);
			int totalStockCount = 0;
			totalStockCount = rd.readUShort();
			idxStrList[9] = totalStockCount + "";
			totalStockCount = rd.readUShort();
			idxStrList[11] = totalStockCount + "";
			totalStockCount = rd.readUShort();
			idxStrList[13] = totalStockCount + "";

			idxColorList[9] = 0xffff0000;
			idxColorList[11] = 0xff52ffff;
			idxColorList[13] = 0xff00ff00;

			rd.readInt(); 
			rd.readInt(); 
			val14 = rd.readInt();
			strList[18] = Utils.formatVolume(val14);
			colorList[18] = colorList[0];
		}


		buffer = resp.getBytes(2942);
		if (buffer != null) {
			DataReader rd = new DataReader(buffer);
			int num = rd.readByte();
			int flag = rd.readByte();
			int dataVersion = rd.readByte();

			// The second unsigned short overwrites the first as the row count; each row's third
			// and fourth ints are stored in columns 3 and 2, in that order.
			int count = rd.readUShort();
			count = rd.readUShort();
			int[][] data = new int[count][4];
			for (i = 0; i < data.length; i++) {
				data[i][0] = rd.readInt();
				data[i][1] = rd.readInt();
				data[i][3] = rd.readInt();
				data[i][2] = rd.readInt();
			}
		}

		// The layout is chosen here, after the 2939, 2940 and 2206 blocks have filled the arrays,
		// so the views see every value in one call.
		if (pageMode == 0) {
			setIndexTexts(idxStrList, idxColorList);
		} else {
			setTableTexts(strList, colorList);
		}

		// Only screen 2030 requests this block, and its pager has already created adapter and
		// listView by then.
		buffer = resp.getBytes(2941);
		if (buffer != null) {
			DataReader rd = new DataReader(buffer);
			int dataType = 0;
			dataType = rd.readByte();
			int position = rd.readInt();
			prevClose = position;
			
			// Only the first page, or a page after a restart, records the position as the paging
			// limit.
			if (scrollOffset <= 0) {
				scrollLimit = position;
				scrollOffset = position;
			}
			
			int count = rd.readUShort();
			
			int[] priceList = new int[count];
			String[] timeList = new String[count];

			// Record 0 only seeds the previous price for the arrow, so the table has count-1 rows;
			// a count of 0 or 1 gives an empty table.
			int k = count - 1 > 0 ? count - 1 : 0;

			String[][] table = new String[k][3];
			int[][] color = new int[k][3];

			for (i = 0; i < count; i++) {

				index = rd.readInt();
				val = rd.readInt();
				// the top bit marks the trade direction, the rest is the price
				pos = val >> 31;
				int price = val & 0x7fffffff;

				priceList[i] = price;
				
				val = rd.readInt();
				// Records of data type 1 carry one extra int, which is skipped.
				if (dataType == 1) {
					rd.readInt();
				}

				if (i > 0) {
					// Reverses the order so the last record read becomes row 0; e.g. count 21 maps
					// i=1 to row 19 and i=20 to row 0.
					j = Math.abs(i - (count - 1));
					timeList[i] = PriceFormat.formatTime(index);
					table[j][0] = timeList[i];
					color[j][0] = 0xffffffff;
					String per = PriceFormat.formatPrice(price, decimal);
					color[j][1] = PriceFormat.getColor(price, val0);
					// The arrow compares each price with the record read just before it, not with
					// val0.
					int h = priceList[i] - priceList[i - 1];
					if (h > 0) {
						per = per + "↑";
					} else if (h < 0) {
						per = per + "↓";
					}
					table[j][1] = per;
					table[j][2] = String.valueOf(val);

					// A clear top bit (pos 0) colors the volume green, and a set bit colors it
					// red.
					if (pos == 0)
						color[j][2] = 0xff00ff00; 
					else {
						color[j][2] = 0xffff0000;
					}
				}
				
			}
			adapter.setData(color, table);
			listView.setAdapter(adapter);
		}

	}

	@Override
	public void releaseResources() {
	}

	/**
	 * Only 2030 uses the layout with a header row and a trade list; other screens get a layout
	 * without listView or headerLayout.
	 */
	public void initView() {
		if (screenId == 2030) {
			setContentView(R.layout.stocklistdetail_layout2);
			setRootLayout(findViewById(R.id.stocklist_list2));
			headerTable = (TableLayout) findViewById(R.id.stocklist_tablelayout2);
			headerLayout = (LinearLayout) findViewById(R.id.stockliststock_headlayout);
			listView = (ListView) findViewById(R.id.stockliststock_list);
			initHeader();
		} else {
			setContentView(R.layout.stocklistdetail_layout1);
			setRootLayout(findViewById(R.id.stocklist_list));
		}
	}

	/**
	 * Splits AppState.menuPadding equally across the header strings; e.g. 480 with four headers
	 * gives 120 pixels per cell, and cells are 8 pixels shorter than the row height of
	 * chartMax*2+8.
	 */
	public void initHeader() {
		headers = getResources().getStringArray(R.array.stockdetail_table_header);
		int width = AppState.menuPadding / headers.length;
		int headerHeight = AppState.chartMax * 2 + 8;
		cellParams = new LinearLayout.LayoutParams(width, headerHeight - 8);
		rowParams = new LinearLayout.LayoutParams(width, headerHeight);

		for (int i = 0; i < headers.length; i++) {
			TextView head = new TextView(this);
			head.setTextColor(0xff00ffff);
			head.setText(headers[i]);
			head.setTextSize(AppState.chartMax / AppState.fontScale);
			head.setLayoutParams(cellParams);
			head.setGravity(Gravity.CENTER);
			headerLayout.addView(head);
		}

	}

	/**
	 * Builds the adapter and a footer with previous and next buttons that share one LayoutParams
	 * with weight 1, so they split the width. The footer count check stops a second footer from
	 * being added if this runs again.
	 */
	public void initPager() {
		adapter = new StockDetailTableAdapter(this);
		LinearLayout bottomLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Button btnLeft = new Button(this);
		btnLeft.setText(getString(R.string.previouspage));
		layoutParams.weight = 1.0f;
		btnLeft.setLayoutParams(layoutParams);
		Button btnRight = new Button(this);
		btnRight.setText(getString(R.string.nextpage));
		layoutParams.weight = 1.0f;
		btnRight.setLayoutParams(layoutParams);

		bottomLayout.addView(btnLeft);
		bottomLayout.addView(btnRight);
		if (listView.getFooterViewsCount() == 0 ) {
			listView.addFooterView(bottomLayout);
		}

		btnRight.setOnClickListener(new StockDetailFirstTabListener(this));
		btnLeft.setOnClickListener(new StockDetailSecondTabListener(this));
	}

	/**
	 * Every packet carries stockCode; the fifth packet for 2030 also carries the current
	 * scrollOffset and scrollStep. The request is sent and registered with setAutoRequest.
	 */
	public void requestData() {
		Request req;
		PacketWriter[] writers;
		int v = screenId;
		if (v == 2030){
			writers = new PacketWriter[5];
			writers[0] = new PacketWriter(2939);
			writers[0].writeString(stockCode);
			writers[1] = new PacketWriter(2206);
			writers[1].writeString(stockCode);
			writers[2] = new PacketWriter(2940);
			writers[2].writeString(stockCode);
			writers[3] = new PacketWriter(2942);
			writers[3].writeString(stockCode);
			writers[3].writeShort(AppState.dataVersion);
			writers[4] = new PacketWriter(2941);
			writers[4].writeString(stockCode);
			writers[4].writeInt(scrollOffset);
			writers[4].writeShort(scrollStep);
		} else {
			writers = new PacketWriter[4];
			writers[0] = new PacketWriter(2939);
			writers[0].writeString(stockCode);
			writers[1] = new PacketWriter(2206);
			writers[1].writeString(stockCode);
			writers[2] = new PacketWriter(2940);
			writers[2].writeString(stockCode);
			writers[3] = new PacketWriter(2942);
			writers[3].writeString(stockCode);
			writers[3].writeShort(AppState.dataVersion);
		}
		req = new Request(writers, screenId);
		this.sendRequest(req, true);
		this.request = req;
		this.setAutoRequest(req); 
	}

	@Override
	public void showPopup() {
		// The popup height is 2*netTimeoutSec*fontScale truncated plus one; e.g. 5 and 1.5 give
		// 16.
		setPopupConfig(AppState.menuPadding, (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1, refresher);
		super.showPopup();
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onGestureEvent(MotionEvent event) {
	}

	@Override
	public void onError(Exception exception) {
	}

	/**
	 * @param texts
	 * @param colors
	 */
	public void setIndexTexts(String[] texts, int[] colors) {
		// A null or empty array, or an empty first entry, leaves the views unchanged; otherwise
		// both arrays need at least 14 entries.
		if (texts == null) {
			return;
		}
		if (texts.length == 0) {
			return;
		}
		if (texts[0].length() == 0) {
			return;
		}
		TextView tv = (TextView) findViewById(R.id.stocklistindex_text1);
		tv.setText(texts[0]);
		tv.setTextColor(colors[0]);

		tv = (TextView) findViewById(R.id.stocklistindex_text2);
		tv.setText(texts[1]);
		tv.setTextColor(colors[1]);
		tv = (TextView) findViewById(R.id.stocklistindex_text3);
		tv.setText(texts[2]);
		tv.setTextColor(colors[2]);
		tv = (TextView) findViewById(R.id.stocklistindex_text4);
		tv.setText(texts[3]);
		tv.setTextColor(colors[3]);
		tv = (TextView) findViewById(R.id.stocklistindex_text5);
		tv.setText(texts[4]);
		tv.setTextColor(colors[4]);
		tv = (TextView) findViewById(R.id.stocklistindex_text6);
		tv.setText(texts[5]);
		tv.setTextColor(colors[5]);
		tv = (TextView) findViewById(R.id.stocklistindex_text7);
		tv.setText(texts[6]);
		tv.setTextColor(colors[6]);
		tv = (TextView) findViewById(R.id.stocklistindex_text8);
		tv.setText(texts[7]);
		tv.setTextColor(colors[7]);
		tv = (TextView) findViewById(R.id.stocklistindex_text9);
		tv.setText(texts[8]);
		tv.setTextColor(colors[8]);
		tv = (TextView) findViewById(R.id.stocklistindex_text10);
		tv.setText(texts[9]);
		tv.setTextColor(colors[9]);
		tv = (TextView) findViewById(R.id.stocklistindex_text11);
		tv.setText(texts[10]);
		tv.setTextColor(colors[10]);
		tv = (TextView) findViewById(R.id.stocklistindex_text12);
		tv.setText(texts[11]);
		tv.setTextColor(colors[11]);
		tv = (TextView) findViewById(R.id.stocklistindex_text13);
		tv.setText(texts[12]);
		tv.setTextColor(colors[12]);
		tv = (TextView) findViewById(R.id.stocklistindex_text14);
		tv.setText(texts[13]);
		tv.setTextColor(colors[13]);
	}

	@Override
	public void onMenuItem(int index) {
		// Each case except 5 first closes other screens with code 1000 and then starts its target;
		// case 5 does both only when checkAccess(1) passes.
		switch (index) {
		case 0:
			closeOtherScreens(1000);
			Bundle info = new Bundle();
			info.putInt("screenId", 1110);
			startScreen(StockListScreen.class, info);
			break;

		case 1:
			closeOtherScreens(1000);
			AppState.dataLoaded = false;
			// Bit 13 of recvTime decides dataLoaded. With dataReady it picks the submenu id: both
			// set gives 1001, only loaded gives 1004, only ready gives 1005, and neither gives
			// 1003.
			byte b = (byte) (AppState.recvTime >>> 13 & 0x1L);
			if (b == 1) {
				AppState.dataLoaded = true;
			}
			Bundle info1 = new Bundle();
			if (AppState.dataReady && AppState.dataLoaded) {
				info1.putInt("screenId", 1001);
			} else if (!AppState.dataReady && AppState.dataLoaded) {
				info1.putInt("screenId", 1004);
			} else if (AppState.dataReady && !AppState.dataLoaded) {
				info1.putInt("screenId", 1005);
			} else {
				info1.putInt("screenId", 1003);
			}
			startScreen(SubMenuScreen.class, info1);
			break;

		

		case 2:
			closeOtherScreens(1000);
			Bundle info2 = new Bundle();
			info2.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, info2);
			break;
		case 3:
			closeOtherScreens(1000);
			Bundle info3 = new Bundle();
			info3.putInt("screenId", 4100);
			startScreen(FutruesScreen.class, info3);
			break;
		case 4:
			closeOtherScreens(1000);
			Bundle info4 = new Bundle();
			info4.putInt("screenId", 2601);
			info4.putBoolean("isStock", true);
			startScreen(FundListScreen.class, info4);
			break;
		case 5:
			if (Utils.checkAccess(1, this)) {
				closeOtherScreens(1000);
				Bundle info5 = new Bundle();
				info5.putInt("screenId", 20109);
				startScreen(WorldMarketScreen.class, info5);
			}
			break;
		case 6:
			closeOtherScreens(1000);
			startScreen(HKMarketScreen.class);
			break;
		case 7:
			closeOtherScreens(1000);
			Bundle info7 = new Bundle();
			info7.putInt("screenId", 20013);
			startScreen(BondScreen.class, info7);
			break;

		default:
			break;
		}
	}

	/**
	 * @param texts
	 * @param colors
	 */
	public void setTableTexts(String[] texts, int[] colors) {
		if (texts == null) {
			return;
		}
		if (texts.length == 0) {
			return;
		}
		if (texts[0].length() == 0) {
			return;
		}

		// Assumes 19 consecutive view ids from stockliststock_code1, one per text and color entry.
		for (int i = 0; i < texts.length; i++) {
			TextView tv = (TextView) findViewById(R.id.stockliststock_code1 + i);
			tv.setText(texts[i]);
			tv.setTextColor(colors[i]);
		}
	}

	@Override
	public void handleResponse(Response response) {
		// Responses for any other screen id are ignored.
		if (screenId == 2030 || screenId == 2040) {
			fillStockDetail(response);
		}
	}

	@Override
	public void onPreInit() {
		// Loads four background bitmaps into shared AppState fields, scaled by the current
		// AppState factors.
		AppState.bitmapIconA = BitmapLoader.loadBitmap(getResources(), R.drawable.mainmenu_bg, AppState.scaleY, AppState.touchScaleX);
		AppState.bitmapIconB = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_bg, AppState.scaleY, AppState.touchScaleX);
		AppState.bitmapIconC = BitmapLoader.loadBitmap(getResources(), R.drawable.mainmenu_down, AppState.scaleY, AppState.touchScaleX);
		AppState.bitmapIconD = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_down, AppState.scaleY, AppState.touchScaleX);
	}

	@Override
	public void initContent() {
		// The intent must carry extras; a saved screenId overrides the one from the intent after a
		// restore.
		Bundle package1 = getIntent().getExtras();

		screenId = package1.getInt("screenId");
		stockCode = package1.getString("code");
		if (savedState != null) {
			screenId = savedState.getInt("screenId");
		}
		
		refresher = new MenuGridAdapter(this, 2,
				MainConstants.menuIcons,
				MainConstants.menuTitles);
		
		int v = screenId;
		switch (v) {
		// 2030 waits for refreshScreen to build the pager and request data, while 2040 requests
		// immediately.
		case 2030:
			initView();
			break;
		case 2040:
			initView();
			requestData();
			break;
		default:
			break;
		
		}
	}

	@Override
	public void refreshScreen() {
		// The listHeight guard makes this run once, even though onConfigurationChanged calls it
		// again.
		if (screenId == 2030 && listHeight == 0) {
			listHeight = AppState.menuGap - AppState.buttonStateA - AppState.chartMax * 2;
			initPager();
			requestData();
		}
	}

	public void onEnterScreen() {
	}

	/**
	 * With scrollState 3, the offset goes back to prevClose with step -20. Otherwise the offset
	 * moves up by 20 with step +20, and reaching scrollLimit restarts at -1 with step -20. E.g.
	 * limit 500 and prevClose 460: 460 → 480, then 500 ≥ 500 resets to -1. It always returns
	 * false.
	 */
	public boolean turnPage() {
		if (scrollState == 3) {
			scrollOffset = prevClose;
			scrollStep = -20;
			requestData();
		} else {
			scrollOffset += Math.abs(scrollStep);
			scrollStep = 20;
			if (scrollOffset >= scrollLimit) {
				scrollOffset = -1;
				scrollStep = -20;
			}
			requestData();
		}
		return false;
	}

	public void onTick() {
	}

	public void onWidthChanged(int width) {
	}

	@Override
	public void onConfigurationChanged(Configuration overrideConfiguration) {
		super.onConfigurationChanged(overrideConfiguration);
		refreshScreen();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 82, 84 and 4 are the Android menu, search and back key codes.
		case 82:
			showPopup();
			break;

		case 84:
			startScreen(SearchStockScreen.class);
			break;

		case 4:
			// Back opens the main menu when at most one screen remains in tableRows, then removes
			// this screen and finishes it.
			if (AppState.tableRows.size() <= 1) {
				startScreen(MainMenuScreen.class);
			}
			AppState.tableRows.remove(this);
			finish();
			break;

		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that initContent restores the same screen id.
		outState.putInt("screenId", screenId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch event without acting on it.
		return true;
	}

}
