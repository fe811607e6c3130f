/*
 * Remote EJB view exposing all PersonalizationBI operations to clients.
 */
package com.sap.aii.ib.sbeans.personalization;

import javax.ejb.EJBObject;

public interface PersonalizationRemote extends EJBObject, PersonalizationBI
{
}
