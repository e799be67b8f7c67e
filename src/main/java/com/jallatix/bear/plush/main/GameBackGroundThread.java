/*
 * Sleeps IDLE_TIME in a loop. Whenever a sleep ends without interruption, it posts to the UI
 * thread a stop of the current animation and an idle action. setStopFlag interrupts the sleep so
 * the countdown starts over. The loop checks view.isShown once per pass.
 */
package com.jallatix.bear.plush.main;

/**
 * The idle timer: when the pet is left untouched for IDLE_TIME, it plays an idle animation. It ends
 * once its view is no longer shown.
 */
public class GameBackGroundThread extends Thread {

	/** ms; longer than the longest animation, action1 at about 12 s. */
	static long IDLE_TIME = 15000;

	private final MySurfaceView view;

	public GameBackGroundThread(MySurfaceView view) {
		this.view = view;
	}

	/** The pet was just touched: wait a whole IDLE_TIME again. */
	public void setStopFlag() {
		// If the thread is not sleeping at that moment, the interrupt flag stays set and the next
		// sleep throws at once, which restarts the wait.
		interrupt();
	}

	@Override
	public void run() {
		while (view.isShown()) {
			try {
				Thread.sleep(IDLE_TIME);
				// Posted so the view is only touched on the UI thread.
				view.post(() -> {
					view.stopAnimation();
					view.runIdleAction();
				});
			} catch (InterruptedException e) {
				// touched: the wait starts again
			}
		}
	}
}
