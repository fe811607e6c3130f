/*
 * Wraps an RFC response payload and buffers its content so it can be read twice. The constructor
 * parses only as far as the first element to decide whether the response is an RFC exception, then
 * rewinds the stream so getContent returns the whole document. A first element outside the RFC
 * namespace makes the constructor fail with a BaseRuntimeException.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mapping.lookup.XmlPayload;
import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.xml.api.XMLServices;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A helper class that investigates, whether the given Rfc responce is an exception.
 */
public class RfcPayload {
    public static final String RFC_NAMESPACE = "urn:sap-com:document:sap:rfc:functions";
    private InputStream stream; 
    private boolean rfcException;
    /**
     * Created on first use and then shared by all instances. It is namespace aware, so the checker
     * receives a URI and a local name.
     */
    private static SAXParserFactory saxParserFactory;
    
    
    public RfcPayload(XmlPayload _xmlPayload) throws IOException {
        InputStream xml = _xmlPayload.getContent();
        // A stream without mark support is read fully into memory so that it can be rewound after
        // the check.
        if (xml.markSupported()) 
            stream = xml; 
        else { 
            byte[] bytes = IOUtil.getInputStreamAsByteArray(xml);
            stream = new ByteArrayInputStream(bytes); 
        }
        // The Integer.MAX_VALUE limit keeps the mark valid however far the parser reads.
        stream.mark(Integer.MAX_VALUE);
        setRfcExceptionProperty(stream);
        stream.reset(); 
    }
    
    private void setRfcExceptionProperty(InputStream _stream) throws IOException {
        if (saxParserFactory == null) {
            saxParserFactory = XMLServices.getParserFactory();
            saxParserFactory.setNamespaceAware(true);
            //do not resolve external entities of the response
            try {
                // With external entities off, the check reads only the response itself; a parser
                // that rejects these features is used without them.
                saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException e) {
                ExceptionUtil.handleIgnoredException(e);
            }
        }
        try {
            SAXParser saxParser = saxParserFactory.newSAXParser();
            RfcExceptionChecker handler = new RfcExceptionChecker();
            try {
                // Parsing ends in the handler's first startElement. Only a StopParsingException,
                // thrown directly or as a SAXException's cause, counts as a normal end; any other
                // SAXException, such as the wrong-namespace one, becomes a BaseRuntimeException
                // below.
                saxParser.parse(new InputSource(_stream), handler);
            } catch (SAXException e) {
                //the parser may deliver the stop signal wrapped in a SAXException
                if(e.getCause() instanceof StopParsingException)
                    ExceptionUtil.handleIgnoredException(e);
                else throw e;
            } catch (StopParsingException e) {
                ExceptionUtil.handleIgnoredException(e);    
            }
        } catch (ParserConfigurationException e) {
            throw new BaseRuntimeException(e);
        } catch (SAXException e) {
            throw new BaseRuntimeException(e);
        } catch (IOException e) {
            throw new BaseRuntimeException(e);
        }
    }

    /**
     * @return The XML buffered at the payload constructor call.
     */
    public InputStream getContent(){
        return stream;
    }
    
    
    /**
     * @return <code>true</code> when the payload was constructed from an exception-like responce,
     * and <code>false</code> otherwise.
     */
    public boolean isRfcException() {
        return rfcException;
    }

    
    private class RfcExceptionChecker extends DefaultHandler {
        public void startElement(String uri, String localName,
                String qName, Attributes attributes) throws SAXException {
            // Only the first element is examined. In the RFC namespace a local name such as
            // X.Exception sets the flag and any other name, such as X.Response, clears it; either
            // way parsing stops at once.
            if(uri.equals(RFC_NAMESPACE)) {
                if (localName.endsWith(".Exception")) 
                    rfcException = true;
                else 
                    rfcException = false;
                throw new StopParsingException();             
            } else {
                //We must abort here, because this is not a correct response.
                throw new SAXException("Wrong namespace: "+uri+" It's not a responce from RFC.");
            }
        }
    } 


    /**
     * Ends parsing after the first element; it must be unchecked, because startElement may only
     * declare SAXException.
     */
    private static final class StopParsingException extends BaseRuntimeException {}
    
}
