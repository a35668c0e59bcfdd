package dorlavio.proj.jna.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers, from the test thread, the modal dialogs the capture window opens, as a user would.
 * Whatever opens a dialog must run with invokeLater, so the test thread stays free to answer it.
 */
public class DialogDriver {

    private static final Set<Window> seen = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());

    /** The next modal dialog to show; fails after 20 s. */
    public static JDialog next() {
        waitFor(() -> showing() != null);
        JDialog dialog = showing();
        seen.add(dialog);
        return dialog;
    }

    /** A modal dialog showing now that next has not returned yet, or null. */
    public static JDialog showing() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing() && !seen.contains(w)) {
                return (JDialog) w;
            }
        }
        return null;
    }

    public static String message(JDialog dialog) {
        return String.valueOf(find(dialog, JOptionPane.class).getMessage());
    }

    /** Presses the option pane's button for value (JOptionPane.OK_OPTION, NO_OPTION...). */
    public static void answer(JDialog dialog, int value) {
        JOptionPane pane = find(dialog, JOptionPane.class);
        SwingUtilities.invokeLater(() -> pane.setValue(value));
    }

    public static void input(JDialog dialog, String text) {
        JOptionPane pane = find(dialog, JOptionPane.class);
        SwingUtilities.invokeLater(() -> {
            pane.setInputValue(text);
            pane.setValue(JOptionPane.OK_OPTION);
        });
    }

    public static void choose(JDialog dialog, File file) {
        JFileChooser chooser = find(dialog, JFileChooser.class);
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Fills the capture dialog for device lo and presses OK; packets 0 leaves that alarm off. */
    public static void capture(JDialog dialog, String filter, long packets) {
        JNCaptureDialog d = (JNCaptureDialog) dialog;
        SwingUtilities.invokeLater(() -> {
            for (int i = 0; i < d.devices.length; i++) {
                if (d.devices[i].name.equals("lo")) {
                    d.devicesComboBox.setSelectedIndex(i);
                }
            }
            d.filterField.setText(filter);
            if (packets > 0) {
                d.packetNumberStopCheck.doClick();
                d.packetNumberStopField.setText(String.valueOf(packets));
            }
            d.okButton.doClick();
        });
    }

    /** Ticks the packet count stop with that text, ticks the time stop or not, and presses OK. */
    public static void stopAfter(JDialog dialog, String packets, boolean time) {
        JNCaptureDialog d = (JNCaptureDialog) dialog;
        SwingUtilities.invokeLater(() -> {
            d.packetNumberStopCheck.setSelected(true);
            d.packetNumberStopField.setText(packets);
            d.timeStopCheck.setSelected(time);
            d.okButton.doClick();
        });
    }

    /** Closes the dialog with its window's close button. */
    public static void close(JDialog dialog) {
        SwingUtilities.invokeLater(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
    }

    /** Closes what a failed test left open, until no dialog shows for half a second. */
    public static void closeAll() {
        for (int i = 0; i < 20; i++) {
            pause(500);
            boolean none = true;
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    none = false;
                    SwingUtilities.invokeLater(w::dispose);
                }
            }
            if (none) {
                return;
            }
        }
    }

    public static <T extends Component> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the event queue has run what was put on it so far. */
    public static void flush() {
        try {
            SwingUtilities.invokeAndWait(() -> { });
        } catch (InterruptedException | InvocationTargetException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); pause(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
