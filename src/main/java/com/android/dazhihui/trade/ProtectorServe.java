package com.android.dazhihui.trade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.dazhihui.trade.util.IdleLogoutTimer;

/**
 * Keeps the idle-logout watch of a trade session running while the app is in the background:
 * each start (login, a new timeout setting) arms IdleLogoutTimer.
 */
public class ProtectorServe extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IdleLogoutTimer.getInstance().start(this);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
