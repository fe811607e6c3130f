package com.sap.aii.utilxi.hmis.sbeans;

import javax.ejb.EJBLocalObject;

/**
 * Marker interface of HMI message server.
 * 
 * @see com.sap.aii.utilxi.hmis.sbeans.HmisLocalBI
 */
public interface HmisLocal extends EJBLocalObject, HmisLocalBI
{
}
