/*
 * Shows the text for one fund or stock code on a scrolling screen, with a bottom task bar and a
 * popup menu grid. initContent reads screenId, isStock, code and name from the launching intent
 * and builds the views. For screen 2612 only, it also sends one 2315 request carrying the code.
 * handleResponse later fills the text view from the 2315 block of the reply. Menu items and the
 * menu, search and back keys open other screens, and back also removes this screen from
 * AppState.tableRows.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

public class FundTextScreen extends com.android.dazhihui.WindowsManager{
	private ScrollView scrollView;//滚动条控件 
	private TextView textView;//文本显示
	private MenuGridAdapter autoRefresher = null;
	private int[] menuScreenIds ={2612,2614,2615,2616};
	private int[] dataRequestIds ={2611,2613};
	private TaskBar taskBar;// 底部按钮栏
	private boolean isStock;//是否是股票数据
	/**
	 * Static, so the value given to setListScreen is shared by every instance of this screen.
	 */
	private static FundListScreen listScreen;
	
	//请求数据
	private void loadFundText()
	{
		PacketWriter pkt = new PacketWriter(2315);
		pkt.writeString(stockCode);
		sendRequest(new Request(pkt, screenId),true);
		// The writer is closed only after sendRequest has taken the Request built from it.
		pkt.close();
	}
	

	public static void setListScreen(FundListScreen listScreen){
		FundTextScreen.listScreen=listScreen;
	}
	@Override
	public void initContent() {
		Bundle bundle = getIntent().getExtras();
		screenId = bundle.getInt("screenId");
		isStock = bundle.getBoolean("isStock");
		stockCode = bundle.getString("code");
		stockName = bundle.getString("name");
		setContentView(R.layout.fundtext_layout);
		setRootLayout(findViewById(R.id.fundtext_layout));
		// The scroll view height is AppState.menuGap minus buttonStateA, buttonStateB,
		// buttonStateE and FundTabHost.tabHeight; for example 800 - 40 - 50 - 60 - 70 leaves 580.
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, AppState.menuGap
						- AppState.buttonStateA - AppState.buttonStateB - AppState.buttonStateE
						- FundTabHost.tabHeight);
		// 滚动条界面初始化
		scrollView = (ScrollView) findViewById(R.id.fund_ScrollView);
		scrollView.setLayoutParams(scrollParams);
		textView = (TextView) findViewById(R.id.fund_TextView);
		// This placeholder stays until a 2315 reply arrives, and only screen 2612 sends the
		// request for one.
		textView.setText(getString(R.string.nocontent));
		// title初始化
		if(screenId == 2612){
			String title = stockName+"("+getString(R.string.jbgk)+")";
			loadFundText();
		}else if(screenId == 2616){
			String title = stockName+"("+getString(R.string.xwgg)+")";
		}
		autoRefresher = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
		taskBar = (TaskBar) findViewById(R.id.table3_btnbar);
		taskBar.setLeftButton(-1);
		taskBar.setRightButton(5);
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void showPopup() {
		// The second argument is twice netTimeoutSec times fontScale, truncated, plus one: 10
		// seconds at scale 1.5 gives 31.
		setPopupConfig(AppState.menuPadding, (int)(2 * AppState.netTimeoutSec *AppState.fontScale) + 1,autoRefresher);
		super.showPopup();
	}
	
	@Override
	public void onError(Exception exception) {
		
	}
	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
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
				// dataLoaded is reset and then set from bit 13 of AppState.recvTime alone: a
				// recvTime of 8192 has that bit set and gives true, while 4096 leaves it false.
				AppState.dataLoaded = false;
				long barMask = 1;
				if ((int) ((AppState.recvTime >>> 13) & barMask) == 1) {
					AppState.dataLoaded = true;
				}
				Bundle subMenuBundle = new Bundle();
				// The two flags pick the sub-menu: both true gives 1001, only dataLoaded gives
				// 1004, only dataReady gives 1005, and neither gives 1003.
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
		try {
			// With no 2315 block the text is left unchanged; a failure while reading or formatting
			// is printed and also leaves the previous text.
			byte[] buffer = response.getBytes(2315);
			if(buffer != null){
			DataReader dr = new DataReader(buffer);
			String content=dr.readString();
			textView.setText(Utils.formatText(content));
		}
		} catch (Exception e) { e.printStackTrace();}
	}
	public void onFocusChanged(int currentFocus) {
		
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
				// When AppState.tableRows holds at most one screen, the main menu is started
				// before this screen removes itself and finishes.
				if (AppState.tableRows.size() <= 1) {
					startScreen(MainMenuScreen.class);
				}
				AppState.tableRows.removeElement(this);
				finish();
				break;
			default:
				break;
		}
		// Returns false for every key, handled or not.
		return false;
	}
}
