/*
 * Switches the custom attribute tree model between a flat list and a hierarchy, then redraws the
 * tree from its root. The button's icon and tooltip always offer the opposite of the current mode.
 * The constructor calls updateTitle, so the button's first appearance matches the model's state.
 */
package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.mtaction.MTToggleAction;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.ActionEvent;

class ToggleListToTreeAction extends MTToggleAction 
{
    
    /**
     * Each instance creates its own logger here; it only writes debug messages about the mode
     * switch.
     */
    Logger log = Logger.getLogger(ToggleListToTreeAction.class);
    
    private static final String RB = "com.sap.aii.ib.gui.editor.ca.rb_all.";
    
    /** 
     * Serialization version. 
     */
    
    private static final long serialVersionUID = 1L; 
    
    /** 
     * The model of the tree. 
     */ 
    private CustomMetaDataTreeModel       model                 = null; 

    
    /** 
     * The tree panel to refresh. 
     */
    private CustomMetaDataTreePanel        card                  = null; 
    

    /** 
     * Standard 
     * @param model             The model
     * @param card              The tree panel
     */ 
    public ToggleListToTreeAction (
            CustomMetaDataTreeModel  model,
            CustomMetaDataTreePanel   card)
    {
        this.model = model;
        this.card = card;
        updateTitle ();
    }

    /** 
     * React when action triggered. 
     * 
     * @see java.awt.event.ActionListener#actionPerformed(
     * 				java.awt.event.ActionEvent)
     * @param e     ActionEvent
     */ 
    public void actionPerformed (ActionEvent e)
    { 
        // The model is flipped first so that refreshTree and updateTitle read the new state. For
        // example, false becomes true, the tree is rebuilt flat, and the icon becomes ICON_TREE.
        model.setFlatList(!model.isFlatList());
        refreshTree ();
        updateTitle ();
        if (model.isFlatList())
        {
            log.debug("View switched to flat list");
        }
        else
        {
            log.debug("View switched to tree view");
        }
    }
    
    
    /** 
     * Refreshes the tree from its root. 
     */ 
    private void refreshTree ()
    {
        // Refreshing from the root, not one node, is needed because switching modes changes the
        // shape of the whole hierarchy.
        card.getTree().smartRefreshHierarchyNode(
                                                 card.getTree().getRoot());
    }


    /** 
     * Updates the title. 
     */ 
    private void updateTitle ()
    {
        // When the model is flat, the tree icon is shown; otherwise the list icon is shown.
        putValue (SMALL_ICON, model.isFlatList() ?
                   IconFactory.getInstance().getIconByName("ICON_TREE") :
                   ToolkitIcons.PERSONALIZE_LIST);
        putValue (SHORT_DESCRIPTION,
                  model.isFlatList() ? 
                          RB_all.TOOLTIP_TREE_VIEW.toString() :
                          RB_all.TOOLTIP_LIST_VIEW.toString());
    }
}
