/*
 * Remote EJB view exposing all PrintViewServiceBI operations to clients.
 */
package com.sap.aii.ib.sbeans.printing;

import javax.ejb.EJBObject;

public interface PrintViewServiceRemote extends EJBObject, PrintViewServiceBI{
    
}
