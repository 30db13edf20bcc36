// Stand-in for the phone app that acts as a virtual gamepad: it connects to the service's TCP port and
// sends packets in the format Decoder and PacketUtil read (34-byte header with type 1 and action 2,
// body, CR LF): the hello (118) with its name, then buttons, the stick and pause.
//
// Usage: Phone PORT NAME [down:CODE | up:CODE | stick:X,Y | pause] ...
// e.g.   Phone 40123 phone1 down:107 up:107 stick:255,0 pause
package com.baidu.android.tvgame.controller.host;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class Phone {
    private final Socket socket;
    private final OutputStream out;
    private final String name;

    /** Connects to the service on this machine and says hello with its name. */
    public Phone(int port, String name) throws IOException {
        this.name = name;
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        socket.setTcpNoDelay(true);
        out = socket.getOutputStream();
        send(packet(118, nameBody(name)));
    }

    /** A button (100 to 109, 112, 113) pressed. */
    public void down(int code) throws IOException {
        send(packet(code, eventBody(name, 0, 0, 0)));
    }

    /** A button released. */
    public void up(int code) throws IOException {
        send(packet(code, eventBody(name, 0, 0, 1)));
    }

    /** The stick at x, y (0 to 255, 127 the centre). */
    public void stick(int x, int y) throws IOException {
        send(packet(114, eventBody(name, x, y, 0)));
    }

    public void pause() throws IOException {
        send(packet(120, eventBody(name, 0, 0, 1)));
    }

    public void close() throws IOException {
        socket.close();
    }

    private void send(byte[] packet) throws IOException {
        out.write(packet);
        out.flush();
    }

    /** The body of the hello: the name, its UTF-8 byte count first. */
    public static byte[] nameBody(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] utf8 = name.getBytes("UTF-8");
        DataOutputStream body = new DataOutputStream(bytes);
        body.writeShort(utf8.length);
        body.write(utf8);
        return bytes.toByteArray();
    }

    /** The body of a button, stick or pause packet: extended, x, y, z (the action), then the name. */
    public static byte[] eventBody(String name, int x, int y, int action) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        body.writeInt(0);
        body.writeInt(x);
        body.writeInt(y);
        body.writeInt(action);
        body.write(nameBody(name));
        return bytes.toByteArray();
    }

    /** A whole packet: the 34-byte header with type 1 and action 2, the body, CR LF. */
    public static byte[] packet(int code, byte[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream packet = new DataOutputStream(bytes);
        packet.writeLong(0); // session id
        packet.writeByte(1); // type
        packet.writeByte(2); // action
        packet.writeInt(body.length);
        packet.writeLong(0); // timestamp
        packet.writeLong(0); // token
        packet.writeInt(code);
        packet.write(body);
        packet.write('\r');
        packet.write('\n');
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        Phone phone = new Phone(Integer.parseInt(args[0]), args[1]);
        for (int i = 2; i < args.length; i++) {
            String[] command = args[i].split("[:,]");
            if (command[0].equals("down")) {
                phone.down(Integer.parseInt(command[1]));
            } else if (command[0].equals("up")) {
                phone.up(Integer.parseInt(command[1]));
            } else if (command[0].equals("stick")) {
                phone.stick(Integer.parseInt(command[1]), Integer.parseInt(command[2]));
            } else if (command[0].equals("pause")) {
                phone.pause();
            } else {
                throw new IllegalArgumentException("unknown command " + args[i]);
            }
            Thread.sleep(200);
        }
        phone.close();
    }
}
