/*
 * Sorts captured packets into application-layer protocols and keeps a packet count and a byte
 * total for each, plus a final "other" bucket for packets no analyzer accepts. analyze handles a
 * batch and addPacket handles one packet; both add to the same running totals until clear is
 * called. getValues returns one of four views, picked by an index that follows the order of
 * getStatTypes.
 */
package dorlavio.proj.jna.stat;

import java.util.Vector;

import jpcap.packet.Packet;

import dorlavio.proj.jna.JNPacketAnalyzerLoader;
import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.analyzer.JNPacketAnalyzer;
import dorlavio.proj.jna.utilities.ResourceManager;

public class ApplicationProtocolStat extends JNStatisticsController {

		ResourceManager resourceManager=new ResourceManager(getClass(),Program.locale);
		JNPacketAnalyzer[] analyzers;
		/**
		 * Both arrays and labels have one slot per analyzer plus a last slot for "other", so index
		 * i always lines up with labels[i].
		 */
		long[] numberOfPackets;
		long totalPackets;
		long sizeOfPackets[];
		long totalSize;
		String[] labels;

		final String[] types={resourceManager.getString("packetsNumber"),
											resourceManager.getString("packetsPercent"),
											resourceManager.getString("totalPacketsSize"),
											resourceManager.getString("packetsSizePercent")
											};

		public ApplicationProtocolStat(){
			analyzers=JNPacketAnalyzerLoader.getAnalyzersOf(JNPacketAnalyzer.APPLICATION_LAYER);
			numberOfPackets=new long[analyzers.length+1];
			sizeOfPackets=new long[analyzers.length+1];
			labels=new String[analyzers.length+1];
			for(int i=0;i<analyzers.length;i++){
				labels[i]=analyzers[i].getProtocolName();
			}
			labels[analyzers.length]=resourceManager.getString("other");
		}

		public String getName(){
			return resourceManager.getString("applicationRatio");
		}

		public void analyze(Vector packets){
			boolean flag;
			Packet p;
			for(int i=0;i<packets.size();i++){
				p=(Packet)packets.elementAt(i);
				totalPackets++;
				flag=false;
				// The first analyzer that accepts the packet wins and the loop breaks, so each
				// packet is counted in exactly one bucket.
				for(int j=0;j<analyzers.length;j++){
					if(analyzers[j].isAnalyzable(p)){
						numberOfPackets[j]++;
						sizeOfPackets[j]+=p.len;
						totalSize+=p.len;
						flag=true;
						break;
					}
				}
				// totalSize is increased in both branches, so it always equals the sum of
				// sizeOfPackets.
				if(!flag){//unknow application protocol	-- other
					numberOfPackets[numberOfPackets.length-1]++;
					sizeOfPackets[numberOfPackets.length-1]+=p.len;
					totalSize+=p.len;
				}
			}
		}
		public void addPacket(Packet p){
			boolean flag=false;
			totalPackets++;
		  for(int j=0;j<analyzers.length;j++){
		    if(analyzers[j].isAnalyzable(p)){
		      numberOfPackets[j]++;
					sizeOfPackets[j]+=p.len;
					totalSize+=p.len;
					flag=true;
		      break;
		    }
		  }
		   if(!flag){//unknow application protocol -- other
		    numberOfPackets[numberOfPackets.length-1]++;
		    sizeOfPackets[numberOfPackets.length-1]+=p.len;
		    totalSize+=p.len;
		  }
		}

		public String[] getLabels(){
			return labels;
		}

		public String[] getStatTypes(){
			return types;
		}

		public long[] getValues(int index){
			long[] percents;
			switch(index){
				case 0:	//number of packets
					if(numberOfPackets==null)
						return new long[0];
					// This is the live field array, so a caller that keeps it will see later
					// counts change inside it.
					return numberOfPackets;
				case 1://percent of packets
					percents=new long[numberOfPackets.length];
					if(totalPackets==0)
						return percents;
					for(int i=0;i<numberOfPackets.length;i++){
						// Integer division truncates: with 1 of 3 packets the result is 1*100/3 =
						// 33, so the percentages can add up to less than 100.
						percents[i]=numberOfPackets[i]*100/totalPackets;
					}
					return percents;
				case 2://number of byte
					if(sizeOfPackets==null)
						return new long[0];
					return sizeOfPackets;
				case 3://percent of byte
					percents=new long[sizeOfPackets.length];
					if(totalSize==0)
						return percents;
					for(int i=0;i<sizeOfPackets.length;i++){
						percents[i]=sizeOfPackets[i]*100/totalSize;
					}
					return percents;
			}
			// Any index other than 0 to 3 gives null.
			return null;
		}
		public void clear(){
			// clear allocates new arrays rather than zeroing the old ones, so an array a caller
			// got earlier from getValues keeps its old values. The labels are unchanged.
			numberOfPackets=new long[analyzers.length+1];
			sizeOfPackets=new long[analyzers.length+1];
			totalPackets=0;
			totalSize=0;
		}
}
