package com.sap.aii.utilxi.swing.framework.layouttemplates;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** Layout template for multiple (related) groupboxes. Whenever a groupbox is added using the method, the call ensures that an appropriate vertical-gap is added above that groupbox. Uses BoxLayout such that over-stretching does not occur, the multiple groupboxes will appear one-above-the-other, with one vertical gap in between */
public class MultiGroupBoxTemplate implements EditorLayoutTemplate {
	/** just the panel of views from the layout, this is used for nothing but its getPanel method */
	private JPanel mainPanel=Guitilities.createPanel();

  /** create the layout */
	public MultiGroupBoxTemplate(){
		// The box layout stacks group boxes vertically at their own sizes.
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
	}

	/** add a new groupbox to the above-listed GUI. Maintains appropriate vertical gap between each item listed in the GUI */
	public void addGroupBox(GroupBox box){
		// A gap is added only when something is already present, so there is no gap above the
		// first box and one gap between any two.
		if(mainPanel.getComponentCount()>0){
			mainPanel.add(Box.createVerticalStrut(UILayoutSettings.getVGapCompGroups()));
		}
		mainPanel.add(box);
	}

	/** returns the panel */
	public JPanel getPanel() {
		return mainPanel;
	}
}
