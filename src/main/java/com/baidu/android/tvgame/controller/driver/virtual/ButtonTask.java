/*
 * Runnable that carries one button code and gamepad event to VirtualDriver.handleButtonEvent, so
 * the update runs on the thread of the driver's Handler.
 */
package com.baidu.android.tvgame.controller.driver.virtual;

import com.baidu.android.tvgame.controller.virtual.gamepad.codec.GamepadEvent;

class ButtonTask implements Runnable {
    final VirtualDriver owner;
    final int code;
    final GamepadEvent event;

    ButtonTask(VirtualDriver owner, int code, GamepadEvent event) {
        this.owner = owner;
        this.code = code;
        this.event = event;
    }

    @Override
    public void run() {
        owner.handleButtonEvent(code, event);
    }
}
