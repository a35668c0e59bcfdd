// SKELETON: to be written by its owner
package dorlavio.proj.jna.utilities;
import java.io.File;
import javax.swing.filechooser.FileFilter;
public class PcapFileFilter extends FileFilter {
    public PcapFileFilter(String description, String extension) {}
    public boolean accept(File f) { return true; }
    public String getDescription() { return ""; }
}
