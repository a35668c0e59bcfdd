// Stand-in for the jpcap capture library (not served by any registry): see stubs/ in the README.
package jpcap.packet;

/**
 * A TCP segment over IPv4.
 */
public class TCPPacket extends IPPacket {
    public int src_port;
    public int dst_port;
    public long sequence;
    public long ack_num;
    public boolean urg, ack, psh, rst, syn, fin;
}
