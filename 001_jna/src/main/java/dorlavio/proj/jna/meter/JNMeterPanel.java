// SKELETON: to be written by its owner
package dorlavio.proj.jna.meter;
import javax.swing.JWindow;
import org.pushingpixels.trident.Timeline;
public class JNMeterPanel extends JWindow {
    public Timeline closingEffect;
    public void setHeightMeter(int h) {}
    public void setWidthMeter(int w) {}
    public void storeMeterLocation() {}
}
