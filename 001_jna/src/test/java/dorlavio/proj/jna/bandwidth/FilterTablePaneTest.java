package dorlavio.proj.jna.bandwidth;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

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

        pane.removeFilter(0);
        assertEquals(0, pane.table.getRowCount());
        ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM JNA_FILTER");
        rs.next();
        assertEquals(0, rs.getInt(1));
        pane.dispose();
    }
}
