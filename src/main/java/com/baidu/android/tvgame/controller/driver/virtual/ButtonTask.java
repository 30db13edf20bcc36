package com.baidu.android.tvgame.controller.driver.virtual;

import com.baidu.android.tvgame.controller.virtual.gamepad.codec.InputEvent2;

class ButtonTask implements Runnable {
    final VirtualDriver owner;
    final int code;
    final InputEvent2 event;

    ButtonTask(VirtualDriver owner, int code, InputEvent2 event) {
        this.owner = owner;
        this.code = code;
        this.event = event;
    }

    @Override
    public void run() {
        owner.handleButtonEvent(code, event);
    }
}
