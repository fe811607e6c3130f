package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

/**
 * Interface Idetail Pane
 * 
 */
public interface IDetailPane {

	
	 /**
     * Return the key of the Detail Panel.
     * 
     * @return key
     */
	Object getKey();
	
	
	/**
     * Return the Value in the Detail Panel. Set by SetValues.
     * 
     * @return Object containing the value
     * 
     * @see setValues
     */
	Object getValue();
	
	 /**
     * Set the Value into the  Detail Panel.
     * 
     */
    void setValue();
    
    
    /**
     * Set the Modification Controller,for handling Update of 
     * CA in the Server , if supported.
     */
    void setModificationController();
    
    
    /**
     * Returns whether the Detail Panel is read only or not.
     * 
     * @return boolean
     */
    boolean isReadOnly();
    
    
  
    /**
     * Set whether the Detail Panel is editable.
     * 
     * @param isEditable
     */
    void setEditable(final boolean isEditable);
    
    /**
     * Sets the Agent Listener
     * 
     * @param dls
     */
    void setDetailPaneAgentListener(final DetailPaneListener dls);
    
    /**
     * True while the pane holds a validation error that should block saving.
     */
    boolean hasErrors();
    
    Message getErrorMessage();
    
    
    /*
     * Triggers Refresh of the component, loading Value from underlying
     * Data source.
     */
    void refresh();
    
    /**
     * Remove a listener for Value Change events.
     * 
     * @param l
     */
    void removeModificationListener(final ModificationListener l); 
    
    /**
     * Add a listener for Value Change events.
     * 
     * @param l
     */
    void addModificationListener(final ModificationListener l); 
    
    /**
     * Context the pane was built with, for dialogs and server calls made on its behalf.
     */
    IExecutionContext getExecutionContext();


	/**
	 * Called when the user leaves the pane, so pending edits can be committed or dropped.
	 */
	void stopEditing();
	
	
}
