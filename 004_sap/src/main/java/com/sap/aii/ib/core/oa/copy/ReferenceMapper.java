package com.sap.aii.ib.core.oa.copy;

import com.sap.aii.ib.bom.gen.XiReference;

/**
 * Implementations may return null for references they do not map.
 */
public interface ReferenceMapper
{
    /**
     * Maps the passed source to target reference ("clone") and returns it.
     */
    XiReference getTarget(XiReference source);
}
