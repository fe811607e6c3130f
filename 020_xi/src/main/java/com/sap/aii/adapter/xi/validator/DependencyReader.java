/*
 * Answers dependency lookups for software component versions by treating every version as its own
 * only base.
 */
package com.sap.aii.adapter.xi.validator;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.api.SwcvDependencyReader;
import com.sap.aii.utilxi.xmlvalidation.execution.Messenger;
import com.sap.guid.IGUID;

import java.util.Collections;
import java.util.List;

public class DependencyReader implements SwcvDependencyReader {
    public DependencyReader() {
    }

    /**
     * Returns an immutable one-element list holding swcv itself, even when swcv is null; messenger
     * is ignored and nothing is thrown.
     */
    public List getBasesOf(IGUID swcv, Messenger messenger) throws ResourceException {
        return Collections.singletonList(swcv);
    }
}
