package com.sap.aii.proxy.generation.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.proxy.generation.core.JavaGenerator;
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
        System.setProperty(StandInBackend.DESCRIPTION_PROPERTY, description.getPath());
        Path wsdlFile = dir.resolve("flights.wsdl");
        RFC2WSDLTool.main(new String[] {wsdlFile.toString(), "localhost", "00", "100", "DEVELOPER", "secret",
            "Z_FLIGHT_GETLIST"});
        XElement wsdl = XMLServices.getXDOM(XMLServices.getXML(
            BlobServices.getBlobFromArray(Files.readAllBytes(wsdlFile), "xml"))).getRoot();

        ProxyGenerator generator = new JavaGenerator(new Info.ClassMap(), "com.example.flights",
            GenerationType.STANDALONE);
        generator.generateProxy(wsdl);
        JavaSource[] sources = generator.getSources();
        assertTrue(sources.length > 0);

        Path src = dir.resolve("src");
        List<String> files = new ArrayList<String>();
        for (JavaSource s : sources) {
            assertTrue(s.getPackage().startsWith("com.example.flights"), s.getPackage());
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
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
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
        assertThrows(ProxyGenerationException.class, () -> generator.generateProxy(notWsdl));
    }
}
