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
	 * Get list of values
	 * 
	 * @return list of values of this packet analyzer
	 */
	@Override
	public Object[] getValues() {
		return values;
	}
}
