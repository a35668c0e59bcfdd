package dorlavio.proj.jna.bandwidth;

import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTable;

import dorlavio.proj.jna.utilities.ResourceManager;

public class FilterTablePane extends JDialog {
	JTable table;
	Vector filters = new Vector();
	/**
	 * Strings are looked up under BlockFilterPane's resources with no locale passed.
	 */
	ResourceManager resourceManager = new ResourceManager(BlockFilterPane.class);


	public FilterTablePane() {


	}

    /**
     * Prints the "filterTable" title as a standalone resource check.
     */
    public static void main(String[] args) {
        FilterTablePane pane = new FilterTablePane();
        String title = pane.resourceManager.getString("filterTable");
        System.out.println(title);
    }

}
