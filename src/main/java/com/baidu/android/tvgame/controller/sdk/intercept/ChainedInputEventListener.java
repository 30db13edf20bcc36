/*
 * Joins two input listeners. Each SDK event goes first to the listener set by setNext, and reaches
 * the constructor's listener only if next is null or returns false. Short-circuit evaluation means
 * an event handled by next never reaches primary. Either listener may be null; if both are null or
 * neither handles the event, false is returned.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.android.tvgame.controller.sdk.StateEvent;

/**
 * 事件先交给 next 处理，未被处理时再交给 primary
 */
public class ChainedInputEventListener implements IInputEventListener {
	private IInputEventListener primary;
	private IInputEventListener next;

	/**
	 * May be replaced at any time; null sends every event to primary alone.
	 */
	public void setNext(IInputEventListener listener) {
		next = listener;
	}

	public ChainedInputEventListener(IInputEventListener listener) {
		this.primary = listener;
	}

	@Override
	public boolean onSDKGenericMotionEvent(MotionEvent event) {

		return (next != null && next.onSDKGenericMotionEvent(event))
				|| (primary != null && primary.onSDKGenericMotionEvent(event));
	}

	@Override
	public boolean onSDKKeyEvent(KeyEvent event) {
		return (next != null && next.onSDKKeyEvent(event))
				|| (primary != null && primary.onSDKKeyEvent(event));
	}

	@Override
	public boolean onSDKStateEvent(StateEvent event) {
		return (next != null && next.onSDKStateEvent(event))
				|| (primary != null && primary.onSDKStateEvent(event));
	}

	@Override
	public boolean onSDKTouchEvent(MotionEvent event) {
		return (next != null && next.onSDKTouchEvent(event))
				|| (primary != null && primary.onSDKTouchEvent(event));
	}
}
