/*
 * Builds jpcap packets with set addresses, ports and protocol numbers, without capturing anything,
 * and opens a fresh in-memory database carrying the program's schema. The tcp and udp factories
 * share ip, which adds an Ethernet frame and fills in lengths; arp builds an Ethernet-only frame.
 * Header arrays are zero-filled byte arrays of the right size; only the object fields carry
 * values.
 */
package dorlavio.proj.jna;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import jpcap.packet.EthernetPacket;
import jpcap.packet.IPPacket;
import jpcap.packet.Packet;
import jpcap.packet.TCPPacket;
import jpcap.packet.UDPPacket;

/**
 * Packets and a database for the tests.
 */
public class TestSupport {

    /**
     * Every packet made here refers to these same arrays, not to copies.
     */
    public static final byte[] MAC_A = { 0, 0x11, 0x22, 0x33, 0x44, 0x55 };
    public static final byte[] MAC_B = { 0, 0x66, 0x77, (byte) 0x88, (byte) 0x99, (byte) 0xaa };

    /** A fresh in-memory database with the program's schema, set as Program.connection. */
    public static Connection connect(String name) throws SQLException {
        // Each name gives a separate in-memory database; SA with an empty password is HSQLDB's
        // default account.
        Program.connection = DriverManager.getConnection("jdbc:hsqldb:mem:" + name, "SA", "");
        Program.createTables(Program.connection);
        return Program.connection;
    }

    public static TCPPacket tcp(String src, String dst, int srcPort, int dstPort) {
        TCPPacket p = new TCPPacket();
        // IP protocol 6 is TCP, with a 20-byte TCP header.
        ip(p, src, dst, 6, 20);
        p.src_port = srcPort;
        p.dst_port = dstPort;
        p.sequence = 1000;
        p.ack_num = 2000;
        p.syn = true;
        return p;
    }

    public static UDPPacket udp(String src, String dst, int srcPort, int dstPort) {
        UDPPacket p = new UDPPacket();
        // IP protocol 17 is UDP, with an 8-byte UDP header.
        ip(p, src, dst, 17, 8);
        p.src_port = srcPort;
        p.dst_port = dstPort;
        // 8 header bytes plus the 7 of "payload" gives 15.
        p.length = 8 + p.data.length;
        return p;
    }

    /** An ARP frame: Ethernet only, with 28 bytes of payload. */
    public static Packet arp() {
        Packet p = new Packet();
        // Ethertype 0x0806 is ARP; there are no IP fields, so analyzers find only Ethernet.
        p.datalink = ethernet(0x0806);
        p.header = new byte[14];
        p.data = new byte[28];
        // 14 Ethernet bytes plus 28 payload bytes.
        p.len = p.caplen = 42;
        return p;
    }

    static EthernetPacket ethernet(int type) {
        EthernetPacket e = new EthernetPacket();
        e.src_mac = MAC_A;
        e.dst_mac = MAC_B;
        e.frametype = (short) type;
        return e;
    }

    static void ip(IPPacket p, String src, String dst, int protocol, int transportHeader) {
        try {
            p.src_ip = InetAddress.getByName(src);
            p.dst_ip = InetAddress.getByName(dst);
        } catch (UnknownHostException ex) {
            throw new IllegalArgumentException(ex);
        }
        // Ethertype 0x0800 is IPv4.
        p.datalink = ethernet(0x0800);
        p.protocol = (short) protocol;
        p.ttl = 64;
        // Ethernet 14 + IPv4 20 + the transport header: 42 bytes for UDP, 54 for TCP.
        p.header = new byte[14 + 20 + transportHeader];
        p.data = "payload".getBytes();
        // Header plus the 7 payload bytes: 49 for UDP, 61 for TCP, with the captured length equal
        // to the full length.
        p.len = p.caplen = p.header.length + p.data.length;
    }
}
