/*
 * Builds a Swing panel holding a compact JFreeChart line chart with two time series, incoming in
 * red and outgoing in blue, where each point is keyed by the wall-clock second in which it was
 * added. Callers push values through the add methods, and the series drop points older than the
 * configured age, so the chart scrolls. Title, legend, tick marks, tick labels and padding are all
 * turned off, which leaves only the lines.
 */
package dorlavio.proj.jna.meter;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.RectangleInsets;

public class JNMeterChartPane extends JPanel{
		private TimeSeries inSeries;
		private TimeSeries outSeries;
		
		public JNMeterChartPane(int maxTime){
			super(new BorderLayout());
			String title=null;
			inSeries=new TimeSeries("Incoming Speed", Second.class);
			// The age is counted in periods of the series, here seconds, so a maxTime of 60 keeps
			// roughly the last minute of points.
			inSeries.setMaximumItemAge(maxTime);
			outSeries=new TimeSeries("Outgoing Speed", Second.class);
			outSeries.setMaximumItemAge(maxTime);
			// Add the series to your data set
			TimeSeriesCollection dataset=new TimeSeriesCollection();
			dataset.addSeries(inSeries);
			dataset.addSeries(outSeries);
			
			DateAxis domain=new DateAxis();
			NumberAxis range=new NumberAxis();
			// Lines are drawn and point shapes are not.
			XYItemRenderer renderer=new XYLineAndShapeRenderer(true,false);
			// Index 0 is the incoming series and index 1 the outgoing one, because that is the
			// order in which they were added to the dataset.
			renderer.setSeriesPaint(0,Color.red);
			renderer.setSeriesPaint(1,Color.blue);
			XYPlot plot=new XYPlot(dataset,domain,range,renderer);
			domain.setLowerMargin(0.0); 
			range.setLowerMargin(0.0); 
			domain.setTickLabelsVisible(false);
			domain.setAutoRange(true);
			range.setAutoRange(true);
			range.setTickLabelsVisible(false);
			
			JFreeChart chart=new JFreeChart(plot);
			chart.setPadding(RectangleInsets.ZERO_INSETS);
			chart.setTitle(title);
			chart.setBorderVisible(false);
			renderer.setBaseSeriesVisibleInLegend(false);
			domain.setTickLabelInsets(RectangleInsets.ZERO_INSETS);
			range.setTickMarksVisible(false);
			range.setTickLabelInsets(RectangleInsets.ZERO_INSETS);
			domain.setTickMarksVisible(false);
			chart.setPadding(RectangleInsets.ZERO_INSETS);
			
			ChartPanel chartPanel=new ChartPanel(chart,true);
			chartPanel.setDisplayToolTips(false);
			chartPanel.setMouseZoomable(false,false);
			add(chartPanel,BorderLayout.CENTER);
		}
		public void addIncomingObservation(Double y){
			// addOrUpdate means a second call within the same second replaces that second's value
			// instead of adding another point.
			inSeries.addOrUpdate(new Second(),y);
		}
		
		public void addOutgoingObservation(Double y){
			outSeries.addOrUpdate(new Second(),y);
		}
		/**
		 * Here x is the incoming value, not a time coordinate; the time always comes from a fresh
		 * Second.
		 */
		public void addObservation(Double x,Double y){
			inSeries.addOrUpdate(new Second(),x);
			outSeries.addOrUpdate(new Second(),y);
		}
}
