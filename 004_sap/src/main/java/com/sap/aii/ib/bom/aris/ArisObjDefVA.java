/*
 * Calculated attribute for ARIS object definitions that exposes the single virtual column
 * OBJDEFNAME. Its id is the runtime class name, so a subclass reports its own name. The column set
 * is built in the constructor and the same set is returned on each call.
 */
package com.sap.aii.ib.bom.aris;

import com.sap.aii.ib.core.xiitem.ICalculatedAttribute;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>Title: ArisObjDefVA </p>
 * <p>Description: Virtual attribute for Arisobjdef</p>
 *
 */
public class ArisObjDefVA implements ICalculatedAttribute {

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

    public ArisObjDefVA() {
        vacolNames = new HashSet<String>(3);
        vacolNames.add("OBJDEFNAME");
    }

}
