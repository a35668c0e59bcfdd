/*
 * Reads the captor's private statDialogs list and checks the cumulative and continuous statistics
 * dialogs against it. Two TCP packets are captured before each test, feed hands one UDP packet to
 * each open dialog, and closing a dialog must take it off the list.
 */
package dorlavio.proj.jna.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jpcap.packet.Packet;

import dorlavio.proj.jna.JNCaptor;
import dorlavio.proj.jna.TestSupport;

/**
 * The statistics dialogs as the captor opens and feeds them.
 */
public class JNStatDialogTest {

    JNCaptor captor = JNCaptor.getInstance();
    Vector dialogs;

    @Before
    public void setUp() throws Exception {
        // The field is private, so it is read by reflection. The Vector is the captor's own, so
        // feed reaches exactly the dialogs the captor holds.
        Field f = JNCaptor.class.getDeclaredField("statDialogs");
        f.setAccessible(true);
        dialogs = (Vector) f.get(captor);
        // Already captured when the dialog opens.
        captor.getPackets().add(TestSupport.tcp("127.0.0.1", "127.0.0.1", 40000, 80));
        captor.getPackets().add(TestSupport.tcp("127.0.0.1", "127.0.0.1", 80, 40000));
    }

    @After
    public void tearDown() throws Exception {
        EventQueue.invokeAndWait(() -> captor.clearAllStatDialog());
        captor.getPackets().clear();
    }

    /** What the capture handler does with each packet. */
    void feed() {
        Packet p = TestSupport.udp("127.0.0.1", "127.0.0.1", 5353, 53);
        for (int i = 0; i < dialogs.size(); i++)
            ((JNStatDialog) dialogs.elementAt(i)).addPacket(p);
    }

    JNCumulativeStatDialog openCumulative() throws Exception {
        EventQueue.invokeAndWait(() -> captor.addCumulativeStatDialog(new PacketStat()));
        // The new dialog is taken as the list's last element, which holds because each test opens
        // one dialog at a time.
        return (JNCumulativeStatDialog) dialogs.lastElement();
    }

    long pie(JNCumulativeStatDialog d) {
        return d.dataset.getValue(d.controller.getLabels()[0]).longValue();
    }

    void closeAndCheckRemoved(JNStatDialog d) throws Exception {
        EventQueue.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        // The empty task lets work the close posted to the event queue finish before the list is
        // checked.
        EventQueue.invokeAndWait(() -> { });
        assertFalse(dialogs.contains(d));
    }

    @Test
    public void cumulativePieCountsCapturedAndNewPacketsUntilClosed() throws Exception {
        JNCumulativeStatDialog d = openCumulative();
        // 2 counts the two packets captured before the dialog opened.
        assertEquals(2, pie(d));
        EventQueue.invokeAndWait(() -> {
            feed();
            d.fireUpdate();
        });
        assertEquals(3, pie(d));
        EventQueue.invokeAndWait(() -> d.clear());
        assertEquals(0, pie(d));
        closeAndCheckRemoved(d);
    }

    @Test
    public void continuousPlotsOnlyPacketsAfterOpeningUntilClosed() throws Exception {
        EventQueue.invokeAndWait(() -> captor.addContinuousStatDialog(new PacketStat()));
        JNContinuousStatDialog d = (JNContinuousStatDialog) dialogs.lastElement();
        long[] plotted = new long[1];
        EventQueue.invokeAndWait(() -> {
            feed();
            feed();
            d.fireUpdate();
            plotted[0] = d.timeSeries[0].getValue(d.timeSeries[0].getItemCount() - 1).longValue();
        });
        // 2, not 4: only the two packets fed after opening are plotted.
        assertEquals(2, plotted[0]);
        closeAndCheckRemoved(d);
    }

    @Test
    public void openDialogRedrawsEachSecondUntilStopped() throws Exception {
        JNCumulativeStatDialog d = openCumulative();
        feed();
        // No fireUpdate is called here, so the dialog's own once-a-second redraw must bring the
        // pie to 3 within 1.5 s.
        Thread.sleep(1500);
        assertEquals(3, pie(d));
        feed();
        EventQueue.invokeAndWait(() -> d.stopUpdating());
        // One last redraw after Stop, then none.
        Thread.sleep(1500);
        assertEquals(4, pie(d));
        feed();
        Thread.sleep(1500);
        assertEquals(4, pie(d));
    }
}
