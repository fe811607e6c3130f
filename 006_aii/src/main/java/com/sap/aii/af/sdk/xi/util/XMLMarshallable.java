/*
 * Contract for objects named by namespace URI and local name that read themselves from an
 * XMLScanner and write themselves to an XMLWriter.
 */
package com.sap.aii.af.sdk.xi.util;

import java.io.IOException;

public interface XMLMarshallable {
    String getNamespaceURI();

    String getLocalName();

    void setNamespaceURI(String nsuri);

    void setLocalName(String lcname);

    void unmarshal(XMLScanner scanner) throws XMLScanException;

    void marshal(XMLWriter writer) throws IOException;
}
