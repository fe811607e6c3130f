/*
 * Contract for objects named by namespace URI and local name, read from an XMLScanner and written
 * to an XMLWriter.
 */
package com.sap.aii.messaging.util;

import java.io.IOException;

public interface XMLMarshallable{

    public String getNamespaceURI();

    public void setNamespaceURI(String nsuri);

    public String getLocalName();

    public void setLocalName(String lcname);

    public void unmarshal(XMLScanner scanner) throws XMLScanException;

    public void marshal(XMLWriter writer)  throws IOException;
}
