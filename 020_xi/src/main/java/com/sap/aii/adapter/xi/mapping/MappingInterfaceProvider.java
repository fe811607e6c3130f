/*
 * Lets callers obtain a MappingInterface, with failures reported as MappingException.
 */
package com.sap.aii.adapter.xi.mapping;

import com.sap.aii.af.service.mapping.MappingException;
import com.sap.aii.af.service.mapping.MappingInterface;

public interface MappingInterfaceProvider {
    public MappingInterface retrieveMappingInterface() throws MappingException;
}
