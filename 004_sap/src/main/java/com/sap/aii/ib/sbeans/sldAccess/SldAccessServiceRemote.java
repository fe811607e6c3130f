/*
 * Remote client view that joins the EJBObject lifecycle calls with the SldAccessServiceBi SWCV
 * methods.
 */
package com.sap.aii.ib.sbeans.sldAccess;

import javax.ejb.EJBObject;

public interface SldAccessServiceRemote extends EJBObject, SldAccessServiceBi {

}
