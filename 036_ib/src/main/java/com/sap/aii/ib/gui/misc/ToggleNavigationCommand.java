/*
 * Toggles the navigation area, bound to F9, by flipping the navShown flag of the window manager's
 * FramePaddingBase and moving its split pane divider. Hiding saves the current divider location
 * and moves the divider to 0; showing restores the saved location.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.ToggleCommand;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Toggle the visibility of the navigation area.
 *
 */
public class ToggleNavigationCommand extends ToggleCommand
{
/**
 * c'tor
 */
public ToggleNavigationCommand()
{
	super( 	ToolkitIcons.DISPLAY_TREE,
			RB_appl.T_CMD_TOGGLENAV.toString(), 
			RB_appl.D_CMD_TOGGLENAV.toString(),
			KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0)
		);
	setScope( (short) 4 ) ;
}
/**
 * The state of the toggle, TRUE if the navigation area is shown, FALSE else.
 */
public boolean getToggleState()
{
	return (( FramePaddingBase) Application.getInstance().getWindowManager().getFramePadding()).
		navShown; 
}
/**
 * Execute it.
 */
@Override
public void execute() throws ExecuteException
{
	FramePaddingBase fpb = ( FramePaddingBase) Application.getInstance().getWindowManager().
		getFramePadding();
	fpb.navShown = !fpb.navShown; 
	int max = fpb.splitPane.getMaximumDividerLocation();
	if( fpb.navShown )
	{
		// If no location has been saved yet, this falls back to a sixth of the maximum, so a
		// maximum of 600 gives 100. A saved value beyond the current maximum is clamped to that
		// maximum.
		if( fpb.previousDividerLocation == 0 )
			fpb.previousDividerLocation = max / 6;
		if ( fpb.previousDividerLocation > max )
			fpb.previousDividerLocation = max;
		fpb.splitPane.setDividerLocation( fpb.previousDividerLocation );
	}
	else
	{
		fpb.previousDividerLocation = fpb.splitPane.getDividerLocation();
		fpb.splitPane.setDividerLocation( 0 );
	}
}
}
