package dorlavio.proj.jna.analyzer;

import jpcap.packet.Packet;
import jpcap.packet.TCPPacket;

/**
 * TCP Analyzer.
 */
public class TCPAnalyzer extends JNPacketAnalyzer {

	String[] valueNames = { "Source Port", "Destination Port", "Sequence Number", "Ack Number", "Flags" };

	// The values of the last analyzed packet, in the order of valueNames.
	Object[] values = new Object[valueNames.length];

	/**
	 * Constructs a TCPAnalyzer object
	 */
	public TCPAnalyzer() {
		layer = TRANSPORT_LAYER;
	}

	/**
	 * Check if input packet is analyzable
	 * 
	 * @param p
	 *            input packet
	 * @return <code>true</code> if and only if the packet is TCP, otherwise
	 *         <code>false</code>
	 */
	@Override
	public boolean isAnalyzable(Packet p) {
		return p instanceof TCPPacket;
	}

	/**
	 * Get protocol name
	 * 
	 * @return TCP
	 */
	@Override
	public String getProtocolName() {
		return "TCP";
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
		TCPPacket tcp = (TCPPacket) p;
		// The flags are the names of the set ones, e.g. "SYN ACK"; empty when none is set.
		String flags = (tcp.urg ? "URG " : "") + (tcp.ack ? "ACK " : "") + (tcp.psh ? "PSH " : "")
				+ (tcp.rst ? "RST " : "") + (tcp.syn ? "SYN " : "") + (tcp.fin ? "FIN " : "");
		values = new Object[] { Integer.valueOf(tcp.src_port), Integer.valueOf(tcp.dst_port),
				Long.valueOf(tcp.sequence), Long.valueOf(tcp.ack_num), flags.trim() };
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
