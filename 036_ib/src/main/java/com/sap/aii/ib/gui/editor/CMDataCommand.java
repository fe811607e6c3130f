/*
 * Toggle command that expands or collapses the custom attributes view of the XiView shown in the
 * target document container. getToggleState and execute both read the view's expanded flag, so the
 * reported state and the action taken stay in step; both return quietly when there is no container
 * or the view is not an XiView. isEnabled checks the document rather than the view and logs the
 * version specifier it decided on.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.ToggleCommand;
import com.sap.aii.utilxi.swing.framework.View;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

public class CMDataCommand extends ToggleCommand {

   //------------------
   // Class Variables
   //------------------

   private static       final String RB = "com.sap.aii.ib.gui.editor.rb_XiDocument.";

   private static final Logger sLogger = Logger.getLogger(CMDataCommand.class.getName());

   //-----------------------
   // Construction
   //-----------------------

   /**
    * Default constructor.
    */
   public CMDataCommand()
   {
      // The title key comes from a literal suffix, while the description key comes from a
      // constant; both are resolved under the same resource prefix.
      super(ToolkitIcons.TOGGLE_CA,
            BabelMessage.createString(RB + "T_CMD_TOGGLECA"),
            BabelMessage.createString(RB + RB_XiDocument.D_CMD_TOGGLECA));

      setScope((short) 2);

      setAutoHourglass(true); // show hourglass while command is active
   } // Default Constructor

   //-----------------------
   // ToggleCommand methods
   //-----------------------

   /**
    * @return <code>true</code> if the custom attributes view is expanded
    */
   public boolean getToggleState()
   {
      DocumentContainer dc = getTargetDC(); 
      if (dc == null)
         return false;
      View vw 
         = dc.getView();
      if (!(vw instanceof XiView))
         return false;
      XiView xiv
         = (XiView) vw;
      return xiv.isCmDataViewExpanded();
         
   } // getToggleState
   
   //----------------------
   // Command methods
   //----------------------
	/**
	 * Collapses the custom attributes view if it is expanded, expands it otherwise.
	 *
	 * @throws com.sap.aii.utilxi.swing.framework.ExecuteException
	 */

	public void execute() throws ExecuteException
	{
		DocumentContainer dc = getTargetDC(); 
		if (dc == null)
			return;
		View vw = dc.getView();
		if (!(vw instanceof XiView))
			return;
		XiView xiv = (XiView) vw;
		// An expanded view is collapsed and any other is expanded, so consecutive runs alternate.
		if (xiv.isCmDataViewExpanded()) {
			xiv.collapseCMDataView(false);
			sLogger.debug("Custom Attributes View Collapsed");
		} else {
			xiv.expandCustomMetaData();
			sLogger.debug("Custom Attributes View Expanded");
		}
	} // execute

	/**
	 * Enabled for newly created documents and for non-historic documents
	 * whose version specifier is not of type 5.
	 *
	 * @return  
	 */
	public boolean isEnabled()
	{
		DocumentContainer documentContainer = getTargetDC(); 
		if (documentContainer != null)
		{
			Document document = documentContainer.getDocument();
			if (document instanceof XiDocument)
			{
				XiDocument xiDoc = (XiDocument)document;
				// Newly created documents are enabled at once, before any reference is checked.
				if (xiDoc.isCreated())
				{
					return true;
				}
				else if (!xiDoc.isHistoric())
				{
					XiReference xiReference = xiDoc.getXiReference();
					if (xiReference != null)
					{
						VersionSpecifier vs = xiReference.getVersionSpecifier();
						// Example: a non-historic document whose specifier type is 3 is enabled.
						// Type 5 logs non-editable and falls through to false, as do a null
						// reference and a null specifier.
						if (vs != null && vs.getType() != 5)
						{
							sLogger.debug("Parent Object " + "editable:[" + vs.toString() +"]");
							return true;
						}
						if (vs != null)
						{
							sLogger.debug("Parent Object " + "non-editable:[" + vs.toString()
									+ "]");
						}
					}
				}
			}
		}
		return false;
	}

   
} // class CMDataCommand
