/*
 * Checks that an ESI2XIFault_Message whose addition holds an escaped detail element yields the
 * fault element unescaped. The result has no detail wrapper and no surrounding newlines or
 * indentation, and the message reports the element's local name.
 */
package com.sap.aii.proxy.xiruntime.core.esp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The fault element of an escaped ESP fault text taken out of its detail. */
class ESI2XIFaultMessageTest {

    @Test
    void indentedFaultElementWithEscapedTextIsExtracted() {
        ESI2XIFault_Type type = new ESI2XIFault_Type();
        type.setAddition("&lt;detail&gt;\n  &lt;f:Fault xmlns:f=&quot;urn:f&quot;&gt;a &amp;lt; b&lt;/f:Fault&gt;\n&lt;/detail&gt;");
        ESI2XIFault_Message msg = new ESI2XIFault_Message();
        msg.setESI2XIFault(type);

        // Exactly one level of escaping is removed: the escaped less-than inside the text stays as
        // the entity and does not become a bare character.
        assertEquals("<f:Fault xmlns:f=\"urn:f\">a &lt; b</f:Fault>", msg.toFaultSpecificXMl());
        assertEquals("Fault", msg.getFaultSpecificWsdlName().getLocalName());
    }
}
