/*
 * Wraps the packet table in a panel with a regex filter bar above it, and lets the main frame
 * drive it. The pane passes its views vector to the table model, so adding or removing a view
 * changes the model's extra columns and must be followed by a structure-changed event. A
 * TableRowSorter sits between the model and the JTable, so view and model row indexes differ once
 * a filter or sort is applied, and the navigation methods convert between them. New packets are
 * reported incrementally by fireTableChanged, which remembers how many rows were already
 * announced.
 */
package dorlavio.proj.jna.table;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.table.TableRowSorter;

import dorlavio.proj.jna.JNCaptor;
import dorlavio.proj.jna.JNMainFrame;
import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.analyzer.JNPacketAnalyzer;
import dorlavio.proj.jna.utilities.ResourceManager;

public class JNTablePane extends JPanel {
	JTable mainTable;
	JNTableModel model;
	Vector views = new Vector();
	JNCaptor captor = JNCaptor.getInstance();

	JNMainFrame mainFrame;

	TableRowSorter<JNTableModel> sorter;

	JPopupMenu popup;

	/**
	 * The number of model rows already announced to the table; fireTableChanged reports only rows
	 * at or past this index.
	 */
	int modelFirstUpdatedRow;

	ResourceManager resourceManager = new ResourceManager(getClass(), Program.locale);

	JTextField filterField = new JTextField(30);
	JLabel filterLabel = new JLabel(resourceManager.getString("filter") + " " + resourceManager.getString("with") + " " + resourceManager.getString("column"));


	public JNTablePane(JNMainFrame parent) {
		
		filterLabel.setIcon(resourceManager.createImageIcon("filter16.png", "Filter Field"));
		filterLabel.setLabelFor(filterField);

		JButton clearButton = new JButton(resourceManager.createImageIcon("Eraser-16-icon.png", "Clear"));

		clearButton.setText(resourceManager.getString("clearFilter"));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterField.setText("");				

				// Shows all rows again, whether or not a column is selected.
				sorter.setRowFilter(null);
				// The frame is told to refresh its status bar each time the row filter changes,
				// here and in the filter field's handler.
				mainFrame.UpdateStatusBar();
			}
		});
		
		PanelBuilder builder = new PanelBuilder(new FormLayout("max(100dlu;pref), 5dlu, pref, 5dlu, pref", "pref"));
		CellConstraints cc = new CellConstraints();

		builder.add(filterLabel, cc.xy(1, 1));
		builder.add(filterField, cc.xy(3, 1));
		builder.add(clearButton, cc.xy(5, 1));
		builder.setDefaultDialogBorder();

		mainFrame = parent;
		model = new JNTableModel(captor, views);
		mainTable = new JTable(model);
		mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The main frame listens for row selection, and with single selection mode it sees at most
		// one selected row.
		mainTable.getSelectionModel().addListSelectionListener(parent);
		mainTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		sorter = new TableRowSorter<JNTableModel>(model);
		mainTable.setRowSorter(sorter);

		JScrollPane tableViewPort = new JScrollPane(mainTable);
		
		setLayout(new BorderLayout());
		add(tableViewPort, BorderLayout.CENTER);
		add(builder.getPanel(), BorderLayout.PAGE_START);
		
		setMinimumSize(new Dimension(0, 0));

		this.modelFirstUpdatedRow = 0;

		// Pressing Enter in the field filters on the currently selected column; with no column
		// selected the index is -1 and nothing happens.
		filterField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = mainTable.getSelectedColumn();

				if (index >= 0) {
					newFilter(index);
					mainFrame.UpdateStatusBar();
				}
			}
		});
	}

	public void setFilterLabel() {
		String name = mainTable.getColumnName(mainTable.getSelectedColumn());
		filterLabel.setText("Filter column " + name + " :");
	}
	
	public void setPopupTableHeader(JPopupMenu popup) {
		this.popup = popup;
		mainTable.getTableHeader().addMouseListener(new PopupTableHeaderMouseListener());
	}

	public void fireTableChanged() {
		int modelCurrentUpdatedRow = captor.getPackets().size();

		// For example, if 10 rows were announced before and the captor now holds 15 packets, rows
		// 10 to 14 are reported as inserted; no event fires when nothing new has arrived.
		if (modelCurrentUpdatedRow - modelFirstUpdatedRow > 0)
			model.fireTableRowsInserted(modelFirstUpdatedRow, modelCurrentUpdatedRow - 1);
		
		this.repaint();
		modelFirstUpdatedRow = modelCurrentUpdatedRow;

	} 

	public void clear() {
		this.modelFirstUpdatedRow = 0;

		// Resets the count of announced rows and tells the table to rebuild both its columns and
		// its rows, so rows from a cleared packet list are dropped.
		model.fireTableStructureChanged();
		model.fireTableDataChanged();
		this.repaint();		
	}

	public void setJNTableView(JNPacketAnalyzer analyzer, String name, boolean set) {
		mainTable.clearSelection();
		if (set == true) {
			views.addElement(new JNTableView(analyzer, name));
		} else {
			for (int i = 0; i < views.size(); i++) {
				JNTableView view = (JNTableView) views.elementAt(i);
				// A view is removed when both its analyzer's class and its value name match, so
				// any instance of the same analyzer class counts as a match.
				if (analyzer.getClass() == view.analyzer.getClass() && view.getValueName().equals(name))
					views.removeElement(view);
			}
		}

		// Needed because the model reads the views vector directly; without this event the JTable
		// keeps its old set of columns.
		model.fireTableStructureChanged();		
		this.repaint();
	}

	public String[] getJNTableViewStatus() {
		String status[] = new String[views.size()];
		for (int i = 0; i < status.length; i++) {
			JNTableView view = (JNTableView) views.elementAt(i);
			// Each entry joins the protocol name and the value name with an asterisk.
			status[i] = view.getAnalyzer().getProtocolName() + '*' + view.getValueName();
		}
		return status;
	}

	public RowSorter getRowSorter() {
		return this.mainTable.getRowSorter();
	}

	public int getSelectedRow() {
		return this.mainTable.getSelectedRow();
	}

	public int convertRowIndexToView(int modelRowIndex) {
		return this.mainTable.convertRowIndexToView(modelRowIndex);
	}

	public int convertRowIndexToModel(int viewRowIndex) {
		return this.mainTable.convertRowIndexToModel(viewRowIndex);
	}

	public int columnAtPoint(Point point) {
		return this.mainTable.columnAtPoint(point);
	}
	
	public void scrollRectToVisible() {
		// Scrolls the table so its last view row is shown.
		mainTable.scrollRectToVisible(mainTable.getCellRect(mainTable.getRowCount() - 1, mainTable.getColumnCount(), true));
	}
	
	public void goToFirstPacket() {
		int modelRowCount = model.getRowCount();
		int viewRow = -1;
		// Finds the view row of the lowest-index model row that passes the filter;
		// convertRowIndexToView gives -1 for filtered-out rows, and under a sort this row need not
		// be at the top of the view.
		for (int i = 0; i < modelRowCount; i++) {
			viewRow = mainTable.convertRowIndexToView(i);
			if (viewRow != -1)
				break;
		}

		// There is nothing to select when the table is empty or every row is filtered out.
		if (viewRow == -1) return;

		try {
			mainTable.setRowSelectionInterval(viewRow, viewRow);
			mainTable.scrollRectToVisible(mainTable.getCellRect(viewRow, mainTable.getColumnCount(), true));
		} catch (Exception ex) {}
	}
	
	public void goToLastPacket() {
		int modelRowCount = model.getRowCount();
		int viewRow = -1;
		// Mirrors goToFirstPacket but scans the model rows from the end.
		for (int i = modelRowCount-1; i >= 0; i--) {
			viewRow = mainTable.convertRowIndexToView(i);
			if (viewRow != -1)
				break;
		}

		if (viewRow == -1) return;

		try {
			mainTable.setRowSelectionInterval(viewRow, viewRow);
			mainTable.scrollRectToVisible(mainTable.getCellRect(viewRow, mainTable.getColumnCount(), true));
		} catch (Exception ex) {}
	}
	
	public void goToPacket(int go) {		
		// Go is a model row index; a result of -1 means the filter hides that row, and the user is
		// warned instead.
		int viewGo = mainTable.convertRowIndexToView(go);

		if (viewGo != -1) {
			try {
				mainTable.setRowSelectionInterval(viewGo, viewGo);
				mainTable.scrollRectToVisible(mainTable.getCellRect(viewGo, mainTable.getColumnCount(), true));
			} catch (Exception ex) {}
		} else {
			JOptionPane.showMessageDialog(mainFrame, resourceManager.getString("rowNotVisible"), resourceManager.getString("warning"), JOptionPane.WARNING_MESSAGE);
		}
	}
	
	public void goToNextRow() {
		int rowCount = mainTable.getRowCount();
		int nextRow = mainTable.getSelectedRow() + 1;

		// With no selection getSelectedRow gives -1, so nextRow is 0 and the check rejects it; on
		// the last row nextRow equals rowCount and is also rejected.
		if (nextRow > 0 && nextRow < rowCount) {
			mainTable.setRowSelectionInterval(nextRow, nextRow);
			mainTable.scrollRectToVisible(mainTable.getCellRect(nextRow, mainTable.getColumnCount(), true));
		}
	}

	public void goToPreviousRow() {
		int rowCount = mainTable.getRowCount();
		int previousRow = mainTable.getSelectedRow() - 1;

		// With row 0 selected previousRow is -1, and with no selection it is -2; the check rejects
		// both.
		if (previousRow >= 0 && previousRow < rowCount) {
			mainTable.setRowSelectionInterval(previousRow, previousRow);
			mainTable.scrollRectToVisible(mainTable.getCellRect(previousRow, mainTable.getColumnCount(), true));
		}
	}
	
	public int getRowCount() {
		return mainTable.getRowCount();
	}
	
	void newFilter(int columnIndex) {
		RowFilter<JNTableModel, Object> rf = null;

		try {
			// The filter text is a regular expression matched against the string value of the
			// given column only.
			rf = RowFilter.regexFilter(filterField.getText(), columnIndex);
		} catch (PatternSyntaxException e) {
			return;
		}

		sorter.setRowFilter(rf);
	}

	/**
	 * Shows the header popup set through setPopupTableHeader; the trigger is checked on both press
	 * and release because platforms differ on which of the two events is the popup trigger.
	 */
	class PopupTableHeaderMouseListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger() && popup != null) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
}
