/*
 * Editor part of a tile workspace sample that builds a title label above a list of keyboard hints,
 * shows text pushed to it by views, and forwards its key actions to the controller. setController
 * stores the controller that keyActionPerformed later calls, so it must run before the first key
 * action arrives. Update only replaces the label text with the state it receives.
 */
package com.sap.aii.utilxi.swing.framework.tile.sampleApplication;

import com.sap.aii.utilxi.swing.framework.tile.TileController;
import com.sap.aii.utilxi.swing.framework.tile.TileEditorPart;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSplitPane;

public class Editor1 implements TileEditorPart
	{
	
	 JLabel label = new JLabel("Editor1");
	 JList jlist =Guitilities.createList(); 
	 TileController controller = null;
	 /**
	  * Counts the key actions handled so far; it is raised before each send, so the first press
	  * sends 1 and the second sends 2.
	  */
	 int counter =0;
	
	
	public Component CreatePartControl(Object businessObject)
		{
		
		Vector vList = new Vector();
		vList.addElement("Press key A - To Update View1");
		vList.addElement("Press key B - To Update view2");
		vList.addElement("Ctrl + T - Move tile focus forward");
		vList.addElement("Ctrl + Shift + T - Move tile focus backward");
		vList.addElement("Alt + E - Open editor menu popup");
		vList.addElement("Alt + V - Open view menu popup");
		vList.addElement("Note : Click on anyview data area, Editor will be notified");
		
		jlist.setListData(vList);
		// Giving the list the label's background makes the hints read as plain text under the
		// title.
		jlist.setBackground(label.getBackground());
		JSplitPane pane  =  new JSplitPane(JSplitPane.VERTICAL_SPLIT,label,jlist);
		// A resize weight of 0.8 gives the label 80% of any extra height and the list 20%.
		pane.setResizeWeight(0.8);
		return pane;
		}
		
	public void setController(TileController workspace)
		{
		controller = workspace;
		}

	public void Update(String srcVwId, Object state)
		{
		// The state must be a String or null; any other type makes this cast throw
		// ClassCastException.
		label.setText((String) state);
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
		// Sends the action id, this editor's id, 1, the new count as an Integer and true; a view
		// that receives it shows the count, so after three presses its button reads "3".
		controller.updateView(actionid,"EDITOR1",1, new Integer(counter), true);
		}
	}
