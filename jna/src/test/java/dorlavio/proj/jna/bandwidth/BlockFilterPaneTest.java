/*
 * Checks, on the Swing event thread, that choosing the sixth protocol entry and typing 47 in the
 * spinner gives the filter built by OK the protocol name "47".
 */
package dorlavio.proj.jna.bandwidth;

import static org.junit.Assert.assertEquals;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class BlockFilterPaneTest {

    @Test
    public void otherProtocolTakesTheNumberTyped() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            BlockFilterPane pane = new BlockFilterPane();
            new JDialog().getContentPane().add(pane);
            // Index 5 is the sixth entry of the protocol list; for it the name comes from the
            // spinner, not from the list.
            pane.protocolList.setSelectedIndex(5);
            pane.protocolValueSpinner.setValue(47);
            pane.okButton.doClick();
            assertEquals("47", pane.filter.getProtocolName());
        });
    }
}
