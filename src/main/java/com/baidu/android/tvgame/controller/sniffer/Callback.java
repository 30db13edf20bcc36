package com.baidu.android.tvgame.controller.sniffer;

/**
 * 手柄状态转发器的回调接口
 */
public interface Callback {

    /**
     * 虚拟手柄连接时调用
     * 
     * @param device
     *            连接的设备
     */
    void onDeviceAttached(Object device);

    /**
     * 虚拟手柄断开时调用
     * 
     * @param device
     *            断开的设备
     */
    void onDeviceDetached(Object device);

}
