/*
 * Client-side access to a remote object-access bean: each public method fetches the bean by name,
 * forwards its arguments to one bean call and unwraps the returned container into a plain result.
 * Most methods clear the stored check result first and copy the container's check result
 * afterwards, so getCheckResult reports on the latest call that set it. Remote failures are
 * checked for java.rmi.AccessException, which becomes an OaPermissionException naming the object
 * and an action such as VIEW, CHANGE, CREATE or DELETE. Other remote and runtime failures go to
 * handlers inherited from BeanAccessHandler. If a handler returns, an UnreachableException is
 * thrown, so no method ever falls through without a result.
 */
package com.sap.aii.ib.clsif.oa;

import com.sap.aii.ib.bom.gen.LinkResolveException;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.oa.AlreadyExistsException;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.oa.CopyResult;
import com.sap.aii.ib.core.oa.CopyResultRetValContainer;
import com.sap.aii.ib.core.oa.DeleteResultRetValContainer;
import com.sap.aii.ib.core.oa.IRetValContainer;
import com.sap.aii.ib.core.oa.MapRetValContainer;
import com.sap.aii.ib.core.oa.NoResultRetValContainer;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.ObjectAction;
import com.sap.aii.ib.core.oa.ObjectLockedException;
import com.sap.aii.ib.core.oa.ObjectRead;
import com.sap.aii.ib.core.oa.ObjectReadResult;
import com.sap.aii.ib.core.oa.UpdateRefusedException;
import com.sap.aii.ib.core.oa.XiObjectRetValContainer;
import com.sap.aii.ib.core.oa.copy.IXICopyContext;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.ib.core.versioning.integration.EMergeSelection;
import com.sap.aii.ib.core.versioning.integration.VersionConflict;
import com.sap.aii.ib.sbeans.oa.ObjectAccessBI;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.guid.IGUID;

import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Client-side wrapper around the ObjectAccess bean. For more information see the documentation of the referring
 * methods.
 */
public class ObjectAccess extends BeanAccessHandler
{
    /**
     * Lookup name passed to getBean on every call; getOaBean casts the result to ObjectAccessBI.
     */
    private static final String OAB_JNDI_NAME_GENERIC = "ObjectAccessBean";
    /**
     * Check result copied from the return container of the last call that used addMsg. Calls that
     * skip clearMsg leave it untouched, so after exists or hasPermission it still holds the
     * previous call's value. It is one field per instance, so it only ever reflects the most
     * recent call on that instance.
     */
    private CheckResult lastCheckResult;

    // //////////////////////////////////////////////
    // Construction
    // //////////////////////////////////////////////
    private ObjectAccess()
    {
        // The login service from LoginServiceProvider goes to BeanAccessHandler, which getBean
        // then uses for each lookup.
        super(LoginServiceProvider.getLoginService());
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance; each call
     * returns a new wrapper with its own check-result state.
     */
    public static ObjectAccess newInstance()
    {
        return new ObjectAccess();
    }

    // ///////////////////////////////////////////
    // Private Helpers
    // ///////////////////////////////////////////

    private ObjectAccessBI getOaBean()
    {
        // The lookup runs on every business call and is not cached here. Callers do it inside
        // their try block so a runtime failure during lookup still reaches
        // handleRuntimeExInBusinessMethod, with oaBean still null.
        return (ObjectAccessBI) getBean(OAB_JNDI_NAME_GENERIC);
    }

    // /////////////////
    // Toplevel
    // /////////////////

    // Read

    /**
     * @param xiRef
     *            - reference to the read object
     * @param languageSettings - specifies desired/mandatory languages with their fallback languages, so that text xiobjects are filled only with texts from those languages
     * @return the persistent object data as an XiObject.
     */
    public XiObject read(XiReference xiRef, LanguageSettings languageSettings)
            throws OaPermissionException, NotFoundException,
            ObjectAccessException {
        // Clearing first means a failed call leaves getCheckResult returning null rather than the
        // result of an earlier call.
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            // The lookup sits inside the try so that lookup failures go through the same exception
            // mapping as failures of the bean call itself.
            oaBean = getOaBean();
            XiObjectRetValContainer rvc = oaBean.read(xiRef, languageSettings);
            // The check result must be copied before returning, because the container is dropped
            // once the XiObject is taken out of it.
            addMsg(rvc);
            return rvc.getXiObject();
        } catch (RemoteException remex) {
            // Only an AccessException is turned into an OaPermissionException for this reference
            // with action VIEW; any other RemoteException passes on to the generic handler below.
            checkForPermissionException(remex, xiRef, "VIEW");
            handleRemoteExInBusinessMethod(remex);
            // This throw runs only if the handler returns, and it guarantees the catch block never
            // completes normally.
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }


    /**
     * Same flow as the two-argument read, with the flag passed through to the bean unchanged; its
     * effect is decided by the bean.
     */
    public XiObject read(XiReference aXiRef,
            LanguageSettings aLanguageSettings, boolean pReadObjectSpecificpart)
            throws OaPermissionException, NotFoundException,
            ObjectAccessException {
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            XiObjectRetValContainer rvc = oaBean.read(aXiRef,
                    aLanguageSettings, pReadObjectSpecificpart);
            addMsg(rvc);
            return rvc.getXiObject();
        } catch (RemoteException remex) {
            checkForPermissionException(remex, aXiRef, "VIEW");
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Reads a collection of XiObjects with the same type.
     * 
     * @return a map with ObjectReads as keys and ObjectReadResults as values.
     * @param aType type of the objects to read
     * @param aObjectReads collection of ObjectRead
     */
    public Map read(XiTypeId aType, Collection aObjectReads)
            throws ObjectAccessException {
        // Bulk read; the bean returns a map keyed by the given ObjectRead instances, with
        // ObjectReadResult values.
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            MapRetValContainer rvc = oaBean.read(aType, aObjectReads);
            addMsg(rvc);
            return rvc.getMapResult();
        } catch (RemoteException remex) {
            // The one-argument permission check passes a null reference, because no single object
            // can be named for a bulk read.
            try {
                checkForPermissionException(remex, "VIEW");
            } catch (OaPermissionException e) {
                // report the permission failure per object in the result
                Map result = new HashMap();
                // A permission failure does not escape this method. Instead every requested
                // ObjectRead gets an ObjectReadResult wrapping the same exception. For example,
                // three reads denied with an AccessException yield a three-entry map whose values
                // all carry one OaPermissionException.
                Iterator it = aObjectReads.iterator();
                while (it.hasNext()) {
                    ObjectRead or = (ObjectRead) it.next();
                    ObjectReadResult res = new ObjectReadResult(e);
                    result.put(or, res);
                }
                // The map is returned without calling addMsg, so getCheckResult stays null after
                // this path.
                return result;
            }
            // Reached only for RemoteExceptions other than AccessException, because the permission
            // case returned above.
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Reads xi object for merging a version conflict
     * 
     * @param aVc
     *            = version conflict for which the object is read
     * @param pMSel
     *            = information by which version the values should be filled
     * @param languageSettings - specifies desired/mandatory languages with their fallback languages, 
     *            so that text xiobjects are filled only with texts from those languages
     *
     * @throws OaPermissionException, NotFoundException, ObjectAccessException
     */
    public XiObject read(VersionConflict aVc, EMergeSelection pMSel, LanguageSettings languageSettings)
           throws OaPermissionException, NotFoundException, ObjectAccessException
    {
        // Reads one side of a version conflict, filled according to the merge selection.
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            XiObjectRetValContainer rvc = oaBean.read(aVc, pMSel, languageSettings);
            addMsg(rvc);
            return rvc.getXiObject();
        } catch (RemoteException re) {
            // The bean call takes no reference, so one is built only to report a permission
            // failure. It combines the conflict's target key with the active version's context.
            XiReference ref= XiReference.Factory.getInstance(aVc.getTargetKey(),aVc.getActiveVersion().getContext());
            checkForPermissionException(re, ref, "VIEW");
            handleRemoteExInBusinessMethod(re);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * @param link to the xiobject
     * @return true if xiObject exists, false else
     */
    public boolean exists(XiReference link) throws OaPermissionException,
            ObjectAccessException {
        // Unlike read, this method does not clear or set the check result, so getCheckResult keeps
        // whatever an earlier call left.
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            return oaBean.exists(link);
        } catch (RemoteException re) {
            checkForPermissionException(re, link, "VIEW");
            handleRemoteExInBusinessMethod(re);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Checks the existence of each link in one call.
     * 
     * @param links
     *            collection of XiReference, possibly empty
     * @throws OaPermissionException,
     *             ObjectAccessException
     */
    public Map exists(Collection links) throws OaPermissionException,
            ObjectAccessException {
        // An empty input returns the shared immutable empty map without looking up the bean, so
        // the caller must not add entries to the result.
        if (links.isEmpty()) {
            return Collections.EMPTY_MAP;
        }
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            // The map comes straight from the bean; the shown code does not define its key and
            // value types.
            return oaBean.exists(links);
        } catch (RemoteException re) {
            // No single reference can be named for a collection, so a permission failure carries a
            // null reference.
            checkForPermissionException(re, "VIEW");
            handleRemoteExInBusinessMethod(re);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Opens the object for editing.
     * 
     * @return: The requested xi object
     */
    public XiObject openForEdit(XiReference xiref, WarnMessageOptions wmo)
            throws OaPermissionException, ObjectLockedException,
            ChangeListException, NotFoundException, ObjectAccessException,
            WarnMessageException {
        // Opening for edit goes through the bean's edit call; a permission failure is reported
        // with action CHANGE.
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            // The WarnMessageOptions are passed unchanged; the method declares
            // WarnMessageException, which can arise here.
            XiObjectRetValContainer rvc = oaBean.edit(xiref, wmo);
            addMsg(rvc);
            return rvc.getXiObject();
        } catch (RemoteException re) {
            checkForPermissionException(re, xiref, "CHANGE");
            handleRemoteExInBusinessMethod(re);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Opens the objects in objectReads for editing and returns these as a map
     * 
     * @param aObjectReads:
     *            collection of ObjectRead (with same type!)
     * @return Map: Keys: ObjectRead, Values ObjectReadResult
     * @see ObjectRead
     * @see ObjectReadResult
     */
    public Map openForEdit(XiTypeId aType, Collection aObjectReads)
            throws ObjectAccessException, OaPermissionException {
        // Bulk variant of openForEdit; the input reads are expected to share aType.
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            // The result map is returned as delivered by the bean. Unlike the bulk read, a
            // permission failure here is thrown rather than spread over the entries.
            MapRetValContainer rvc = oaBean.edit(aType, aObjectReads);
            addMsg(rvc);
            return rvc.getMapResult();
        } catch (RemoteException remex) {
            // The failure is reported without a reference, because the collection has no single
            // object to name.
            checkForPermissionException(remex, "CHANGE");
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Closes xiObject.
     */
    public void close(XiObject xiObject) throws ObjectAccessException {
        // Closing has no permission mapping, so an AccessException reaches
        // handleRemoteExInBusinessMethod like any other remote failure.
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            // The close result carries no value, but its check result is still copied for
            // getCheckResult.
            NoResultRetValContainer rvc = oaBean.close(xiObject);
            addMsg(rvc);
        } catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Closes the referenced object.
     */
    public void close(XiReference xiRef) throws ObjectAccessException {
        // Same as close(XiObject), but identifies the object by reference, so the caller does not
        // need the loaded object.
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            NoResultRetValContainer rvc = oaBean.close(xiRef);
            addMsg(rvc);
        } catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Deletes a collection of objects within the given change list.
     * 
     * @param refscol references of the objects to delete; if empty the method returns immediately without any action
     * @param changeListId change list in which the deletion is booked
     * @return the deleted objects
     */
    public Collection<XiReference> delete(Collection<XiReference> refscol, IGUID changeListId,
            WarnMessageOptions pForceWarnMessages) throws ConsistencyException,
            OaPermissionException, ChangeListException, NotFoundException,
            ObjectLockedException, ObjectAccessException,
            WarnMessageException {
        // The check result is cleared even when the input is empty, so an empty call still resets
        // getCheckResult to null.
        clearMsg();
        // An empty collection returns an immutable empty list with no bean lookup and no remote
        // call.
        if (refscol.isEmpty()) {
            return Collections.emptyList();
        }

        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            DeleteResultRetValContainer rvc = oaBean.delete(refscol,
                    changeListId, pForceWarnMessages);
            addMsg(rvc);
            // Returns only the deleted-objects part of the bean's delete result; the result's
            // check result has already been stored by addMsg.
            return rvc.getDeleteResult().getDeletedObjects();
        } catch (RemoteException re) {
            // The collection is known to be non-empty here, so its first reference is named in the
            // DELETE permission failure, even if another object caused it.
            checkForPermissionException(re, refscol.iterator()
                    .next(), "DELETE");
            handleRemoteExInBusinessMethod(re);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Removes object from a change list
     */
    public void revert(XiReference ref, IGUID changeListId)
            throws OaPermissionException, ChangeListException,
            NotFoundException, ObjectLockedException, ObjectAccessException {
        // Takes the object out of the change list; a permission failure is reported for this
        // reference with action CHANGE.
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            NoResultRetValContainer rvc = oaBean.revert(ref, changeListId);
            addMsg(rvc);
        } catch (RemoteException re) {
            // The reference is known here, so the permission exception names it, unlike the
            // collection-based methods.
            checkForPermissionException(re, ref, "CHANGE");
            handleRemoteExInBusinessMethod(re);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Moves the linked objects from the source change list to the target change list
     */
    public void moveToChangelist(Collection links, IGUID aSrcChangeListId,
            IGUID aTargetChangeListId) throws OaPermissionException,
            ChangeListException, NotFoundException, ObjectLockedException,
            ObjectAccessException {
        // The check result is cleared, but this method never calls addMsg, so getCheckResult
        // returns null after it.
        clearMsg();
        // An empty collection returns at once without contacting the bean.
        if (links.isEmpty()) {
            return;
        }
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            // The bean's return value, if any, is not used here.
            oaBean.moveToChangelist(links, aSrcChangeListId,
                    aTargetChangeListId);
        } catch (RemoteException re) {
            // A permission failure for a move is reported with action CHANGE and a null reference.
            checkForPermissionException(re, "CHANGE");
            handleRemoteExInBusinessMethod(re);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Activates the referenced objects.
     * 
     * @param links
     * @throws ConsistencyException, OaPermissionException, ObjectLockedException, ChangeListException,
     *             ObjectAccessException
     */
    public void activate(XiReference[] links) throws ConsistencyException,
            OaPermissionException, ObjectLockedException, ChangeListException,
            ObjectAccessException {
        // Activation is done in a single bean call for the whole array.
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            NoResultRetValContainer rvc = oaBean.activate(links);
            addMsg(rvc);
        } catch (RemoteException remex) {
            // The permission failure names only the first element of the array, with action
            // CHANGE.
            checkForPermissionException(remex, links[0], "CHANGE");
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Creates a new object with the given key in the given version context and folder.
     * 
     * @throws OaPermissionException,
     *             ChangeListException, AlreadyExistsException,
     *             ObjectAccessException
     */
    public XiObject create(XiKey key, VersionContext versionContext,
            XiKey typeKey, WarnMessageOptions wmo)
            throws OaPermissionException, ChangeListException,
            AlreadyExistsException, ObjectLockedException,
            ObjectAccessException, ConsistencyException,
            WarnMessageException {
        // The object is created from its key, version context and type key; the WarnMessageOptions
        // go to the bean unchanged.
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            XiObjectRetValContainer rvc = oaBean.create(key, versionContext,
                    typeKey, wmo);
            addMsg(rvc);
            return rvc.getXiObject();
        } catch (RemoteException remex) {
            // The object does not exist yet, so the reference for the CREATE permission failure is
            // built from the requested key and context.
            XiReference ref= XiReference.Factory.getInstance(key,versionContext);
            checkForPermissionException(remex, ref, "CREATE");
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Stores xiObject
     */
    public XiObject save(XiObject xiObject, IGUID changeListId,
            WarnMessageOptions wmo) throws OaPermissionException,
            UpdateRefusedException, ObjectAccessException,
            ChangeListException, ConsistencyException {
        // Saving maps to the bean's update call and returns the object the bean sends back, not
        // the one passed in.
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            XiObjectRetValContainer rvc = oaBean.update(xiObject, changeListId,
                    wmo);
            addMsg(rvc);
            return rvc.getXiObject();
        } catch (RemoteException remex) {
            // No permission mapping here, so an AccessException during save goes to the generic
            // handler.
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Copies the source object to the target reference.
     */
    public CopyResult copy(XiReference sourceRef, XiReference targetRef,
            IGUID changeListId, WarnMessageOptions option,
            IXICopyContext context) throws ObjectAccessException,
            LinkResolveException, UpdateRefusedException,
            ChangeListException, ConsistencyException, NotFoundException,
            OaPermissionException, ObjectLockedException,
            WarnMessageException {
        // The copy runs within the given change list and copy context; the caller gets the
        // CopyResult from the container.
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            CopyResultRetValContainer rvc = oaBean.copy(sourceRef, targetRef,
                    changeListId, option, context);
            addMsg(rvc);
            return rvc.getCopyResult();
        } catch (RemoteException remex) {
            // Permission failures are reported against the target reference with action CREATE,
            // since the copy creates an object there.
            checkForPermissionException(remex, targetRef, "CREATE");
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Checks the object for the given action.
     */
    public void check(XiObject xiObject, int action) throws ConsistencyException,
            ObjectAccessException {
        // Clears the check result but never sets it, so callers learn of problems from the
        // declared ConsistencyException rather than from getCheckResult.
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            // The action code is an int passed through as is; its meaning is defined by the bean.
            oaBean.check(xiObject, action);
        } catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Checks the referenced object for the given action.
     */
    public void checkLink(XiReference xirefobj, int action) throws ConsistencyException,
            ObjectAccessException {
        // Same as check but works on a reference, so the object does not have to be loaded on the
        // client first.
        clearMsg();
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            oaBean.checkLink(xirefobj, action);
        } catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * @param pXiref -
     *            Reference of object for which the default change list shall be determined
     * @return - default change list of the object
     */
    public IGUID getDefaultChangelist(XiReference pXiref)
            throws ChangeListException, ObjectAccessException {
        // A plain delegation that leaves the stored check result unchanged.
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            return oaBean.getDefaultChangelist(pXiref);
        } catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    /**
     * Checks permission of current user for given object
     * @param aObjectKey
     * @param aVersionContext
     * @param aFolderKey
     * @param aAction
     * @throws OaPermissionException, ObjectAccessException, ChangeListException
     */
    public void hasPermission(XiKey aObjectKey, VersionContext aVersionContext, XiKey aFolderKey, ObjectAction aAction) throws OaPermissionException, ObjectAccessException, ChangeListException
    {
        // Returns normally when the bean accepts the permission. The bean's own
        // OaPermissionException is declared to pass through, while an AccessException gets no
        // special mapping here.
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            oaBean.hasPermission(aObjectKey, aVersionContext, aFolderKey, aAction);
        } catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    
    /**
     * Checks permission of current user for given object
     * @param aXiObject
     * @param aAction
     * @throws OaPermissionException, ObjectAccessException, ChangeListException
     */
    public void hasPermission(XiObject aXiObject, ObjectAction aAction) throws OaPermissionException, ObjectAccessException, ChangeListException
    {
        // Same check as the key-based variant, but identifies the object by its loaded XiObject.
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            oaBean.hasPermission(aXiObject, aAction);
        } catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }
    }

    // /////////////////////////////////
    // Optionlevel
    // /////////////////////////////////

    /**
     * @return check result of the last operation or null
     */
    public CheckResult getCheckResult() {
        // Returns the value last stored by addMsg or cleared by clearMsg; it is null when the last
        // such call had no container check result.
        return lastCheckResult;
    }

    /**
     * Called at the start of most business methods so that a stored result never comes from an
     * earlier call.
     */
    private void clearMsg() {
        lastCheckResult = null;
    }

    /**
     * A null container leaves the field untouched; since clearMsg runs first, it then stays null.
     */
    private void addMsg(IRetValContainer rvc) {
        if (rvc == null) {
            return;
        }
        // Whatever the container holds, including null, becomes the new stored check result.
        CheckResult cr = rvc.getCheckResult();
        if (cr == null) {
            lastCheckResult = null;
        }
        lastCheckResult = cr;
    }

    /**
     * Used by bulk methods that have no single object to name, so the exception carries a null
     * reference.
     */
    private void checkForPermissionException(RemoteException re, String action) throws OaPermissionException {
        checkForPermissionException(re, null, action);
    }

    /**
     * Returns normally for every RemoteException except java.rmi.AccessException, so callers then
     * fall through to their generic handler.
     */
    private void checkForPermissionException(RemoteException re, XiReference ref, String action) throws OaPermissionException {
        if (re instanceof AccessException) {
            throw new OaPermissionException(ref, action);
        }
    }

    // //////////////////////////////////////////////////////////
    // Delegate to bean
    // //////////////////////////////////////////////////////////
   
    public XiKey getXiKey(IGUID idGuid, XiTypeId type) throws NotFoundException, ObjectAccessException
    {
        // A null GUID short-circuits to null without looking up the bean.
        if (idGuid == null) {
            return null;
        }
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            return oaBean.getXiKey(idGuid, type);
        } catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }        
    }
    
    /**
     * A plain delegation that does not touch the stored check result.
     */
    public Set getAvailableLanguages(XiReference anXiRef) throws ObjectAccessException, NotFoundException, ChangeListException
    {   
        ObjectAccessBI oaBean = null;
        try {
            oaBean = getOaBean();
            return oaBean.getAvailableLanguages(anXiRef);
        } catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, oaBean);
            throw new UnreachableException();
        }          
        
    }

    /**
     * Asks the bean only when the object reports version conflicts, which avoids a remote call for
     * the usual case.
     */
    public VersionConflict[] getVersionConflicts (XiObject xiObject) throws ObjectAccessException {
        
        // The short-circuit && means a null object is never dereferenced.
        if (xiObject != null && xiObject.hasVersionConflicts()) {
            ObjectAccessBI oaBean = null;
            try {
                oaBean = getOaBean();
                return oaBean.getVersionConflicts(xiObject);
            } catch (RemoteException remex) {
                handleRemoteExInBusinessMethod(remex);
                throw new UnreachableException();
            } catch (RuntimeException re) {
                handleRuntimeExInBusinessMethod(re, oaBean);
                throw new UnreachableException();
            }
        } else {
            // A null object or one without conflicts yields a new empty array, never null, so
            // callers can iterate over the result without a null check.
            return new VersionConflict[]{};
        }
    }

}
