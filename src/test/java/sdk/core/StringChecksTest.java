/*
 * Pins the string helpers. isEmpty is true for null and "" but not for a space. isEmptyJson
 * accepts null and exactly "{}" or "[]", but not braces with a space inside. isInvalidId treats
 * "", "0" and the nil UUID as invalid while "00" and an ordinary UUID pass.
 */
package sdk.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringChecksTest {
    @Test
    public void emptyRules() {
        assertTrue(StringChecks.isEmpty(null));
        assertTrue(StringChecks.isEmpty(""));
        assertFalse(StringChecks.isEmpty(" "));
    }

    @Test
    public void emptyJsonOnlyExactBrackets() {
        assertTrue(StringChecks.isEmptyJson("{}"));
        assertTrue(StringChecks.isEmptyJson("[]"));
        assertTrue(StringChecks.isEmptyJson(null));
        assertFalse(StringChecks.isEmptyJson("{ }"));
        assertFalse(StringChecks.isEmptyJson("{\"a\":1}"));
    }

    @Test
    public void invalidIds() {
        assertTrue(StringChecks.isInvalidId("00000000-0000-0000-0000-000000000000"));
        assertTrue(StringChecks.isInvalidId("0"));
        assertTrue(StringChecks.isInvalidId(""));
        assertFalse(StringChecks.isInvalidId("00"));
        assertFalse(StringChecks.isInvalidId("8f14e45f-ceea-467f-a8d9-2b1e3c4d5e6f"));
    }
}
