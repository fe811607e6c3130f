package com.sap.aii.af.sdk.xi.adapter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.sdk.xi.adapter.trans.Transform;
import com.sap.aii.af.sdk.xi.adapter.trans.TransformConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.jupiter.api.Test;

/** The SDK's content conversion: a structured flat file to XML, and an XSLT. */
class SdkConversionTest {

    @Test
    void structuredFlatFileBecomesRecordsetXml() throws Exception {
        Parameter p = new Parameter();
        // One head record, then any number of item records.
        p.put("xml.recordsetStructure", "head,1,item,*");
        p.put("xml.documentName", "Delivery");
        p.put("xml.documentNamespace", "urn:test:delivery");
        p.put("xml.recordsetName", "Items");
        p.put("xml.keyFieldName", "type");
        // Matching is case sensitive, so a line starting with "h" would not be taken as a head.
        p.put("xml.keyFieldType", "CaseSensitiveString");
        p.put("xml.head.fieldSeparator", ";");
        p.put("xml.head.fieldNames", "type,date");
        p.put("xml.head.keyFieldValue", "H");
        p.put("xml.item.fieldSeparator", ";");
        p.put("xml.item.fieldNames", "type,sku,qty");
        p.put("xml.item.keyFieldValue", "I");
        Conversion conversion = new Conversion(p, false, true);

        String xml = conversion.convertPlain2XML(new ByteArrayInputStream("H;2026-12-12\nI;A1;3\nI;B2;5\n".getBytes("UTF-8")),
                "UTF-8", new boolean[1], new int[1]).toString("UTF-8");

        // Removes whitespace between tags so the checks do not depend on indentation.
        String compact = xml.replaceAll(">\\s+<", "><");
        assertTrue(compact.contains("<ns:Delivery xmlns:ns=\"urn:test:delivery\"><Items>"), xml);
        assertTrue(compact.contains("<head><type>H</type><date>2026-12-12</date></head>"), xml);
        assertTrue(compact.contains("<item><type>I</type><sku>A1</sku><qty>3</qty></item><item><type>I</type><sku>B2</sku><qty>5</qty></item>"), xml);
    }

    @Test
    void xsltTurnsOrdersIntoSummary() throws Exception {
        Parameter p = new Parameter();
        // new File(URI) accepts only file: URIs, so the stylesheet must lie on the file system and
        // not inside a jar.
        p.put("XSLTConversion.XSLTFileName",
                new File(getClass().getResource("orders-summary.xsl").toURI()).getPath());
        XSLTConversion conversion = new XSLTConversion();
        conversion.init(config(p));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        conversion.service(new ConversionRequest(new ByteArrayInputStream(
                "<Orders><row/><row/><row/></Orders>".getBytes("UTF-8"))), new ConversionResponse(out));

        assertTrue(out.toString("UTF-8").contains("<summary count=\"3\"/>"), out.toString("UTF-8"));
    }

    /**
     * Both getParameters variants return the same Parameter, whatever name is asked for.
     */
    private static TransformConfig config(final Parameter p) {
        return new TransformConfig() {
            public Object getParameters() {
                return p;
            }

            public Object getParameters(String name) {
                return p;
            }

            public Log getLog() {
                return null;
            }

            public Transform getDispatchTransformer() {
                return null;
            }
        };
    }
}
