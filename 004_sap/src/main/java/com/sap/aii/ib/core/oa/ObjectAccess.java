package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.guid.IGUID;

/**
 * Write access on top of ObjectReadAccess; objects opened with edit must end in save or close.
 */
public interface ObjectAccess extends ObjectReadAccess {

	/**
	 * Create an object.
	 *
	 * @param  type             New object's key
	 * @param  parent	 		The version context the object is created in
	 *
	 * @return                  The new object
	 *
	 * @exception  OaPermissionException  Thrown if the user has insufficient rights for the action
	 * @exception  ChangeListException  Thrown if the object is part of another change list of the
	 *      same user ( i.e. exception is thrown if the object is part of another name space )
	 * @exception  AlreadyExistsException  Thrown if the object is already existent
	 * @exception  ObjectLockedException If the object is locked by other user
	 * @exception  ObjectAccessException Signals a server side exception
	 * @exception  ConsistencyException  if the parent ref cannot be resolved
	 * @exception  WarnMessageException If there is a condition that may be overridden.
	 */
	public XiObject create(XiKey type, VersionContext parent)
			throws OaPermissionException, ChangeListException, AlreadyExistsException,
			ObjectLockedException, ObjectAccessException, ConsistencyException, WarnMessageException;

	/**
	 * Open the object in edit mode
	 *
	 * @param  ref      the {@link XiReference} of the object to be opened
	 * @param  options  optional way for forcing previously refused actions
	 * @return          The object
	 *
	 * @exception  NotFoundException         Thrown if the object is not found
	 * @exception  ObjectLockedException     Thrown if the object is locked by other user
	 * @exception  OaPermissionException     Thrown if the user has insufficient rights for the action
	 * @exception  ChangeListException       Thrown if the object is part of another change list of the
	 *      same user  ( i.e. exception is thrown if the object is part of another
	 *      name space )
	 * @exception  ObjectAccessException     To be used for server side exceptions
	 * @exception  WarnMessageException      Thrown if there is a condition that may be overridden.
	 */
	public XiObject edit(XiReference ref, WarnMessageOptions options)
		throws WarnMessageException, ObjectLockedException, OaPermissionException,
			ChangeListException, NotFoundException, ObjectAccessException;

	/**
	 * Close the object without saving it.
	 *
	 * For example it is convenient to use <code>close()</code> in the following scenario:
	 * <pre>
			ObjectAccess oa = ObjectAccessProvider.getObjectAccess();
			XiObject obj = oa.edit(ref, null);
			try {
				obj.setName("SCSI has Scalability!");
				oa.save(obj, null, null);
			} catch (Throwable t) {
				oa.close(obj);
				throw t;
			}
		</pre>
	 *
	 * @param  obj    Object to be closed
	 *
	 * @exception  ObjectAccessException Generic non-application exceptions
	 */
	public void close(XiObject obj) throws ObjectAccessException;

	/**
	 * Save an edited object.
	 *
	 * @param  obj             Object to be saved
	 * @param  transactionID   ID to be used for XML message generation
	 * @param  options  optional way for handling REVERT
	 *
	 * @return                 same object as passed in with updated version
	 *
	 * @exception  OaPermissionException      Thrown if the user has insufficient rights for the action
	 * @exception  ChangeListException        Thrown if the object is part of another change list of the
	 *      same user  ( i.e. exception is thrown if the object is part of another
	 *      name space )
	 * @exception  UpdateRefusedException     Thrown if the object has changed in the database
	 *      in the meantime and an update via a manual merge is required
	 * @exception  ObjectAccessException      Generic non-application exceptions
	 * @exception  ConsistencyException       if the change text cannot be interpreted
	 * @exception  WarnMessageException       Thrown if there is a condition that may be overridden.
	 */
	public XiObject save(XiObject obj, IGUID transactionID, WarnMessageOptions options) throws
			OaPermissionException, UpdateRefusedException, ObjectAccessException,
			ChangeListException, ConsistencyException, WarnMessageException;

	/**
	 * Determine if the user has permission to perform the given action
	 *
	 */
	public void hasPermission(XiKey type, VersionContext parent, XiKey xiKey, ObjectAction action)
			throws OaPermissionException, ObjectAccessException, ChangeListException;

	/**
	 * Determine if the user has permission to perform the given action
	 *
	 */
	public void hasPermission(XiObject obj, ObjectAction completeAction)
			throws OaPermissionException, ObjectAccessException, ChangeListException;

}
