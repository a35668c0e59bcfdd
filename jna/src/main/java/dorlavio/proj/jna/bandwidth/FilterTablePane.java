/*
 * A dialog that lists the stored filter rules in a table and offers a right-click popup to insert
 * or remove a rule. Field initialisers run before the constructor body, so the model queries
 * JNA_FILTER while the pane is being built, and Program.connection must already be open. Insert
 * runs the block form, writes the row, calls Block on the rule, then appends it to the shared
 * vector and fires an insert event. Remove deletes the row by ID, then drops it from the same
 * vector and fires a delete event.
 */
package dorlavio.proj.jna.bandwidth;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.utilities.ResourceManager;

public class FilterTablePane extends JDialog implements ActionListener {

    JTable table = new JTable();
    Vector<FilterInfo> filters = new Vector<FilterInfo>();
    /**
     * Shares the filters vector, so rows loaded here and later edits made by this pane land in one
     * list.
     */
    FilterTableModel model = new FilterTableModel(filters);
    /**
     * Titles and menu labels come from BlockFilterPane's bundle, so "filterTable", "insert" and
     * "remove" must exist there.
     */
    ResourceManager resourceManager =
            new ResourceManager(BlockFilterPane.class, Program.locale);
    JPopupMenu popup = new JPopupMenu();
    JMenuItem insertMenu;
    JMenuItem removeMenu;
    JMenuItem activationOrDeactivationMenu;

    public FilterTablePane() {
        setTitle(resourceManager.getString("filterTable"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        table.setModel(model);
        // With single selection, getSelectedRow names the one row that Remove acts on.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane tableViewPort = new JScrollPane(table);

        insertMenu =
                new JMenuItem(resourceManager.getString("insert"));
        insertMenu.setActionCommand("Insert");
        insertMenu.addActionListener(this);
        removeMenu =
                new JMenuItem(resourceManager.getString("remove"));
        removeMenu.setActionCommand("Remove");
        removeMenu.addActionListener(this);
        popup.add(insertMenu);
        popup.add(removeMenu);
        // The scroll pane's empty area takes the popup too, so an empty list can be right-clicked.
        PopupListener popupListener = new PopupListener();
        table.addMouseListener(popupListener);
        tableViewPort.addMouseListener(popupListener);
        this.getContentPane().add(tableViewPort, BorderLayout.CENTER);
        pack();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Dispatch compares the action commands set on the menu items, not their localized labels.
        if (cmd.equals("Insert")) {
            FilterInfo filter = insertFilter((Frame) getOwner());
            if (filter != null) {
                filters.addElement(filter);
                // The new rule goes at the end: with 4 rows, the add makes the size 5 and rows 4
                // to 4 are reported as inserted.
                model.fireTableRowsInserted(filters.size() - 1, filters.size() - 1);
            }
        } else if (cmd.equals("Remove") && table.getSelectedRow() >= 0) {
            // The view row is used as the model index; no sorter is installed here, so the two
            // match.
            removeFilter(table.getSelectedRow());
        }
    }

    /**
     * Takes a rule from the block form, stores it in JNA_FILTER and applies it. Returns null when
     * the form is cancelled.
     */
    public static FilterInfo insertFilter(Frame owner) {
        FilterInfo filter = BlockFilterPane.InsertFilter(owner);
        if (filter != null) {
            // A failed insert is only printed, so Block still runs and the rule is still returned
            // and listed.
            storeFilter(filter);
            filter.Block();
        }
        return filter;
    }

    static void storeFilter(FilterInfo filter) {
        try {
            // Values are positional, so their order must follow the table's columns, which the
            // model reads back by the same positions.
            PreparedStatement stm = Program.connection.prepareStatement("INSERT INTO JNA_FILTER VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            stm.setLong(1, filter.getId());
            stm.setTimestamp(2, filter.getTime());
            stm.setString(3, filter.getSourceAdd());
            stm.setString(4, filter.getSourceSubnet());
            stm.setString(5, filter.getDestAdd());
            stm.setString(6, filter.getDestSubnet());
            stm.setString(7, filter.getProtocolName());
            stm.setInt(8, filter.getSourcePort());
            stm.setInt(9, filter.getDestPort());
            stm.setBoolean(10, filter.getIsActive());
            stm.setString(11, filter.getDescription());
            stm.executeUpdate();
            stm.close();
        } catch (SQLException ex) {
            System.out.println(ex);
        }
    }

    /**
     * Deletes the rule of the given row from JNA_FILTER and the list.
     */
    void removeFilter(int row) {
        try {
            PreparedStatement stm = Program.connection.prepareStatement("DELETE FROM JNA_FILTER WHERE ID = ?");
            stm.setLong(1, filters.elementAt(row).getId());
            stm.executeUpdate();
            stm.close();
        } catch (SQLException ex) {
            System.out.println(ex);
        }
        // The list entry is dropped even when the DELETE failed, so the table view and the
        // database can then differ until the next load.
        filters.removeElementAt(row);
        model.fireTableRowsDeleted(row, row);
    }

    class PopupListener extends MouseAdapter {

        /**
         * Press and release are both checked because isPopupTrigger fires on press on some
         * platforms and on release on others.
         */
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                // The popup opens at the click point, in the coordinates of whichever component
                // was clicked.
                popup.show(e.getComponent(),
                        e.getX(), e.getY());
            }
        }
    }

    /**
     * Shows the dialog, titled from "filterTable", over the program's database.
     */
    public static void main(String[] args) throws SQLException {
        Program.connection = DriverManager.getConnection(Program.JNProperty.getProperty("db.url"), "SA", "");
        // Tables are created before the pane because its model queries JNA_FILTER while it is
        // being built.
        Program.createTables(Program.connection);
        FilterTablePane pane = new FilterTablePane();
        pane.setVisible(true);
    }

}
