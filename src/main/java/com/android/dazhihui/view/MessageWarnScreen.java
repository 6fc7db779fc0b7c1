/*
 * Lists message warnings under three tabs, current, history and public, each backed by its own
 * adapter that is swapped into one ListView. Lists are fetched by packing a 312 or 302 message
 * inside an outer 3001 packet and sending it. Replies are parsed by onMessagesReceived and
 * onQueryResult, which refill currentList or publicList and redraw an adapter. onWarnUpdated, and
 * resumeRefresh through it, decide what to redo from whichever adapter is attached. The back key
 * first leaves the current tab's button mode before closing the screen.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.MainConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.model.NewsEntry;
import com.android.dazhihui.model.QuoteData;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.util.Packet;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.CustomTitle;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.List;

public class MessageWarnScreen extends WindowsManager
{
	/**
	 * Menu grid handed to the popup; it is built at the end of initContent, so a showPopup call
	 * before that passes null.
	 */
	private MenuGridAdapter refreshTask=null;
	private MessageWarnTabClickListener tabListener;
	private MessageWarnItemClickListener itemClickListener;
	CustomTitle titleBar;
	ListView listView;
	List currentList;
	List publicList;
	Button currentButton;
	Button historyButton;
	Button publicButton;
	MessageWarnListAdapter currentAdapter;
	MessageWarnTitleAdapter historyAdapter;
	MessageWarnAdapter publicAdapter;

	private boolean isHistory = false;
	/**
	 * Paging window sent only by requestHistoryWarns: start 0 and 20 entries unless changed.
	 */
	private int historyStart = 0;
	private int historyCount = 20;
	String[] warnTypes = null;
	/**
	 * Filled by onSearchButtonClick with the kind of each QuoteData in AppState.dataList, index
	 * for index.
	 */
	int[] selectedIds = null;

	public void refreshWarnList()
	{
		// Both notifications are sent so the list rebinds its rows and also drops the old data; an
		// exception from the adapter is printed and ignored.
		try
		{
			this.currentAdapter.notifyDataSetChanged();
			this.currentAdapter.notifyDataSetInvalidated();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onLoginButtonClick()
	{
		// Toggles the current adapter's button mode and the title bar with it: turning buttons on
		// sets title mode 6, turning them off sets mode 5.
		if (this.currentAdapter.showButton)
		{
			this.currentAdapter.showButton = false;
			this.titleBar.setMode(5);
		}
		else
		{
			this.currentAdapter.showButton = true;
			this.titleBar.setMode(6);
		}
		this.currentAdapter.notifyDataSetChanged();
		this.currentAdapter.notifyDataSetInvalidated();
	}

	public void onSearchButtonClick()
	{
		// With a null or empty list there is nothing to collect, so no dialog is shown.
		if ((AppState.dataList == null) || (AppState.dataList.size() == 0))
			return;

		this.selectedIds = new int[AppState.dataList.size()];
		for (int i = 0; i < AppState.dataList.size(); i++)
		{
			QuoteData item = (QuoteData) AppState.dataList.get(i);
			this.selectedIds[i] = item.getKind();
		}

		// Dialog 101 is built in onCreateDialog; its buttons go to MessageWarnAcceptListener and
		// MessageWarnCancelListener.
		showDialog(101);
	}

	public void onWarnUpdated()
	{
		// The attached adapter identifies the tab: the current tab only redraws, the history tab
		// asks the server again, and any other adapter, such as the public one, triggers
		// requestCurrentWarns.
		if (this.listView.getAdapter() == this.currentAdapter)
		{
			Utils.log("=======current");
			try
			{
				this.currentAdapter.notifyDataSetChanged();
				this.currentAdapter.notifyDataSetInvalidated();
			}
			catch (Exception localException)
			{
			}
		}
		else if (this.listView.getAdapter() == this.historyAdapter)
		{
			Utils.log("=======history");
			requestHistoryWarns();
		}
		else
		{
			requestCurrentWarns();
		}
	}

	final void requestCurrentWarns()
	{
		// Outer packet 3001 starts with byte 2; the inner 312 message is wrapped in a Packet with
		// AppState.errorCode and its bytes appended.
		PacketWriter packet = new PacketWriter(3001);
		packet.writeByte(2);

		PacketWriter message = new PacketWriter(312);
		// Both strings are sent only when both are non-empty; otherwise two empty strings keep the
		// field count the same.
		if ((AppState.hintText.length() != 0)
				&& (AppState.footerText.length() != 0))
		{
			message.writeString(AppState.hintText);
			message.writeString(AppState.footerText);
		}
		else
		{
			message.writeString("");
			message.writeString("");
		}
		// titleText goes out only when it has at least 11 characters; a shorter value is sent as
		// an empty string.
		if (AppState.titleText.length() < 11)
			message.writeString("");
		else {
			message.writeString(AppState.titleText);
		}
		message.writeString(AppState.subtitleText);

		// Drops one trailing R or A, so "X1R" becomes "X1". Both tests read the original tabTitle,
		// so at most one character is removed.
		String subtitle = AppState.tabTitle;
		if (AppState.tabTitle.endsWith("R")) {
			subtitle = AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1);
		}
		if (AppState.tabTitle.endsWith("A")) {
			subtitle = AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1);
		}
		message.writeString(subtitle);
		message.writeByte(3);
		message.writeString(AppState.channelName);
		// Fixed range of 0 and 30; requestHistoryWarns writes historyStart and historyCount here
		// instead.
		message.writeShort(0);
		message.writeShort(30);

		Packet local4 = new Packet(message, AppState.errorCode);
		packet.writeBytes(local4.getData());

		sendRequest(new Request(packet), false);
	}

	public void requestHistoryWarns()
	{
		// Same layout as requestCurrentWarns except for inner message type 302 and the paging
		// fields at the end.
		PacketWriter packet = new PacketWriter(3001);
		packet.writeByte(2);

		PacketWriter message = new PacketWriter(302);
		if ((AppState.hintText.length() != 0)
				&& (AppState.footerText.length() != 0))
		{
			message.writeString(AppState.hintText);
			message.writeString(AppState.footerText);
		}
		else
		{
			message.writeString("");
			message.writeString("");
		}
		if (AppState.titleText.length() < 11)
			message.writeString("");
		else {
			message.writeString(AppState.titleText);
		}
		message.writeString(AppState.subtitleText);

		String subtitle = AppState.tabTitle;
		if (AppState.tabTitle.endsWith("R")) {
			subtitle = AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1);
		}
		if (AppState.tabTitle.endsWith("A")) {
			subtitle = AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1);
		}
		message.writeString(subtitle);
		message.writeByte(3);
		message.writeString(AppState.channelName);
		message.writeShort(this.historyStart);
		message.writeShort(this.historyCount);

		Packet local4 = new Packet(message, AppState.errorCode);
		packet.writeBytes(local4.getData());

		sendRequest(new Request(packet), false);
	}

	@Override
	public void refreshScreen()
	{
	}

	// 按刷新周期重取当前页
	@Override
	public void resumeRefresh()
	{
		onWarnUpdated();
	}

	@Override
	public void showPopup()
	{
		// The second value is (int)(2 * netTimeoutSec * fontScale) + 1; with 20 and 1.5 that is 60
		// + 1 = 61.
		setPopupConfig(AppState.menuPadding,
				(int) (2 * AppState.netTimeoutSec * AppState.fontScale) + 1,
				this.refreshTask);
		super.showPopup();
	}

	@Override
	public void onPreInit()
	{
	}

	@Override
	public void releaseResources()
	{
	}

	@Override
	public void buildMenu(Menu menu)
	{
	}

	@Override
	public void initContent()
	{
		setContentView(R.layout.message_warn_layout);
		setRootLayout(findViewById(R.id.message_warn_fatherlayout));

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// getBoolean yields false for a missing key, so the current tab is the default.
			this.isHistory = extras.getBoolean("isHistory");
		}

		this.titleBar = ((CustomTitle) findViewById(R.id.message_warn_upbar));
		this.warnTypes = getResources().getStringArray(R.array.message_warning_set);

		// AppState.dataList is shared state; it is created only when null and otherwise kept as it
		// is.
		if (AppState.dataList == null) {
			AppState.dataList = new ArrayList();
		}
		this.currentList = new ArrayList();
		this.listView = ((ListView) findViewById(R.id.message_warn_listview));
		this.historyButton = ((Button) findViewById(R.id.message_warn_historybtn));
		this.currentButton = ((Button) findViewById(R.id.message_warn_currentbtn));
		this.publicButton = ((Button) findViewById(R.id.message_warn_publicbtn));
		this.tabListener = new MessageWarnTabClickListener(this);

		this.historyButton.setOnClickListener(this.tabListener);
		this.currentButton.setOnClickListener(this.tabListener);
		this.publicButton.setOnClickListener(this.tabListener);

		this.currentAdapter = new MessageWarnListAdapter(this);
		this.historyAdapter = new MessageWarnTitleAdapter(this);
		this.publicList = new ArrayList();
		this.publicAdapter = new MessageWarnAdapter(this);

		// History start attaches the history adapter, sets title mode 8, disables the history
		// button while its tab is shown and requests the first page; otherwise sendWarnSync runs
		// and the current adapter is attached.
		if (this.isHistory)
		{
			this.listView.setAdapter(this.historyAdapter);
			this.titleBar.setMode(8);

			this.currentButton.setEnabled(true);
			this.historyButton.setEnabled(false);
			this.publicButton.setEnabled(true);

			requestHistoryWarns();
		}
		else
		{
			sendWarnSync();
			this.listView.setAdapter(this.currentAdapter);
		}

		this.itemClickListener = new MessageWarnItemClickListener(this);
		this.listView.setOnItemClickListener(this.itemClickListener);
		this.refreshTask = new MenuGridAdapter(this, 2,
				MainConstants.menuIcons, MainConstants.menuTitles);
	}

	@Override
	public void onError(Exception e)
	{
	}

	public void onMessagesReceived(DataReader dis)
	{
		// Reply layout: a total count, then, if above zero, a message count followed by that many
		// records of an int id and three strings. currentList is emptied first, so a total of 0
		// leaves it empty.
		int totalNum = dis.readUShort();
		if (this.currentList == null) {
			this.currentList = new ArrayList();
		} else {
			this.currentList.clear();
		}
		Utils.log("=======totalNum=" + totalNum);
		if (totalNum > 0)
		{
			int messNum = dis.readUShort();
			Utils.log("=======messNum=" + messNum);
			if (messNum > 0)
			{
				for (int i = 0; i < messNum; i++)
				{
					int id = dis.readInt();
					String marker = dis.readString();
					String title = dis.readString();
					String summary = dis.readString();

					// Joins the parts as title, marker in full-width brackets, a line break, then
					// summary: title "T", marker "M", summary "S" gives "T（M）\nS".
					String mess = title + "（" + marker + "）\n" + summary;
					NewsEntry warn = new NewsEntry(id, marker, title, mess);
					this.currentList.add(warn);
					Utils.log("=======mess=" + mess);
				}
			}
		}
		try
		{
			// After currentList is filled, it is historyAdapter that is told to redraw.
			this.historyAdapter.notifyDataSetChanged();
			this.historyAdapter.notifyDataSetInvalidated();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onMenuItem(int position)
	{
		switch (position)
		{
		case 0:
		{
			closeOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			startScreen(StockListScreen.class, bundle);
		}
			break;
		case 1:
		{
			// Cleared first so a value from an earlier menu choice does not carry over.
			AppState.dataLoaded = false;

			// bit 13 of the permission flags
			int subModuleFlags = (int) ((AppState.recvTime >>> 13) & 1L);
			if (subModuleFlags == 1)
				AppState.dataLoaded = true;

			Bundle bundle = new Bundle();
			// dataReady and dataLoaded pick the SubMenuScreen id: both true gives 1001, only
			// dataLoaded 1004, only dataReady 1005, neither 1003.
			if ((AppState.dataReady) && (AppState.dataLoaded))
				bundle.putInt("screenId", 1001);
			else if ((!AppState.dataReady) && (AppState.dataLoaded))
				bundle.putInt("screenId", 1004);
			else if ((AppState.dataReady) && (!AppState.dataLoaded)) {
				bundle.putInt("screenId", 1005);
			} else {
				bundle.putInt("screenId", 1003);
			}
			closeOtherScreens(1000);
			startScreen(SubMenuScreen.class, bundle);
		}
			break;
		case 2:
		{
			closeOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, bundle);
		}
			break;
		case 3:
		{
			closeOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			startScreen(FutruesScreen.class, bundle);
		}
			break;
		case 4:
		{
			closeOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			startScreen(FundListScreen.class, bundle);
		}
			break;
		case 5:
			// World market opens only when Utils.checkAccess(1, this) returns true; otherwise this
			// method does nothing more.
			if (Utils.checkAccess(1, this))
			{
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
		case 7:
		{
			closeOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			startScreen(BondScreen.class, bundle);
		}
			break;
		default:
		}
	}

	public void onQueryResult(DataReader dis)
	{
		// Reply layout: a count; if positive, a record count and that many records of int id, byte
		// type, url and title; if zero, one string instead, shown when not blank. publicList is
		// cleared in both cases.
		int counter = dis.readUShort();
		if (this.publicList == null) {
			this.publicList = new ArrayList();
		} else {
			this.publicList.clear();
		}
		if (counter > 0)
		{
			// This local is the record count from the reply and hides the paging field of the same
			// name.
			int historyCount = dis.readUShort();
			for (int i = 0; i < historyCount; i++)
			{
				MessageWarnItem item = new MessageWarnItem(this);
				item.id = dis.readInt();
				item.type = dis.readByte();
				item.url = dis.readString();
				item.title = dis.readString();
				this.publicList.add(item);
			}
			try
			{
				this.publicAdapter.notifyDataSetChanged();
				this.publicAdapter.notifyDataSetInvalidated();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		else
		{
			String message = dis.readString();
			if ((message != null) && (!"".equals(message.trim()))) {
				showMessage(message);
			}
		}
	}

	@Override
	public void handleResponse(Response response)
	{
	}

	public void onProgress(int percent)
	{
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// 101 is the dialog onSearchButtonClick shows; 102 uses MessageWarnConfirmListener and
		// MessageWarnDismissListener; any other id goes to the base class.
		if (id == 101)
			return new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.delete_all_warnsets)
					.setPositiveButton(R.string.confirm,
							new MessageWarnAcceptListener(this))
					.setNegativeButton(R.string.cancel,
							new MessageWarnCancelListener(this)).create();

		if (id == 102)
			return new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.delete_this_warnset)
					.setPositiveButton(R.string.confirm,
							new MessageWarnConfirmListener(this))
					.setNegativeButton(R.string.cancel,
							new MessageWarnDismissListener(this)).create();

		return super.onCreateDialog(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		switch (keyCode)
		{
		// The menu key shows the bottom menu.
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		case KeyEvent.KEYCODE_BACK:

		{
			// Back while the current tab is in button mode only leaves that mode and returns true,
			// keeping the screen open.
			if ((this.listView.getAdapter() == this.currentAdapter)
					&& (this.currentAdapter.showButton))
			{
				onLoginButtonClick();
				return handled;
			}
			// If this is the last tracked screen, MainMenuScreen is opened first; this screen is
			// then removed from AppState.tableRows and finished, and the key still reaches the
			// base class.
			if (AppState.tableRows.size() <= 1) {
				startScreen(MainMenuScreen.class);
			}
			AppState.tableRows.removeElement(this);
			finish();
		}

			break;
		}

		return super.onKeyDown(keyCode, event);
	}
}
