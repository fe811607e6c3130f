/*
 * Remote EJB view exposing all PropagationListBI operations to clients.
 */
package com.sap.aii.ib.sbeans.propagation;

import javax.ejb.EJBObject;

public interface PropagationListRemote extends EJBObject, PropagationListBI
{
}
