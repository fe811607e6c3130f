package com.sap.aii.utilxi.swing.framework.layouttemplates;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** Layout template for multiple components vertically aligned (as a box). Whenever a component is added using the method, the call ensures that an appropriate vertical-gap is added above that component. Uses BoxLayout such that over-stretching does not occur, the multiple components will appear one-above-the-other, with one vertical gap in between */
public class VerticalBoxTemplate implements EditorLayoutTemplate {
	/** just the panel of views from the layout, this is used for nothing but its getPanel method */
	private JPanel mainPanel=Guitilities.createPanel();

  /** create the template */
	public VerticalBoxTemplate(){
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setBorder(Guitilities.createEmptyBorder());
		mainPanel.setOpaque(false);
	}

	/** add a new component to the above-listed GUI. Maintains appropriate vertical gap between each item listed in the GUI */
	public void addComponent(JComponent component){
		// A strut is added only after the first component, so gaps appear only between items.
		if(mainPanel.getComponentCount()>0){
			mainPanel.add(Guitilities.createVerticalStrut());
		}
		// Box layout needs all children to share the same x alignment to line up; left alignment
		// here keeps every item flush left.
		component.setAlignmentX(Component.LEFT_ALIGNMENT);
		mainPanel.add(component);
	}

	/** returns the panel */
	public JPanel getPanel() {
		return mainPanel;
	}
}
