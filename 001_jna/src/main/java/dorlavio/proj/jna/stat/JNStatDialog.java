// SKELETON: to be written by its owner
package dorlavio.proj.jna.stat;
import java.awt.Frame;
import javax.swing.JDialog;
import jpcap.packet.Packet;
public abstract class JNStatDialog extends JDialog {
    public JNStatDialog(Frame owner, String title, boolean modal) { super(owner, title, modal); }
    public abstract void addPacket(Packet p);
    public abstract void clear();
    abstract void fireUpdate();
    public void startUpdating() {}
    public void stopUpdating() {}
}
