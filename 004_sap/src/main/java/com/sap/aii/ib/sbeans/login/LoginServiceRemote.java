package com.sap.aii.ib.sbeans.login;

import javax.ejb.EJBObject;

/**
 * The remote interface for the login service.
 *
 */


public interface LoginServiceRemote extends EJBObject, LoginServiceBI
{

}
