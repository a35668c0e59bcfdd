// SKELETON: to be written by its owner
package dorlavio.proj.jna.textgroup;
import javax.swing.JPanel;
public class TextGroup extends JPanel {
    public TextGroup(String mask, String separator, IntegerValidator validator) {}
    public void setText(String text) {}
    public String getText() { return ""; }
    public void setEnabledRecursively(boolean b) {}
}
