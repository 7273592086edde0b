/*
 * Reads a character from a CharLexer at the sum of three offsets.
 */
package json2;

public abstract class LexerHelper {
    
    public static char lexerChar(int index, int position, int current, CharLexer jsonLexer) {
        return jsonLexer.charAt(index + position + current);
    }
}
