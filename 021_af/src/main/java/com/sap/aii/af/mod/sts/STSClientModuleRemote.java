/*
 * Remote EJB component interface for the module, declaring no business methods.
 */
package com.sap.aii.af.mod.sts;

import javax.ejb.EJBObject;

public abstract interface STSClientModuleRemote extends EJBObject
{
}
