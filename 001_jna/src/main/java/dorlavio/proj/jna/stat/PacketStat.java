// SKELETON: to be written by its owner
package dorlavio.proj.jna.stat;
import java.util.Vector;
import jpcap.packet.Packet;
public class PacketStat extends JNStatisticsController {
    public String getName() { return "Packets"; }
    public void analyze(Vector packets) {}
    public void addPacket(Packet p) {}
    public String[] getLabels() { return new String[0]; }
    public String[] getStatTypes() { return new String[] {""}; }
    public long[] getValues(int index) { return new long[0]; }
    public void clear() {}
}
