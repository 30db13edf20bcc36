/*
 * Feeds packets built by Phone to Decoder through a MINA ProtocolCodecSession and checks the
 * Response objects queued on the session's decoder output. read() joins its pieces into one
 * flipped buffer per decode call. A packet split over two calls therefore tests framing across
 * reads, and two packets in one call test framing within one read.
 */
package com.baidu.android.tvgame.controller.virtual.gamepad.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.android.tvgame.controller.host.Phone;

import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Queue;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;

public class DecoderTest {
    private final Decoder decoder = new Decoder();
    private final ProtocolCodecSession session = new ProtocolCodecSession();
    private final Queue<Object> out = session.getDecoderOutputQueue();

    public DecoderTest() {
        // a TCP stream: bytes may arrive in any pieces
        session.setTransportMetadata(new DefaultTransportMetadata("mina", "tcp", false, true,
                SocketAddress.class, IoSessionConfig.class, Object.class));
    }

    private void read(byte[]... pieces) throws Exception {
        // Auto-expanding so any piece fits; flip() then bounds the buffer to the bytes put.
        IoBuffer buffer = IoBuffer.allocate(256).setAutoExpand(true);
        for (byte[] piece : pieces) {
            buffer.put(piece);
        }
        decoder.decode(session, buffer.flip(), session.getDecoderOutput());
    }

    @Test
    public void framesPacketsAcrossAndWithinReads() throws Exception {
        byte[] hello = Phone.packet(118, Phone.nameBody("pad"));
        // Twenty bytes end inside the 34-byte header, partway through its timestamp, so no
        // Response can come out yet.
        read(Arrays.copyOf(hello, 20));
        assertTrue(out.isEmpty());
        read(Arrays.copyOfRange(hello, 20, hello.length));
        Response response = (Response) out.poll();
        assertEquals(118, response.id);
        assertEquals("pad", response.content);

        byte[] stick = Phone.packet(114, Phone.eventBody("pad", 200, 60, 0));
        byte[] release = Phone.packet(107, Phone.eventBody("pad", 0, 0, 1));
        read(stick, release);
        GamepadEvent event = (GamepadEvent) ((Response) out.poll()).content;
        assertEquals("pad", event.address);
        assertEquals(200, event.x);
        assertEquals(60, event.y);
        assertEquals(1, ((GamepadEvent) ((Response) out.poll()).content).action);

        byte[] stamped = Phone.packet(118, Phone.nameBody("pad"));
        // Offsets 20 and 21 are the last two bytes of the eight-byte timestamp that starts at 14.
        // The packet still decodes, so CR LF inside the header does not end it.
        stamped[20] = '\r'; // a timestamp whose bytes hold CR LF
        stamped[21] = '\n';
        read(stamped);
        assertEquals("pad", ((Response) out.poll()).content);
    }

    @Test
    public void skipsUnknownPacketsAndKeepsTheSession() throws Exception {
        // The 110 packet after the unknown 999 in the same buffer still decodes, so the decoder
        // stays in step past it.
        read(Phone.packet(999, new byte[0]), Phone.packet(110, new byte[0]));
        assertEquals(110, ((Response) out.poll()).id);
        assertTrue(out.isEmpty());
    }
}
