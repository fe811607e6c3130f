/*
 * Parses small documents from UTF-8 byte blobs with SAX handlers and records, as each element
 * ends, its path and trimmed text. The recorder asks to discard the subtree of any element named
 * skip before passing the start event on, and the expected lists show that neither that element
 * nor anything below it is recorded. Other tests parse while copying the document into memory, and
 * reuse one provider handler for a second document after the first one fails.
 */
package com.sap.aii.utilxi.xml.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.Attributes;

/**
 * SAX handlers of the base library see each element with its path and text, pass events on to
 * their sub handlers, and a skipped subtree reaches nobody.
 */
class UtilxiSaxHandlerTest {

    @BeforeAll
    static void properties() {
        // Sets up the library's properties once with an empty set before the XML services are
        // used.
        com.sap.aii.utilxi.prop.api.AIIProperties.init(new Properties());
    }

    private static XML xml(String s) throws Exception {
        // Wraps the string's UTF-8 bytes in an XML-typed blob and turns it into the parse source
        // every test uses.
        return XMLServices.getXML(BlobServices.getBlobFromArray(s.getBytes(StandardCharsets.UTF_8), AIIBlob.MIMETYPE_XML));
    }

    /** Records the path and text of every element it sees end. */
    static class PathRecorder extends SAXHandler {
        /**
         * One entry per ended element, as path=text.
         */
        final List<String> seen = new ArrayList<>();

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws XiSAXException {
            if ("skip".equals(localName)) {
                // Called before the superclass handles the start, so the discard covers the skip
                // element itself as well as its content.
                discardSubtree();
            }
            super.startElement(uri, localName, qName, attributes);
        }

        public void endElement(String uri, String localName, String qName) throws XiSAXException {
            // Recorded before the superclass end call. The expected lists show an element ends
            // after its children, so the root comes last, and its text trims to empty, giving
            // order=.
            seen.add(getElement().getPath() + "=" + getElement().getText().trim());
            super.endElement(uri, localName, qName);
        }
    }

    @Test
    void handlerSeesPathsAndTextAndSkipsDiscardedSubtree() throws Exception {
        PathRecorder recorder = new PathRecorder();
        xml("<order><id>A-1</id><skip><id>hidden</id></skip><qty>3</qty></order>").SAXparse(recorder);
        // Neither skip nor the id inside it appears: discarding at skip hides its own end and
        // everything below, while qty after it is seen again.
        assertEquals(List.of("order/id=A-1", "order/qty=3", "order="), recorder.seen);
    }

    @Test
    void copyWhileParsingFeedsTheHandlerAndReturnsTheDocument() throws Exception {
        PathRecorder recorder = new PathRecorder();
        // One parse both drives the recorder and returns an in-memory copy of the document.
        XMLMemory copy = XMLServices.getXMLIntoMemoryWhileSAXParse(xml("<a><b>x</b></a>"), recorder);
        assertEquals(List.of("a/b=x", "a="), recorder.seen);
        // Removes any XML declaration and all whitespace, so only elements and text are compared,
        // not how the display is formatted.
        assertEquals("<a><b>x</b></a>", XMLServices.getStandardDisplay(copy).replaceAll("<\\?xml[^>]*\\?>", "").replaceAll("\\s+", ""));
    }

    @Test
    void providerParsesTheNextDocumentAfterABrokenOne() throws Exception {
        XdomProviderHandler provider = new XdomProviderHandler();
        // The unclosed document makes the parse throw; the second parse must then succeed with the
        // same provider, or the test fails with its exception.
        assertThrows(Exception.class, () -> xml("<a><b>").SAXparse(provider));
        xml("<a><b>x</b></a>").SAXparse(provider);
    }
}
