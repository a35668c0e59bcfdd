// Stand-in for the jpcap capture library (not served by any registry): see stubs/ in the README.
package jpcap.packet;

/**
 * An Ethernet II header.
 */
public class EthernetPacket extends DatalinkPacket {
    public byte[] dst_mac;
    public byte[] src_mac;
    /** The EtherType, e.g. 0x0800 for IPv4 and 0x0806 for ARP. */
    public short frametype;
}
