/*
 * Rewrites input events before they reach the game. Key events get a new key code, and joystick
 * motion events get their axes moved, inverted or rescaled. Per-device maps come from
 * InputDeviceConfig, looked up by the device's key; a device with no key map uses the fixed table
 * built in the constructor. Events that need no change are returned as they are; otherwise a new
 * event with the same timing, action and device is returned. One shared instance is reached
 * through getInstance.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.baidu.android.tvgame.controller.util.CallerLog;

/**
 * 按设备配置重映射按键和摇杆轴，设备无按键配置时使用内置按键表
 */
public class InputEventRemapper implements InputEventFilter {
	private SparseIntArray keyCodeMap= new SparseIntArray(10);
	
	/**
	 * Fallback table from numbered buttons to named gamepad buttons, keyed by key code; for
	 * example, KEYCODE_BUTTON_3 becomes KEYCODE_BUTTON_A.
	 */
	private InputEventRemapper() {
		keyCodeMap.put(KeyEvent.KEYCODE_BUTTON_1, KeyEvent.KEYCODE_BUTTON_Y);
		keyCodeMap.put(KeyEvent.KEYCODE_BUTTON_2, KeyEvent.KEYCODE_BUTTON_B);
		keyCodeMap.put(KeyEvent.KEYCODE_BUTTON_3, KeyEvent.KEYCODE_BUTTON_A);
		keyCodeMap.put(KeyEvent.KEYCODE_BUTTON_4, KeyEvent.KEYCODE_BUTTON_X);
		keyCodeMap.put(KeyEvent.KEYCODE_BUTTON_5, KeyEvent.KEYCODE_BUTTON_L1);
		keyCodeMap.put(KeyEvent.KEYCODE_BUTTON_6, KeyEvent.KEYCODE_BUTTON_R1);
		keyCodeMap.put(KeyEvent.KEYCODE_BUTTON_7, KeyEvent.KEYCODE_BUTTON_L2);
		keyCodeMap.put(KeyEvent.KEYCODE_BUTTON_8, KeyEvent.KEYCODE_BUTTON_R2);
		keyCodeMap.put(KeyEvent.KEYCODE_BUTTON_9, KeyEvent.KEYCODE_BUTTON_SELECT);
		keyCodeMap.put(KeyEvent.KEYCODE_BUTTON_10, KeyEvent.KEYCODE_BUTTON_START);
		keyCodeMap.put(KeyEvent.KEYCODE_BUTTON_11, KeyEvent.KEYCODE_BUTTON_THUMBL);
		keyCodeMap.put(KeyEvent.KEYCODE_BUTTON_12, KeyEvent.KEYCODE_BUTTON_THUMBR);
	}
	
	



	/**
	 * Builds a single-pointer copy of the event with the device's axis map applied to pointer 0;
	 * with no map, or an empty one, the same event is returned. The new event comes from
	 * MotionEvent.obtain and is not recycled here.
	 */
	@SuppressLint("Recycle")
	private MotionEvent remapMotionEvent(MotionEvent event) {
		SparseArray axisMap=getAxisMap(event);
		if(axisMap==null||axisMap.size()==0){
			return event;
		}
		PointerCoords coords =new MotionEvent.PointerCoords();
		event.getPointerCoords(0, coords);
		// Values are read from the untouched coords and written to newCoords, so two mappings can
		// swap axes (X to Y and Y to X) without one overwriting the other's input.
		PointerCoords newCoords =new PointerCoords(coords);
		int size=axisMap.size();
		// Every source axis is cleared first, so an axis that is only a source ends at 0 instead
		// of keeping its raw value.
		for(int i=0;i<size;i++){
			int sourceAxis=axisMap.keyAt(i);
			newCoords.setAxisValue(sourceAxis, 0);
		}
		
		for(int i=0;i<size;i++){
			int sourceAxis=axisMap.keyAt(i);
			AxisMapping mapping=(AxisMapping)axisMap.valueAt(i);
			int targetAxis=mapping.targetAxis;
			assert(sourceAxis == mapping.sourceAxis);
			float value = coords.getAxisValue(sourceAxis);
			// Inversion happens before scaling, so the range must describe the already inverted
			// value.
			if(mapping.invert){
				value=-value;
			}
			AxisRange range=mapping.range;
			if(range!=null){
				double inrange=range.inMax-range.inMin;
				double outrange=range.outMax-range.outMin;
				// Linear rescale; for example, in -1..1 and out 0..1 turn 0.5 into 0 + (1.5 / 2) *
				// 1 = 0.75.
				value=(float)(range.outMin+((value-range.inMin)/inrange)*outrange);
			}
			
			newCoords.setAxisValue(targetAxis, value);
		}
		
		
		// Only pointer 0 is carried over, and no history samples are copied; the other event
		// fields come from the original.
		PointerProperties properties=new PointerProperties();
		event.getPointerProperties(0, properties);
		PointerProperties [] propertiesarray=new PointerProperties[]{properties};
		PointerCoords[] coordsarray=new PointerCoords[]{newCoords};
		event =MotionEvent.obtain(event.getDownTime(), event.getEventTime(),event.getAction(), 
				1,propertiesarray ,coordsarray ,event.getMetaState(), event.getButtonState(),
				event.getXPrecision(), event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags(), event.getSource(), event.getFlags());
		CallerLog.verbose("===>" +event.toString());
		logAxisValues(event);
		return event;
	}


	/**
	 * Lazily creates the shared instance, checking again inside the lock so two threads do not
	 * both create one.
	 */
	public static InputEventFilter getInstance() {
		if (InputEventRemapperHolder.instance == null) {
			synchronized (InputEventRemapperHolder.class) {
				if (InputEventRemapperHolder.instance == null) {
					InputEventRemapperHolder.instance = new InputEventRemapper();

				}
			}
		}
		return InputEventRemapperHolder.instance;
	}

	/**
	 * Returns null when the event has no InputDevice or the config has no map, which makes filter
	 * fall back to the built-in table.
	 */
	private SparseIntArray getKeyMap(InputEvent event) {
		InputDevice device = event.getDevice();
		SparseIntArray ret = null;
		if (device != null) {
			String key = InputDeviceConfig.getInstance().getDeviceKey(device);
			ret = InputDeviceConfig.getInstance().getKeyCodeMap(key);
		}
		return ret;
	}
	/**
	 * Logs every axis from 0 through AXIS_GENERIC_16 whose magnitude exceeds 0.01, so sticks
	 * resting near zero are skipped.
	 */
	private static void logAxisValues(MotionEvent event){
		for(int i=0;i<=MotionEvent.AXIS_GENERIC_16;i++){
			float value =event.getAxisValue(i);
			if(Math.abs(value)>0.01f){
				CallerLog.error(i+"|"+MotionEvent.axisToString(i)+":"+value);
			}
		}
	}
	
	/**
	 * Returns null when the event has no InputDevice, which leaves motion events unchanged.
	 */
	private SparseArray getAxisMap(InputEvent event) {
		InputDevice device = event.getDevice();
		SparseArray ret = null;
		if (device != null) {
			String key = InputDeviceConfig.getInstance().getDeviceKey(device);
			ret = InputDeviceConfig.getInstance().getAxisCodeMap(key);
		}
		return ret;
	}
	@Override
	public InputEvent filter(InputEvent input) {
		CallerLog.debug(input.toString());
		if (input instanceof KeyEvent) {
			KeyEvent event = (KeyEvent) input;
			// 改变keycode
			SparseIntArray map = getKeyMap(input);
			int mappedKeyCode;
			int scanCode = event.getScanCode();
			int keyCode = event.getKeyCode();
			// A device map is keyed by scan code, the built-in table by key code; either lookup
			// gives 0 for a missing entry.
			if (map != null) {
				mappedKeyCode=map.get(scanCode);
			} else {
				mappedKeyCode= keyCodeMap.get(keyCode);
			}
			
			// 0 means no mapping, and an equal code needs no change; in both cases the original
			// event is returned. With a device map, unlisted keys therefore pass through
			// unchanged.
			if (mappedKeyCode != 0 && mappedKeyCode!=keyCode) {
				KeyEvent newevent= new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(),
	                    mappedKeyCode, event.getRepeatCount(), event.getMetaState(),
	                    event.getDeviceId(), event.getScanCode(), event.getFlags(),
	                    event.getSource());
				CallerLog.verbose("===>" +newevent.toString());
				return newevent;

			}
			return event;
		} else if (input instanceof MotionEvent) {
			// remapping
			
			MotionEvent event = (MotionEvent) input;
			logAxisValues(event);
			event=remapMotionEvent( event);
			return event;
		}
		// Inputs that are neither key nor motion events pass through unchanged.
		return input;
	}
}
