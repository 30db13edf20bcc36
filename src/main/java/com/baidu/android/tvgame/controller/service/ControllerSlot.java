/*
 * Per-controller state: attachment flag, driver (kept after detach), listener, death watch and the
 * last key states used for diffing.
 */
package com.baidu.android.tvgame.controller.service;

import com.baidu.android.tvgame.controller.driver.ControllerDriver;
import com.baidu.android.tvgame.controller.sdk.IControllerListener;

class ControllerSlot {
    boolean attached;
    ControllerDriver driver;
    IControllerListener listener;
    ClientDeathRecipient binding;
    int[] keyStates;
}
