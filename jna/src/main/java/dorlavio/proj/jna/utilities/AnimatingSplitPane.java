package dorlavio.proj.jna.utilities;

import javax.swing.JSplitPane;

/**
 * The split pane the capture window lays its panes in.
 */
public class AnimatingSplitPane extends JSplitPane {

    public AnimatingSplitPane(int orientation) {
        super(orientation);
    }
}
