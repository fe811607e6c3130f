/*
 * Opens the transport search tool, seeding it with the reference of the object shown in the target
 * document container. The command is enabled only when such a reference can be derived. execute
 * creates the search document, passes it the reference, then initializes the view, highlights the
 * container and requests focus.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.transport.search.SearchTransportDocument;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;

/**
 * 
 *  <BR>This command is used to start up the transport search tool, providing a default search entity
 */
public class FindTransportCommand  extends Command {
	/**Logger singleton */
	private final static Logger log = Logger.getLogger(
			FindTransportCommand.class.getName());
	/**
	 * Property File for Translations
	 */
	private static final String RB =
		"com.sap.aii.ib.gui.operations.rb_commands.";

	public FindTransportCommand() {
		super(
				XiIcons.EXPORT,
				BabelMessage.createString(RB + "T_CMD_FIND_TP"),
				BabelMessage.createString(RB + "D_CMD_FIND_TP"));
		this.setScope((short) 4);
		
	}
	
	/**
	 * @see com.sap.aii.utilxi.swing.framework.Command#isEnabled()
	 */
	public boolean isEnabled(){
		// The reference is derived anew on each call, so enablement follows whatever document the
		// target container currently holds.
		return getXiRef() != null;
	}
	/**
	 * @return the reference to the default entity where to start
	 */
	public XiReference getXiRef(){
		DocumentContainer documentContainer = getTargetDC();
		XiReference xiRef = null;
		// A missing container, a document that is not an XiDocument, or a document without an
		// XiObject each yields null.
		if(documentContainer != null){
			Document doc = documentContainer.getDocument();
			if(doc instanceof XiDocument && doc != null){
				XiDocument xiDoc = (XiDocument)doc;
				XiObject xiObject = xiDoc.getXiObject();
				if(xiObject != null){
					xiRef = xiObject.getObjectReference();
				}
			}
		}
		return xiRef;
	}

	public void execute() throws ExecuteException {
		// create a document
		DocumentContainer container = getApplication().createDocument(
				getTargetDC(),
				SearchTransportDocument.class,
				true, 
				false);
		container.setDisplayMode(false);
		Document document = container.getDocument();
		// The reference is passed only when the created document is a SearchTransportDocument.
		if (document instanceof SearchTransportDocument) {
			SearchTransportDocument searchTransportDocument;
			searchTransportDocument =
					(SearchTransportDocument) document;
			searchTransportDocument.setReferredXiObject(getXiRef());

		}

		// The view is initialized after the reference is set, so it is built from the seeded
		// document.
		container.getView().initFromDocument();
		container.getDCWrapper().highlight();
		container.requestInitialFocus();
	}
}
