// Stand-in for the jpcap capture library (not served by any registry): see stubs/ in the README.
package jpcap;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import jpcap.packet.Packet;

/**
 * Writes packets to a pcap file (the classic libpcap format, version 2.4, microseconds) with the
 * captor's link type. It writes the format itself rather than through libpcap's dumper, which
 * would store every packet's original length as its captured length.
 */
public class JpcapWriter {
    /** libpcap's largest snapshot length: any captured packet fits under it. */
    private static final int SNAPLEN = 262144;

    private final DataOutputStream out;

    private JpcapWriter(DataOutputStream out) {
        this.out = out;
    }

    /** Creates (or overwrites) the file at path; an IOException when it cannot. */
    public static JpcapWriter openDumpFile(JpcapCaptor captor, String path) throws IOException {
        if (captor == null) {
            throw new IOException("no captor to take the link type from");
        }
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
        try {
            out.writeInt(0xa1b2c3d4); // magic: big-endian, microsecond timestamps
            out.writeShort(2);
            out.writeShort(4);
            out.writeInt(0); // time zone offset
            out.writeInt(0); // timestamp accuracy
            out.writeInt(SNAPLEN);
            out.writeInt(captor.linkType());
        } catch (IOException e) {
            out.close();
            throw e;
        }
        return new JpcapWriter(out);
    }

    /** Writes the packet's header and data bytes with its capture time and original length. */
    public void writePacket(Packet packet) {
        try {
            out.writeInt((int) packet.sec);
            out.writeInt((int) packet.usec);
            int caplen = packet.header.length + packet.data.length;
            out.writeInt(caplen);
            out.writeInt(Math.max(packet.len, caplen));
            out.write(packet.header);
            out.write(packet.data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
