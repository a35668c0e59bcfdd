package dorlavio.proj.jna.analyzer;

import jpcap.packet.EthernetPacket;
import jpcap.packet.Packet;

/**
 * Ethernet Analyzer.
 */
public class EthernetAnalyzer extends JNPacketAnalyzer {

	String[] valueNames = { "Source MAC", "Destination MAC", "Frame Type" };

	// The values of the last analyzed packet, in the order of valueNames.
	Object[] values = new Object[valueNames.length];

	/**
	 * Constructs an EthernetAnalyzer object
	 */
	public EthernetAnalyzer() {
		layer = DATALINK_LAYER;
	}

	/**
	 * Check if input packet is analyzable
	 * 
	 * @param p
	 *            input packet
	 * @return <code>true</code> if and only if the packet came in an Ethernet frame, otherwise
	 *         <code>false</code>
	 */
	@Override
	public boolean isAnalyzable(Packet p) {
		return p.datalink instanceof EthernetPacket;
	}

	/**
	 * Get protocol name
	 * 
	 * @return Ethernet
	 */
	@Override
	public String getProtocolName() {
		return "Ethernet";
	}

	/**
	 * Get a list of value names
	 * 
	 * @return a list of value names
	 */
	@Override
	public String[] getValueNames() {
		return valueNames;
	}

	/**
	 * Analyze input packet
	 * 
	 * @param p
	 *            input packet
	 */
	@Override
	public void analyze(Packet p) {
		if (!isAnalyzable(p)) {
			return;
		}
		EthernetPacket e = (EthernetPacket) p.datalink;
		// The frame type is shown in hex, e.g. 0x0800 for IPv4 and 0x0806 for ARP.
		values = new Object[] { toMacString(e.src_mac), toMacString(e.dst_mac),
				String.format("0x%04x", e.frametype & 0xffff) };
	}

	/**
	 * Get list of values
	 * 
	 * @return list of values of this packet analyzer
	 */
	@Override
	public Object[] getValues() {
		return values;
	}

	/**
	 * Format a MAC address
	 * 
	 * @param mac
	 *            the address bytes
	 * @return the address as hex pairs joined by colons, e.g. 00:11:22:33:44:55
	 */
	static String toMacString(byte[] mac) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < mac.length; i++) {
			if (i > 0) {
				buf.append(':');
			}
			buf.append(String.format("%02x", mac[i] & 0xff));
		}
		return buf.toString();
	}
}
