package dorlavio.proj.jna.analyzer;

import jpcap.packet.Packet;
import jpcap.packet.UDPPacket;

/**
 * DNS Analyzer.
 */
public class DNSAnalyzer extends JNPacketAnalyzer {

	/**
	 * Constructs a DNSAnalyzer object
	 */
	public DNSAnalyzer() {
		// Registers this analyzer at the application layer, the same layer the FTP, SMTP and SSH
		// analyzers use.
		layer = APPLICATION_LAYER;
	}

	/**
	 * Check if input packet is analyzable
	 * 
	 * @param p
	 *            input packet
	 * @return <code>true</code> if and only if the packet is DNS, otherwise
	 *         <code>false</code>
	 */
	@Override
	public boolean isAnalyzable(Packet p) {
		/*
		 * A DNS packet is a UDP packet whose source port or dest port is 53
		 */
		if ((p instanceof UDPPacket) && (((UDPPacket) p).src_port == 53 || ((UDPPacket) p).dst_port == 53)) {
			// Port 53 on either end matches, so both queries and replies count. Only UDP packets
			// are tested, so TCP traffic on port 53 is never accepted.
			return true;
		}
		return false;
	}

	/**
	 * Get protocol name
	 * 
	 * @return DNS
	 */
	@Override
	public String getProtocolName() {
		return "DNS";
	}

	/**
	 * Get list of values
	 * 
	 * @return list of values of this packet analyzer
	 */
	@Override
	public Object[] getValues() {
		return null;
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
	Object getValueAt(int i) {
		return null;
	}

	/**
	 * Get a list of value names
	 * 
	 * @return a list of value names
	 */
	@Override
	public String[] getValueNames() {
		return null;
	}

	/**
	 * Analyze input packet
	 * 
	 * @param p
	 *            input packet
	 */
	@Override
	public void analyze(Packet p) {
		// Packets this analyzer does not accept are left untouched.
		if (!isAnalyzable(p)) {
			return;
		}
		
	}
}
