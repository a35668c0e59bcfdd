/*
 * Tallies captured packets by transport-layer protocol, keeping per-protocol packet counts and
 * byte totals plus running grand totals. Slots follow the order of the transport analyzers
 * returned by the loader, with one extra final slot for packets no analyzer accepts, and the
 * labels array uses the same order so a label and a value at the same index describe the same
 * protocol. Packets arrive either in bulk through analyze or one at a time through addPacket.
 * getValues turns the counters into one of four series matching getStatTypes, and clear zeroes the
 * counters but keeps the analyzers and labels.
 */
package dorlavio.proj.jna.stat;

import java.util.Vector;

import jpcap.packet.Packet;

import dorlavio.proj.jna.JNPacketAnalyzerLoader;
import dorlavio.proj.jna.Program;
import dorlavio.proj.jna.analyzer.JNPacketAnalyzer;
import dorlavio.proj.jna.utilities.ResourceManager;

public class TransportProtocolStat extends JNStatisticsController {
	ResourceManager resourceManager = new ResourceManager(getClass(), Program.locale);
	JNPacketAnalyzer[] analyzers;

	long numberOfPackets[];
	long totalPackets;

	long sizeOfPackets[];
	long totalSize;
	
	String labels[];
	/**
	 * The order here must match the cases in getValues: 0 packet count, 1 packet percent, 2 byte
	 * total, 3 byte percent.
	 */
	final String[] types = { resourceManager.getString("packetsNumber"), resourceManager.getString("packetsPercent"),
			resourceManager.getString("totalPacketsSize"), resourceManager.getString("packetsSizePercent") };

	public TransportProtocolStat() {
		this.analyzers = JNPacketAnalyzerLoader.getAnalyzersOf(JNPacketAnalyzer.TRANSPORT_LAYER);
		this.numberOfPackets = new long[this.analyzers.length + 1];
		this.sizeOfPackets = new long[this.analyzers.length + 1];
		this.labels = new String[analyzers.length + 1];

		for (int i = 0; i < analyzers.length; i++) this.labels[i] = analyzers[i].getProtocolName();
		this.labels[analyzers.length] = resourceManager.getString("other");

	}

	public String getName() {
		return resourceManager.getString("transportRatio");
	}
	
	public void analyze(Vector packets) {
		for (int i = 0; i < packets.size(); i++) {
			Packet p = (Packet) packets.elementAt(i);

			totalPackets++;
			boolean flag = false;
			// A packet is counted only under the first analyzer that accepts it, so the per-slot
			// counts always sum to totalPackets.
			for (int j = 0; j < analyzers.length; j++) {
				if (analyzers[j].isAnalyzable(p)) {
					this.numberOfPackets[j]++;
					this.sizeOfPackets[j] += p.len;
					totalSize += p.len;
					flag = true;
					break;
				}
			}
			// No analyzer matched, so the packet goes in the last "other" slot; both arrays have
			// the same length, so the index lines up.
			if (flag == false) {
				this.numberOfPackets[this.numberOfPackets.length - 1]++;
				this.sizeOfPackets[this.numberOfPackets.length - 1] += p.len;
				totalSize += p.len;
			}
		}
	}

	public void addPacket(Packet p) {
		boolean flag = false;
		totalPackets++;
		for (int j = 0; j < analyzers.length; j++) {
			if (analyzers[j].isAnalyzable(p)) {
				this.numberOfPackets[j]++;
				this.sizeOfPackets[j] += p.len;
				totalSize += p.len;
				flag = true;
				break;
			}
		}
		if (flag == false) {
			this.numberOfPackets[this.numberOfPackets.length - 1]++;
			this.sizeOfPackets[this.numberOfPackets.length - 1] += p.len;
			totalSize += p.len;
		}
	}
	
	public String[] getLabels() {
		return this.labels;
	}

	public String[] getStatTypes() {
		return types;
	}	

	public long[] getValues(int index) {
		switch (index) {
		case 0:
			if (numberOfPackets == null)
				return new long[0];
			return numberOfPackets;
		case 1:
			long packetPercents[] = new long[numberOfPackets.length];
			if (this.totalPackets == 0)	return packetPercents;

			for (int i = 0; i < numberOfPackets.length; i++)
				packetPercents[i] = (this.numberOfPackets[i] * 100) / this.totalPackets;
			return packetPercents;
		case 2:
			if (sizeOfPackets == null)
				return new long[0];
			return sizeOfPackets;
		case 3:
			long sizePercents[] = new long[sizeOfPackets.length];
			if (totalSize == 0)	return sizePercents;

			for (int i = 0; i < sizeOfPackets.length; i++)
				sizePercents[i] = (this.sizeOfPackets[i] * 100) / totalSize;
			return sizePercents;
		default:
			return null;
		}
	}

	public void clear() {
		this.numberOfPackets = new long[this.analyzers.length + 1];
		this.sizeOfPackets = new long[this.analyzers.length + 1];
		this.totalPackets = 0;
		this.totalSize = 0;
	}
}
