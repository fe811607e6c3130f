/*
 * Abstract base for calculated attributes that are built on one virtual attribute name. The
 * constructor records that name, getVirtualColumnNames reports it as the only column, and
 * subclasses supply getId.
 */
package com.sap.aii.ib.bom.aris;

import com.sap.aii.ib.core.xiitem.ICalculatedAttribute;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseArisTextVA implements ICalculatedAttribute {

    //set containing names of virtual columns
    private Set<String> vacolNames = new HashSet<>(3);
    
    protected String virtAttr;
    
    public BaseArisTextVA(final String vattr)
    {
        virtAttr = vattr;
        vacolNames.add(vattr);
    }

    // ###########################################################
    //
    // Public & Protected methods
    //
    // ###########################################################
    
    public String getVirtualAttrName ()
    {
        return virtAttr;
    }
    
    public Set<String> getVirtualColumnNames() 
    {
        // Returns the internal set itself, so a caller that changes it changes what later calls
        // see.
        return vacolNames;
    }
    
    public abstract String getId(); 
       
}
