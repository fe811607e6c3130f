/*
 * Checks three string-level extractions by XmlParser. A self-closing element ends at its own tag,
 * a longer name sharing the prefix is not matched, and an equals sign inside a quoted attribute
 * value does not split the value.
 */
package com.sap.aii.proxy.framework.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Elements and attributes cut from a document given as a plain string. */
class ProxyXmlParserTest {

    static final String ORDER = "<order><note/><item>1</item><note>late</note></order>";

    @Test
    void selfClosingElementEndsAtItsOwnTag() {
        // In ORDER the self-closing note comes first; it must be returned alone, not extended up
        // to the later closing note tag.
        assertEquals("<note/>", XmlParser.extractElement("", "note", ORDER));
        assertEquals("<note/>", XmlParser.extractNextElement("", "note", "<order><note/></order>", null));
    }

    @Test
    void elementWithALongerNameIsPassedOver() {
        String doc = "<order><notes>x</notes><note>late</note></order>";
        // notes begins with note, so a plain prefix match would stop at the first child instead of
        // the second.
        assertEquals("<note>late</note>", XmlParser.extractElement("", "note", doc));
        assertEquals("<note>late</note>", XmlParser.extractNextElement("", "note", doc, null));
    }

    @Test
    void equalsSignInsideAValueStaysInThatValue() {
        Object[] attrs = XmlParser.extractAttributes("", "link", "<link href=\"list?page=2\" rel=\"next\"/>");
        assertEquals(2, attrs.length);
        assertEquals("list?page=2", ((XmlAnyAttribute) attrs[0]).getValue());
        assertEquals("next", ((XmlAnyAttribute) attrs[1]).getValue());
    }
}
