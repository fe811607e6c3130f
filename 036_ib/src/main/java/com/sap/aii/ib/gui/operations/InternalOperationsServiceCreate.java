package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.misc.ApplicationBase;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.cmd.CreateCommand;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Generates context menu operation for creating an object of a specific type within a namespace. 
 */
public class InternalOperationsServiceCreate extends InternalOperationsServiceBase
{
    /**
     * Add 'Create' operations to the context menu.
     * For create object we use ONLY the first element to 
     * determine the type.
     * @param items the tree items
     * @param mb the menubuilder
     * @exception MenuBuilderException transport problem.
     */
    public void addOperations(XiItem[] items, MenuBuilder mb ) throws MenuBuilderException
    {
        if (items.length != 1)
            return;

        XiItem item = items[ 0 ];
        XiTypeId typeId = item.getTypeId();
        
        
        // use particular knowledge about namespace type to add create note operation
        // especially for ns, folder, com, elemnt etc 
        // so if we are in the base namespace folder, do not allow item stuff which does not belong there 
        //
        if (OperationUtils.isContextUnderlyingNamespaceBaseFolder(item))
        {
            return;
        }
        
        // Support package contexts never get create, in addition to the base namespace folder
        // excluded above.
        if (OperationUtils.isContextSupportPackage(item))
        {
            return;
        }
        
        CreateCommand cmd = new CreateCommand();  
        DocumentClassInfo info = null;
        if( typeId.equals( XiTypeId.NAMESPACE ) || typeId.equals( XiTypeId.FOLDER ) )
        {
            Object context = item.getNavigationContext();
            if(context instanceof NavigationContext)
            {
                // The context is cloned so the command holds its own copy, and later changes to
                // the tree context do not reach it.
                context = ((NavigationContext)context).clone();
            }
            cmd.setHints(context);

            ApplicationBase app = (ApplicationBase)mb.getContext().getApplication();
            if( typeId.equals( XiTypeId.FOLDER ) )               
            {
                // This cast is unchecked, unlike the instanceof guard above, and throws if a
                // folder item has a context that is not a NavigationContext.
                XiItem nsItem = (XiItem)((NavigationContext)item.getNavigationContext()).get("namespace");
    
                if( nsItem != null )
                {
                    // The first key element is compared with the fixed namespace names below; at
                    // most one of them can match, so the independent ifs never overwrite each
                    // other.
                    String namespaceName = nsItem.getLink().getKey().getKeyElement( 0 );
                    if( "http://sap.com/xi/XI/modelling".equals( namespaceName ) )
                    {
                        info = app.getDocumentClassInfoForType( XiTypeId.ARIS_MODEL );
                        cmd.setDefaultDocumentClassInfo( info );
                    }
                    if( "http://sap.com/xi/XI/aris/config/reports".equals( namespaceName ) )
                    {
                        info = app.getDocumentClassInfoForType( XiTypeId.ARIS_REPORT );
                        cmd.setDefaultDocumentClassInfo( info );
                    }
                    if( "http://sap.com/xi/XI/aris/config/macros".equals( namespaceName ) )
                    {
                        info = app.getDocumentClassInfoForType( XiTypeId.ARIS_MACRO );
                        cmd.setDefaultDocumentClassInfo( info );
                    }
                }
                else
                {
                    // A folder with no namespace entry defaults to creating another folder; info
                    // stays null, so the creatable check below is skipped.
                    cmd.setDefaultDocumentClassInfo( app.getDocumentClassInfoForType( XiTypeId.FOLDER ) );
                }
            }

            if( typeId.equals( XiTypeId.NAMESPACE ) )
            {           
                // Same namespace mapping as for folders, but the name comes from the item's own
                // key. A namespace matching none of the names leaves no default document class.
                String namespaceName = item.getLink().getKey().getKeyElement( 0 );
                if( "http://sap.com/xi/XI/modelling".equals( namespaceName ) )
                {
                    info = app.getDocumentClassInfoForType( XiTypeId.ARIS_MODEL );
                    cmd.setDefaultDocumentClassInfo( info );
                }
                if( "http://sap.com/xi/XI/aris/config/reports".equals( namespaceName ) )
                {
                    info = app.getDocumentClassInfoForType( XiTypeId.ARIS_REPORT );
                    cmd.setDefaultDocumentClassInfo( info );
                }
                if( "http://sap.com/xi/XI/aris/config/macros".equals( namespaceName ) )
                {
                    info = app.getDocumentClassInfoForType( XiTypeId.ARIS_MACRO );
                    cmd.setDefaultDocumentClassInfo( info );
                }
            }
            
            // in changelistmodels we have objects of type folder, which can not be created
            // simple filter out CLMgmtModelTypes
            if( info != null && !info.isCreatable() )
                return;
            
            // Reached with info null whenever the namespace matched nothing, so create is offered
            // without a default document class.
            mb.addLeaf("/create", cmd);
            
        }
        else
        {
            ApplicationBase app = (ApplicationBase)mb.getContext().getApplication();
            info = app.deduceDocumentClassInfoForCreate( item ); // data model handles global mode or not, not here
            
            // A null result or a non-creatable class adds nothing, so types without a create
            // editor get no menu entry.
            if( info != null && info.isCreatable() )
            {
                cmd.setHints(item.getNavigationContext());
                cmd.setDefaultDocumentClassInfo(info);
                mb.addLeaf("/create", cmd);
            } 
        }
    }

    /**
     * Caption is truncated if more than one item is selected and this flag is set. 
     * @return true because the first element identifies the common document type 
     */
    @Override
    public boolean isItemSelectionMustConsiderFilterRequired()
    {
        return true; // as the type of item triggers the operations this is possible 
    }
    
    /**
     * Create is a single selection only.
     * @return false
     */
    public boolean isItemSelectionManySupported()
    {
        return false;
    }
    
    /**
     * Ask which contexts is not acceptable for this operation, this is finer granular than a selection of tabs in the navigation.
     * @return the list of models
     * 
     */
    @Override
    public List<String> getForbiddenModelContexts()
    {
        // These model contexts never show create, whatever the selected item's type.
        return Collections.unmodifiableList( Arrays.asList( "com.sap.aii.ibrep.gui.nav.ChangeListModel",
                                                            "com.sap.aii.ibrep.gui.nav.RepConflictModel",
                                                            "com.sap.aii.ibrep.gui.nav.TransportModel", 
                                                            "com.sap.aii.ibdir.gui.nav.DirConflictModel",
                                                            "com.sap.aii.ibrep.gui2.view.esrexplorer.card.section.model.WorkHistoryTreeModel" ) );
    }

}
