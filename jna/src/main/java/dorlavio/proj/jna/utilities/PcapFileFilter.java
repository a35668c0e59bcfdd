package dorlavio.proj.jna.utilities;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files ending with the extension, in any case.
 */
public class PcapFileFilter extends FileFilter {

    private String description;
    private String extension;

    public PcapFileFilter(String description, String extension) {
        this.description = description;
        this.extension = extension;
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
    }

    public String getDescription() {
        return description;
    }
}
