/*
 * Plain holder for one virtual-gamepad input event, with public mutable fields and a toString for
 * logging.
 */
package com.baidu.android.tvgame.controller.virtual.gamepad.codec;

/**
 * 虚拟手柄的输入事件: 四个int及发送设备的地址
 */
public class GamepadEvent {
    public String address;
    public int extended;
    public int x;
    public int y;
    /**
     * The fourth int; for a button it is the action (0 pressed, 1 released).
     */
    public int z;
    public int action;

    /**
     * Takes z before x and y, unlike the field order, and copies z into action too; a later change
     * to z does not update action, and toString leaves action out.
     */
    public GamepadEvent(String address, int extended, int z, int x, int y) {
        this.address = address;
        this.extended = extended;
        this.z = z;
        this.action = z;
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "GamepadEvent [address=" + address + ", extended=" + extended + ", x=" + x + ", y=" + y
                + ", z=" + z + "]";
    }
}
