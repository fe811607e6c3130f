package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.ib.gui.folder.InplaceCreateFolderCommand;
import com.sap.aii.ib.gui.folder.RenameFolderCommand;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.navigation.core.CreationHandle;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainItem;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemCreationHandle;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemInplaceManipulationService;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemRenameHandle;
import com.sap.aii.utilxi.swing.framework.navigation.core.RenameHandle;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

/**
 * Implementation of ItemInplaceManipulationService for folders
 */
public class FolderInplaceManipulationService
        implements ItemInplaceManipulationService, InternalService {

    /**
     * String for resource bundle.
     */
    protected static final String RB = "com.sap.aii.ib.gui.nav.rb_nav.";

    /**
     * Creates a creation handle input for a new folder.
     *
     * @param item IDomainItem
     * @return the creation handle
     */
    public ItemCreationHandle acceptCreate(final IDomainItem item) {
        PresentationSet pSet = 
            XiItemServiceProvider.getXiItemService()
            .createEmptyXiItem(XiTypeId.FOLDER)
            .getPresentationSet();

        // 1: input type, 2: edit status "create"
        return new CreationHandle(
                BabelMessage.createString(RB + "NEW_NODES_NAME"),
                pSet.getIcon(),
                1,
                item.getContext(),
                2);
    }

    /**
     * Copying folders is not supported.
     *
     * @param original IDomainItem
     * @return null
     */
    public ItemCreationHandle acceptCopy(final IDomainItem original) {
        // A null handle refuses the copy.
        return null;
    }

    /**
     * Creates the handle for the rename input (current folder name).
     *
     * @param item The folder which is going to be renamed.
     */
    public ItemRenameHandle acceptRename(final IDomainItem item) {
        return new RenameHandle(item.toString());
    }

    /**
     * Creates a folder.
     */
    public boolean doCreate(final IDomainItem anchor, 
                            final ItemCreationHandle creationHandle) {

        // A null component gives the application's default execution context.
        IExecutionContext exContext = Application.getInstance()
                .getDefaultExecutionContext(null);

        return exContext.executeSafe(
                new InplaceCreateFolderCommand(creationHandle));
    }

    /**
     * Copying folders is not supported.
     *
     * @return false
     */
    public boolean doCopy(final IDomainItem anchor, final ItemCreationHandle creationHandle) {
        return false;
    }

    /**
     * Renames a folder.
     */
    public boolean doRename(final IDomainItem item, final String newName) {

        IExecutionContext exContext = Application.getInstance()
                .getDefaultExecutionContext(null);

        return exContext.executeSafe(
               new RenameFolderCommand((Link) item.getKey(), newName));
    }

    /**
     * Checks the length of the given name and shows an error if it is
     * too long.
     *
     * @param editStatus mode indicator (1: rename, 2: create, 3: copy)
     * @param name The name of the folder to be checked.
     * @return boolean
     */
    public boolean checkName(final int editStatus, final String name) {

        // The message title depends on the edit mode; an unknown mode leaves it empty.
        String msgText = "";
        switch (editStatus) {
            case 1:
                msgText = BabelMessage.createString(RB + "TITLE_RENAME_FOLDER");
                break;
            case 3:
                msgText = BabelMessage.createString(RB + "TITLE_COPY_FOLDER");
                break;
            case 2:
                msgText = BabelMessage.createString(RB + "TITLE_NEW_FOLDER");
                break;
            default:
                break;
        }

        // Names are at most 80 characters, so a name of 81 or more characters is rejected. A null
        // name throws.
        if (name.length() > 80) {
            BabelMessage checkMessage = new BabelMessage(
                RB + "NAME_TOO_LONG",
                new Object[]{new Integer(
                             80).toString()});

            IBMessages.showUserError(Application.getInstance()
                    .getDefaultExecutionContext(null)
                    .getDialogOwner(), msgText, checkMessage);

            return false;
        }
        return true;
    }
}
