package com.sap.aii.utilxi.swing.framework.layouttemplates;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/** Layout template for documentcontainer has a horizontal tab style menu of components. Each tab can only be associated with one component */
public class TabStripTemplate implements EditorLayoutTemplate {
	/** the tabbed pane holding the tabs */
	private JTabbedPane tabbed;
	/** just the panel of views from the layout, this is used for nothing but its getPanel method */
	private JPanel mainPanel=Guitilities.createPanel();

	public TabStripTemplate(){
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setOpaque(false);
		tabbed=new JTabbedPane();
		// All tab operations go to this pane; mainPanel is only the wrapper that getPanel returns.
		mainPanel.add(tabbed, BorderLayout.CENTER);
	}

	public void addTab(String text, JComponent comp){
		tabbed.add(text, comp);
	}

	/** returns the panel */
	public JPanel getPanel() {
		return mainPanel;
	}

	public Component getSelectedComponent(){
		return tabbed.getSelectedComponent();
	}

	public void setSelectedComponent(Component comp){
		tabbed.setSelectedComponent(comp);
	}

	public void removeAll(){
		// Removes every tab; the tabbed pane itself stays in the panel.
		tabbed.removeAll();
	}

	public void addChangeListener(ChangeListener l){
		tabbed.addChangeListener(l);
	}
}
