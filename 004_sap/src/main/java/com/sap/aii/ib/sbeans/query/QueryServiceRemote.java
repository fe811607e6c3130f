/*
 * Remote client view that joins the EJBObject lifecycle calls with the QueryServiceBI query
 * methods.
 */
package com.sap.aii.ib.sbeans.query;

import javax.ejb.EJBObject;

public interface QueryServiceRemote extends EJBObject, QueryServiceBI {

}
