/*
 * Settings activity that shows a main list and two sub lists in one ListView, swapping the
 * adapter's items and tracking the visible page in screenType (1001 main, 1003 and 1004 sub
 * pages). Item clicks switch pages, open an option dialog built in code, start another screen, or
 * send a request. The replies arrive in handleResponse, which branches on the reply type and opens
 * WarnActivity or shows a toast. requestFreeStocks stores requestMode before sending so the
 * handler knows how to treat returned codes, and the SMS bits set in showOptionDialog are combined
 * by submitSmsPushFlags and persisted only when the reply reports code 0.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.SettingListAdapter;
import com.android.dazhihui.notice.BodyParser;
import com.android.dazhihui.model.LabelItem;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.trade.f.MobileLogin;
import com.android.dazhihui.trade.f.TradeBrowser;
import com.android.dazhihui.trade.util.PacketBuffer;
import com.android.dazhihui.trade.util.TradeFrame;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SettingScreen extends WindowsManager implements
		AdapterView.OnItemClickListener {
	/**
	 * LabelItem rows for the page currently shown; rebuilt by buildSettingModels and pushed into
	 * settingAdapter on each page switch.
	 */
	private List settingModels;
	private SettingListAdapter settingAdapter;
	private ListView settingList;
	/**
	 * Label arrays per page: row 0 is the main list, rows 1 and 2 are the sub pages opened for
	 * 1003 and 1004.
	 */
	private String[][] settingItems;
	/**
	 * Selection flags parallel to settingItems; a positive entry marks the label at that index as
	 * selected.
	 */
	private int[][] settingFlags;
	private CustomTitle titleBar;
	/**
	 * Visible page: 1001 for the main list, 1003 or 1004 for a sub page; onItemClick and onKeyDown
	 * both branch on it.
	 */
	private int screenType;
	private int requestMode; // 保存请求互联网的请求模式
	/**
	 * Working copy of AppState.packetBuffer made while the message push dialog is open, so
	 * checkbox edits do not touch the shared array.
	 */
	byte[] msgPushFlags;
	Spinner[] spinners;
	RmsAdapter rmsAdapter;
	/**
	 * One-based id of the checked radio button in the open option dialog, matching the ids i + 1
	 * given to the buttons; 0 when nothing is preset.
	 */
	int checkedIndex = -1;
	/**
	 * Combined SMS bit mask last submitted; copied into AppState.protocolVersion only after a 2953
	 * reply with code 0.
	 */
	private int smsFlags = 0;
	/**
	 * Masked bits 0x01, 0x02 and 0x04 of the SMS mask, one per checkbox; they are kept as masked
	 * values so a plain OR rebuilds the mask.
	 */
	int smsFlagFirst = 0;
	int smsFlagSecond = 0;
	int smsFlagThird = 0;

	/*
	 * 读取本地自选股代码
	 * */
	private String[] getFreeStockCodes() {
		// Reloads the stored stock list into AppState.pendingList before copying, so the result
		// reflects saved data.
		Utils.loadFreeStocks();
		if (AppState.pendingList.size() != 0) {
			String[] codesFirst = new String[AppState.pendingList.size()];
			for (int freeType = 0; freeType < AppState.pendingList.size(); freeType++) {
				codesFirst[freeType] = (String) AppState.pendingList
						.elementAt(freeType);
			}
			return codesFirst;
		}
		// Null rather than an empty array when there are no codes; uploadFreeStocks writes an
		// empty string in that case.
		return null;
	}

	/**
	 * 从二级页面返回到主界面
	 */
	private void returnToMainList() {
		titleBar.setTitleText(getString(R.string.sz));
		// Rebuilding from row 0 restores the main labels; the null check covers a call before the
		// adapter exists.
		buildSettingModels(settingItems[0], settingFlags[0]);
		if (settingAdapter != null && settingModels != null) {
			settingAdapter.setItems(settingModels);
		}
		screenType = 1001;
	}

	@Override
	public void initContent() {
		setContentView(R.layout.ui_setting_layout);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A caller can open a sub page directly by passing 1003 or 1004 as type; without
			// extras the main list is shown.
			screenType = bundle.getInt("type");
		} else {
			screenType = 1001;
		}
		rmsAdapter = new RmsAdapter(this);
		settingList = (ListView) findViewById(R.id.setting_list);
		titleBar = (CustomTitle) findViewById(R.id.setting_upbar);
		TaskBar btnBar = (TaskBar) findViewById(R.id.setting_btnbar);
		btnBar.setLeftButton(14);
		btnBar.setRightButton(-1);
		settingItems = new String[3][];
		settingItems[0] = getResources().getStringArray(R.array.settingList_main);
		settingItems[1] = getResources().getStringArray(R.array.settinList_2);
		settingItems[2] = getResources().getStringArray(R.array.settinList_3);
		// The main list marks its first two items selected; each sub page gets a single zero flag,
		// so none of its items is marked.
		settingFlags = new int[][] { { 1, 2 }, new int[1], new int[1] };
		buildSettingModels(settingItems[0], settingFlags[0]);
		settingAdapter = new SettingListAdapter(this, settingModels);
		settingList.setAdapter(settingAdapter);
		settingList.setOnItemClickListener(this);
		// List height is the space left by AppState's screen measures minus the list's own top and
		// bottom margins, then set on its layout params.
		int listHeight = AppState.menuGap - AppState.buttonStateE
				- AppState.buttonStateA - AppState.buttonStateB;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) settingList
				.getLayoutParams();
		listHeight = listHeight - layoutParams.topMargin
				- layoutParams.bottomMargin;
		layoutParams.height = listHeight;
		settingList.setLayoutParams(layoutParams);
		// The sub page is built only after the adapter exists, because showSettingPage pushes new
		// items into it.
		if (screenType != 1001) {
			showSettingPage(screenType);
		}
	}

	@Override
	public void refreshScreen() {
	}

	/**
	 * 请求消息推送状态
	 */
	public void requestMsgPushStatus() {
		// Status query whose body is two zero shorts; the reply comes back under the same type in
		// handleResponse.
		PacketWriter packetWriter = new PacketWriter(2954);
		packetWriter.writeShort(0);
		packetWriter.writeShort(0);
		sendRequest(new Request(packetWriter, screenId), true);
		packetWriter.close();
	}

	/**
	 * 提交短信推送选项
	 */
	public void submitSmsPushFlags() {
		// Example: first and third boxes checked gives 0x01 | 0 | 0x04 = 5, sent as one int.
		smsFlags = smsFlagFirst | smsFlagSecond | smsFlagThird;
		PacketWriter packetWriter = new PacketWriter(2953);
		packetWriter.writeInt(smsFlags);
		sendRequest(new Request(packetWriter, screenId), true);
		packetWriter.close();
	}

	@Override
	public void handleResponse(Response response) {
		// Reply to requestMsgPushStatus: a leading unsigned short is skipped, then the text body
		// is parsed and shown in WarnActivity as type 103.
		byte[] msgPushNew = response
				.getBytes(2954);
		if (msgPushNew != null) {
			DataReader dataReader = new DataReader(msgPushNew);
			dataReader.readUShort();
			String value = dataReader.readString();
			BodyParser bodyParser = new BodyParser(this);
			bodyParser.parse(value.getBytes());
			String message = bodyParser.getBody();
			bodyParser.reset();
			Bundle bundle = new Bundle();
			bundle.putInt("type", 103);
			bundle.putString("body", message);
			bundle.putString("title", getString(R.string.fxts));
			Intent in = new Intent();
			in.putExtras(bundle);
			in.setClass(this, WarnActivity.class);
			WarnActivity.setOwner(this);
			this.startActivity(in);
		}
		
		// Reply to requestFreeStocks; its first byte is a status where 0 is the normal case and
		// every other value leads to warning type 29.
		byte[] msgPush = response
				.getBytes(2912);
		if (msgPush != null) {
			DataReader dataReader = new DataReader(msgPush);
			int isChanged = dataReader.readByte();
			int warnType;
			if (0 == isChanged) {
				// 正常情形
				if (requestMode == 0) {
					// Mode 0 replaces the whole local list with the server's codes and saves it.
					String[] freeCodes = dataReader.readStringArray();
					AppState.pendingList = new Vector();
					for (int i = 0; i < freeCodes.length; i++) {
						AppState.pendingList.add(freeCodes[i]);
					}
					Utils.saveSelfStocks();
					warnType = 31;
				} else if (requestMode == 1) {
					warnType = 30;
				} else if (requestMode == 2) {
					// Mode 2 adds the server codes to the local list, saves, then sends a mode 3
					// request and returns without a warning; the warning (type 28) follows the
					// mode 3 reply.
					String[] freeCodes = dataReader.readStringArray();
					for (int i = 0; i < freeCodes.length; i++) {
						Utils.addSelfStock(freeCodes[i]);
					}
					Utils.saveSelfStocks();
					requestFreeStocks(3);
					return;
				} else if (requestMode == 3) {
					warnType = 28;
				} else {
					warnType = 29;
				}
			} else if (1 == isChanged) {
				warnType = 29;
			} else if (2 == isChanged) {
				warnType = 29;
			} else if (3 == isChanged) {
				warnType = 29;
			} else {
				// 请求失败
				warnType = 29;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("type", warnType);
			Intent in = new Intent();
			in.putExtras(bundle);
			in.setClass(this, WarnActivity.class);
			WarnActivity.setOwner(this);
			this.startActivity(in);
		} else {
			// Reached only when the reply carries no 2912 part.
			byte[] msgPushFlag = response
					.getBytes(2953);
			if (msgPushFlag != null) {
				DataReader dataReader = new DataReader(msgPushFlag);
				int errorCode = dataReader.readInt();
				int errorType = 21;
				// Code 0 commits the submitted mask into AppState.protocolVersion and stores it
				// under SMSMESSAGEBOX_CHOICE; codes 1 to 3 map to types 22 to 24, any other code
				// keeps 21.
				if (0 == errorCode) {
					errorType = 21;
					AppState.protocolVersion = smsFlags;
					rmsAdapter.putInt("SMSMESSAGEBOX_CHOICE",
							AppState.protocolVersion);
					rmsAdapter.close();
				} else if (1 == errorCode) {
					errorType = 22;
				} else if (2 == errorCode) {
					errorType = 23;
				} else if (3 == errorCode) {
					errorType = 24;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("type", errorType);
				Intent in = new Intent();
				in.putExtras(bundle);
				in.setClass(this, WarnActivity.class);
				this.startActivity(in);
			}
			// Stock sync reply: only the first group is read, and only when its type is 1902.
			TradeFrame[] stockFrame = response.getStockGroups();
			if (stockFrame != null) {
				TradeFrame frame = stockFrame[0];
				if (frame.getType() == 1902) {
					PacketBuffer packetBuffer = new PacketBuffer(
							frame.getData());
					if (packetBuffer.isSuccess()) {
						String[] download;
						String[] mergedMine;
						// Header value 2 replaces the local list with the downloaded codes, 0
						// merges them, and any other value only reports success.
						if (response.getHeaderValue() == 2) {
							download = packetBuffer.getStringArray();
							AccountStore.mineCodes = download;
							if (AppState.isCancelled()) {
								System.out.println("download:" + download.length);
								System.out.println("mine_codes:"
										+ AccountStore.mineCodes.length);
							}
							AppState.pendingList.clear();
							Utils.setSelfStocks(AccountStore.mineCodes);
							Utils.saveSelfStocks();
							System.out.println("Globe.vecFreeStock:"
									+ AppState.pendingList.size());
							Toast toastEx = Toast
									.makeText(this, "　　同步成功。", Toast.LENGTH_SHORT);
							toastEx.setGravity(Gravity.CENTER, 0, 0);
							toastEx.show();
						} else if (response.getHeaderValue() == 0) {
							download = packetBuffer.getStringArray();
							// mineCodes holds the local codes set by uploadFreeStocks; local
							// entries come first and downloaded ones are appended only if absent,
							// e.g. local {A,B} and download {B,C} give {A,B,C}.
							String[] mine = AccountStore.mineCodes;
							Vector arr = new Vector();
							if (mine != null) {
								for (int i = 0; i < mine.length; i++) {
									arr.addElement(mine[i]);
								}
							}
							if (download != null) {
								for (int i = 0; i < download.length; i++) {
									if (arr.indexOf(download[i]) == -1) {	//去掉重复的股票
										arr.addElement(download[i]);
									}
								}
							}
							mergedMine = new String[arr.size()];
							for (int i = 0; i < mergedMine.length; i++) {
								mergedMine[i] = (String) arr.elementAt(i);
							}
							AccountStore.mineCodes = mergedMine;
							Utils.setSelfStocks(AccountStore.mineCodes);
							Utils.saveSelfStocks();
							/**
							 * 合并完成后上传自选股
							 */
							uploadFreeStocks(1);
							return;
						} else {
							Toast toastEx = Toast
									.makeText(this, "　　同步成功。", Toast.LENGTH_SHORT);
							toastEx.setGravity(Gravity.CENTER, 0, 0);
							toastEx.show();
						}
					} else {
						// 同步失败
						Toast toastEx = Toast
								.makeText(this, "　　同步失败，请重试。",
										Toast.LENGTH_SHORT);
						toastEx.setGravity(Gravity.CENTER, 0, 0);
						toastEx.show();
					}
				}
			}
		}

	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	/**
	 * Flags may be shorter than labels; labels past the end of flags are unselected, e.g. three
	 * labels with {1,2} give selected, selected, unselected.
	 */
	public void buildSettingModels(String[] labels, int[] flags) {
		settingModels = new ArrayList();
		for (int i = 0; i < labels.length; i++) {
			LabelItem item = new LabelItem();
			item.setLabel(labels[i]);
			if (i < flags.length && flags[i] > 0) {
				item.setSelected(true);
			} else {
				item.setSelected(false);
			}
			settingModels.add(item);
		}
	}

	/**
	 * Splits both strings at dots one segment per pass, running one more pass than the larger dot
	 * count; a string out of segments supplies "0", so "1.2" against "1.2.3" compares 1 with 1, 2
	 * with 2, then 0 with 3. Returns true on the first pair for which Utils.compareNumbers gives
	 * 0, false on the first that gives 2, and false if no pass gives either.
	 */
	public boolean isVersionNewer(String versionOne, String versionTwo) {
		char ch = ".".charAt(0);
		int count1 = Utils.countChar(versionOne, ch);
		int count2 = Utils.countChar(versionTwo, ch);
		int count = count1 > count2 ? count1 : count2;
		String version1 = versionOne;
		String version2 = versionTwo;
		while (count >= 0) {
			String num1 = "0";
			String num2 = "0";
			int pos = Utils.indexOfChar(version1, ch);
			if (pos >= 0) {
				num1 = version1.substring(0, pos);
				// A trailing dot leaves nothing after it, so the remainder becomes "0" rather than
				// an empty string.
				if (pos < version1.length() - 1) {
					version1 = version1.substring(pos + 1);
				} else {
					version1 = "0";
				}
			} else {
				num1 = version1;
				version1 = "0";
			}
			pos = Utils.indexOfChar(version2, ch);
			if (pos >= 0) {
				num2 = version2.substring(0, pos);
				if (pos < version2.length() - 1) {
					version2 = version2.substring(pos + 1);
				} else {
					version2 = "0";
				}
			} else {
				num2 = version2;
				version2 = "0";
			}
			int result = Utils.compareNumbers(num1, num2);
			if (result == 0) {
				return true;
			} else if (result == 2) {
				return false;
			}
			count = count - 1;
		}
		return false;
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onMenuItem(int errorCode) {
	}

	/**
	 * 请求自选股
	 * 
	 * @param mode
	 *            请求模式
	 */
	public void requestFreeStocks(int mode) {
		// Saved before sending so handleResponse can interpret the 2912 reply for this mode.
		this.requestMode = mode;
		PacketWriter packetWriter = new PacketWriter(2912);
		packetWriter.writeByte(1);
		packetWriter.writeString(AppState.footerText);
		packetWriter.writeString(AppState.hintText);
		packetWriter.writeStringList(AppState.pendingList);
		Request request = new Request(packetWriter, screenId);
		// Mode 3 is the follow-up sent from handleResponse after a mode 2 merge, and it is the
		// only mode sent with false as the second argument.
		if (requestMode==3) {
			this.sendRequest(request, false);
		} else {
			this.sendRequest(request, true);
		}
		packetWriter.close();
	}

	/**
	 * 切换到二级设置页面
	 * 
	 * @param whichPos
	 *            页面类型
	 */
	public void showSettingPage(int whichPos) {
		// Any other value matches no case and leaves the page and title unchanged.
		switch (whichPos) {
		case 1003:
			buildSettingModels(settingItems[1], settingFlags[1]);
			settingAdapter.setItems(settingModels);
			screenType = 1003;
			titleBar.setTitleText(settingItems[0][0]);
			break;
		case 1004:
			/* 账号信息为空时，打开登录界面 */
			if (AccountStore.loginInfo == null || AccountStore.loginInfo.length == 0
					|| AccountStore.loginInfo[0].equals("")
					|| AccountStore.loginInfo[1].equals("")) {
				this.startScreen(MobileLogin.class);
				break;
			}
			buildSettingModels(settingItems[2], settingFlags[2]);
			settingAdapter.setItems(settingModels);
			screenType = 1004;
			titleBar.setTitleText(settingItems[0][1]);
			break;
		}

	}

	/**
	 * 同步自选股
	 */
	public void uploadFreeStocks(int mode) {
		// Refreshes mineCodes from the stored local list before packing, so the upload carries the
		// current local codes.
		AccountStore.mineCodes = getFreeStockCodes();
		int[] modes = new int[3];
		modes[1] = 1;
		modes[2] = 2;
		PacketBuffer packetBuffer = new PacketBuffer();
		// Body is the first two login entries, the mode, then the code array or an empty string
		// when there are no codes, wrapped in one 1902 frame.
		packetBuffer.writeString(AccountStore.loginInfo[0]);
		packetBuffer.writeString(AccountStore.loginInfo[1]);
		packetBuffer.writeInt(mode);
		if (AccountStore.mineCodes == null) {
			packetBuffer.writeString("");
		} else {
			packetBuffer.writeStringArray(AccountStore.mineCodes);
		}
		String string = new String(packetBuffer.toBytes());
		System.out.println("packet length:" + string.length());
		TradeFrame[] groups = { new TradeFrame(1902, packetBuffer.toBytes()) };
		Request request = new Request(groups, 1902, screenId);
		this.sendRequest(request, mode);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Ids 5002 to 5004 build confirm dialogs with their own listeners; any other id is passed
		// to the superclass.
		switch (id) {
		case 5002:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.warn)
					.setMessage(getString(R.string.mainmenu_delall_1))
					.setPositiveButton(R.string.confirm,
							new ResetSettingsConfirmListener(this))
					.setNegativeButton(R.string.cancel,
							new SettingNegativeClickListener(this)).create();
			break;
		case 5003:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.warn)
					.setMessage(getString(R.string.mainmenu_delall_3))
					.setPositiveButton(R.string.confirm,
							new SettingLogoutClickListener(this))
					.setNegativeButton(R.string.cancel,
							new SettingPositiveClickListener(this)).create();
			break;
		case 5004:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.warn)
					.setMessage(getString(R.string.mainmenu_delall_4))
					.setPositiveButton(R.string.confirm,
							new SettingResetClickListener(this))
					.setNegativeButton(R.string.cancel,
							new SettingDismissClickListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The same position triggers different actions depending on the visible page.
		if (screenType == 1001) {
			switch (position) {
			case 0:
				showSettingPage(1003);
				break;
			case 1:
				showSettingPage(1004);
				break;
			case 2:
				// 版本更新
				String ver = "您当前版本为: " + AppState.channelName + " 您已经是最新版本！";
				int type = 3;//没有最新版本更新
				// Compares trimmed AppState.channelName and channelId; when isVersionNewer returns
				// true the text becomes AppState.serverPort and the type 2, otherwise the text
				// stays as built and the type is 3. The text reaches BulletScreen through
				// AppState.serverHost.
				if (this.isVersionNewer(AppState.channelName.trim(), AppState.channelId.trim())){
					ver = AppState.serverPort;
					type = 2;//有最新板本更新
				}
				AppState.serverHost = ver;
				Bundle b = new Bundle();
				b.putInt("screenId", type);
				this.startScreen(BulletScreen.class, b);
				break;
			case 3:
				requestMsgPushStatus();
				break;
			case 4:
				Bundle bg = new Bundle();
				bg.putString("B_URL", "http://mnews.example/wap/news/intro/qsxx/lxwm/8615.html");
				this.startScreen(TradeBrowser.class, bg);
				break;
			default:
				break;
			}
		} else if (screenType == 1003) {
			switch (position) {
			case 0:
				// Sub page 1003 maps rows 0 to 3 onto dialog kinds 6, 2, 1 and 0.
				showOptionDialog(6, getString(R.string.mainmenu_setting_title_1));
				break;
			case 1:
				showOptionDialog(2, getString(R.string.mainmenu_setting_title_3));
				break;
			case 2:
				showOptionDialog(1, getString(R.string.mainmenu_setting_title_4));
				break;
			case 3:
				showOptionDialog(0, getString(R.string.mainmenu_setting_title_7));
				break;
			default:
				break;
			}
		} else if (screenType == 1004) {
			switch (position) {
			case 0:
				// Sub page 1004 rows 0, 1 and 2 upload with modes 0, 1 and 2.
				uploadFreeStocks(0);
				break;
			case 1:
				uploadFreeStocks(1);
				break;
			case 2:
				uploadFreeStocks(2);
				break;
			default:
				break;
			}
		}
	}

	public void showOptionDialog(int position, String title) {
		ScrollView layoutView = new ScrollView(this);
		TableRow.LayoutParams para = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutView.setLayoutParams(para);
		LinearLayout inputLayout = new LinearLayout(this);
		inputLayout.setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		// Dialog kind picks the controls: below 4 a radio group, 6 and above three labelled
		// spinners, 4 and 5 three checkboxes.
		if (position < 4) {
			// Radio group Buttons.
			RadioGroup radioGroup = new RadioGroup(this);
			radioGroup.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			String[] items = null;
			if (position == 0) {
				items = getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_1);
			}
			if (position == 1) {
				items = getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_2);
			}
			if (position == 2) {
				items = getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_3);
			}
			if (position == 3) {
				items = getResources().getStringArray(
						R.array.mainmenu_sub_setting_array_4);
			}
			RadioButton[] btn1 = new RadioButton[items.length];
			for (int i = 0; i < items.length; i++) {
				btn1[i] = new RadioButton(this);
				btn1[i].setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				btn1[i].setText(items[i]);
				// Ids start at 1 so a checked id maps directly onto checkedIndex.
				btn1[i].setId(i + 1);
				radioGroup.addView(btn1[i]);
			}

			// Add to layout.
			inputLayout.addView(radioGroup);

			checkedIndex = 0;// 选中项
			// Preselection by kind: 2 follows AppState.retryAttempts (0 checks the first button),
			// 1 follows AppState.lineIndex (1 checks the first), 3 checks the button at
			// AppState.maxLines; kind 0 presets nothing.
			if (position == 2) {
				if (AppState.retryAttempts == 0) {
					checkedIndex = 1;
					btn1[0].setChecked(true);
				} else {
					checkedIndex = 2;
					btn1[1].setChecked(true);
				}
			} else if (position == 3) {
				checkedIndex = AppState.maxLines + 1;
				// A negative maxLines is set to 0 before it is used as an index into btn1.
				if (AppState.maxLines < 0) {
					AppState.maxLines = 0;
				}
				btn1[AppState.maxLines].setChecked(true);
			} else if (position == 1) {
				if (AppState.lineIndex == 1) {
					checkedIndex = 1;
					btn1[0].setChecked(true);
				} else {
					checkedIndex = 2;
					btn1[1].setChecked(true);
				}
			}
			radioGroup.setOnCheckedChangeListener(new SettingRadioGroupListener(
					this));
		} else if (position >= 6) {
			// One spinner per label, all sharing one adapter of interval choices; each is preset
			// through intervalIndexOf from the stored timeout, idle and poll seconds.
			String[] items = getResources().getStringArray(
					R.array.mainmenu_sub_setting_array_6);
			spinners = new Spinner[items.length];
			String[] items2 = getResources().getStringArray(
					R.array.mainmenu_sub_setting_array_5);
			ArrayAdapter adapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, items2);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < items.length; i++) {
				TextView txv1 = new TextView(this);
				txv1.setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				txv1.setText(items[i]);
				spinners[i] = new Spinner(this);
				spinners[i].setLayoutParams(new TableRow.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				spinners[i].setAdapter(adapter);
				spinners[i].setId(i + 1);
				inputLayout.addView(txv1);
				inputLayout.addView(spinners[i]);
			}
			spinners[0].setSelection(intervalIndexOf(AppState.timeoutSec));
			spinners[1].setSelection(intervalIndexOf(AppState.idleSec));
			spinners[2].setSelection(intervalIndexOf(AppState.pollSec));
		} else {
			// 推送消息选项
			CheckBox cb1 = new CheckBox(this);
			cb1.setId(1);
			cb1.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			cb1.setChecked(true);
			CheckBox cb2 = new CheckBox(this);
			cb2.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			cb2.setId(2);
			// 缺省选中
			cb2.setChecked(true);
			CheckBox cb3 = new CheckBox(this);
			cb3.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			cb3.setId(3);
			cb3.setChecked(true);
			inputLayout.addView(cb1);
			inputLayout.addView(cb2);
			inputLayout.addView(cb3);
			if (position == 4) {
				// 短信推送
				String[] items = getResources().getStringArray(
						R.array.stockpond_smspush_array);
				cb1.setText(items[0]);
				cb2.setText(items[1]);
				cb3.setText(items[2]);
				// Kind 4: each box shows one bit of AppState.protocolVersion, e.g. 6 gives bits 0,
				// 2 and 4, leaving only the first box unchecked.
				smsFlags = AppState.protocolVersion;
				smsFlagFirst = AppState.protocolVersion & 0x01;
				smsFlagSecond = AppState.protocolVersion & 0x02;
				smsFlagThird = AppState.protocolVersion & 0x04;
				if (smsFlagFirst == 0) {
					cb1.setChecked(false);
				}

				if (smsFlagSecond == 0) {
					cb2.setChecked(false);
				}
				if (smsFlagThird == 0) {
					cb3.setChecked(false);
				}
				cb1.setOnCheckedChangeListener(new SettingFlagIListener(this));
				cb2.setOnCheckedChangeListener(new SettingFlagJListener(this));
				cb3.setOnCheckedChangeListener(new ShowOnStartCheckListener(this));
			} else {
				String[] items = getResources().getStringArray(
						R.array.stockpond_msgpush_array);
				cb1.setText(items[0]);
				cb2.setText(items[1]);
				cb3.setText(items[2]);
				// Kind 5: a stored value of 1 means the option is off, so that box is unchecked.
				if (AppState.packetBuffer[0] == 1) {
					cb1.setChecked(false);
				}
				if (AppState.packetBuffer[1] == 1) {
					cb2.setChecked(false);
				}
				if (AppState.packetBuffer[2] == 1) {
					cb3.setChecked(false);
				}
				// The listeners edit this copy rather than AppState.packetBuffer.
				msgPushFlags = new byte[AppState.packetBuffer.length];
				System.arraycopy(AppState.packetBuffer, 0, msgPushFlags, 0,
						msgPushFlags.length);

				cb1.setOnCheckedChangeListener(new FirstFlagCheckListener(this));
				cb2.setOnCheckedChangeListener(new SecondFlagCheckListener(this));
				cb3.setOnCheckedChangeListener(new ThirdFlagCheckListener(this));
			}
		}
		layoutView.addView(inputLayout);
		// Confirm receives the dialog kind so its listener knows which controls to read; negative
		// and cancel have their own listeners.
		dialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(layoutView)
				.setPositiveButton(getString(R.string.confirm),
						new SettingChoiceClickListener(this, position))
				.setNegativeButton(getString(R.string.cancel),
						new SettingNeutralClickListener(this))
				.setOnCancelListener(new SettingCancelListener(this)).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On a sub page, back only restores the main list.
			if (screenType != 1001) {
				// 返回主界面
				returnToMainList();
			} else {
				// When AppState.tableRows holds at most one entry the main menu is started first;
				// this screen's entry is removed after finish.
				if (AppState.tableRows.size() <= 1) {
					this.startScreen(MainMenuScreen.class);
				}
				this.finish();
				AppState.tableRows.remove(this);
			}
			break;
		}
		// Returns false for every key, including a handled back key.
		return false;
	}

	/**
	 * Maps a stored interval in seconds to a spinner position: 5, 15, 20, 30 and 60 give 0 to 4,
	 * and any other value gives 0.
	 */
	public int intervalIndexOf(int interval) {
		int index = 0;
		if (interval == 5) {
			index = 0;
		} else if (interval == 15) {
			index = 1;
		} else if (interval == 20) {
			index = 2;
		} else if (interval == 30) {
			index = 3;
		} else if (interval == 60) {
			index = 4;
		}
		return index;
	}

	/**
	 * Seconds per spinner position, the inverse of intervalIndexOf.
	 */
	private int[] refreshIntervals = { 5, 15, 20, 30, 60 };

	/**
	 * Out-of-range positions fall back to 15 seconds, e.g. index 5 or -1 returns 15.
	 */
	public int intervalAt(int index) {
		return (index >= 0 && index < refreshIntervals.length) ? refreshIntervals[index]
				: 15;
	}

}
