/*
 * Exposes the XiObject of a read; getting it can raise lock, permission, change-list, not-found,
 * general access or overridable warning exceptions.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.util.WarnMessageException;

public interface IObjectReadResult {

	/**
	 *  Access the {@link XiObject}
	 */
	public abstract XiObject getXiObject() throws ObjectLockedException, OaPermissionException, ChangeListException, NotFoundException,
			ObjectAccessException, WarnMessageException;

}
