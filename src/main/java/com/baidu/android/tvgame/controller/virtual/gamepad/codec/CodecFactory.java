/*
 * Supplies MINA with one Encoder and one Decoder, built in the constructor and returned for every
 * session, so all sessions share them.
 */
package com.baidu.android.tvgame.controller.virtual.gamepad.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * MINA编码解码工厂
 */
public class CodecFactory implements ProtocolCodecFactory {
    private Encoder encoder;
    private Decoder decoder;

    public CodecFactory() {
        encoder = new Encoder();
        decoder = new Decoder();
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return decoder;
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }

}
