/*
 * Remote client view that joins the EJBObject lifecycle calls with the RoaBI object-reading
 * methods.
 */
package com.sap.aii.ib.sbeans.roa;

import javax.ejb.EJBObject;

public interface RoaRemote extends EJBObject, RoaBI {

}
