// Stand-in for the jpcap capture library (not served by any registry): see stubs/ in the README.
package jpcap;

import java.io.IOException;

/**
 * Opens a live device or a pcap file and hands its packets to a PacketReceiver.
 */
public class JpcapCaptor {

    public static NetworkInterface[] getDeviceList() {
        return new NetworkInterface[0]; // TODO stub work
    }

    public static JpcapCaptor openDevice(NetworkInterface device, int snaplen, boolean promisc, int timeoutMillis)
            throws IOException {
        throw new IOException("TODO");
    }

    public static JpcapCaptor openFile(String path) throws IOException {
        throw new IOException("TODO");
    }

    public void setFilter(String filter, boolean optimize) throws IOException {
    }

    public int processPacket(int count, PacketReceiver receiver) {
        return 0;
    }

    public void breakLoop() {
    }
}
