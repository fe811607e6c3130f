/*
 * Listens for modification events from the documentation view's controls and reacts to each one
 * only by marking the document modified; nothing is read from the event or copied into the
 * document.
 */
package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

public class DocuViewController implements  ModificationListener {
    protected DocuDocument document;
    protected DocuView view;
    
	public DocuViewController(DocuDocument doc, DocuView view) {
	  	this.document = doc;
	    this.view=view;
	}

    public void  valueModified(ModificationEvent modificationEvent) {
    	/* only view's control fields involved */
  		 document.setModified();
    }
	
}
