package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.ib.gui.editor.XiView;

import javax.swing.JPanel;

public class DocuView extends XiView<DocuDocument> {

	protected DocuEditControl docuEditControl = null;
	

	private DocuViewController docuController = null;

	
	/**
	 * Builds the controller before the edit control so it can be registered as modification
	 * listener at once.
	 */
	@Override
	protected JPanel createEditorPanel() {
		DocuDocument docuDocument = getDocument();
		
		// create a new controller for this document
		docuController = new DocuViewController(docuDocument, this);
		
		// the docu editor for the documentation
		docuEditControl = new DocuEditControl(docuDocument);
		
		// the controller listens to changes of the view and updates the model
		docuEditControl.addModificationListener(docuController);
		
		return docuEditControl;
	}


	@Override
	public void prepareSave() {
	}

	
	@Override
	protected void refreshControls() {
		DocuDocument docuDocument = getDocument();
		
		// The control is refreshed only for identifiable documents; others keep their current
		// content.
		if (docuDocument.isIdentifiable()) {
			docuEditControl.refresh();
		}
	}



}
