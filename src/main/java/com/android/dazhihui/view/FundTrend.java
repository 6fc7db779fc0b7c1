/*
 * Shows a trend chart for one fund code, with a ChartView filling a frame above a bottom button
 * and task bar. initContent reads the code and name, and initLayout builds the views and sends one
 * request holding packets 2310 and 2311 for that code. handleResponse reads a byte from the 2310
 * block and hands it, with the 2311 bytes, to the chart. onLayoutReady writes the chart and button
 * rectangles from shared AppState sizes, and onConfigurationChanged recomputes them and shows or
 * hides the bars on rotation. Touches are shifted by AppState.buttonCount and forwarded to the
 * chart.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.ScreenRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.chart.ChartView;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

import java.util.Vector;

public class FundTrend extends WindowsManager{

	private ChartView trendView;//走势图
	private BottomButton bottomButton;//底部按钮
	private TaskBar taskBar;
	private MenuGridAdapter autoRefresher = null;
	private int[] menuScreenIds ={2612,2614,2615,2616};
	private int[] dataRequestIds ={2611,2613};
	private TableLayout tableLayout;
	private String[] galleryNames = null;
	private byte sortOrder = 0;
	/**
	 * Row the next data request should start from; only requestMoreRows sets it.
	 */
	private int scrollTarget = 0;
	private int scrollStep;
	private boolean isFirstLoad;
	/**
	 * Chart rectangle computed by onLayoutReady for the current orientation.
	 */
	private ScreenRect trendLayoutRect;
	private int selectedIndex = 0;
	@Override
	public int getScreenId() {
		return screenId;
	}
	@Override
	public void initContent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			stockCode = bundle.getString("code");
			stockName = bundle.getString("name");
		}
		screenId = 2611;//基金走势
		isFirstLoad = true;
		galleryNames = getResources().getStringArray(R.array.fund_gallery_name);

		// A saved state overrides the screen id, but initLayout sets it to 2611 again right after.
		if (savedState != null) {
			screenId = savedState.getInt("screenId");
		}
		autoRefresher = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
		
		initLayout(screenId,isFirstLoad);
	}

	@Override
	public void refreshScreen() {
		if(trendView != null){
			trendView.postInvalidate();
		}
	}

	@Override
	public void releaseResources() {
	}
	
	@Override
	public void showPopup() {
		setPopupConfig(AppState.menuPadding, (int)(2 * AppState.netTimeoutSec *AppState.fontScale) + 1,autoRefresher);
		super.showPopup();
	}
	
	
	// 总是显示走势图界面，参数未使用
	public void initLayout(int toScreenId, boolean isLoad) {
		//走势图界面
		screenId = 2611;
		// Each call replaces the content view and adds a new ChartView to the frame, so trendView
		// points at the chart now on screen.
		setContentView(R.layout.fund_framelayout);
		setRootLayout(findViewById(R.id.fund_framelayout));
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fundframe_framelayout);
		taskBar = (TaskBar) findViewById(R.id.fundframe_btnbar);
			isFirstLoad = true;
			String title = stockName + "("+getString(R.string.jzzs)+ ")";
			trendView = new ChartView(this);
			frameLayout.addView(trendView);
			// 底部按钮
			bottomButton = (BottomButton) findViewById(R.id.fundframe_button);
			taskBar.setLeftButton(-1);
			taskBar.setRightButton(5);
			// Any orientation other than 0 hides both bars at build time, as
			// onConfigurationChanged does on rotation.
			if (orientation != 0) {
				bottomButton.setVisibility(View.INVISIBLE);
				taskBar.setVisibility(View.INVISIBLE);
			}
			// The request is sent last, once trendView exists, because handleResponse writes the
			// reply straight into it.
			requestTrendData();//走势部分数据:基金走势请求2310+2311
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onError(Exception exception) {
		
	}
	@Override
	public void onMenuItem(int menuType) {
		switch (menuType) {
			case 0:
				closeOtherScreens(1000);
				Bundle stockBundle = new Bundle();
				stockBundle.putInt("screenId", 1110);
				startScreen(StockListScreen.class, stockBundle);
				break;
		
			case 1:
				// As on the fund text screen, bit 13 of AppState.recvTime alone sets dataLoaded,
				// and the two flags choose among sub-menus 1001, 1004, 1005 and 1003.
				AppState.dataLoaded = false;
				long barMask = 1;
				if ((int) ((AppState.recvTime >>> 13) & barMask) == 1) {
					AppState.dataLoaded = true;
				}
				Bundle subMenuBundle = new Bundle();
				if (AppState.dataReady && AppState.dataLoaded) {
					subMenuBundle.putInt("screenId", 1001);
				} else if (!AppState.dataReady && AppState.dataLoaded) {
					subMenuBundle.putInt("screenId", 1004);
				} else if (AppState.dataReady && !AppState.dataLoaded) {
					subMenuBundle.putInt("screenId", 1005);
				} else {
					subMenuBundle.putInt("screenId", 1003);
				}
				closeOtherScreens(1000);
				startScreen(SubMenuScreen.class, subMenuBundle);
				break;
			case 2: // 五分钟排名
				closeOtherScreens(1000);
				Bundle FiveminuteId = new Bundle();
				FiveminuteId.putInt("screenId",4052);
				startScreen(FiveMinuteListScreen.class, FiveminuteId);
				break;
			case 3:
				closeOtherScreens(1000);
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 4100); 
				startScreen(FutruesScreen.class, bundle);
				break;
			case 5: // 世界市场
				if (Utils.checkAccess(1, this)) {
					closeOtherScreens(1000);
					Bundle worldBundle = new Bundle();
					worldBundle.putInt("screenId", 20109);
					startScreen(WorldMarketScreen.class, worldBundle);
				}
				break;
			case 6: // 港股市场
				closeOtherScreens(1000);
				startScreen(HKMarketScreen.class);
				break;
			case 7: // 债券
				closeOtherScreens(1000);
				Bundle debenture = new Bundle();
				debenture.putInt("screenId", 20013);
				startScreen(BondScreen.class, debenture);
				break;
			default:
				break;
		}
	}
	@Override
	public void handleResponse(Response response) {
			try{
			byte[] buffer = response.getBytes(2310);
			if(buffer != null){
			DataReader dr = new DataReader(buffer);
			// Fields must be read in packet order, two strings and then two bytes; the name, code
			// and type are read only to reach the decimals.
			String fundName=dr.readString();
			String fundCode=dr.readString();
			int fundScreenId=dr.readByte();
			int heCount=dr.readByte();
			
			byte[] buff2 = response.getBytes(2311);
			if(buff2 != null){
				// The second byte of 2310 (the decimals) is passed to the chart with the 2311 trend bytes.
				trendView.setData(buff2,(byte)heCount);
			}
		 }
	}catch(Exception ex){
		// Any parse failure is logged, and setData is skipped for that reply.
		Utils.log("trend parse error: " + ex);
	};
	}
	@Override
	public void requestMoreRows(int scrollId) {
		// Id 2 moves the start back ten rows, clamped at zero: a first row of 25 gives 15, and a
		// first row of 7 gives 0. Nothing happens while scrollTarget is already 0, and the pending
		// request is cancelled first.
		if (scrollId == 2) {
			if (scrollTarget != 0) {
				cancelRequest(pendingRequest);
				scrollStep = 10;
				scrollTarget = tableLayout.getFirstRow() - scrollStep > 0 ? tableLayout.getFirstRow() - scrollStep : 0;
			}
		} else if (scrollId == 3) {
			// Id 3 moves the start to the row after the last one shown, but only while the table
			// has rows and reports more.
			if (tableLayout.getRows() != null && tableLayout.hasMoreRows()) {
				cancelRequest(pendingRequest);
				scrollTarget = tableLayout.getLastRow() + 1;
				scrollStep = 10;
			}
		}
	}
	@Override
	public void onTableRowClick() {
		Vector<String> keys = tableLayout.getKeys();
		if (keys != null) {
			int selectedRow = tableLayout.getSelectedIndex();
			int rows = keys.size();
			// The selected index must fall inside the key list; the code comes from that key, and
			// the name from the first column of the matching row.
			if (selectedRow >= 0 && selectedRow < rows) {
				stockCode = (String) keys.elementAt(selectedRow);
				stockName = ((String[]) tableLayout.getRows().elementAt(selectedRow))[0];
					if (screenId == 2601){
					}
					else{
					}
				}
			}
		}
	public void onFocusChanged(int currentFocus) {
		
	}
	
	//同步走势图和listview的横竖屏切换问题
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
		// 当竖屏时，orientation = 0；横屏时，orientation = 1
		orientation = newConfig.orientation -1;
		Utils.log("orientation = "+orientation);
		initScreenMetrics();
		onPreInit();
		onLayoutReady();
		refreshScreen();
		// Portrait shows both bars and landscape hides them, and in either case the chart gets the
		// new layout through AppState.buttonNext.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
			if(screenId == 2611){
				trendView.onLayoutChanged(AppState.buttonNext); //走势图界面
			}
		}else{
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
			if(screenId == 2611){
				trendView.onLayoutChanged(AppState.buttonNext); //走势图界面
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Utils.log("keyCode=" + keyCode);
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				showPopup();
				break;
			case KeyEvent.KEYCODE_SEARCH:
				startScreen(SearchStockScreen.class);
				break;
			case KeyEvent.KEYCODE_BACK:
				if (AppState.tableRows.size() <= 1) {
					startScreen(MainMenuScreen.class);
				}
				AppState.tableRows.removeElement(this);
				finish();
				break;
			default:
				break;
		}
		return false;
	}
//请求基金走势
	private void requestTrendData() {
			PacketWriter pkt1 = new PacketWriter(2310);
			pkt1.writeString(stockCode);

			PacketWriter pkt2 = new PacketWriter(2311);
			pkt2.writeString(stockCode);

			PacketWriter[] pktList = { pkt1, pkt2 };
			// Both packets go in one request because handleResponse reads 2311 from the same
			// response, and only when 2310 is present.
			sendRequest(new Request(pktList, screenId), true);
	}
	
	//计算布局
	@Override
	public void onLayoutReady() {
		// buttonStateE is computed only while it is still 0: a default button height of 40, with
		// touchScaleY 1.5 and fontScale 1.0, gives 64.
		if (AppState.buttonStateE == 0) {
			AppState.buttonStateE = (int) (AppState.defaultButtonRect.getHeight()*AppState.touchScaleY / AppState.fontScale)+4;
		}
		// In portrait the chart height subtracts buttonStateA, buttonStateE, buttonStateB and
		// densityDpi*30/100 (72 at 240 dpi); buttonPrev subtracts the tab height instead of that
		// margin.
		if (orientation == 0) {
			AppState.buttonPrev = new ScreenRect(0, 0, AppState.menuPadding, AppState.menuGap - AppState.buttonStateA
					- AppState.buttonStateE - AppState.buttonStateB
					- FundTabHost.tabHeight);
			// for TrendChart
			trendLayoutRect = new ScreenRect(
					0,
					AppState.buttonStateB,
					AppState.menuPadding,
					AppState.menuGap - AppState.buttonStateA - AppState.buttonStateE
							- AppState.buttonStateB - AppState.densityDpi * 30 / 100);
		} else {
			// Landscape leaves buttonStateA and buttonStateE out of both heights, matching the
			// bars hidden there.
			AppState.buttonPrev = new ScreenRect(0, 0, AppState.menuPadding, AppState.menuGap
					- AppState.buttonStateB - FundTabHost.tabHeight);
			trendLayoutRect = new ScreenRect(0, AppState.buttonStateB, AppState.menuPadding, AppState.menuGap 
					- AppState.buttonStateB - AppState.densityDpi * 30 / 100);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(screenId == 2611){
			int action = event.getAction();
			int posX = (int) event.getX();
			int posY = (int) event.getY();
			
			int offsetX = 0;
			// Touch y is shifted up by AppState.buttonCount before it reaches the chart; x is
			// passed unchanged.
			int offsetY = -AppState.buttonCount;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				//趋势图
				if(screenId == 2611){
					if (trendView != null) {
						trendView.onTouchDown(posX + offsetX, posY + offsetY);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(screenId == 2611){
					if (trendView != null) {
						trendView.onTouchMove(posX + offsetX, posY + offsetY);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if(screenId == 2611){
					if (trendView != null) {
						trendView.onTouchUp(posX + offsetX, posY + offsetY);
					}
				}
				break;
			default:
				break;
			}
		}
		// Returns true for every event, whatever the screen id.
		return true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		//走势图界面
		trendView.onLayoutChanged(AppState.buttonNext);
		super.onWindowFocusChanged(hasFocus);
	}

}
