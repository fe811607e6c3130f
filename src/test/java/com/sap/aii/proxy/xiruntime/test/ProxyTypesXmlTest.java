/*
 * Marshals proxy types to XML and parses them back. It checks namespace declarations for elements
 * qualified in a foreign namespace, escaping and round-tripping of a nested fault type with an
 * array of detail entries, and an enumeration restriction both when parsing and when writing. Two
 * types are written here the way the generator writes them. Each has a static descriptor built
 * once per class and filled in a static initializer, and keeps its element values by index in
 * baseTypeData.
 */
package com.sap.aii.proxy.xiruntime.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.proxy.xiruntime.core.AbstractType;
import com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor;

import org.junit.jupiter.api.Test;

/** Generated proxy types of the runtime's self-test marshalled to XML and back. */
class ProxyTypesXmlTest {

    /**
     * Target namespace of the self-test types; the expected XML binds it to the prefix ns on the
     * root element.
     */
    static final String NS = "http://sap.com/aii/proxy/xiruntime/test";

    /** a type as the generator writes it, whose element is restricted to two values */
    public static class Severity_Type extends AbstractType {
        /**
         * Built once and shared by every instance; class initialization runs the static block
         * below before any constructor can use the descriptor.
         */
        private static final BaseTypeDescriptor D = createNewBaseTypeDescriptor(2, NS, "Severity", 1, 0,
                Severity_Type.class, 2, null, 0, 0, 0, null);
        static {
            // Element 0 is an unqualified string restricted by two enumeration facets, error and
            // warning, which parsing and writing check values against.
            descriptorSetElementProperties(D, 0, "severity", null, null, "unqualified",
                    "http://www.w3.org/2001/XMLSchema:string", NS, false, 1, 1, false, null, "severity",
                    String.class, null, new String[][] {{"enumeration", "error"}, {"enumeration", "warning"}},
                    null, 0, 0, 0, -1, -1, -1, -1, 0, null);
        }

        public Severity_Type() {
            super(D, 2);
        }

        /**
         * Returns element 0 as it was stored, so a parsed value may still carry the whitespace
         * around it.
         */
        String getSeverity() {
            return (String) baseTypeData().getElementValue(0);
        }

        void setSeverity(String s) {
            baseTypeData().setElementValue(0, s);
        }
    }

    /** a type whose two elements are qualified in a namespace other than the type's own */
    public static class Codes_Type extends AbstractType {
        static final String NS2 = "urn:codes";
        private static final BaseTypeDescriptor D = createNewBaseTypeDescriptor(2, NS, "Codes", 2, 0,
                Codes_Type.class, 2, null, 0, 0, 0, null);
        static {
            // Both elements are qualified in NS2, which is not the type's namespace, so each needs
            // a declaration of its own when written.
            for (int i = 0; i < 2; i++) {
                String name = (i == 0) ? "first" : "second";
                descriptorSetElementProperties(D, i, name, null, null, "qualified",
                        "http://www.w3.org/2001/XMLSchema:string", NS2, false, 1, 1, false, null, name,
                        String.class, null, null, null, 0, 0, 0, -1, -1, -1, -1, 0, null);
            }
        }

        public Codes_Type() {
            super(D, 2);
        }

        void setCode(int index, String s) {
            baseTypeData().setElementValue(index, s);
        }
    }

    @Test
    void eachElementInANewNamespaceDeclaresIt() {
        Codes_Type t = new Codes_Type();
        t.setCode(0, "a");
        t.setCode(1, "b");
        // The prefix ns1 is declared again on each sibling, because a namespace declaration is in
        // scope only inside the element that carries it.
        assertEquals("<ns:Codes xmlns:ns=\"" + NS + "\"><ns1:first xmlns:ns1=\"urn:codes\">a</ns1:first>"
                + "<ns1:second xmlns:ns1=\"urn:codes\">b</ns1:second></ns:Codes>", t.toXml("Codes", NS));
    }

    @Test
    void faultTypeRoundTrip() {
        ExchangeLogData_Type log = new ExchangeLogData_Type();
        log.setId("ID1");
        log.setText("detail");
        ExchangeFaultData_Type data = new ExchangeFaultData_Type();
        // The ampersand and angle brackets make the expected output check that they are written as
        // entities.
        data.setFaultText("a & <b>");
        data.setFaultDetail(new ExchangeLogData_Type[] {log, new ExchangeLogData_Type()});
        // The second detail entry gets only a text, so the round trip also covers an entry with no
        // id.
        data.getFaultDetail()[1].setText("second");
        TestFault_Type fault = new TestFault_Type();
        fault.setStandard(data);

        String xml = fault.toXml("TestFault", NS);
        assertTrue(xml.startsWith("<ns:TestFault xmlns:ns=\"" + NS + "\"><standard><faultText>a &amp; &lt;b&gt;</faultText>"), xml);

        TestFault_Type back = new TestFault_Type();
        back.fromXml(xml);
        assertEquals("a & <b>", back.getStandard().getFaultText());
        assertEquals(2, back.getStandard().getFaultDetail().length);
        assertEquals("ID1", back.getStandard().getFaultDetail()[0].getId());
        assertEquals("second", back.getStandard().getFaultDetail()[1].getText());
        // Writing the parsed object again must give the identical string, so parsing and writing
        // agree on element order, prefixes and escaping.
        assertEquals(xml, back.toXml("TestFault", NS));
    }

    @Test
    void restrictionsOfTheTypeMetadataAreChecked() {
        Severity_Type t = new Severity_Type();
        // The value has spaces around it yet passes the enumeration check, so whitespace is
        // collapsed before the facet is applied; the getter's result is trimmed because the stored
        // value may keep the spaces.
        t.fromXml("<ns:Severity xmlns:ns=\"" + NS + "\"><severity> warning </severity></ns:Severity>");
        assertEquals("warning", t.getSeverity().trim());

        Severity_Type bad = new Severity_Type();
        assertThrows(IllegalArgumentException.class,
                () -> bad.fromXml("<ns:Severity xmlns:ns=\"" + NS + "\"><severity>fatal</severity></ns:Severity>"));
        // The setter does not check the facet, so the invalid value is stored and is rejected only
        // by toXml. There the test accepts any RuntimeException, while parsing must throw
        // IllegalArgumentException.
        bad.setSeverity("fatal");
        assertThrows(RuntimeException.class, () -> bad.toXml("Severity", NS));
    }
}
