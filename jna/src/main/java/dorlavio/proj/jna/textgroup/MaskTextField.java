/*
 * A text field whose document filter sends inserts and removals through replace, builds the whole
 * text the edit would leave, and applies the edit only when the validator is null or accepts that
 * text. A rejected edit is dropped without notice. The validator is read on every edit, so
 * setValidator takes effect at once.
 */
package dorlavio.proj.jna.textgroup;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that takes a change only when its validator allows the text it would leave.
 * Without a validator it takes everything.
 */
public class MaskTextField extends JTextField {

    private IntegerValidator validator;

    public MaskTextField(int columns, String text) {
        // The initial text is set before the filter is installed, so it is not checked.
        super(text, columns);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {

            @Override
            public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
                    throws BadLocationException {
                // An insert is a replace of zero characters.
                replace(fb, offset, 0, string, attr);
            }

            @Override
            public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
                // For example, removing offset 1, length 1 from "123" is checked as "13".
                replace(fb, offset, length, "", null);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException {
                String old = fb.getDocument().getText(0, fb.getDocument().getLength());
                // For example, old "25", offset 1, length 0, text "6" gives "256", which
                // IntegerValidator(0, 255) rejects.
                String result = old.substring(0, offset) + (text == null ? "" : text)
                        + old.substring(offset + length);
                if (validator == null || validator.isValid(result)) {
                    fb.replace(offset, length, text, attrs);
                }
            }
        });
    }

    public void setValidator(IntegerValidator validator) {
        this.validator = validator;
    }
}
