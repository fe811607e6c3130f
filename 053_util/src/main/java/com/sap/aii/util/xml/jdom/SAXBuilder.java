/*
 * Parses XML into Document wrappers through an XDOMInputter created with a new XDOMFactory; each
 * build overload passes its source to the inputter and turns parse failures into a JDOMException.
 */
package com.sap.aii.util.xml.jdom;

import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.io.XDOMInputter;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SAXBuilder {
    private XDOMInputter builder;

    private SAXBuilder(XDOMInputter builder) {
        this.builder = builder;
    }

    public static SAXBuilder wrap(XDOMInputter builder) {
        if (builder == null) {
            return null;
        } else {
            return new SAXBuilder(builder);
        }
    }

    public XDOMInputter unwrap() {
        return builder;
    }


    public SAXBuilder() {
        builder = new XDOMInputter(new XDOMFactory());
    }

    public SAXBuilder(boolean validate) {
        this();
    }

    /**
     * Leaves the stream open; the caller owns it and must close it.
     */
    public Document build(InputStream in) throws JDOMException {
        Document doc = null;

        try {
            doc = Document.wrap(builder.read(in));
        } catch (XDOMException e) {
            throw new JDOMException(e);
        }
        return doc;
    }

    /**
     * Treats systemId as a file path. Any Exception, a missing file included, becomes a
     * JDOMException, and both streams are closed in finally with failures on close ignored.
     */
    public Document build(String systemId) throws JDOMException {
        Document doc = null;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {

            fis = new FileInputStream(systemId);
            bis = new BufferedInputStream(fis);
            doc = Document.wrap(builder.read(bis));
        } catch (Exception e) {
            throw new JDOMException(e);
        } finally {
            try {
                // Closing the buffered stream also closes the file stream, and the second close
                // does no harm.
                if (bis != null) {
                    bis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException iox) {
            }

        }
        return doc;
    }

    /**
     * Only XDOMException is wrapped; unchecked failures propagate unchanged.
     */
    public Document build(URL url) throws JDOMException {
        Document doc = null;

        try {
            doc = Document.wrap(builder.read(url));
        } catch (XDOMException e) {
            throw new JDOMException(e);
        }
        return doc;
    }


}
