// Stand-in for the jpcap capture library (not served by any registry): see stubs/ in the README.
package jpcap.packet;

/**
 * A UDP datagram over IPv4.
 */
public class UDPPacket extends IPPacket {
    public int src_port;
    public int dst_port;
    public int length;
}
