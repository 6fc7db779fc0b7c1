package com.dongfangzq.dzh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.android.dazhihui.ScreenTimer;
import com.android.dazhihui.rms.RmsAdapter;

import marketserver.MarketServer;
import tradeserver.TradeServer;

/**
 * The host of the app under Robolectric: starts the market-data stand-in on loopback, points the
 * app's stored server setting at it, launches the manifest's launcher, and starts every screen and
 * service the app asks for, in real time, as the device would. Run alone it starts the app to its
 * home screen and prints what it shows (see the README); the tests drive the app through it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends ExternalResource {
	public MarketServer market;
	public TradeServer trade;
	public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	public final List<String> chain = new ArrayList<>();
	public final List<Service> services = new ArrayList<>();
	/** The intents the app started that leave it (browser, dialer…). */
	public final List<Intent> outside = new ArrayList<>();
	private long clock = System.currentTimeMillis();

	/** Starts the stand-ins (market data, trade) and seeds the app's server setting (RMS keys InitScreen reads). */
	public AppHost startServers() throws Exception {
		if (market == null) {
			market = MarketServer.start(0);
			trade = TradeServer.start(0);
			market.setTradeServer("127.0.0.1:" + trade.getPort());
		}
		String address = "127.0.0.1:" + market.getPort();
		Application app = RuntimeEnvironment.getApplication();
		RmsAdapter rms = new RmsAdapter(app);
		rms.putString("SERIP", address);
		rms.putString("SERIP_HK", address);
		rms.putInt("CONNCET_SUCCESS", 0);
		rms.putInt("CONN_FLAG", 1);
		rms.putString("SER_DIP", address);
		rms.putString("WIFI_PROXY", "127.0.0.1");
		rms.putInt("WIFI_PORT", market.getPort());
		rms.close();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
		return this;
	}

	/** Launches the activity the manifest marks MAIN/LAUNCHER. */
	public AppHost launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		open(main.setClassName(app, info.activityInfo.name));
		return this;
	}

	public Activity top() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
	}

	/** Runs the app until the screen on top is of the given class; false after timeoutMs. */
	public boolean runUntil(Class<?> screen, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			step();
			if (screen.isInstance(top())) {
				return true;
			}
		}
		return false;
	}

	/** Runs the app for ms of real time. */
	public void run(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			step();
		}
	}

	/** One turn: the main looper runs what is due, finished screens go, asked-for ones come. */
	public void step() throws Exception {
		Thread.sleep(10);
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
		clock = now;
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = screens.get(i);
			if (c.get().isFinishing()) {
				boolean wasTop = i == screens.size() - 1;
				screens.remove(i);
				c.pause().stop().destroy();
				if (wasTop && !screens.isEmpty()) {
					result(c.get(), screens.get(screens.size() - 1).get());
					screens.get(screens.size() - 1).restart().resume();
				}
			}
		}
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		List<Intent> started = new ArrayList<>(); // Robolectric hands out the latest first
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			started.add(0, next);
		}
		started.forEach(this::open);
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			Service service = Robolectric.buildService(Class.forName(next.getComponent().getClassName())
					.asSubclass(Service.class), next).create().startCommand(0, services.size()).get();
			services.add(service);
		}
		Activity top = top();
		if (top != null && !top.isFinishing() && !top.hasWindowFocus()) { // as on a device, the window on top has the focus
			screens.get(screens.size() - 1).windowFocusChanged(true);
		}
	}

	/** Hands a finished screen's result to the one below when that one asked for it (request code >= 0). */
	private static void result(Activity done, Activity below) {
		Object asked;
		try {
			asked = ReflectionHelpers.callInstanceMethod(org.robolectric.shadow.api.Shadow.extract(ReflectionHelpers
					.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation")), "getTargetAndRequestCodeForIntent",
					ReflectionHelpers.ClassParameter.from(Intent.class, done.getIntent()));
		} catch (NullPointerException launcher) {
			return; // opened by the host, not asked for by a screen
		}
		if (ReflectionHelpers.<Integer>getField(asked, "requestCode") >= 0) {
			shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		}
	}

	/**
	 * Starts the screen an intent names; a running one under FLAG_ACTIVITY_REORDER_TO_FRONT comes to
	 * the front instead. An intent naming no screen leaves the app (browser, dialer…): it is recorded
	 * in outside.
	 */
	private void open(Intent intent) {
		if (intent.getComponent() == null) {
			outside.add(intent);
			return;
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> running = (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0 ? null
					: screens.stream().filter(c -> c.get().getClass() == cls && !c.get().isFinishing()).reduce((a, b) -> b).orElse(null);
			if (!screens.isEmpty()) {
				screens.get(screens.size() - 1).pause().stop();
			}
			chain.add(cls.getSimpleName());
			if (running != null) {
				screens.remove(running);
				screens.add(running.restart().newIntent(intent).resume());
			} else {
				screens.add(Robolectric.buildActivity(cls, intent).setup());
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the visible views of the screen on top, in layout order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		collect(top().getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> into) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}

	/** The alert dialog showing now, or null. */
	public static android.app.AlertDialog dialog() {
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Presses a button (DialogInterface.BUTTON_POSITIVE, …) of the dialog showing now. */
	public static String answer(int button) {
		android.app.AlertDialog d = dialog();
		String said = shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage() + " -> " + d.getButton(button).getText();
		d.getButton(button).performClick();
		return said;
	}

	/** Draws the screen on top into a PNG, its animations run to their end as a device's frames would. */
	public File png(String name) throws Exception {
		View root = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		// a drawing starts a layout's animations, later ones run them on
		for (int i = 0; i < 3; i++) {
			run(i == 0 ? 0 : 800);
			ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			root.draw(new Canvas(bitmap));
		}
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Stops the app's timer and connections and the stand-in. */
	@After
	public void stopServers() throws Exception {
		ScreenTimer.getInstance().stop();
		ScreenTimer.getInstance().getDispatcher().stop();
		ScreenTimer.reset();
		if (market != null) {
			market.stop();
			market = null;
		}
		if (trade != null) {
			trade.stop();
			trade = null;
		}
	}

	/** As a test's @Rule, the host stops the app and the stand-ins after each test. */
	@Override
	protected void after() {
		try {
			stopServers();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the stand-in and the app and runs it to the home screen, agreeing, as the user, to what
	 * it asks on its first start (the risk prompt, the notice) and leaving its guide; each is printed.
	 */
	public boolean toHome() throws Exception {
		startServers().launch();
		return reachHome();
	}

	/** Runs the started app to its home screen, answering its first-run prompts as toHome does. */
	public boolean reachHome() throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
			if (runUntil(com.android.dazhihui.view.MainMenuScreen.class, 500)) {
				return true;
			}
			if (dialog() != null) {
				System.out.println("answered: " + answer(android.content.DialogInterface.BUTTON_POSITIVE));
			} else if (top() instanceof com.android.dazhihui.view.LeadScreen) {
				System.out.println("left the first-start guide with Back");
				top().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
			}
		}
		return false;
	}

	/** The start command: the app from its launcher to the home screen. */
	@Test
	public void start() throws Exception {
		boolean home = toHome();
		run(3000);
		System.out.println("screens started: " + String.join(" -> ", chain));
		System.out.println((home ? "home screen" : "screen on top") + " " + top().getClass().getSimpleName() + " shows: " + texts());
		System.out.println("picture: " + png("home.png"));
	}
}
