package com.sap.aii.ib.sbeans.hierarchylocator;

import javax.ejb.EJBObject;

/**
 * <title>LocatorServiceRemote</title>
 * <description>
 * 	Remote Interface for the LocatorService.
 * </description>
 */
public interface LocatorServiceRemote extends EJBObject, LocatorServiceBI
{

}
