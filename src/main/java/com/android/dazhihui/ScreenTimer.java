/*
 * Drives a periodic tick for whichever screen or warning service is current. start() spawns a
 * worker thread that, every 100 ms, replaces any pending message 0 on a ScreenTimerHandler with a
 * fresh one, so the looper runs at most one queued tick at a time. The handler reads this object's
 * shared fields (screen, service, dispatcher, hour, lastTaskTime, lastHeartbeatTime, running) and
 * calls runScreenTasks, which fires each screen task once its interval has passed since the
 * AppState timestamp it last set. The two setters keep at most one of screen and service set and
 * point the NetConfig dispatcher at the same target.
 */
package com.android.dazhihui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.dazhihui.protocol.NetConfig;
import com.android.dazhihui.service.WarningService;
import com.android.dazhihui.trade.util.TradeHelper;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FutruesScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.Level2RankingScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.PartstaticScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;
import com.android.dazhihui.view.StockPondScreen;

import java.util.Calendar;

public class ScreenTimer implements Runnable {
    /**
     * A single shared timer, created lazily by getInstance. reset() drops it, so the next
     * getInstance call builds a new one.
     */
    private static ScreenTimer instance = null;
    public WindowsManager screen;
    public WarningService service;
    NetConfig dispatcher = null;
    Calendar calendar = null;
    private Looper looper;
    private boolean handlerReady;
    private Handler handler;
    int hour;
    long lastHeartbeatTime = 0;
    /**
     * Holds the time of the last minute-timer run for a screen, or of the last poll for the
     * warning service. A value of 0 means it has not been seeded yet.
     */
    long lastTaskTime = 0;
    /**
     * Read by both the worker loop and the handler. Clearing it ends the loop and makes any
     * already-queued tick do nothing.
     */
    public volatile boolean running = false;
    /**
     * The thread the loop belongs to. A newer start() replaces it, and the older thread then
     * leaves its loop.
     */
    private volatile Thread worker;

    ScreenTimer() {
        this.dispatcher = new NetConfig();
        this.handlerReady = false;
        this.running = false;
    }

    public static ScreenTimer getInstance() {
        if (instance == null) {
            instance = new ScreenTimer();
        }
        return instance;
    }

    public static void reset() {
        // Only drops the shared reference. A started worker keeps its own reference and runs until
        // stop() clears its flag.
        instance = null;
    }

    public NetConfig getDispatcher() {
        return this.dispatcher;
    }

    public void setCurrentScreen(WindowsManager item) {
        this.screen = item;
        // Clearing the service makes the handler take the screen branch. A null item throws at
        // toString() below.
        this.service = null;
        this.dispatcher.setScreen(this.screen);
        Utils.log("Base@@@", "now screen = " + item.toString());
    }

    public void setWarningService(WarningService item) {
        this.service = item;
        this.screen = null;
        this.dispatcher.setService(this.service);
    }

    public void start() {
        this.running = true;
        this.worker = new Thread(this);
        this.worker.start();
        // Zeroing lastTaskTime makes the first minute check only record the time, so onMinuteTimer
        // first fires about a minute after start.
        this.lastTaskTime = 0;
    }

    public void stop() {
        this.running = false;
    }

    public boolean hasWarningService() {
        return this.service != null;
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * The screen whose auto-refresh interval the timer runs.
     */
    public WindowsManager getTimer() {
        return this.screen;
    }

    public void runScreenTasks() {
        // Any exception stops the remaining tasks for this tick and is dropped. A null screen also
        // ends here, at isSuspended().
        try {
            // Every check below compares AppState.hbRecvTime, set by the handler at the start of
            // the tick, with an AppState field that records when that task last ran.
            if (!this.screen.isSuspended()) {
                // Sends an account check at most once every 300000 ms (5 minutes), and only when
                // the three text-length tests pass and screenId is not 100.
                if (AppState.subtitleText.length() == 0 && AppState.titleText.length() != 11 && AppState.errorText.length() == 33 && this.screen.screenId != 100 && AppState.hbRecvTime - AppState.bytesSent >= 300000) {
                    this.screen.sendAccountCheck();
                    AppState.bytesSent = AppState.hbRecvTime;
                }
                if (AppState.lineIndex == 1 && ((this.screen instanceof MinuteScreen) || (this.screen instanceof KlineScreen) || (this.screen instanceof StockPondScreen) || (this.screen instanceof StockListScreen) || (this.screen instanceof CashRankingScreen) || (this.screen instanceof FutruesScreen) || (this.screen instanceof Level2RankingScreen) || (this.screen instanceof PartstaticScreen) || (this.screen instanceof StockMineListScreen))) {
                    // Seeding with the current time delays the first sendInfo by a full minute.
                    // For example, if seeded at 1,000,000 it fires at 1,060,000 or later.
                    if (AppState.bytesReceived == 0) {
                        AppState.bytesReceived = AppState.hbRecvTime;
                    }
                    if (AppState.hbRecvTime - AppState.bytesReceived >= 60000) {
                        this.screen.sendInfo();
                        AppState.bytesReceived = AppState.hbRecvTime;
                        Utils.log(String.valueOf(AppState.bytesReceived) + "handle sendInfo" + AppState.hbRecvTime);
                    }
                }
                // Runs the minute task for every screen except InitScreen.
                if (!(this.screen instanceof InitScreen) && AppState.hbRecvTime - this.lastTaskTime > 60000) {
                    if (this.lastTaskTime != 0) {
                        this.screen.onMinuteTimer();
                    }
                    this.lastTaskTime = AppState.hbRecvTime;
                }
                // Sends a trade heartbeat every 20000 ms (20 seconds) while trade packets are
                // ready and loaded, on any screen except id 3002.
                if (this.screen.screenId != 3002 && TradeHelper.isPacketSourceReady() && TradeHelper.loaded && AppState.hbRecvTime - AppState.brokerTime >= 20000) {
                    this.screen.sendTradeHeartbeat();
                    AppState.brokerTime = AppState.hbRecvTime;
                }
                if (!(this.screen instanceof InitScreen)) {
                    // Seeded like the info timer, so onFiveMinuteTimer first runs five minutes
                    // after seeding.
                    if (AppState.errorCount == 0) {
                        AppState.errorCount = AppState.hbRecvTime;
                    }
                    if (AppState.hbRecvTime - AppState.errorCount >= 300000) {
                        this.screen.onFiveMinuteTimer();
                        AppState.errorCount = AppState.hbRecvTime;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void run() {
        // The handler is built once, on the first run, and kept across later restarts.
        if (!this.handlerReady) {
            Looper myLooper = Looper.myLooper();
            Looper mainLooper = Looper.getMainLooper();
            // A plain thread made by start() has no looper prepared, so myLooper is null and the
            // main looper is used, which puts every tick on the main thread.
            if (myLooper != null) {
                this.looper = myLooper;
            } else {
                this.looper = mainLooper;
            }
            this.handler = new ScreenTimerHandler(this, this.looper);
            this.handlerReady = true;
        }
        // The thread check lets a second start() retire this thread even while running stays true.
        while (this.running && Thread.currentThread() == this.worker) {
            try {
                // Removing the pending tick before sending a new one keeps at most one in the
                // queue, so a busy looper does not pile up ticks. The handler ignores the
                // message's fields.
                this.handler.removeMessages(0);
                this.handler.sendMessage(this.handler.obtainMessage(0, 1, 1, "Message order"));
                // The sleep sets the rate to roughly ten ticks per second. An interrupt is
                // swallowed and the loop goes on.
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }
}
