package dorlavio.proj.jna.bandwidth;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.utilities.ResourceManager;

/**
 * Dialog listing filters in a table, with a popup menu for insert and remove.
 */
public class FilterTablePane extends JDialog implements ActionListener {

    JTable table = new JTable();
    Vector<FilterInfo> filters = new Vector<FilterInfo>();
    FilterTableModel model = new FilterTableModel(filters);
    /**
     * Strings are looked up through BlockFilterPane's class, not this one.
     */
    ResourceManager resourceManager =
            new ResourceManager(BlockFilterPane.class, Program.locale);
    JPopupMenu popoup = new JPopupMenu();
    JMenuItem insertMenu;
    JMenuItem removeMenu;
    JMenuItem activationOrDeactivationMenu;

    public FilterTablePane() {
        table.setModel(model);
        // At most one row can be selected at a time.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane tableViewPort = new JScrollPane(table);

        insertMenu =
                new JMenuItem(resourceManager.getString("insert"));
        // Must match the string compared in actionPerformed.
        insertMenu.setActionCommand("Insert");
        removeMenu =
                new JMenuItem(resourceManager.getString("remove"));
        removeMenu.setActionCommand("Remove");
        popoup.add(insertMenu);
        popoup.add(removeMenu);
        this.getContentPane().add(tableViewPort, BorderLayout.CENTER);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("Insert")) {
            BlockFilterPane pane = new BlockFilterPane();
        }
    }

    /**
     * Checks both press and release because platforms differ on which mouse event is the popup
     * trigger.
     */
    class PopupListener extends MouseAdapter {

        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popoup.show(e.getComponent(),
                        e.getX(), e.getY());
            }
        }
    }
}
