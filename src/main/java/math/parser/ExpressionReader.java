/*
 * Holds the text being parsed and a cursor shared by all the parsers; position starts at 0 and
 * moves forward only through advance and skipWhitespace.
 */
package math.parser;

import android.support.annotation.Nullable;

public class ExpressionReader {
    public int position;
    public String text;

    public ExpressionReader(String expression) {
        this.text = expression;
    }

    public boolean hasMore() {
        return position < text.length();
    }

    public void skipWhitespace() {
        while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
            position++;
        }
    }

    @Nullable
    public Character peek() {
        // Returning null at the end of text is how the parser loops detect end of input.
        if (hasMore()) {
            return text.charAt(position);
        }
        return null;
    }

    public void advance() {
        position++;
    }

    public String describe() {
        return text + ", at index " + position;
    }
}
