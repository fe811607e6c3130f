/*
 * Wraps a JCo connection attributes object behind the JcoAttributes interface and passes the
 * partner release and language queries straight through to it.
 */
package com.sap.mdi.jco7;

import com.sap.conn.jco.JCoAttributes;
import com.sap.mdi.jco.JcoAttributes;

public class Attributes implements JcoAttributes {
    
    JCoAttributes attributes = null;
    
    /**
     * A null input yields null rather than a wrapper, so callers must check the result.
     */
    public static Attributes make(JCoAttributes attributes) {
        if (attributes == null) {
            return null;
        }
        return new Attributes(attributes);
    }
    
    private Attributes(JCoAttributes attributes) {
        this.attributes = attributes;
    }
    
    public String getPartnerRelease() {
        return attributes.getPartnerRelease();
    }
    public String getLanguage() {
        return attributes.getLanguage();
    }
}
