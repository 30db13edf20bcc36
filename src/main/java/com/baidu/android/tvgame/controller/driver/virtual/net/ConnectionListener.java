/*
 * Callbacks for reporting a transfer failure, typed incoming messages and labelled status changes.
 */
package com.baidu.android.tvgame.controller.driver.virtual.net;

public interface ConnectionListener {

    void onTransferFail();

    void onMessage(int messageType, Object message);

    void onStatusChanged(String label, int status);
}
