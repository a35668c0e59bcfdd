/*
 * Reads the JNA_TRAFFIC rows of the last 24 hours, oldest first, into JNATraffic objects, then
 * turns their incoming and outgoing speeds into two time series and puts a JFreeChart time chart
 * of them in the panel's center. The constructor only sets the layout and size, so nothing is
 * drawn until createLast24HoursChart runs with an open connection. With no rows the chart is built
 * with two empty series.
 */
package dorlavio.proj.jna.report;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.utilities.ResourceManager;

/**
 * Report of the traffic recorded by the meter in the last 24 hours.
 */
public class ReportPane extends JPanel {

	private ResourceManager resourceManager = new ResourceManager(getClass(), Program.locale);

	public ReportPane() {
		super(new BorderLayout());
		// The dialog is packed before the chart exists.
		setPreferredSize(new Dimension(640, 400));
	}

	public void createLast24HoursChart(Connection connection) throws SQLException {
		Vector<JNATraffic> traffics = new Vector<JNATraffic>();
		PreparedStatement ps = connection.prepareStatement(
				"SELECT TIME, INCOMING, OUTGOING, PACKETS_IN, PACKETS_OUT FROM JNA_TRAFFIC WHERE TIME > ? ORDER BY TIME");
		// The window is 86,400,000 ms back from now, and only rows strictly later than that are
		// read.
		ps.setTimestamp(1, new Timestamp(System.currentTimeMillis() - 24 * 60 * 60 * 1000L));
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			// TIME is column 1 but goes last to the constructor; the packet counts are read but
			// not charted here.
			traffics.add(new JNATraffic(rs.getDouble(2), rs.getDouble(3), rs.getLong(4),
					rs.getLong(5), rs.getTimestamp(1)));
		}
		rs.close();
		ps.close();

		// The series are filled before they join a chart, so no redraw runs per row.
		TimeSeries inSeries = new TimeSeries(resourceManager.getString("incoming"));
		TimeSeries outSeries = new TimeSeries(resourceManager.getString("outgoing"));
		for (JNATraffic traffic : traffics) {
			// addOrUpdate lets two rows in the same millisecond keep the later value, where add
			// would throw on the repeated period.
			inSeries.addOrUpdate(new Millisecond(traffic.getTime()), traffic.getIncoming());
			outSeries.addOrUpdate(new Millisecond(traffic.getTime()), traffic.getOutgoing());
		}
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		dataset.addSeries(inSeries);
		dataset.addSeries(outSeries);

		// The flags turn the legend and tooltips on and URLs off.
		JFreeChart chart = ChartFactory.createTimeSeriesChart(resourceManager.getString("title"),
				resourceManager.getString("time"), resourceManager.getString("speed"), dataset, true, true,
				false);
		// Same colours as the meter: incoming red, outgoing blue.
		chart.getXYPlot().getRenderer().setSeriesPaint(0, Color.red);
		chart.getXYPlot().getRenderer().setSeriesPaint(1, Color.blue);
		add(new ChartPanel(chart), BorderLayout.CENTER);
		// The chart is added after the panel may already be showing, so the layout must be redone.
		revalidate();
		repaint();
	}
}
