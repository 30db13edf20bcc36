/*
 * Decides, each time another process connects to the lock socket, whether the running SoloService
 * should step aside. It compares the priority this package published with the highest one found
 * across packages. On a tie or a higher own priority it keeps running; otherwise it starts the
 * higher service and shuts itself down.
 */
package com.baidu.android.singleton;

import com.baidu.android.singleton.util.Logger;

class RestartCallback implements RestartListener {
    final SoloService service;

    RestartCallback(SoloService aService) {
        service = aService;
    }

    @Override
    public void onNewConnection() {
        Logger.trace();

        ServiceInfo selfService = ServiceInfoHelper.readServiceInfo(service.getApplicationContext(), service);
        Logger.d("SoloService", "self service info = " + selfService.toString());
        ServiceInfo highestService = ServiceInfoHelper.findHighestService(service.getApplicationContext(), service);
        // With self used as the highest, the priorities tie below, so the service keeps running.
        if (highestService == null) {
            Logger.e("SoloService", "can NOT find highest service info, SHOULD NEVER BE HERE !");
            Logger.e("SoloService", "force to use self service as the highest service.");
            highestService = selfService;
        }
        Logger.d("SoloService", "highest service info = " + highestService.toString());

        if (selfService.priority >= highestService.priority) {
            Logger.d("SoloService", "I'm the highest service, Do Nothing!");
        } else {
            Logger.d("SoloService", "Found higher service, restart!");
            service.startHighestService(highestService, null);
            service.shutDown();
        }
    }
}
