/*
 * A Protocol whose isSecure always returns true. Two protocols are equal when they have the same
 * default port, a case-insensitive equal scheme, an equal socket factory, and the other also
 * reports secure.
 */
package com.sap.aii.adapter.as2.ra.api.util;

import com.sap.httpclient.net.Protocol;
import com.sap.httpclient.net.ProtocolSocketFactory;

public class SecureProtocol extends Protocol {

    public SecureProtocol(String scheme, ProtocolSocketFactory factory, int defaultPort)
    {
        super(scheme, factory, defaultPort);
    }

    public boolean isSecure()
    {
        return true;
    }

    public boolean equals(Object obj)
    {
        if(obj instanceof Protocol)
        {
            Protocol protocol = (Protocol)obj;
            return getDefaultPort() == protocol.getDefaultPort() && getScheme().equalsIgnoreCase(protocol.getScheme()) && true == protocol.isSecure() && getSocketFactory().equals(protocol.getSocketFactory());
        } else
        {
            return false;
        }
    }

    public int hashCode()
    {
        // The hash is the port plus the lowercased scheme's hash, plus 1, plus the factory's hash.
        // Lowercasing keeps "HTTPS" and "https" equal here, as equals requires.
        int hash = 0;
        hash += getDefaultPort();
        String schemeLow = getScheme().toLowerCase();
        if(schemeLow != null)
            hash += schemeLow.hashCode();
        hash++;
        if(getSocketFactory() != null)
            hash += getSocketFactory().hashCode();
        return hash;
    }
}
