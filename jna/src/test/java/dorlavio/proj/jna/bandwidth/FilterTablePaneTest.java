/*
 * Stores one block rule, then checks four things. A fresh pane lists the rule from the database,
 * with its mask in column 3 and its destination port in column 8. A right-button press on the
 * table shows the popup. Remove on the selected row empties both the table and JNA_FILTER.
 */
package dorlavio.proj.jna.bandwidth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.SwingUtilities;

import org.junit.Test;

import dorlavio.proj.jna.TestSupport;

public class FilterTablePaneTest {

    @Test
    public void storedRuleIsListedAndRemoveDeletesIt() throws Exception {
        Connection con = TestSupport.connect("filters");
        FilterInfo filter = new FilterInfo("10.0.0.1", "*", "255.255.255.0", "255.255.255.255", "TCP", 0, 80, "web", true);
        FilterTablePane.storeFilter(filter);

        FilterTablePane pane = new FilterTablePane();
        assertEquals(1, pane.table.getRowCount());
        assertEquals(filter.getId(), pane.filters.get(0).getId());
        assertEquals("255.255.255.0", pane.table.getValueAt(0, 3));
        assertEquals(80, pane.table.getValueAt(0, 8));

        // the table's popup menu, and its Remove item on the selected row
        SwingUtilities.invokeAndWait(() -> {
            pane.setVisible(true);
            // A press at (5, 5), inside the first row, with button 3 and the popup-trigger flag
            // set, is what must open the popup menu.
            pane.table.dispatchEvent(new MouseEvent(pane.table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
            assertTrue(pane.popup.isVisible());
            pane.popup.setVisible(false);
            pane.table.setRowSelectionInterval(0, 0);
            // Remove acts on the selected row, so the row is selected first.
            pane.removeMenu.doClick();
        });
        assertEquals(0, pane.table.getRowCount());
        ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM JNA_FILTER");
        rs.next();
        assertEquals(0, rs.getInt(1));
        pane.dispose();
    }
}
