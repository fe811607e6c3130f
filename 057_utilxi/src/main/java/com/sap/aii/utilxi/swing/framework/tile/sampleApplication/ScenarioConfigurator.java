/*
 * Editor part whose whole display is an image label loaded from scenario.gif next to
 * TileSampleAppLauncher. Views handed this editor show their own images instead of buttons, and
 * set their titles in Refresh. Key actions are counted and sent to the controller like in the text
 * editors.
 */
package com.sap.aii.utilxi.swing.framework.tile.sampleApplication;

import com.sap.aii.utilxi.swing.framework.tile.TileController;
import com.sap.aii.utilxi.swing.framework.tile.TileEditorPart;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

public class ScenarioConfigurator implements TileEditorPart
	{
	/**
	 * Stays null until CreatePartControl builds the image label.
	 */
	JLabel label = null;
	JList jlist = Guitilities.createList();
	TileController controller = null;
	int counter =0;
	
	public Component CreatePartControl(Object businessObject)
		{
		// getResource returns null when scenario.gif is missing.
		ImageIcon scenarioIcon = new ImageIcon(TileSampleAppLauncher.class.getResource("scenario.gif"));
		label = new JLabel(scenarioIcon);
		return label;
		}

		public void setController(TileController workspace)
			{
			controller = workspace;
			}
		
	public void Update(String srcVwId, Object state)
		{
		
		}

	public void Refresh()
		{
		}

	public void afterSave()
		{
		}

	public void beforeSave()
		{
		}

	public void beforeClose()
		{
		}

	public Object getStateForContext(String context)
		{
		return null;
		}

	public void ModelChanged()
		{
		}

	public void gotFocus()
		{
		}

	public void lostFocus()
		{
		}

	public Component getFocusableComponent()
		{
		return null;
		}

	public void keyActionPerformed(String actionid, ActionEvent e)
		{
		counter++;
		// Each press raises counter first, so views receive 1, 2, 3 and so on as the Integer
		// state.
		controller.updateView(actionid,"EDITOR1",1, new Integer(counter), true);
		}
	}
