/*
 * Builds toolbar and menu widgets from Swing actions and keeps toolbar buttons flat until the
 * pointer is over them. BorderManager listens to mouse, motion and item events on a button, and on
 * its paired drop-down button when one is given, and switches between three shared borders so that
 * both look like a single control. The MB wrapper classes create their buttons through the toolkit
 * helper and attach a BorderManager. Each widget takes its action command from the action's
 * "ActionCommandKey" value. showPopup moves a popup menu left or up when it would run past the
 * edge of the window or the screen.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

public class TileGuiUtils
{

	private static HashMap menuMap = new HashMap();
	private static final Logger log = Logger.getLogger(TileGuiUtils.class.getName());
	
	
	/**
	 * Used only for its side effect: both constructors register the instance as a listener, so
	 * callers can discard the reference.
	 */
	public static class BorderManager extends MouseInputAdapter implements ItemListener
	{
		private static Border raised = BorderFactory.createRaisedBevelBorder();
		private static Border lowered = BorderFactory.createLoweredBevelBorder();
		/**
		 * Despite its name this is an empty 2-pixel border, used as the flat resting look.
		 */
		private static Border etched = BorderFactory.createEmptyBorder(2,2,2,2);
		AbstractButton button = null;
		AbstractButton dropButton = null;

		public BorderManager(AbstractButton target)
		{
			button = target;
			setBorder(etched);
			button.addMouseListener(this);
			button.addMouseMotionListener(this);
			button.addItemListener(this);
		}

		/**
		 * The drop-down shares this listener, so hovering over or pressing either button changes
		 * the borders of both.
		 */
		public BorderManager(AbstractButton target, AbstractButton dropDown)
		{
			button = target;
			button.addMouseListener(this);
			button.addMouseMotionListener(this);
			button.addItemListener(this);

			if (dropDown != null)
			{
				dropButton = dropDown;
				dropButton.addMouseListener(this);
				dropButton.addMouseMotionListener(this);
				dropButton.addItemListener(this);
			}

			setBorder(etched);
		}

		public void itemStateChanged(ItemEvent e)
		{
			// Only deselection resets the border here; selection is handled in mouseReleased,
			// which reads the button's selected state.
			if (e.getStateChange() == ItemEvent.DESELECTED)
			{
				setBorder(etched);
			}

		}

		@Override
		public void mouseMoved(MouseEvent e)
		{
			// Every motion event reapplies the raised border; setBorder still replaces it with
			// lowered for a selected button or flat for a disabled one.
			setBorder(raised);
		}

		@Override
		public void mouseExited(MouseEvent e)
		{
			setBorder(etched);
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
			setBorder(lowered);
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			// This branch sets borders directly rather than through setBorder, so the disabled
			// check is not applied here.
			if (button.isSelected())
			{
				button.setBorder(lowered);
				if (dropButton != null)
				{
					dropButton.setBorder(lowered);
				}
			}
			else
			{
				setBorder(raised);
				if (dropButton != null)
				{
					dropButton.setBorder(raised);
				}
			}
		}

		/**
		 * Order of precedence: a disabled button always gets the flat border, a selected one the
		 * lowered border, and only otherwise the requested border b. The drop-down always mirrors
		 * the main button.
		 */
		private void setBorder(Border b)
		{
			if (!button.isEnabled())
			{
				button.setBorder(etched);
				if (dropButton != null)
				{
					dropButton.setBorder(etched);
				}
				return;
			}
			if (button.isSelected())
			{
				button.setBorder(lowered);
				if (dropButton != null)
				{
					dropButton.setBorder(lowered);
				}

			}
			else
			{
				button.setBorder(b);
				if (dropButton != null)
				{
					dropButton.setBorder(b);
				}
			}

		}
	}

	public static class MBToolButton
	{
		public JButton button = null;
		JButton dropDown = null;

		/**
		 * jbInit runs after the BorderManager is attached. It sets the action again, removes the
		 * text so only the icon shows, and narrows the side margins to 2 pixels.
		 */
		public MBToolButton(Action action)
		{
			button = Guitilities.createToolbarButton(action);
			new BorderManager(button);
			jbInit(action);

		}

		/***
		 * Creates the button for the action; the border manager handles both
		 * this button and the associated drop down button
		 */
		public MBToolButton(Action action, MBDropDownButton dButton)
		{

			// Unlike the single-action constructor, this one does not call jbInit, so text,
			// margins and focus painting stay as the toolkit helper created them.
			button = Guitilities.createToolbarButton(action);
			button.setActionCommand( (String) action.getValue("ActionCommandKey"));
			// dButton must be non-null; its inner button becomes the BorderManager's partner and
			// is kept so that setEnabled can reach it.
			new BorderManager(button, dButton.dButton);
			dropDown = dButton.dButton;

		}

		public MBToolButton(String actionCommand, MBDropDownButton dButton)
		{
			button = Guitilities.createToolbarButton();

			button.setActionCommand(actionCommand);
			new BorderManager(button, dButton.dButton);
			dropDown = dButton.dButton;

		}

		/**
		 * Enables or disables the drop-down together with the main button, so the pair always
		 * shares one state.
		 */
		public void setEnabled(boolean enable)
		{
			button.setEnabled(enable);
			if (dropDown != null)
			{
				dropDown.setEnabled(enable);
			}

		}

		private void jbInit(Action action)
		{
			button.setAction(action);
			button.setActionCommand((String)action.getValue("ActionCommandKey"));
			button.setMargin(new Insets(0,2,0,2));
			button.setText(null);
			button.setFocusPainted(false);
		}

		public JButton getButton()
		{
			return button;
		}
	}

	public static class MBDropDownButton
	{
		public JButton dButton = null;

		public MBDropDownButton(Action action)
		{
			dButton = Guitilities.createToolbarButton(action);
			dButton.setActionCommand((String) action.getValue("ActionCommandKey"));
		}

		public MBDropDownButton(String actcommand)
		{
			dButton = Guitilities.createToolbarButton();
			dButton.setActionCommand(actcommand);
		}

		public JButton getButton()
		{
			return dButton;

		}
	}

	public static class MBToggleButton extends JToggleButton
	{
		public MBToggleButton(Action action)
		{
			new BorderManager(this);
			this.setAction(action);
			this.setActionCommand((String)action.getValue("ActionCommandKey"));
			this.setMargin(new Insets(2,2,2,2));
			// The button starts unselected and without text, so it shows only the action's icon
			// and the flat or raised border.
			this.setSelected(false);
			this.setText(null);
			this.setFocusPainted(false);

		}
	}

	public static class MBMenuItem extends JMenuItem
	{
		public MBMenuItem(Action action)
		{

			super(action);
			this.setActionCommand( (String) action.getValue("ActionCommandKey"));
			// The accelerator is read from the action's "AcceleratorKey" value. The icon is
			// cleared after super(action), so the menu entry shows text only.
			this.setAccelerator( (KeyStroke) action.getValue("AcceleratorKey"));
			this.setIcon(null);
		}

	}

	public static class MBCheckBoxMenu extends JCheckBoxMenuItem
	{
		public MBCheckBoxMenu(Action action)
		{

			super(action);
			this.setActionCommand( (String) action.getValue("ActionCommandKey"));
			this.setAccelerator( (KeyStroke) action.getValue("AcceleratorKey"));
			this.setState(false);
			this.setIcon(null);
		}

	}
	
	/**
	 * x and y are relative to comp. Example: comp at screen x 100, x 50, popup width 200, window
	 * right edge 300 gives 100+50+200 = 350 > 300, so newx = 50-200+20 = -130 and the menu opens
	 * to the left of the click point. Vertically the menu moves its full height plus 20 pixels up.
	 */
	public static void showPopup(Component comp,JPopupMenu pMenu,int x,int y)
	{
		// If comp has no window ancestor, the size code throws. The exception is logged and the
		// menu is shown at the unchanged x and y.
		Component ancestor = SwingUtilities.getWindowAncestor(comp);
		double newx= x;
		double newy= y;
		try
		{
			double screenSizeX= Toolkit.getDefaultToolkit().getScreenSize().getWidth();
			double screenSizeY= Toolkit.getDefaultToolkit().getScreenSize().getHeight();
			// Keeps 30 pixels at the bottom of the screen out of the vertical fit test.
			screenSizeY= screenSizeY - 30;
		
			double javaScreenX= ancestor.getLocationOnScreen().getX();
			double javaScreenY= ancestor.getLocationOnScreen().getY();
			double javaScreenSizeX= ancestor.getSize().getWidth();
			double javaScreenSizeY= ancestor.getSize().getHeight();
			
			double popupSizeX = pMenu.getPreferredSize().getWidth();
			double popupSizeY = pMenu.getPreferredSize().getHeight();
		
			
			
			if (comp.getLocationOnScreen().getX()+x+popupSizeX > javaScreenX + javaScreenSizeX
				   || (comp.getLocationOnScreen().getX()+x)+popupSizeX > screenSizeX)
						   {
							   
								newx = (double)x-popupSizeX+(double)20;
							  
							  
						   }
		   
		  
		   
			if (comp.getLocationOnScreen().getY()+y+popupSizeY > javaScreenY + javaScreenSizeY
				   || (comp.getLocationOnScreen().getY()+y)+popupSizeY > screenSizeY)
						   {
							   
								newy = (double)y-popupSizeY-(double)20;
							  
						   }
			
		}
		catch(Exception e)
		{
			log.log(e);
		}
				
		// The casts back to int truncate any fractional part toward zero.
		pMenu.show(comp, (int) newx, (int) newy);
	}
	

}
