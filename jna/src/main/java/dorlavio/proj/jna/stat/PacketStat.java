package dorlavio.proj.jna.stat;

import java.util.Vector;

import jpcap.packet.Packet;

import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.utilities.ResourceManager;

/**
 * Counts all packets and their bytes under a single label.
 */
public class PacketStat extends JNStatisticsController{
		ResourceManager resourceManager=new ResourceManager(getClass(),Program.locale);
		long numberOfPackets;
		long totalSize;

		// Declared after resourceManager, since field initializers run top to bottom.
		final String[] labels={resourceManager.getString("allPackets")};
		final String[] types={resourceManager.getString("packetsNumber"),
											resourceManager.getString("totalPacketsSize")
											};

		public String getName(){
			return resourceManager.getString("packetStat");
		}

		public void analyze(Vector packets){
			for(int i=0;i<packets.size();i++)
				addPacket((Packet)packets.elementAt(i));
		}
		public void addPacket(Packet p){
			numberOfPackets++;
			totalSize+=p.len;
		}

		public String[] getLabels(){
			return labels;
		}
		public String[] getStatTypes(){
			return types;
		}

		public long[] getValues(int index){
			switch(index){
				case 0:	//number of packets
					return new long[]{numberOfPackets};
				case 1://number of byte
					return new long[]{totalSize};
			}
			return null;
		}
		public void clear(){
			numberOfPackets=0;
			totalSize=0;
		}
}
