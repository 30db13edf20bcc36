/*
 * Runs as a SoloService that hosts one ControllerServiceImpl stub and a legacyController of type
 * g, with every SoloService callback delegating to a handle method. handleCreate builds the stub,
 * starts the shared DriverManager with a new Handler, makes the stub its listener and passes the
 * stub to legacyController. Binding picks a binder by intent action: the SDK action gets the
 * stub's binder and the com.bda.controller action gets legacyController's binder. handleDestroy
 * stops the manager and releases the stub.
 */
package com.baidu.android.tvgame.controller.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.android.singleton.SoloService;
import com.baidu.android.tvgame.controller.ServiceNames;
import com.baidu.android.tvgame.controller.util.CallerLog;
import com.bda.controller.g;

public class ControllerService extends SoloService {

    /**
     * Null until onServiceReady runs handleCreate; handleBind and handleDestroy dereference it
     * without a check.
     */
    private ControllerServiceImpl controllerStub;
    private g legacyController;

    @Override
    public int getEdition() { return 1; }

    @Override
    public void onStartIntent(Intent intent) {
        // "nil" only labels the log line; the null or missing action still matches neither
        // constant below.
        String action = intent == null ? "nil" : intent.getAction();
        CallerLog.debug("onStartMySelf: " + action);
        // Only the ZERO action stops the service; any other action, null included, leaves it
        // running.
        if ("ACTION_VIRTUAL_GAMEPAD_NOT_ZERO".equals(action)) {
            // nothing to do

        } else if ("ACTION_VIRTUAL_GAMEPAD_ZERO".equals(action)) {
            stopSelf();
        }
    }

    @Override
    public String[] getActionPermissions(String action) {
        return null;
    }

    @Override
    public int getVersion() { return 1; }

    @Override
    public IBinder onCreateBinder(Intent intent) {
        return handleBind(intent);
    }

    @Override
    public long getPriority() { return 28L; }

    @Override
    public void onRebindIntent(Intent intent) {
        handleRebind(intent);
    }

    @Override
    public String getName() {
        return ServiceNames.SERVICE_CLASS_NAME;
    }

    @Override
    public boolean onUnbindIntent(Intent intent) {
        return handleUnbind(intent);
    }

    /**
     * Returns null for any action other than the two constants, so a null intent yields no binder.
     */
    public IBinder handleBind(Intent intent) {
        IBinder binder = null;
        String action = intent == null ? null : intent.getAction();
        CallerLog.debug("onBind: " + action);
        if ("com.baidu.android.tvgame.controller.sdk.action.IControllerService".equals(action)) {
            binder = controllerStub.asBinder();
        } else if ("com.bda.controller.IControllerService".equals(action)) {
            // a() runs on every bind with this action, before its binder is handed out.
            legacyController.a();
            binder = legacyController.asBinder();
        }
        return binder;
    }

    @Override
    public String getServicePackageName() {
        return getPackageName();
    }

    public void handleRebind(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        CallerLog.debug("onRebind: " + action) ;
        if ("com.baidu.android.tvgame.controller.sdk.action.IControllerService".equals(action)) {
            // nothing to do

        } else if ("com.bda.controller.IControllerService".equals(action)) {
            // The same a() call as in handleBind repeats on each rebind with this action.
            legacyController.a();
        }
    }

    @Override
    public String[] getPermissions() {
        return null;
    }

    public boolean handleUnbind(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        CallerLog.debug("onUnbind: " + action);
        if ("com.baidu.android.tvgame.controller.sdk.action.IControllerService".equals(action)) {
            // nothing to do

        } else if ("com.bda.controller.IControllerService".equals(action)) {
            // b() runs only for this action; the SDK action's clients need no unbind work here.
            legacyController.b();
        }
        // rebind
        return true;
    }

    @Override
    public String[] getActions() {
        return null;
    }

    @Override
    public String[] getComponents() {
        return null;
    }

    @Override
    public void onServiceReady() {
        handleCreate();
    }

    @Override
    public void onServiceDestroy() {
        handleDestroy();
    }

    @Override
    public void onKill() {

    }

    public void handleCreate() {
        CallerLog.debug("onCreate");
        controllerStub = new ControllerServiceImpl();
        DriverManager manager = DriverManager.getInstance();
        // If the singleton is already started, start returns false and keeps its old context and
        // handler, but setListener below still installs this stub.
        manager.start(ControllerService.this, new Handler());
        // The stub must exist before this call, since attach and detach events go to it from now
        // on.
        manager.setListener(controllerStub);
        legacyController = new g();
        legacyController.a(controllerStub);
        CallerLog.debug("onCreate finished");
    }

    public void handleDestroy() {
        CallerLog.debug("onDestroy");
        // stop returns false and changes nothing when the manager was never started.
        DriverManager.getInstance().stop(ControllerService.this);
        controllerStub.release();
    }
}
