package dorlavio.proj.jna.utilities;

import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Strings of a class's own bundle, resources/<SimpleName>.properties in the class's package, and
 * the icons of the shared images folder.
 */
public class ResourceManager {

    private ResourceBundle bundle;

    public ResourceManager(Class c, Locale locale) {
        bundle = ResourceBundle.getBundle(c.getPackage().getName() + ".resources." + c.getSimpleName(), locale,
                c.getClassLoader());
    }

    /**
     * The bundle of the default locale.
     */
    public ResourceManager(Class c) {
        this(c, Locale.getDefault());
    }

    /**
     * A missing key throws MissingResourceException.
     */
    public String getString(String key) {
        return bundle.getString(key);
    }

    /**
     * Returns null, and says so, when the images folder has no such file.
     */
    public ImageIcon createImageIcon(String name, String description) {
        URL url = ResourceManager.class.getResource("/dorlavio/proj/jna/images/" + name);
        if (url == null) {
            System.err.println("Couldn't find image: " + name);
            return null;
        }
        return new ImageIcon(url, description);
    }
}
