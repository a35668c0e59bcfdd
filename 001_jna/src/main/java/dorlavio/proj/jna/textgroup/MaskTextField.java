// SKELETON: to be written by its owner
package dorlavio.proj.jna.textgroup;
import javax.swing.JTextField;
public class MaskTextField extends JTextField {
    public MaskTextField(int columns, String text) { super(text, columns); }
    public void setValidator(IntegerValidator v) {}
}
