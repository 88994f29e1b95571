/*
 * Touch listener that detects two presses close together in time and calls onDoubleClick.
 */
package com.daldaria.shijiazhuangshenbianshi.minterface;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 双击: 两次点击的间隔不超过双击时间
 */
public abstract class OnDoubleClick implements View.OnTouchListener {

	/**
	 * -1 means there is no pending first press.
	 */
	private long lastDownTime = -1;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			long time = event.getEventTime();
			// With a 300 ms timeout, presses at 1000 ms and 1200 ms fire and reset. A third press
			// then starts a new pair.
			if (lastDownTime >= 0 && time - lastDownTime <= ViewConfiguration.getDoubleTapTimeout()) {
				lastDownTime = -1;
				onDoubleClick(v);
			} else {
				lastDownTime = time;
			}
		}
		// Consumes every event, so the view gets no ordinary click handling.
		return true;
	}

	public abstract void onDoubleClick(View v);
}
