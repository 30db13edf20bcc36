package com.baidu.android.tvgame.controller.virtual.gamepad.codec;

/**
 * 虚拟Packet
 */
public class Packet {

    /**
     * 包头 - SessionId
     */
    public long sessionId = 0;

    /**
     * 主类型
     */
    public byte type = 0;

    /**
     * 子类型
     */
    public byte action = 0;

    /**
     * 数据包长度
     */
    public int length = 0;

    /**
     * 时间戳
     */
    public long timestamp = 0;

    /**
     * 对应码字token
     */
    public long token = 0;

    /**
     * 命令码
     */
    public int commandCode = 0;

    /**
     * 包体
     */
    public Object payload;
}
