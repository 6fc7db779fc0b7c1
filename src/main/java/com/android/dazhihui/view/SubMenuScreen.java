/*
 * Shows one of five submenu lists chosen by the screenId extra, and routes item taps to other
 * market screens. onPreInit loads thirteen scaled icons; initContent then uses icons[0] to size
 * the summary text, fills the name and summary arrays from resource string arrays through the
 * subMenuIds row for the menu type, and attaches SubMenuAdapter with the matching subMenuFlags
 * row. For menu type 0, requestMenuData may send packets 2954 and 2949. handleResponse parses the
 * 2949 category tree into AppState.stockInfoArray, AppState.callbackList and
 * AppState.listenerList, and parses the 2954 message into messageBody and messageTitle.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.chart.StockItem;
import com.android.dazhihui.notice.BodyParser;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.BitmapLoader;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

public class SubMenuScreen extends WindowsManager {
	int itemSpacing;
	int itemHeight;
	/**
	 * Zero until refreshScreen first reads a non-zero measured height for the list; after that it
	 * stays fixed, and so does touchBaseY.
	 */
	int measuredHeight;
	int selectedPosition = -1;
	/**
	 * AppState.buttonStateB plus measuredHeight; onTouchEvent subtracts it from each touch's y.
	 */
	int touchBaseY;
	/**
	 * Thirteen icons filled in onPreInit and set to null in releaseResources; initContent reads
	 * only icons[0].
	 */
	Bitmap[] icons;
	private SubMenuAdapter adapter;
	private ListView menuList;
	private MenuGridAdapter helper = null;
	private String[] menuSummaries;
	private int menuType;
	/**
	 * Per-menuType item ids handed to the adapter. Row lengths must equal the matching subMenuIds
	 * rows (7, 6, 5, 6, 5), since the loop in initContent walks this row but fills arrays sized by
	 * that one.
	 */
	private int subMenuFlags[][] = {
			{ 12,0,1,2,3,11,4 },{ 5,6,7,8,9,10 },
			{ 12,1,2,3,11 },{ 12,1,2,3,11,4 },{ 12,0,1,2,3,11 }
	};
	
	/**
	 * Per-menuType indices into the submenuscreen_name and submenuscreen_summery string arrays;
	 * screenId 1001 to 1005 selects rows 0 to 4.
	 */
	private int[][] subMenuIds = {
			{ 12,0,1,2,3,4,5 }, { 6,7,8,9,10,11 },
			{ 12,1,2,3,4 }, { 12,1,2,3,4,5 }, { 12,0,1,2,3,4 }
			};
	
	/**
	 * Last message parsed from a 2954 reply, kept even when no warning is pending.
	 */
	String messageBody, messageTitle;
	boolean warnPending;
	
	String[] menuNames;
	
	@Override
	public void initContent() {
		// getExtras() must be non-null and carry screenId, since menuType below is derived from
		// it.
		this.screenId = getIntent().getExtras().getInt("screenId");
		this.helper = new MenuGridAdapter(this, 2, MainConstants.menuIcons, MainConstants.menuTitles);
		this.setContentView(R.layout.submenu_layout);
		this.setRootLayout(findViewById(R.id.submenu_layout));
		
		CustomTitle upbar = (CustomTitle) findViewById(R.id.submenu_upbar);
		menuList = (ListView) findViewById(R.id.submenu_list);
		
		// Example: screenId 1003 gives menuType 2, which selects the five-entry rows of subMenuIds
		// and subMenuFlags; a screenId outside 1001 to 1005 has no matching row.
		menuType = screenId - 1001;
		
		switch (menuType) {
		case 1:
			upbar.setTitleText(getString(R.string.worldmarket));
			break;
		default:
			upbar.setTitleText(getString(R.string.jcxt));
			break;
		}
		
		// icons must already be loaded, since icons[0] sets the text width. Example: menuPadding
		// 480, icon width 60, screenWidthPx 100 gives 480 - 60 - 12 = 408.
		int width = AppState.menuPadding - icons[0].getWidth() - 12 * AppState.screenWidthPx / 100;
		
		String[] menu_desc = getResources().getStringArray(R.array.submenuscreen_summery);
		String[] menu_name = getResources().getStringArray(R.array.submenuscreen_name);
		menuSummaries = new String[subMenuIds[menuType].length];
		menuNames = new String[subMenuIds[menuType].length];
		for ( int i = 0; i < subMenuFlags[menuType].length; i += 1 ) {
			// Entry i takes resource index subMenuIds[menuType][i]; for example menuType 1 and i 0
			// read name and summary index 6, with the summary trimmed to width by fitText.
			this.menuSummaries[i] = Utils.fitText(menu_desc[subMenuIds[menuType][i]], width, PriceFormat.defaultFormat, 3);
			menuNames[i] = menu_name[subMenuIds[menuType][i]];
		}
		
		// Example: screenWidthPx 100 gives a spacing of 5.
		itemSpacing = 5 * AppState.screenWidthPx / 100;
		
		// The adapter gets the subMenuFlags row, not subMenuIds, so its row ids differ from the
		// resource indices used above: for menuType 1, row 0 has flag 5 while its text came from
		// index 6.
		adapter = new SubMenuAdapter(this, this, this.subMenuFlags[this.menuType], this.menuSummaries);
		menuList.setAdapter(adapter);
		
		// Only orientation 0 configures the task bar, with left button 14 and right button -1.
		if ( this.orientation == 0 ) {
			BottomButton bbutton = (BottomButton) findViewById(R.id.submenu_button);
			
			TaskBar tbutton = (TaskBar) findViewById(R.id.submenu_btnbar);
			tbutton.setLeftButton(14);
			tbutton.setRightButton(-1);
		}
		
		menuList.setOnItemSelectedListener(new SubMenuItemSelectedListener(this));
		menuList.setOnItemClickListener(new SubMenuItemClickListener(this));
		
		// 动画效果
		AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        set.addAnimation(animation);

        // Each row starts its animation after a delay of 0.5 times the animation duration, so rows
        // fade in over 50 ms and slide down from one row height above over 200 ms, one after
        // another.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        menuList.setLayoutAnimation(controller);
        
        warnPending = false;
        // Menu data is only fetched for the first menu type, and only when bit 11 of recvTime
        // is set.
        if ( this.menuType == 0 && ((AppState.recvTime >>> 11) & 1) != 0 ) {
        	this.requestMenuData();
        }
	}
	
	@Override
	public void refreshScreen() {
		// A zero height means the list has not been measured yet, so the values are retried on
		// each refresh until a non-zero height is read.
		if ( measuredHeight == 0 ) {
			measuredHeight = this.menuList.getMeasuredHeight();
			touchBaseY = AppState.buttonStateB + measuredHeight;
		}
	}

	@Override
	public void releaseResources() {
		// Only the icon, flag, name and summary arrays are released; subMenuIds, the adapter and
		// the helper stay referenced.
		this.icons = null;
		this.subMenuFlags = null;
		this.menuNames = null;
		this.menuSummaries = null;
	}

	@Override
	public void showPopup() {
		// Example: netTimeoutSec 40 and fontScale 1.5 give 2 * 40 * 1.5 + 1 = 121.
		int offset = (int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1;
		// The popup uses AppState.menuPadding and the computed offset with the MenuGridAdapter
		// built in initContent.
		this.setPopupConfig(AppState.menuPadding, offset, this.helper);
		super.showPopup();
	}

	@Override
	public void buildMenu(Menu menu) {}
	
	@Override
	public void onGestureEvent(MotionEvent motionevent) {}

	@Override
	public void onError(Exception e) {}
	
	@Override
	public void onMenuItem(int i) {
		Bundle extras;
		// Except where the guards in cases 1 and 5 skip it, each case calls
		// closeOtherScreens(1000) and then starts its target screen, most with a screenId extra.
		switch (i) {
		case 0://行情列表
			closeOtherScreens(1000);
			extras = new Bundle();
			extras.putInt("screenId", 1110);
			this.startScreen(StockListScreen.class, extras);
			break;
		case 1:
			// Reopens this same screen class with a new menu type, and only from menu type 1.
			if ( this.menuType == 1 ) {
				AppState.dataLoaded = false;
				// The flag is reset first so that bit 13 of recvTime decides it afresh on
				// every tap.
				if ( ((AppState.recvTime >>> 13) & 1) == 1 ) {
					AppState.dataLoaded = true;
				}
				extras = new Bundle();
				// Example: dataReady and dataLoaded both true give 1001 (menuType 0); only
				// dataLoaded gives 1004 (type 3); only dataReady gives 1005 (type 4); neither
				// gives 1003 (type 2).
				if ( AppState.dataReady && AppState.dataLoaded ) {
					extras.putInt("screenId", 1001);
				} else if ( !AppState.dataReady && AppState.dataLoaded ) {
					extras.putInt("screenId", 1004);
				} else if ( AppState.dataReady && !AppState.dataLoaded ) {
					extras.putInt("screenId", 1005);
				} else {
					extras.putInt("screenId", 1003);
				}
				closeOtherScreens(1000);
				this.startScreen(SubMenuScreen.class, extras);
			}
			break;
			
		case 2:
			closeOtherScreens(1000);
			extras = new Bundle();
			extras.putInt("screenId", 4052);
			this.startScreen(FiveMinuteListScreen.class, extras);
			break;
			
		case 3:
			this.closeOtherScreens(1000);
			extras = new Bundle();
			extras.putInt("screenId", 4100);
			this.startScreen(FutruesScreen.class, extras);
			break;
		case 4:
			this.closeOtherScreens(1000);
			extras = new Bundle();
			extras.putInt("screenId", 2601);
			// FundListScreen also gets isStock set to true.
			extras.putBoolean("isStock", true);
			this.startScreen(FundListScreen.class, extras);
			break;
			
		case 5:
			// Nothing happens when this screen already has screenId 20109, or when
			// Utils.checkAccess(1, this) returns false.
			if ( this.screenId != 20109 ) {
				if ( Utils.checkAccess(1, this) ) {
					this.closeOtherScreens(1000);
					extras = new Bundle();
					extras.putInt("screenId", 20109);
					this.startScreen(WorldMarketScreen.class, extras);
				} else {
					break;
				}
			}
			break;
			
		case 6:
			closeOtherScreens(1000);
			startScreen(HKMarketScreen.class);
			break;
			
		case 7:
			closeOtherScreens(1000);
			extras = new Bundle();
			extras.putInt("screenId", 20013);
			this.startScreen(BondScreen.class, extras);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void handleResponse(Response response) {
		int offset;
		// A 2949 reply holds an entry count, then per entry a code, name, category and child
		// count, followed by that many child records.
		byte[] buffer = response.getBytes(2949);
		if ( buffer != null ) {
			DataReader dr = new DataReader(buffer);
			
			int amount = dr.readInt();
			// A negative or larger-than-buffer count is treated as zero, which leaves
			// stockInfoArray empty.
			if ( amount < 0 || amount > buffer.length ) {
				amount = 0;
			}
			String name, code;
			int categoryId, id = 5, visColumn;
			int[] categoryIds = new int[5];
			
			// 计算可以显示多少指数
			offset = amount > categoryIds.length - 2 ? categoryIds.length - 2 : amount;
			AppState.stockInfoArray = new StockItem[amount];
			for ( int i = 0; i < offset; i += 1 ) {
				code = dr.readString();
				name = dr.readString();
				categoryId = dr.readInt();
				AppState.stockInfoArray[i] = new StockItem(code, name, categoryId, -1);
				// Category 1 to 4 maps to 2 to 5; any other category leaves the slot at 0.
				if ( categoryId == 1 ) {
					categoryIds[i] = 2;
				} else if ( categoryId == 2 ) {
					categoryIds[i] = 3;
				} else if ( categoryId == 3 ) {
					categoryIds[i] = 4;
				} else if ( categoryId == 4 ) {
					categoryIds[i] = 5;
				}
				
				int subItemCount = dr.readInt();
				// An out-of-range child count stops the whole entry loop, not just this entry.
				if ( subItemCount < 0 || subItemCount > buffer.length ) {
					break;
				}
				String[] subMenuItemNames = null;
				if ( subItemCount > 0 ) {
					AppState.stockInfoArray[i].initChildren(subItemCount, id);
					subMenuItemNames = new String[subItemCount];
				}
				for ( int j = 0; j < subItemCount; j += 1 ) {
					code = dr.readString();
					name = dr.readString();
					categoryId = dr.readInt();
					
					// Each child record is code, name, category, a visColumn byte, and an int that
					// is read only to move past it.
					visColumn = dr.readByte();
					
					dr.readInt();
					
					// subMenuItemNames is non-null here because this loop only runs when
					// subItemCount is positive.
					subMenuItemNames[j] = name;
					AppState.stockInfoArray[i].children[j] = new StockItem(code, name, categoryId, visColumn);
				}
				if ( subItemCount > 0 ) {
					// Child name lists go to callbackList starting at index 5. id only advances
					// for entries that have children.
					if ( AppState.callbackList.size() <= id ) {
						AppState.callbackList.add(subMenuItemNames);
					} else {
						AppState.callbackList.set(id, subMenuItemNames);
					}
					id += 1;
				}
			}
			
			// 最后两项固定
			categoryIds[3] = 0;
			categoryIds[4] = 1;
			
			// Slot 10 is replaced when the list is long enough; otherwise the array is appended.
			if ( AppState.listenerList.size() >= 11 ) {
				AppState.listenerList.set(10, categoryIds);
			} else {
				AppState.listenerList.add(categoryIds);
			}
		}
		
		// A 2954 reply has a leading int that is skipped, then a string whose bytes, in the
		// platform default charset, BodyParser splits into title and body.
		buffer = response.getBytes(2954);
		if ( buffer != null ) {
			DataReader dr = new DataReader(buffer);
			dr.readInt();
			String content = dr.readString();
			BodyParser p = new BodyParser(this);
			p.parse(content.getBytes());
			messageBody = p.getBody();
			messageTitle = p.getTitle();
			// warnPending starts false in initContent, so the parsed message is only stored until a
			// pending warning asks for it.
			if ( warnPending ) {
				// WarnActivity gets type 101 with the parsed title and body, and setOwner
				// registers this screen before the activity starts.
				Bundle extras = new Bundle();
				extras.putInt("type", 101);
				extras.putString("body", messageBody);
				extras.putString("title", messageTitle);
				Intent it = new Intent();
				it.putExtras(extras);
				it.setClass(this, WarnActivity.class);
				WarnActivity.setOwner(this);
				this.startActivity(it);
			}
		}
	}
	
	@Override
	public void onPreInit() {
		// Icons are scaled by 90% of touchScaleY.
		float cellSize = (float) (AppState.touchScaleY * 0.9);
		icons = new Bitmap[13];
		// Icons 0 to 4 are submenu_1_1 to 1_5, icons 5 to 10 are submenu_2_2 to 2_7, and 1_6 and
		// 1_7 go last, at 11 and 12.
		icons[0] = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_1_1, cellSize, cellSize);
		icons[1] = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_1_2, cellSize, cellSize);
		icons[2] = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_1_3, cellSize, cellSize);
		icons[3] = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_1_4, cellSize, cellSize);
		icons[4] = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_1_5, cellSize, cellSize);
		icons[5] = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_2_2, cellSize, cellSize);
		icons[6] = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_2_3, cellSize, cellSize);
		icons[7] = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_2_4, cellSize, cellSize);
		icons[8] = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_2_5, cellSize, cellSize);
		icons[9] = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_2_6, cellSize, cellSize);
		icons[10] = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_2_7, cellSize, cellSize);
		icons[11] = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_1_6, cellSize, cellSize);
		icons[12] = BitmapLoader.loadBitmap(getResources(), R.drawable.submenu_1_7, cellSize, cellSize);
	}
	
	public void handleStatus(int i) {}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyEvent) {
		// Key codes 4, 82 and 84 are Android's back, menu and search keys; false is returned for
		// every key.
		switch (i) {
		case 4:
			// When this is the last screen in tableRows, dialog 0 is shown instead of closing.
			if ( AppState.tableRows.size() <= 1 ) {
				this.showDialog(0);
			} else {
				this.finish();
				AppState.tableRows.remove(this);
			}
			break;
		
		case 82:
			this.showPopup();
			break;
			
		case 84:
			this.startScreen(SearchStockScreen.class);
			break;
		}
		return false;
	}
	
	@Override
	public boolean onKeyUp(int i, KeyEvent keyEvent) {
		return super.onKeyUp(i, keyEvent);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		int action = motionevent.getAction();
		int touchX = (int) motionevent.getX() + 0;
		int touchY = (int) motionevent.getY() - touchBaseY;
		switch (action) {
		// Returns true for every action, so all touch events are consumed.
		default:
			return true;
		}
	}
	
	final void requestMenuData() {
		// Slot 9 of AppState.listenerList must hold an int array whose first value 0 asks for
		// packet 2949. Example: columnCount 0 and items[0] 0 give count 2; columnCount 3 with no
		// slot 9 gives count 0 and no request.
		int[] items = null;
		boolean fundListRequested = false;
		if ( AppState.listenerList.size() >= 10 ) {
			items = (int[]) AppState.listenerList.elementAt(9);
		}
		int count = AppState.columnCount == 0 ? 1 : 0;
		if ( items != null && items[0] == 0 ) {
			fundListRequested = true;
			count += 1;
		}
		// With columnCount 0, 2954 is in slot 0 and an optional 2949 in slot 1. Otherwise 2949 is
		// the only packet, and nothing is sent if it was not requested.
		PacketWriter[] wr = new PacketWriter[count];
		if ( AppState.columnCount == 0 ) {
			wr[0] = new PacketWriter(2954);
			wr[0].writeInt(1);
			wr[0].writeInt(0);
			if ( fundListRequested ) {
				wr[1] = new PacketWriter(2949);
			}
			this.sendRequest(new Request(wr, this.screenId), true);
		} else {
			if ( fundListRequested ) {
				wr[0] = new PacketWriter(2949);
				this.sendRequest(new Request(wr, this.screenId), true);
			}
		}
	}
}
