/*
 * Callback interface through which DriverManager reports each driver it attaches or detaches.
 */
package com.baidu.android.tvgame.controller.service;

import com.baidu.android.tvgame.controller.driver.ControllerDriver;

public interface DriverListener {
    void onDriverAttached(ControllerDriver driver);
    void onDriverDetached(ControllerDriver driver);
}
