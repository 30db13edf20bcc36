/*
 * For activities whose window input can be taken over natively. An InterceptorInputListener sits
 * at the head of a ChainedInputEventListener, and caller listeners are attached with setNext.
 * Reflection checks whether the decor view takes the input queue. dispatchThroughChain feeds an
 * event back through the activity's dispatch methods below API 18, and otherwise sends it into the
 * stored InputQueue by reflection with a proxy finish callback. setup shows a
 * FullScreenInputDialog, which destroy dismisses.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.InputEvent;
import android.view.InputQueue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.baidu.android.tvgame.controller.util.CallerLog;
import com.baidu.android.tvgame.controller.util.ReflectUtil;

import java.lang.reflect.Proxy;

public class NativeInputInterceptor extends InputInterceptor {
	private IInputEventListener listener = new InterceptorInputListener(this);

	private FullScreenInputDialog dialog;
	private ChainedInputEventListener listenerProxy = new ChainedInputEventListener(
			listener);

	InputQueue inputQueue;

	boolean takingInputQueue;

	Window window;

	public NativeInputInterceptor(Activity activity) {
		super(activity);

		super.setInputEventListener(listenerProxy);

		window = activity.getWindow();

		detectInputQueue();
	}

	/**
	 * This is not an override of the base class's private method of the same name, and it returns
	 * no handled result.
	 */
	final void dispatchThroughChain(InputEvent event) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Context ctx = window.getContext();

			if (ctx instanceof Activity) {
				Activity activity = (Activity) ctx;
				if (event instanceof KeyEvent) {
					activity.dispatchKeyEvent((KeyEvent) event);
				} else {
					activity.dispatchGenericMotionEvent((MotionEvent) event);
				}
			}
		} else {
			try {
				Class<?> inputQueueClass = Class
						.forName("android.view.InputQueue$FinishedInputEventCallback");

				if (inputQueueClass != null) {
					Object proxy = Proxy
							.newProxyInstance(
									inputQueueClass.getClassLoader(),
									new Class[] { inputQueueClass },
									new InterceptorInvocationHandler(this));

					// inputQueue must be set through setInputQueue first; the event goes in with a
					// null second argument and false, and the proxy receives the finish callback.
					ReflectUtil.invokeMethod(
							inputQueue,
							"sendInputEvent",
							new Class[] { InputEvent.class, Object.class,
									boolean.class, inputQueueClass },
							new Object[] { event, null, false, proxy });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean detectInputQueue() {

		Object result = ReflectUtil.invokeMethod(window.getDecorView(),
				"willYouTakeTheInputQueue", null, null);

		// Any non-null result from the reflective call counts as taking the input queue.
		takingInputQueue = (result != null);

		CallerLog.debug("isTakingInputQueue:" + takingInputQueue);

		return takingInputQueue;
	}

	public void destroy() {
		if (dialog != null) {
			dialog.dismissIfShowing();
			dialog = null;
		}
	}

	@Override
	public void setInputEventListener(IInputEventListener listener) {
		listenerProxy.setNext(listener);
	}

	public void setInputQueue(InputQueue queue) {
		inputQueue = queue;
	}

	public void setup(Activity activity) {
		dialog = new FullScreenInputDialog(activity, this);
		dialog.showFullScreen();
	}
}
