/*
 * Application callbacks for key, axis and state events from a controller.
 */
package com.baidu.android.tvgame.controller.sdk;

public interface EventListener {

	public void onKeyEvent (KeyEvent2 event);
	
	public void onAxisEvent (AxisEvent event);
	
	public void onStateEvent (StateEvent si);
	
}
