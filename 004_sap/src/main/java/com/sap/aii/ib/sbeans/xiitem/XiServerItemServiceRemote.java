/*
 * Remote EJB view that joins EJBObject with the item service's business methods.
 */
package com.sap.aii.ib.sbeans.xiitem;

import javax.ejb.EJBObject;

public interface XiServerItemServiceRemote extends EJBObject, XiServerItemServiceBI
{
}
