/*
 * Calculated attribute exposing the single virtual column TEXTDEFNAME and identified by its
 * runtime class name. The set is created in the constructor and returned unchanged on every call.
 */
package com.sap.aii.ib.bom.aris;

import com.sap.aii.ib.core.xiitem.ICalculatedAttribute;

import java.util.HashSet;
import java.util.Set;

public class ArisTextDefVA implements ICalculatedAttribute {
    
    private Set<String> vacolNames; 
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.xiitem.ICalculatedAttribute#getId()
     */
    public String getId() {
       return this.getClass().getName();
    }

    /**
     * getVirtualColumnNames
     * @return Collection
     */
    public Set<String> getVirtualColumnNames() {
        return vacolNames;
    }
    
    public ArisTextDefVA() {
        vacolNames = new HashSet<String>(3);
        vacolNames.add("TEXTDEFNAME");
    }

}
