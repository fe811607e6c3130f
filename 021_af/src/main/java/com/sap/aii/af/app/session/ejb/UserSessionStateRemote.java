package com.sap.aii.af.app.session.ejb;

import javax.ejb.EJBObject;

/**
 * Remote interface. Can be accessed using Web/Soap or another EAR though 
 * J2EE authentication context is not passed and used in this case.
 */
public interface UserSessionStateRemote extends EJBObject, UserSessionStateBI {
}
