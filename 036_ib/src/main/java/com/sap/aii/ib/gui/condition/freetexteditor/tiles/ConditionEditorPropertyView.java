/*
 * Shows the condition's variable bindings in a property sheet and writes user edits back to them.
 * CreatePartControl must run after setController, because it reads the binding PropertySet from
 * the controller's model document and fills the sheet from it. The inner listener copies each
 * changed value onto the binding of the same name and asks the controller to refresh the container
 * view with the whole set. Update refills the sheet from any PropertySet it receives. getAgent
 * supplies an expression editor agent for properties of type EXPR.
 */
package com.sap.aii.ib.gui.condition.freetexteditor.tiles;

import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.gui.condition.freetexteditor.ConditionEditorBusinessObject;
import com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionUICentral;
import com.sap.aii.ib.gui.propertyview.PropertySheetView;
import com.sap.aii.ib.gui.propertyview.PropertyViewListener;
import com.sap.aii.ib.gui.propertyview.agents.ExpressionAgent;
import com.sap.aii.ib.gui.propertyview.agents.IPropAgentProvider;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.framework.tile.TileController;
import com.sap.aii.utilxi.swing.framework.tile.TileViewPart;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * This class represents the property view as given in the workbench. 
 *
 */
public class ConditionEditorPropertyView implements TileViewPart , IPropAgentProvider {

	/**
	 * Created in CreatePartControl; Update uses it, so Update needs CreatePartControl to have run
	 * first.
	 */
	private PropertySheetView propertyView;
	private TileController wrkspace;
	/**
	 * Binding set shared by CreatePartControl and the listener; while it is null the listener
	 * ignores changes.
	 */
	private PropertySet bindings = null;
	
	public Component CreatePartControl(Object obj) {
		propertyView = new PropertySheetView();
		// Registering this object makes the sheet ask getAgent for the editor agent of a property
		// line.
		propertyView.setAgentProvider(this);
		propertyView.setPropertyViewListener(new propertyViewListener());    
		propertyView.setAutoToolBarDisabled(true);
		propertyView.setIsDropTarget(false);
		if(wrkspace != null){
			bindings = ((ConditionEditorBusinessObject)wrkspace.getModelDocument()).getCondition().getDataManager().getVariableBinding();
		}
		
		// The second argument is true only when the controller is not in display mode.
		propertyView.init(bindings.getIterator(), !wrkspace.getDisplayMode());
		return propertyView.getPropertySheetPanel();
	}
	private class propertyViewListener implements PropertyViewListener{

		public void invalidValueFound(Property property, Object data, Object message) {
			//Do nothing
		}
		public void PropertyChanged(Property property) {
			if (bindings != null) {
				// The sheet reports its own Property, so the value is copied onto the binding
				// found by name for the model to see the edit.
				Property prop = bindings.getProperty(property.getName());
		        prop.setValue(property.getValue());  //Setting the new value onto the real property.
		        // Sends the updated binding set to the container view, naming this property view
		        // as the source.
		        wrkspace.updateView(ConditionUICentral.CONTAINER_VIEW_ID,ConditionUICentral.PROP_VIEW_ID,2,bindings,false);
			}
		}
		public void savePropertyViewState(Property property, boolean generateChangeEvent) {
			
		}
	
	}
	
	public void setController(TileController controller) {
		this.wrkspace = controller;
	}

	public void Update(String viewId,int updateLevel, Object data) {
		if(data != null && data instanceof PropertySet){
			// Unlike CreatePartControl, this always passes true as the second argument, whatever
			// the display mode; data that is not a PropertySet is ignored.
			propertyView.init(((PropertySet)data).getIterator(), true);
		}
	}

	public void onClose() {}

	public void beforeSave() {}

	public void Refresh() {}
	
	public Object getStateForContext(String context) {
		return null;
	}

	public void afterSave() {}

	public void gotFocus() {}
	
	public void lostFocus() {}

	public Component getFocusableComponent() {
		return null;
	}

	public void keyActionPerformed(String keyCodeString, ActionEvent actionEvt) {	
		
	}

	public IPropertyLineAgent getAgent(Property prop) {
		IPropertyLineAgent agent = null;
		// Only properties whose type is EXPR, in any letter case, get an agent; for all others,
		// and for a null property, null is returned.
		if ((prop != null) && (prop.getType().equalsIgnoreCase("EXPR"))) {
			IExecutionContext execContext = null;
			// The execution context comes from the model's document and stays null when there is
			// no document.
			Document doc = ((ConditionEditorBusinessObject)wrkspace.getModelDocument()).getDocument();
			if(doc != null) {
				execContext = doc.getContext();
			}
			
			agent = new ExpressionAgent(execContext,null, prop.getValue(), false,false);		    	
			
			// Multiline properties switch the agent to a multiline editor type.
			if (prop.isMultiline()) {
				((ExpressionAgent)(agent)).setMultiLineType(6);
			}
			
		  
		}
		return agent;
	}

	
	
}
