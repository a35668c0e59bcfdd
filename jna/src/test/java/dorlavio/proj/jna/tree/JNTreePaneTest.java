/*
 * Analyzes a TCP packet and then a UDP packet in one JNTreePane. It checks that the tree then
 * shows only the second packet: one node per protocol, with the protocol's fields as leaves and
 * every node expanded.
 */
package dorlavio.proj.jna.tree;

import static org.junit.Assert.assertEquals;

import javax.swing.tree.TreeNode;

import org.junit.Test;

import dorlavio.proj.jna.TestSupport;

public class JNTreePaneTest {

    @Test
    public void analyzePacketShowsOneExpandedNodePerProtocol() {
        JNTreePane pane = new JNTreePane();
        pane.AnalyzePacket(TestSupport.tcp("10.0.0.9", "10.0.0.8", 1, 2));
        pane.AnalyzePacket(TestSupport.udp("10.0.0.1", "10.0.0.2", 40000, 53));

        // The TCP packet's nodes are gone.
        assertEquals("[Ethernet, IPv4, UDP, DNS]", children(pane.root));
        assertEquals("[Source MAC: 00:11:22:33:44:55, Destination MAC: 00:66:77:88:99:aa, Frame Type: 0x0800]",
                children(pane.root.getChildAt(0)));
        assertEquals("[Source Address: 10.0.0.1, Destination Address: 10.0.0.2, Protocol: 17, TTL: 64]",
                children(pane.root.getChildAt(1)));
        assertEquals("[Source Port: 40000, Destination Port: 53, Length: 15]", children(pane.root.getChildAt(2)));
        // 4 protocol rows and their 10 leaves are all visible.
        assertEquals(14, pane.tree.getRowCount());
    }

    /**
     * Joins the children's strings as "[a, b]", the same form as a List's toString, so a whole
     * level of the tree is compared in one assertion.
     */
    static String children(TreeNode node) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < node.getChildCount(); i++) {
            buf.append(i == 0 ? "" : ", ").append(node.getChildAt(i));
        }
        return "[" + buf + "]";
    }
}
