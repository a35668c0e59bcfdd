// SKELETON: to be written by its owner
package dorlavio.proj.jna.utilities;
import javax.swing.JSplitPane;
public class AnimatingSplitPane extends JSplitPane {
    public AnimatingSplitPane(int orientation) { super(orientation); }
}
