// SKELETON: to be written by its owner
package dorlavio.proj.jna.utilities;
import java.awt.Image;
import java.awt.TrayIcon;
import javax.swing.JPopupMenu;
public class JXTrayIcon extends TrayIcon {
    public JXTrayIcon(Image image) { super(image); }
    public void setJPopupMenu(JPopupMenu menu) {}
}
