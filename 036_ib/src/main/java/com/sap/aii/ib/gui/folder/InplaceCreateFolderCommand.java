/*
 * Creates a new folder object from a name typed inline in the navigation tree, and saves it in one
 * step. execute reads the component, namespace and parent folder from the creation handle's
 * NavigationContext and derives a VersionContext from either a WorkspaceId or the component item's
 * link. It rejects a name already found under the selected tree node, then creates, names, saves
 * and closes the folder through an ObjectHandler. Framework listeners hear of the save only after
 * all of that succeeds, and each caught failure is rethrown as an ExecuteException that carries
 * the folder name and the cause's message.
 */
package com.sap.aii.ib.gui.folder;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.folder.notify.FolderNotifier;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.oa.AlreadyExistsException;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.ObjectLockedException;
import com.sap.aii.ib.core.oa.UpdateRefusedException;
import com.sap.aii.ib.core.oa.WarnMessageOptionNonInteractive;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.aris.ArisTreeHelper;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemCreationHandle;

import java.util.List;

public class InplaceCreateFolderCommand extends Command {

    /**
     * Supplied by the navigation tree. Its context gives the placement data, and its name becomes
     * the folder name and is reused in failure messages.
     */
    protected final ItemCreationHandle _creationHandle;

    public InplaceCreateFolderCommand(ItemCreationHandle pCreationHandle) {

        super(null, RB_TypeLabels.CREATE_SUBFOLDER.toString(),
            RB_TypeLabels.CREATE_SUBFOLDER_TOOLTIP.toString(), null);

        setScope((short) 4);
        // The check comes after super because the super call must come first. It guarantees that
        // execute and createWrappedExceptionFromCause can dereference the handle.
        ArgumentCheckUtil.assertNotNull(pCreationHandle);

        _creationHandle = pCreationHandle;
    }

    /**
     * Reports enabled unconditionally; execute itself does nothing when the handle's context is
     * not a NavigationContext.
     */
    public boolean isEnabled() {
        return true;
    }

    public void execute() throws ExecuteException {

        if (_creationHandle.getContext() instanceof NavigationContext) {
            NavigationContext context = (NavigationContext) _creationHandle.getContext();

            Object comP = context.get("component");
            VersionContext vContext;
            // The "component" entry is either a WorkspaceId, giving a workspace context, or
            // otherwise is read as an XiItem whose link's swc selects the context.
            if (comP instanceof WorkspaceId) {
                WorkspaceId wkID = (WorkspaceId) context
                    .get("component");
                vContext = VersionContext.Factory.getWorkspaceInstance(wkID);
            } else {
                XiItem swcv = (XiItem) context
                    .get("component");
                vContext = VersionContext.Factory.getSwcInstance(swcv.getLink().getSwc());
            }

            // A fresh key in the chosen version context. The same reference is later reported to
            // listeners as the saved document.
            XiReference ref = FolderUtil.createNewKey(vContext);

            XiItem nSpace = (XiItem) context
                .get("namespace");

            // May be null or a non-folder item; in both cases the namespace becomes the container
            // below.
            XiItem parent = (XiItem) context
                .get("parentFolder");

            ObjectHandler oa = ObjectHandler.newInstance();
            // Held as a Link for the documentSaved notification at the end.
            Link link = ref;
            try {
                String newFolderName = _creationHandle.getName();

                // check if already exists
                List<XiItem> modellingItems = ArisTreeHelper.getModellingItemsFromSelectedTreeNode(newFolderName,
                    XiTypeId.FOLDER);
                // A null or empty result means no clash; any match aborts before anything is
                // created.
                if (modellingItems != null && modellingItems.size() > 0){
                    throw new AlreadyExistsException(XiKey.getInstance(XiTypeId.FOLDER, new String[] { newFolderName }));
                }
                
                FolderObject newFolder;

                // Nests under the parent only when the selected parent item is really a folder.
                // Otherwise the namespace link's key is the container.
                if (parent != null && parent.getTypeId().equals(XiTypeId.FOLDER)) {
                    newFolder = (FolderObject) oa.createInFolder(ref.getKey(), vContext,
                        ((XiReference) parent.getLink()).getKey(),
                        new WarnMessageOptionNonInteractive());
                } else {
                    newFolder = (FolderObject) oa.createInFolder(ref.getKey(), vContext,
                        nSpace.getLink().getKey(), new WarnMessageOptionNonInteractive());
                }
                // The name is set before FolderNotifier runs, so listeners see it. The namespace
                // and parent reference are set afterwards, just before saving.
                newFolder.setFolderName(newFolderName);
                FolderNotifier.notifyListeners(newFolder);
                newFolder.setNamespace(nSpace.getLink().toString());

                // Uses the same test as the creation branch, so the parent reference matches the
                // container chosen there.
                if (parent != null && parent.getTypeId().equals(XiTypeId.FOLDER)) {
                    newFolder.setParentFolder((XiReference) parent.getLink());
                }
                oa.save(newFolder, null, null);
                oa.close(newFolder);

            } catch (OaPermissionException ex) {
                throw createWrappedExceptionFromCause(ex);
            } catch (WarnMessageException ex) {
                throw createWrappedExceptionFromCause(ex);
            } catch (ChangeListException ex) {
                throw createWrappedExceptionFromCause(ex);
            } catch (AlreadyExistsException ex) {
                throw this.createWrappedExceptionFromCause(ex);
            } catch (ObjectLockedException ex) {
                throw this.createWrappedExceptionFromCause(ex);
            } catch (ObjectAccessException ex) {
                throw this.createWrappedExceptionFromCause(ex);
            } catch (UpdateRefusedException ex) {
                throw this.createWrappedExceptionFromCause(ex);
            } catch (ConsistencyException ex) {
                throw this.createWrappedExceptionFromCause(ex);
            }

            // Listeners receive the new folder's link as a saved document so views can refresh.
            getApplication().notifyFrameworkListeners(new FrameworkListener.Messenger() {
                public void notify(FrameworkListener listener) {
                    listener.documentSaved(getApplication(), link);
                }
            });
        }
    }

    /**
     * Reads the handle's name at failure time and passes it, with the cause's message, as the two
     * arguments of CREATE_FOLDER_FAILURE, keeping the cause chained. Example: name "A" and cause
     * message "locked" give arguments {"A", "locked"}.
     */
    protected ExecuteException createWrappedExceptionFromCause(Exception pCause) {
        String folderName = _creationHandle.getName();
        return new ExecuteException(
            RB_TypeLabels.CREATE_FOLDER_FAILURE(folderName, pCause.getMessage()), pCause);
    }
}
