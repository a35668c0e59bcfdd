/*
 * Scans every source file under src/main/java that creates a ResourceManager, finds the bundle of
 * the class it belongs to, or of the class named in that constructor, and tries each literal
 * string key and icon name the file asks for. Every miss is collected into one sorted set, so one
 * run reports all of them. A file whose bundle cannot be loaded at all is reported once, with its
 * keys skipped.
 */
package dorlavio.proj.jna;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import dorlavio.proj.jna.utilities.ResourceManager;

/**
 * Every literal key a class asks its ResourceManager for is in that class's bundle, and every
 * literal icon name is in the images folder. Keys built at run time are not checked.
 */
public class ResourceKeysTest {

    /**
     * Matches only a literal argument on a receiver written resourceManager, spaces allowed around
     * the dot and inside the parentheses.
     */
    static final Pattern KEY = Pattern.compile("resourceManager\\s*\\.\\s*getString\\(\\s*\"([^\"]*)\"\\s*\\)");
    static final Pattern ICON = Pattern.compile("createImageIcon\\(\\s*\"([^\"]*)\"");
    /**
     * Captures the simple class name passed to a ResourceManager constructor.
     */
    static final Pattern NAMED = Pattern.compile("new ResourceManager\\(\\s*(\\w+)\\.class");

    @Test
    public void everyKeyAndIconIsFound() throws Exception {
        Set<String> missing = new TreeSet<String>();
        // Relative, so the test must run from the module directory.
        File root = new File("src/main/java");
        for (File file : javaFiles(root, new ArrayList<File>())) {
            String source = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            if (!source.contains("new ResourceManager(")) {
                continue;
            }
            String path = root.toURI().relativize(file.toURI()).getPath();
            // From the path under root, e.g. dorlavio/proj/jna/table/JNTablePane.java becomes
            // dorlavio.proj.jna.table.JNTablePane.
            String className = path.substring(0, path.length() - ".java".length()).replace('/', '.');
            // a class named in the constructor (FilterTablePane reads BlockFilterPane's bundle)
            Matcher named = NAMED.matcher(source);
            if (named.find()) {
                // Only the first constructor match is used, and the named class is taken to be in
                // the same package as the file.
                className = className.substring(0, className.lastIndexOf('.') + 1) + named.group(1);
            }
            ResourceManager resources;
            try {
                // initialize false, so the class's static initializers do not run just to find its
                // bundle.
                resources = new ResourceManager(Class.forName(className, false, getClass().getClassLoader()),
                        Locale.US);
            } catch (MissingResourceException ex) {
                missing.add(file.getName() + ": no bundle");
                continue;
            }
            Matcher key = KEY.matcher(source);
            while (key.find()) {
                try {
                    resources.getString(key.group(1));
                } catch (MissingResourceException ex) {
                    missing.add(file.getName() + ": " + key.group(1));
                }
            }
            Matcher icon = ICON.matcher(source);
            while (icon.find()) {
                // A null icon means the image was not found.
                if (resources.createImageIcon(icon.group(1), "") == null) {
                    missing.add(file.getName() + ": image " + icon.group(1));
                }
            }
        }
        assertTrue("Missing: " + missing, missing.isEmpty());
    }

    static List<File> javaFiles(File dir, List<File> files) {
        // listFiles returns null for a missing directory, so root must exist.
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                javaFiles(f, files);
            } else if (f.getName().endsWith(".java")) {
                files.add(f);
            }
        }
        return files;
    }
}
