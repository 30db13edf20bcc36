/*
 * Connection states a driver reports; ControllerServiceImpl turns each into an integer code for
 * clients.
 */
package com.baidu.android.tvgame.controller.service;

public enum ConnectState {
    CONNECTING,                // connecting
    CONNECTED,                 // connected
    DISCONNECTED,              // disconnected
    CONNECT_FATAL_ERROR,
    PAUSED,
    RESUMED,
}
