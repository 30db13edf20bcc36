/*
 * Fills in the values SoloClient asks for: a service class name from ServiceNames, the package
 * name of the context it was given, edition and version 1, a priority value, and null for actions,
 * permissions and components. ControllerConnection and ControllerServiceConnection call its
 * inherited bindToService and unbindService.
 */
package com.baidu.android.tvgame.controller.sdk;

import android.content.Context;
import com.baidu.android.singleton.SoloClient;
import com.baidu.android.tvgame.controller.ServiceNames;
import com.baidu.android.tvgame.controller.util.CallerLog;

class ServiceInfoProvider extends SoloClient {

	public ServiceInfoProvider(Context context) {
		super(context);
	}
	
	@Override
	public int getEdition() {
		return 1;
	}

	@Override
	public String[] getActionPermissions(String arg0) {
		return null;
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public long getPriority() {
		return 28;
	}

	@Override
	public String getName() {
		CallerLog.debug("serviceName() = " + ServiceNames.SERVICE_CLASS_NAME);
		return ServiceNames.SERVICE_CLASS_NAME;
	}

	@Override
	public String getServicePackageName() {
		return context.getPackageName();
	}

	@Override
	public String[] getPermissions() {
		return null;
	}
	
	@Override
	public String[] getActions() {
		return null;
	}

	@Override
	public String[] getComponents() {
		return null;
	}
}
