/*
 * Read-only text pane that shows one captured packet as a hex dump rendered as HTML. Each row has
 * a four-digit hex offset, sixteen two-digit hex bytes and a text column. showPacket joins header
 * and data into one byte array, writes all full 16-byte rows, then one last row for the remaining
 * bytes, and then applies the monospaced font to the whole document. Wrapping is turned off so
 * rows keep their width inside a scroll pane.
 */
package dorlavio.proj.jna.hexarea;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import jpcap.packet.Packet;

public class JNHexPane extends JTextPane {

    String FIRST_GAP = " &nbsp&nbsp ";
    String SECOND_GAP = " &nbsp&nbsp ";
    Font font = new Font("Courier New", Font.PLAIN, 13);

    public JNHexPane() {
        setEditable(false);

        setMinimumSize(new Dimension(0, 0));
    }

    public void showPacket(Packet packet) {
        // Header bytes come first and data follows, so offsets count from the start of the header.
        byte[] bytes = new byte[packet.header.length + packet.data.length];
        System.arraycopy(packet.header, 0, bytes, 0, packet.header.length);
        System.arraycopy(packet.data, 0, bytes, packet.header.length, packet.data.length);

        StringBuffer buf = new StringBuffer();
        buf.append("<html><body>");

        // For example, 40 bytes give two full rows at offsets 0000 and 0010 and a last row of 8
        // bytes at 0020. With a remainder of 0 the last row holds only its offset.
        int lineCount = bytes.length / 16;
        int remainder = bytes.length % 16;

        for (int i = 0; i < lineCount; i++) {
            String offset = Integer.toHexString(i * 16);
            int offsetLength = offset.length();

            // Left-pads the offset to four hex digits, so 0x1a0 becomes 01a0.
            for (int k = 0; k < 4 - offsetLength; k++) {
                offset = "0" + offset;
            }
            buf.append(offset);
            buf.append(FIRST_GAP);

            for (int j = 0; j < 16; j++) {
                // The hex text is taken before the byte may be replaced, so the hex column keeps
                // the real value. The array is changed in place only for the text column built
                // after this loop.
                String hex = Integer.toHexString(bytes[i * 16 + j] & 0xFF);

                // non-printable bytes are shown as '.' in the text column
                if (bytes[i * 16 + j] < 32 || bytes[i * 16 + j] > 126) {
                    bytes[i * 16 + j] = '.';
                }

                // Single hex digits get a leading zero, so the byte 0x7 is shown as 07.
                buf.append((hex.length() == 1 ? "0" + hex : hex) + " ");
            }
            buf.append(SECOND_GAP);
            buf.append("<plaintext>");
            buf.append(escapeHtml(new String(bytes, i * 16, 16)));
            buf.append("</plaintext>");
            buf.append("<br>");
        }

        String lastOffset = Integer.toHexString(lineCount * 16);
        int lastOffsetLength = lastOffset.length();

        for (int k = 0; k < 4 - lastOffsetLength; k++) {
            lastOffset = "0" + lastOffset;
        }
        buf.append(lastOffset);
        buf.append(FIRST_GAP);

        for (int i = 16 * lineCount; i < bytes.length; i++) {

            String hex = Integer.toHexString(bytes[i] & 0xFF);

            if (bytes[i] < 32 || bytes[i] > 126) {
                bytes[i] = '.';
            }

            buf.append((hex.length() == 1 ? "0" + hex : hex) + " ");
        }

        // Fills the missing hex cells of the short row with non-breaking spaces, three per cell,
        // so its text column is pushed toward the position used by full rows.
        for (int i = 0; i < 16 - remainder - 1; i++) {
            buf.append("&nbsp&nbsp&nbsp");
        }

        buf.append("&nbsp&nbsp ");
        buf.append(SECOND_GAP);
        buf.append("<plaintext>");
        // Only the remainder bytes form this text column, so with a remainder of 0 it is empty.
        buf.append(escapeHtml(new String(bytes, lineCount * 16, remainder)));
        buf.append("</plaintext>");
        buf.append("<br>");
        buf.append("</body></html>");

        setContentType("text/html");
        setText(buf.toString());
        setCaretPosition(0);


        // Font family, size and style are set as input attributes and applied across the whole
        // document, so the monospaced font replaces the HTML default font.
        MutableAttributeSet attrs = getInputAttributes();
        StyleConstants.setFontFamily(attrs, font.getFamily());
        StyleConstants.setFontSize(attrs, font.getSize());
        StyleConstants.setItalic(attrs, (font.getStyle() & Font.ITALIC) != 0);
        StyleConstants.setBold(attrs, (font.getStyle() & Font.BOLD) != 0);

        StyledDocument doc = getStyledDocument();
        doc.setCharacterAttributes(0, doc.getLength() + 1, attrs, false);

    }

    /**
     * Replaces the five HTML-special characters with entities, so packet bytes that look like
     * markup are shown as text.
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {

        /* If this returned true, the width of the text pane would follow the viewport;
        returning false keeps the pane at its preferred width so lines are not wrapped. */

        return false;
    }

    /**
     * Prints the first 100 padded row offsets, 0000 through 0630, using the same padding as
     * showPacket.
     */
    public static void main(String[] args) {
        for (int i = 0; i < 100; i++) {
            String offset = Integer.toHexString(i * 16);
            int offsetLength = offset.length();

            for (int k = 0; k < 4 - offsetLength; k++) {
                offset = "0" + offset;
            }
            System.out.println(offset);
        }
    }
}
