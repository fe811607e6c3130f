/*
 * Wraps a single JCo structure as a Record with no append part, so all field access follows
 * Record's basic path; a null input yields null.
 */
package com.sap.mdi.jco7;

import com.sap.conn.jco.JCoStructure;
import com.sap.mdi.jco.JcoStructure;

public class Structure extends Record implements JcoStructure {
    
    public static Structure make(JCoStructure struct) {
        if (struct == null) {
            return null;
        }
        return new Structure(struct);
    }
    
    private Structure(JCoStructure jcoStructure) {
        super(jcoStructure);
    }
}
