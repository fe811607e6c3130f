package com.sap.aii.utilxi.xml.xdom;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.xml.api.XMLServices;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses XML-document from InputStream or InputSource
 * (reader) to XDOM structure.
 * <p>
 * 
 * Note: this class if <b>NOT</b> thread safe, if you want to use one
 * inputter in two or more threads, implement locks on it.
 * 
 */
public class XDOMInputter {
    /**
     * Logger is static and shared by all inputters; only the parser field below is per-instance
     * state.
     */
    private static final Logger log = Logger.getLogger(
        com.sap.aii.utilxi.xml.xdom.XDOMInputter.class.getName());

    /**
     * Created on the first parse and then reused for every later parse, which is why one inputter
     * must not be shared across threads without locking.
     */
    private SAXParser parser;
    // lazy initializing, because there is no need to do
    // expensive operation in constructor.

    private SAXParserFactory saxf = XMLServices.getParserFactory();

    /**
     * Parses XML from an InputSource object and returns the corresponding object tree.
     * 
     * @param in   an InputSource containing a document to be parsed.
     * @return the <code>XElement</code> object containing the info parsed.
     *  
     */
    public XElement parse(InputSource in) throws XDOMException {
        if (parser == null) {
            try {
                // Disabling external entities is best effort: a parser that rejects these features
                // is still used, and only a debug line is logged.
                parser = saxf.newSAXParser();
                // external entities are not resolved
                try {
                    parser.getXMLReader().setFeature(
                        "http://xml.org/sax/features/external-general-entities", false);
                    parser.getXMLReader().setFeature(
                        "http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception e) {
                    log.debug("Installed XML parser does not allow to disable external entities...");
                }
            } catch (Exception ex) {
                BabelMessage bm = XDOMException.createMsg_PARSER_CONF();
                log.log(
                    Level.ERROR,
                    (Category) null,
                    "IBF.lib_cor.001539",
                    "Unable to parse-XDOMInputter raised exception- {0} -",
                    ex,
                    bm.toString());
                // Any failure to create the parser ends the call here, so parser stays null and
                // the next call tries to create it again.
                throw new XDOMException(XDOMException.createMsg_PARSER_CONF(), ex);
            }
        }
        // A fresh handler is made for every parse, so no tree state leaks from one document into
        // the next.
        XDomSaxHandler handler = new XDomSaxHandler();
        try {
            // Without a lexical handler, comments in the input are silently dropped rather than
            // failing the parse.
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
        } catch (Exception e) {
            log.debug("Installed XML parser does not provide lexical events...");
        }
        try {
            // SAX errors become ParseError and I/O failures become IOError, so callers can tell
            // malformed XML from a broken stream.
            parser.parse(in, handler);
        } catch (SAXException e) {
            throw new XDOMException.ParseError(e);
        } catch (IOException e) {
            throw new XDOMException.IOError(e);
        }
        // If the parse produced no start element, this returns null.
        return handler.getRootElement();
    }

    /**
     * Parses XML from a InputStream object and returns the corresponding object tree.
     * 
     * @param stream to parse.
     * @return the <code>XElement</code> object containing the info parsed.
     *
     */
    public XElement parse(InputStream stream) throws XDOMException {
        // The stream is wrapped without a declared encoding, so the parser detects it from the
        // document itself.
        return parse(new InputSource(stream));
    }

}
