/*
 * Utils.toPrettyFormat must re-indent a JSON object with two spaces, put each array item on its
 * own line and keep the content equal. A top-level array is expected to throw
 * IllegalStateException.
 */
package com.dralezo.schooltime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonParser;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void objectComesBackIndentedWithTheSameContent() {
        String json = "{\"date\":\"5/3/2026\",\"meals\":{\"lunch\":\"12:0 to 13:0\"},\"days\":[1,0]}";
        String pretty = Utils.toPrettyFormat(json);
        assertEquals("{\n  \"date\": \"5/3/2026\",\n  \"meals\": {\n    \"lunch\": \"12:0 to 13:0\"\n  },\n"
                + "  \"days\": [\n    1,\n    0\n  ]\n}", pretty);
        // Parsing both strings back and comparing the trees shows that only whitespace changed.
        assertEquals(JsonParser.parseString(json), JsonParser.parseString(pretty));
    }

    @Test
    public void arrayIsRefused() {
        assertThrows(IllegalStateException.class, () -> Utils.toPrettyFormat("[1,2]"));
    }
}
