/*
 * Base view for documents that builds the object, navigation, edit and view menus into a
 * MenuBuilder. Each entry is added by a slash-separated path. Which entries appear depends on
 * whether the container is docked and on what the container's document class info reports the
 * document can do.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.View;
import com.sap.aii.utilxi.swing.framework.WindowManager;
import com.sap.aii.utilxi.swing.framework.cmd.CopyPasteCommandGroup;
import com.sap.aii.utilxi.swing.framework.cmd.SaveCommand;
import com.sap.aii.utilxi.swing.framework.cmd.ToggleDisplayEditCommand;
import com.sap.aii.utilxi.swing.framework.cmd.ToggleProtocolCommand;

public abstract class GenericView<D extends Document> extends View<D> {
	/**
	 * Key prefix into the framework resource bundle; each menu label is looked up as this prefix
	 * plus a key such as MENU_OBJECT.
	 */
	private final static String RB = "com.sap.aii.utilxi.swing.framework.rb_framework.";
		
	public void addMenuNodes(MenuBuilder mb) throws MenuBuilderException {
		final WindowManager wm = getApplication().getWindowManager();
		// The docked state is read once up front; back and forward navigation entries are offered
		// only when the container is not docked.
		boolean docked = wm.isDocked(getContainer());

		mb.addFolder("/object",BabelMessage.createString(RB + "MENU_OBJECT", new Object[0]));
		// The object folder is always added, but the display/edit toggle and save appear only for
		// editable document classes.
		if (getContainer().getDocumentClassInfo().isEditable ()) {
			mb.addLeaf("/object/displayedit", new ToggleDisplayEditCommand());
			mb.addLeaf("/object/save",new SaveCommand());				
		}
		if (!docked) {	
			// Navigation 
			mb.addFolder("/navigation", new BabelMessage(RB + "MENU_NAVIGATION", new Object[0]).toString());
			mb.addLeaf("/navigation/back", getApplication().getWindowManager().createNavigateBackCommand());
			mb.addLeaf("/navigation/forward", getApplication().getWindowManager().createNavigateForwardCommand());
		}
		if (getContainer().getDocumentClassInfo().isEditMenuRequired ()) {
			// All three edit leaves come from the single command group held by the container's
			// wrapper.
			CopyPasteCommandGroup cpGroup = getContainer().getDCWrapper().getCopyPasteCommandGroup();	 
			mb.addFolder("/edit",BabelMessage.createString(RB + "MENU_EDIT", new Object[0]));	
			mb.addLeaf("/edit/cut",cpGroup.getCutCommand());
			mb.addLeaf("/edit/copy",cpGroup.getCopyCommand());
			mb.addLeaf("/edit/paste",cpGroup.getPasteCommand());
		}
		
		mb.addFolder("/view",BabelMessage.createString(RB + "MENU_VIEW", new Object[0]));
		
	   // Logmessages
		if (useDefaultLocationForProtocolArea() &&
			 getContainer().getDocumentClassInfo().isCheckable ()) {	
			// The protocol toggle needs both the default protocol area location and a checkable
			// document class.
			mb.addLeaf("/view/toggleprotocol",new ToggleProtocolCommand());
		}
		if (getContainer().getDocumentClassInfo().isDeletable ()) {	
			// Delete goes into the /object folder created at the start, even though it is added
			// after the view folder.
			mb.addLeaf("/object/delete",new GenericDeleteCommand(true));
		}		
	}
	
}
