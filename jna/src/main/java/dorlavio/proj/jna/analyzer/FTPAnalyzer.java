package dorlavio.proj.jna.analyzer;

import jpcap.packet.Packet;
import jpcap.packet.TCPPacket;

/**
 * FTP Analyzer.
 */
public class FTPAnalyzer extends JNPacketAnalyzer {

	/**
	 * Constructs an FTPAnalyzer object
	 */
	public FTPAnalyzer() {
		// Registers this analyzer at the application layer, like the other protocol analyzers.
		layer = APPLICATION_LAYER;
	}

	/**
	 * Check if input packet is analyzable
	 * 
	 * @param p
	 *            input packet
	 * @return <code>true</code> if and only if the packet is FTP, otherwise
	 *         <code>false</code>
	 */
	@Override
	public boolean isAnalyzable(Packet p) {
		// Port 20 and port 21, on either the source or the destination side, both count as FTP.
		// Only TCP packets are accepted, so UDP traffic on these ports returns false.
		if ((p instanceof TCPPacket)
				&& (((TCPPacket) p).src_port == 20 || ((TCPPacket) p).dst_port == 20 || ((TCPPacket) p).src_port == 21 || ((TCPPacket) p).dst_port == 21)) {
			return true;
		}
		return false;
	}

	/**
	 * Get protocol name
	 * 
	 * @return FTP
	 */
	@Override
	public String getProtocolName() {
		return "FTP";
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
