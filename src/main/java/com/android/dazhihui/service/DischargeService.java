/*
 * Runs a repeating traffic-recording task on its own background looper thread. Each start command
 * quits any earlier thread, creates a fresh HandlerThread and handler, records the application uid
 * in AppState, clears dated byte counters in the TrafficStats preferences when the day has
 * changed, and posts the task. Destroying the service clears the running flag, removes pending
 * posts and quits the looper.
 */
package com.android.dazhihui.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.android.dazhihui.AppState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DischargeService extends Service {
	SharedPreferences prefs; 

	Runnable updateTask;
	Handler handler;
	/**
	 * Volatile so a change made by one thread is seen by others; it is set on each start and
	 * cleared on destroy.
	 */
	volatile boolean running = false;
	
	public DischargeService() {
		super();
		// The task is built once per service instance and reposted on every start command.
		updateTask = new TrafficRecorder(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy(); 
		Log.i("FlowCalcService", "service destroyed");
		running = false;
		handler.removeCallbacks(updateTask);
        handler.getLooper().quit();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start quits the old looper first so only one refresh thread remains.
		if (handler != null) {
			handler.removeCallbacks(updateTask);
			handler.getLooper().quit();
		}
		HandlerThread ht = new HandlerThread("REFRESH_THREAD");
    	ht.start();
		handler = new TrafficHandler(this, ht.getLooper());
		
		prefs = getSharedPreferences("TrafficStats", 0);
		AppState.brokerCount = getApplicationInfo().uid; // the uid whose bytes are counted
		running = true;
		
		resetDailyCounters();

		handler.post(updateTask);
		
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	/**
	 * 启动时清零按天和按月的数据
	 */
	private void resetDailyCounters() {
		// An empty stored date marks the first run, on which no counter is reset.
		String lastDate = prefs.getString("last_date", "");
	    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
	    Date lastDateDate = null;
	    if (!lastDate.equals("")) {
		    try {
				lastDateDate = fmt.parse(lastDate);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
	    } 
	    
		Date today = new Date(System.currentTimeMillis());
        // Counters reset only when a parsable stored date differs from today: a different day in
        // the same month clears only the day counters, while a different month or year also clears
        // the month counters.
        if (lastDateDate != null && !fmt.format(today).equals(lastDate)) {
        	SharedPreferences.Editor edit = prefs.edit();
    		
        	edit.putLong("day_bytes", 0);
        	edit.putLong("sim_day_bytes", 0);
			if (today.getMonth() != lastDateDate.getMonth()
					|| today.getYear() != lastDateDate.getYear()) {
				edit.putLong("month_bytes", 0);
	        	edit.putLong("sim_month_bytes", 0);
			}
			
			edit.commit();
        }
		// Today's date is saved on every start so the next start compares against it.
		prefs.edit().putString("last_date", fmt.format(today)).commit();
	}
}
