package com.sap.aii.utilxi.swing.framework.layouttemplates;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** layout template for a table, placed in the center of a panel using BorderLayout */
public class TableTemplate implements EditorLayoutTemplate {
	/** just the panel of views from the layout, this is used for nothing but its getPanel method */
	private JPanel mainPanel=Guitilities.createPanel();

	public TableTemplate(){
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setOpaque(false);
	}

	/** set the main component of the layout */
	public void setTable(JComponent table){
		// Clearing first keeps exactly one table in the center; repeated calls replace the old
		// one.
		mainPanel.removeAll();
		mainPanel.add(table, BorderLayout.CENTER);
	}

	/** returns the panel */
	public JPanel getPanel() {
		return mainPanel;
	}
}
