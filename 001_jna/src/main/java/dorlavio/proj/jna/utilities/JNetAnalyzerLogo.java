// SKELETON: to be written by its owner
package dorlavio.proj.jna.utilities;
import java.awt.Color;
import javax.swing.JLabel;
public class JNetAnalyzerLogo {
    public static JLabel getOutLinedLogo(String text, int style, float size, int width, Color color) { return new JLabel(text); }
}
