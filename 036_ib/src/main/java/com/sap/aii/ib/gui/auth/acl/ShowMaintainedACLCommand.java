package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

/**
 * Command for the show maintained ACLs. Opens the Show Maintained ACL Dialog
 * for the current execution context.
 */

public class ShowMaintainedACLCommand extends Command {

	/**
	 * A <code>Logger</code> for this class.
	 */
	@SuppressWarnings( "unused" )
	private static final Logger log = Logger.getLogger( ShowMaintainedACLCommand.class.getName() ); 

	/**
	 * Default Constructor.
	 */
	public ShowMaintainedACLCommand() {

		super( IconFactory.getInstance().getIconByName("ICON_EMPLOYEE"),  
				RB_acl.SHOW_MAINT_ACL.toString()+"...", 
				RB_acl.SHOW_MAINT_ACL.toString() );
		
		// Same scope value as the edit command.
		setScope((short) 2);

	}

	/**
	 * Returns always true.
	 * 
	 * @return boolean True.
	 */
	@Override
	public boolean isEnabled() {
		// Always enabled, whatever the current selection or context.
		return true;
	}

	/**
	 * Executes the command. Opens the Show Maintained ACL Dialog.
	 */
	@Override
	public void execute() throws ExecuteException {

		IExecutionContext context = getContext();
		
		// The dialog gets the execution context as it is when the command runs, not when it was
		// built.
		ShowMaintainedACLDialog dialog = new ShowMaintainedACLDialog(context);
		dialog.setVisible( true );
	
	}

}
