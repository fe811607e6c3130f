package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.gui.editor.GenericDeleteCommand;
import com.sap.aii.ib.gui.folder.DeleteDirFolderCommand;
import com.sap.aii.ib.gui.folder.DeleteFolderCommand;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Generates context menu operation for deleting objects. 
 */
public class InternalOperationsServiceDelete extends InternalOperationsServiceBase
{
    /**
     * Add operations of type delete to the context menu.
     * @param items the tree items
     * @param mb the menubuilder
     * @exception MenuBuilderException transport problem
     */
    public void addOperations(XiItem[] items, MenuBuilder mb) throws MenuBuilderException
    {
        // testItems applies every eligibility rule; a single failing item removes delete for the
        // whole selection.
        if (!testItems(items, this.getClass()))
            return;
        
        XiItem item = items[0];
        // A single folder needs an application-specific delete command; all other selections go
        // through the generic delete.
        if (items.length == 1 && item.getLink().getTypeId().equals(XiTypeId.FOLDER))
        {
            if (isDirectory())
            {
                mb.addLeaf("/delete", new DeleteDirFolderCommand(item));
            }
            else if (isRepository())
            {
                try 
                {
                    // The repository command is created reflectively by class name, and any
                    // failure to build it is wrapped as a MenuBuilderException.
                    mb.addLeaf("/delete", Command.createCommandFrom("com.sap.aii.ibrep.gui.folder.DeleteFolderCommand", new Object[]{item}));
                }
                catch (Exception e)
                {
                    throw new MenuBuilderException(e);
                }
            }
            else
            {
                mb.addLeaf("/delete", new DeleteFolderCommand(item));
            }
        }
        else
        {
            // Keys are taken in selection order; testItems has already rejected null links.
            Object[] keys = new Object[items.length];
            
            for (int i = 0; i < items.length; i++)
            {
                keys[i] = items[i].getLink();
            }

            mb.addLeaf("/delete", new GenericDeleteCommand(keys));
        }
    }
    

    /**
     * Check if the context menu is valid for the selected nodes
     * 
     * @param items the tree items
     * @param serviceClass the operations service class to check availability for
     * @return true if the context menu should be build
     */
    public static boolean testItems(XiItem[] items, Class serviceClass)
    {
        if (items == null || items.length == 0)
            return false;
        
        OperationsService os = OperationsServiceProvider.getOperationsService();
        
        for( int i = 0; i != items.length; i++ )
        {
            // Folders may only be deleted alone; any folder inside a multi-selection disables
            // delete.
            if (items.length > 1 && (items[i].getLink() != null && items[i].getLink().getTypeId().equals(XiTypeId.FOLDER)))
                return false;
            
            if (!isFolderInChangeList(items[i]))
                return false;
            
            // check if objects in correct state 
            if (os.isFromAnotherUsersChangelist(items[i])) // no delete if OCL of another user
                return false;
            
            final Link link = items[ i ].getLink();
            if( link == null )
                return false;
            
            if (isObjectAlreadyDeleted(items[i])) // not allow delete already deleted 
                return false;
            
            // service must be available for the type
            //
            if( !OperationsServiceProvider.isServiceAvailableForType( serviceClass, link.getTypeId() ) )
                return false;
        
            // An underlying namespace can only be deleted once it has been modified.
            if (OperationUtils.isContextUnderlyingNamespace(items[i]) && !OperationUtils.isModified(items[i]) )
                return false;
            
            if (OperationUtils.isContextSupportPackage(items[i]))
                return false;
        }
        return true;
    }

    /**
     * @return true if probably in repository
     */
    private static boolean isRepository()
    {
        return "REPOSITORY".equals(ApplicationComponent.getApplicationId());
    }

    /**
     * @return true if probably in directory
     */
    private static boolean isDirectory()
    {
        return "DIRECTORY".equals(ApplicationComponent.getApplicationId());
    }

    /**
     * If an object is already deleted, do not allow delete a second time.
     * @param item the tree item
     * @return true if already deleted
     */
    private static boolean isObjectAlreadyDeleted(XiItem item)
    {
        Link link = item.getLink();
        if (link != null && link instanceof XiReference)
        {
            VersionSpecifier version = ((XiReference)link).getVersionSpecifier();
            if (version != null)
                return version.isDeleted();
        }
        return false;
    }
    
    /**
     * Caption is truncated if more than one item is selected and this flag is set. 
     * @return true
     */
    @Override
    public boolean isItemSelectionMustConsiderFilterRequired()
    {
        return true; 
    }

    /**
     * Check folders if part of OCL.
     * @param item the item
     * @return true, if it is ok to delete this element
     */
    private static boolean isFolderInChangeList(XiItem item)
    {
        // disable delete if Folder is in changelist
        Object ctx = item.getNavigationContext();
        // A folder whose navigation context names a changelist cannot be deleted.
        if (item.getTypeId() != null && item.getTypeId().equals(XiTypeId.FOLDER) && ctx != null && ctx instanceof NavigationContext &&((NavigationContext)ctx).get("changelist") != null)
        {
            return false;
        }
        return true;
    }

    /**
     * Ask which contexts does not working well for this operation, this is finer granular than a selection of tabs in the navigation.
     * @return the list of models
     */
    @Override
    public List<String> getForbiddenModelContexts()
    {
        // Conflict views and the transport view never show delete.
        return Collections.unmodifiableList( Arrays.asList( "com.sap.aii.ibrep.gui.nav.RepConflictModel", 
                                                            "com.sap.aii.ibrep.gui.nav.TransportModel", 
                                                            "com.sap.aii.ibdir.gui.nav.DirConflictModel" ) );
    }

}
