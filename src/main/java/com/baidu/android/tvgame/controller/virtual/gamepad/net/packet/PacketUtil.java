/*
 * Reads and writes the gamepad frame format on MINA IoBuffers. A frame is a 34-byte header (8 + 1
 * + 1 + 4 + 8 + 8 + 4 bytes), a body chosen by the command code, then CR LF. The read methods
 * expect the buffer limited to one whole frame, and the write methods use the same field order.
 */
package com.baidu.android.tvgame.controller.virtual.gamepad.net.packet;

import com.baidu.android.tvgame.controller.virtual.gamepad.codec.GamepadEvent;
import com.baidu.android.tvgame.controller.virtual.gamepad.codec.Packet;
import com.baidu.android.tvgame.controller.virtual.gamepad.codec.Response;

import java.io.UnsupportedEncodingException;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Packet编解码帮助类
 */
public final class PacketUtil {

    private static byte crByte = 13; // \r
    private static byte lfByte = 10; // \n

    /**
     * 解析Packet头部信息;<br/>
     * 依次读取sessionId、type、action、length、timestamp、token、commandCode
     * 
     * @param buf
     *            Packet对应的byte数据, 保证此数据包含完整的Packet信息
     * @return Packet
     */
    public static Packet readHeader(IoBuffer buf) {
        // Reads the 34 header bytes in the order writeHeader writes them, without checking how
        // many bytes remain first.
        Packet packet = new Packet();
        packet.sessionId = buf.getLong();
        packet.type = buf.get();
        packet.action = buf.get();
        packet.length = buf.getInt();
        packet.timestamp = buf.getLong();
        packet.token = buf.getLong();
        packet.commandCode = buf.getInt();

        return packet;
    }

    /**
     * 根据命令码解析Packet的Response,并读掉结尾的CR_LF
     * 
     * @param buf
     * @param commandCode
     * @return 未知命令码时为null
     * @throws UnsupportedEncodingException
     */
    public static Response readResponse(IoBuffer buf, int commandCode) throws UnsupportedEncodingException {
        // 解析Response
        Response response = null;
        // Codes 100–109, 112–114 and 120 carry four ints and a length-prefixed address; 110, 111,
        // 115 and 116 have no body; 118 is only an address; any other code yields null.
        switch (commandCode) {
        case 100:
        case 101:
        case 102:
        case 103:
        case 104:
        case 105:
        case 106:
        case 107:
        case 108:
        case 109:
        case 112:
        case 113:
        case 114:
        case 120: {
            // 四个int之后是设备地址
            int extended = buf.getInt();
            int x = buf.getInt();
            int y = buf.getInt();
            int z = buf.getInt();
            // The length is a short: an address of 17 UTF-8 bytes takes 2 + 17 bytes, so this body
            // is 16 + 19 = 35 bytes before CR LF.
            byte[] nameByte = new byte[buf.getShort()];
            buf.get(nameByte);
            String address = new String(nameByte, "UTF-8");
            // The arguments go in the order extended, z, x, y, while writePayload writes extended,
            // x, y, z.
            GamepadEvent event = new GamepadEvent(address, extended, z, x, y);
            response = new Response(commandCode, 1, event);
            break;
        }
        case 110:
        case 111:
        case 115:
        case 116:
            response = new Response(commandCode, 1);
            break;
        case 118: {
            int nameLength = buf.getShort();
            byte[] nameByte = new byte[nameLength];
            buf.get(nameByte);
            String address = new String(nameByte, "UTF-8");
            response = new Response(commandCode, 1, address);
            break;
        }
        default:
            break;
        }

        // 暂时无用
        buf.get();// CR character (\r == 0x0D)
        // These two reads run for every code, so for an unknown code they take the two bytes right
        // after the header.
        buf.get();// LF character (\n == 0x0A)

        return response;
    }

    /**
     * 将Packet头部填入buffer;<br/>
     * 依次填入sessionId、type、action、length、timestamp、token、commandCode
     * 
     * @param buf
     * @param packet
     */
    public static void writeHeader(IoBuffer buf, Packet packet) {
        // length is copied from the packet as stored; it is not computed from the payload.
        buf.putLong(packet.sessionId);
        buf.put(packet.type);
        buf.put(packet.action);
        buf.putInt(packet.length);
        buf.putLong(packet.timestamp);
        buf.putLong(packet.token);
        buf.putInt(packet.commandCode);
    }

    /**
     * 将消息体填入buffer<br/>
     * GamepadEvent填入四个int, 字符串填入长度及UTF-8字节<br/>
     * 消息体不为null时最后填入CR_LF
     * 
     * @param buf
     * @param payload
     * @throws UnsupportedEncodingException
     */
    public static void writePayload(IoBuffer buf, Object payload) throws UnsupportedEncodingException {
        // A null payload writes nothing, not even CR LF, so the frame is the header alone.
        if (payload != null) {
            if (payload instanceof GamepadEvent) {
                GamepadEvent event = (GamepadEvent) payload;
                buf.putInt(event.extended);
                buf.putInt(event.x);
                buf.putInt(event.y);
                buf.putInt(event.z);
            } else if (payload instanceof String) {
                String str = (String) payload;
                // Writes the UTF-8 byte count, not the character count: three 2-byte characters
                // give 6.
                buf.putShort((short) str.getBytes("UTF-8").length);
                buf.put(str.getBytes("UTF-8"));
            }
            buf.put(crByte);
            buf.put(lfByte);
        }
    }

}
