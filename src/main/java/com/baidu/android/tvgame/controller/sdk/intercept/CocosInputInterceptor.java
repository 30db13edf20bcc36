/*
 * Loads the input-sdk native library and gets a native handle from nativeInit. Key events reach
 * native code through a CocosEventListener placed at the head of a ChainedInputEventListener. A
 * listener set by callers is handed to the wrapper's setNext, so it never replaces the native
 * forwarder.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.content.Context;

public class CocosInputInterceptor extends InputInterceptor {
	static {
		System.loadLibrary("input-sdk");
	}

	int nativeHandle;

	private IInputEventListener defaultListener = new CocosEventListener(this);
	private ChainedInputEventListener listenerWrapper = new ChainedInputEventListener(
			defaultListener);

	public CocosInputInterceptor(Context context) {
		super(context);

		// Calls the base setter directly, because this class's override only changes the wrapper's
		// next link.
		super.setInputEventListener(listenerWrapper);

		nativeHandle = nativeInit();
	}

	final native boolean dispatchEventNative(int handle, int key, int action,
			int scanCode, int deviceId, long eventTime);

	private native int nativeInit();

	@Override
	public void setInputEventListener(IInputEventListener listener) {
		listenerWrapper.setNext(listener);
	}
}
