/*
 * Contract for content held in a tile: it supplies a top container, title, key, description and
 * icon, says whether it may close, float or maximize, and takes focus listeners, visibility,
 * reload and a menu button.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import java.awt.Component;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public interface IDockable {
	
	public Component getTopContainer();
	
	public String getTitle();
	
	public String getKey();
	
	public String getShortDesc();
	
	public ImageIcon getIcon();
	
	public boolean canClose();
	
	public boolean canFloat();
	
	public boolean canMaximize();

	public JButton canHavePopMenu();
	
	public void addChildFocusListener(FocusListener ffl);
	
	public void removeChildFocusListener(FocusListener ffl);
	
	public void SetVisible(boolean vis);
	
	public void Reload(boolean prompt)  throws Exception;
	
	public void setButton(JButton mnuBtn );
	
	public JButton getButton();
	

}
