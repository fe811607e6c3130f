package com.sap.aii.af.app.session.ejb;

import javax.ejb.EJBLocalObject;

/**
 * Local interface. Can be accessed only by calls from another EJBs 
 * re-using the authentication context.
 */
public interface UserSessionStateLocal extends EJBLocalObject, UserSessionStateBI {
}
