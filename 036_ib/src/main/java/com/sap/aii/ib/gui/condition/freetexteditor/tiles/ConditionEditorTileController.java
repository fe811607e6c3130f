/*
 * Hosts the condition editor as a tile editor part. CreatePartControl builds a
 * ConditionEditorController, hands it the workspace and the model agent, and returns its
 * component, so setController must be called first. Update forwards only container elements,
 * navigation targets, strings and refresh objects to the editor. Before save, the periodic parser
 * is stopped and the editor text is stored as the condition's tokens. UpdateView lets the editor
 * push data to other panes through the workspace.
 */
package com.sap.aii.ib.gui.condition.freetexteditor.tiles;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.condition.freetexteditor.ConditionEditorBusinessObject;
import com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionUICentral;
import com.sap.aii.utilxi.swing.framework.tile.TileController;
import com.sap.aii.utilxi.swing.framework.tile.TileEditorPart;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * This is the controller to the User Interface of the Condition Editor.
 * The TileViewPart object associated with this controller is @see ConditionEditorController.            
 */
public class ConditionEditorTileController implements TileEditorPart {

	private TileController workspace;
	private ConditionEditorController condEditor;
	private ConditionEditorBusinessObject businessObject;
	
	
	public Component CreatePartControl(Object model) {
		businessObject = (ConditionEditorBusinessObject)model;
		condEditor = new ConditionEditorController(this); //Passing this object to the view also
		condEditor.setController(workspace);
		condEditor.setModelAgent(((ConditionEditorBusinessObject)model).getModelAgent());
		return condEditor.CreatePartControl(model);
	}
	
	public void setController(TileController controller) {
		this.workspace = controller;
	}

	public void Update(String viewId, Object data) {
		// Other data types are dropped; condEditor must already exist, so Update works only after
		// CreatePartControl.
		if(data instanceof ContainerElement || data instanceof ConditionEditorNavigationTarget || data instanceof String || data instanceof IConditionRefreshObject) {
			condEditor.Update(viewId, data);
		}
	}

	public void Refresh() {
		condEditor.requstFocus();   
	}
	public void afterSave() {}
	
	public void beforeSave() {
		// The periodic parser is stopped before the condition string is read and stored.
		condEditor.terminatePeriodicParser();
		// A ';' is appended only when the string contains none anywhere. For example, "a = b"
		// becomes "a = b;", while "a; b" is kept as is.
		businessObject.getCondition().setTokens(
				(condEditor.getConditionString().indexOf(';') == -1) ?
				condEditor.getConditionString() + ";" :
				condEditor.getConditionString()
		);
	}
	public void beforeClose() {
		condEditor.terminatePeriodicParser();
	}

	public Object getStateForContext(String context) {
		return null;
	}


	public void ModelChanged() {}

	public void gotFocus() {
		condEditor.gotFocus();
	}
	
	public void lostFocus() { }

	public Component getFocusableComponent() {
		return null;
	}

	public void keyActionPerformed(String keyCodeString, ActionEvent actionEvt) {
		// Nothing to be done here. 
	}
	
	public void UpdateView(String paneId,Object data){
		if(workspace != null){
			// Does nothing before setController; otherwise it sends the data to paneId with the
			// condition editor as the source id.
			workspace.updateView(paneId, ConditionUICentral.CONDITION_EDITOR_ID, 2,data,false);
		}
	}

}
