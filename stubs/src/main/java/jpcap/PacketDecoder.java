// Stand-in for the jpcap capture library (not served by any registry): see stubs/ in the README.
package jpcap;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

import jpcap.packet.EthernetPacket;
import jpcap.packet.IPPacket;
import jpcap.packet.Packet;
import jpcap.packet.TCPPacket;
import jpcap.packet.UDPPacket;

/**
 * Turns the captured bytes of one frame into a Packet: Ethernet, then IPv4, then TCP or UDP, as
 * far as the bytes go. header gets every header byte recognised, data the rest.
 */
final class PacketDecoder {
    private static final int ETHERNET_LENGTH = 14;

    private PacketDecoder() {
    }

    /** ethernet: the link type is DLT_EN10MB; otherwise the whole frame is data. */
    static Packet decode(byte[] bytes, boolean ethernet) {
        if (!ethernet || bytes.length < ETHERNET_LENGTH) {
            return split(new Packet(), bytes, 0);
        }
        EthernetPacket link = new EthernetPacket();
        link.dst_mac = Arrays.copyOfRange(bytes, 0, 6);
        link.src_mac = Arrays.copyOfRange(bytes, 6, 12);
        link.frametype = (short) u16(bytes, 12);
        Packet packet = link.frametype == 0x0800 ? decodeIPv4(bytes, ETHERNET_LENGTH) : null;
        if (packet == null) {
            packet = split(new Packet(), bytes, ETHERNET_LENGTH);
        }
        packet.datalink = link;
        return packet;
    }

    /** The IPv4 packet starting at ip, or null when its header is not all there. */
    private static Packet decodeIPv4(byte[] b, int ip) {
        if (b.length < ip + 20 || (b[ip] & 0xf0) != 0x40) {
            return null;
        }
        int ihl = (b[ip] & 0x0f) * 4;
        if (ihl < 20 || b.length < ip + ihl) {
            return null;
        }
        int protocol = b[ip + 9] & 0xff;
        // Only an unfragmented packet or a first fragment carries the transport header.
        boolean firstFragment = (u16(b, ip + 6) & 0x1fff) == 0;
        int l4 = ip + ihl;
        int tcpLength = b.length >= l4 + 20 ? ((b[l4 + 12] & 0xf0) >> 4) * 4 : 0;

        IPPacket packet;
        int end;
        if (firstFragment && protocol == 6 && tcpLength >= 20 && b.length >= l4 + tcpLength) {
            TCPPacket tcp = new TCPPacket();
            tcp.src_port = u16(b, l4);
            tcp.dst_port = u16(b, l4 + 2);
            tcp.sequence = u32(b, l4 + 4);
            tcp.ack_num = u32(b, l4 + 8);
            int flags = b[l4 + 13];
            tcp.urg = (flags & 0x20) != 0;
            tcp.ack = (flags & 0x10) != 0;
            tcp.psh = (flags & 0x08) != 0;
            tcp.rst = (flags & 0x04) != 0;
            tcp.syn = (flags & 0x02) != 0;
            tcp.fin = (flags & 0x01) != 0;
            packet = tcp;
            end = l4 + tcpLength;
        } else if (firstFragment && protocol == 17 && b.length >= l4 + 8) {
            UDPPacket udp = new UDPPacket();
            udp.src_port = u16(b, l4);
            udp.dst_port = u16(b, l4 + 2);
            udp.length = u16(b, l4 + 4);
            packet = udp;
            end = l4 + 8;
        } else {
            packet = new IPPacket();
            end = l4;
        }
        packet.protocol = (short) protocol;
        packet.ttl = (short) (b[ip + 8] & 0xff);
        packet.src_ip = address(b, ip + 12);
        packet.dst_ip = address(b, ip + 16);
        return split(packet, b, end);
    }

    private static Packet split(Packet packet, byte[] bytes, int headerLength) {
        packet.header = Arrays.copyOfRange(bytes, 0, headerLength);
        packet.data = Arrays.copyOfRange(bytes, headerLength, bytes.length);
        return packet;
    }

    private static InetAddress address(byte[] b, int at) {
        try {
            return InetAddress.getByAddress(Arrays.copyOfRange(b, at, at + 4));
        } catch (UnknownHostException e) {
            throw new AssertionError(e); // only thrown for a length other than 4 or 16
        }
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xff) << 8 | (b[at + 1] & 0xff);
    }

    private static long u32(byte[] b, int at) {
        return (long) u16(b, at) << 16 | u16(b, at + 2);
    }
}
