package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.View;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

public class CheckObjectCommand extends Command
{
   private static final String RB = "com.sap.aii.ib.gui.editor.rb_XiDocument.";

   /**
    * Creates a new instance of <code>CheckObjectCommand</code>.
    */
   public CheckObjectCommand()
   {
      super (ToolkitIcons.CHECK,
             BabelMessage.createString(RB + "T_CMD_CHECKOBJECT"),
             BabelMessage.createString(RB + "D_CMD_CHECKOBJECT"), "F7");
      // Registered with the F7 accelerator given as a String; CmdWrapper turns that into a
      // KeyStroke.
      setScope((short) 2);

   } // constructor

   /**
    * @return <code>true</code> if there is a target document container
    */
   public boolean isEnabled()
   {
      // Enabled whenever any target container exists, whatever its document state.
      DocumentContainer dc = getTargetDC(); 
      if ( dc == null )
         return false;
      return true;
   } // isEnabled

   /**
    * Checks the document of the target view.
    */
   public void execute() throws ExecuteException
   {
      DocumentContainer dc = getTargetDC(); 
      if ( dc == null )
         return;
      // The view is not checked for null here, unlike the container.
      View vw = dc.getView();
      Document doc = vw.getDocument();
      doc.checkObject();   
   } // execute
   
} // class CheckObjectCommand
