/*
 * Shows one stock's detail screen: a head table with price, change, name and high/low above an
 * InterestView chart. initContent reads "type", "code" and "name" from the intent extras, builds
 * the layout and the head table, then sends one Request that bundles four packets for the code.
 * handleResponse parses the name block and the quote block into the shared tableValues and
 * tableColors arrays and pushes them to headField, hands two raw blocks to interestView, and then
 * refreshes the chart. The name block is parsed first in the same call because it sets
 * decimalDigits and preClosePrice, which the quote formatting uses. handleBack and onRefreshStart
 * add or remove the stock, either directly or through previousScreen, and switch taskBar's left
 * button between 4 and 3; switchStock steps through AppState.dataNames and restarts this screen.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.ChartHeadField;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.InterestView;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

/**
 * Detail screen for one stock. The head field shows price, change, name and high/low, and the
 * InterestView is fed from four reply blocks that handleResponse reads in a fixed order.
 */
public class InterestLevelScreen extends WindowsManager {
	/**
	 * Static, so it is shared by every instance and survives the restart in switchStock. When it
	 * is non-null, handleBack, onRefreshStart and the back key act through it instead of changing
	 * the user list directly.
	 */
	private static WindowsManager previousScreen;

	private InterestView interestView;
	private ChartHeadField headField;
	private TaskBar taskBar;

	/**
	 * Follows the taskBar left button: true goes with button 4 and false with button 3.
	 */
	private boolean interested;
	/**
	 * Same jagged shape as tableValues; the two arrays are always passed together to
	 * headField.setData.
	 */
	private int[][] tableColors;
	private String[][] tableValues;
	// 股票名称
	private String stockName;
	// 传入的完整名称（stockName 会被截短显示）
	private String displayName;
	// 市场代码
	private String marketName;
	/**
	 * Taken from the "type" extra and written as a short into both chart packets; switchStock
	 * always passes 100.
	 */
	private int screenType;
	private int dayVolume;
	/**
	 * Stays 0 until a name block arrives, so a quote block parsed without one formats prices with
	 * zero places.
	 */
	private int decimalDigits;
	/**
	 * Base for the change figures and the high/low colours, and passed to interestView.setStep.
	 */
	private int preClosePrice;

	private MenuGridAdapter refreshHelper = null;

	public static void setPreviousScreen(WindowsManager screen) {
		previousScreen = screen;
	}

	@Override
	public void initContent() {
		Bundle bundle = getIntent().getExtras();
		// Extras must be present; switchStock and InterestListScreen supply all three keys.
		screenType = bundle.getInt("type");
		stockCode = bundle.getString("code");
		displayName = bundle.getString("name");

		// Must be set before sendRequests, because the Request is tagged with screenId.
		screenId = 5600;
		setContentView(R.layout.interest_layout);
		setRootLayout((RelativeLayout) findViewById(R.id.interest_relativelayout));

		CustomTitle lyTitle = (CustomTitle) findViewById(R.id.interest_upbar);
		lyTitle.setTitleText(getString(R.string.gzd));

		headField = (ChartHeadField) findViewById(R.id.interest_chf);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AppState.menuPadding,
				AppState.columnWidth);
		lp.setMargins(0, AppState.buttonStateB, 0, 0);
		headField.setLayoutParams(lp);
		interestView = (InterestView) findViewById(R.id.interest_inv);

		// The chart fills what is left below the head field. For example, menuGap 800,
		// buttonStateB 50, columnWidth 100, buttonStateA 60 and buttonStateE 40 give a height of
		// 550, starting at y 150.
		lp = new RelativeLayout.LayoutParams(AppState.menuPadding, AppState.menuGap
				- AppState.buttonStateB - AppState.columnWidth
				- AppState.buttonStateA - AppState.buttonStateE);
		lp.setMargins(0, AppState.buttonStateB + AppState.columnWidth, 0, 0);
		interestView.setLayoutParams(lp);

		BottomButton bottomButton = (BottomButton) findViewById(R.id.interest_button);

		taskBar = (TaskBar) findViewById(R.id.interest_btnbar);
		// Button 4 is used when the code is already in the user list and 3 otherwise; handleBack
		// and onRefreshStart rebuild it later.
		interested = Utils.isUserStock(stockCode);
		int nextButton =  interested ? 4 : 3;
		taskBar.setLeftButton(nextButton);
		taskBar.setRightButton(5);

		refreshHelper = new MenuGridAdapter(this, 2, MainConstants.menuIcons,
				MainConstants.menuTitles);

		// Head table rows: 0 holds the price, 1 the change rate and change, 2 the "name(code)",
		// and 3 and 4 a label plus the high or low. handleResponse writes to these exact indices,
		// so the shapes must not change.
		tableValues = new String[][] { { "-" }, { "-", "-" },
				{ displayName + "(" + Utils.formatCode(stockCode) + ")" },
				{ getString(R.string.zuigao) + ":", "-" },
				{ getString(R.string.zuidi) + ":", "-" }, };
		// Every cell starts white; handleResponse later overwrites only the high and low cells
		// with computed colours.
		tableColors = new int[][] { { 0xffffffff },
				{ 0xffffffff, 0xffffffff }, { 0xffffffff },
				{ 0xffffffff, 0xffffffff }, { 0xffffffff, 0xffffffff } };

		// Needs stockCode and screenType, which are set at the top of this method.
		sendRequests();
		Utils.openPage(stockCode, 1067);
	}

	@Override
	public void refreshScreen() {
		if (interestView != null) {
			// Only the chart is reset; the head table keeps its last values.
			interestView.reset();
		}
	}

	@Override
	public void releaseResources() {
	}

	/**
	 * 发送请求
	 */
	public void sendRequests() {
		// The two chart packets carry the code and screenType, while the name and quote packets
		// carry only the code. All four go into one Request, so a single response can hold all
		// four blocks.
		PacketWriter pw1 = new PacketWriter(0x0b90);
		pw1.writeString(stockCode);
		pw1.writeShort(screenType);

		PacketWriter pw2 = new PacketWriter(0x0b92);
		pw2.writeString(stockCode);
		pw2.writeShort(screenType);

		// 发送股票名称信息
		PacketWriter pw3 = new PacketWriter(0x0b7b);
		pw3.writeString(stockCode);

		PacketWriter pw4 = new PacketWriter(0x0b7c);
		pw4.writeString(stockCode);

		Request r = new Request(new PacketWriter[] { pw1, pw2, pw3, pw4 },
				screenId);
		sendRequest(r, true);
		sendRequest(r);
	}

	// 显示菜单
	@Override
	public void showPopup() {
		// The popup height is computed as (int)(2 × netTimeoutSec × fontScale) + 1. For example,
		// 30 and 1.5 give 90 + 1 = 91.
		setPopupConfig(AppState.menuPadding, (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1, refreshHelper);
		super.showPopup();
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onError(Exception ex) {
	}

	@Override
	public void onMenuItem(int index) {
		// Each handled index closes other screens with closeOtherScreens(1000) and opens one
		// screen. Case 5 does nothing unless checkAccess passes, and indexes outside 0 to 7 are
		// ignored.
		switch (index) {
		case 0: {
			// 自选列表
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			closeOtherScreens(1000);
			startScreen(StockListScreen.class, bundle);
			break;
		}
		case 1: {
			// dataLoaded becomes bit 13 of recvTime; for example, recvTime 0x2000 sets it.
			// Together with dataReady, it picks one of four screen ids.
			AppState.dataLoaded = false;
			if ((int) ((AppState.recvTime >>> 13) & 1L) == 1) {
				AppState.dataLoaded = true;
			}
			Bundle bundle = new Bundle();
			if (AppState.dataReady && AppState.dataLoaded) {
				bundle.putInt("screenId", 1001);
			} else if (!AppState.dataReady && AppState.dataLoaded) {
				bundle.putInt("screenId", 1004);
			} else if (AppState.dataReady && !AppState.dataLoaded) {
				bundle.putInt("screenId", 1005);
			} else {
				bundle.putInt("screenId", 1003);
			}
			closeOtherScreens(1000);
			startScreen(SubMenuScreen.class, bundle);
			break;
		}
		case 2: {
			// 五分钟预测
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			closeOtherScreens(1000);
			startScreen(FiveMinuteListScreen.class, bundle);
			break;
		}
		case 3: {
			// 期货
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			closeOtherScreens(1000);
			startScreen(FutruesScreen.class, bundle);
			break;
		}
		case 4: {
			// 基金行情
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			closeOtherScreens(1000);
			startScreen(FundListScreen.class, bundle);
			break;
		}
		case 5:
			// 全球行情
			if (Utils.checkAccess(1, this)) {
				closeOtherScreens(1000);
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 20109);
				startScreen(WorldMarketScreen.class, bundle);
			}
			break;
		case 6:
			closeOtherScreens(1000);
			startScreen(HKMarketScreen.class);
			break;
		case 7: {
			// 债券市场
			closeOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			startScreen(BondScreen.class, bundle);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void handleResponse(Response response) {
		byte[] bytes;
		try {
			// Each read advances the reader, so the fields must be read in exactly this order,
			// unused ones included, to stay aligned.
			bytes = response.getBytes(0x0b7b);
			if (bytes != null) {
				DataReader dr = new DataReader(bytes);
				marketName = dr.readString();
				stockName = dr.readString();
				// The first string of the reply replaces stockCode, so list add and remove, and
				// the back-key comparison, all use the code returned by the server.
				stockCode = marketName;
				displayName = stockName;
				dayVolume = dr.readByte();
				decimalDigits = dr.readByte();
				dr.readUShort();
				preClosePrice = dr.readInt();
				// 跳过未使用的字段
				dr.readInt();
				dr.readInt();
				dr.readInt();
				dr.readInt();
				dr.readInt();

				// marketName is reused to hold the formatted code for the suffix below.
				marketName = Utils.formatCode(stockCode);
				// Non-HK names are cut to 5 characters and then get "(code)" appended; HK names
				// are kept whole with no suffix. For example, "ABCDEFG" becomes "ABCDE(" followed
				// by the formatted code and ")".
				boolean isHKStock = stockCode.startsWith("HK");
				if (isHKStock == false && stockName.length() > 5) {
					stockName = stockName.substring(0, 5);
				}
				// A name of length 3 or less ending in "(" makes substring throw. The catch below
				// then drops the rest of this block.
				if (stockName.endsWith("(")) {
					// For a 5-character name such as "ABCD(", this keeps "ABCD", so no stray
					// bracket comes before the appended code.
					stockName = stockName.substring(0, 4);
				}
				if (isHKStock == false) {
					stockName += "(" + marketName + ")";
				}
				tableValues[2][0] = stockName;
				tableColors[2][0] = 0xffffffff;
				// Configures the chart before the 0x0b90 and 0x0b92 blocks are loaded further down
				// in this same call.
				interestView.setStep(preClosePrice);
				interestView.setViewMode(dayVolume);
			}
		} catch (Exception ex) {
			// 捕获异常
			ex.toString();
		}
		try {
			bytes = response.getBytes(0x0b7c);
			if (bytes != null) {
				DataReader dr = new DataReader(bytes);
				// When this byte is 0x01, the block carries three extra ints, which are read below
				// to stay aligned.
				int marketStatus = dr.readByte();
				int nowPrice = dr.readInt();
				dr.readInt();
				// 最高
				int highestPrice = dr.readInt();
				// 最低
				int lowestPrice = dr.readInt();
				// 跳过未使用的字段
				dr.readInt();
				Utils.formatVolume(dr.readInt());
				dr.readInt();
				dr.readInt();
				dr.readInt();
				if (marketStatus == 0x01) {
					dr.readInt();
					dr.readInt();
					dr.readInt();
				}
				dr.readUShort();
				// These trailing reads use nothing, but if the block is shorter than the counts
				// say, they throw and the catch skips every table update below.
				int len = dr.readUShort();
				for (int i = 0; i < len; i++) {
					dr.readInt();
					dr.readInt();
				}
				// 设置最新值
				tableValues[0][0] = PriceFormat
						.formatPrice(nowPrice, decimalDigits);
				tableColors[0][0] = 0xffffffff;
				// Both change cells compare nowPrice with preClosePrice; the second one also uses
				// decimalDigits and gets a leading space.
				tableValues[1][0] = PriceFormat.formatChange(nowPrice,
						preClosePrice);
				tableColors[1][0] = 0xffffffff;
				tableValues[1][1] = " "
						+ PriceFormat.formatChange(nowPrice,
						preClosePrice, decimalDigits);
				tableColors[1][1] = 0xffffffff;

				// 设置最高最低值
				tableValues[3][1] = PriceFormat.formatPrice(
						highestPrice, decimalDigits);
				// Only high and low are coloured, by comparison with preClosePrice; the price and
				// change cells stay white.
				tableColors[3][1] = PriceFormat
						.getColor(highestPrice, preClosePrice);
				tableValues[4][1] = PriceFormat.formatPrice(lowestPrice,
						decimalDigits);
				tableColors[4][1] = PriceFormat.getColor(lowestPrice,
						preClosePrice);
				// The head field is redrawn only when a quote block is present, so a reply with
				// only a name block changes tableValues[2][0] without showing it.
				headField.setData(tableValues, tableColors);
			}
		} catch (Exception ex) {
			// 捕获异常
			ex.toString();
		}
		try {
			bytes = response.getBytes(0x0b90);
			if (bytes != null) {
				// Secondary data is loaded before primary data; each block sits in its own try, so
				// a failure in one does not block the other.
				interestView.loadSecondaryData(bytes);
			}
		} catch (Exception ex) {
			// 捕获异常
			ex.toString();
		}
		try {
			bytes = response.getBytes(0x0b92);
			if (bytes != null) {
				interestView.loadPrimaryData(bytes);
			}
		} catch (Exception ex) {
			// 捕获异常
			ex.toString();
		}
		try {
			// Runs even when no block was present. A parse exception above skips only its own
			// block.
			interestView.refreshData();
		} catch (Exception ex) {
			// 捕获异常
			ex.toString();
		}
	}

	@Override
	public void onLayoutReady() {
		// Computed once for all screens, when it is still 0. For example, height 48, touchScaleY
		// 1.5 and fontScale 1.0 give 72 + 4 = 76.
		if (AppState.buttonStateE == 0) {
			int y = (int) (AppState.defaultButtonRect.getHeight() * AppState.touchScaleY / AppState.fontScale);
			AppState.buttonStateE = y + 4;
		}
	}

	// 加载图片
	@Override
	public void onPreInit() {
	}

	public void onStatusChanged(int newStatus) {
	}

	/*
	 * 0: 跳转到下一股票，其他: 跳转到上一股票
	 */
	public void switchStock(int direction) {
		// With no list, or an empty one, there is nothing to switch to and this screen stays.
		if (AppState.dataNames == null || AppState.dataNames.length == 0) {
			return;
		}
		if (direction == 0) {
			// Wraps in both directions. With length 5, forward from index 4 gives 0; backward from
			// index 0 gives (0 + 5 − 1) % 5 = 4, and adding the length first keeps the value
			// non-negative.
			AppState.dataIndex = (AppState.dataIndex + 1)
					% AppState.dataNames.length;
		} else {
			AppState.dataIndex = (AppState.dataIndex + AppState.dataNames.length - 1)
					% AppState.dataNames.length;
		}
		String code = AppState.dataNames[AppState.dataIndex];
		Bundle bundle = new Bundle();
		bundle.putInt("type", 100);
		bundle.putString("code", code);
		// The name is left empty; handleResponse fills it in from the name block.
		bundle.putString("name", "");
		startScreen(InterestLevelScreen.class, bundle);
		finish();
	}

	@Override
	public boolean handleBack() {
		// When a previousScreen exists, the add goes through it, and this screen only updates its
		// button after a true result.
		if (previousScreen != null) {
			if (previousScreen.handleBack()) {
				interested = true;
				taskBar.rebuildLeftButton(4);
				try {
					previousScreen.dismissDialog(10);
				} catch (Exception ex) {
					// Ignored
				}
				return true;
			}
		} else if (Utils.addSelfStock(stockCode)) {
			Utils.saveSelfStocks();
			interested = true;
			taskBar.rebuildLeftButton(4);
			return true;
		} else if (AppState.pendingList.size() >= 100) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 32);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, WarnActivity.class);
			startActivity(intent);
			return false;
		}
		return false;
	}

	@Override
	public void onRefreshStart() {
		// Mirrors handleBack: it goes through previousScreen or removes the code directly, then
		// sets interested to false and uses button 3 in either case.
		if (previousScreen != null) {
			previousScreen.onRefreshStart();
			try {
				previousScreen
						.dismissDialog(11);
			} catch (Exception e) {
			}
		} else {
			Utils.removeUserStock(stockCode);
		}
		interested = false;
		taskBar.rebuildLeftButton(3);
	}

	/**
	 * Holds the code of the key currently down; onKeyUp clears it to 0.
	 */
	int keyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		case KeyEvent.KEYCODE_BACK:
			if (previousScreen != null) {
				// Runs when the previous chart screen shows a different code, for example after
				// switchStock. It is closed and a MinuteScreen is opened for the current stockCode
				// and displayName; both branches open MinuteScreen.
				if (previousScreen instanceof MinuteScreen) {
					if (!stockCode.equals(previousScreen.getStockCode())) {
						MinuteScreen screen = ((MinuteScreen) previousScreen);
						screen.closeScreen();
						Bundle bundle = new Bundle();
						bundle.putString("code", stockCode);
						bundle.putString("name", displayName);
						startScreen(MinuteScreen.class, bundle);
					}
				} else if (previousScreen instanceof KlineScreen) {
					if (!stockCode.equals(previousScreen.getStockCode())) {
						KlineScreen screen = ((KlineScreen) previousScreen);
						screen.closeScreen();
						Bundle bundle = new Bundle();
						bundle.putString("code", stockCode);
						bundle.putString("name", displayName);
						startScreen(MinuteScreen.class, bundle);
					}
				}
			}
			// If this is the only screen left in tableRows, the main menu is started first, before
			// this screen finishes and removes itself.
			if (AppState.tableRows.size() <= 1) {
				startScreen(MainMenuScreen.class);
			}
			finish();
			AppState.tableRows.removeElement(this);
			break;
		}
		// Returns false on every path, including for the keys handled above.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events are consumed without any action.
		return true;
	}

}
