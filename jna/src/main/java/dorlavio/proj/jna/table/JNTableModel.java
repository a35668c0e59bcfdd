/*
 * Serves the captured packet list as Swing table rows, reading the captor's packet vector on every
 * call rather than keeping its own copy. Column 0 is the row index and column 1 a protocol name.
 * Each later column comes from the views vector, which is passed in by the owning pane, so the
 * column count changes whenever that vector does.
 */
package dorlavio.proj.jna.table;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import jpcap.packet.Packet;

import dorlavio.proj.jna.JNCaptor;
import dorlavio.proj.jna.JNPacketAnalyzerLoader;
import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.analyzer.JNPacketAnalyzer;
import dorlavio.proj.jna.utilities.ResourceManager;

public class JNTableModel extends AbstractTableModel {
	Vector views;
	JNCaptor jNCaptor;

	JNPacketAnalyzer analyzers[] = JNPacketAnalyzerLoader.getAnalyzers();

	ResourceManager resourceManager = new ResourceManager(getClass(), Program.locale);
	
	public JNTableModel(JNCaptor jNCaptor, Vector views) {
		this.jNCaptor = jNCaptor;
		this.views = views;
	}

	public int getRowCount() {
		return jNCaptor.getPackets().size();
	}

	public int getColumnCount() {
		return views.size() + 2;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Guards against a row index past the end of the current packet list by returning an empty
		// string.
		if (jNCaptor.getPackets().size() <= rowIndex) return "";

		Packet packet = (Packet) jNCaptor.getPackets().elementAt(rowIndex);
		if (columnIndex == 0)
			return new Integer(rowIndex);
		else if (columnIndex == 1) {
			// Scanned from the end, so when several analyzers accept a packet, the one latest in
			// the loader's order names it.
			for (int i = analyzers.length-1; i >=0; i--) {
				if (analyzers[i].isAnalyzable(packet))
					return analyzers[i].getProtocolName();
			}

			return resourceManager.getString("other");
		}

		else {
			JNTableView view = (JNTableView) views.elementAt(columnIndex - 2);
			JNPacketAnalyzer analyzer = view.getAnalyzer();
			if (analyzer.isAnalyzable(packet)) {
				// Analyze and getValue run under the analyzer's lock, so no other code
				// synchronized on the same analyzer can run between the two calls.
				synchronized (analyzer) {
					analyzer.analyze(packet);
					Object obj = analyzer.getValue(view.getValueName());

					// For multi-valued results only the first element is shown, and an empty
					// vector gives an empty cell.
					if (obj instanceof Vector) {
						if (((Vector) obj).size() > 0)
							return ((Vector) obj).elementAt(0);
						else
							return null;
					} else
						return obj;
				}
			} else
				return null;
		}
	}

	public boolean isCellEditable(int rowIndex,int columnIndex) {
		return false;
	}

	public String getColumnName(int column) {
		if (column == 0)
			return resourceManager.getString("index");
		else if (column == 1)
			return resourceManager.getString("protocol");
		else
			return ((JNTableView) views.elementAt(column - 2)).getValueName();
	}

	public Class getColumnClass(int c) {
		// The column class is that of the first non-null cell; with no rows or only nulls it falls
		// back to String.
		for (int i = 0; i < getRowCount(); i++) {
			if (getValueAt(i, c) != null) return getValueAt(i, c).getClass();
		}
		return String.class;
	}
}
