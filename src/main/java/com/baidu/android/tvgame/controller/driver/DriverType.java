package com.baidu.android.tvgame.controller.driver;

public enum DriverType {
    UNKNOW,// 未知与其他的驱动
    USB,// USB类驱动
    BLUETOOTH,// 蓝牙类驱动
    VIRTUAL// 虚拟类驱动
}
