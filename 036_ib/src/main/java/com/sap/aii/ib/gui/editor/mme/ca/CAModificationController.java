package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.ib.gui.editor.XiView;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/** 
 * This will listen to changes in CADTableModel or DetailPages of CAD  
 * and will propogate change request to the document to mark it dirty
 * */
public class CAModificationController implements ModificationListener , TableModelListener{
	
	/**
	 * The view whose document is marked modified; the constructor rejects a null view.
	 */
	private XiView view;
	private static final Logger LOG = Logger.getLogger(CAModificationController.class.getName());
	public CAModificationController(XiView view){
		AssertUtil.assertNotNull(view);
		this.view = view;
	}
	
	/**
	 * Marks the document as modified.
	 * if doc is in Display mode do not propogate change
	 * */
	private void propogateChangeEventToDoc() {
		// In display mode a change is only logged, so the document never becomes dirty.
		if(!view.getDocument().isDisplayMode())
			view.getDocument().setCMDataModified();
		else
			LOG.debug("Cannot modify Object in display state");
	}
	/**
	 * From Detail Editor Pane
	 * */
	@Override
	public void valueModified(ModificationEvent e) {
		// Changes from a detail pane and from the table model both take the same path.
		propogateChangeEventToDoc();
		
	}

	/**
	 * From Custom Attribute Table Model
	 * */
	public void tableChanged(TableModelEvent e) {
		propogateChangeEventToDoc();
	}
}
