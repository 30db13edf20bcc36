/*
 * Holds the name of the device that hosts a virtual gamepad.
 */
package com.baidu.android.tvgame.controller.driver.virtual;

/**
 * 虚拟手柄所在设备的标识
 */
public class DeviceIdentity {

    public String deviceName;// 手机设备的MODEL名字

    public DeviceIdentity(String deviceName) {
        this.deviceName = deviceName;
    }

}
