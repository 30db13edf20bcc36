/*
 * Watches a client listener's binder and, when that client's process dies, asks the controller to
 * release the client's id. registerDeathWatch links this recipient to the binder, and
 * unregisterDeathWatch unlinks it.
 */
package com.baidu.android.tvgame.controller.service;

import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.android.tvgame.controller.util.CallerLog;
import com.baidu.android.tvgame.controller.sdk.IControllerListener;

public class ClientDeathRecipient implements IBinder.DeathRecipient {

    private int id;
    private ControllerServiceImpl controller;
    private IBinder binder;

    public ClientDeathRecipient(int id, ControllerServiceImpl controller, IControllerListener listener) {
        this.id = id;
        this.controller = controller;
        this.binder = listener.asBinder();
    }

    public void registerDeathWatch() {
        CallerLog.debug("linkToDeath:" + id);
        try {
            // If linkToDeath throws RemoteException, the death is handled at once so the id is
            // still released.
            binder.linkToDeath(this, 0);
        } catch (RemoteException e) {
            // the binder is already dead
            binderDied();
        }
    }

    public void unregisterDeathWatch() {
        CallerLog.debug("unlinkToDeath:" + id);
        binder.unlinkToDeath(this, 0);
        // With controller cleared, a later binderDied call only logs and releases nothing.
        controller = null;
    }

    @Override
    public void binderDied() {
        CallerLog.warn("binderDied:" + id);
        if (controller != null) {
            try {
                controller.release(id);
            } catch (Exception e) {
            }
        }
    }
}
