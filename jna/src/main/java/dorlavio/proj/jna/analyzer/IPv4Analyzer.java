package dorlavio.proj.jna.analyzer;

import jpcap.packet.IPPacket;
import jpcap.packet.Packet;

/**
 * IPv4 Analyzer.
 */
public class IPv4Analyzer extends JNPacketAnalyzer {

	String[] valueNames = { "Source Address", "Destination Address", "Protocol", "TTL" };

	// The values of the last analyzed packet, in the order of valueNames.
	Object[] values = new Object[valueNames.length];

	/**
	 * Constructs an IPv4Analyzer object
	 */
	public IPv4Analyzer() {
		layer = NETWORK_LAYER;
	}

	/**
	 * Check if input packet is analyzable
	 * 
	 * @param p
	 *            input packet
	 * @return <code>true</code> if and only if the packet is IPv4, otherwise
	 *         <code>false</code>
	 */
	@Override
	public boolean isAnalyzable(Packet p) {
		// TCP and UDP packets are IP packets too, so they are accepted as well.
		return p instanceof IPPacket;
	}

	/**
	 * Get protocol name
	 * 
	 * @return IPv4
	 */
	@Override
	public String getProtocolName() {
		return "IPv4";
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
		IPPacket ip = (IPPacket) p;
		// Addresses are shown as dotted text, e.g. 127.0.0.1, without any name lookup.
		values = new Object[] { ip.src_ip.getHostAddress(), ip.dst_ip.getHostAddress(),
				Integer.valueOf(ip.protocol), Integer.valueOf(ip.ttl) };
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
