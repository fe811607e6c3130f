package com.sap.aii.utilxi.swing.framework.layouttemplates;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** generic layout template for everything, means: it places a single component in the center of a panel using BorderLayout */
public class OtherTemplate implements EditorLayoutTemplate {
	/** just the panel of views from the layout, this is used for nothing but its getPanel method */
	private JPanel mainPanel=Guitilities.createPanel();

	public OtherTemplate(){
		mainPanel.setLayout(new BorderLayout());
		// Non-opaque, so the background behind the panel shows through.
		mainPanel.setOpaque(false);
	}

	/** set the main component of the layout */
	public void setComponent(JComponent component){
		// Clearing first keeps exactly one component in the center; repeated calls replace the old
		// one.
		mainPanel.removeAll();
		mainPanel.add(component, BorderLayout.CENTER);
	}

	/** returns the panel */
	public JPanel getPanel() {
		return mainPanel;
	}
}
