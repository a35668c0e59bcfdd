/*
 * Checks that ticking the "Source Address" table-view checkbox in the main frame's menu also
 * selects the matching popup checkbox and adds a column showing the packet's source address. It
 * then saves, builds a new frame, and checks that both checkboxes and the column come back. The
 * test changes shared state, the captor's packet vector and the TableView property, and restores
 * both in the finally block.
 */
package dorlavio.proj.jna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

public class JNMainFrameTableViewTest {

    @Test
    public void tableViewColumnShowsItsValueAndIsRestored() throws Exception {
        // The file's prior existence is recorded so the finally block deletes only a file the test
        // created.
        boolean hadFile = new File("JNAnalyer.properties").exists();
        Vector packets = JNCaptor.getInstance().getPackets();
        packets.add(TestSupport.tcp("10.0.0.1", "10.0.0.2", 40001, 80));
        // No stored column choice, so the frame starts from its defaults.
        Program.JNProperty.remove("TableView");
        try {
            JNMainFrame frame = new JNMainFrame();
            int i = sourceAddressIndex(frame);
            ((JCheckBox) frame.subItemTableViewReference.get(i)).doClick();

            assertTrue(((JCheckBox) frame.subItemPopupTableViewReference.get(i)).isSelected());
            JTable table = table(frame);
            // The chosen column is expected at index 2.
            assertEquals("Source Address", table.getColumnName(2));
            assertEquals("10.0.0.1", table.getValueAt(0, 2));

            frame.saveProperty();
            frame.dispose();
            // The new frame must restore the choice that saveProperty stored.
            frame = new JNMainFrame();
            assertTrue(((JCheckBox) frame.subItemTableViewReference.get(i)).isSelected());
            assertTrue(((JCheckBox) frame.subItemPopupTableViewReference.get(i)).isSelected());
            assertEquals("10.0.0.1", table(frame).getValueAt(0, 2));
            frame.dispose();
        } finally {
            // The packet vector is shared, so later tests start empty.
            packets.clear();
            Program.JNProperty.remove("TableView");
            if (!hadFile) {
                new File("JNAnalyer.properties").delete();
            }
        }
    }

    /** The IPv4 "Source Address" checkbox; no other analyzer has that value name. */
    static int sourceAddressIndex(JNMainFrame frame) {
        for (int i = 0; i < frame.subItemTableViewReference.size(); i++) {
            if (((JCheckBox) frame.subItemTableViewReference.get(i)).getText().equals("Source Address")) {
                return i;
            }
        }
        throw new AssertionError("no Source Address checkbox");
    }

    static JTable table(JNMainFrame frame) {
        // The table is expected as the view of the scroll pane that is tablePane's first
        // component.
        return (JTable) ((JScrollPane) frame.tablePane.getComponent(0)).getViewport().getView();
    }
}
