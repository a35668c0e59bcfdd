package dorlavio.proj.jna.analyzer;

import static org.junit.Assert.assertFalse;

import jpcap.packet.Packet;

import org.junit.Test;

import dorlavio.proj.jna.TestSupport;

public class JNPacketAnalyzerTest {

    @Test
    public void eachAnalyzerRefusesAnotherProtocol() {
        // A packet from a link that is not Ethernet has no datalink header.
        assertFalse(new EthernetAnalyzer().isAnalyzable(new Packet()));
        assertFalse(new IPv4Analyzer().isAnalyzable(TestSupport.arp()));
        assertFalse(new TCPAnalyzer().isAnalyzable(TestSupport.udp("10.0.0.1", "10.0.0.2", 1, 2)));
        assertFalse(new UDPAnalyzer().isAnalyzable(TestSupport.tcp("10.0.0.1", "10.0.0.2", 1, 2)));
    }
}
