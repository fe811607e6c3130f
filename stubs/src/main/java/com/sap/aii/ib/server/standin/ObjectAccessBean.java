// Part of the stand-in for the builder server (see BuilderServer): the object access session bean
// (business interface ib.sbeans.oa.ObjectAccessBI, called members only). New and edited objects go
// into the caller's default change list.
package com.sap.aii.ib.server.standin;

import java.util.HashSet;
import java.util.Set;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiObjectManipulator;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.oa.AlreadyExistsException;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.oa.NoResultRetValContainer;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.ObjectLockedException;
import com.sap.aii.ib.core.oa.XiObjectRetValContainer;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.check.CheckServiceProvider;
import com.sap.aii.ib.core.check.InternalCheckService;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.guid.IGUID;

public class ObjectAccessBean {

    public XiObjectRetValContainer create(XiKey key, VersionContext version, XiKey parentKey, WarnMessageOptions options)
            throws AlreadyExistsException, ChangeListException, ObjectAccessException {
        BuilderServer server = BuilderServer.get();
        String user = BuilderServer.user();
        if (parentKey != null && XiTypeId.FOLDER.equals(parentKey.getTypeId())) {
            // the folder must exist (a namespace parent is no stored object); folder links
            // themselves are not kept by this stand-in
            try {
                server.read(user, parentKey);
            } catch (NotFoundException e) {
                throw new ObjectAccessException(e);
            }
        }
        BuilderServer.ChangeList cl = server.defaultChangeList(user);
        XiObject created = server.create(user, key, cl);
        if (version instanceof WorkspaceContext) {
            // the object lives in the software component version it is created in
            server.addObjectWorkspace(((WorkspaceContext) version).getWorkspaceId().getId());
            XiObjectManipulator.getInstanceOf(this).setVersionContext(cl.objects.get(key), version);
            XiObjectManipulator.getInstanceOf(this).setVersionContext(created, version);
        }
        return new XiObjectRetValContainer(created, cl.id, user);
    }

    public XiObjectRetValContainer read(XiReference ref, LanguageSettings languageSettings) throws NotFoundException, ChangeListException {
        return new XiObjectRetValContainer(BuilderServer.get().read(BuilderServer.user(), ref.getKey()));
    }

    public boolean exists(XiReference ref) {
        return BuilderServer.get().exists(ref.getKey());
    }

    public XiObjectRetValContainer edit(XiReference ref, WarnMessageOptions options)
            throws NotFoundException, ObjectLockedException, ChangeListException {
        BuilderServer server = BuilderServer.get();
        String user = BuilderServer.user();
        BuilderServer.ChangeList cl = server.defaultChangeList(user);
        return new XiObjectRetValContainer(server.edit(user, ref.getKey(), cl), cl.id, user);
    }

    public XiObjectRetValContainer update(XiObject obj, IGUID chkList, WarnMessageOptions options)
            throws ChangeListException, ObjectLockedException {
        String user = BuilderServer.user();
        XiObject saved = BuilderServer.get().update(user, obj, chkList);
        return new XiObjectRetValContainer(saved, saved.getChangeList(), user);
    }

    /** ends the client's work on the object; this stand-in holds nothing per opened object */
    public NoResultRetValContainer close(XiObject obj) {
        return new NoResultRetValContainer();
    }

    /** ends the client's work on the object of the reference, as close(XiObject) */
    public NoResultRetValContainer close(XiReference ref) {
        return new NoResultRetValContainer();
    }

    /** activates the caller's change lists that hold the objects */
    public NoResultRetValContainer activate(XiReference[] xiRefs) throws ChangeListException {
        BuilderServer server = BuilderServer.get();
        String user = BuilderServer.user();
        Set<BuilderServer.ChangeList> lists = new HashSet<>();
        for (BuilderServer.ChangeList cl : server.changeLists()) {
            for (XiReference ref : xiRefs) {
                if (!cl.released && cl.owner.equals(user) && cl.objects.containsKey(ref.getKey())) {
                    lists.add(cl);
                }
            }
        }
        for (BuilderServer.ChangeList cl : lists) {
            server.activate(user, cl);
        }
        return new NoResultRetValContainer();
    }

    /** the server's check of an object: the check services of the object model, a folder's name */
    public void check(XiObject obj, int checkModeFlags) throws ConsistencyException, ObjectAccessException {
        try {
            CheckServiceProvider.getCheckService().checkObject(checkModeFlags, obj);
        } catch (ResourceException e) {
            throw new ObjectAccessException(e);
        }
    }

    /** the server's check of a link, such as the key of an object to be created: the check services of the object model */
    public void checkLink(XiReference sourceRef, int checkModeFlags) throws ConsistencyException, ObjectAccessException {
        try {
            CheckServiceProvider.getCheckService().checkLink(checkModeFlags, sourceRef);
        } catch (ResourceException e) {
            throw new ObjectAccessException(e);
        }
    }

    static {
        CheckServiceProvider.registerServiceImpl(XiTypeId.FOLDER, new InternalCheckService() {
            public void checkObject(ICheckResult result, int action, XiObject object) {
                if (StringUtil.isStringEmpty(((FolderObject) object).getFolderName())) {
                    result.append(new CheckMessage("The folder has no name (" + FolderObject.FIELD_FOLDERNAME + ")",
                            Level.ERROR));
                }
            }
        });
    }

    public IGUID getDefaultChangelist(XiReference refCreateChange) throws ChangeListException {
        return BuilderServer.get().defaultChangeList(BuilderServer.user()).id;
    }
}
