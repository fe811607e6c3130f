package com.sap.aii.ib.sbeans.oa;

import com.sap.aii.ib.bom.gen.LinkResolveException;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.oa.AlreadyExistsException;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.oa.CopyResultRetValContainer;
import com.sap.aii.ib.core.oa.DeleteResultRetValContainer;
import com.sap.aii.ib.core.oa.MapRetValContainer;
import com.sap.aii.ib.core.oa.NoResultRetValContainer;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.ObjectAction;
import com.sap.aii.ib.core.oa.ObjectLockedException;
import com.sap.aii.ib.core.oa.UpdateRefusedException;
import com.sap.aii.ib.core.oa.XiObjectRetValContainer;
import com.sap.aii.ib.core.oa.copy.IXICopyContext;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.util.WarnMessageOption;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.ib.core.versioning.integration.EMergeSelection;
import com.sap.aii.ib.core.versioning.integration.VersionConflict;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.guid.IGUID;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Remote business interface for reading, editing, creating, copying, activating and deleting
 * repository objects. Every method declares RemoteException because the interface is exposed
 * through an EJB remote view. Many calls return a RetVal container rather than a bare result, so
 * extra data travels back alongside the value.
 */
public interface ObjectAccessBI extends GeneralBusinessInterface {


    /**
     * @direction out
     */
    public XiObjectRetValContainer read(XiReference ref, LanguageSettings languageSettings)
        throws RemoteException, com.sap.aii.ib.core.oa.OaPermissionException, com.sap.aii.ib.core.oa.NotFoundException,
        com.sap.aii.ib.core.oa.ObjectAccessException;

    /**
     * returns the object contained in the container in the the selected master
     * language.
     *
     * @direction out
     */
    public XiObjectRetValContainer read(XiReference ref, LanguageSettings languageSettings, boolean inMasterLanguage)
        throws RemoteException, com.sap.aii.ib.core.oa.OaPermissionException, com.sap.aii.ib.core.oa.NotFoundException,
        com.sap.aii.ib.core.oa.ObjectAccessException;

    /**
     * @direction out
     */
    public MapRetValContainer read(XiTypeId typeId, Collection keys)
        throws RemoteException, com.sap.aii.ib.core.oa.ObjectAccessException;

    /**
     * @direction out
     */
    public XiObjectRetValContainer read(VersionConflict conflict, EMergeSelection mergeSelection, LanguageSettings languageSettings)
        throws RemoteException, com.sap.aii.ib.core.oa.OaPermissionException, com.sap.aii.ib.core.oa.NotFoundException,
        com.sap.aii.ib.core.oa.ObjectAccessException;

    /**
     * @direction out
     */
    public boolean exists(XiReference ref)
        throws RemoteException, OaPermissionException, com.sap.aii.ib.core.oa.ObjectAccessException;

    /**
     * @param refs
     *          References.
     * @direction out
     * @return Map with key = XiReference , value = Boolean.... if no exception
     *         was thrown that means the object reference like the specified one
     *         exists in the storage
     */
    public Map exists(Collection refs)
        throws RemoteException, OaPermissionException, com.sap.aii.ib.core.oa.ObjectAccessException;

    /**
     * @direction out
     */
    public XiObjectRetValContainer edit(XiReference ref, WarnMessageOptions options)
        throws RemoteException, WarnMessageException, ObjectLockedException, OaPermissionException, ChangeListException,
        NotFoundException, ObjectAccessException;

    /**
     * @direction out
     */
    public MapRetValContainer edit(XiTypeId transferTypeId, Collection keys)
        throws RemoteException, ObjectAccessException;

    /**
     * @direction out
     */
    public NoResultRetValContainer close(XiObject obj)
        throws RemoteException, ObjectAccessException;

    /**
     * @direction out
     */
    public NoResultRetValContainer close(XiReference ref)
        throws RemoteException, ObjectAccessException;

    /**
     * @direction out
     */
    public DeleteResultRetValContainer delete(Collection<XiReference> refs, IGUID chkList,
        com.sap.aii.ib.core.util.WarnMessageOptions options)
        throws RemoteException, ConsistencyException, OaPermissionException, ObjectLockedException, ChangeListException,
        NotFoundException, ObjectLockedException, ObjectAccessException, WarnMessageException;

    /**
     * @direction out
     */
    public NoResultRetValContainer revert(XiReference ref, IGUID chkList)
        throws RemoteException, OaPermissionException, ChangeListException, NotFoundException, ObjectLockedException,
        ObjectAccessException;

    /**
     * here we just support xi-object containers with GUIDs attached in the
     * RetVal version. note: here all reverted-versions assigned to a change-list
     * are to be deleted for all xiobject containers which have be passed to this
     * method.
     *
     * @direction out
     */
    public void moveToChangelist(Collection moveList, IGUID oldChkList, IGUID newChkList)
        throws RemoteException, OaPermissionException, ChangeListException, NotFoundException, ObjectLockedException,
        ObjectAccessException;

    /**
     * @direction out
     */
    public NoResultRetValContainer activate(XiReference[] xiRefs)
        throws RemoteException, ConsistencyException, OaPermissionException, ObjectLockedException, ChangeListException,
        ObjectAccessException;

    /**
     * @param key
     *          - key of the container to be created
     * @param version
     *          - version of the container to be create
     * @param parentKey
     *          - key of the parent container, must exist and must be checked out
     *          note: a check whether container is release is ommitted if (key
     *          == parentKey) so parent is null for top-level containers
     * @return xiobject container with predefined attributes, if necessary
     *
     * @direction out
     */
    public XiObjectRetValContainer create(XiKey key, VersionContext version, XiKey parentKey, WarnMessageOptions options)
        throws RemoteException, OaPermissionException, ChangeListException, AlreadyExistsException, ObjectLockedException,
        ObjectAccessException, ConsistencyException, WarnMessageException;

    /**
     * object has to be checked-out prior to this method is being called
     * Clean-room-concept: the changeListGuid to be used in the preference-storage
     * has to be passed as a parameter. Compatibility layer to RepositoryPool's
     * saveObject(xiObject) method is established by setting 'options.useDefaultChangeList'
     *
     * @param chkList
     *          - the changelist-guid
     *
     * @direction out
     */
    public XiObjectRetValContainer update(XiObject obj, IGUID chkList, WarnMessageOptions options)
        throws RemoteException, OaPermissionException, UpdateRefusedException, ObjectAccessException, ChangeListException,
        ConsistencyException, WarnMessageException;

    /**
     * std behaviour: copies are added to the default change-list if no other
     * parameter is set if remoteOptions != null, the source has to present in
     * the objectAccess before. Remote option for target has to be given. remote
     * copy into xi_remote [db-package JNDI] (ref) repositoryobject_memory ->
     * repositoryobject_push remote items -> webserver repositoryobject_pull
     * repositoryobject_pull -> repositoryobject_memory remote copy into xi_store
     * [db-package JNDI] (ref) remote copy into xi_memory [file repository package
     * JNDI] (ref) remote copy into xi_design [file design package JNDI] (ref)
     * copy into session memory (xiref copy, see below) copy into session design
     * (xiref copy, see below) copy into session store (xiref copy, see below)
     * deep copy semantics not to be supported yet xi-object-containers to be
     * copies are to be duplicated using the 'xiref'-copy Session repositories
     * are handled as they are within gridascades copy into currently set net
     * resource net-resource is resolved by IBSApplicationService when using
     * factory resource form currently set error-context if necessary created
     * copies have to be cached in the error-contexts local repository
     *
     * @direction out
     */
    public CopyResultRetValContainer copy(XiReference source, XiReference target, IGUID changeListGuid, WarnMessageOptions options,
        IXICopyContext copyContext) throws RemoteException, UpdateRefusedException, LinkResolveException,
        ObjectAccessException, ChangeListException, ConsistencyException, NotFoundException, OaPermissionException,
        ObjectLockedException, WarnMessageException;

    /**
     * Checks an Object or subObject. Possible to chek either the object or it's
     * subobjects. If after the object has been checked (but NOT after the method
     * was called) one of it's subObjects is changed or deleted, a
     * ConsistencyException will be thrown. The Object or Link in concern will be marked
     * by a warning- message and perhaps by additional options or arguments.
     *
     * @direction out
     */
    public void check(XiObject obj, int checkModeFlags)
        throws RemoteException, ConsistencyException, ObjectAccessException;

    /**
     * @direction out
     */
    public void checkLink(XiReference sourceRef, int checkModeFlags)
        throws RemoteException, ConsistencyException, ObjectAccessException;

    /**
     * optional: Change-list can be passed from the application itself, it is then
     * also validated. null: default-changeList is returned.
     *
     * @direction out
     */
    public IGUID getDefaultChangelist(XiReference refCreateChange)
        throws RemoteException, ChangeListException, ObjectAccessException;

    /**
     * @direction out
     */
    public XiKey getXiKey(IGUID xiNodeGuid, XiTypeId typeId)
        throws RemoteException, NotFoundException, ObjectAccessException;

    /**
     * Language: key Attribute: value
     *
     * @direction out
     */
    public Set getAvailableLanguages(XiReference ref)
        throws RemoteException, ObjectAccessException, NotFoundException, ChangeListException;

    /**
     * WARNING: Even if the passed new language (attribute: NewMasterLanguage) is,
     * according to the languageXiUtils, chinese and hence two languages are
     * returned, still just one will be kept in the object.
     * Warning: selects the master-version of the object if container of existing
     * master-language version was passed
     *
     * @direction out
     */
    public XiObject changeMasterLanguage(XiObject obj, Language keepLang, WarnMessageOption options)
        throws RemoteException, ObjectAccessException, WarnMessageException;

    /**
     * @direction out
     */
    public VersionConflict[] getVersionConflicts(XiObject obj)
        throws RemoteException, ObjectAccessException;

    /**
     * @direction out
     */
    public void hasPermission(XiKey key, VersionContext versionContext, XiKey parentKey, ObjectAction operation)
        throws RemoteException, OaPermissionException, ObjectAccessException, ChangeListException;

    /**
     * @direction out
     */
    public void hasPermission(XiObject xiObject, ObjectAction operation)
        throws RemoteException, OaPermissionException, ObjectAccessException, ChangeListException;
}
