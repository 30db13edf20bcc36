/*
 * Runnable that resume() posts to the service's Handler; running it calls resume on the driver
 * just attached to a slot.
 */
package com.baidu.android.tvgame.controller.service;

import com.baidu.android.tvgame.controller.driver.ControllerDriver;

class ResumeTask implements Runnable {
    final ControllerServiceImpl controller;
    final ControllerDriver driver;

    ResumeTask(ControllerServiceImpl controller,
            ControllerDriver driver) {
        this.controller = controller;
        this.driver = driver;
    }

    @Override
    public void run() {
        driver.resume();
    }
}
