// Stand-in for another maker's legacy controller binder (com.bda.controller.IControllerService).
// Its protocol is not rebuilt: this binder only keeps the service and counts its binds.
package com.bda.controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.baidu.android.tvgame.controller.service.ControllerServiceImpl;

public class g extends Binder implements IInterface {
    private ControllerServiceImpl service;
    private int binds;

    /** Keeps the service whose controllers this binder would serve. */
    public void a(ControllerServiceImpl service) {
        this.service = service;
    }

    /** A client bound or rebound. */
    public void a() {
        binds++;
    }

    /** A client unbound. */
    public void b() {
        binds--;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
