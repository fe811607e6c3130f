/*
 * Client-side ObjectAccess implementation that passes object reads, edits, saves, deletions,
 * copies, checks and permission queries to a clsif ObjectAccess created in newInstance. Most
 * methods forward their arguments unchanged. The convenience overloads adapt the arguments first:
 * they wrap a single reference in a singleton list, build an XiReference from a key and a version
 * context, or supply WarnMessageOptionNonInteractive where the caller gives no options. save
 * clears the modification data in the admin info before forwarding. getParentKeyFromDocuKey
 * resolves the parent through the DocuService before asking the delegate for the key. The
 * handler's only state is the delegate reference, which every method depends on.
 */
package com.sap.aii.ib.client.oa;

import com.sap.aii.ib.bom.docu.DocuService;
import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.gen.AdminInfo;
import com.sap.aii.ib.bom.gen.LinkResolveException;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiObjectManipulator;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.oa.AlreadyExistsException;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.oa.CopyResult;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccess;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.ObjectAction;
import com.sap.aii.ib.core.oa.ObjectLockedException;
import com.sap.aii.ib.core.oa.UpdateRefusedException;
import com.sap.aii.ib.core.oa.WarnMessageOptionNonInteractive;
import com.sap.aii.ib.core.oa.copy.IXICopyContext;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.ib.core.versioning.integration.EMergeSelection;
import com.sap.aii.ib.core.versioning.integration.VersionConflict;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.guid.IGUID;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * <code>ObjectHandler</code> is a proxy that handles operations for {@link XiObject}
 * by delegating them to the client interface {@link com.sap.aii.ib.clsif.oa.ObjectAccess}.
 * 
 * <p>Before an object is edited, {@link #openForEdit(XiReference, WarnMessageOptions)}
 * has to be called. After the object is edited and saved, it has to be closed
 * with {@link #close(XiObject)}.
 */
public class ObjectHandler implements ObjectAccess {

	/**
	 * Assigned only in newInstance; an ObjectHandler built any other way would fail on its first
	 * call.
	 */
	private com.sap.aii.ib.clsif.oa.ObjectAccess objectAccess;

	/**
	 * Private so that every instance comes from newInstance, which sets objectAccess.
	 */
	private ObjectHandler() {
	}

	/**
	 * returns <code>ObjectHandler</code>
	 * @return {@link com.sap.aii.ib.client.oa.ObjectHandler}
	 */
	public static ObjectHandler newInstance() {
		ObjectHandler oh = new ObjectHandler();

		// newInstance is called once per handler, and the handler keeps the returned object for
		// all of its later calls.
		oh.objectAccess = com.sap.aii.ib.clsif.oa.ObjectAccess.newInstance();

		return oh;
	}

	public XiObject read(
		XiReference ref,
		LanguageSettings langs,
		boolean pReadObjectSpecificpart)
		throws OaPermissionException, NotFoundException, ObjectAccessException {

			return objectAccess.read(ref, langs, pReadObjectSpecificpart);
	}

	public XiObject read(XiReference ref, LanguageSettings langs)
		throws OaPermissionException, NotFoundException, ObjectAccessException {
		return objectAccess.read(ref, langs);
	}

	/**
	 * Batch read by type: the collection of read requests and the resulting map are passed through
	 * untyped, exactly as the delegate defines them.
	 */
	public Map read(XiTypeId type, Collection objectReads)
		throws ObjectAccessException {
		return objectAccess.read(type, objectReads);
	}

	public XiObject read(
		VersionConflict versionConflict,
		EMergeSelection versionToBeSelected,
		LanguageSettings langs)
		throws OaPermissionException, NotFoundException, ObjectAccessException {
		return objectAccess.read(versionConflict, versionToBeSelected, langs);
	}

	public XiObject openForEdit(XiKey key, VersionContext versionContext)
		throws
			OaPermissionException,
			ObjectLockedException,
			ChangeListException,
			NotFoundException,
			ObjectAccessException {
		
		// Builds a reference from the key and the version context and opens it with null warn
		// message options instead of caller-supplied ones.
		XiReference link = XiReference.Factory.getInstance(key, versionContext);
		return objectAccess.openForEdit(link, null);
	}

	public XiObject openForEdit(XiReference link, WarnMessageOptions forceOption)
		throws
			WarnMessageException,
			OaPermissionException,
			ObjectLockedException,
			ChangeListException,
			NotFoundException,
			ObjectAccessException {
		return objectAccess.openForEdit(link, forceOption);
	}

	public XiObject edit(XiReference link, WarnMessageOptions forceOption)
		throws
			WarnMessageException,
			OaPermissionException,
			ObjectLockedException,
			ChangeListException,
			NotFoundException,
			ObjectAccessException {
		// edit is only an alias; it goes through openForEdit, so changing openForEdit changes edit
		// as well.
		return openForEdit(link, forceOption);
	}

	public Map openForEdit(XiTypeId type, Collection objectReads)
		throws OaPermissionException, ObjectAccessException {
		return objectAccess.openForEdit(type, objectReads);
	}

	public void close(XiObject xiObject) throws ObjectAccessException {
		// close has two forms, by object and by reference; both release what openForEdit opened.
		objectAccess.close(xiObject);
	}

	public void close(XiReference xiRef) throws ObjectAccessException {
		objectAccess.close(xiRef);
	}

	public void delete(
		XiReference link,
		IGUID changeListId)
		throws
			ConsistencyException,
			OaPermissionException,
			ChangeListException,
			NotFoundException,
			ObjectLockedException,
			ObjectAccessException {
		// The single link is wrapped in an immutable singleton list and passed with null warn
		// options. The collection the delegate returns is discarded.
		objectAccess.delete(Collections.singletonList(link), changeListId, null);
	}

	public void delete(
		XiReference link,
		IGUID changeListId,
		WarnMessageOptions forceOption)
		throws
			WarnMessageException,
			ConsistencyException,
			OaPermissionException,
			ChangeListException,
			NotFoundException,
			ObjectLockedException,
			ObjectAccessException {
		// Same wrapping as the two-argument form, but the caller's warn options are passed
		// through.
		objectAccess.delete(Collections.singletonList(link), changeListId, forceOption);
	}

	public Collection<XiReference> delete(
		Collection<XiReference> refs,
		IGUID changeListId,
		WarnMessageOptions forceOption)
		throws
			WarnMessageException,
			ConsistencyException,
			OaPermissionException,
			ChangeListException,
			NotFoundException,
			ObjectLockedException,
			ObjectAccessException {
				
		return objectAccess.delete(refs, changeListId, forceOption);
	}

	public void revert(
		XiReference link,
		IGUID changeListId)
		throws RemoteException, OaPermissionException, ChangeListException, NotFoundException, ObjectLockedException, ObjectAccessException {
		objectAccess.revert(link, changeListId);
	}

	public void moveToChangelist(
		XiReference link,
		IGUID sourceChangeListId,
		IGUID targetChangeListId)
		throws
			OaPermissionException,
			ChangeListException,
			NotFoundException,
			ObjectLockedException,
			ObjectAccessException {
		// Delegates to the collection overload in this class rather than calling objectAccess
		// directly, so any change to that overload also applies here.
		moveToChangelist(
			Collections.singletonList(link),
			sourceChangeListId,
			targetChangeListId);
	}

	public void moveToChangelist(
		Collection links,
		IGUID sourceChangeListId,
		IGUID targetChangeListId)
		throws
			OaPermissionException,
			ChangeListException,
			NotFoundException,
			ObjectLockedException,
			ObjectAccessException {
		objectAccess.moveToChangelist(
			links,
			sourceChangeListId,
			targetChangeListId);
	}

	public XiObject create(XiKey key, VersionContext versionContext)
		throws
			OaPermissionException,
			ChangeListException,
			AlreadyExistsException,
			ObjectLockedException,
			ObjectAccessException,
			ConsistencyException {
		// create is createInFolder with no folder key and non-interactive warn options, so no
		// folder is given to the delegate.
		return createInFolder(key, versionContext, null, new WarnMessageOptionNonInteractive());	
	}

	/**
	 * create a new XiObject in the given folder.
	 * @param key  {@link XiKey}
	 * @param versionContext  {@link VersionContext}
	 * @param folderKey  {@link XiKey}
	 * @param wmo  {@link WarnMessageOptions}
	 * @return XiObject
	 * @throws OaPermissionException
	 * @throws ChangeListException
	 * @throws AlreadyExistsException
	 * @throws ObjectLockedException
	 * @throws ObjectAccessException
	 * @throws ConsistencyException
	 * @throws WarnMessageException
	 */
	public XiObject createInFolder(XiKey key, VersionContext versionContext, XiKey folderKey, WarnMessageOptions wmo)
		throws
			OaPermissionException,
			ChangeListException,
			AlreadyExistsException,
			ObjectLockedException,
			ObjectAccessException,
			ConsistencyException, WarnMessageException {
		return objectAccess.create(key, versionContext, folderKey, wmo);
	}

	public void activate(XiReference[] linkArray)
		throws
			OaPermissionException,
			ConsistencyException,
			ObjectLockedException,
			ChangeListException,
			ObjectAccessException {
		objectAccess.activate(linkArray);
	}

	/**
	 * save an opened XiObject into the given changelist, using
	 * <code>WarnMessageOptionNonInteractive</code>.
	 *
	 * @param  xiObject the object to be saved
	 * @param  changeListId the changelist into which the object is written
	 *
	 * @return the saved xi-object
	 */
	public XiObject save(XiObject xiObject, IGUID changeListId)
		throws
			 OaPermissionException,
			UpdateRefusedException,
			ObjectAccessException,
			ChangeListException,
			ConsistencyException {
		// Supplies non-interactive warn options; the three-argument save still resets the admin
		// info.
		return save(xiObject,changeListId,new WarnMessageOptionNonInteractive());		
	}

	/**
	 * save an opened XiObject into the given changelist. The modification
	 * info of its admin info is reset before saving.
	 *
	 * @param  xiObject the object to be saved
	 * @param  changeListId the changelist into which the object is written
	 * @param  wmo the warn message options
	 * @return the saved xi-object
	 */

	public XiObject save(XiObject xiObject, IGUID changeListId, WarnMessageOptions wmo)
		throws
			 OaPermissionException,
			UpdateRefusedException,
			ObjectAccessException,
			ChangeListException,
			ConsistencyException, WarnMessageException {
		// The admin info must be adjusted before the call, so that the object sent to the delegate
		// already carries the cleared modification data.
		setAdminInfo(xiObject);
		return objectAccess.save(xiObject,changeListId, wmo);
	}

	

	public CopyResult copy(
		XiReference source,
		XiReference target,
		IGUID changeListId,
		WarnMessageOptions option,
		IXICopyContext context)
		throws
			UpdateRefusedException,
			LinkResolveException,
			ObjectAccessException,
			ChangeListException,
			ConsistencyException,
			NotFoundException,
			OaPermissionException,
			ObjectLockedException, WarnMessageException {
		
		return objectAccess.copy(source, target, changeListId, option, context);
	}

	public boolean exists(XiReference link)
		throws OaPermissionException, ObjectAccessException {
		return objectAccess.exists(link);
	}

	public Map exists(Collection links)
		throws OaPermissionException, ObjectAccessException {
		return objectAccess.exists(links);
	}

	public void check(XiObject object) 
	throws ConsistencyException, ObjectAccessException {
		// The one-argument check always passes the fixed action value 1 to the delegate.
		objectAccess.check(object, 1);
	}

	public void checkLink(XiReference link, int action)
		throws ConsistencyException, ObjectAccessException {
		objectAccess.checkLink(link, action);
	}

	public void check(XiObject object, int action)  
	throws ConsistencyException, ObjectAccessException {
		objectAccess.check(object, action);
	}

	public CheckResult getStatusMsg() {
		// Returns the delegate's latest check result as is; hasStatusMsg reads the same value.
		return objectAccess.getCheckResult();
	}

	public boolean hasStatusMsg() {
		CheckResult cr = objectAccess.getCheckResult();
		// Returns true only for a result that is non-null and not empty. For example, a result
		// with size 0 gives false, exactly as null does.
		if ((cr != null) && (cr.size() > 0)) return true;
		return false;
	}

	public IGUID getDefaultChangelist(XiObject object)
		throws ChangeListException, ObjectAccessException {
		// The reference is rebuilt from the object's key and its current version context, so the
		// changelist lookup depends on the version context the object carries.
		return objectAccess.getDefaultChangelist(
			XiReference.Factory.getInstance(
				object.getXiKey(),
				object.getVersionContext()));
	}

	public IGUID getDefaultChangelist(XiReference link)
		throws ChangeListException, ObjectAccessException {
		return objectAccess.getDefaultChangelist(link);
	}

	/**
	 * set the modification info of the admin info
	 * @param xiObject {@link XiObject}
	 */
	private void setAdminInfo(XiObject xiObject) {
		
		// The manipulator is obtained for this handler and writes the changed admin info back into
		// the object.
		XiObjectManipulator xom = XiObjectManipulator.getInstanceOf(this);
		AdminInfo adminInfo = xiObject.getAdminInfo();
		// null is passed for both modification arguments before the admin info is written back.
		adminInfo.setModification(null, null);
		xom.setAdminInfo(xiObject, adminInfo);
	}
	
	/**
	 * read the parent XI key from the input docu xi key.
	 * 
	 * @param docuKey the input docu xi key.
	 * @return {@link XiKey}
	 * @throws NotFoundException
	 * @throws ObjectAccessException
	 */
	public XiKey getParentKeyFromDocuKey(XiKey docuKey) throws NotFoundException, ObjectAccessException {
		DocuService ds = DocuServiceProvider.getDocuService();
		// A docu key without a parent id returns null right away; neither the parent type nor the
		// delegate is queried.
		IGUID id = ds.getParentIdFromDocuKey(docuKey);  
		if (id == null) {
			return null;
		}
		XiTypeId type = ds.getParentTypeFromDocuKey(docuKey);
		// The parent's type comes from the docu service, and the delegate turns the id and type
		// into a key.
		return objectAccess.getXiKey(id, type);
	}

	/**
	 * get the xi key 
	 * @param objectID {@link IGUID}
	 * @param type {@link XiTypeId}
	 * @return
	 */
	public XiKey getXiKey(IGUID objectID, XiTypeId type) throws NotFoundException, ObjectAccessException {
		return objectAccess.getXiKey(objectID, type);
	}

	public Set getAvailableLanguages(XiReference ref) throws ObjectAccessException, NotFoundException, ChangeListException{
		return objectAccess.getAvailableLanguages(ref);
	}

	public VersionConflict[] getVersionConflicts(XiObject obj)
		throws ObjectAccessException {
		return objectAccess.getVersionConflicts(obj);
	}

	public void hasPermission(
		XiKey aObjectKey,
		VersionContext aVersionContext,
		XiKey aFolderKey,
		ObjectAction aAction)
		throws
			OaPermissionException,
			ObjectAccessException,
			ChangeListException {
		// hasPermission returns nothing, so a denied action can show up only as a thrown
		// exception.
		objectAccess.hasPermission(
			aObjectKey,
			aVersionContext,
			aFolderKey,
			aAction);
	}

	public void hasPermission(XiObject aXiObject, ObjectAction aAction)
		throws
			OaPermissionException,
			ObjectAccessException,
			ChangeListException {
		objectAccess.hasPermission(aXiObject, aAction);
	}
}
