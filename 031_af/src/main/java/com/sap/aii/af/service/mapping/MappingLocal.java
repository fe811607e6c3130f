package com.sap.aii.af.service.mapping;

import javax.ejb.EJBLocalObject;

/**
 * Local interface of the mapping bean.
 */
public interface MappingLocal extends EJBLocalObject, MappingInterface, PckMappingInterface {
}
