/*
 * Base for JSON lexers that fixes the LexerBase constructor argument at 0.
 */
package json2;

public abstract class AbstractJsonLexer extends LexerBase {
    protected AbstractJsonLexer() {
        super(0);
    }
}
