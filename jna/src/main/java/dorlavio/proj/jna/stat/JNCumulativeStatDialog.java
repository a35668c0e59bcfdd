package dorlavio.proj.jna.stat;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Vector;


import jpcap.packet.Packet;

import org.jdesktop.swingx.JXTitledPanel;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.utilities.ResourceManager;

/**
 * Pie chart of one controller statistic: each label's total so far.
 */
public class JNCumulativeStatDialog extends JNStatDialog{

		JNStatisticsController controller;
		DefaultPieDataset dataset;
		int statType=0;

		ResourceManager resourceManager=new ResourceManager(getClass(),Program.locale);
		public static JNCumulativeStatDialog createDialog(Frame owner,Vector packets,JNStatisticsController controller){
			JNCumulativeStatDialog dialog=new JNCumulativeStatDialog(owner,packets,controller);
			dialog.showUntilClosed();
			return dialog;
		}
		JNCumulativeStatDialog(Frame owner,Vector packets,JNStatisticsController _controller){
			super(owner,_controller.getName(),false);
			controller=_controller;
			// The packets already captured are counted first; later ones come through addPacket.
			controller.analyze(packets);

			dataset=new DefaultPieDataset();
			fireUpdate();

			JFreeChart chart=ChartFactory.createPieChart(controller.getStatTypes()[statType],dataset,true,true,false);
			// Each section reads "label = value"; labels with nothing yet are left out.
			PiePlot plot=(PiePlot)chart.getPlot();
			plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} = {1}"));
			plot.setIgnoreZeroValues(true);

			ChartPanel chartPanel=new ChartPanel(chart,true);
			JXTitledPanel chartPane=new JXTitledPanel(resourceManager.getString("chart.title"),chartPanel);

			getContentPane().add(chartPane,BorderLayout.CENTER);
			pack();
			setLocationRelativeTo(null);
		}

		void fireUpdate(){
			String[] labels=controller.getLabels();
			long[] values=controller.getValues(statType);
			for(int i=0;i<labels.length;i++)
				dataset.setValue(labels[i],values[i]);
		}

		public void addPacket(Packet p){
			controller.addPacket(p);
		}
		public void clear(){
			controller.clear();
			// All values go to zero, which the pie shows as no data.
			fireUpdate();
		}
}
