package com.sap.aii.ib.sbeans.misc;

import javax.ejb.EJBObject;

/**
 * Remote interface a client accesses the application server through.
 *
 */


public interface MiscServicesRemote extends EJBObject, MiscServicesBI
{

}
