package com.sap.aii.ib.core.oa.copy;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.ICopyContext;

import java.util.Map;

/**
 * Context to pass some additional parameters to the copy methods of the object
 * repository.
 */
public interface IXICopyContext extends ICopyContext
{
    /**
     * Returns if deep copy should be performed
     */
    boolean isDeepCopy();

    /**
     * Returns if source object should get a reference as predecessor
     */
    boolean isCopyWithReference();
    
    /**
     * Tells whether the copy may keep the source object's key.
     */
    boolean allowCopyWithSameKey();

    /**
     * Holds extra parameters by key. Implementations may return a map that callers change
     * directly.
     */
    Map getGenericInfoMap();

    /**
     * Returns the folder, where the new object(s) should be assigned to, or
     * <i>null</i> if no folder is specified.
     */
    XiReference getFolderReference();
}
