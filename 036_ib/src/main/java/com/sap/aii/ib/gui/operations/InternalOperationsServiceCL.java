package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.client.clmgmt.ChangeListHandler;
import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.clmgmt.ChangeListMgmtException;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;

import java.util.ArrayList;
import java.util.List;

/**
 * Create context menu for the change list server tab
 */
public abstract class InternalOperationsServiceCL extends InternalOperationsServiceBase 
{
    private static final Logger logger = Logger.getLogger(InternalOperationsServiceCL.class);

    /**
     * Add all operations applicable for tree elements of the server changelist tab.
     * @param items the tree items
     * @param mb the menubuilder
     * @throws MenuBuilderException changelist persistency problem
     */
    public void addOperations( XiItem[] items, MenuBuilder mb ) throws MenuBuilderException
    {
        // if only 1 selected or multiple, add header actions aka Revert, show content 
        if( items.length == 1 )
        {
            final XiItem item = items[ 0 ];
            XiItem nodeClItem = item;

            if( nodeClItem != null && nodeClItem.getLink() instanceof ChangeListLink )
            {
                // Revert
                //
                final ChangeListLink cll = (ChangeListLink)nodeClItem.getLink();

                // ask object count for current changelist packages, we could check this for multiselection loop too 
                int size = 1;
                try
                {
                    // The fallback of 1 stays in force when the lookup throws, so submit and
                    // overtake-activate are still offered after a logged error.
                    size = ChangeListHandler.newInstance().getChangelistSize( cll.getHeaderChangeListData().getChangeListID(), 1 );
                }
                catch (ChangeListMgmtException ex)
                {
                    logger.error("IBF.clntlib.005251","Error getting changelist size", ex);
                }
                // Submit and overtake-activate are only offered when the changelist holds objects;
                // revert and overtake are added regardless of size.
                if( size > 0 )
                    mb.addLeaf( "/submit", new SubmitCommand( cll ) );

                mb.addLeaf( "/revert", new RevertCommand( cll ) ); // logic is in cmd 

                mb.addLeaf( "/overtake", new OvertakeCLCommand( item ) ); // logic is in cmd 
                //  Overtake all object to created Activate CL 
                //
                if( size > 0 )
                    mb.addLeaf( "/overtakeActivate", new OvertakeActivateCLCommand( item ) );
            }
        }


        // Transport Actions
        //
        if( items.length > 0 )
        {
            // The CMS and CTS checks are independent, so both transport leaves can be added under
            // the same "/transport" path when both are active.
            if( TransportServiceProvider.getTransportService().isCmsClTransportActivated() ) // add only if active
            {
                mb.addLeaf( "/transport", getTransportCLCommand( items, true, false ) ); 
            }
        }
        if( items.length > 0 )
        {
            if( TransportServiceProvider.getTransportService().isCtsClTransportActivated() ) // add only if active
            {
                mb.addLeaf( "/transport", getTransportCLCommand( items, false, true ) ); 
            }
        }
        
        // only allow skip if all are OCL items  
        if( items.length > 0 )
        {
            // A single null entry or any item that is not a changelist link hides skip for the
            // whole selection.
            boolean showSkip = true;
            for( int i = 0; i < items.length; i++ )
            {
                if( items[ i ] == null || !( items[ i ].getLink() instanceof ChangeListLink ) )
                {
                    showSkip = false;
                    break;
                }
            }
            if( showSkip )
            {
                mb.addLeaf( "/transport", new SkipTransportCLCommand( items ) );
            }
        }
        
        // do the same approach as for EditCommands:
        // only allow menuitem if all items allow it
        
        boolean allItemsOk = true;
        // No null check is made here, so a null entry in the array throws before the item-level
        // submit and revert are considered. An empty selection leaves allItemsOk true and reaches
        // the revert leaf.
        for( int i = 0; i < items.length; i++)
        {
            if( !items[ i ].isInChangelist() )
            {
                allItemsOk = false;
            }
        }
        if( allItemsOk )
        {
            // The directory adds submit for any selection size, while the repository only adds it
            // for exactly one item.
            if( "DIRECTORY".equals( ApplicationComponent.getApplicationId() ) )
            {
                // in directory we check per item
                mb.addLeaf( "/submit", new SubmitCommand( items ) );
            }
            else
            {
                // in repository we only take the first item, other items can belong to other CL 
                if( items.length == 1 )
                {
                    mb.addLeaf( "/submit", new SubmitCommand( items ) );
                }
            }
            mb.addLeaf( "/revert", new RevertCommand( items ) );
        }
    }

    /**
     * Checks the selected nodes for changelist links as task selection is not possible.
     * @return Links
     */
    public static Link[] getSelectedTreeLinks()
    {
        List<Link> links = new ArrayList<Link>();
        XiItem[] items = NavigationServiceProvider.getCurrentlySelectedObjects();
        // Items without a link are dropped, so the returned array can be shorter than the
        // selection and is empty when nothing is selected.
        for( XiItem item : items )
        {
            Link link = item.getLink();
            if( link != null )
                links.add( link );
        }
        return links.toArray( new Link[ 0 ] );
    }

    /**
     * Caption is truncated if more than one item is selected and this flag is set. 
     * @return false because the first element identifies the common document type 
     */
    @Override
    public boolean isItemSelectionMustConsiderFilterRequired()
    {
        return false; // as the type of item triggers the operations this is possible 
    }

    /**
     * Create transport cl cmd.
     * @param items the items
     * @param addCms CMS
     * @param addCts CTS
     * @return a transport command
     */
    protected abstract Command getTransportCLCommand(XiItem[] items, boolean addCms, boolean addCts);

}
