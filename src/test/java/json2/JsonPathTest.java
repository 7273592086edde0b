/*
 * Checks how JsonPath prints: the root is $, string keys join with a dot, integer keys go in
 * brackets, and depth counts the steps from the root.
 */
package json2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JsonPathTest {
    @Test
    public void pathsUseBracketsOnlyForIntegerKeys() {
        JsonPath root = new JsonPath(null, null, null);
        JsonPath a = new JsonPath(root, null, "a");
        assertEquals("$", root.toString());
        assertEquals("$.a[2]", new JsonPath(a, null, 2).toString());
        assertEquals("$.a.b", new JsonPath(a, null, "b").toString());
        assertEquals(2, new JsonPath(a, null, "b").depth);
    }
}
