/*
 * Adapts an InteractionListener callback to command execution: each interaction runs one fixed
 * command through an execution context's executeSafe, and the event type and properties are
 * ignored.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.misc.api.InteractionListener;

import java.util.Map;

public class CommandExecuteInteractionListener implements InteractionListener
{
	private final Command _command;
	private final IExecutionContext _context;
	
	public CommandExecuteInteractionListener( Command pCommand )
	{
		this(pCommand, Application.getInstance().getWindowManager().getDefaultExecutionContext(null) );
	}
	
	public CommandExecuteInteractionListener( Command pCommand, IExecutionContext pContext )
	{
		this._command = pCommand;
        // A null context falls back to the window manager's default execution context, so callers
        // may pass null to get the default.
        if (pContext != null)
        {
            this._context = pContext;
        }
        else
        {
            this._context =Application.getInstance().getWindowManager()
                    .getDefaultExecutionContext(null);
        }
	}
	
	public void onInteraction( String pEventType, Map pEventProperties )
	{ this._context.executeSafe( this._command );
	}
}
