package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.core.service.Service;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;

import java.awt.Window;

import javax.swing.JPopupMenu;

/**
 * Service for retrieval of operations on XiItems.
 * The gui does not directly know services for XiItems. 
 * The operations for XiItems are registered by other
 * components. These can be retrieved via a service from the service provider
 * to avoid dependencies to the implementing components.
 * 
 */
public interface OperationsService extends Service 
{
    /**
     * This opcode is used for doubleclick actions on trees and tables.
     * It is synonym with pressing the enter key in a tree or table.
     */
    int OPCODE_DOUBLECLICK = 0;

    /**
     * This opcode is used for shift-left-doubleclick actions on trees and tables.
     * It is synonym with shift-pressing the enter key in a tree or table.
     */
    int OPCODE_SHIFT_DOUBLECLICK = 1;
    
    /**
     * Sets the current application object.
     * This is used for retrieving the window manager instance.
     * @param app the application object
     */
    public void setApplication(Application app);
    
    /**
     * Returns the application object that was set in the service provider.
     * This can be used for context creation.
     * @return the application object
     */
    public Application getApplication();
    
    /**
     * <b>true</b> if pItem comes from an unsubmitted changelist of another user.
     * @param pItem an item.
     * @return <b>true</b> or <b>false</b>
     */
    public boolean isFromAnotherUsersChangelist(XiItem pItem);
    
    /**
     * <b>true</b> if pItem comes from an open changelist.
     * @param pItem an item.
     * @return <b>true</b> or <b>false</b>
     */
    public boolean isFromOpenChangelist(XiItem pItem);
    
    /**
     * Adds all operations for the given item to the provided menu builder set.
     * @param pItems An array of items to be worked on.
     * @param pMenuBuilder the menu builder to which operation have
     * to be added
     * @return true if there was at least on operation added.
     */
    boolean addOperations(XiItem[] pItems, MenuBuilder pMenuBuilder);

    /**
     * Adds all operations for the given item to the provided popup menu.
     * @param pItems An array of items to be worked on.
     * @param pParentWindow The parent window to which the final command shall
     * be assigned.
     * @param pPopup the popup menu where you want to have the items added
     * @return true if there was at least on operation added.
     */
    boolean addOperations(XiItem[] pItems, Window pParentWindow, JPopupMenu pPopup);

    /**
     * Executes the default operation for an item.
     * @param pItem The item to execute default operation for
     * @param opCode The operation code. For doubleclick actions use OPCODE_DOUBLECLICK.
     * @param parentWindow The parent window.
     */
    public void executeDefaultOperation(XiItem pItem, int opCode, Window parentWindow);
    
    /**
     * Tests if a default operation for an item is available.
     * @param pItem The item to check default operation for
     * @param opCode The operation code. For doubleclick actions use OPCODE_DOUBLECLICK.
     * @return true if executing the default operation is possible.
     */
    boolean hasDefaultOperation(XiItem pItem, int opCode);
}
