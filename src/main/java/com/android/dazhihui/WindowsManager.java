package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.dazhihui.adapter.MenuGridAdapter;
import com.android.dazhihui.protocol.Request;
import com.android.dazhihui.protocol.Response;
import com.android.dazhihui.protocol.PacketWriter;
import com.android.dazhihui.protocol.DataReader;
import com.android.dazhihui.protocol.NetConfig;
import com.android.dazhihui.model.QuoteData;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.util.ScreenConfigLoader;
import com.android.dazhihui.util.NotificationHelper;
import com.android.dazhihui.util.AdsLoader;
import com.android.dazhihui.util.Packet;
import com.android.dazhihui.util.ConfigItem;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.ProtectorServe;
import com.android.dazhihui.trade.util.IdleLogoutTimer;
import com.android.dazhihui.trade.util.PacketBuffer;
import com.android.dazhihui.trade.util.TradeBlock;
import com.android.dazhihui.view.AddWarningScreen;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.MessageWarnScreen;
import com.android.dazhihui.view.StockInfoScreen;
import com.android.dazhihui.widget.FlashIndex;
import com.dongfangzq.dzh.R;
import com.dongfangzq.dzh.dzh;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * 基础Activity 作用：提供公共的api调用。
 *
 */
public abstract class WindowsManager extends Activity implements OnGestureListener {
	/**
	 * Set in onCreate to the most recently created screen; onDestroy does not reset it, so it can
	 * refer to a screen that has already been destroyed.
	 */
	private static WindowsManager currentInstance;
	/**
	 * Set by startScreenFrom to the screen that started the next one.
	 */
	protected static WindowsManager previousScreen;
	/**
	 * Last fling direction found by onFling (1 up, 2 down, 3 left, 4 right); it keeps its old
	 * value when a fling matches no direction, and is only used in log output here.
	 */
	int flingDir;
	protected boolean refreshPending;
	private boolean resumeFromCreate;
	public String screenName;
	public int screenId = -1; 						//标识id
	protected String screenLabel; 					//标识名称
	protected Request pendingRequest = null;		// 自动刷新请求，每 intervalSec 秒重发
	public String stockCode, stockName;				// 当前股票
	public long lastActiveTime;						// 最近一次收到数据的时间
	/**
	 * Same expression that sendRequestDelayed uses, multiplied by 1000, as its limit since the
	 * last 3001 reply.
	 */
	public int idleTimeout = AppState.timeoutMs * 2 + 15;	// 秒，无数据超时
	/**
	 * True from onPause until the next onResume; while it is set, onTimer skips the auto-refresh
	 * resend but still calls refreshScreen.
	 */
	private boolean suspended;
	/**
	 * Reference point on the AppState.hbRecvTime clock; onTimer resends once hbRecvTime -
	 * heartbeatTime reaches intervalSec * 1000.
	 */
	protected long heartbeatTime = 0;
	/**
	 * Seconds between auto-refresh resends, chosen from screenId by setInterval; 0 turns the
	 * resend off in onTimer.
	 */
	public int intervalSec = 0;
	/**
	 * Title of the list dialog last opened by showListMenu, kept for the item click listener built
	 * there.
	 */
	public String alertTitle = "";
	protected GestureDetector gestureDetector; 		//手势
	private GridView gridView;
	PopupWindow popupWindow;
	private int popupWidth;
	private int popupHeight;
	private LayoutInflater popupInflater;
	private ViewGroup popupView;
	private MenuGridAdapter popupAdapter;
	public FlashIndex flashIndex;
	/**
	 * flashPosition is the row of flashIndex on show; flashTick counts postTimer calls, and
	 * updateFlashIndex derives the position from it.
	 */
	private int flashPosition = 0;
	private int flashTick = 0;
	/**
	 * If initContent sets this, onCreate finishes the screen at once; onPacketReceived also sets
	 * it before shutting the app down.
	 */
	protected boolean finishRequested; // finish标识
	protected Menu optionsMenu;
	View rootView;
	protected Dialog dialog;
	/**
	 * Message shown by the dialog that onCreateDialog builds for any id other than 0; filled from
	 * block 2602 in handleWarnResponse.
	 */
	private String dialogMessage;
	public AlertDialog alertDialog;
	protected Bundle savedState; // 保存状态
	/**
	 * 0 when the usable height (height minus AppState.buttonCount) is at least the width,
	 * otherwise 1; set in initScreenMetrics.
	 */
	public int orientation;
	protected DisplayMetrics metrics;
	protected int stateFlags;
	protected LayoutInflater inflater;
	// stock pond table group
	int pondGroup, pondSlot;

	/**
	 * Returns the screen whose onCreate ran last, or null before any screen was created.
	 */
	public static WindowsManager getInstance() {
		return currentInstance;
	}

	/**
	 * Unlike startScreenFrom, these static helpers do not record previousScreen.
	 */
	public static void launch(Context context, Class cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void launch(Context context, Class cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Recomputes the shared layout scales from the display size against a 320 by 480 baseline;
	 * InitScreen is skipped. Example with a 480x800 display and buttonCount 0: menuPadding 480,
	 * menuGap 800, orientation 0, screenWidthPx 480*100/320 = 150, screenHeightPx 80000/480 = 166
	 * by integer division, densityDpi 166, scaleY 1.5, scaleX about 1.667, touchScaleY 1.0,
	 * columnWidth 166*48/100 = 79.
	 */
	public void initScreenMetrics() {
		if (!(this instanceof InitScreen)) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Both scales are reset to 1 first, then overwritten by whichever branch runs below.
			AppState.scaleY = 1f;
			AppState.scaleX = 1f;
			AppState.menuWidth = dm.widthPixels;
			AppState.menuHeight = dm.heightPixels;
			AppState.menuPadding = dm.widthPixels;
			// AppState.buttonCount is taken off the raw height here and added back in the formulas
			// below, so the screenHeightPx and scaleX results use the full height.
			AppState.menuGap = dm.heightPixels - AppState.buttonCount;
			if (AppState.menuGap >= AppState.menuPadding) {
				orientation = 0;
			} else {
				orientation = 1;
			}
			if (orientation == 0) {
				AppState.screenWidthPx = AppState.menuPadding * 100 / 320;
				AppState.screenHeightPx = (AppState.menuGap + AppState.buttonCount) * 100 / 480;
				AppState.densityDpi = AppState.screenHeightPx;
				AppState.scaleY = AppState.menuPadding / 320f;
				AppState.scaleX = (AppState.menuGap + AppState.buttonCount) / 480f;
				AppState.touchScaleX = AppState.scaleX;
				AppState.touchScaleY = AppState.menuPadding / 480f;
			} else {
				AppState.screenWidthPx = AppState.menuPadding * 100 / 320;
				AppState.screenHeightPx = (AppState.menuGap + AppState.buttonCount) * 100 / 480;
				AppState.densityDpi = (AppState.menuGap + AppState.buttonCount) * 100 / 320;
				AppState.textSizePx = AppState.menuPadding * 100 / 480;
				AppState.scaleY = AppState.menuPadding / 320f;
				AppState.scaleX = (AppState.menuGap + AppState.buttonCount) / 480f;
				AppState.touchScaleX = (AppState.menuGap + AppState.buttonCount) / 320f;
				AppState.touchScaleY = (AppState.menuGap + AppState.buttonCount) / 480f;
			}
			// columnWidth is 48 percent of densityDpi, for example 166 gives 79.
			AppState.columnWidth = AppState.densityDpi * 48 / 100;
		}
	}

	// 全局数据丢失时重新启动
	private void checkSession() {
		// Any of these four globals being null means the shared state is gone, for example after
		// the process was recreated; the screen then finishes, every task is stopped and the dzh
		// activity is started again. onResume calls this for every screen except InitScreen.
		if (AppState.initData == null || AppState.userSettings == null || AppState.packetBuffer == null
				|| AppState.appConfig == null) {
			finish();
			Utils.stopAllTasks();
			startScreen(dzh.class);
		}
	}

	public String getScreenName() {
		return screenName;
	}

	public int getScreenId() {
		return screenId;
	}

	public String getScreenLabel() {
		return screenLabel;
	}

	public void startProtector() {
		startService(new Intent(this, ProtectorServe.class));
	}

	public void startScreen(Class<?> cls) {
		startScreenFrom(this, cls, null);
	}

	public void startScreen(Class<?> cls, Bundle bundle) {
		startScreenFrom(this, cls, bundle);
	}

	// 将要返回的界面
	public void startScreenFrom(Activity activity, Class<?> cls, Bundle bundle) {
		// Extras are attached only when a bundle is given; either way the target is started from
		// the given activity.
		Intent intent = new Intent();
		if (bundle == null) {
			intent.setClass(activity, cls);
			activity.startActivity(intent);

		} else {
			intent.putExtras(bundle);
			intent.setClass(activity, cls);
			activity.startActivity(intent);
		}
		// Records this screen, not the activity passed in, as the one to go back to.
		previousScreen = WindowsManager.this;
	}

	/**
	 * Keeps the menu so subclasses can reach it later; onDestroy clears it.
	 */
	public void inflateMenu(int menuRes, Menu menu) {
		this.optionsMenu = menu;
		getMenuInflater().inflate(menuRes, menu);
	}

	public abstract void buildMenu(Menu menu);

	public void onGestureEvent(MotionEvent motionEvent) {
	}

	public void loadData() {

	}

	/**
	 * Handles block 3001 (warning replies and pushes), then block 2602, then the clock block 2963,
	 * and finally passes the response to ScreenConfigLoader and AdsLoader. The early returns in
	 * the 307 branch and in the 2602 branch also skip the 2963 block and both loaders for that
	 * response.
	 */
	public void handleWarnResponse(Response response) {
		byte[] buffer = response.getBytes(3001);
		if (buffer != null) {
			// Any 3001 block, even an empty one, counts as a warning reply; sendRequestDelayed
			// measures its timeout from this time.
			AppState.startTime = System.currentTimeMillis();
			if (buffer.length != 0) {
				DataReader reader = new DataReader(buffer);
				// The first byte selects the form: 0 and 1 are ignored, 2 is a single reply to a
				// request, and 3 is a run of pushed records.
				int ty = reader.readByte();
				Utils.log("=======COMM_WARNING  flag=" + ty);
				if (ty != 0 && ty != 1) {
					if (ty == 2) {
						// Header of a reply: the serial of the request it answers, two unsigned
						// shorts skipped, and an int stored as AppState.errorCode, which the next
						// warning requests carry in their Packet.
						int lastSerial = reader.readUShort();
						reader.readUShort();
						reader.readUShort();
						AppState.errorCode = reader.readInt();
						switch (lastSerial) {
						case 300: {// 添加预警
							// Status 0 means the warning was added and its int id follows; status
							// 1 means it failed and a message string follows; other values read
							// nothing more.
							int status = reader.readByte();
							if (status == 0) {
								int warnId = reader.readInt();// 预警id
								showMessage(getString(R.string.addwarnsuccess));
								Utils.log("" + warnId);
								// An add or edit screen closes itself and asks for a full sync, so
								// the warning list is rebuilt from the server.
								if (this instanceof AddWarningScreen) {
									finish();
									sendWarnSync();
								}

							} else if (status == 1) {
								String errorMessage = reader.readString();
								showMessage(getString(R.string.addwarnfail) + errorMessage);
								Utils.log("====" + errorMessage);
							}
						}
							break;
						case 301: {
							int status = reader.readByte();
							if (status == 0) {
								sendWarnSync();
							} else if (status == 1) {
								showMessage(reader.readString());
							}
						}
							break;
						case 302: {
							if (this instanceof MessageWarnScreen) {
								((MessageWarnScreen) this).onMessagesReceived(reader);
							}
						}
							break;
						// Rebuilds AppState.dataList in place, keeping the same list object when
						// it already exists. Entries whose hasData is false are not kept; their
						// kind values are gathered and sent to sendWarnQuery. Example: three
						// entries where only the second has no data give a list of two and a query
						// for that one kind.
						case 307: {// 同步预警基本数据
							int status = reader.readByte();
							if (status == 0) {
								int dataCount = reader.readUShort();
								if (dataCount >= 0) {
									if (AppState.dataList == null) {
										AppState.dataList = new ArrayList<QuoteData>();
									} else {
										AppState.dataList.clear();
									}
									List<Integer> list = new ArrayList<Integer>();
									for (int i = 0; i < dataCount; i++) {
										// The fields must be read in exactly this order and with
										// these widths, because each read moves the reader forward
										// through the block.
										QuoteData data = new QuoteData();
										data.setKind(reader.readInt());
										data.setName(reader.readString());
										data.setCode(reader.readString());
										data.setPrice(reader.readFloat());
										data.setHigh(reader.readFloat());
										data.setLow(reader.readFloat());
										data.setVolume(reader.readByte());
										data.setAmount(reader.readFloat());
										data.setCount(reader.readByte());
										data.setAvgPrice(reader.readFloat());
										data.setLotCount(reader.readByte());
										data.setFlag(reader.readByte());
										data.setTag(reader.readByte());
										if (data.hasData()) {
											AppState.dataList.add(data);
										} else {
											list.add(data.getKind());
										}
									}
									if (list.size() > 0) {
										int count = list.size();
										int[] codes = new int[count];
										for (int j = 0; j < count; j++) {
											codes[j] = list.get(j).intValue();
										}
										sendWarnQuery(codes);
									}
									// Lets the warning list screen redraw from the rebuilt
									// AppState.dataList.
									if (this instanceof MessageWarnScreen) {
										((MessageWarnScreen) this).refreshWarnList();

									}
								} else {
									return;
								}
							} else if (status == 1) {
								showMessage(reader.readString());
							}
						}
							break;
						case 308: {// 修改预警
							int status = reader.readByte();
							if (status == 0) {
								showMessage(getString(R.string.editwarnsuccess));
								if (this instanceof AddWarningScreen) {
									finish();
									sendWarnSync();
								}

							} else if (status == 1) {
								showMessage(reader.readString());
							}
						}
							break;
						case 309: {
							// This reply clears the error code that the header read above had just
							// stored.
							AppState.errorCode = 0;
							reader.readByte();
						}
							break;
						case 312: {
							if (this instanceof MessageWarnScreen) {
								((MessageWarnScreen) this).onQueryResult(reader);
							}
						}
							break;
						default:
							break;
						}
					} else if (ty == 3) {
						// Reads records back to back. Each record starts with the same header;
						// serials 304, 310 and 311 are decoded and shown as notifications, and the
						// first record with any other serial ends the loop after its header has
						// been read.
						while (true) {
							int lastSerialNumber = reader.readUShort();
							reader.readUShort();
							reader.readUShort();
							AppState.errorCode = reader.readInt();
							if (lastSerialNumber == 304) {
								// Holds the id of the last record read; it is saved as LastWarnId
								// below and sent by sendWarningHeartbeat in its 305 request.
								AppState.retryState = reader.readInt();
								String title = reader.readString();
								String description = reader.readString();
								String vibrateAndVoice = reader.readString();
								String totalDescription = description + "" + title + "" + vibrateAndVoice;
								Utils.log("" + totalDescription);
								// The notification helper is created on first use and shared
								// through AppState.currentScreen.
								if (AppState.currentScreen == null) {
									AppState.currentScreen = new NotificationHelper(getApplicationContext());
								}
								AppState.currentScreen.showWarning(description, title, totalDescription);
								Utils.openPage(title, 1080);
								continue;
							}
							if (lastSerialNumber == 310) {
								AppState.retryState = reader.readInt();
								int isArithmetic = reader.readByte();// 1是任务，否则是信息
								String title = reader.readString();
								String description = reader.readString();
								if (AppState.currentScreen == null) {
									AppState.currentScreen = new NotificationHelper(getApplicationContext());
								}

								// A flag value of 1 shows the record as a task; any other value
								// shows only the description as a message.
								if (isArithmetic == 1) {
									AppState.currentScreen.showTask(description, title);
								} else {
									AppState.currentScreen.showMessage(description);
								}
								Utils.openPage("", 1080);
								continue;
							}
							if (lastSerialNumber != 311) {
								break;
							}
							AppState.retryState = reader.readInt();
							String title = reader.readString();
							String description = reader.readString();
							String tabName = reader.readString();
							String vibrateAndVoice = reader.readString();
							String totalDescription = description + "" + title + "" + vibrateAndVoice;
							Utils.log("" + totalDescription);
							if (AppState.currentScreen == null) {
								AppState.currentScreen = new NotificationHelper(getApplicationContext());
							}
							AppState.currentScreen.showMine(description, title, totalDescription, tabName);
							Utils.openPage(title, 1080);
						}
						// Runs once the loop ends: saves the last record id, requests a full
						// warning sync and lets the main menu or message screen update itself.
						RmsAdapter rms = new RmsAdapter(this);
						rms.putInt("LastWarnId", AppState.retryState);
						rms.close();
						sendWarnSync();
						if (this instanceof MainMenuScreen) {
							((MainMenuScreen) this).onWarnUpdated();
						} else if (this instanceof MessageWarnScreen) {
							((MessageWarnScreen) this).onWarnUpdated();
						}
					}
				}
			}
		}

		// Block 2602 is read only while AppState.lineIndex is 1 and the screen is not a
		// StockInfoScreen.
		if (AppState.lineIndex == 1 && !(this instanceof StockInfoScreen)) {
			byte buffer2[] = response.getBytes(2602);
			if (buffer2 != null && buffer2.length > 0) {
				DataReader d1 = new DataReader(buffer2);
				int totalNum = d1.readUShort();// 股票总数
				int j = d1.readUShort();
				Utils.log("totalNum = " + totalNum + "" + j + "; Globe.StockInfo_Index = " + AppState.activeIndex);
				// A total of 0, or a repeated second value while activeIndex is -1, ends the whole
				// method here.
				if (totalNum == 0)
					return;
				// With activeIndex -1 the second short works as a sequence mark: the same value as
				// the previous block means no new message.
				if (AppState.activeIndex == -1) {
					if (AppState.prevIndex == j)
						return;
					AppState.prevIndex = j;
				}

				String sTmp[] = d1.readStringArray();

				// Every string is formatted, but only the first one is shown in the dialog.
				for (int k = sTmp.length - 1; k >= 0; k--) {
					Utils.log("sTmp[j] = " + sTmp[k]);
					sTmp[k] = Utils.formatText(sTmp[k]);
				}
				dialogMessage = sTmp[0];
				// Any id other than 0 makes onCreateDialog build the message dialog that uses
				// dialogMessage.
				showDialog(1);
			}
		}

		// Server clock: year as an unsigned short, then one byte each for month, day, hour, minute
		// and second, stored in these AppState fields. Calendar months start at 0, so a month byte
		// of 1 becomes 0.
		byte[] buffer1 = response.getBytes(2963);
		if (buffer1 != null) {
			DataReader reader = new DataReader(buffer1);
			AppState.pageIndex = reader.readUShort();
			AppState.pageSize = reader.readByte();
			AppState.scrollOffset = reader.readByte();
			AppState.selectedRow = reader.readByte();
			AppState.selectedColumn = reader.readByte();
			AppState.focusIndex = reader.readByte();
			Calendar calendar = Calendar.getInstance();
			calendar.set(AppState.pageIndex, AppState.pageSize - 1, AppState.scrollOffset, AppState.selectedRow,
					AppState.selectedColumn, AppState.focusIndex);
			// Server time and the local receive time are stored together; sendUserAction later
			// builds its timestamp from the stored date parts.
			AppState.lastTickTime = calendar.getTimeInMillis();
			AppState.lastSyncTime = System.currentTimeMillis();
		}

		ScreenConfigLoader.handle(response, this);
		AdsLoader.handleAdsMessage(response, this);
	}

	/**
	 * Marks the screen active, then reads blocks in order: 2907, the resend of ids 301 and 302,
	 * 2207, and then either 2946 or the pair 2948 and 2952. Any exception ends processing
	 * silently, so the later blocks of that response are skipped.
	 */
	public void onPacketReceived(Response response) {
		lastActiveTime = System.currentTimeMillis();
		try {
			byte buffer[] = response.getBytes(2907);
			if (buffer != null) {
				DataReader d = new DataReader(buffer);
				// Any 2907 block shuts the app down. Values 1 and 2 first open WarnActivity with
				// type 10 or 11, and other values exit without it.
				int errorCode = (int) d.readByte();
				if (errorCode == 1) {
					Intent it = new Intent();
					it.setClass(this, WarnActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 10);
					it.putExtras(bundle);
					startActivity(it);
				} else if (errorCode == 2) {
					Intent it = new Intent();
					it.setClass(this, WarnActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 11);
					it.putExtras(bundle);
					startActivity(it);
				}
				finishRequested = true;
				// Stops the dispatcher before finishing so no further requests go out while the
				// app exits.
				ScreenTimer.getInstance().getDispatcher().stop();
				finish();
				Utils.stopAllTasks();
				Utils.exitApp();
				return;
			} else {
				if (response.id == 302 || response.id == 301) {
					// Replies with id 301 or 302 are resent at once as a new request built from
					// the response's errorMessage and command id.
					sendRequest(new Request(response.errorMessage, response.getCommandId(), screenId), true);
				}
			}

			byte[] flashBytes = response.getBytes(2207);
			if (flashBytes != null) {
				// Without a flashIndex view this returns, which also skips the 2946, 2948 and 2952
				// blocks of the same response.
				if (flashIndex == null)
					return;
				DataReader reader1 = new DataReader(flashBytes);
				int flashcount = reader1.readUShort();
				// Rows are allocated for the announced count before setData fills them by index i.
				flashIndex.allocateRows(flashcount);
				Utils.log("flashcount = " + flashcount);
				for (int i = 0; i < flashcount; i++) {
					String title = reader1.readString();
					int value = reader1.readByte();
					int start = reader1.readInt();
					int end = reader1.readInt();
					int time = reader1.readInt();
					Utils.log(title + " " + value + " " + start + " " + end + " " + time);
					flashIndex.setData(title, value, start, end, time, i);
				}

			}
			// Block 2946 carries a message id, saved as WARNING_ID, and a body shown by
			// WarnActivity with type 100; a null body is shown as empty. When this block is
			// present, 2948 and 2952 are not read.
			byte[] buffer2 = response.getBytes(2946);
			if (buffer2 != null && buffer2.length > 0) {
				DataReader reader12 = new DataReader(buffer2);
				AppState.tabCount = reader12.readInt();
				RmsAdapter rms = new RmsAdapter(this);
				rms.putInt("WARNING_ID", AppState.tabCount);
				rms.close();
				String contentString = reader12.readString();
				if (contentString == null) {
					contentString = "";
				}
				Intent it = new Intent();
				it.setClass(this, WarnActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 100);
				bundle.putString("body", contentString);
				it.putExtras(bundle);
				startActivity(it);
			} else {
				// 获取手机号码
				byte[] buffer3 = response.getBytes(2948);
				if (buffer3 != null) {
					// Block 2948 carries the login name and numeric id. They are stored and saved
					// only if the name has exactly 11 characters and the id has at least 2 digits.
					// InitScreen moves to state 95 whether or not they were valid.
					AppState.isTablet = false;
					DataReader reader13 = new DataReader(buffer3);
					String loginName = reader13.readString();
					String loginId = Integer.toString(reader13.readInt());
					if (loginName.length() == 11 && loginId.length() >= 2) {
						AppState.titleText = loginName;
						AppState.subtitleText = loginId;
						RmsAdapter rms = new RmsAdapter(this);
						rms.putString("USER_ID", AppState.subtitleText);
						rms.close();
						rms.putString("PHONE_NUMBER", AppState.titleText);
						rms.close();

					}
					if (this instanceof InitScreen) {
						((InitScreen) this).setState(95);
					}
				}
				// 股票池功能开关
				long mode = AppState.recvTime;
				// Block 2952 is handled only when bit 11 of AppState.recvTime is set, for example
				// when its value is 2048.
				if (((int) (mode >>> 11 & 1)) == 1) {
					byte[] belong = response.getBytes(2952);
					if (belong != null && belong.length > 0) {
						DataReader reader14 = new DataReader(belong);
						int ads = reader14.readInt();
						// An id equal to the stored one is treated as already handled, so the rest
						// of the block is not read.
						if (AppState.tabIndex != ads) {
							AppState.tabIndex = ads;
							RmsAdapter rms = new RmsAdapter(this);
							rms.putInt("STOCKPOND_ID", AppState.tabIndex);
							rms.close();
							reader14.readString();
							// Hundreds digit minus 1 gives the group and the units digit the slot,
							// and the tens digit is ignored. Group 0 maps slot 4 to 0, lowers
							// slots above 4 by one and keeps slots below 4; other groups lower the
							// slot by one. Examples: 105 gives group 0, slot 4; 104 gives group 0,
							// slot 0; 203 gives group 1, slot 2.
							int groupValue = reader14.readUShort();
							pondGroup = groupValue / 100;
							pondSlot = groupValue % 10;
							pondGroup = pondGroup - 1;
							if (pondGroup == 0) {
								if (pondSlot == 4) {
									pondSlot = 0;
								} else if (pondSlot > 4) {
									pondSlot = pondSlot - 1;
								}
							} else {
								pondSlot = pondSlot - 1;
							}
							AppState.eventName = reader14.readString();
							// Slots 0 to 2 of AppState.packetBuffer are per-group flags; a zero
							// flag for the decoded group shows the event name in showAlert.
							if (AppState.packetBuffer[0] == 0 && pondGroup == 0) {
								showAlert(AppState.eventName);
							}
							if (AppState.packetBuffer[1] == 0 && pondGroup == 1) {
								showAlert(AppState.eventName);
							}
							if (AppState.packetBuffer[2] == 0 && pondGroup == 2) {
								showAlert(AppState.eventName);
							}
							// Marks the table as changed; onDestroy clears it again when it
							// dismisses the alert dialog.
							AppState.tableDirty = true;
						}
					}
				}
			}
		} catch (Exception ex) {
			return;
		}
	}

	public void onAlertAction(String eventName, int groupId) {

	}

	public abstract void onError(Exception exception);

	public void onKeyAction(int keyCode) {
	}

	public void onSwipeDown() {
	}

	/**
	 * Sends a 3001 request with mode byte 2 that wraps a 301 sub-request for the given stock
	 * kinds. It carries the two credential strings (both empty if either is empty), the phone
	 * number only when it has at least 11 characters, the user id, the tab title, the byte 3, the
	 * channel name and the int array. A null or empty array sends nothing.
	 */
	public void sendWarnQuery(int[] stockCode) {
		if (stockCode == null || stockCode.length == 0) {
			return;
		}
		PacketWriter writer = new PacketWriter(3001);
		writer.writeByte(2);
		PacketWriter writer1 = new PacketWriter(301);
		if (AppState.hintText.length() == 0 || AppState.footerText.length() == 0) {
			writer1.writeString("");
			writer1.writeString("");
		} else {
			writer1.writeString(AppState.hintText);
			writer1.writeString(AppState.footerText);
		}
		if (AppState.titleText.length() < 11) {
			writer1.writeString("");
		} else {
			writer1.writeString(AppState.titleText);
		}

		writer1.writeString(AppState.subtitleText);
		String _tabName = AppState.tabTitle;
		if (AppState.tabTitle.endsWith(""))
			_tabName = AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1);
		writer1.writeString(AppState.tabTitle.endsWith("")
				? AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1) : _tabName);
		// The same constant byte is written at this point by sendWarningHeartbeat and
		// sendWarnSync.
		writer1.writeByte(3);
		writer1.writeString(AppState.channelName);
		writer1.writeIntArray(stockCode);

		// The Packet carries the error code from the last warning reply header.
		Packet packet = new Packet(writer1, AppState.errorCode);
		writer.writeBytes(packet.getData());
		Request request = new Request(writer, screenId);
		sendRequestDelayed(request, false);
	}

	public void onLayoutReady() {

	}
	
	/**
	 * 添加进度条
	 */
	private ProgressDialog progressDialog;
	/**
	 * Any dialog already showing is dismissed first, so at most one progress dialog is open;
	 * onPause and onDestroy also dismiss it.
	 */
	public void showProgress() {
		dismissProgress();
		String message=getString(R.string.neting);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(true);
		progressDialog.setTitle(null);
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	
	public void dismissProgress() {
		if (isProgressShowing())
			progressDialog.dismiss();
	}
	
	public boolean isProgressShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	public void onReady() {
	}

	public void onRecover() {
	}

	public void onResultCode(int returnCode) {
	}

	// 滑动的方法
	public void onSwipeLeft(float fromX, float fromY) {
	}

	public void onSwipeRight(float fromX, float fromY) {
	}

	// 菜单内容
	public abstract void onMenuItem(int id);

	public void setPendingState(int state) {
		this.pendingState = state;
	}

	public void onSwipeUp() {
	}

	// 按界面号取自动刷新周期
	public void setInterval(int id) {
		// Maps the screen id to a refresh period. Branches are checked in order, so 6000 to 6999
		// get maxRetryDelay before the id >= 5200 branch is reached, and ids above 21000 fall into
		// that branch. Examples: 2050 gives idleSec, 6500 gives maxRetryDelay, 7000 gives
		// timeoutSec, and the default screenId -1 gives maxRetryDelay. The countdown restarts only
		// when the period changes, so calling this on every timer tick does not delay the resend.
		if (id == 1000) {
			if (intervalSec != AppState.heartbeatSec) {
				intervalSec = AppState.heartbeatSec;
				resetHeartbeatTime();
			}
		} else if (id >= 6000 && id <= 6999) {
			if (intervalSec != AppState.maxRetryDelay) {
				intervalSec = AppState.maxRetryDelay;
				resetHeartbeatTime();
			}
		} else if (id == 1100) {
			if (intervalSec != AppState.reconnectSec) {
				intervalSec = AppState.reconnectSec;
				resetHeartbeatTime();
			}
		} else if (id >= 2000 && id <= 2099) {
			if (intervalSec != AppState.idleSec) {
				intervalSec = AppState.idleSec;
				resetHeartbeatTime();
			}
		} else if (id >= 2100 && id <= 2199) {
			if (intervalSec != AppState.pollSec) {
				intervalSec = AppState.pollSec;
				resetHeartbeatTime();
			}
		} else if (id == 1110 || id == 20101) {
			if (intervalSec != AppState.timeoutSec) {
				intervalSec = AppState.timeoutSec;
				resetHeartbeatTime();
			}
		} else if (id >= 20000 && id <= 21000) {
			if (intervalSec != AppState.timeoutSec) {
				intervalSec = AppState.timeoutSec;
				resetHeartbeatTime();
			}
		} else if (id >= 5200) {
			if (intervalSec != AppState.timeoutSec) {
				intervalSec = AppState.timeoutSec;
				resetHeartbeatTime();
			}
		} else {
			if (intervalSec != AppState.maxRetryDelay) {
				intervalSec = AppState.maxRetryDelay;
				resetHeartbeatTime();
			}
		}
	}

	/**
	 * Starts the auto-refresh countdown from the current timer clock.
	 */
	public void resetHeartbeatTime() {
		heartbeatTime = AppState.hbRecvTime;
	}

	/**
	 * Moves the reference back by a full interval so the next onTimer resends at once. Example:
	 * with intervalSec 5 the difference is already 5000 ms.
	 */
	public void expireHeartbeatTime() {
		heartbeatTime = AppState.hbRecvTime - intervalSec * 1000;
	}

	/**
	 * The dialog is kept in the dialog field so onDestroy can dismiss it; a null message shows
	 * nothing.
	 */
	public void showAlert(String message) {
		if (message != null) {
			dialog = new AlertDialog.Builder(this).setTitle("")
					.setMessage(message)
					.setPositiveButton("", new WindowsStockPondClickListener(this))
					.setNegativeButton("", new WindowsResetFlagClickListener(this))
					.setOnCancelListener(new WindowsCancelListener(this)).create();
			dialog.show();
		}
	}

	/**
	 * The confirm button and cancelling the dialog both get a listener built with the same
	 * shutdown flag.
	 */
	public void showMessage(String message, boolean shutdown) {
		new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(message)
				.setPositiveButton(R.string.confirm, new WindowsFinishClickListener(this, shutdown))
				.setOnCancelListener(new WindowsFinishCancelListener(this, shutdown)).show();
	}

	/**
	 * Nothing is shown if the title or the items are null; the dialog and its title are kept in
	 * public fields next to the item click listener built with this screen.
	 */
	public void showListMenu(String title, String[] items) {
		if (items == null || title == null)
			return;
		View alertMenu = LayoutInflater.from(this).inflate(R.layout.alert_menu_layout, null);
		alertTitle = title;

		ListView list1 = (ListView) alertMenu.findViewById(R.id.alert_menu_list);
		list1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		list1.setOnItemClickListener(new WindowsListItemClickListener(this)
		);
		alertDialog = new AlertDialog.Builder(this).setTitle(title).setView(alertMenu).show();
	}

	/**
	 * Setup order matters: metrics and the shared timer come first, the no-title feature is
	 * requested before initContent, and the toast exists before initContent so showMessage works
	 * there. InitScreen and BulletScreen skip the metric and layout hooks. An exception is only
	 * printed, leaving the screen partly set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		metrics = new DisplayMetrics();
		inflater = LayoutInflater.from(this);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		try {
			Utils.log(toString(), "create windowsmannager");
			currentInstance = this;
			if (AppState.currentScreen == null) {
				AppState.currentScreen = new NotificationHelper(getApplicationContext());
			}
			ScreenTimer.getInstance().setCurrentScreen(this);

			// The shared timer thread is started only when it has no handler yet, so later screens
			// reuse it.
			if (ScreenTimer.getInstance().getHandler() == null) {
				ScreenTimer.getInstance().start();
			}
			super.onCreate(savedInstanceState);
			this.savedState = savedInstanceState;
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题

			finishRequested = false;
			if (!(this instanceof InitScreen) && !(this instanceof BulletScreen)) {
				initScreenMetrics(); // 获取窗口信息
				onPreInit();
				onLayoutReady();
			}
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			initContent();

			// Finishing here returns before the gesture detector, the popup and the registration
			// in AppState.tableRows are set up.
			if (finishRequested) {
				finish();
				return;
			}
			gestureDetector = new GestureDetector(this);
			initPopup();
			// Tells the first onResume that onCreate has just done the setup, so it does not
			// repeat it.
			resumeFromCreate = true;

			AppState.tableRows.addElement(this);
			AppState.brokerReady = isWifiConnected(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 is the quit confirmation; every other id builds the message dialog from
		// dialogMessage.
		if (id == 0) {
			return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.ifwantquit)
					.setPositiveButton(R.string.confirm, new WarnExitClickListener(this))
					.setNegativeButton(R.string.cancel, new WindowsNoOpClickListener(this)).create();
		}
		return new AlertDialog.Builder(this).setTitle(getString(R.string.ssjp)).setMessage(dialogMessage)
				.setPositiveButton(R.string.more, new WindowsStockInfoClickListener(this))
				.setNegativeButton(R.string.cancel, new WindowsResetSelectionClickListener(this))
				.setOnCancelListener(new WindowsResetSelectionCancelListener(this)).create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		buildMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Releases subclass resources, removes the screen from the shared list and closes its dialogs;
	 * the table dirty flag is cleared only when an alert dialog was open.
	 */
	@Override
	public void onDestroy() {
		Utils.log(toString(), "destroy windowsmannager");
		super.onDestroy();
		releaseResources();
		AppState.tableRows.removeElement(this);
		dismissProgress();
		if (dialog != null) {
			AppState.tableDirty = false;
			dialog.dismiss();
			dialog = null;
		}
		optionsMenu = (Menu) null;
		rootView = null;
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		return false;
	}

	/**
	 * A fling needs more than 80 px of travel and more than 100 px/s of speed along the same axis.
	 * Vertical checks come first, so a diagonal fling that qualifies on both axes counts as up or
	 * down. Example: y from 300 to 150 at -500 px/s is an up fling. Exceptions are caught, and the
	 * method returns false in every case.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {

			if (e1.getY() - e2.getY() > 80 && Math.abs(velocityY) > 100) {
				flingDir = 1;
				onSwipeUp();

			} else if (e2.getY() - e1.getY() > 80 && Math.abs(velocityY) > 100) {
				flingDir = 2;
				onSwipeDown();

			} else if (e1.getX() - e2.getX() > 80 && Math.abs(velocityX) > 100) {
				flingDir = 3;
				onSwipeLeft(e1.getX(), e1.getY());

			} else if (e2.getX() - e1.getX() > 80 && Math.abs(velocityX) > 100) {
				flingDir = 4;
				onSwipeRight(e1.getX(), e1.getY());

			}
		} catch (Exception ex) {
			Utils.log(toString(), "fling dir=" + flingDir + ";fling exception=" + ex.toString());
			return false;
		}

		Utils.log(toString(), "fling dir=" + flingDir);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {
		onGestureEvent(motionEvent);
	}

	/**
	 * The selected item id goes to onMenuItem, and the selection is always reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		onMenuItem(item.getItemId());
		return true;
	}

	/**
	 * Setting suspended stops onTimer from resending while the screen is in the background.
	 */
	@Override
	public void onPause() {
		super.onPause();
		suspended = true;
		onPauseScreen();
		dismissProgress();
		Utils.log(toString(), "pause windowsmannager");
	}

	/**
	 * Single toast created in onCreate and reused by showMessage, so a new message replaces the
	 * one on screen.
	 */
	private Toast toast;

	/**
	 * Sends collected usage entries only when AppState.cache is not empty: a 3000 request with
	 * byte 1 that wraps a 103 sub-request. It holds the credential, the phone number when it has
	 * at least 11 characters, the tab title, a timestamp, the request and response count and then
	 * the entries. Screen id 100 is used, and the cache and both counters are cleared after
	 * sending.
	 */
	public void sendUserAction() {
		if (AppState.cache.size() > 0) {
			PacketWriter writer = new PacketWriter(3000);
			writer.writeByte(1);
			PacketWriter writer1 = new PacketWriter(103);
			if (AppState.hintText.length() == 0) {
				writer1.writeString("");

			} else {
				writer1.writeString(AppState.hintText);
			}
			if (AppState.titleText.length() < 11) {
				writer1.writeString("");

			} else {
				writer1.writeString(AppState.titleText);
			}

			String s = AppState.tabTitle;
			if (s.endsWith("") == true) {
				s = AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1);
			}
			writer1.writeString(AppState.tabTitle);

			Date date = new Date();
			int hours = date.getHours();
			int minutes = date.getMinutes();
			int seconds = date.getSeconds();
			// The date parts come from the server clock fields set by block 2963, while hours,
			// minutes and seconds come from the local clock.
			String stime = PriceFormat.formatDateTime(AppState.pageIndex, AppState.pageSize, AppState.scrollOffset,
					hours, minutes, seconds);
			Utils.log("USERACTION", "date = " + stime);
			writer1.writeString(stime);
			// Sum of the dispatcher's request and response counters since the last report; both
			// are reset below.
			int screenCount = NetConfig.requestCount + NetConfig.responseCount;
			writer1.writeInt(screenCount);
			Utils.log(toString(), "" + screenCount);
			Enumeration keys = AppState.cache.keys();
			// Each entry is written as an int, a string and two shorts, in the order the keys are
			// enumerated.
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				ConfigItem item = (ConfigItem) AppState.cache.get(key);
				int bh = item.mode;
				String scope = item.label;
				int start = item.priority;
				int end = item.level;
				writer1.writeInt(bh);
				writer1.writeString(scope);
				writer1.writeShort(start);
				writer1.writeShort(end);
			}
			Packet packet = new Packet(writer1);
			writer.writeBytes(packet.getData());
			Request request = new Request(writer, 100);
			sendRequest(request, false);
			AppState.cache.clear();
			NetConfig.requestCount = 0;
			NetConfig.responseCount = 0;
		}

	}

	/**
	 * Every screen except InitScreen first checks the shared globals. A later resume, but not the
	 * one right after onCreate, makes the screen the timer's current screen again and recomputes
	 * metrics and table columns. Any exception restarts the app from the dzh activity.
	 */
	@Override
	public void onResume() {
		try {
			if (!(this instanceof InitScreen))
				checkSession();
			super.onResume();
			Utils.log(toString(), "resume windowsmannager");
			if (!resumeFromCreate) {
				ScreenTimer.getInstance().setCurrentScreen(this);
				refreshMetrics();
				resetTable();
			}
			resumeFromCreate = false;
			suspended = false;
			onResumeScreen();
			// Paired with disablePlatformNotifications in onStop.
			WebView.enablePlatformNotifications();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			Utils.stopAllTasks();
			startScreen(dzh.class);
		}
	}

	@Override
	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		Utils.log(toString(), "");
		onGestureEvent(motionEvent);
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.log(toString(), "start windowsmannager");
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.log(toString(), "stop windowsmannager");
		WebView.disablePlatformNotifications();
	}

	/**
	 * Scans every network the ConnectivityManager reports and returns true only for a connected
	 * one whose type name is WIFI; onCreate stores the result in AppState.brokerReady.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 心跳
	 */
	public void sendHeartbeat() {
		// Sends an empty 2207 request with type 2; onPacketReceived reads a 2207 block into
		// flashIndex.
		Utils.log("send Heart");
		PacketWriter writer = new PacketWriter(2207);
		Request request = new Request(writer, screenId);
		request.setType(2);
		sendRequest(request, false);
		// The writer is closed only after the request has been handed to the dispatcher.
		writer.close();
	}

	/**
	 * 信息请求
	 */
	public void sendInfo() {
		// Asks for block 2602 with the active and pending indices; handleWarnResponse reads the
		// reply and shows its first string.
		Utils.log("Globe.StockInfo_Index = " + AppState.activeIndex);
		PacketWriter writer = new PacketWriter(2602);
		writer.writeString("");
		writer.writeShort(0);
		writer.writeShort(AppState.activeIndex);
		writer.writeShort(AppState.pendingIndex);
		sendRequest(new Request(writer, screenId), false);
		writer.close();
	}

	/**
	 * 预警心跳
	 */
	public void sendWarningHeartbeat() {
		// The first call, with AppState.dataList null, sends a full 307 sync in mode 2 and creates
		// an empty list, so every later call sends the shorter 305 request in mode 0, which also
		// carries the last pushed warning id.
		Utils.log("==========sendWarningHeart");
		int mode = 0;
		int length = 0;
		if (AppState.dataList == null) {
			mode = 2;
			length = 307;
			AppState.dataList = new ArrayList<QuoteData>();
		} else {
			mode = 0;
			length = 305;
		}

		PacketWriter writer1 = new PacketWriter(3001);
		writer1.writeByte(mode);
		PacketWriter writer2 = new PacketWriter(length);
		if (AppState.hintText.length() == 0 || AppState.footerText.length() == 0) {
			writer2.writeString("");
			writer2.writeString("");
		} else {
			writer2.writeString(AppState.hintText);
			writer2.writeString(AppState.footerText);
		}
		if (AppState.titleText.length() < 11) {
			writer2.writeString("");

		} else {
			writer2.writeString(AppState.titleText);
		}
		writer2.writeString(AppState.subtitleText);
		String _tabName = AppState.tabTitle;
		// With an empty tab title nothing is sent; the list created above stays, so the next call
		// takes the 305 branch.
		if ("".equals(AppState.tabTitle)) {
			return;
		}

		if (AppState.tabTitle.endsWith("") == true) {
			_tabName = AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1);
		}
		writer2.writeString(AppState.tabTitle.endsWith("")
				? AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1) : _tabName);
		writer2.writeByte(3);
		writer2.writeString(AppState.channelName);
		if (length == 305) {
			writer2.writeInt(AppState.retryState);
		}

		Packet packet = new Packet(writer2, AppState.errorCode);
		writer1.writeBytes(packet.getData());
		Request request = new Request(writer1);
		sendRequestDelayed(request, false);
	}

	/**
	 * Always requests the full 307 warning sync in mode 2; a 3001 reply with serial 307 rebuilds
	 * AppState.dataList.
	 */
	public void sendWarnSync() {
		int mode = 2;
		int length = 307;

		PacketWriter writer1 = new PacketWriter(3001);
		writer1.writeByte(mode);
		PacketWriter writer2 = new PacketWriter(length);
		if (AppState.hintText.length() == 0 || AppState.footerText.length() == 0) {
			writer2.writeString("");
			writer2.writeString("");
		} else {
			writer2.writeString(AppState.hintText);
			writer2.writeString(AppState.footerText);
		}
		if (AppState.titleText.length() < 11) {
			writer2.writeString("");

		} else {
			writer2.writeString(AppState.titleText);
		}
		writer2.writeString(AppState.subtitleText);
		String _tabName = AppState.tabTitle;
		if (AppState.tabTitle.endsWith("") == true) {
			_tabName = AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1);
		}
		writer2.writeString(AppState.tabTitle.endsWith("")
				? AppState.tabTitle.substring(0, AppState.tabTitle.length() - 1) : _tabName);
		writer2.writeByte(3);
		writer2.writeString(AppState.channelName);

		Packet packet = new Packet(writer2, AppState.errorCode);
		writer1.writeBytes(packet.getData());
		Request request = new Request(writer1);
		sendRequestDelayed(request, false);
	}

	/**
	 * 放入警报队列
	 */
	public void sendRequestQueued(Request request) {
		// Queues the request on the dispatcher's warning queue instead of sending it through
		// sendWarning.
		ScreenTimer.getInstance().getDispatcher().enqueueWarning(request);
	}

	/**
	 * 发送预警请求，超时未收到反馈时先清理预警处理
	 */
	public void sendRequestDelayed(Request request, boolean scroll) {
		// If no 3001 reply has arrived for (timeoutMs * 2 + 15) seconds, the dispatcher's warning
		// handler is cleared before sending. Example: timeoutMs 30 gives a limit of 75000 ms.
		AppState.cTime = System.currentTimeMillis();
		if ((AppState.cTime - AppState.startTime) > (AppState.timeoutMs * 2 + 15) * 1000) {
			Utils.log("=====clear warn Handler");
			ScreenTimer.getInstance().getDispatcher().clearWarningHandler();
		}
		ScreenTimer.getInstance().getDispatcher().sendWarning(request, scroll);
	}

	/**
	 * 立刻发送
	 */
	public void sendRequestNow(Request request) {
		// Same as sendRequest(request, true).
		sendRequest(request, true);
	}

	public void sendRequest(Request request) {
		ScreenTimer.getInstance().getDispatcher().sendDirect(request);
	}

	public void sendRequest(Request request, int requestType) {
		ScreenTimer.getInstance().getDispatcher().send(request, requestType, true);
	}

	public void sendRequest(Request request, int requestType, boolean immediate) {
		ScreenTimer.getInstance().getDispatcher().send(request, requestType, immediate);
	}

	public void sendRequest(Request request, boolean requestType) {
		ScreenTimer.getInstance().getDispatcher().send(request, requestType);
	}

	/**
	 * The screenId argument goes into the dispatcher's request type position.
	 */
	public void sendRequest(boolean immediate, Request request, int screenId) {
		ScreenTimer.getInstance().getDispatcher().send(request, screenId, immediate);
	}

	public void sendRequest(Request request, boolean immediate, boolean selectServer) {
		// Sets request type 1 before sending when the server has to be chosen.
		if (selectServer) {
			request.setType(1);
		}
		sendRequest(request, immediate);
	}

	public void setRootLayout(View rootView) {
		this.rootView = rootView;
	}

	public void onIndexChanged(final int currentIndex) {

	}

	public void onOptionSelect(final int optionPos) {

	}

	public void showMessage(final String message) {
		toast.setText(message);
		toast.show();
	}

	/**
	 * Unlike showMessage, each call makes a new toast centred on the screen.
	 */
	public void showToast(String message) {
		Toast centerToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		centerToast.setGravity(Gravity.CENTER, 0, 0);
		centerToast.show();
	}

	public void showError(String msg) {
		new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(msg)
				.setPositiveButton(R.string.confirm, null).show();
	}

	public void refreshMetrics() {
		initScreenMetrics();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event, and every touch event below, restarts the idle logout timer for this
		// screen.
		IdleLogoutTimer.getInstance().reset(this);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		IdleLogoutTimer.getInstance().reset(this);
		return super.dispatchTouchEvent(ev);
	}

	public boolean isBusy() {
		return false;
	}

	public abstract void initContent();

	public abstract void refreshScreen();

	public abstract void releaseResources();

	public abstract void handleResponse(Response response);

	protected int pendingState = 0;

	public void onPreInit() {
	}

	// 关闭其他界面
	public void closeOtherScreens(int currentId) {
		// Finishes every registered screen whose screenId differs from AppState.maxItems. finish()
		// removes the screen from AppState.tableRows, which moves the next entry into index i, so
		// i is stepped back to avoid skipping it; screens already finishing are left as they are.
		if (AppState.tableRows.size() == 1)
			return;
		for (int i = 0; i < AppState.tableRows.size(); i++) {
			WindowsManager group = (WindowsManager) AppState.tableRows.elementAt(i);
			if (!group.isFinishing()) {
				if (group.screenId != AppState.maxItems) {
					group.finish();
					i--;
				}
			}
		}
	}

	/**
	 * Trade heartbeat: one TradeBlock encoded by PacketBuffer, sent as request 21000 with type
	 * 111111 and without the immediate flag.
	 */
	public void sendTradeHeartbeat() {
		String s = "";
		TradeBlock[] block = new TradeBlock[1];
		block[0] = new TradeBlock(PacketBuffer.encode(s));
		Request request = new Request(block, 21000, 111111);
		sendRequest(request, 111111, false);

	}

	/**
	 * Moves to the next flash row every 40 timer ticks. Example: 3 rows, tick 85 gives 85/40 = 2
	 * and row 2, and tick 120 gives 3 % 3 = 0 and row 0. Nothing happens without rows.
	 */
	public void updateFlashIndex() {
		if (flashIndex == null || flashIndex.getCount() == 0)
			return;
		++flashTick;
		flashPosition = (flashTick / 40) % flashIndex.getCount();
		flashIndex.setId(flashPosition);
		flashIndex.refresh();
	}

	/**
	 * Finishes only the first registered screen with the given id that is not already finishing;
	 * the loop stops right after, so the list shrinking inside finish() does not matter.
	 */
	public void finishScreenById(final int targetId) {
		int tableCount = AppState.tableRows.size();
		for (int i = 0; i < tableCount; i++) {
			WindowsManager Group = (WindowsManager) AppState.tableRows.elementAt(i);
			if (!Group.isFinishing()) {
				if (Group.screenId == targetId) {
					Group.finish();
					break;
				}

			}
		}
	}

	/**
	 * Removing the screen here lets the loops over AppState.tableRows skip screens that are
	 * closing; onDestroy removes it again.
	 */
	@Override
	public void finish() {
		super.finish();
		AppState.tableRows.remove(this);
	}

	public View inflateLayout(final int resId) {
		return getLayoutInflater().inflate(resId, null);
	}

	public void onMessageCode(int msgCode) {
	}

	public boolean hasMenu() {
		return false;
	}

	/**
	 * 初始化弹出菜单
	 */
	private void initPopup() {
		// Built once in onCreate; the grid listeners get this screen, and the size and adapter
		// come later from setPopupConfig.
		popupInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = (ViewGroup) popupInflater.inflate(R.layout.popupwindow_layout, null, true);
		gridView = (GridView) popupView.findViewById(R.id.popup_gridview);
		gridView.setOnItemClickListener(new WindowsPopupItemClickListener(this));

		gridView.setOnKeyListener(new WindowsMenuKeyListener(this));

		popupWindow = new PopupWindow(popupView);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));// 透明背景
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
	}

	public void setGridColumns(int count) {
		gridView.setNumColumns(count);

	}

	/**
	 * The values are only stored; showPopup applies them each time the popup opens.
	 */
	public void setPopupConfig(int width, int height, MenuGridAdapter adapter) {
		popupWidth = width;
		popupHeight = height;
		popupAdapter = adapter;
	}

	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Needs rootView from setRootLayout as the anchor and shows the popup at the bottom centre,
	 * raised by AppState.buttonStateA. Any exception is swallowed, so the popup simply does not
	 * appear.
	 */
	public void showPopup() {

		try {
			gridView.setAdapter(popupAdapter);
			gridView.requestFocus();
			popupWindow.setWidth(popupWidth);
			popupWindow.setHeight(popupHeight);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
					AppState.buttonStateA);
			popupWindow.update();

		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Sets AppState.isTablet to true only when the stored user id is shorter than 2 characters and
	 * AppState.errorText is exactly 33 characters long; otherwise the flag stays as it is, and
	 * block 2948 sets it back to false.
	 */
	public void checkUserSetup() {
		int newState = 0;
		if (AppState.subtitleText.length() < 2 && AppState.errorText.length() == 33) {
			newState = 2;
			String errorMsg = AppState.errorText;
		}
		if (newState == 2)
			AppState.isTablet = true;
		return;
	}

	// 自动刷新：登记请求，由计时器每 intervalSec 秒重发
	public void setAutoRequest(Request request) {
		// Only one request is registered at a time, and a new one replaces the old; cancelRequest
		// clears it only for the same object reference.
		pendingRequest = request;
	}

	public void cancelRequest(Request request) {
		if (request == pendingRequest)
			pendingRequest = null;
	}

	// 立即刷新，默认重发自动刷新请求
	public void resumeRefresh() {
		if (pendingRequest != null)
			sendRequest(pendingRequest, false);
	}

	// ScreenTimerHandler 每 100 毫秒依次调用 preTimer、onTimer、postTimer
	public void preTimer() {
		// Runs before onTimer so the period for the current screenId is in place when the
		// countdown is checked.
		setInterval(screenId);
	}

	/**
	 * Resends the auto request when the screen is active, a period is set and the interval has
	 * passed, and calls refreshScreen on every tick. Example: intervalSec 5, heartbeatTime 10000
	 * and hbRecvTime 15000 make it resend and move heartbeatTime to 15000.
	 */
	public void onTimer() {
		// 1000L makes the product a long before it is compared with the clock difference.
		if (!suspended && intervalSec > 0 && AppState.hbRecvTime - heartbeatTime >= intervalSec * 1000L) {
			resetHeartbeatTime();
			resumeRefresh();
		}
		refreshScreen();
	}

	public void postTimer() {
		updateFlashIndex();
	}

	public boolean isSuspended() {
		return suspended;
	}

	// idleTimeout 秒未收到数据，连接已重置：下一拍重发
	public void onIdleTimeout() {
		// Treats the timeout moment as the last activity and expires the countdown, so the next
		// onTimer resends the registered request.
		lastActiveTime = AppState.hbRecvTime;
		expireHeartbeatTime();
	}

	public void onMinuteTimer() {
		// Warning heartbeat each minute; see sendWarningHeartbeat for the first-call sync.
		sendWarningHeartbeat();
	}

	public void onFiveMinuteTimer() {
		sendUserAction();
	}

	// 未绑定手机时让请求带上 2948
	public void sendAccountCheck() {
		// Updates the isTablet flag before the heartbeat is sent.
		checkUserSetup();
		sendHeartbeat();
	}

	public void onResumeScreen() {
	}

	/** When the screen comes back: a table takes the columns chosen meanwhile. */
	public void resetTable() {
	}

	public void onPauseScreen() {
	}

	public String getStockCode() {
		return stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	// 加入自选，已处理时返回 true
	public boolean handleBack() {
		return false;
	}

	// 删除自选
	public void onRefreshStart() {
	}

	// 表格、画廊、确认框回调
	public void onSortColumnClick(int column) {
	}

	public void onTableRowClick() {
	}

	public void onTitleRowClick() {
	}

	public void requestMoreRows(int direction) {
	}

	public void selectGalleryItem(int index) {
	}

	public void selectFlipperItem(int index) {
	}

	public void confirm() {
	}

	public void hideWindow() {
		// Sends the whole task to the background without finishing any screen.
		moveTaskToBack(true);
	}

	/**
	 * Turns a zero-based index into its one-based text, for example 0 gives "1".
	 */
	public static String oneBased(final int value) {
		return String.valueOf(value + 1);
	}

}
