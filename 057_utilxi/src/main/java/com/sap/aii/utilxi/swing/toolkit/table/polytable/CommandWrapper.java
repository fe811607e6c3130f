package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Wrapper for Command objects.
 * This provides a way to integrate Command objects in a
 * PolyTable's PopupMenuAgent.
 */
public class CommandWrapper extends TableAction {
    
	static final private long serialVersionUID = 42L;
	
	/**
	 * The IExecutionContext.
	 */
	protected IExecutionContext ectx;
	
	/**
	 * The Command 
	 */
	protected Command cmd;
	
	/**
	 * Constructor
	 */
	public CommandWrapper(Command cmd) {
		// cmd must be assigned first because the setIcon override called below writes back to cmd.
		this.cmd = cmd;
		
		// Only String and KeyStroke accelerators are applied. Any other type, or null, leaves the
		// accelerator unset.
		Object o = cmd.getAcceleratorKey();
		if(o instanceof String) {
		   setAccelerator((String)o);
		} else if(o instanceof KeyStroke) {
		   setAccelerator((KeyStroke)o);	
		}
		// This calls the override below, so a SAPIcon is also stored back on the command.
		setIcon(cmd.getIcon());
		setShortDescription(cmd.getShortDescription());
		setName(cmd.getTitle());
	}
	
    /**
     *  @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
	public void actionPerformed(ActionEvent e) {
		// The command's own context is used, not the ectx field. Without a context the action does
		// nothing.
		IExecutionContext ctx = cmd.getContext();
		if(ctx != null) {
		   ctx.executeSafe(cmd);	
		}
	}
	
	/**
	 *  @see javax.swing.Action#isEnabled()
	 */
	public boolean isEnabled() {
	    // Enablement is read from the command on every call and is not cached here.
	    return cmd.isEnabled();
	}
	   
	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction#setIcon(javax.swing.Icon)
	 */
	public void setIcon(Icon icon) {
		super.setIcon(icon);
		if(icon instanceof SAPIcon) {
			cmd.setIcon((SAPIcon)icon);
		}
	}
	
    /**
     * Sets the IExecutionContext for this action.
     */
    public void setExecutionContext(IExecutionContext ectx) {
        this.ectx = ectx;
    }
    
    /**
     * Returns the IExecutionContext for this action.
     */
    public IExecutionContext getExecutionContext() {
        return ectx;
    }
    
    /**
     * Return the wrapped Command.
     */
    public Command getCommand() {
    	return cmd;
    }
}
