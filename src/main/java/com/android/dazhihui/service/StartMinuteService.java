/*
 * Handles taps on app notifications as a one-shot service that opens the matching screen and then
 * stops itself. It reads a notification id from the intent extras and makes sure
 * AppState.currentScreen exists, creating a NotificationHelper and starting WarningService if it
 * does not. Id 1 clears the warning and opens MinuteScreen or InitScreen with the warning code and
 * name. Ids 3 and 4 clear their notifications and open a web page either through InitScreen or
 * directly in BrowserScreen. Screens are started through startScreenFromService as new tasks,
 * since the caller is a service.
 */
package com.android.dazhihui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.dazhihui.AppState;
import com.android.dazhihui.ScreenTimer;
import com.android.dazhihui.util.NotificationHelper;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.dongfangzq.dzh.R;

public class StartMinuteService extends Service {
	/**
	 * Id taken from the extras of the last start; only 1, 3 and 4 open a screen.
	 */
	private int notificationId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Bundle bundle = intent.getExtras();
		// The first tap after the process starts builds the helper and starts WarningService.
		if (null == AppState.currentScreen) {
			AppState.currentScreen = new NotificationHelper(getApplicationContext());
			Intent svcIntent = new Intent(this, WarningService.class);
			startService(svcIntent);
		}
		if (bundle != null) {
			notificationId = bundle.getInt("notificationId");
			if (notificationId == 1) {
				AppState.currentScreen.cancelWarning();
				// If flushCodes returns false, no screen opens and the service stops at once.
				if (!AppState.currentScreen.flushCodes()) {
					onDestroy();
					return;
				}
				// Without the ScreenTimer flag, MinuteScreen opens directly with isWarn; otherwise
				// a nonzero buttonCount stops WarningService and opens MinuteScreen, while zero
				// goes through InitScreen with isNotification.
				if (!ScreenTimer.getInstance().hasWarningService()) {
					String code;
					String name;
					code = AppState.currentScreen.getWarningCode();
					name = AppState.currentScreen.getWarningKey();
					Bundle bd = new Bundle();
					bd.putString("code", code);
					bd.putString("name", name);
					bd.putBoolean("isWarn", true);
					startScreen(MinuteScreen.class, bd);
				} else {
					if (AppState.buttonCount != 0) {
						try {
							Intent intent1 = new Intent(this, WarningService.class);
							stopService(intent1);
						} catch (Exception e) {
						}
						String code;
						String name;
						code = AppState.currentScreen.getWarningCode();
						name = AppState.currentScreen.getWarningKey();
						Bundle bd = new Bundle();
						bd.putString("code", code);
						bd.putString("name", name);
						bd.putBoolean("isWarn", true);
						startScreen(MinuteScreen.class, bd);
					} else {
						Bundle bd = new Bundle();
						String code;
						String name;
						code = AppState.currentScreen.getWarningCode();
						name = AppState.currentScreen.getWarningKey();
						bd.putBoolean("isNotification", true);
						bd.putString("code", code);
						bd.putString("name", name);
						startScreen(InitScreen.class, bd);
					}
				}
			} else if (notificationId == 3) {
				AppState.currentScreen.cancelMine();
				String code = AppState.currentScreen.getMineCode();
				String names = AppState.currentScreen.getMineKey();
				// The code's first two characters form one path segment and the rest another, e.g.
				// code "AB1234" gives .../AB/1234/index_gaoduan.html; a code shorter than two
				// characters throws.
				String MineUrl = "http://news.example/wap/news/stock/" + code.substring(0, 2) + "/" + code.substring(2, code.length()) + "/index_gaoduan.html";
				// With the ScreenTimer flag set and buttonCount at most 0, the page is handed to
				// InitScreen; otherwise WarningService is stopped and BrowserScreen opens the page
				// directly.
				if (ScreenTimer.getInstance().hasWarningService() && AppState.buttonCount <= 0) {
					Bundle bd = new Bundle();
					bd.putBoolean("isMineNotification", true);
					bd.putString("names", names);
					bd.putString("MineUrl", MineUrl);
					startScreen(InitScreen.class, bd);
				} else {
					try {
						Intent intent1 = new Intent(this, WarningService.class);
						stopService(intent1);
					} catch (Exception e) {
					}
					Bundle bd = new Bundle();
					bd.putString("nexturl", MineUrl);
					bd.putString("names", names);
					startScreen(BrowserScreen.class, bd);
				}
			} else if (notificationId == 4) {
				AppState.currentScreen.cancelTask();
				// Same routing as id 3, but the page address comes from getTaskKey and the name
				// from a string resource.
				String MineUrl = AppState.currentScreen.getTaskKey();
				if (ScreenTimer.getInstance().hasWarningService() && AppState.buttonCount <= 0) {
					Bundle bd = new Bundle();
					bd.putBoolean("isMineNotification", true);
					bd.putString("names", getResources().getString(R.string.com_name));
					bd.putString("MineUrl", MineUrl);
					startScreen(InitScreen.class, bd);
				} else {
					try {
						Intent intent1 = new Intent(this, WarningService.class);
						stopService(intent1);
					} catch (Exception e) {
					}
					Bundle bd = new Bundle();
					bd.putString("nexturl", MineUrl);
					bd.putString("names", getResources().getString(R.string.com_name));
					startScreen(BrowserScreen.class, bd);
				}
			}
		}
		// Reached for every id except the flushCodes failure, including missing extras and unknown
		// ids, so the service always stops after one start.
		onDestroy();
	}

	@Override
	public void onDestroy() {
		// Stops this service by class through stopService, then runs the superclass teardown.
		Intent intent = new Intent(this, StartMinuteService.class);
		stopService(intent);
		super.onDestroy();
	}

	public void startScreen(Class cls, Bundle bd) {
		startScreenFromService(this, cls, bd);
	}

	public void startScreenFromService(Service service, Class cls, Bundle bd) {
		Intent tmp = new Intent();
		// NEW_TASK lets a service context start an activity; the two distinct flag bits make +
		// equal a bitwise OR.
		tmp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// The two branches differ only in whether extras are attached.
		if (bd == null) {
			tmp.setClass(service, cls);
			service.startActivity(tmp);
		} else {
			tmp.putExtras(bd);
			tmp.setClass(service, cls);
			service.startActivity(tmp);
		}
	}

}
