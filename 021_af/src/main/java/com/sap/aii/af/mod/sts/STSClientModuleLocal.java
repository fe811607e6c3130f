/*
 * Local EJB component interface for the module bean, adding no methods.
 */
package com.sap.aii.af.mod.sts;

import javax.ejb.EJBLocalObject;

public interface STSClientModuleLocal extends EJBLocalObject {
}
