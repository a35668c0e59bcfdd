// SKELETON: to be written by its owner
package dorlavio.proj.jna.analyzer;
import jpcap.packet.Packet;
public abstract class JNPacketAnalyzer {
    public static final int DATALINK_LAYER = 0, NETWORK_LAYER = 1, TRANSPORT_LAYER = 2, APPLICATION_LAYER = 3;
    public int layer;
    public abstract boolean isAnalyzable(Packet p);
    public abstract void analyze(Packet p);
    public abstract String getProtocolName();
    public abstract String[] getValueNames();
    public abstract Object getValue(String name);
    abstract Object getValueAt(int i);
    public abstract Object[] getValues();
}
