package dorlavio.proj.jna.analyzer;

import jpcap.packet.Packet;
import jpcap.packet.TCPPacket;

/**
 * SSH Analyzer.
 */
public class SSHAnalyzer extends JNPacketAnalyzer {

	/**
	 * Constructs an SSHAnalyzer object
	 */
	public SSHAnalyzer() {
		layer = APPLICATION_LAYER;
	}

	/**
	 * Check if input packet is analyzable
	 * 
	 * @param p
	 *            input packet
	 * @return <code>true</code> if and only if the packet is SSH, otherwise
	 *         <code>false</code>
	 */
	@Override
	public boolean isAnalyzable(Packet p) {
		// Port 22 on either end matches, so client and server packets are both accepted. Only TCP
		// packets qualify.
		if ((p instanceof TCPPacket) && (((TCPPacket) p).src_port == 22 || ((TCPPacket) p).dst_port == 22)) {
			return true;
		}
		return false;
	}

	/**
	 * Get protocol name
	 * 
	 * @return SSH
	 */
	@Override
	public String getProtocolName() {
		return "SSH";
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
		// Packets that are not TCP on port 22 return without any analysis.
		if (!isAnalyzable(p)) {
			return;
		}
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
	public Object getValueAt(int i) {
		return null;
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
}
