package com.sap.aii.utilxi.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * XML metadata is turned into JSON: repeated elements become an array, text-only elements
 * their value; the JSON text reads back to the same structure.
 */
class UtilxiXmlToJsonTest {

    @Test
    void repeatedElementsBecomeAnArrayAndTextReadsBack() {
        JSONObject json = XML.toJSONObject(
            "<sapigw:Attrs xmlns:sapigw=\"urn:x\"><Attr><N>sender</N><V>A</V></Attr>"
            + "<Attr><N>count</N><V>7</V></Attr></sapigw:Attrs>");
        JSONObject attrs = (JSONObject) json.get("sapigw:Attrs");
        JSONArray list = (JSONArray) attrs.get("Attr");
        assertEquals(2, list.length());
        assertEquals("sender", ((JSONObject) list.get(0)).get("N").toString());

        JSONObject again = new JSONObject(json.toString());
        assertEquals(json.toString(), again.toString());
        assertEquals(7, ((JSONObject) ((JSONArray) ((JSONObject) again.get("sapigw:Attrs")).get("Attr")).get(1)).get("V"));
    }

    @Test
    void brokenJsonIsAnError() {
        assertThrows(JSONException.class, () -> new JSONObject("{\"a\":}"));
    }
}
