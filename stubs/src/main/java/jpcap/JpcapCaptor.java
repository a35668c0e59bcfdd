// Stand-in for the jpcap capture library (not served by any registry): see stubs/ in the README.
package jpcap;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.sql.Timestamp;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.pcap4j.core.BpfProgram.BpfCompileMode;
import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapHandle.BlockingMode;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.PcapNetworkInterface;
import org.pcap4j.core.PcapNetworkInterface.PromiscuousMode;
import org.pcap4j.core.Pcaps;
import org.pcap4j.packet.namednumber.DataLinkType;

import jpcap.packet.Packet;

/**
 * Opens a live device or a pcap file and hands its packets to a PacketReceiver. The work is done
 * by pcap4j over the system's libpcap; the packets are decoded by PacketDecoder.
 */
public class JpcapCaptor {
    /** How often a live read that found nothing looks again. */
    private static final int POLL_MILLIS = 5;

    private final PcapHandle handle;
    /** How long a live read waits for a packet; 0: until one comes or breakLoop. */
    private final int timeoutMillis;
    private volatile boolean breakRequested;

    private JpcapCaptor(PcapHandle handle, int timeoutMillis) {
        this.handle = handle;
        this.timeoutMillis = timeoutMillis;
    }

    /** The machine's interfaces; empty when libpcap cannot list them. */
    public static NetworkInterface[] getDeviceList() {
        List<PcapNetworkInterface> devices;
        try {
            devices = Pcaps.findAllDevs();
        } catch (PcapNativeException e) {
            return new NetworkInterface[0];
        }
        NetworkInterface[] list = new NetworkInterface[devices.size()];
        for (int i = 0; i < list.length; i++) {
            PcapNetworkInterface device = devices.get(i);
            list[i] = new NetworkInterface();
            list[i].name = device.getName();
            list[i].description = device.getDescription();
            list[i].mac_address = macAddress(device);
        }
        return list;
    }

    /** The link-layer address, or six zero bytes when the device has none (lo, any). */
    private static byte[] macAddress(PcapNetworkInterface device) {
        if (!device.getLinkLayerAddresses().isEmpty()) {
            return device.getLinkLayerAddresses().get(0).getAddress();
        }
        try {
            java.net.NetworkInterface nif = java.net.NetworkInterface.getByName(device.getName());
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac != null) {
                return mac;
            }
        } catch (SocketException e) {
            // falls through to the zero address
        }
        return new byte[6];
    }

    /**
     * Opens the device live; an IOException when libpcap cannot (no such device, not root). The
     * handle is non-blocking and processPacket does the waiting itself: on Linux libpcap's read
     * timeout only starts with the first packet, so a quiet device would block a read forever.
     */
    public static JpcapCaptor openDevice(NetworkInterface device, int snaplen, boolean promisc, int timeoutMillis)
            throws IOException {
        PcapHandle handle = null;
        try {
            handle = new PcapHandle.Builder(device.name)
                    .snaplen(snaplen)
                    .promiscuousMode(promisc ? PromiscuousMode.PROMISCUOUS : PromiscuousMode.NONPROMISCUOUS)
                    .timeoutMillis(timeoutMillis)
                    .build();
            handle.setBlockingMode(BlockingMode.NONBLOCKING);
            return new JpcapCaptor(handle, timeoutMillis);
        } catch (PcapNativeException | NotOpenException e) {
            if (handle != null) {
                handle.close();
            }
            throw new IOException(device.name + ": " + e.getMessage(), e);
        }
    }

    /** Opens a pcap file; an IOException when it is missing or not a capture file. */
    public static JpcapCaptor openFile(String path) throws IOException {
        try {
            return new JpcapCaptor(Pcaps.openOffline(path), 0);
        } catch (PcapNativeException e) {
            throw new IOException(path + ": " + e.getMessage(), e);
        }
    }

    /** Compiles and sets a BPF filter; an IOException on a syntax error. */
    public void setFilter(String filter, boolean optimize) throws IOException {
        try {
            handle.setFilter(filter, optimize ? BpfCompileMode.OPTIMIZE : BpfCompileMode.NONOPTIMIZE);
        } catch (PcapNativeException | NotOpenException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Hands up to count packets (count <= 0: no limit) to the receiver and returns how many it
     * handed. It stops early when a live device brings no packet within the read timeout, at the
     * end of a file, on a read error and after breakLoop.
     */
    public int processPacket(int count, PacketReceiver receiver) {
        int handed = 0;
        try {
            byte[] bytes;
            while ((count <= 0 || handed < count) && (bytes = nextPacket()) != null) {
                receiver.receivePacket(decode(bytes));
                handed++;
            }
        } finally {
            breakRequested = false;
        }
        return handed;
    }

    /** The next packet's bytes, or null at a timeout, the end of a file, an error or breakLoop. */
    private byte[] nextPacket() {
        long deadline = System.nanoTime() + timeoutMillis * 1_000_000L;
        try {
            while (!breakRequested) {
                try {
                    return handle.getNextRawPacketEx();
                } catch (TimeoutException e) { // a live device has nothing yet
                    long left = (deadline - System.nanoTime()) / 1_000_000L;
                    if (timeoutMillis > 0 && left <= 0) {
                        return null;
                    }
                    Thread.sleep(timeoutMillis > 0 ? Math.min(left, POLL_MILLIS) : POLL_MILLIS);
                }
            }
        } catch (EOFException | PcapNativeException | NotOpenException e) {
            // the end of the file or a read error
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }

    private Packet decode(byte[] bytes) {
        Packet packet = PacketDecoder.decode(bytes, handle.getDlt().equals(DataLinkType.EN10MB));
        Timestamp time = handle.getTimestamp();
        packet.sec = Math.floorDiv(time.getTime(), 1000L);
        packet.usec = time.getNanos() / 1000;
        packet.caplen = bytes.length;
        packet.len = handle.getOriginalLength();
        return packet;
    }

    /**
     * Stops a running processPacket after the packet it is handing on, or within POLL_MILLIS while
     * it waits; when none is running, the next call returns 0 at once (as after pcap_breakloop).
     */
    public void breakLoop() {
        breakRequested = true;
    }

    /** Closes the device or file; the link type stays readable for JpcapWriter. */
    public void close() {
        handle.close();
    }

    /** The libpcap link type (DLT_*) of the handle, for JpcapWriter. */
    int linkType() {
        return handle.getDlt().value();
    }
}
