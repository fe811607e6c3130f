/*
 * Remote client view that joins the EJBObject lifecycle calls with the TransformationServiceBI XML
 * transformation method.
 */
package com.sap.aii.ib.sbeans.transformation;

import javax.ejb.EJBObject;

public interface TransformationServiceRemote extends EJBObject, TransformationServiceBI {

}
