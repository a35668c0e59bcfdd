// Stand-in for the jpcap capture library (not served by any registry): see stubs/ in the README.
package jpcap.packet;

/**
 * A captured packet: header holds every header byte the decoder recognised, data the rest.
 */
public class Packet {
    /** Capture time, seconds and microseconds since the epoch. */
    public long sec;
    public long usec;
    /** Bytes captured and the packet's original length on the wire. */
    public int caplen;
    public int len;
    public byte[] header = new byte[0];
    public byte[] data = new byte[0];
    /** The link-layer header, or null when the link type is not Ethernet. */
    public DatalinkPacket datalink;
}
