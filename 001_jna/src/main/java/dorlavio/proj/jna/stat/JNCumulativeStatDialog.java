// SKELETON: to be written by its owner
package dorlavio.proj.jna.stat;
import java.awt.Frame;
import java.util.Vector;
import jpcap.packet.Packet;
public class JNCumulativeStatDialog extends JNStatDialog {
    JNCumulativeStatDialog(Frame owner) { super(owner, "", false); }
    public static JNCumulativeStatDialog createDialog(Frame owner, Vector packets, JNStatisticsController c) { return new JNCumulativeStatDialog(owner); }
    public void addPacket(Packet p) {}
    public void clear() {}
    void fireUpdate() {}
}
