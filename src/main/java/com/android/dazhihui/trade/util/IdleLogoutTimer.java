/*
 * Singleton idle watchdog: one background thread wakes every second and compares the clock with
 * the last activity timestamp. start and reset both refresh that timestamp and spawn the thread
 * only if none is running. Both return early while the timeout is zero or TradeHelper has no
 * packet source. On expiry the thread clears the Utils and TradeHelper session state, stops
 * itself, and opens WarnActivity with type 5 from the most recently supplied context.
 */
package com.android.dazhihui.trade.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.util.Utils;

/**
 * Ends the trade session and shows a warning once no activity has been
 * recorded for the configured number of minutes.
 */
public class IdleLogoutTimer implements Runnable {
	Context context;
	private static IdleLogoutTimer instance = new IdleLogoutTimer();
	private long lastActiveTime;
	private boolean running = false;
	AccountStore session = new AccountStore(context);

	private IdleLogoutTimer() {
	}

	public static IdleLogoutTimer getInstance() {
		return instance;
	}

	public void stop() {
		this.running = false;
	}

	public void start(Context context) {
		this.context = context;
		if (AccountStore.timeoutMinutes == 0 || !TradeHelper.isPacketSourceReady()) {
			return;
		}
		this.lastActiveTime = System.currentTimeMillis();
		// A call while the thread is already running only pushes the deadline forward; it never
		// starts a second poller.
		if (!this.running) {
			this.running = true;
			new Thread(this).start();
		}
	}

	public void reset(WindowsManager mainActivity) {
		context = mainActivity;
		if (AccountStore.timeoutMinutes == 0 || !TradeHelper.isPacketSourceReady()) {
			return;
		}
		this.lastActiveTime = System.currentTimeMillis();
		if (!this.running) {
			this.running = true;
			new Thread(this).start();
		}
	}

	@Override
	public void run() {
		while (this.running) {
			if (AccountStore.timeoutMinutes == 0) {
				stop();
				return;
			}
			// Minutes become milliseconds, so a timeout of 5 gives 5 * 60 * 1000 = 300000 ms of
			// allowed inactivity.
			int idleMillis = AccountStore.timeoutMinutes * 60 * 1000;
			long idle = (long) idleMillis;
			if (System.currentTimeMillis() - this.lastActiveTime > idle) {
				Utils.clearSession();
				TradeHelper.clearSession();
				stop();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 5);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// The stored context need not be an Activity, and starting an activity from a
				// non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(this.context, WarnActivity.class);
				this.context.startActivity(intent);
				return;
			}
			try {
				// The one-second sleep means a timeout is noticed up to about a second after it
				// passes.
				Thread.sleep(1000);
			} catch (Throwable e) {
			}
		}
	}
}
