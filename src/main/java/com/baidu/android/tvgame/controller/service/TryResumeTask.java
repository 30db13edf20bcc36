package com.baidu.android.tvgame.controller.service;

import com.baidu.android.tvgame.controller.driver.ControllerDriver;

/**
 * Posted by stop(int). Like ResumeTask, it runs driver.resume() on the service handler's thread.
 */
class TryResumeTask implements Runnable {
    final ControllerService2 controller;
    final ControllerDriver driver;

    TryResumeTask(ControllerService2 controller,
            ControllerDriver driver) {
        this.controller = controller;
        this.driver = driver;
    }

    @Override
    public void run() {
        driver.resume();
    }
}
