/*
 * Checks that PacketStat counts packets as value 0 and bytes as value 1, over both a batch given
 * to analyze and a single addPacket, and that clear zeroes both.
 */
package dorlavio.proj.jna.stat;

import static org.junit.Assert.assertArrayEquals;

import java.util.Vector;

import org.junit.Test;

import jpcap.packet.Packet;

import dorlavio.proj.jna.TestSupport;

public class PacketStatTest {

    @Test
    public void countsAllPacketsAndBytesUntilCleared() {
        Packet tcp = TestSupport.tcp("127.0.0.1", "127.0.0.1", 40000, 80);
        Packet udp = TestSupport.udp("127.0.0.1", "127.0.0.1", 5353, 53);
        Vector packets = new Vector();
        packets.add(tcp);
        packets.add(udp);
        PacketStat stat = new PacketStat();
        stat.analyze(packets);
        stat.addPacket(udp);
        assertArrayEquals(new long[] { 3 }, stat.getValues(0));
        // The UDP packet is counted twice, once from the batch and once added alone, so its len
        // appears twice.
        assertArrayEquals(new long[] { tcp.len + 2 * udp.len }, stat.getValues(1));
        stat.clear();
        assertArrayEquals(new long[] { 0 }, stat.getValues(0));
        assertArrayEquals(new long[] { 0 }, stat.getValues(1));
    }
}
