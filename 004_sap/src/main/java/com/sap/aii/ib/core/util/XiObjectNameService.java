package com.sap.aii.ib.core.util;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.service.Service;

/**
 * A special service to retrieve the long name from xi object/key.
 * (For displaying names in the ui)
 *
 */
public interface XiObjectNameService extends Service {
	
	/**
	 * retrieve long object name.
	 * In case the object is not known, it should be identical
	 * to <code>XiKey#getName()</code> by default (i.e. except any
	 * special handling).
	 */
	public String getObjectName(XiObject object);
}
