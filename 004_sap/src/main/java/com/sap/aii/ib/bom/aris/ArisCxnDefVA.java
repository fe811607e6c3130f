/*
 * Calculated attribute exposing two virtual columns, CXNDEFSOURCELINK and CXNDEFTARGETLINK. Its id
 * is the runtime class name, so a subclass would report its own name. The set is built once in the
 * constructor and returned as is.
 */
package com.sap.aii.ib.bom.aris;

import com.sap.aii.ib.core.xiitem.ICalculatedAttribute;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>Title: ArisCxnDefVA</p>
 * <p>Description: Virtual attribute
 *
 */
public class ArisCxnDefVA implements ICalculatedAttribute {

    private Set<String> vacolNames;

    /**
     * @see com.sap.aii.ib.core.xiitem.ICalculatedAttribute#getId()
     */
    public String getId() {
        return this.getClass().getName();
    }

    /**
     * @see com.sap.aii.ib.core.xiitem.ICalculatedAttribute#getVirtualColumnNames()
     */
    public Set<String> getVirtualColumnNames() {
        return this.vacolNames;
    }

    public ArisCxnDefVA() {
        this.vacolNames = new HashSet<String>(3);
        this.vacolNames.add("CXNDEFSOURCELINK");
        this.vacolNames.add("CXNDEFTARGETLINK");
    }
}
