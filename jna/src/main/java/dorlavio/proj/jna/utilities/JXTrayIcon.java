package dorlavio.proj.jna.utilities;

import java.awt.Frame;
import java.awt.Image;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A tray icon that shows a Swing popup menu on its popup trigger. The menu is shown from a tiny
 * undecorated dialog at the mouse position, which is hidden again with the menu.
 */
public class JXTrayIcon extends TrayIcon {

    private JPopupMenu menu;
    private JDialog dialog;

    private PopupMenuListener popupListener = new PopupMenuListener() {

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            dialog.setVisible(false);
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
            dialog.setVisible(false);
        }
    };

    public JXTrayIcon(Image image) {
        super(image);
        dialog = new JDialog((Frame) null);
        dialog.setUndecorated(true);
        dialog.setSize(1, 1);
        dialog.setAlwaysOnTop(true);
        // A click elsewhere takes the focus from the dialog and closes the menu.
        dialog.addWindowFocusListener(new WindowAdapter() {

            @Override
            public void windowLostFocus(WindowEvent e) {
                menu.setVisible(false);
            }
        });
        // Some platforms trigger the popup on press, others on release.
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                showJPopupMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showJPopupMenu(e);
            }
        });
    }

    /**
     * Tray icon events carry screen coordinates; the menu moves itself onto the screen.
     */
    private void showJPopupMenu(MouseEvent e) {
        if (e.isPopupTrigger() && menu != null) {
            dialog.setLocation(e.getX(), e.getY());
            dialog.setVisible(true);
            menu.show(dialog.getContentPane(), 0, 0);
            dialog.toFront();
        }
    }

    public void setJPopupMenu(JPopupMenu menu) {
        this.menu = menu;
        menu.addPopupMenuListener(popupListener);
    }
}
