package dorlavio.proj.jna.analyzer;

import jpcap.packet.Packet;
import jpcap.packet.UDPPacket;

/**
 * UDP Analyzer.
 */
public class UDPAnalyzer extends JNPacketAnalyzer {

	String[] valueNames = { "Source Port", "Destination Port", "Length" };

	// The values of the last analyzed packet, in the order of valueNames.
	Object[] values = new Object[valueNames.length];

	/**
	 * Constructs a UDPAnalyzer object
	 */
	public UDPAnalyzer() {
		layer = TRANSPORT_LAYER;
	}

	/**
	 * Check if input packet is analyzable
	 * 
	 * @param p
	 *            input packet
	 * @return <code>true</code> if and only if the packet is UDP, otherwise
	 *         <code>false</code>
	 */
	@Override
	public boolean isAnalyzable(Packet p) {
		return p instanceof UDPPacket;
	}

	/**
	 * Get protocol name
	 * 
	 * @return UDP
	 */
	@Override
	public String getProtocolName() {
		return "UDP";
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
		UDPPacket udp = (UDPPacket) p;
		values = new Object[] { Integer.valueOf(udp.src_port), Integer.valueOf(udp.dst_port),
				Integer.valueOf(udp.length) };
	}

	/**
	 * Get value by name
	 * 
	 * @param name
	 *            value name
	 * @return the value if any or <code>null</code> otherwise
	 */
	@Override
	public Object getValue(String name) {
		for (int i = 0; i < valueNames.length; i++) {
			if (valueNames[i].equals(name)) {
				return values[i];
			}
		}
		return null;
	}

	/**
	 * Get value by index
	 * 
	 * @param i
	 *            value index
	 * @return the value if any or <code>null</code> otherwise
	 */
	@Override
	public Object getValueAt(int i) {
		if (i < 0 || i >= values.length) {
			return null;
		}
		return values[i];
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
}
