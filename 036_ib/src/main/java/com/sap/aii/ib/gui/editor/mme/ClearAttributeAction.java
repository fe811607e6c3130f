/*
 * Clears the values of the selected custom attribute definitions in the view's custom attribute
 * panel, then reports one modification event if any value was removed. The navigation context
 * decides which clearing call is used. Unless the selected node is a category, each attribute is
 * reset and the panel refreshed. When there is no context or the node is a category, the
 * attribute's table value is cleared instead. Editing is stopped before any value is cleared.
 */
package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.ib.gui.editor.mme.ca.CAModificationController;
import com.sap.aii.ib.gui.editor.mme.ca.CustomAttributePanel;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ClearAttributeAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private CustomMetaDataView customMetaDataView;
	private CAModificationController modificationController;
	/**
	 * Starts empty, so the action does nothing before a selection is set; when set to null it also
	 * does nothing.
	 */
	private String[] selectedAttributes = new String[0];  
	
	public ClearAttributeAction(CustomMetaDataView customMetaDataView,CAModificationController modificationController) {
		super("Clear",XiIcons.DELETE.getImageIcon());
		putValue(SHORT_DESCRIPTION,RB_all.TOOLTIP_CLEAR_CA.toString());
		this.customMetaDataView = customMetaDataView;
		this.modificationController = modificationController;
	}
	
	/**
	 * @param newValue If <code>true</code>, the action is enabled.
	 */
	public void setEnabled(boolean newValue) {
		super.setEnabled(newValue);
	}
	
	public void setSelectedDefinitions(String[] definitions){
		this.selectedAttributes = definitions;
	}
	
	public void actionPerformed(ActionEvent e) {
		if (selectedAttributes != null) {
			CustomAttributePanel caPanel = customMetaDataView.getCAPanel();
			boolean isAttributeModified = false; 
			NavigationContext naviContext = caPanel.getCurrNavigationContext();
			if(naviContext !=null && !naviContext.get("SELECTED_NODE").equals("SELECTED_NODE_CATEGORY")){
				caPanel.stopEditing();
				for(String cadId : selectedAttributes){
					// Attributes with no values are skipped, so clearing attributes that are
					// already empty fires no event.
					if(caPanel.getAttribute(cadId).getValue().size() > 0){
						caPanel.resetAttribute(cadId);
						caPanel.refresh();
						if(!isAttributeModified){
							isAttributeModified =true;
						}
					}
				}
			}
			else {
				caPanel.stopEditing();
				for(String cadId : selectedAttributes){
					if(caPanel.getAttribute(cadId).getValue().size() > 0){
					caPanel.clearAttributeTableValue(cadId);
					if(!isAttributeModified){
						isAttributeModified =true;
					}
					}
				}
			}
			// At most one event is fired per action, however many attributes were cleared.
			if(isAttributeModified){
				modificationController.valueModified(new ModificationEvent(this));
			}
		}
	}
}
