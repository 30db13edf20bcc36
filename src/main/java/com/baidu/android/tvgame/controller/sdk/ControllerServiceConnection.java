/*
 * Tracks the service binding for a ControllerConnection. On connect it wraps the binder, stores it
 * and registers the listener. On an unexpected disconnect it clears the stored service and asks to
 * bind again with the same action.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import com.baidu.android.tvgame.controller.util.CallerLog;

class ControllerServiceConnection implements ServiceConnection{
	
	final ControllerConnection controller;
	
	ControllerServiceConnection(ControllerConnection controller){
			this.controller = controller;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Must be set before registerWithService is called, because that method does nothing while
		// service is null.
		controller.service = ControllerServiceStub.asInterface(service);
		CallerLog.debug("ControllerService connected.");
		controller.registerWithService();
		CallerLog.debug("onServiceConnected:" + controller.sessionId);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		controller.service = null;
		CallerLog.debug("ControllerService disconnected.");
		
		// bind to service again
		Intent intent= new Intent("com.baidu.android.tvgame.controller.sdk.action.IControllerService");
		controller.serviceHelper.bindToService(this, intent);
	}

}
