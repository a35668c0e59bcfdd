/*
 * Checks three rules. IntegerValidator keeps to its range and to digits. A TextGroup built from a
 * dotted mask gives back the address set into it. A MaskTextField's document refuses inserts that
 * its validator rejects.
 */
package dorlavio.proj.jna.textgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.text.Document;

import org.junit.Test;

/**
 * The rules the block form's address and port fields rest on.
 */
public class TextGroupTest {

    @Test
    public void validatorTakesWholeNumbersInItsRange() {
        IntegerValidator ip = new IntegerValidator(0, 255);
        assertTrue(ip.isValid("255"));
        // An empty string is valid, which lets a field be emptied while typing.
        assertTrue(ip.isValid(""));
        assertFalse(ip.isValid("256"));
        assertFalse(ip.isValid("1a"));
        assertFalse(ip.isValid("-1"));
        assertTrue(new IntegerValidator().isValid("65535"));
        assertFalse(new IntegerValidator().isValid("8o"));
    }

    @Test
    public void groupSplitsAndJoinsAnAddress() {
        TextGroup group = new TextGroup("   .   .   .   ", ".", new IntegerValidator(0, 255));
        group.setText("10.0.0.1");
        assertEquals("10.0.0.1", group.getText());
    }

    @Test
    public void fieldRefusesWhatItsValidatorRefuses() throws Exception {
        MaskTextField field = new MaskTextField(3, "");
        field.setValidator(new IntegerValidator(0, 255));
        Document doc = field.getDocument();
        doc.insertString(0, "25", null);
        // Inserting 6 would make 256 and x would make 25x, so both inserts are refused and the
        // text stays 25.
        doc.insertString(2, "6", null);
        doc.insertString(2, "x", null);
        assertEquals("25", field.getText());
        // emptied while typing
        doc.remove(0, 2);
        assertEquals("", field.getText());
    }
}
