package dorlavio.proj.jna.analyzer;

import jpcap.packet.Packet;

/**
 * Base of every packet analyzer. Each analyzer names one protocol, tells which packets carry it
 * and reads its header values from them.
 */
public abstract class JNPacketAnalyzer {

	/**
	 * The layers, equal to the indexes of the four layer menus of the table view.
	 */
	public static final int DATALINK_LAYER = 0;
	public static final int NETWORK_LAYER = 1;
	public static final int TRANSPORT_LAYER = 2;
	public static final int APPLICATION_LAYER = 3;

	/**
	 * The layer of this analyzer, set by each constructor
	 */
	public int layer;

	/**
	 * Check if input packet is analyzable
	 * 
	 * @param p
	 *            input packet
	 * @return <code>true</code> if the packet carries this protocol
	 */
	public abstract boolean isAnalyzable(Packet p);

	/**
	 * Analyze input packet
	 * 
	 * @param p
	 *            input packet
	 */
	public abstract void analyze(Packet p);

	/**
	 * Get protocol name
	 * 
	 * @return the protocol name
	 */
	public abstract String getProtocolName();

	/**
	 * Get a list of value names
	 * 
	 * @return a list of value names, or <code>null</code> when there are none
	 */
	public abstract String[] getValueNames();

	/**
	 * Get value by name: the value at the index of the name in getValueNames()
	 * 
	 * @param name
	 *            value name
	 * @return the value if any or <code>null</code> otherwise
	 */
	public Object getValue(String name) {
		String[] names = getValueNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return getValueAt(i);
			}
		}
		return null;
	}

	/**
	 * Get value by index
	 * 
	 * @param i
	 *            value index
	 * @return the value of getValues() at that index
	 */
	Object getValueAt(int i) {
		return getValues()[i];
	}

	/**
	 * Get list of values
	 * 
	 * @return list of values of the last analyzed packet, in the order of the value names
	 */
	public abstract Object[] getValues();
}
