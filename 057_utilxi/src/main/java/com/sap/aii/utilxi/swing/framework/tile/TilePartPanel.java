/*
 * Wraps one editor or view component in a focusable panel that a docking layout can host, with the
 * component filling the center of a BorderLayout. It can build a scroll pane around itself, and
 * getTopContainer then returns that pane instead of the panel, so the host adds whichever is
 * outermost. Close, maximize and popup-menu settings from the constructor answer the dockable
 * queries. With the first constructor, focus changes on the panel are written to standard error
 * together with the part's key.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;

public class TilePartPanel extends JFocusablePanel implements IDockable
{
	JScrollPane pane = null;
	boolean scroll = false;
	private boolean isClosable = true;
	private boolean hasPopMenu = false;
	private JButton btn =null;
	private JButton button = null;
	private boolean isMaximizable = true;
	private Component mainComp = null;
	String key=null;


	public TilePartPanel(Component comp, String key, boolean needScrollpane,boolean canClose,boolean canPop,boolean canMaximize)
	{
		
		this.key=key;
		scroll = needScrollpane;
		mainComp = comp;
		this.setLayout(new BorderLayout());
		this.add(comp, BorderLayout.CENTER);

		if (needScrollpane)
		{
			// The panel becomes the scroll pane's content, so when scrolling is on the host must
			// add pane rather than this panel.
			pane = Guitilities.createScrollPane(this);
		}
		isClosable=canClose;
		hasPopMenu=canPop;
		isMaximizable = canMaximize;
		this.addFocusListener(new focusHandler(this.key));
		
	}

	
	/**
	 * Forwards the event to the wrapped component rather than handling it on the panel, and does
	 * nothing when no component is set.
	 */
	public void deliverEvent(AWTEvent e)
	{
		if(mainComp != null)
		{
			mainComp.dispatchEvent(e);
		}
	}
	
	/**
	 * This constructor registers no focus listener, and btn is what canHavePopMenu returns;
	 * hasPopMenu stays false.
	 */
	public TilePartPanel(Component comp, String key, boolean needScrollpane,boolean canClose,boolean canMaximize,JButton btn)
	{
		this.key=key;
		scroll = needScrollpane;
		mainComp = comp;
		this.setLayout(new BorderLayout());
		this.add(comp, BorderLayout.CENTER);

		if (needScrollpane)
		{
			pane = Guitilities.createScrollPane(this);
		}
		isClosable=canClose;
		isMaximizable = canMaximize;
		this.btn = btn;
	}

	/**
	 * Walks the tree depth first, so every nested component, and c itself, reports focus under
	 * this panel's key.
	 */
	private void AddListeneresToHierarchy(Component c)
	{
		if (c instanceof Container)
		{
			Container cnt = (Container) c;
			Component[] comps = cnt.getComponents();
			if (comps != null)
			{
				for (int i = 0; i < comps.length; i++)
				{
					AddListeneresToHierarchy(comps[i]);
				}
			}

		}
		c.addFocusListener(new focusHandler(this.key));
	}

	/**
	 * Returns the scroll pane only when scrolling was requested; otherwise it returns the panel
	 * itself.
	 */
	public java.awt.Component getTopContainer()
	{
		if (scroll)
		{
			return pane;
		}
		else
		{
			return this;
		}

	}

	/**
	 * The title is the key itself; no separate display text is kept.
	 */
	public String getTitle()
	{
		return this.key;
	}
    public String getKey()
    {
        return key;
    }
	public String getShortDesc()
	{
		return "xya";
	}

	public ImageIcon getIcon()
	{
		return null;
	}

	public boolean canClose()
	{
		return this.isClosable;
	}

	public boolean canFloat()
	{
		return false;
	}

	/**
	 * Returns the button from the second constructor, or null after the first, so callers test for
	 * null instead of a boolean.
	 */
	public javax.swing.JButton canHavePopMenu()
	{
		return btn;
	}

	public void SetVisible(boolean VisibleState)
	{
		
	}
	
	/**
	 * Each listener keeps the key it was created with and prints it on every focus change.
	 */
	private class focusHandler implements FocusListener
	{
	
		
		private String Key=null;
		
		public focusHandler(String keyval)
		{
			Key= keyval;
		}
		
		public void focusGained(FocusEvent arg)
		{
			System.err.println("Focus gained for " + Key);
		}

		public void focusLost(FocusEvent arg)
		{
			System.err.println("Fcous Lost for " + Key);
		}
	}
	
	public void addChildFocusListener(FocusListener l)
	{

	}

		public void removeChildFocusListener(FocusListener l)
		{
		
		}


	public void Reload(boolean LangChanged) throws Exception
	{
		
	}
  /**
   * @param button
   */
  public void setButton(JButton button)
  {
    // Kept apart from btn: this button is only stored for getButton and is never returned by
    // canHavePopMenu.
    this.button = button;
    
  }
  
  public JButton getButton()
  {
  	return button;
	  
  }
	  
  
  public boolean canMaximize()
  {
  	return isMaximizable;
  }
  
}
