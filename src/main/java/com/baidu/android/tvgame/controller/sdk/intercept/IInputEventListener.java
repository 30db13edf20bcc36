/*
 * Callbacks supplied by the application to receive key, generic motion, touch and SDK state
 * events, each returning true when it consumed the event.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.android.tvgame.controller.sdk.StateEvent;

public interface IInputEventListener {
	public boolean onSDKGenericMotionEvent(MotionEvent event);

	public boolean onSDKKeyEvent(KeyEvent event);

	public boolean onSDKStateEvent(StateEvent event);

	public boolean onSDKTouchEvent(MotionEvent event);
}
