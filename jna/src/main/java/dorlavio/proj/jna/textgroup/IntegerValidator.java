package dorlavio.proj.jna.textgroup;

/**
 * Allows the whole numbers between min and max, both included.
 */
public class IntegerValidator {

    private int min;
    private int max;

    public IntegerValidator(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Any non-negative whole number.
     */
    public IntegerValidator() {
        this(0, Integer.MAX_VALUE);
    }

    /**
     * An empty text is valid, so a field can be cleared while typing. Only the digits 0-9 are
     * taken, with no sign.
     */
    public boolean isValid(String text) {
        if (text.length() == 0) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        try {
            int value = Integer.parseInt(text);
            return value >= min && value <= max;
        } catch (NumberFormatException ex) {
            // too long for an int
            return false;
        }
    }
}
