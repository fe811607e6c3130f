/*
 * Tile view part that shows either a button or, under the scenario editor, a receiver
 * determination image. The controller is stored by setController and used by both Refresh and the
 * click listener. CreatePartControl returns a label with receiverdetermination.gif for a
 * ScenarioConfigurator and a button for any other editor. Clicking the button sends "VIEW3" and a
 * message to the active editor, whose Update shows the message as its title. Update here writes an
 * Integer state into the button text.
 */
package com.sap.aii.utilxi.swing.framework.tile.sampleApplication;

import com.sap.aii.utilxi.swing.framework.tile.TileController;
import com.sap.aii.utilxi.swing.framework.tile.TileViewPart;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

public class view3 implements TileViewPart
	{
	/**
	 * Only set when the image variant is created.
	 */
	JLabel label = null;
	/**
	 * Exists from construction so Update can set its text regardless of which control was shown.
	 */
	JButton button = new JButton("View3");
	TileController controller = null;

	public Component CreatePartControl(Object editor)
		{
		// Choosing by editor type lets the same view look different under each editor.
		if(editor instanceof ScenarioConfigurator)
					{
			ImageIcon scenarioIcon = new ImageIcon(TileSampleAppLauncher.class.getResource("receiverdetermination.gif"));
			label = new JLabel(scenarioIcon);
			return label;
					}
	
			button.addActionListener(new actionLis());
			return button;
		}

	public void setController(TileController workspace)
		{
		controller = workspace;
		}

	public void Update(String srcId, int srcType, Object state)
		{
		// Anything but an Integer is ignored; Integer 4 sets the text to "4".
		if(state instanceof Integer)
			button.setText(Integer.toString(((Integer) state).intValue()));
		}

	public void onClose()
		{
		}

	public void beforeSave()
		{
			
		}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.tile.TileViewPart#Refresh()
	 */
	public void Refresh()
		{
		
		// Needs setController to have run and a non-null active editor id, since neither is
		// checked; case is ignored in the match.
		if(controller.getActiveEditorID().equalsIgnoreCase("ScenarioConfigurator"))
		{
			// VIEW3 gets the title "Receiver Determination"; 2 is forwarded unchanged.
			controller.setTitle("VIEW3", 2, "Receiver Determination");
		}
		}
		
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.tile.TileViewPart#getStateForContext(java.lang.String)
	 */
	public Object getStateForContext(String context)
		{
		return null;
		}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.tile.TileViewPart#afterSave()
	 */
	public void afterSave()
		{
		
		}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.tile.TileViewPart#gotFocus()
	 */
	public void gotFocus()
		{
		}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.tile.TileViewPart#lostFocus()
	 */
	public void lostFocus()
		{
		}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.tile.TileViewPart#getFocusableComponent()
	 */
	public Component getFocusableComponent()
		{
		return null;
		}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.tile.TileViewPart#keyActionPerformed(java.lang.String,
	 * java.awt.event.ActionEvent)
	 */
	public void keyActionPerformed(String actionid, ActionEvent e)
		{
		}
	
	/**
	 * Resolves controller from the enclosing view when clicked, so a later setController still
	 * takes effect.
	 */
	private class actionLis implements ActionListener
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
			{
			
			// Without a controller the click is silently skipped.
			if(controller  != null)
				controller.updateActiveEditor("VIEW3", "View 3 has given this call");
			}
		
	}
}
