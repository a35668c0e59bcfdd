/*
 * Stores the look-and-feel, tray and startup properties, then opens a ConfigDialog on the event
 * thread and checks that both check boxes start ticked.
 */
package dorlavio.proj.jna.dialog;

import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Test;

import dorlavio.proj.jna.Program;

public class ConfigDialogTest {

    @Test
    public void theCheckBoxesStartFromTheStoredSettings() throws Exception {
        Program.JNProperty.setProperty("config.lookAndFeel", MetalLookAndFeel.class.getName());
        Program.JNProperty.setProperty("config.miniToTray", "true");
        Program.JNProperty.setProperty("config.runAtStartup", "true");
        try {
            SwingUtilities.invokeAndWait(() -> {
                ConfigDialog dialog = new ConfigDialog(null, "", true);
                assertTrue(dialog.miniToTray.isSelected());
                assertTrue(dialog.runAtStartup.isSelected());
                dialog.dispose();
            });
        } finally {
            // Program.JNProperty is static and so outlives this test; the keys are removed even
            // when an assertion inside invokeAndWait fails.
            for (String key : new String[] { "config.lookAndFeel", "config.miniToTray", "config.runAtStartup" }) {
                Program.JNProperty.remove(key);
            }
        }
    }
}
