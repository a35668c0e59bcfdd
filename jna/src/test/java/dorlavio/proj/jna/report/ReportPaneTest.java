/*
 * Checks that the last-24-hours chart leaves out older traffic rows, and that creating the tables
 * a second time on one database does not fail.
 */
package dorlavio.proj.jna.report;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.TestSupport;

public class ReportPaneTest {

	static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void chartsOnlyTheLast24Hours() throws Exception {
		Connection c = TestSupport.connect("reportWindow");
		long now = System.currentTimeMillis();
		PreparedStatement ps = c.prepareStatement("INSERT INTO JNA_TRAFFIC VALUES (?, ?, ?, 1, 1)");
		// One row falls a minute inside the 24-hour window and one a minute outside it. Each
		// stores its own time in the second column, so the plotted value shows which row was kept,
		// and 5 in the third.
		for (long time : new long[] { now - DAY + 60000, now - DAY - 60000 }) {
			ps.setTimestamp(1, new Timestamp(time));
			ps.setDouble(2, time);
			ps.setDouble(3, 5);
			ps.executeUpdate();
		}
		ReportPane pane = new ReportPane();
		pane.createLast24HoursChart(c);
		XYDataset data = ((ChartPanel) pane.getComponent(0)).getChart().getXYPlot().getDataset();
		assertEquals(1, data.getItemCount(0));
		// Series 0 plots the second column and series 1 the third.
		assertEquals(now - DAY + 60000, data.getYValue(0, 0), 0);
		assertEquals(5, data.getYValue(1, 0), 0);
	}

	@Test
	public void schemaRunsTwice() throws Exception {
		Program.createTables(TestSupport.connect("schemaTwice"));
	}
}
