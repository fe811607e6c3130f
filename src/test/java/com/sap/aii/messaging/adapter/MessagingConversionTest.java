/*
 * Unit tests of the content conversion and XSLT conversion classes without a host. csvParameters
 * builds the base set: comma separator, field names id and name taken from configuration, document
 * name Orders; each flat-file test changes one parameter, runs convertPlain2XML on a small input
 * and compares after removing the whitespace between tags. One test converts the other way with
 * convertXML2Plain, and the XSLT test runs through a config whose log turns every plain log call
 * into a test failure.
 */
package com.sap.aii.messaging.adapter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.messaging.adapter.trans.Transform;
import com.sap.aii.messaging.adapter.trans.TransformConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** Flat file to XML with the content conversion, and an XSLT with the XSLT conversion. */
class MessagingConversionTest {

    /**
     * A new Parameter on each call, so one test's changes never reach another.
     */
    private static Parameter csvParameters() {
        Parameter p = new Parameter();
        p.put("xml.fieldSeparator", ",");
        p.put("xml.processFieldNames", "fromConfiguration");
        p.put("xml.fieldNames", "id,name");
        p.put("xml.documentName", "Orders");
        return p;
    }

    @Test
    void flatFileBecomesXml() throws Exception {
        Conversion conversion = new Conversion(csvParameters(), true, true);
        byte[] csv = "1,Anna\n2,\"Bob\"\n".getBytes("UTF-8");

        String xml = conversion.convertPlain2XML(new ByteArrayInputStream(csv), "UTF-8",
                new boolean[1], new int[1]).toString("UTF-8");

        // Whitespace between tags is dropped so the output's indentation does not affect the
        // match.
        String compact = xml.replaceAll(">\\s+<", "><");
        assertTrue(compact.contains("<Orders><row><id>1</id><name>Anna</name></row>"), xml);
        // With no enclosure sign the quotes stay part of the field and appear escaped as &quot;.
        assertTrue(compact.contains("<row><id>2</id><name>&quot;Bob&quot;</name></row></Orders>"), xml);
    }

    @Test
    void quotedFieldKeepsSeparatorWhenEnclosureSignIsSet() throws Exception {
        Parameter p = csvParameters();
        // With the enclosure sign set, the comma inside the quotes stays in the field and the
        // quotes are removed.
        p.put("xml.enclosureSign", "\"");
        Conversion conversion = new Conversion(p, true, true);

        String xml = conversion.convertPlain2XML(new ByteArrayInputStream("3,\"Smith, Jo\"\n".getBytes("UTF-8")),
                "UTF-8", new boolean[1], new int[1]).toString("UTF-8");

        assertTrue(xml.replaceAll(">\\s+<", "><").contains("<id>3</id><name>Smith, Jo</name>"), xml);
    }

    @Test
    void hexCodedSeparatorSplitsTabSeparatedLine() throws Exception {
        Parameter p = csvParameters();
        // The quoted hex form gives the tab character as separator, which splits 4 and Dora.
        p.put("xml.fieldSeparator", "'0x09'");
        Conversion conversion = new Conversion(p, true, true);

        String xml = conversion.convertPlain2XML(new ByteArrayInputStream("4\tDora\n".getBytes("UTF-8")),
                "UTF-8", new boolean[1], new int[1]).toString("UTF-8");

        assertTrue(xml.replaceAll(">\\s+<", "><").contains("<id>4</id><name>Dora</name>"), xml);
    }

    @Test
    void emptyFieldBeyondFieldNamesIsSkippedWhenSet() throws Exception {
        Parameter p = csvParameters();
        p.put("xml.additionalLastFields", "ignore");
        Conversion conversion = new Conversion(p, true, true);

        String xml = conversion.convertPlain2XML(new ByteArrayInputStream("5,Eve,,\n".getBytes("UTF-8")),
                "UTF-8", new boolean[1], new int[1]).toString("UTF-8");

        assertTrue(xml.replaceAll(">\\s+<", "><").contains("<id>5</id><name>Eve</name></row>"), xml);
    }

    @Test
    void xmlToPlainIntoStreamAfterPublicConstructor() throws Exception {
        Parameter p = new Parameter();
        p.put("xml.fieldSeparator", ",");
        // No header line, so the output starts directly with the data row 6,Finn.
        p.put("xml.addHeaderLine", "0");
        Conversion conversion = new Conversion(p, true, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        conversion.convertXML2Plain(new ByteArrayInputStream(
                "<Orders><row><id>6</id><name>Finn</name></row></Orders>".getBytes("UTF-8")), out, "UTF-8");

        assertTrue(out.toString("UTF-8").startsWith("6,Finn"), out.toString("UTF-8"));
    }

    @Test
    void xsltTurnsOrdersIntoSummary() throws Exception {
        // Loaded next to the test class on the classpath and passed on as a file path.
        File xslt = new File(getClass().getResource("orders-summary.xsl").toURI());
        Parameter p = new Parameter();
        p.put("XSLTConversion.XSLTFileName", xslt.getPath());
        XSLTConversion conversion = new XSLTConversion();
        // init must run before service, as it receives the file name through the config.
        conversion.init(config(p));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        conversion.service(
                new ConversionRequest(new ByteArrayInputStream(
                        "<Orders><row><id>1</id></row><row><id>2</id></row></Orders>".getBytes("UTF-8"))),
                new ConversionResponse(out));

        // Two row elements in the input give count 2.
        assertTrue(out.toString("UTF-8").contains("<summary count=\"2\"/>"), out.toString("UTF-8"));
    }

    /**
     * Both getParameters variants return the same Parameter whatever the name, and no dispatch
     * transformer is given.
     */
    private static TransformConfig config(final Parameter p) {
        // log calls throw AssertionError so any problem the conversion logs fails the test; logKey
        // calls and the time stamp are ignored.
        final Log log = new Log() {
            public void log(String msg) {
                throw new AssertionError(msg);
            }

            public void log(String msg, Throwable e) {
                throw new AssertionError(msg, e);
            }

            public void logKey(String msg) {
            }

            public void logKey(String msg, Throwable e) {
            }

            public void logKey(String key, Object[] args) {
            }

            public void logKey(String key, Object[] args, Throwable e) {
            }

            public void logCompleteTimeStamp() {
            }
        };
        return new TransformConfig() {
            public Object getParameters() {
                return p;
            }

            public Object getParameters(String name) {
                return p;
            }

            public Log getLog() {
                return log;
            }

            public Transform getDispatchTransformer() {
                return null;
            }
        };
    }
}
