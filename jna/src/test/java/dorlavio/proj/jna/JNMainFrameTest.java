package dorlavio.proj.jna;

import static dorlavio.proj.jna.dialog.DialogDriver.answer;
import static dorlavio.proj.jna.dialog.DialogDriver.find;
import static dorlavio.proj.jna.dialog.DialogDriver.flush;
import static dorlavio.proj.jna.dialog.DialogDriver.message;
import static dorlavio.proj.jna.dialog.DialogDriver.next;
import static dorlavio.proj.jna.dialog.DialogDriver.pause;
import static dorlavio.proj.jna.dialog.DialogDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import jpcap.JpcapCaptor;
import jpcap.NetworkInterface;
import jpcap.packet.Packet;
import jpcap.packet.UDPPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.jvnet.substance.SubstanceLookAndFeel;

import dorlavio.proj.jna.dialog.DialogDriver;
import dorlavio.proj.jna.dialog.JNCaptureDialog;
import dorlavio.proj.jna.meter.JNMeterPanel;
import dorlavio.proj.jna.table.JNTablePane;
import dorlavio.proj.jna.utilities.ResourceManager;

/**
 * The capture window's jobs, run as the program joins them; live captures run on lo (as root) with
 * UDP datagrams the test sends to 127.0.0.1.
 */
public class JNMainFrameTest {

    /**
     * Sender and filter share this port, so only the test's own datagrams reach the capture and
     * count toward its packet limit, whatever else crosses loopback.
     */
    static final int PORT = 47231;
    static final String FILTER = "udp dst port " + PORT;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The singleton the frame also uses; packets, flags and the open device persist between tests
     * unless closeWindow resets them.
     */
    JNCaptor captor = JNCaptor.getInstance();
    JNMainFrame frame;
    /**
     * Started lazily by sendToLo and interrupted in closeWindow; stays null in tests that never
     * capture live.
     */
    Thread sender;
    /**
     * JUnit makes a new instance for each test, so this is read before that test's frame can write
     * the file; closeWindow deletes the file only when the test created it.
     */
    boolean hadProperties = new File("JNAnalyer.properties").exists();

    @Before
    public void openWindow() throws Exception {
        // invokeAndWait so the frame and its fields exist before the test body reads them.
        SwingUtilities.invokeAndWait(() -> {
            frame = new JNMainFrame();
            frame.setSize(1000, 700);
            frame.setVisible(true);
        });
    }

    @After
    public void closeWindow() throws Exception {
        // Stops the traffic first so the capture's last reads find nothing new.
        if (sender != null) {
            sender.interrupt();
        }
        // Dialogs are closed before the next event-thread task, since a modal dialog still open
        // would keep that task from running.
        DialogDriver.closeAll();
        SwingUtilities.invokeAndWait(() -> {
            captor.StopCaptureFromDevice();
            frame.dispose();
        });
        // Gives the capture thread time to see the stop and end before the packet list it adds to
        // is cleared.
        pause(200);
        captor.getPackets().clear();
        // Marked saved so the next test's Start, Open or Close does not raise the save prompt for
        // leftovers.
        captor.isSaved = true;
        if (!hadProperties) {
            new File("JNAnalyer.properties").delete();
        }
    }

    @Test
    public void startCapturesOnLoUntilThePacketAlarmStopsIt() {
        // A limit of 5 packets; the sender keeps the filter fed until the limit raises the alarm.
        startCapture(FILTER, 5);
        JDialog alarm = next();
        // The alarm text is two bundle strings around the limit, here "5 ".
        assertEquals(text(JNCaptor.class, "alarm.maxPacket1") + "5 " + text(JNCaptor.class, "alarm.maxPacket2"),
                message(alarm));
        answer(alarm, JOptionPane.OK_OPTION);
        flush();
        assertFalse(captor.isLiveCapture);
        assertTrue(frame.startButton.isEnabled() && frame.saveAsButton.isEnabled());
        // Exactly the limit is kept, and each kept packet has the filter's destination port.
        assertEquals(5, captor.getPackets().size());
        for (Object p : captor.getPackets()) {
            assertEquals(PORT, ((UDPPacket) p).dst_port);
        }
        waitFor(() -> frame.statusLabel.getText().equals("Captured 5 packets: 5 visible"));
    }

    @Test
    public void theTimeAlarmStopsTheCaptureAndSaysSoOnce() throws Exception {
        // Traffic starts before the device is opened so packets are waiting for the capture
        // thread.
        sendToLo();
        // jpcap arguments: snapshot length 1514, not promiscuous, read timeout 50 ms.
        captor.jpcap = JpcapCaptor.openDevice(lo(), 1514, false, 50);
        captor.jpcap.setFilter(FILTER, true);
        // Sets up by hand the state Capture > Start would leave, with alarmTimeCount at 200,
        // inside one event-thread task that then blocks the event thread.
        SwingUtilities.invokeLater(() -> {
            // as Capture > Start leaves them
            frame.setStopEnabled(true);
            captor.isLiveCapture = true;
            captor.alarmTimeCount = 200;
            captor.startCaptureThread();
            // packets come in past the deadline while the window is busy
            pause(600);
        });
        JDialog alarm = next();
        assertTrue(message(alarm).startsWith(text(JNCaptor.class, "alarm.maxPacket1")));
        answer(alarm, JOptionPane.OK_OPTION);
        pause(500);
        // Nothing is showing half a second after the single alarm is answered, so packets arriving
        // after the deadline raised no second alarm.
        assertNull(DialogDriver.showing());
        assertFalse(captor.isLiveCapture);
    }

    @Test
    public void restartClearsTheCaptureAndStopEndsIt() {
        startCapture(FILTER, 0);
        // At least two packets, so the first one can later be told apart from those of the
        // restarted capture.
        waitFor(() -> captor.getPackets().size() >= 2);
        Object first = captor.getPackets().get(0);
        click(frame.restartMenu);
        // A different object at index 0 shows that restart emptied the list before capturing
        // again.
        waitFor(() -> captor.getPackets().size() >= 2 && captor.getPackets().get(0) != first);
        click(frame.stopMenu);
        flush();
        pause(200);
        // The size taken after the stop must stay the same 300 ms later, so nothing is still
        // adding packets.
        int stopped = captor.getPackets().size();
        pause(300);
        assertEquals(stopped, captor.getPackets().size());
        assertTrue(frame.startMenu.isEnabled() && !frame.stopMenu.isEnabled());
    }

    @Test
    public void aStoppedCaptureThreadEndsWhenANewCaptureStartsAtOnce() throws Exception {
        // Opened without a filter; any loopback traffic, or none, is enough, because only the
        // thread's end is checked.
        captor.jpcap = JpcapCaptor.openDevice(lo(), 1514, false, 50);
        SwingUtilities.invokeAndWait(() -> {
            captor.isLiveCapture = true;
            captor.startCaptureThread();
        });
        // Kept before the stop, since the captor's field may be replaced by the restart.
        Thread stopped = captor.captureThread;
        // both before the stopped thread's current read returns
        SwingUtilities.invokeAndWait(() -> {
            captor.StopCaptureFromDevice();
            captor.RestartCaptureFromDevice();
        });
        // Waits up to a second; with a 50 ms read timeout the old thread has had many chances to
        // notice it must end.
        stopped.join(1000);
        assertFalse(stopped.isAlive());
    }

    @Test
    public void aTickedStopFieldWithoutANumberIsRefusedAndItsDeviceClosed() throws Exception {
        click(frame.startMenu);
        JDialog dialog = next();
        // Counted with the dialog open and before any attempt, so a device opened for a refused
        // attempt would show up as an extra socket.
        long sockets = sockets();
        // the time stop ticked and left empty
        DialogDriver.stopAfter(dialog, "5", true);
        String numberError = text(JNCaptureDialog.class, "captureDialog.numberException");
        JDialog error = next();
        assertEquals(numberError, message(error));
        answer(error, JOptionPane.OK_OPTION);
        flush();
        // The socket count is back to its earlier value, so the device opened for the refused
        // attempt was closed.
        assertEquals(sockets, sockets());

        // text that is no number is refused, not read as an earlier value
        DialogDriver.stopAfter(dialog, "abc", false);
        error = next();
        assertEquals(numberError, message(error));
        answer(error, JOptionPane.OK_OPTION);
        // The dialog stays open after a refusal; closing it here must not start a capture.
        DialogDriver.close(dialog);
        flush();
        assertFalse(captor.isLiveCapture);
        assertEquals(sockets, sockets());
    }

    @Test
    public void aFilterWithASyntaxErrorIsRefused() throws Exception {
        // A separate device with snapshot length 68, kept so the test can check the refused filter
        // leaves captor.jpcap as it was.
        JpcapCaptor before = captor.jpcap = JpcapCaptor.openDevice(lo(), 68, false, 50);
        // "udp port" lacks a port number, which libpcap filter syntax rejects.
        JDialog dialog = startCapture("udp port", 0);
        JDialog warning = next();
        // The warning comes from the capture dialog's own bundle, not the captor's.
        assertEquals(text(JNCaptureDialog.class, "captureDialog.filterSyntaxError"), message(warning));
        answer(warning, JOptionPane.OK_OPTION);
        DialogDriver.close(dialog);
        flush();
        assertFalse(captor.isLiveCapture);
        assertSame(before, captor.jpcap);
    }

    @Test
    public void saveAsWritesThePacketsThatOpenAndReloadReadBack() throws Exception {
        File file = savedCapture();
        // A copy of the list, since Close empties the shared one.
        List<Object> saved = new ArrayList<>(captor.getPackets());
        click(frame.closeMenu);
        flush();
        assertEquals(0, table().getRowCount());

        click(frame.openMenu);
        DialogDriver.choose(next(), file);
        // captureThread becomes null once the file has been read to its end, so the list is
        // complete.
        waitFor(() -> captor.getPackets().size() == 3 && captor.captureThread == null);
        // Compared by bytes because reading creates new packet objects.
        assertSamePackets(saved, captor.getPackets());

        Object first = captor.getPackets().get(0);
        click(frame.reloadButton);
        // A new object at index 0 shows that Reload read the file again instead of keeping the old
        // list.
        waitFor(() -> captor.getPackets().size() == 3 && captor.getPackets().get(0) != first);
        assertSamePackets(saved, captor.getPackets());
    }

    @Test
    public void openRefusesAFileThatIsNotPcap() throws Exception {
        File notPcap = folder.newFile("notes.txt");
        // Plain text with no pcap header, so the captor cannot open it.
        Files.write(notPcap.toPath(), "not a capture".getBytes());
        click(frame.openMenu);
        DialogDriver.choose(next(), notPcap);
        JDialog error = next();
        assertEquals(text(JNCaptor.class, "error.unableToOpenFile"), message(error));
        answer(error, JOptionPane.OK_OPTION);
    }

    @Test
    public void openCancelledAtTheSavePromptKeepsThePacketsAndOpensNoChooser() {
        // One unsaved packet, so Open asks to save first.
        addPackets(TestSupport.udp("10.0.0.1", "10.0.0.2", 5000, 6000));
        captor.isSaved = false;
        click(frame.openMenu);
        JDialog ask = next();
        assertEquals(text(JNCaptor.class, "saveIfNot"), message(ask));
        answer(ask, JOptionPane.CANCEL_OPTION);
        pause(500);
        // No file chooser follows the Cancel, and the single row stays.
        assertNull(DialogDriver.showing());
        assertEquals(1, table().getRowCount());
    }

    @Test
    public void openKeepsThePacketsWhenTheSaveItAskedForIsCancelled() {
        addPackets(TestSupport.udp("10.0.0.1", "10.0.0.2", 5000, 6000));
        captor.isSaved = false;
        click(frame.openMenu);
        // Yes leads to a save chooser; cancelling it must not go on to open a file or clear the
        // list.
        answer(next(), JOptionPane.YES_OPTION);
        JFileChooser save = find(next(), JFileChooser.class);
        // Cancelled through an event-thread task, because the chooser's dialog is modal.
        SwingUtilities.invokeLater(save::cancelSelection);
        pause(500);
        assertNull(DialogDriver.showing());
        assertEquals(1, table().getRowCount());
    }

    @Test
    public void startCancelledAtTheSavePromptKeepsThePacketsAndOpensNoCaptureDialog() {
        addPackets(TestSupport.udp("10.0.0.1", "10.0.0.2", 5000, 6000));
        captor.isSaved = false;
        // Start through the toolbar button takes the same save prompt as the menu.
        click(frame.startButton);
        answer(next(), JOptionPane.CANCEL_OPTION);
        pause(500);
        assertNull(DialogDriver.showing());
        assertEquals(1, table().getRowCount());
        // Buttons stay as they were before the attempt: Start on, Stop off.
        assertTrue(frame.startButton.isEnabled() && !frame.stopButton.isEnabled());
    }

    @Test
    public void closeEmptiesTheTableAndTheStatusBarCount() throws Exception {
        addPackets(TestSupport.udp("10.0.0.1", "10.0.0.2", 5000, 6000));
        SwingUtilities.invokeAndWait(() -> {
            // Both in one event-thread task; the status bar first shows 1 packet, so reading 0
            // afterwards shows that Close reset it.
            frame.UpdateStatusBar();
            frame.actionPerformed(new ActionEvent(frame, 0, "Close"));
        });
        assertEquals(0, table().getRowCount());
        assertEquals("Captured 0 packets: 0 visible", frame.statusLabel.getText());
    }

    @Test
    public void reloadBeforeAnyFileWasOpenedDoesNothing() throws Exception {
        // With no remembered file, Reload has nothing to read.
        Program.JNProperty.remove("lastFile");
        JpcapCaptor before = captor.jpcap;
        SwingUtilities.invokeAndWait(() -> frame.actionPerformed(new ActionEvent(frame, 0, "Reload")));
        // The device is untouched, so Reload opened nothing.
        assertSame(before, captor.jpcap);
    }

    @Test
    public void saveWarnsWhenThereAreNoPackets() {
        // invokeLater and not invokeAndWait: the warning is modal and would block this thread
        // until it is answered.
        SwingUtilities.invokeLater(() -> frame.actionPerformed(new ActionEvent(frame, 0, "Save")));
        JDialog warning = next();
        assertEquals(text(JNCaptor.class, "warning.noDataCapture"), message(warning));
        answer(warning, JOptionPane.OK_OPTION);
    }

    @Test
    public void closingAndQuitAskToSaveThenStopTheCaptureAndStoreTheSettings() {
        // A live capture that must keep running after a cancelled close and must end on Quit.
        startCapture(FILTER, 0);
        waitFor(() -> captor.getPackets().size() > 0);
        // The window-closing event goes through the same save question as Quit.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        JDialog ask = next();
        assertEquals(text(JNCaptor.class, "saveIfNot"), message(ask));
        answer(ask, JOptionPane.CANCEL_OPTION);
        flush();
        // Cancel keeps both the window and the capture.
        assertTrue(frame.isDisplayable() && captor.isLiveCapture);

        click(frame.quitMenu);
        // No means quit without saving.
        answer(next(), JOptionPane.NO_OPTION);
        flush();
        assertFalse(frame.isDisplayable());
        assertNull(captor.captureThread);
        // Quit stores the window size in the properties and writes the file that closeWindow may
        // delete.
        assertEquals(String.valueOf(frame.getWidth()), Program.JNProperty.getProperty("win_width"));
        assertTrue(new File("JNAnalyer.properties").exists());
    }

    @Test
    public void selectingAPacketShowsItsDetailsAndItsBytes() throws Exception {
        // The header is 14 + 20 + 8 = 42 bytes from TestSupport.udp, which with the 3 data bytes
        // makes 45.
        UDPPacket packet = TestSupport.udp("10.0.0.1", "10.0.0.2", 5000, 6000);
        packet.data = "a b".getBytes();
        addPackets(packet);
        // Selecting the row fills the tree and hex panes through the table's selection handling.
        SwingUtilities.invokeLater(() -> table().setRowSelectionInterval(0, 0));
        flush();
        JTree tree = find(frame.treePane, JTree.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tree.getRowCount(); i++) {
            rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
        }
        // Each tree row's last path element printed; the list is the failure message if UDP is
        // missing.
        assertTrue(rows.toString(), rows.contains("UDP"));
        // 45 bytes: the last row holds ten header bytes and the data, its space kept
        String hex = frame.hexPane.getDocument().getText(0, frame.hexPane.getDocument().getLength());
        // The header array is never filled with field values, so its bytes print as dots, and the
        // space in "a b" stays a space.
        assertTrue(hex, hex.contains("..........a b"));
    }

    @Test
    public void goMovesTheSelection() {
        // Four identical packets, so only the row index tells which is selected.
        addPackets(TestSupport.udp("10.0.0.1", "10.0.0.2", 5000, 6000), TestSupport.udp("10.0.0.1", "10.0.0.2", 5000, 6000),
                TestSupport.udp("10.0.0.1", "10.0.0.2", 5000, 6000), TestSupport.udp("10.0.0.1", "10.0.0.2", 5000, 6000));
        // Order matters: each step moves from the row the previous one left selected (first 0,
        // next 1, last 3, previous 2).
        assertRowAfter(frame.firstMenu, 0);
        assertRowAfter(frame.nextMenu, 1);
        assertRowAfter(frame.lastMenu, 3);
        assertRowAfter(frame.previousMenu, 2);
        click(frame.goToPacketMenu);
        // Typing 1 selects table row 1.
        DialogDriver.input(next(), "1");
        flush();
        assertEquals(1, table().getSelectedRow());
    }

    @Test
    public void goToPacketRefusesTextThatIsNotANumber() {
        click(frame.goToPacketMenu);
        // Text that is no number gets the frame's format error and changes no selection.
        DialogDriver.input(next(), "abc");
        JDialog error = next();
        assertEquals(text(JNMainFrame.class, "formatError"), message(error));
        answer(error, JOptionPane.OK_OPTION);
    }

    @Test
    public void theTableFilterHidesRowsAndGoToPacketWarnsOfAHiddenOne() {
        // TCP, UDP, TCP: the filter below keeps rows 0 and 2 and hides the UDP packet in row 1.
        addPackets(TestSupport.tcp("10.0.0.1", "10.0.0.2", 40001, 40002), TestSupport.udp("10.0.0.1", "10.0.0.2", 5000, 6000),
                TestSupport.tcp("10.0.0.1", "10.0.0.2", 40001, 40002));
        // The filter bar is the component at the top of the table pane's BorderLayout.
        Container bar = (Container) ((BorderLayout) frame.tablePane.getLayout()).getLayoutComponent(BorderLayout.PAGE_START);
        JTextField field = find(bar, JTextField.class);
        SwingUtilities.invokeLater(() -> {
            // Selects row 1 in column 1, the protocol column, which the filter text is matched
            // against; the UDP packet in that row is then hidden.
            table().changeSelection(1, 1, false, false);
            field.setText("TCP");
            field.postActionEvent();
        });
        flush();
        assertEquals(2, table().getRowCount());
        assertEquals("Captured 3 packets: 2 visible", frame.statusLabel.getText());

        // Packet 1 is the hidden UDP one, so the frame warns that the row is not visible.
        click(frame.goToPacketMenu);
        DialogDriver.input(next(), "1");
        JDialog warning = next();
        assertEquals(text(JNTablePane.class, "rowNotVisible"), message(warning));
        answer(warning, JOptionPane.OK_OPTION);

        // Clear shows all rows again with no column selected, as after a change of table view
        SwingUtilities.invokeLater(() -> table().clearSelection());
        // The first button in the filter bar.
        click(find(bar, JButton.class));
        flush();
        assertEquals(3, table().getRowCount());
        assertEquals("Captured 3 packets: 3 visible", frame.statusLabel.getText());
        // The toggle turns auto scroll off, so it was on before.
        click(frame.autoScrollPacketsListButton);
        flush();
        assertFalse(frame.autoScroll);
    }

    @Test
    public void viewTogglesHideAndShowTheirParts() {
        // Parallel arrays: the item at each index hides and shows the part at the same index.
        AbstractButton[] items = { frame.mainToolbarMenu, frame.filterToolbarMenu, frame.statusBarMenu,
                frame.packetsListMenu, frame.packetDetailsMenu, frame.packetBytesMenu };
        Component[] parts = { frame.toolbar, ((BorderLayout) frame.tablePane.getLayout()).getLayoutComponent(BorderLayout.PAGE_START),
                frame.statusBar, frame.tablePane, frame.treePane, frame.splitPane2.getBottomComponent() };
        for (int i = 0; i < items.length; i++) {
            click(items[i]);
            flush();
            assertFalse(parts[i].isVisible());
            click(items[i]);
            // A validate after showing again, so the layout gives the part a size as well as
            // visibility.
            SwingUtilities.invokeLater(frame::validate);
            flush();
            // The index in the message tells which toggle failed.
            assertTrue(i + " shows again", parts[i].isVisible() && parts[i].getWidth() > 0 && parts[i].getHeight() > 0);
        }
    }

    @Test
    public void minimizingHidesTheWindowWhenMiniToTrayIsSet() {
        // Removed in finally so later tests keep the default.
        Program.JNProperty.setProperty("config.miniToTray", "true");
        try {
            // Maximizing must not hide the window, so only the iconified state leads to hiding.
            SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_STATE_CHANGED,
                    Frame.NORMAL, Frame.MAXIMIZED_BOTH)));
            flush();
            assertTrue(frame.isVisible());
            SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_STATE_CHANGED,
                    Frame.NORMAL, Frame.ICONIFIED)));
            flush();
            assertFalse(frame.isVisible());
        } finally {
            Program.JNProperty.remove("config.miniToTray");
        }
    }

    @Test
    public void lookAndFeelMenuAppliesNimbusAndSubstanceSkins() throws Exception {
        // Kept so the finally block can restore the stored choice, or remove it if there was none.
        String stored = Program.JNProperty.getProperty("config.lookAndFeel");
        // the look and feel is applied to the meter too, which the program opens before this window
        SwingUtilities.invokeAndWait(() -> Program.meterPane = new JNMeterPanel());
        try {
            // The menu item is found by its label text.
            click(item(frame.coreLookandfeelMenu, "Nimbus"));
            flush();
            assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
            // The chosen look and feel is stored by class name.
            assertEquals("javax.swing.plaf.nimbus.NimbusLookAndFeel", Program.JNProperty.getProperty("config.lookAndFeel"));
            click(item(frame.substanceLookAndFeelMenu, "Raven"));
            flush();
            // Flushed twice, since the Substance skin finishes its switch in further queued
            // events.
            flush();
            assertTrue(UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel);
        } finally {
            // Metal is restored and the meter disposed, so later tests are not drawn with a skin
            // this test chose.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    UIManager.setLookAndFeel(new MetalLookAndFeel());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                Program.meterPane.dispose();
                Program.meterPane = null;
            });
            if (stored == null) {
                Program.JNProperty.remove("config.lookAndFeel");
            } else {
                Program.JNProperty.setProperty("config.lookAndFeel", stored);
            }
        }
    }

    /** Capture > Start, with the dialog filled and OK pressed; traffic goes to lo meanwhile. */
    JDialog startCapture(String filter, long packets) {
        // Traffic flows before Start so the capture has packets at once.
        sendToLo();
        click(frame.startMenu);
        JDialog dialog = next();
        DialogDriver.capture(dialog, filter, packets);
        // Returned so a test whose input is refused can close the still-open dialog.
        return dialog;
    }

    /** Three packets captured on lo, saved with Save As over an existing file. */
    File savedCapture() throws Exception {
        // A limit of 3, whose packet alarm is answered below.
        startCapture(FILTER, 3);
        answer(next(), JOptionPane.OK_OPTION);
        // The file exists already, so Save As asks before overwriting it.
        File file = folder.newFile("saved.pcap");
        click(frame.saveAsMenu);
        DialogDriver.choose(next(), file);
        JDialog overwrite = next();
        assertEquals(text(JNCaptor.class, "overwrite.confirm"), message(overwrite));
        answer(overwrite, JOptionPane.YES_OPTION);
        // More than the 24-byte pcap file header, so packet records have been written.
        waitFor(() -> file.length() > 24);
        return file;
    }

    void sendToLo() {
        // One sender per test, however many times a test starts a capture.
        if (sender != null) {
            return;
        }
        sender = new Thread(() -> {
            try (DatagramSocket socket = new DatagramSocket()) {
                // Four bytes sent every 20 ms to loopback on PORT until the thread is interrupted.
                byte[] bytes = "jobs".getBytes();
                // An interrupt during sleep throws, which also ends the loop through the catch
                // below.
                while (!Thread.interrupted()) {
                    socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), PORT));
                    Thread.sleep(20);
                }
            } catch (Exception e) {
                // interrupted: the test is over
            }
        });
        // Daemon, so a sender that outlives its test cannot keep the JVM running.
        sender.setDaemon(true);
        sender.start();
    }

    /** The sockets this process has open; a live capture holds one. */
    static long sockets() throws IOException {
        // Linux only: each open descriptor is a link in /proc/self/fd, and a socket's link target
        // begins "socket:".
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().startsWith("socket:");
                } catch (IOException e) {
                    return false; // closed meanwhile
                }
            }).count();
        }
    }

    NetworkInterface lo() {
        // Looked up by name among the captor's devices; without lo the test fails with an
        // AssertionError.
        for (NetworkInterface device : captor.devices) {
            if (device.name.equals("lo")) {
                return device;
            }
        }
        throw new AssertionError("no lo");
    }

    void addPackets(Packet... packets) {
        for (Packet p : packets) {
            // Added straight to the shared list, bypassing capture.
            captor.getPackets().add(p);
        }
        // The change event runs on the event thread, and flush waits for it, so the table shows
        // the rows before the caller asserts.
        SwingUtilities.invokeLater(() -> frame.tablePane.fireTableChanged());
        flush();
    }

    void assertRowAfter(AbstractButton item, int row) {
        click(item);
        flush();
        assertEquals(row, table().getSelectedRow());
    }

    static void assertSamePackets(List<?> expected, List<?> actual) {
        assertEquals(expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++) {
            // Header and data bytes are compared; the objects themselves differ after a file is
            // read back.
            assertArrayEquals(((Packet) expected.get(i)).header, ((Packet) actual.get(i)).header);
            assertArrayEquals(((Packet) expected.get(i)).data, ((Packet) actual.get(i)).data);
        }
    }

    static void click(AbstractButton button) {
        // invokeLater, because a click that opens a modal dialog would block an invokeAndWait
        // until the dialog closed.
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Expects every component of the menu to be a button; the first with the exact label wins.
     */
    static AbstractButton item(JMenu menu, String text) {
        for (Component c : menu.getMenuComponents()) {
            if (((AbstractButton) c).getText().equals(text)) {
                return (AbstractButton) c;
            }
        }
        throw new AssertionError("no " + text);
    }

    JTable table() {
        return find(frame.tablePane, JTable.class);
    }

    static String text(Class<?> c, String key) {
        // The same bundle and locale the code under test uses, so the asserted texts follow the
        // locale.
        return new ResourceManager(c, Program.locale).getString(key);
    }
}
