package com.sap.aii.ib.bom.gen.property;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.guid.IGUID;

/**
 * Provides some information what to do with labels from PropertySets.
 */
public interface PropertyTextSource {

    /**
     * Finds property of hierarchy with given guid. Returns <tt>null</tt> if not found.
     *  
     * @param guid The guid to look for.
     * @return The property found or <tt>null</tt>
     */
    Property findProperty(IGUID guid);

    /**
     * May return null; callers then fall back to the default property label.
     */
    BabelMessage getLabelforProperties();
    
}
