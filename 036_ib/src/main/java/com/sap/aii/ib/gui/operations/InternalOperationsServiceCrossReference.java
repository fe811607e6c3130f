package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.gui.editor.CrossReferenceCommand;
import com.sap.aii.ib.gui.editor.CrossReferenceKey;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;

/**
 * Generates context menu operation for the cross reference search of an object. 
 */
public class InternalOperationsServiceCrossReference extends InternalOperationsServiceBase
{
    /**
     * Add Cross Reference operation to the context menu.
     * Selected element is expected to be hopefully an swcItem.
     * @param items the tree items
     * @param mb the menubuilder
     * @exception MenuBuilderException transport problem
     */
    public void addOperations(XiItem[] items, MenuBuilder mb) throws MenuBuilderException
    {
        if( items == null || items.length != 1 )
            return;
        
        final XiItem item = items[ 0 ];
        // Only references and workspace links can be searched for cross references; other nodes
        // get no entry.
        if( !( item.getLink() instanceof XiReference || item.getLink() instanceof WorkspaceLink ) )
            return;
        
        XiItem swcItem = item;
        
        CrossReferenceCommand command = new CrossReferenceCommand(new CrossReferenceKey(swcItem, false));
        mb.addLeaf("/search", command);
    }
}
