/*
 * Turns outgoing Packet objects into bytes: a 34-byte header from PacketUtil.writeHeader, then the
 * payload and its CR LF from writePayload.
 */
package com.baidu.android.tvgame.controller.virtual.gamepad.codec;

import java.io.UnsupportedEncodingException;

import com.baidu.android.tvgame.controller.virtual.gamepad.net.packet.PacketUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * MINA编码器
 */
public class Encoder extends ProtocolEncoderAdapter {

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput output) throws UnsupportedEncodingException {
        // Auto-expand lets a long string payload grow the buffer past its first 100 bytes.
        IoBuffer buffer = IoBuffer.allocate(100).setAutoExpand(true);// 新的IoBuffer

        if (message instanceof Packet) {
            Packet packet = (Packet) message;
            // Anything that is not a Packet of type 1 leaves the buffer empty, and that empty
            // buffer is still written.
            if (1 == packet.type) {
                // 填入Packet的头部信息
                PacketUtil.writeHeader(buffer, packet);

                // 填入Packet的消息体
                PacketUtil.writePayload(buffer, packet.payload);
            }

        }

        buffer.flip();
        output.write(buffer); // 发送buffer
    }
}
