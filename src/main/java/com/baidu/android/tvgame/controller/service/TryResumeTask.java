/*
 * Runnable that stop() posts to the service's Handler after a non-forced attach succeeds; running
 * it calls resume on that driver.
 */
package com.baidu.android.tvgame.controller.service;

import com.baidu.android.tvgame.controller.driver.ControllerDriver;

class TryResumeTask implements Runnable {
    final ControllerServiceImpl controller;
    final ControllerDriver driver;

    TryResumeTask(ControllerServiceImpl controller,
            ControllerDriver driver) {
        this.controller = controller;
        this.driver = driver;
    }

    @Override
    public void run() {
        driver.resume();
    }
}
