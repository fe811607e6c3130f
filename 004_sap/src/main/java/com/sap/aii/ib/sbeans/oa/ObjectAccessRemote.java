/*
 * Remote EJB view that exposes every ObjectAccessBI operation to clients.
 */
package com.sap.aii.ib.sbeans.oa;

import javax.ejb.EJBObject;

public interface ObjectAccessRemote extends EJBObject, ObjectAccessBI
{
}
