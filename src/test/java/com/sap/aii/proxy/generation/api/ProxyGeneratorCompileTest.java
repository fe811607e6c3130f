/*
 * Feeds WSDL elements to JavaGenerator and checks the JavaSource objects it returns. One WSDL is
 * written by RFC2WSDLTool from a back-end description file, the others are built inline. Two tests
 * write each source to a file under its package directory and compile all files with the system
 * compiler against the test class path; others search the generated text for exact fragments.
 * Further tests cover a document that is not a WSDL and labels of an enumeration mapping.
 */
package com.sap.aii.proxy.generation.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.proxy.generation.core.JavaGenerator;
import com.sap.aii.proxy.generation.core.nameMapping.EnumerationMapping;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMappingFactory;
import com.sap.aii.upload.tool.RFC2WSDLTool;
import com.sap.aii.util.blob.api.BlobServices;
import com.sap.aii.util.xml.api.XMLServices;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.mw.jco.StandInBackend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The proxy generator turns a WSDL (of a function module, written by RFC2WSDLTool from the
 * back-end stand-in) into Java proxy source, and that source compiles against the proxy framework.
 */
class ProxyGeneratorCompileTest {

    @Test
    void generatedProxySourceCompilesAgainstTheFramework(@TempDir Path dir) throws Exception {
        File description = new File(getClass().getResource("/com/sap/aii/upload/tool/backend.xml").toURI());
        // Set before RFC2WSDLTool.main runs, so the tool reads the function module from this
        // description file.
        System.setProperty(StandInBackend.DESCRIPTION_PROPERTY, description.getPath());
        Path wsdlFile = dir.resolve("flights.wsdl");
        // The first argument is the output file read below; the last names the function module.
        RFC2WSDLTool.main(new String[] {wsdlFile.toString(), "localhost", "00", "100", "DEVELOPER", "secret",
            "Z_FLIGHT_GETLIST"});
        // The WSDL passes from bytes to blob, to XML, to XDOM; generateProxy takes the root
        // element.
        XElement wsdl = XMLServices.getXDOM(XMLServices.getXML(
            BlobServices.getBlobFromArray(Files.readAllBytes(wsdlFile), "xml"))).getRoot();

        ProxyGenerator generator = new JavaGenerator(new Info.ClassMap(), "com.example.flights",
            GenerationType.STANDALONE);
        // getSources is only read after generateProxy.
        generator.generateProxy(wsdl);
        JavaSource[] sources = generator.getSources();
        assertTrue(sources.length > 0);

        Path src = dir.resolve("src");
        List<String> files = new ArrayList<String>();
        for (JavaSource s : sources) {
            // startsWith allows sub-packages of the given package.
            assertTrue(s.getPackage().startsWith("com.example.flights"), s.getPackage());
            // Text after the last dot; for "com.example.flights.Flight" this gives "Flight", and a
            // name without a dot (lastIndexOf -1) stays whole.
            String simpleName = s.getJavaName().substring(s.getJavaName().lastIndexOf('.') + 1);
            // Package directories plus ClassName.java, the layout javac expects for public
            // classes.
            Path f = src.resolve(s.getPackage().replace('.', File.separatorChar)).resolve(simpleName + ".java");
            Files.createDirectories(f.getParent());
            Files.write(f, s.getContent().getBytes(StandardCharsets.UTF_8));
            files.add(f.toString());
        }
        List<String> args = new ArrayList<String>();
        args.add("-d");
        args.add(dir.resolve("classes").toString());
        args.add("-cp");
        // The test JVM's class path, so the generated code resolves the proxy framework classes.
        args.add(System.getProperty("java.class.path"));
        args.add("-nowarn");
        args.addAll(files);
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // javac output goes into err; a return code of 0 means every file compiled, otherwise the
        // message shows the errors and the file list.
        int rc = javac.run(null, null, err, args.toArray(new String[0]));
        assertEquals(0, rc, err.toString() + "\n" + String.join("\n", files));
    }

    /** A document that is no WSDL is refused with a generation error. */
    @Test
    void documentThatIsNoWsdlIsRefusedWithAGenerationError() throws Exception {
        ProxyGenerator generator = new JavaGenerator(new Info.ClassMap(), "com.example.flights",
            GenerationType.STANDALONE);
        XElement notWsdl = XMLServices.getXDOM(XMLServices.getXML(BlobServices.getBlobFromArray(
            "<order/>".getBytes(StandardCharsets.UTF_8), "xml"))).getRoot();
        // The root element <order/> is passed straight to generateProxy.
        assertThrows(ProxyGenerationException.class, () -> generator.generateProxy(notWsdl));
    }

    /** A part in both messages of an operation is a holder parameter, outbound and inbound. */
    @Test
    void partsInRequestAndResponseCompileAsHolders(@TempDir Path dir) throws Exception {
        // Both messages hold parts id and count; CounterIn uses them as input and output,
        // CounterOut in the opposite direction.
        String wsdl = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'"
            + " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:example:counter'"
            + " targetNamespace='urn:example:counter'><types><xsd:schema targetNamespace='urn:example:counter'>"
            + "<xsd:element name='Id' type='xsd:string'/><xsd:element name='Count' type='xsd:int'/>"
            + "</xsd:schema></types>"
            + "<message name='BumpRequest'><part name='id' element='tns:Id'/><part name='count' element='tns:Count'/></message>"
            + "<message name='BumpResponse'><part name='id' element='tns:Id'/><part name='count' element='tns:Count'/></message>"
            + "<portType name='CounterIn'><operation name='bump'><input message='tns:BumpRequest'/>"
            + "<output message='tns:BumpResponse'/></operation></portType>"
            + "<portType name='CounterOut'><operation name='bump'><output message='tns:BumpRequest'/>"
            + "<input message='tns:BumpResponse'/></operation></portType></definitions>";
        // Constructor without a package argument.
        ProxyGenerator generator = new JavaGenerator(new Info.ClassMap(), GenerationType.STANDALONE);
        generator.generateProxy(XMLServices.getXDOM(XMLServices.getXML(
            BlobServices.getBlobFromArray(wsdl.getBytes(StandardCharsets.UTF_8), "xml"))).getRoot());

        Path src = dir.resolve("src");
        List<String> files = new ArrayList<String>();
        // The holder interface of the XML RPC API, which is not on the class path here.
        Path holder = src.resolve("javax/xml/rpc/holders/Holder.java");
        Files.createDirectories(holder.getParent());
        Files.write(holder, "package javax.xml.rpc.holders; public interface Holder {}".getBytes(StandardCharsets.UTF_8));
        // Added first so javac compiles it together with the generated sources.
        files.add(holder.toString());
        for (JavaSource s : generator.getSources()) {
            String simpleName = s.getJavaName().substring(s.getJavaName().lastIndexOf('.') + 1);
            Path f = src.resolve(s.getPackage().replace('.', File.separatorChar)).resolve(simpleName + ".java");
            Files.createDirectories(f.getParent());
            Files.write(f, s.getContent().getBytes(StandardCharsets.UTF_8));
            files.add(f.toString());
        }
        List<String> args = new ArrayList<String>();
        args.add("-d");
        args.add(dir.resolve("classes").toString());
        args.add("-cp");
        args.add(System.getProperty("java.class.path"));
        args.add("-nowarn");
        args.addAll(files);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, err, args.toArray(new String[0]));
        assertEquals(0, rc, err.toString());
    }

    /** A message outside RFC carries no byte lengths: all three widths are written as -1. */
    @Test
    void messageOutsideRfcHasNoByteLengths() throws Exception {
        // Only an input message on the outbound port type.
        String wsdl = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'"
            + " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:example:counter'"
            + " targetNamespace='urn:example:counter'><types><xsd:schema targetNamespace='urn:example:counter'>"
            + "<xsd:element name='Id' type='xsd:string'/></xsd:schema></types>"
            + "<message name='BumpRequest'><part name='id' element='tns:Id'/></message>"
            + "<portType name='CounterOut'><operation name='bump'><input message='tns:BumpRequest'/>"
            + "</operation></portType></definitions>";
        ProxyGenerator generator = new JavaGenerator(new Info.ClassMap(), GenerationType.STANDALONE);
        generator.generateProxy(XMLServices.getXDOM(XMLServices.getXML(
            BlobServices.getBlobFromArray(wsdl.getBytes(StandardCharsets.UTF_8), "xml"))).getRoot());
        StringBuilder all = new StringBuilder();
        for (JavaSource s : generator.getSources()) {
            all.append(s.getContent());
        }
        // Exact text match, spacing included, so a change in the generator's formatting also fails
        // here.
        assertTrue(all.toString().contains("BumpRequest_Message.class, "
            + "com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_XML, null, -1, -1, -1, null)"), all.toString());
    }

    /** xsd:long is primitive: an enumeration compares it with ==, a list reads it as a long. */
    @Test
    void longValuesAreHandledAsPrimitive() throws Exception {
        // Step restricts xsd:long to the single value 10; Counts holds an unbounded list of
        // xsd:long.
        String wsdl = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'"
            + " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:example:counter'"
            + " targetNamespace='urn:example:counter'><types><xsd:schema targetNamespace='urn:example:counter'>"
            + "<xsd:simpleType name='Step'><xsd:restriction base='xsd:long'><xsd:enumeration value='10'/>"
            + "</xsd:restriction></xsd:simpleType><xsd:element name='Count' type='tns:Step'/><xsd:element name='Counts'>"
            + "<xsd:complexType><xsd:sequence><xsd:element name='n' type='xsd:long' maxOccurs='unbounded'/>"
            + "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema></types>"
            + "<message name='BumpRequest'><part name='count' element='tns:Count'/><part name='counts' element='tns:Counts'/></message>"
            + "<portType name='CounterOut'><operation name='bump'><input message='tns:BumpRequest'/>"
            + "</operation></portType></definitions>";
        ProxyGenerator generator = new JavaGenerator(new Info.ClassMap(), GenerationType.STANDALONE);
        generator.generateProxy(XMLServices.getXDOM(XMLServices.getXML(
            BlobServices.getBlobFromArray(wsdl.getBytes(StandardCharsets.UTF_8), "xml"))).getRoot());
        StringBuilder all = new StringBuilder();
        for (JavaSource s : generator.getSources()) {
            all.append(s.getContent());
        }
        // The enumeration must compare its long with ==, and the list must read entries with
        // getAsLong.
        assertTrue(all.toString().contains("if (name == _value1){return value1;}"), all.toString());
        assertTrue(all.toString().contains("return baseList().getAsLong(index);"), all.toString());
    }

    /** Regenerating over an old source that lacks the enumeration class starts with new labels. */
    @Test
    void enumerationMissingFromTheOldSourceGetsNewLabels() {
        // The old source declares only Order, no Color class, so there are no earlier labels to
        // reuse and addLabel returns "red" unchanged.
        EnumerationMapping mapping = GlobalNameMappingFactory.getEnumerationMapping("Color",
            "public class Order extends com.sap.aii.proxy.framework.core.AbstractType {}");
        assertEquals("red", mapping.addLabel("red"));
    }
}
