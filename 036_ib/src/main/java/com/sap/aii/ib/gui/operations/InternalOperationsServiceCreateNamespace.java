package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.core.strings.StringNavigationTarget;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * Generates context menu operation for creating of the underlying namespace representation. 
 */
public class InternalOperationsServiceCreateNamespace extends InternalOperationsServiceBase
{

    /**
     * Add action to create the namespace.
     * Selected element (ie software component) is expected to be the underlying swcItem.
     * @param items the tree items
     * @param mb the menubuilder
     * @exception MenuBuilderException if problem
     */
    public void addOperations(XiItem[] items, MenuBuilder mb) throws MenuBuilderException
    {
        if( items == null || items.length != 1 )
            return;
        
        final XiItem item = items[ 0 ];
        // Only references are handled; the item must be the software component whose namespace is
        // to be created.
        if( !( item.getLink() instanceof XiReference ))
            return;
        
        XiReference swcItem = (XiReference)item.getLink();
        SwcContext context = (SwcContext) swcItem.getContext();
        
        mb.addLeaf( "/open", new CreateNamespaceCommand( items[ 0 ].getLink() ) );
    }
    
    /**
     * Opens the software component to create its namespace.
     */
    private static class CreateNamespaceCommand extends OpenCommand
    {
        /**
         * @param key the swc id
         */
        public CreateNamespaceCommand(Link key)
        {
            // An empty target string opens the component without navigating to any sub-location.
            super( key, new StringNavigationTarget( "" ) );
            
            this.setIcon( ToolkitIcons.CREATE );
            this.setTitle( BabelMessage.createString( "com.sap.aii.ib.gui.operations.rb_commands.CREATE_NAMESPACE" ) );
            this.setShortDescription( BabelMessage.createString( "com.sap.aii.ib.gui.operations.rb_commands.CREATE_NAMESPACE" ) );
        }
    }

}
