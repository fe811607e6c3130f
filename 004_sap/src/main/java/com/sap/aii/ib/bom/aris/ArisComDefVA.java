/*
 * Calculated attribute whose id is the literal COMDEFNAME and which exposes one virtual column of
 * that same name. The column set is built once in the constructor, and getVirtualColumnNames
 * returns that same set on every call.
 */
package com.sap.aii.ib.bom.aris;

import com.sap.aii.ib.core.xiitem.ICalculatedAttribute;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>Title: ArisComDefVA </p>
 * <p>Description: Virtual attribute COMDEFNAME <p>
 *
 */
public class ArisComDefVA implements ICalculatedAttribute {

    private Set<String> vacolNames;

    /**
     * @see com.sap.aii.ib.core.xiitem.ICalculatedAttribute#getId()
     */
    public String getId() {
        return "COMDEFNAME";
    }

    /**
     * getVirtualColumnNames
     * @return Collection
     */
    public Set<String> getVirtualColumnNames() {
        return this.vacolNames;
    }

    public ArisComDefVA() {
        this.vacolNames = new HashSet<String>(3);
        this.vacolNames.add("COMDEFNAME");
    }
}
