package com.sap.aii.utilxi.swing.framework;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Null Create Panel. Provides only an empty panel.
 *
 */
public class NullCreatePanel extends DefaultCreatePanel {

	/**
	 * Default empty panel for a component.
	 */
	private JPanel panel;

	/**
	 * Returns an empty panel, created on first use.
	 *
	 * @return a panel.
	 */
	public Component getSpecificComponent() {
		// Created lazily once, so each call returns the same panel instance.
		if (panel == null) {
			panel = new JPanel();
		} // if

		return panel;
	} // getSpecificComponent

} // class NullCreatePanel
