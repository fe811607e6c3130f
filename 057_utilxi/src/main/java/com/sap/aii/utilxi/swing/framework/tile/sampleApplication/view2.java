/*
 * Tile view part that shows either a button or, under the scenario editor, an image of assigned
 * services. CreatePartControl returns a label with services.gif when the editor it receives is a
 * ScenarioConfigurator. Otherwise it returns a button wired to a listener that tells the active
 * editor "VIEW2" was clicked. Update puts an Integer state into the button's text. Refresh asks
 * the controller for the active editor id and, for ScenarioConfigurator, sets this view's title.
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

public class view2 implements TileViewPart
	{
	/**
	 * Remains null when the button branch was taken.
	 */
	JLabel label = null;
	/**
	 * Always built, so Update has a target even when the image is displayed.
	 */
	JButton button = new JButton("View2");
	TileController controller = null;
	
	public Component CreatePartControl(Object editor)
		{
		// The argument is the editor owning this view; only the scenario editor gets the image
		// variant.
		if(editor instanceof ScenarioConfigurator)
					{
			ImageIcon scenarioIcon = new ImageIcon(TileSampleAppLauncher.class.getResource("services.gif"));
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
		// A non-Integer state, such as the String sent by a view click, leaves the button
		// unchanged; Integer 12 shows "12".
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
		// Uses controller without a null check, so it requires setController first; matching
		// ignores letter case.
		if(controller.getActiveEditorID().equalsIgnoreCase("ScenarioConfigurator"))
					{
			// Sets "Assigned Services" as the VIEW2 title, passing 2 through as given.
			controller.setTitle("VIEW2", 2, "Assigned Services");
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
	 * Looks up the outer controller on each click rather than capturing it when the button is
	 * built.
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
			
			// Clicks are dropped until a controller has been set.
			if(controller  != null)
				controller.updateActiveEditor("VIEW2", "View 2 has given this call");
			}
		
	}
}
