/*
 * Checks how captured packets are named by protocol: the table's protocol column shows the highest
 * layer an analyzer recognises, and the analyzer loader returns, for each layer, only that layer's
 * analyzers, in a fixed order.
 */
package dorlavio.proj.jna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import dorlavio.proj.jna.analyzer.JNPacketAnalyzer;
import dorlavio.proj.jna.table.JNTableModel;

public class JNPacketAnalyzerLoaderTest {

    @Test
    public void protocolColumnNamesTheHighestProtocol() {
        // The shared captor list, cleared in finally so later tests start empty.
        Vector packets = JNCaptor.getInstance().getPackets();
        packets.add(TestSupport.udp("10.0.0.1", "10.0.0.2", 40000, 53));
        packets.add(TestSupport.tcp("10.0.0.1", "10.0.0.2", 40001, 80));
        packets.add(TestSupport.arp());
        try {
            JNTableModel model = new JNTableModel(JNCaptor.getInstance(), new Vector());
            // Column 1 is the protocol: the UDP packet to port 53 reads DNS, the TCP packet to
            // port 80 stays TCP, and the ARP frame, having no IP, reads Ethernet.
            assertEquals("DNS", model.getValueAt(0, 1));
            assertEquals("TCP", model.getValueAt(1, 1));
            assertEquals("Ethernet", model.getValueAt(2, 1));
        } finally {
            packets.clear();
        }
    }

    @Test
    public void getAnalyzersOfKeepsOnlyThatLayer() {
        assertArrayEquals(new String[] { "Ethernet" }, names(JNPacketAnalyzer.DATALINK_LAYER));
        assertArrayEquals(new String[] { "IPv4" }, names(JNPacketAnalyzer.NETWORK_LAYER));
        // Order as well as content is asserted.
        assertArrayEquals(new String[] { "TCP", "UDP" }, names(JNPacketAnalyzer.TRANSPORT_LAYER));
        assertArrayEquals(new String[] { "DNS", "FTP", "SMTP", "SSH" }, names(JNPacketAnalyzer.APPLICATION_LAYER));
    }

    static String[] names(int layer) {
        JNPacketAnalyzer[] analyzers = JNPacketAnalyzerLoader.getAnalyzersOf(layer);
        String[] names = new String[analyzers.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = analyzers[i].getProtocolName();
        }
        return names;
    }
}
