// Stand-in for the server's WS-Security service (outside code): reads a policy document.
package com.sap.security.core.ws.mapping;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import com.sap.security.core.policy.WSPolicy;
import com.sap.security.core.policy.exceptions.ProcessException;

public final class WSMappingUtil {

    public static final String POLICY_MAPPING = "policy";

    private WSMappingUtil() {
    }

    public static WSMappingUtil get(String mapping) {
        if (!POLICY_MAPPING.equals(mapping)) {
            throw new IllegalArgumentException("No mapping " + mapping);
        }
        return new WSMappingUtil();
    }

    public Object unmarshall(InputStream in, ClassLoader loader) throws ProcessException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return new WSPolicy(f.newDocumentBuilder().parse(in).getDocumentElement());
        } catch (Exception e) {
            throw new ProcessException("wssec.policy.unreadable", "The policy cannot be read: " + e, e);
        }
    }
}
