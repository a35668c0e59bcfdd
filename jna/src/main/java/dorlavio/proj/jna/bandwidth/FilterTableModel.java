/*
 * Loads every row of the JNA_FILTER table through Program.connection into the vector passed to the
 * constructor, then shows that vector as a read-only table of 11 columns. The model keeps no copy
 * and reads the vector on every call, so whoever adds or removes elements must fire the matching
 * table event. FilterTablePane does this for its insert and remove actions. Column positions 0 to
 * 10 must line up across getValueAt, getColumnName and getColumnClass.
 */
package dorlavio.proj.jna.bandwidth;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.utilities.ResourceManager;

public class FilterTableModel extends AbstractTableModel {
	ResourceManager resourceManager = new ResourceManager(getClass(), Program.locale);
	/**
	 * The caller's list, filled here and changed later by the caller; all row lookups go straight
	 * to it.
	 */
	Vector filters;

	public FilterTableModel(Vector _filters) {
		filters = _filters;

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM JNA_FILTER ");

		Connection con = Program.connection;

		try {
			Statement stm = con.createStatement();
			ResultSet rs = stm.executeQuery(sql.toString());

			// Result columns are read by position 2 to 11, the same order storeFilter writes them,
			// so the table's column order must not change; column 1 is not read here.
			while (rs.next()) {
				Timestamp time = rs.getTimestamp(2);
				String source_add = rs.getString(3);
				String source_subnet = rs.getString(4);
				String dest_add = rs.getString(5);
				String dest_subnet = rs.getString(6);
				String protocol_name = rs.getString(7);
				// For an SQL NULL port, getInt gives 0.
				int source_port = rs.getInt(8);
				int dest_port = rs.getInt(9);
				boolean isActive = rs.getBoolean(10);
				String description = rs.getString(11);

				FilterInfo filter = new FilterInfo(source_add, dest_add, source_subnet, dest_subnet, protocol_name,
						source_port, dest_port, description, isActive, time);

				filters.addElement(filter);
			}
			// Closing the statement closes its result set too.
			stm.close();
		} catch (SQLException ex) {
			// Rows read before a failure stay in the list, so the table shows whatever loaded up
			// to that point.
			System.out.println(ex);
		}
	}

	public int getRowCount() {
		return filters.size();
	}

	public int getColumnCount() {
		// Fixed count matching cases 0 to 10 in the three column methods.
		return 11;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		FilterInfo filter = (FilterInfo) filters.elementAt(rowIndex);

		switch (columnIndex) {
			case 0: //STT
				// The number comes from the row's position, not from stored data, so it shifts
				// after a removal: deleting row 2 of 5 renumbers the last three rows as 2 to 4.
				return new Long(rowIndex+1);
			case 1: //Time
				// The stored Timestamp is turned into a plain Date through its millisecond value,
				// which matches the Date class reported for this column.
				return new Date(filter.getTime().getTime());
			case 2: //SourceAdd
				return filter.getSourceAdd();
			case 3: //SourceSubnet
				return filter.getSourceSubnet();
			case 4: //DestAdd
				return filter.getDestAdd();
            case 5: //DestSubnet
                return filter.getDestSubnet();
            case 6: //ProtocolName
                return filter.getProtocolName();
            case 7: //SourP
                return filter.getSourcePort();
            case 8: //DestP
                return filter.getDestPort();
            case 9:
                return filter.getIsActive();
            case 10:
                return filter.getDescription();
		}

		// Any column outside 0 to 10 gets null.
		return null;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public String getColumnName(int column) {
		if (column == 0)
			return resourceManager.getString("index");

		if (column == 1)
			return resourceManager.getString("time");

		if (column == 2)
			return resourceManager.getString("sourceAddress");

		if (column == 3)
			return resourceManager.getString("sourceSubnet");

		if (column == 4)
			return resourceManager.getString("destAddress");

        if (column == 5)
            return resourceManager.getString("destSubnet");

        if (column == 6)
            return resourceManager.getString("protocolType");

        if (column == 7)
            return resourceManager.getString("sourcePort");

        if (column == 8)
            return resourceManager.getString("destPort");

        if (column == 9)
            return resourceManager.getString("actived");

        if (column == 10)
            return resourceManager.getString("description");


		// Columns outside 0 to 10 get an empty header.
		return "";
	}

	public Class getColumnClass(int c) {
		switch (c) {
			case 0:
				return long.class;
			case 1:
				return Date.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return String.class;
			case 5:
				return String.class;
            case 6:
                return String.class;
            case 7:
                return int.class;
            case 8:
                return int.class;
            case 9:
                return boolean.class;
            case 10:
                return String.class;
		}

		// Columns outside 0 to 10 are reported as String.
		return String.class;
	}
}
