package com.sap.aii.utilxi.xmlvalidation.api;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.execution.Messenger;
import com.sap.guid.IGUID;

import java.util.List;

/**
 * Tells the software component versions a version is based on; schemas not
 * found in a version are searched in its bases.
 */
public interface SwcvDependencyReader {

    /**
     * Returns the version itself (first) and the versions it is based on.
     * @param swcv the software component version
     * @param messenger collects messages, may be null
     * @return list of IGUID, starting with swcv
     * @throws ResourceException if the dependencies cannot be read
     */
    List getBasesOf(IGUID swcv, Messenger messenger) throws ResourceException;
}
