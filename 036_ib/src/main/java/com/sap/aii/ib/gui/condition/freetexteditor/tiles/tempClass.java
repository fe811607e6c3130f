/*
 * Supplies a display-mode condition editor interface that has no condition of its own. It always
 * reports display mode, returns a null condition, and exposes the execution context given to its
 * constructor. getDocument builds a new DocuDocument on each call, with that context as its
 * container, so the context must also be a DocumentContainer. The model agent is only held for
 * callers that set it.
 */
package com.sap.aii.ib.gui.condition.freetexteditor.tiles;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.gui.condition.freetexteditor.IConditionEditorInterface;
import com.sap.aii.ib.gui.condition.freetexteditor.agents.IConditionModelAgent;
import com.sap.aii.ib.gui.editor.docu.DocuDocument;
import com.sap.aii.ib.gui.extractor.ExtractorContext;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

/**
 * Minimal display-mode condition editor interface backed by an execution context.
 *
 */
public class tempClass implements IConditionEditorInterface {
	IConditionModelAgent modelAgent;
		private IExecutionContext context;
		
		private ExtractorContext extrContext;
		
		public tempClass(IExecutionContext context,ExtractorContext extrContext){
			this.extrContext = extrContext;
			this.context = context;
		}
		public Condition getCondition() {
			// Callers must handle null here, because no condition backs this class.
			return null;
		}
	
		public Document getDocument() {
			// A new document is created on every call, so separate calls never share one.
			DocuDocument document = new DocuDocument();
			document.setContainer((DocumentContainer)context);
			return document;
		}
	
		public boolean getDisplayMode() {
			return true;
		}
	
		public IConditionModelAgent getConditionModelAgent() {
			return modelAgent;
		}
	
		public void setConditionModelAgent(IConditionModelAgent agent) {
			this.modelAgent = agent;
		}
		public IExecutionContext getContext() {
			return this.context;	
		}

}
