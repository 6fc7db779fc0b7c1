/*
 * Posts and cancels four kinds of status-bar notifications on one channel: warnings as id 1,
 * public messages as id 2, mines as id 3 and tasks as id 4. Each show method updates a template
 * Notification's ticker and time, builds a new notification from it with a title and tap action,
 * and posts it under its fixed id, replacing the earlier one. Unread counts live in shared
 * AppState fields (recordList, menuIndex, menuOffset) and appear in titles once above one. Warning
 * codes gather in codeList until flushCodes hands them to AppState.
 */
package com.android.dazhihui.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.dazhihui.AppState;
import com.android.dazhihui.PublicMessWarnActivity;
import com.android.dazhihui.service.StartMinuteService;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements several notification types.
 */
public class NotificationHelper {

	/**
	 * Text of the most recent warning, readable without an instance.
	 */
	public static String lastWarning = null;

	private static final String CHANNEL = "warning";

	private Context context;
	private NotificationManager notificationManager;
	private Notification warningNotification;
	private Notification messageNotification;
	private Notification mineNotification;
	private Notification taskNotification;
	private int iconId;
	private String appName;
	/**
	 * Distinct warning codes in arrival order. selectedIndex points at the code most recently
	 * added or repeated, and is -1 when the list is empty.
	 */
	private List codeList;
	private int selectedIndex = -1;
	private String warningCode;
	private String warningKey;
	private String mineCode;
	private String mineKey;
	private String taskKey;

	public NotificationHelper(Context ctx) {
		context = ctx;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		iconId = R.drawable.icon;
		createNotifications();
		codeList = new ArrayList();
		appName = context.getString(R.string.app_name);
		// NotificationChannel and the channel-taking Notification.Builder need Android 8.0 (API
		// 26) or later.
		notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, appName, NotificationManager.IMPORTANCE_DEFAULT));
	}

	/** The notification n describes (icon, time, ticker, defaults) with its title, text and tap action. */
	private Notification build(Notification n, String title, String text, PendingIntent intent) {
		return new Notification.Builder(context, CHANNEL).setSmallIcon(n.icon).setWhen(n.when).setTicker(n.tickerText)
				.setDefaults(n.defaults).setContentTitle(title).setContentText(text).setContentIntent(intent).build();
	}


	/**
	 * Templates hold icon, time, ticker and DEFAULT_ALL (sound, vibration, lights). refresh calls
	 * this again, which also drops the old ticker texts.
	 */
	private void createNotifications() {
		warningNotification = new Notification();
		warningNotification.icon = iconId;
		warningNotification.when = System.currentTimeMillis();
		warningNotification.defaults = Notification.DEFAULT_ALL;

		messageNotification = new Notification();
		messageNotification.icon = iconId;
		messageNotification.when = System.currentTimeMillis();
		messageNotification.defaults = Notification.DEFAULT_ALL;

		mineNotification = new Notification();
		mineNotification.icon = iconId;
		mineNotification.when = System.currentTimeMillis();
		mineNotification.defaults = Notification.DEFAULT_ALL;
		
		taskNotification = new Notification();
		taskNotification.icon = iconId;
		taskNotification.when = System.currentTimeMillis();
		taskNotification.defaults = Notification.DEFAULT_ALL;
	}

	public void cancelWarning() {
		// Removes only the notification; menuIndex and the codes stay until clearCodes runs.
		notificationManager.cancel(1);
	}





	/**
	 * Every message is appended to AppState.recordList, which is not cleared here. Once more than
	 * one is pending, the title shows the count. For example, the third message gives appName +
	 * "（3条新公共信息）".
	 */
	public void showMessage(String message) {
		if (AppState.recordList == null) {
			AppState.recordList = new ArrayList();
		}
		AppState.recordList.add(message);
		String str = appName;
		if (AppState.recordList.size() > 1) {
			str = str + "（" + AppState.recordList.size() + "条新公共信息）";
		}
		// 设置状态栏提示信息
		messageNotification.tickerText = appName + ":" + message;
		messageNotification.when = System.currentTimeMillis();
		// 设置通知点击跳转界面
		Intent newIntent = new Intent(context,PublicMessWarnActivity.class);
		newIntent.putExtra("notificationId", 2);
		// Pending intents are compared without their extras, so each kind needs its own component
		// or request code. Messages use the activity with code 0. The service uses code 0 for
		// warnings, 1 for mines and 2 for tasks.
		PendingIntent contentIntent = PendingIntent.getActivity(
                context, 0, newIntent, PendingIntent.FLAG_IMMUTABLE);
		notificationManager.notify(2, build(messageNotification, str, message, contentIntent));
	}
	
	public void showTask(String str, String key) {
		taskKey = key;
		// 设置状态栏提示信息
		taskNotification.tickerText = appName + ":" + str;
		taskNotification.when = System.currentTimeMillis();
		// 设置通知点击跳转界面
		Intent newIntent = new Intent(context,StartMinuteService.class);
		newIntent.putExtra("notificationId", 4);
		
		PendingIntent contentIntent = PendingIntent.getService(
                context, 2, newIntent, 2 | PendingIntent.FLAG_IMMUTABLE);
		notificationManager.notify(4, build(taskNotification, appName, str, contentIntent));
	}

	/**
	 * Shows the given warning message as a status bar notification.
	 */
	public void showWarning(final String s, String warningCode, String s2) {
		// Repeated codes only move selectedIndex. Warnings are counted in AppState.menuIndex, so
		// the second one is titled appName + "（2条新预警信息）". s is kept as the warning key and s2 as
		// the shown text.
		addCode(warningCode);
		this.warningCode = warningCode;
		this.warningKey = s;
		AppState.menuIndex ++;
		// 设置状态栏提示信息
		warningNotification.tickerText = appName + ":" + s2;
		warningNotification.when = System.currentTimeMillis();
		String str = appName;
		if (AppState.menuIndex > 1) {
			str = str + "（" + AppState.menuIndex + "条新预警信息）";
		}
		lastWarning = s2;
		// 设置通知点击跳转界面
		Intent newIntent = new Intent(context,StartMinuteService.class);
		newIntent.putExtra("notificationId", 1);
		PendingIntent contentIntent = PendingIntent.getService(
                context, 0, newIntent, PendingIntent.FLAG_IMMUTABLE);
		notificationManager.notify(1,
				build(warningNotification, str, s2, contentIntent));
	}

	/**
	 * Shows the given mine message as a status bar notification.
	 * 
	 * @param s 地雷关键字
	 * @param s2 股票代码
	 * @param s3 通知内容
	 * @param urlHead 未使用
	 */
	public void showMine(String s, String s2, String s3, String urlHead) {
		// Mines are counted in AppState.menuOffset, which cancelMine and clearWarnCount reset.
		// Unlike the other kinds, the ticker also carries the counted title.
		AppState.menuOffset ++;
		String str = appName;
		if (AppState.menuOffset > 1) {
			str = appName + "（" + AppState.menuOffset + "条信息地雷）";
		}
		this.mineCode = s2;
		this.mineKey = s;
		mineNotification.tickerText = str + ":" + s3;
		mineNotification.when = System.currentTimeMillis();
		// 设置通知点击跳转界面
		Intent newIntent = new Intent(context,StartMinuteService.class);
		newIntent.putExtra("notificationId", 3);
		PendingIntent contentIntent = PendingIntent.getService(
                context, 1, newIntent, 1 | PendingIntent.FLAG_IMMUTABLE);
		notificationManager.notify(3, build(mineNotification, str, s3, contentIntent));
	}

	public void cancelMessage() {
		notificationManager.cancel(2);
	}

	/**
	 * Null is ignored. Example: with codes [A, B], adding A sets selectedIndex to 0 and leaves the
	 * list unchanged, while adding C appends it and sets selectedIndex to 2.
	 */
	public void addCode(String code) {
		if (code != null) {
			for (int i = 0; i < codeList.size(); i++) {
				if (code.equals((String) (codeList.get(i)))) {
					selectedIndex = i;
					return;
				}
			}
			codeList.add(code);
			selectedIndex = codeList.size()-1;
		}
	}

	public void cancelMine() {
		// Resets the mine count so the next mine title carries no count.
		AppState.menuOffset = 0;
		notificationManager.cancel(3);
	}

	public void cancelTask() {
		notificationManager.cancel(4);
	}
	/**
	 * Also zeroes the warning count, so the next warning title carries no count.
	 */
	public void clearCodes() {
		codeList.clear();
		selectedIndex = -1;
		AppState.menuIndex = 0;
	}

	/** Forgets the unread warnings and mines counted in the titles. */
	public void clearWarnCount() {
		clearCodes();
		AppState.menuOffset = 0;
	}

	public void cancelNotification() {
		cancelWarning();
		cancelMine();
	}

	/** Starts the next notifications afresh. */
	public void refresh() {
		createNotifications();
	}

	/**
	 * Copies the codes into AppState.dataNames and the latest index into AppState.dataIndex, then
	 * clears them. A second call therefore returns false until addCode runs again.
	 */
	public boolean flushCodes() {
		if (selectedIndex >= 0 && codeList.size() > 0) {
			AppState.dataIndex = selectedIndex;
			AppState.dataNames = new String[codeList.size()];
			for (int i = 0; i < codeList.size(); i++) {
				AppState.dataNames[i] = (String) codeList.get(i);
				Utils.log("=====i=" + i + "  " + AppState.dataNames[i]);
			}
			clearCodes();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return warningCode
	 */
	public String getWarningCode() {
		return warningCode;
	}

	public String getWarningKey() {
		return warningKey;
	}

	public String getMineCode() {
		return mineCode;
	}

	public String getMineKey() {
		return mineKey;
	}

	public String getTaskKey() {
		return this.taskKey;
	}
}
