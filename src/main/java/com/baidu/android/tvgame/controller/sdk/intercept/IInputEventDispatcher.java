/*
 * Entry points for feeding key, generic motion, touch and SDK state events into an interceptor,
 * each returning whether the event counts as handled.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.android.tvgame.controller.sdk.StateEvent;

public interface IInputEventDispatcher {
	public boolean dispatchGenericMotionEvent(MotionEvent event);

	public boolean dispatchKeyEvent(KeyEvent event);

	public boolean dispatchStateEvent(StateEvent event);

	public boolean dispatchTouchEvent(MotionEvent event);
}
