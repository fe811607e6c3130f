package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.personalization.GeneralResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;

import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextPane;

/**
 * Text pane whose focusability follows the "accessibilityMode" personalization flag: read-only
 * text can take focus only when that mode is on and the pane holds text.
 */
public class AccessibleTextPane extends JTextPane 
    implements PropertyChangeListener
{	
	private static final long serialVersionUID = 1L;

	protected boolean focusTraversable = true;
	protected transient GeneralResource genRes = null;
	protected boolean extendedFocusing = false;
	
	/**
	 * Construct an accessible TextPane
	 */
	public AccessibleTextPane() 
	{
		super();
		Guitilities.prepareTextComponent(this);
		// The resource may be absent; then extendedFocusing stays false and focusTraversable stays
		// true, so a non-empty read-only pane remains focusable.
		this.genRes = (GeneralResource) PersonalizationManager.getResource(GeneralResource.class.getSimpleName());
		if (this.genRes != null) 
		{
			// The listener for later changes of accessibilityMode is registered in addNotify.
			this.extendedFocusing = this.genRes.getBooleanProperty("accessibilityMode");
			this.focusTraversable = this.extendedFocusing || isEditable();
		}
	}
	
	/**
	 * @see javax.swing.JComponent#addNotify()
	 */
	public void addNotify()
	{
		super.addNotify();
		if (this.genRes != null)
		{
			this.genRes.removePropertyChangeListener("accessibilityMode", this);
			this.genRes.addPropertyChangeListener("accessibilityMode", this);
			this.extendedFocusing = this.genRes.getBooleanProperty("accessibilityMode");
			this.focusTraversable = isEditable() || this.extendedFocusing;
		}
	}
	
	/**
	 * @see javax.swing.JComponent#removeNotify()
	 */
	public void removeNotify()
	{
		if (this.genRes != null)
		{
			this.genRes.removePropertyChangeListener("accessibilityMode", this);
		}
		super.removeNotify();
	}
	
	/**
	 * @see java.awt.Component#isFocusable()
	 */
	public boolean isFocusable() 
	{
		// editable component must be focusable, one without text has not to be focusable 
		return isEditable() || (this.focusTraversable && getText().length() > 0);
	}
	
	/**
	 * @see javax.swing.text.JTextComponent#setEditable(boolean)
	 */
	public void setEditable(boolean b) 
	{
		super.setEditable(b);
		// Recomputed on every edit-state change so a pane made read-only drops out of focus
		// traversal unless extended focusing is on.
		this.focusTraversable = b || this.extendedFocusing;
	}
	
	/**
	 * @see javax.swing.JComponent#paint(Graphics)
	 */
	public void paint(Graphics g) 
	{
		super.paint(g);
		
		// draw border when having the focus and all requirements are satisfied (see isFocusable)  
		if (hasFocus() && !isEditable() && this.focusTraversable && getText().length() > 0)
		{
			Insets is = getInsets();
			Guitilities.drawFocusBorder(this, g, is.left, is.top, getWidth()-is.left-is.right, getHeight()-is.top-is.bottom);
		}
	}    
	
	/**
	 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		if(e != null && this.genRes != null)
		{
			// The event value is ignored and the property is read again from the resource, so any
			// event on this listener resyncs both flags.
			this.extendedFocusing = genRes.getBooleanProperty("accessibilityMode");
			this.focusTraversable = isEditable() || this.extendedFocusing;
		}
	}
	
	/**
	 * Request focus and log a warning if a <code>NullPointerException</code>
	 * is thrown.
	 *
	 * @return <code>true</code> if focus was gained, <code>false</code> otherwise.
	 */
	public boolean requestFocusInWindow()
	{
		try
		{
			return super.requestFocusInWindow();
		}
		catch(NullPointerException x)
		{
			Logger.getLogger(getClass()).warning(x.getMessage(), x);
			return false;
		}
	}
}
