// SKELETON: to be written by its owner
package dorlavio.proj.jna.utilities;
import java.util.Locale;
import javax.swing.ImageIcon;
public class ResourceManager {
    public ResourceManager(Class c, Locale l) {}
    public ResourceManager(Class c) {}
    public String getString(String key) { return key; }
    public ImageIcon createImageIcon(String name, String description) { return new ImageIcon(new java.awt.image.BufferedImage(16,16,2), description); }
}
