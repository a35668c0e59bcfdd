package dorlavio.proj.jna.utilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class JNetAnalyzerLogo {

    /**
     * A label that paints the text white, outlined in the colour. The border leaves room for the
     * outline around the text.
     */
    public static JLabel getOutLinedLogo(final String text, int style, float size, final int width,
            final Color color) {
        JLabel label = new JLabel(text) {

            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                Insets insets = getInsets();
                TextLayout layout = new TextLayout(text, getFont(), g2.getFontRenderContext());
                // The outline sits on the baseline of the first line inside the border.
                Shape outline = layout.getOutline(AffineTransform.getTranslateInstance(insets.left,
                        insets.top + getFontMetrics(getFont()).getAscent()));
                g2.setColor(Color.white);
                g2.fill(outline);
                g2.setColor(color);
                g2.setStroke(new BasicStroke(width));
                g2.draw(outline);
                g2.dispose();
            }
        };
        label.setFont(label.getFont().deriveFont(style, size));
        label.setBorder(new EmptyBorder(width, width, width, width));
        return label;
    }
}
