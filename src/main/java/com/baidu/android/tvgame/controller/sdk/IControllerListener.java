/*
 * Binder interface for the three event callbacks; the stub and proxy classes carry it over binder
 * with fixed transaction codes.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.IInterface;
import android.os.RemoteException;

public interface IControllerListener extends IInterface {
	
	public void onKeyEvent (KeyEvent2 event) throws RemoteException;
	
	public void onAxisEvent (AxisEvent event) throws RemoteException;
	
	public void onStateEvent (StateEvent event) throws RemoteException;
}
