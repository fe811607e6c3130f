/*
 * Answers true in decide only for the root element name, so the decoder's handler can route that
 * element here. consume does nothing with it, and resource elements are left to the other
 * consumers registered alongside.
 */
package com.sap.aii.utilxi.swing.framework.personalization.persist;

import com.sap.aii.utilxi.xml.api.SAXElement;
import com.sap.aii.utilxi.xml.api.XdomConsumer;
import com.sap.aii.utilxi.xml.api.XiSAXException;
import com.sap.aii.utilxi.xml.xdom.XElement;

/** Helper for decoder.
 */
public class HeaderConsumer extends XdomConsumer {
    
    protected boolean decide(SAXElement element ) throws XiSAXException {
        if( element.getName().equals(XMLConstants.ROOT_TAG) ) return true;

        return false;
    }

    /* the root element carries no data of its own */
    protected void consume(XElement xElement, SAXElement saxElement) throws XiSAXException {
    }
}
