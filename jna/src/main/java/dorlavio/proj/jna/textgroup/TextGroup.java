package dorlavio.proj.jna.textgroup;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A row of fields shaped by a mask: each run of spaces is a field of that many columns and any
 * other text is shown between them, so "   .   .   .   " gives four 3-column fields parted by ".".
 * The text of the group is the fields' texts joined by the separator.
 */
public class TextGroup extends JPanel {

    private List<MaskTextField> fields = new ArrayList<MaskTextField>();
    private String separator;

    public TextGroup(String mask, String separator, IntegerValidator validator) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.separator = separator;
        int i = 0;
        while (i < mask.length()) {
            int j = i;
            if (mask.charAt(i) == ' ') {
                while (j < mask.length() && mask.charAt(j) == ' ') {
                    j++;
                }
                MaskTextField field = new MaskTextField(j - i, "");
                field.setValidator(validator);
                fields.add(field);
                add(field);
            } else {
                while (j < mask.length() && mask.charAt(j) != ' ') {
                    j++;
                }
                add(new JLabel(mask.substring(i, j)));
            }
            i = j;
        }
    }

    /**
     * Fills the fields in order with the parts of the text between separators.
     */
    public void setText(String text) {
        String[] parts = text.split(Pattern.quote(separator));
        for (int i = 0; i < fields.size(); i++) {
            fields.get(i).setText(parts[i]);
        }
    }

    public String getText() {
        StringBuilder text = new StringBuilder(fields.get(0).getText());
        for (int i = 1; i < fields.size(); i++) {
            text.append(separator).append(fields.get(i).getText());
        }
        return text.toString();
    }

    /**
     * Enables or disables the group with all its fields and labels.
     */
    public void setEnabledRecursively(boolean b) {
        setEnabled(b);
        for (Component c : getComponents()) {
            c.setEnabled(b);
        }
    }
}
