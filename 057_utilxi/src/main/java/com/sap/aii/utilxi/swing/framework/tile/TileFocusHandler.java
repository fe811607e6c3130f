package com.sap.aii.utilxi.swing.framework.tile;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Callbacks a tile receives as focus moves between tiles, and keyboard actions routed to it.
 */
public interface TileFocusHandler
{

	/**
	 * invoked when the tile receives focus
	 */

	public void gotFocus();

	/**
	 * invoked when the tile looses focus
	 */

	public void lostFocus();

	/**
	 * Returns the component within the tile that should take keyboard focus.
	 */
	public Component getFocusableComponent();
	
	public void keyActionPerformed(String key,ActionEvent e);

}
