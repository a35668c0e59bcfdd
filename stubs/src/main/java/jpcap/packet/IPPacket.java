// Stand-in for the jpcap capture library (not served by any registry): see stubs/ in the README.
package jpcap.packet;

import java.net.InetAddress;

/**
 * An IPv4 packet.
 */
public class IPPacket extends Packet {
    public InetAddress src_ip;
    public InetAddress dst_ip;
    /** The protocol number of the payload: 6 TCP, 17 UDP, 1 ICMP. */
    public short protocol;
    public short ttl;
}
