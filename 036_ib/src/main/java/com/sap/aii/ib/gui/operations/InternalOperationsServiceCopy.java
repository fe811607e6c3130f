package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.gui.misc.ApplicationBase;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.cmd.CopyObjectCommand;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Generates context menu operation for copy (clone) of an object of the same type. 
 */
public final class InternalOperationsServiceCopy extends InternalOperationsServiceBase
{
    /**
     * Add operations for copy to the context menu.
     * @param items the tree items
     * @param mb the menubuilder
     * @exception MenuBuilderException transport problem
     */
    public void addOperations(XiItem[] items, MenuBuilder mb) throws MenuBuilderException
    {
        // Copy is built for a single item only; any other count adds nothing.
        if (items.length != 1)
            return;
        
        XiItem item = items[0];
        // Inside the changelist tab, copy requires the context state to equal OPEN. A missing
        // state also fails the check, while a context that is not a NavigationContext skips it.
        if (OperationUtils.isInChangelistTab(item)) // in the changelist tab only for open changelists
        {
            Object navigationContext = item.getNavigationContext();
            if(navigationContext instanceof NavigationContext)
            {
                Object state = ((NavigationContext)navigationContext).get("changelist_state");
                if (!EChangeListState.OPEN.toString().equals(state))
                    return;
            }
        }
        
        Link link = item.getLink();
        
        // Only references carry the type and version needed here; other link kinds get no copy
        // entry.
        if(link instanceof XiReference)
        {
            XiTypeId typeId = ((XiReference)link).getTypeId();
            VersionSpecifier versionSpecifier = ((XiReference)link).getVersionSpecifier();
            if (versionSpecifier != null && versionSpecifier.isDeleted())
                return; // no copy for deleted items
            
            CopyObjectCommand cmd = new CopyObjectCommand();
            cmd.setHints(link);
            // Assumes the menu context's application is an ApplicationBase; any other type throws
            // ClassCastException.
            ApplicationBase app = (ApplicationBase) mb.getContext().getApplication();
            DocumentClassInfo info = app.getDocumentClassInfoForType(typeId); 
            cmd.setDocumentClassInfo(info);
            mb.addLeaf("/copy", cmd);
        }

    }
    
    /**
     * Caption is truncated if more than one item is selected and this flag is set. 
     * @return true
     */
    @Override
    public boolean isItemSelectionMustConsiderFilterRequired() 
    {
        return true; // as the type of item triggers the operations this is possible 
    }

    /**
     * Ask which contexts is not acceptable for this operation, this is finer granular than a selection of tabs in the navigation.
     * @return the list of models
     */
    @Override
    public List<String> getForbiddenModelContexts()
    {
        // The transport view is excluded here, on top of the per-item checks in addOperations.
        return Collections.unmodifiableList( Arrays.asList( "com.sap.aii.ibrep.gui.nav.TransportModel" ) );
    }

}
