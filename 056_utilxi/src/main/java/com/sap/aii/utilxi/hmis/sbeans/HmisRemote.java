package com.sap.aii.utilxi.hmis.sbeans;

import javax.ejb.EJBObject;

/**
 * Remote interface of HMI message server.<br>
 * Objects of this remote interface allow HMI message processing.
 * 
 * @see com.sap.aii.utilxi.hmis.sbeans.HmisBI
 * @see com.sap.aii.utilxi.hmis.sbeans.HmisHome
 *  
 */
public interface HmisRemote extends EJBObject, HmisBI
{
}
