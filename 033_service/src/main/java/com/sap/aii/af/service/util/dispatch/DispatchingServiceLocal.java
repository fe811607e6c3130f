package com.sap.aii.af.service.util.dispatch;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for the Stateless Session Bean <code>DispatchingService</code>.
 */
public interface DispatchingServiceLocal extends EJBLocalObject,
		DispatchingService {
}
