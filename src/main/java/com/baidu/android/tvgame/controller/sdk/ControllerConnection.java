/*
 * Binds the application context to the controller service by intent action and, once connected,
 * registers a listener to get a session id. The pause, resume, stop and disconnect calls pass that
 * id back to the service. ControllerServiceConnection sets and clears the service field, so each
 * remote call first checks it and does nothing while unbound; remote failures are only printed.
 * Events arrive through ControllerListenerForwarder, which reads eventListener and handler from
 * this object.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.RemoteException;
import com.baidu.android.tvgame.controller.util.CallerLog;

public class ControllerConnection {
	
	ServiceInfoProvider serviceHelper;
	
	private ServiceConnection serviceConnection;
	
	private IControllerListener listener;
	
	IControllerService service;
	/**
	 * Stays zero until registration succeeds and keeps its last value after disconnect.
	 */
	int sessionId;
	
	Handler handler;
	
	EventListener eventListener;
	
	public ControllerConnection(Context context, EventListener eventListener, Handler handler) {
		serviceConnection = new ControllerServiceConnection(this);
		listener = new ControllerListenerForwarder(this);
		this.eventListener = eventListener;
		this.handler = handler;
		serviceHelper = new ServiceInfoProvider(context.getApplicationContext());
		Intent intent= new Intent("com.baidu.android.tvgame.controller.sdk.action.IControllerService");
		serviceHelper.bindToService(serviceConnection, intent);
	}
	
	/**
	 * Called from onServiceConnected after service is assigned, so each reconnection registers
	 * again and replaces sessionId.
	 */
	final void registerWithService()
	{
		if(isServiceBound()){
			try {
				this.sessionId = service.registerListener(listener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean isServiceBound(){
		return service != null;
	}
	
	public void disconnect(){
		if(this.isServiceBound()){
			try {
				// The listener is removed only when an event listener was supplied; the session is
				// released either way.
				if(eventListener != null){
					service.removeListener(sessionId, listener);
				}
				service.release(sessionId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		serviceHelper.unbindService();
		this.service = null;
		CallerLog.debug("onServiceDisconnected:" + sessionId);
	}
	
	/*
	 * public api
	 */
	public void resume()
	{
		if(this.isServiceBound()){
			try {
				this.service.resume(this.sessionId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		if(this.isServiceBound()){
			try {
				this.service.stop(this.sessionId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void pause(){
		if(this.isServiceBound()){
			try {
				CallerLog.debug("onPause:" + sessionId);
				this.service.pause(this.sessionId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
