/*
 * Reads a character from a LexerBase at the sum of three offsets.
 */
package json2;

public abstract class LexerUtil {

    public static char lexerChar(int index, int position, int current, LexerBase jsonLexer) {
        return jsonLexer.charAt(index + position + current);
    }
}
