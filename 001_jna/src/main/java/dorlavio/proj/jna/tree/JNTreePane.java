// SKELETON: to be written by its owner
package dorlavio.proj.jna.tree;
import javax.swing.JPanel;
import jpcap.packet.Packet;
public class JNTreePane extends JPanel {
    public void AnalyzePacket(Packet p) {}
}
