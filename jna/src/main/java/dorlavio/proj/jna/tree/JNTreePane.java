package dorlavio.proj.jna.tree;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import jpcap.packet.Packet;

import dorlavio.proj.jna.JNPacketAnalyzerLoader;
import dorlavio.proj.jna.analyzer.JNPacketAnalyzer;

/**
 * Details of the selected packet: one node per protocol it carries, lowest layer first, each
 * holding "name: value" leaves.
 */
public class JNTreePane extends JPanel {

    // The root is hidden, so the protocol nodes show as the top level.
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    JTree tree = new JTree(root);

    public JNTreePane() {
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        setLayout(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.CENTER);

        setMinimumSize(new Dimension(0, 0));
    }

    public void AnalyzePacket(Packet p) {
        root.removeAllChildren();

        JNPacketAnalyzer[] analyzers = JNPacketAnalyzerLoader.getAnalyzers();
        for (int i = 0; i < analyzers.length; i++) {
            if (!analyzers[i].isAnalyzable(p)) {
                continue;
            }
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(analyzers[i].getProtocolName());
            // The analyzers are shared with the table, so analyze and the reads run as one step,
            // as the table model does.
            synchronized (analyzers[i]) {
                analyzers[i].analyze(p);
                String[] names = analyzers[i].getValueNames();
                // An analyzer with no value names gives a node without leaves.
                if (names != null) {
                    Object[] values = analyzers[i].getValues();
                    for (int j = 0; j < names.length; j++) {
                        node.add(new DefaultMutableTreeNode(names[j] + ": " + values[j]));
                    }
                }
            }
            root.add(node);
        }

        ((DefaultTreeModel) tree.getModel()).reload();
        // getRowCount grows as rows are expanded, so every node ends up open.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }
}
