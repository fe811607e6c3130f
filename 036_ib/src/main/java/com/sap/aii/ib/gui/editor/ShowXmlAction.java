package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * This action displays the XML representation of an object.
 * It will be sub-classed in the according scope.
 */
public abstract class ShowXmlAction extends AbstractAction {
	/**
	 * SWITCHED_OFF is true and SWITCHED_ON is false, so a true state means off; compare state
	 * against these constants, never against a literal.
	 */
	public static final boolean SWITCHED_OFF = true;
	public static final boolean SWITCHED_ON = false;
	/**
	 * translatables...
	 */
	protected static final String RB = "com.sap.aii.ib.gui.editor.rb_toggle_int_xml.";
	protected XmlTextPanel xmlTextPanel;
	/**
	 * Specifies the current state
	 */
	protected boolean state = SWITCHED_OFF;
	/**
	 * Starts with a default parameter so setXml works before setXmlGenerationParameter is called.
	 */
	protected IXmlGenerationParameter xmlParameter =  new DfltXmlGenerationParameter();


	/**
	 * Creates a new ShowXmlAction
	 */
	public ShowXmlAction(XmlTextPanel xmlTextPanel) {
		// initialize runs before xmlTextPanel is assigned, so an override of initialize that is
		// called here sees a null panel.
		initialize();
		this.xmlTextPanel = xmlTextPanel ;
	}

	/**
	 * initialize the action...
	 *
	 */
	protected void initialize() {
		putValue(ACTION_COMMAND_KEY, "showXml");
		putValue(SMALL_ICON, ToolkitIcons.SAP);
		putValue(NAME, BabelMessage.createString(RB + "T_CMD_TOGGLEEXTXML"));
		putValue(SHORT_DESCRIPTION, BabelMessage.createString(RB + "D_CMD_TOGGLEEXTXML"));
		// The accelerator set here is the keystroke registerActionKey binds.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("alt F7"));
	}

    public void setXml(){
        xmlTextPanel.setXml(xmlParameter);
      }  

	/**
	 * Method for setting the xml generation parameter
	 */
	public void setXmlGenerationParameter (IXmlGenerationParameter param) {	
		this.xmlParameter = param;
	}

	/**
	 * Method for getting the xml generation parameter;
	 */
	public IXmlGenerationParameter getXmlGenerationParameter () {	
		return xmlParameter;
	}

	/**
	 * Returns an execution context.
	 * 
	 * @return default execution context
	 */
	public IExecutionContext getExecutionContext() {
		return
			Application.getInstance().getDefaultExecutionContext(xmlTextPanel);
	}
	
	public boolean getState() {
		return state;
	}

	/**
	 * Binds the accelerator so the action fires while any component in the focused window has
	 * focus, not only when this component is focused.
	 */
	public void registerActionKey(JComponent component) {

	   // register the same actionCommand with the component
       String actionCommand = (String) getValue(ACTION_COMMAND_KEY);
       KeyStroke keyStroke = (KeyStroke) getValue(ACCELERATOR_KEY);
       
       InputMap iMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
       // The input map links keystroke to command name and the action map links that name to this
       // action; both entries must use the same command string.
       iMap.put(keyStroke, actionCommand);
       ActionMap actionMap = component.getActionMap();
       actionMap.put(actionCommand, this);
       
	}
		
}
