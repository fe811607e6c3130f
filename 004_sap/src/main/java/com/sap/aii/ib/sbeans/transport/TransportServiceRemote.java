/*
 * Remote client view that joins the EJBObject lifecycle calls with the TransportServiceBi import,
 * export and release methods.
 */
package com.sap.aii.ib.sbeans.transport;

import javax.ejb.EJBObject;

public interface TransportServiceRemote extends EJBObject, TransportServiceBi {

}
