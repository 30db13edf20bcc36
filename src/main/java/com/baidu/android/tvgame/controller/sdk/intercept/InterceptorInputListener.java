/*
 * Delivers SDK input to the intercepted app. While the interceptor is taking the input queue and
 * has one, key, generic motion and touch events go through its dispatch chain and count as
 * handled. Otherwise they go straight to the window's decor view, and its result is returned.
 * State events are never handled here and return false.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.android.tvgame.controller.sdk.StateEvent;

class InterceptorInputListener implements IInputEventListener {
	InterceptorInputListener(NativeInputInterceptor interceptor) {
		super();
		this.interceptor = interceptor;
	}

	@Override
	public boolean onSDKGenericMotionEvent(
			MotionEvent event) {
		if (interceptor.takingInputQueue && interceptor.inputQueue != null) {
			interceptor.dispatchThroughChain(event);
			return true;
		} else {
			return interceptor.window.getDecorView().dispatchGenericMotionEvent(
					event);
		}
	}


	@Override
	public boolean onSDKKeyEvent(KeyEvent event) {
		if (interceptor.takingInputQueue && interceptor.inputQueue != null) {
			interceptor.dispatchThroughChain(event);
			return true;
		} else {
			return interceptor.window.getDecorView().dispatchKeyEvent(event);
		}
	}


	@Override
	public boolean onSDKStateEvent(StateEvent event) {
		return false;
	}


	@Override
	public boolean onSDKTouchEvent(MotionEvent event) {
		if (interceptor.takingInputQueue && interceptor.inputQueue != null) {
			
			interceptor.dispatchThroughChain(event);
			return true;

		} else {
			return interceptor.window.getDecorView().dispatchTouchEvent(event);
		}
	}


	final NativeInputInterceptor interceptor;

}
