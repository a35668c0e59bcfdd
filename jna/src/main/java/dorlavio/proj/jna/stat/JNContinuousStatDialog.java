/*
 * Shows a non-modal dialog that charts, over time, how much one statistic of a controller changes
 * per second. The constructor runs the controller over the packets it is given and saves the
 * resulting values as a baseline. After that, addPacket feeds the controller, and each fireUpdate
 * or updateSeries call plots the change since the last baseline at the current second, then moves
 * the baseline forward. The chart has one series per controller label, and each series keeps about
 * two minutes of points.
 */
package dorlavio.proj.jna.stat;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Vector;


import jpcap.packet.Packet;

import org.jdesktop.swingx.JXTitledPanel;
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

import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.utilities.ResourceManager;

public class JNContinuousStatDialog extends JNStatDialog{

		JNStatisticsController controller;
		TimeSeries[] timeSeries;
		String[] labels;
		long[] lastValue;	//to calculate number of packet per second
		int statType;
		int count;
		int currentCount=0;
		long currentSec=0;

		ResourceManager resourceManager=new ResourceManager(getClass(),Program.locale);
		public static JNContinuousStatDialog createDialog(Frame owner,Vector packets,JNStatisticsController controller){
			// Type 0 is the first statistic type; for the controllers shown here, that is the
			// packet count.
			JNContinuousStatDialog dialog=new JNContinuousStatDialog(owner,packets,controller,0);
			dialog.showUntilClosed();
			return dialog;
		}
		public JNContinuousStatDialog(Frame owner,Vector packets,JNStatisticsController _controller,int type){
			super(owner,_controller.getName(),false);
			controller=_controller;
			controller.analyze(packets);
			statType=type;
			long[] ret=controller.getValues(statType);
			lastValue=new long[ret.length];
			// A copy is needed because getValues(0) can return the controller's own array; if
			// lastValue shared it, every later difference would come out as zero.
			System.arraycopy(ret,0,lastValue,0,lastValue.length);// to calculate number of packet per second

			labels=controller.getLabels();
			timeSeries=new TimeSeries[labels.length];
			TimeSeriesCollection dataset=new TimeSeriesCollection();

			for(int i=0;i<labels.length;i++){
				timeSeries[i]=new TimeSeries(labels[i],Second.class);
				// 120 periods of one second each gives a window of about two minutes.
				timeSeries[i].setMaximumItemAge(120);
				dataset.addSeries(timeSeries[i]);
			}

			DateAxis domain=new DateAxis();
			NumberAxis range=new NumberAxis();
			XYItemRenderer renderer=new XYLineAndShapeRenderer(true,false);
			XYPlot plot=new XYPlot(dataset,domain,range,renderer);
			domain.setLowerMargin(0.0);
			range.setLowerMargin(0.0);
			domain.setAutoRange(true);
			range.setAutoRange(true);

			JFreeChart chart=new JFreeChart(plot);
			chart.setTitle(controller.getStatTypes()[statType]);

			ChartPanel chartPanel=new ChartPanel(chart,true);
			chartPanel.setMouseZoomable(false,false);

			JXTitledPanel chartPane=new JXTitledPanel(resourceManager.getString("chart.title"),chartPanel);

			getContentPane().add(chartPane,BorderLayout.CENTER);
			pack();
			setLocationRelativeTo(null);
		}

		public void updateSeries(){
			long[] ret=controller.getValues(statType);
			long[] diff=new long[ret.length];			//	number of packet in a second

			// For example, counts of [10,4] against a baseline of [7,4] give [3,0], meaning 3 new
			// packets in the first bucket since the last update.
			for(int i=0;i<diff.length;i++)
				diff[i]=ret[i]-lastValue[i];
			// Moving the baseline forward here means the next update measures only what arrived
			// after this one.
			System.arraycopy(ret,0,lastValue,0,lastValue.length);

			for(int i=0;i<timeSeries.length;i++){
				// Two updates within the same second replace that second's point with the later
				// difference; they are not summed.
				timeSeries[i].addOrUpdate(new Second(),(Long)diff[i]);
			}
		}
		void fireUpdate(){
			updateSeries();
		}

		public void addPacket(Packet p){
			controller.addPacket(p);
		}
		public void clear(){
			controller.clear();
			// The baseline is set to zero to match the reset counters, so the next update plots
			// everything gathered since the clear.
			for(int i=0;i<lastValue.length;i++)
				lastValue[i]=0;
		}
}
