/*
 * Routes controller input through an EventChain that ends in a ListenerSink holding the
 * application's IInputEventListener. The constructor initialises SdkEnv and opens four
 * ControllerConnections that share one InputEventRouter and one Handler. It then builds the chain
 * from the flags and starts device monitoring and a remote config check. Key, generic motion and
 * touch events pass through the chain, while state events go straight to the listener. Changing
 * flags rebuilds the chain, and pause, resume and finish act on every connection.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.content.Context;
import android.os.Handler;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.android.tvgame.controller.sdk.ControllerConnection;
import com.baidu.android.tvgame.controller.sdk.SdkEnv;
import com.baidu.android.tvgame.controller.sdk.StateEvent;
import com.baidu.android.tvgame.controller.sdk.devicestats.DeviceMonitor;
import com.baidu.android.tvgame.controller.sdk.devicestats.RemoteConfigManager;
import com.baidu.android.tvgame.controller.sdk.intercept.events.DpadAxisMapper;
import com.baidu.android.tvgame.controller.sdk.intercept.events.DpadKeyFilter;
import com.baidu.android.tvgame.controller.sdk.intercept.events.BumperAxisMapper;
import com.baidu.android.tvgame.controller.sdk.intercept.events.BumperKeyFilter;
import com.baidu.android.tvgame.controller.sdk.intercept.events.EventChain;
import com.baidu.android.tvgame.controller.sdk.intercept.events.InputBridge;
import com.baidu.android.tvgame.controller.sdk.intercept.events.JoystickInterceptor;
import com.baidu.android.tvgame.controller.sdk.intercept.events.ListenerSink;
import com.baidu.android.tvgame.controller.sdk.intercept.events.TouchInterceptor;
import com.baidu.android.tvgame.controller.sdk.intercept.events.TriggerInterceptor;
import com.baidu.android.tvgame.controller.sdk.intercept.events.TriggerPassthrough;

public class InputInterceptor implements IInputEventDispatcher {
	/**
	 * The flag bits are FLAG_HAT_XY 1, FLAG_DPAD 2, FLAG_L2_R2 4 and FLAG_TRIGGER 8, and each
	 * _COMPAT value joins one pair, giving 3 and 12.
	 */
	public static int FLAG_HAT_XY = 1;
	public static int FLAG_DPAD = FLAG_HAT_XY << 1;
	public static int FLAG_DPAD_COMPAT = FLAG_HAT_XY | FLAG_DPAD;

	public static int FLAG_L2_R2 = FLAG_DPAD << 1;
	public static int FLAG_TRIGGER = FLAG_L2_R2 << 1;
	public static int FLAG_TRIGGER_COMPAT = FLAG_L2_R2 | FLAG_TRIGGER;

	private InputEventRouter router;

	private ControllerConnection[] connections;

	private EventChain handlerChain;

	private IInputEventListener eventListener;

	private ListenerSink listenerSink;

	private boolean paused;

	/**
	 * The default is 3 | 12 = 15, for which rebuildChain attaches TouchInterceptor, DpadKeyFilter,
	 * TriggerPassthrough and BumperKeyFilter.
	 */
	private int flags = FLAG_DPAD_COMPAT | FLAG_TRIGGER_COMPAT;

	public InputInterceptor(Context context) {
		SdkEnv.init(context);

		router = new InputEventRouter(this);
		connections = new ControllerConnection[4];
		// The no-argument Handler binds to the calling thread's Looper, so the constructor must
		// run on a thread that has one.
		Handler handler = new Handler();
		for (int i = 0; i < connections.length; i++) {
			connections[i] = new ControllerConnection(
					SdkEnv.getContext(), router, handler);
		}

		handlerChain = new EventChain();
		// This must run before setInputEventListener, which dereferences the listenerSink created
		// here.
		rebuildChain();

		DeviceMonitor.getInstance().startWorker();
		RemoteConfigManager.getInstance().checkUpdate();
	}

	public InputInterceptor(Context context, IInputEventListener handler) {
		this(context);

		setInputEventListener(handler);
	}

	/**
	 * After dispatch, the chain's data slot decides the result: a Boolean there is returned as is,
	 * and any other value, null included, is reported as handled.
	 */
	private boolean dispatchThroughChain(InputEvent event) {

		handlerChain.dispatch(event);

		Object obj = handlerChain.getData();
		if (obj != null && obj instanceof Boolean) {
			return (Boolean) obj;
		} else {
			return true; // no result from the chain counts as handled
		}

	}

	protected void rebuildChain() {
		handlerChain.resetAll();

		// A fresh sink is made on every rebuild, so the current listener is copied into it and a
		// flag change does not drop the listener.
		listenerSink = new ListenerSink();
		listenerSink.setListener(eventListener);
		handlerChain.swap(listenerSink);
		handlerChain.attach(new InputBridge());

		// The two low bits pick at most one d-pad handler: 3 gives TouchInterceptor, 2 gives
		// JoystickInterceptor, 1 gives DpadAxisMapper and 0 gives none.
		int jdpad = flags & FLAG_DPAD_COMPAT;

		if (jdpad == FLAG_DPAD_COMPAT) {
			handlerChain.attach(new TouchInterceptor());
		} else if (jdpad == FLAG_DPAD) {
			handlerChain.attach(new JoystickInterceptor());
		} else if (jdpad == FLAG_HAT_XY) {
			handlerChain.attach(new DpadAxisMapper());
		}

		// DpadKeyFilter follows FLAG_DPAD alone, so value 3 gets the key filter alongside
		// TouchInterceptor while value 1 gets no filter.
		boolean hasKey = (flags & FLAG_DPAD) == FLAG_DPAD;
		if (hasKey) {
			handlerChain.attach(new DpadKeyFilter());
		}

		// Bits 4 and 8 choose the trigger handler the same way: 12 gives TriggerPassthrough, 4
		// gives TriggerInterceptor and 8 gives BumperAxisMapper.
		int trigger = flags & FLAG_TRIGGER_COMPAT;

		if (trigger == FLAG_TRIGGER_COMPAT) {
			handlerChain.attach(new TriggerPassthrough());
		} else if (trigger == FLAG_L2_R2) {
			handlerChain.attach(new TriggerInterceptor());
		} else if (trigger == FLAG_TRIGGER) {
			handlerChain.attach(new BumperAxisMapper());
		}

		// BumperKeyFilter follows FLAG_L2_R2, not FLAG_TRIGGER; for example, flags 8 attaches
		// BumperAxisMapper but no key filter.
		hasKey = (flags & FLAG_L2_R2) == FLAG_L2_R2;
		if (hasKey) {
			handlerChain.attach(new BumperKeyFilter());
		}
	}

	/**
	 * This goes through setFlag, so the chain is rebuilt only when the bit was not already set.
	 */
	public void addFlag(int flag) {
		setFlag(flags | flag);
	}

	public void clearFlag(int flag) {
		setFlag(flags & ~flag);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return dispatchThroughChain(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// DeviceMonitor sees every key event before chain dispatch, whatever the chain then
		// returns.
		DeviceMonitor.getInstance().onKeyEvent(event);
		return dispatchThroughChain(event);
	}

	@Override
	public boolean dispatchStateEvent(StateEvent event) {

		// With no listener, a state event reports unhandled, unlike chain events, whose result
		// defaults to handled.
		if (eventListener != null) {
			return eventListener.onSDKStateEvent(event);
		}

		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return dispatchThroughChain(event);
	}

	/**
	 * Pauses if still running and disconnects all controller connections.
	 */
	public void finish() {
		if (!paused) {
			pause();
		}

		for (int i = 0; i < connections.length; i++) {
			connections[i].disconnect();
		}

		DeviceMonitor.getInstance().stopWorker();
	}

	public int getFlag() {
		return flags;
	}

	public boolean isFromVirtual(InputEvent event) {
		if (event == null) {
			return false;
		}

		// Device ids strictly above 10000 count as virtual, so id 10000 itself does not.
		return event.getDeviceId() > 10000;
	}

	/**
	 * Pauses all controller connections.
	 */
	public void pause() {
		for (int i = 0; i < connections.length; i++) {
			connections[i].pause();
		}
		paused = true;
	}

	/**
	 * Resumes all controller connections.
	 */
	public void resume() {
		// All connections are stopped in one pass and only then resumed in a second pass.
		for (int i = 0; i < connections.length; i++) {
			connections[i].stop();
		}

		for (int i = 0; i < connections.length; i++) {
			connections[i].resume();
		}

		paused = false;
	}

	public void setFlag(int flag) {
		// Passing the current value again does nothing, so the chain is not rebuilt.
		if (flag != flags) {
			flags = flag;
			rebuildChain();
		}
	}

	public void setInputEventListener(IInputEventListener listener) {
		this.eventListener = listener;
		// The live sink is updated as well as the field, so the new listener takes effect now and
		// also survives later rebuilds.
		listenerSink.setListener(listener);
	}

}
