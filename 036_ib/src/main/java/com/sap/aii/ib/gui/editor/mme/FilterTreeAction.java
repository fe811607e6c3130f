package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

/**
 * Applies the text of the pattern field as the tree filter and redraws the tree from the root.
 */
class FilterTreeAction extends AbstractAction 
{
   
    Logger log = Logger.getLogger(FilterTreeAction.class);
    
    /**
     * This prefix points to a different bundle path from the one in RB_all, so the name is looked
     * up there.
     */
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
     * The field holding the filter pattern.
     */       
    private JTextField                    patternField          = null; 

    /** 
     * Standard 
     * @param model             The model
     * @param card              The tree panel
     * @param patternField      The field for the pattern
     */ 
    public FilterTreeAction (
            CustomMetaDataTreeModel  model,
            CustomMetaDataTreePanel   card, 
            JTextField              patternField)
    {
        this.model         = model;
        this.card          = card; 
        this.patternField  = patternField; 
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
        // The trimmed text is passed on, so a pattern of only spaces filters the same as an empty
        // one.
        if (patternField.getText() != null)
        {
            model.setFilterText(patternField.getText().trim());
        }
        // The model only stores the filter; without this refresh the visible tree keeps its old
        // nodes.
        refreshTree();
        updateTitle ();
        log.debug("Tree view filtered");
    }
    
    /** 
     * Refreshes the tree from its root. 
     */ 
    private void refreshTree ()
    {
        card.getTree().smartRefreshHierarchyNode(
        card.getTree().getRoot());
    }


    /** 
     * Updates the title. 
     */ 
    private void updateTitle ()
    {
        putValue (NAME, BabelMessage.createString(RB +
                                                  RB_all.KEY_FILTER, new Object[0]));
        putValue (SHORT_DESCRIPTION, 
                  RB_all.FILTER.toString());
    }
    
}
