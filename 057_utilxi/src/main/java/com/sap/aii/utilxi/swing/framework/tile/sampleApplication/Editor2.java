/*
 * Second text editor of the tile sample, built like Editor1 but with hints for five views instead
 * of two. setController keeps the controller for later, Update replaces the title with the String
 * state it gets, and each key action raises a counter and sends it to the controller under this
 * editor's own id. The other lifecycle callbacks do nothing, and getStateForContext and
 * getFocusableComponent return null.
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

public class Editor2 implements TileEditorPart
	{

	/**
	 * Incremented before each send, so the values sent run 1, 2, 3 and so on.
	 */
	int counter =0;
	JLabel label = new JLabel("Editor2");
	TileController controller = null;
	JList jlist = Guitilities.createList(); 
	
	public Component CreatePartControl(Object businessObject)
		{
		
		Vector vList = new Vector();
		vList.addElement("Press key A - To Update View1");
		vList.addElement("Press key B - To Update view2");
		vList.addElement("Press key C - To Update View3");
		vList.addElement("Press key D - To Update view4");
		vList.addElement("Press key E - To Update View5");
		vList.addElement("Ctrl + T - Move tile focus forward");
		vList.addElement("Ctrl + Shift + T - Move tile focus backward");
		vList.addElement("Alt + E - Open editor menu popup");
		vList.addElement("Alt + V - Open view menu popup");
		vList.addElement("Note : Click on anyview data area, Editor will be notified");
		
		jlist.setListData(vList);
		jlist.setBackground(label.getBackground());
		JSplitPane pane  =  new JSplitPane(JSplitPane.VERTICAL_SPLIT,label,jlist);
		// A resize weight of 0.6 gives the label 60% of extra height, leaving the ten-line list
		// more room than in Editor1.
		pane.setResizeWeight(0.6);
		return pane;
		}

		public void setController(TileController workspace)
			{
			controller = workspace;
			}
		
	public void Update(String srcVwId, Object state)
		{
		// Any state that is not a String or null makes this cast throw ClassCastException.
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
		// controller is dereferenced here without a check, so setController has to have been
		// called before any key action arrives.
		controller.updateView(actionid,"EDITOR2",1, new Integer(counter), true);	
		}

	}
