package com.sap.aii.ib.bom.flib;

import com.sap.aii.ib.bom.gen.XiReference;

/**
 * Listener for changes of the set of used jars.
 */
public interface IUsedJarsListener {

    /**
     * This method has to be called when one or more JARs have been removed or added to the UsedJar set.
     * 
     * @param _removed the jars that have been removed from the set of used jars
     */
    public void usedJarsChanged(XiReference[] _removed);
}
