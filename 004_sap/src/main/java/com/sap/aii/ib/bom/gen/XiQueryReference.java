package com.sap.aii.ib.bom.gen;

import java.io.Serializable;

/** Representation of a query result, consisting of object key, object context
 * and further information about the resp. object relative to a given 
 * change list.
 */
public interface XiQueryReference extends XiReference, Serializable {

    /**
     * True when the version specifier marks the object as part of the change list.
     */
    public boolean isInChangelist();

    public boolean isDeleted();

    public boolean isModified();

    public boolean isInUnderlying();

    /**
     * May be null when the reference was built without one.
     */
    public VersionContext getUnderlyingContext();
    
}
