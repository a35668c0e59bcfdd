/*
 * Runs Program.main as an application start would, on an in-memory database and the Metal look and
 * feel, and waits until the meter window is showing. Exceptions thrown on any thread are collected
 * through the default handler and the first one fails the test. Afterwards it checks the schema
 * exists, stops the meter's timer, disposes the meter and puts back the original properties.
 */
package dorlavio.proj.jna;

import static dorlavio.proj.jna.dialog.DialogDriver.flush;
import static dorlavio.proj.jna.dialog.DialogDriver.waitFor;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Test;

import dorlavio.proj.jna.meter.JNMeterPanel;

/**
 * The start, as main runs it; the test display has no system tray.
 */
public class ProgramTest {

    @Test
    public void startsAndShowsTheMeterWithoutASystemTray() throws Exception {
        // A copy, assigned back in finally, so the settings changed here reach no later test.
        Properties stored = (Properties) Program.JNProperty.clone();
        // A named in-memory database, so the start writes no file.
        Program.JNProperty.setProperty("db.url", "jdbc:hsqldb:mem:programStart");
        Program.JNProperty.setProperty("config.lookAndFeel", MetalLookAndFeel.class.getName());
        Program.JNProperty.setProperty("config.isDefaultDecorated", "false");
        List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from every thread, the event thread included, instead of
        // letting them print and pass.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            Program.main(new String[0]);
            waitFor(() -> Program.meterPane != null && Program.meterPane.isShowing());
            flush();
            // assertNull shows the first exception in the failure message, which assertTrue on the
            // list would not.
            assertNull(thrown.isEmpty() ? null : thrown.get(0));
            // the schema ran on the database db.url names
            Program.connection.createStatement().executeQuery("SELECT COUNT(*) FROM JNA_FILTER").close();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            if (Program.meterPane != null) {
                // the meter's sampling timer would go on writing to the next test's database
                Field timer = JNMeterPanel.class.getDeclaredField("timer");
                // The timer field is private, so it is reached by reflection.
                timer.setAccessible(true);
                ((Timer) timer.get(Program.meterPane)).stop();
                SwingUtilities.invokeAndWait(() -> {
                    Program.meterPane.dispose();
                    Program.meterPane = null;
                });
            }
            Program.JNProperty = stored;
        }
    }
}
