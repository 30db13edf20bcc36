/*
 * Forwards key events to native code through the owning CocosInputInterceptor's native handle and
 * returns whether native code consumed them. Generic motion, state and touch events always come
 * back unhandled.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.android.tvgame.controller.sdk.StateEvent;
import com.baidu.android.tvgame.controller.util.CallerLog;

class CocosEventListener implements IInputEventListener {
	final CocosInputInterceptor owner;

	CocosEventListener(CocosInputInterceptor owner) {
		this.owner = owner;
	}

	@Override
	public boolean onSDKGenericMotionEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onSDKKeyEvent(KeyEvent event) {
		CallerLog.debug(event.toString());

		// A zero handle is treated as having no native target, so the key is reported unhandled
		// and native code is not called.
		if (owner.nativeHandle != 0) {
			return owner.dispatchEventNative(owner.nativeHandle,
					event.getKeyCode(), event.getAction(), event.getScanCode(),
					event.getDeviceId(), event.getEventTime());
		} else {
			return false;
		}
	}

	@Override
	public boolean onSDKStateEvent(StateEvent event) {
		return false;
	}

	@Override
	public boolean onSDKTouchEvent(MotionEvent event) {
		return false;
	}

}
