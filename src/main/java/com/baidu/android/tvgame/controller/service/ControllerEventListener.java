/*
 * Callbacks a driver makes for one controller id: a new key-state array, or a change of connection
 * state.
 */
package com.baidu.android.tvgame.controller.service;

public interface ControllerEventListener {
    void onInputChanged(int controllerHandle, int[] keyData);
    void onConnectStateChanged(int controllerHandle, ConnectState state);
}
