/*
 * Sorts captured packets into network-layer protocols and keeps a packet count and a byte total
 * for each, plus a final "other" bucket for packets no analyzer accepts. analyze handles a batch
 * and addPacket handles one packet; both add to running totals that last until clear is called.
 * getValues returns raw counts, byte totals or whole-number percentages, selected by an index that
 * follows the order of getStatTypes.
 */
package dorlavio.proj.jna.stat;

import java.util.Vector;

import jpcap.packet.Packet;

import dorlavio.proj.jna.JNPacketAnalyzerLoader;
import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.analyzer.JNPacketAnalyzer;
import dorlavio.proj.jna.utilities.ResourceManager;

	public class NetworkProtocolStat extends JNStatisticsController{
		ResourceManager resourceManager=new ResourceManager(getClass(),Program.locale);
		JNPacketAnalyzer[] analyzers;
		/**
		 * Both arrays have one slot per analyzer plus a last slot for "other", lining up index by
		 * index with labels.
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
		public NetworkProtocolStat(){
			analyzers=JNPacketAnalyzerLoader.getAnalyzersOf(JNPacketAnalyzer.NETWORK_LAYER);
			numberOfPackets=new long[analyzers.length+1];
			sizeOfPackets=new long[analyzers.length+1];
			labels=new String[analyzers.length+1];
			for(int i=0;i<analyzers.length;i++){
				labels[i]=analyzers[i].getProtocolName();
			}
			labels[analyzers.length]=resourceManager.getString("other");
		}


		public String getName(){
			return resourceManager.getString("networkRatio");
		}
		 public void analyze(Vector packets){
		 		boolean flag;
		 	 Packet p;
		 	 for(int i=0;i<packets.size();i++){
		 	 	p=(Packet)packets.elementAt(i);
				totalPackets++;
				// The byte total is added once per packet before classification, so it always
				// equals the sum of sizeOfPackets.
				totalSize+=p.len;
				flag=false;
				// The first analyzer that accepts the packet takes it, and the loop breaks; no
				// packet is counted twice.
				for(int j=0;j<analyzers.length;j++){
					if(analyzers[j].isAnalyzable(p)){
						numberOfPackets[j]++;
						sizeOfPackets[j]+=p.len;
						flag=true;
						break;
					}
				}
				if(!flag){
						//unknow network protocol --- other
						numberOfPackets[numberOfPackets.length-1]++;
						sizeOfPackets[sizeOfPackets.length-1]+=p.len;
				}
		 	 }
		 }

		public void addPacket(Packet p){
			boolean flag=false;
			totalPackets++;
			totalSize+=p.len;
			for(int i=0;i<analyzers.length;i++){
				if(analyzers[i].isAnalyzable(p)){
					numberOfPackets[i]++;
					sizeOfPackets[i]+=p.len;
					flag=true;
					break;
				}
			}
			if(!flag){
				//unknow network protocol --- other
				numberOfPackets[numberOfPackets.length-1]++;
				sizeOfPackets[sizeOfPackets.length-1]+=p.len;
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
					// This returns the field array itself, so its contents change as more packets
					// are added.
					return numberOfPackets;
				case 1://percent of packets
					percents=new long[numberOfPackets.length];
					if(totalPackets==0)
						return percents;
					for(int i=0;i<numberOfPackets.length;i++){
						// Integer division truncates: 2 of 3 packets gives 2*100/3 = 66.
						percents[i]=numberOfPackets[i]*100/totalPackets;
					}
					return percents;
				case 2://number of byte
					if(sizeOfPackets==null)
						return new long[0];
					return sizeOfPackets;
				case 3://percen of byte
					percents=new long[sizeOfPackets.length];
					// The totalSize check keeps the division from failing by zero before any
					// packet has been seen; in that case every percentage stays 0.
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
			// New arrays replace the old ones, so arrays that callers got earlier keep their old
			// numbers.
			numberOfPackets=new long[analyzers.length+1];
			sizeOfPackets=new long[analyzers.length+1];
			totalPackets=0;
			totalSize=0;
		}
	}
