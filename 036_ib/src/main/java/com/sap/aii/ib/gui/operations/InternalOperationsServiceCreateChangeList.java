package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.cmd.CreateCommand;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * Generates context menu action for creating of a change list object. 
 */
public class InternalOperationsServiceCreateChangeList extends InternalOperationsServiceBase
{
    private static final String RB = "com.sap.aii.ib.gui.operations.rb_commands."; // resource

    /**
     * cached.
     */
    private String currentUserName;

    /**
     * Add action to create a new changelist.
     * @param items the tree items
     * @param mb the menubuilder
     * @exception MenuBuilderException if problem
     */
    public void addOperations(XiItem[] items, MenuBuilder mb) throws MenuBuilderException
    {
        if (items.length != 1)
            return;
        XiItem item = items[0];
        
        // only add for user<User> links 
        //
        String currentUserName = getCurrentUserName();

        Link link = item.getLink();
        // For a user node, create is only offered on the current user's own node.
        if(XiTypeId.USER.equals(link.getTypeId()))
        {
            String userName = link.getKey().getKeyElement(0);
            // When the session has no user name, the cached value is "?", so this comparison fails
            // for every real user key and nothing is added.
            if(!currentUserName.equals(userName))
                return;
        }
        else
        {
            // else accept if tab selected is 'My changelists' aka the navigation context has "user" set
            Object ctx = item.getNavigationContext();
            if(ctx instanceof NavigationContext)
            {
                // Contexts without a "user" entry yield null, which never equals the name, so
                // create only shows in the current user's tab. Items whose context is not a
                // NavigationContext pass through unchecked.
                Object user = ((NavigationContext)ctx).get("user");
                if(!currentUserName.equals(user))
                    return;
            }
        }
        
        // add create new only if allowed
        CreateCommand cmd = new CreateCommand(
                ToolkitIcons.CREATE,
                BabelMessage.createString(RB+"T_CMD_NEWCL"),
                BabelMessage.createString(RB+"D_CMD_NEWCL"), null);

        // relevant hints for document data model
        cmd.setHints(item.getNavigationContext());

        DocumentClassInfo info = Application.getInstance().getDocumentClassInfo( "com.sap.aii.ib.gui.editor.changelist.ChangeListDocument" );
        cmd.setDefaultDocumentClassInfo(info);

        mb.addLeaf("/createCL", cmd);
    }
    
    /**
     * @return the current user name
     */
    private String getCurrentUserName()
    {
        // The name is read once and cached for the lifetime of this service, so a later change in
        // the session user is not picked up.
        if(currentUserName == null)
        {
            SessionInformation sessionInformation = SessionInformation.getInstance();

            currentUserName = sessionInformation.getUserName();
            if(currentUserName == null)
                currentUserName = "?";
        }
        return currentUserName;
    }

}
