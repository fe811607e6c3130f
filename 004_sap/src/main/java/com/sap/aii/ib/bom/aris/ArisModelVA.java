/*
 * Calculated attribute exposing the single virtual column MODELNAME, with the runtime class name
 * as its id. The set is created once in the constructor and the same set is returned on each call.
 */
package com.sap.aii.ib.bom.aris;

import com.sap.aii.ib.core.xiitem.ICalculatedAttribute;

import java.util.HashSet;
import java.util.Set;

public class ArisModelVA implements ICalculatedAttribute {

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

    public ArisModelVA() {
        vacolNames = new HashSet<String>(3);
        vacolNames.add("MODELNAME");
    }

}
