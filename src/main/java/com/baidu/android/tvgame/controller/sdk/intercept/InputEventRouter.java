/*
 * Turns controller SDK callbacks into Android input events and hands them to the dispatcher. Each
 * controller id gets its own synthetic device id when a connection state arrives, and that id is
 * stamped on every key and axis event from the controller. State events are forwarded after the id
 * table is updated.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.baidu.android.tvgame.controller.sdk.AxisEvent;
import com.baidu.android.tvgame.controller.sdk.EventListener;
import com.baidu.android.tvgame.controller.sdk.KeyEvent2;
import com.baidu.android.tvgame.controller.sdk.StateEvent;
import com.baidu.android.tvgame.controller.util.CallerLog;

/**
 * 为控制器分配 deviceId，并把 SDK 事件转换成 Android 输入事件分发
 */
class InputEventRouter implements EventListener {
	private IInputEventDispatcher dispatcher = null;
	/**
	 * allocateDeviceId increments first, so the first controller gets 10001, and released ids are
	 * never reused.
	 */
	private int nextDeviceId = 10000;
	private SparseIntArray deviceIds = new SparseIntArray();

	private int allocateDeviceId() {
		nextDeviceId++;
		return nextDeviceId;
	}

	public InputEventRouter(IInputEventDispatcher dispatcher) {
		super();
		this.dispatcher = dispatcher;
	}

	@Override
	public void onKeyEvent(KeyEvent2 event) {
		int controllerId = event.getControllerId();
		// SparseIntArray.get yields 0 for a controller that has no id assigned.
		int deviceId = deviceIds.get(controllerId);
		long time = SystemClock.uptimeMillis();
		CallerLog.debug("controllerId:" + controllerId + ", deviceId:"
				+ deviceId);
		// Both down time and event time are now; repeat count, meta state, scan code and flags are
		// 0, and the source is SOURCE_GAMEPAD.
		KeyEvent keyEvent = new KeyEvent(time, time, event.getAction(),
				event.getKeyCode(), 0, 0, deviceId, 0, 0, InputDevice.SOURCE_GAMEPAD );
		dispatcher.dispatchKeyEvent(keyEvent);
	}

	@Override
	public void onAxisEvent(AxisEvent axisEvent) {
		// 创建motionevent
		int controllerId = axisEvent.getControllerId();
		int deviceId = deviceIds.get(controllerId);

		long time = SystemClock.uptimeMillis();
		// The axis pair becomes X and Y of a single-pointer ACTION_MOVE with pressure, size and
		// precisions of 1.
		MotionEvent motionEvent = MotionEvent.obtain(time, time,
				MotionEvent.ACTION_MOVE, axisEvent.getPrimaryFirst(),
				axisEvent.getPrimarySecond(), 1, 1, 0, 1, 1, deviceId, 0);
		motionEvent.setSource(InputDevice.SOURCE_JOYSTICK);
		dispatcher.dispatchGenericMotionEvent(motionEvent);
		// The event is recycled right after dispatch, so the dispatcher must not keep it.
		motionEvent.recycle();
	}

	@Override
	public void onStateEvent(StateEvent event) {
		CallerLog.debug("state:" + event.getState() + ", value:"
				+ event.getValue());
		if (event.getState() == 1) {
			int controllerId = event.getControllerId();
			// 值为 4 时分配 deviceId，为 0 时释放
			if (event.getValue() == 4) {
				// A controller that already has an id keeps it, so a repeated value of 4 does not
				// allocate again.
				if (deviceIds.indexOfKey(controllerId) < 0) {
					int deviceId = allocateDeviceId();
					deviceIds.put(controllerId, deviceId);
					CallerLog.debug("alloc deviceId:" + deviceId
							+ ", controllerId:" + controllerId);
				}
			} else if (event.getValue() == 0) {
				deviceIds.delete(controllerId);
			}
		}
		// Every state event is forwarded, including those with other states or values.
		dispatcher.dispatchStateEvent(event);
	}

}
