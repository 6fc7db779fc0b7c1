package com.android.dazhihui.trade.f;

import com.android.dazhihui.AppState;

/**
 * Ticks once a second while its margin order screen lives and marks the quote refresh due every
 * AppState.timeoutSec seconds and the order query every AppState.refreshIntervalSec seconds; the
 * screen acts on the marks in its refresh and resets them.
 */
public class QuoteRefreshThread extends Thread {
	public boolean started;
	public boolean quoteRefreshDue;
	public boolean orderRefreshDue;
	public int quoteTickCount;
	public int orderTickCount;
	private final MarEntrust screen;

	public QuoteRefreshThread(MarEntrust screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		while (!screen.destroyed) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			if (!started) {
				started = true;
				orderTickCount = 0;
			}
			if (++orderTickCount >= AppState.refreshIntervalSec) {
				orderRefreshDue = true;
			}
			if (++quoteTickCount >= AppState.timeoutSec) {
				quoteRefreshDue = true;
			}
		}
	}
}
