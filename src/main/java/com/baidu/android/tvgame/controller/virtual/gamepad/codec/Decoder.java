package com.baidu.android.tvgame.controller.virtual.gamepad.codec;

import java.io.UnsupportedEncodingException;

import com.baidu.android.tvgame.controller.virtual.gamepad.net.packet.PacketUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * MINA解码器
 */
public class Decoder extends CumulativeProtocolDecoder {

    /**
     * Decodes one CR_LF-terminated packet per call. Returning true lets MINA call again for any
     * remaining bytes. Returning false keeps the bytes until more data arrives.
     */
    @Override
    public boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws UnsupportedEncodingException {
        // 用于返回是否从IoBuffer解码成功
        boolean resultCode = false;

        // 记录解析之前IoBuffer内的数据起始位置
        int beforeSolvePackedStartOffset = in.position();

        // 遍历IoBuffer,查找CR_LF,并判断是否为一个完整的包
        boolean hasCRLFByte = false;
        byte lastByte = 0x0;
        byte currentByte = 0x0;
        // The frame ends at the first 0x0D 0x0A pair after the 34-byte header, whose binary fields
        // may hold that pair themselves.
        in.position(Math.min(in.limit(), beforeSolvePackedStartOffset + 34));
        while (in.hasRemaining()) {
            currentByte = in.get();
            if ((lastByte == 13) && (currentByte == 10)) { // 如果找到CR_LF
                hasCRLFByte = true;
                break;
            }
            lastByte = currentByte;
        }

        if (hasCRLFByte) { // 如果拥有一个或多个完整的包
            do {

                // limit到一个完整包的长度,避免将多个包的信息都解析进来
                int currentPosition = in.position();// 当前position
                int currentLimit = in.limit();// 当前limit

                try {
                    // This window runs from the packet start to just after the LF, so the readers
                    // cannot run into the next packet.
                    in.position(beforeSolvePackedStartOffset);
                    in.limit(currentPosition);
                    Response response = null;

                    // 读取Packet头部
                    Packet packet = PacketUtil.readHeader(in);

                    if (1 == packet.type) {
                        if (2 == packet.action) {// type为1并且action为2时解析响应
                            response = PacketUtil.readResponse(in, packet.commandCode);
                        } else if (3 == packet.action) { // action为3时不解析
                        }
                    }

                    // response is null unless type is 1 and action is 2 and the code is known. A
                    // null is not written, so a skipped packet reaches no handler.
                    if (response != null) {
                        out.write(response);// 将Decoder生成的Response置入IoHandler
                    }
                } finally {
                    // 无论解析的过程是否有异常,都将position移到该包的结尾,以便处理下一个包;
                    // 并恢复原来的limit.
                    in.position(currentPosition);
                    in.limit(currentLimit);
                }

                resultCode = true;// 从IoBuffer解码成功,将该方法的返回值设为true

                // Only one packet is handled per call. MINA repeats the call while data remains.
                break; // 至少解析了一个完整的包,结束循环

            } while (in.hasRemaining());
        } else { // 未找到CR_LF,数据还不完整,将position重置为解析前的起始位置,方便下次解析
            // Rewinding is required here. Returning false with the position advanced would drop
            // the scanned bytes.
            in.position(beforeSolvePackedStartOffset);
        }

        return resultCode;
    }

}
