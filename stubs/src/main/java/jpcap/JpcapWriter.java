// Stand-in for the jpcap capture library (not served by any registry): see stubs/ in the README.
package jpcap;

import java.io.IOException;

import jpcap.packet.Packet;

/**
 * Writes packets to a pcap file.
 */
public class JpcapWriter {

    public static JpcapWriter openDumpFile(JpcapCaptor captor, String path) throws IOException {
        throw new IOException("TODO");
    }

    public void writePacket(Packet packet) {
    }

    public void close() {
    }
}
