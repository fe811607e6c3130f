package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.xmlvalidation.api.SwcvDependencyReader;
import com.sap.guid.IGUID;

import java.util.Collections;
import java.util.List;

/**
 * Treats every software component version as based on nothing but itself.
 */
final class DummySwcvDependencyReader implements SwcvDependencyReader {

    public List getBasesOf(IGUID swcv, Messenger messenger) {
        // A one-element list holding just swcv, even when swcv is null; the list cannot be
        // modified.
        return Collections.singletonList(swcv);
    }
}
