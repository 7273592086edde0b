/*
 * Declares the lexer operations a JSON parser works through. These cover reading tokens and
 * characters, skipping whitespace, lines and comments, moving or resetting the position, and
 * converting the current token to strings, numbers, enums or bytes. The scan methods take a
 * SymbolTable so repeated names can come back as shared interned instances. Locale, time zone and
 * feature queries expose the settings the lexer was configured with.
 */
package json2;

import parser.Feature;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.TimeZone;

public interface JsonLexer {
    int getCurrentIndex();

    byte[] bytesValue();

    float floatValue();

    float floatValueAt(char nt);

    int getTokenType();

    long longValueAt(char nt);

    boolean isNextChar(char ch);

    boolean isEndOfInput();

    int indexOfChar(char ch);

    char next();


    char peekChar();

    String stringOf(char ch);

    void skipToken();

    void resetBuffer();

    void skipWhitespace();

    void skipLine();

    void skipComment();

    void setPosition(int i);

    void nextToken();

    boolean isBlankToken();

    String stringValue();

    String stringValueRaw();

    double doubleValueAt(char nt);

    BigDecimal decimalValue();

    BigDecimal bigDecimalValue();

    void resetToken();

    String getLineText();

    int getBufferLength();

    boolean isEnabledFeature(Feature feature);

    void close();

    Enum enumValue(Class enumClass, SymbolTable symbolTable, char ch);

    Locale getLocale();

    TimeZone getTimeZone();

    int getFeatures();

    boolean isEnabled(int config);

    Number numberValue();

    Number numberValueOf(boolean decimal);

    long getLongValue();

    String scanFieldString(SymbolTable symbolTable);

    String scanStringFor(SymbolTable symbolTable, char ch);

    String scanSymbol(SymbolTable symbolTable);

    String scanFieldName(SymbolTable symbolTable);

    String scanIdentifier();
}
