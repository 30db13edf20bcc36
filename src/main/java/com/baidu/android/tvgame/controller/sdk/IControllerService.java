/*
 * Remote controller service contract, carried over binder by ControllerServiceStub. Clients
 * register a listener to get an int session id, then pass that id to pause, resume, stop and
 * release. The query methods take a controller id and a code.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.os.IInterface;
import android.os.RemoteException;

public interface IControllerService extends IInterface
{
	public float getAxisValue(int controllerId, int code) throws RemoteException;

	public void release(int sessionId) throws RemoteException;

	public int getKeyState(int controllerId, int code) throws RemoteException;

	public int registerListener(IControllerListener listener)
			throws RemoteException;

	public void addListener(int cookie, IControllerListener listener)
			throws RemoteException;

	public void pause(int sessionId)
			throws RemoteException;

	public void removeListener(int cookie, IControllerListener listener)
			throws RemoteException;

	public int getButtonState(int controllerId, int code) throws RemoteException;

	public void resume(int sessionId)
			throws RemoteException;
	
	public void stop(int sessionId) throws RemoteException;
	
	public int getVersion() throws RemoteException;
}
