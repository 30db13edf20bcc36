package com.baidu.android.tvgame.controller.service;

import com.baidu.android.tvgame.controller.driver.ControllerDriver;

/**
 * Posted by resume(int) so driver.resume() runs on the service handler's thread, not the caller's.
 */
class ResumeTask implements Runnable {
    final ControllerService2 controller;
    final ControllerDriver driver;

    ResumeTask(ControllerService2 controller,
            ControllerDriver driver) {
        this.controller = controller;
        this.driver = driver;
    }

    @Override
    public void run() {
        driver.resume();
    }
}
