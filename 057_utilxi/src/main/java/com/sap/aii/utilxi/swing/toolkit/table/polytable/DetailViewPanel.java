/*
 * Builds a titled view of a detail table model: a bold title and an icon-only close button on top,
 * the table spanning both columns below, and a text close button at the bottom. Both buttons share
 * one close action whose own handler does nothing, so closing happens only through listeners added
 * with addCloseActionListener, which attaches each listener to both buttons.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

/**
 * The DetailViewPanel displays a sub-table for a specific Cell.
 * It consists of a title and a table.
 */
public class DetailViewPanel extends JPanel{

	private static final long serialVersionUID = 42L;
	
	private DetailViewTable dvTable;
	private TableModel dvTableModel;
	private String defaultTitle;
	private JLabel titleLabel;
	private Action closeAction = new CloseAction();
	private JButton sysCloseButton;
	private JButton closeButton; 
	
	/**
	 * Prefix for the message keys looked up through BabelMessage for the title and the close
	 * action texts.
	 */
	public static final String RB_ACTIONS = "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.";
	
	public DetailViewPanel(TableModel dvTableModel){
		this.dvTableModel = dvTableModel;
		setup();
	} 
	
	
	/**
	 * Called from the constructor, so dvTableModel is already set when the table is built here.
	 */
	protected void setup(){
		defaultTitle = BabelMessage.createString(RB_ACTIONS+"TITLE_DETAILS", new Object[0]);
		setLayout(new GridBagLayout());
		setBorder(null);
		
		/* setup the table */
		dvTable = new DetailViewTable(dvTableModel);
		dvTable.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		dvTable.setTableHeader(null);
		dvTable.adjustColumnWidth();
		// The visible row count is set once, here, from the number of rows the model holds at
		// construction.
		dvTable.setVisibleRowCount(dvTable.getRowCount());

		/* setup the label */
		titleLabel = new JLabel(defaultTitle);
		// The title uses the table font in bold, so both share the same face and size.
		titleLabel.setFont(dvTable.getFont().deriveFont(Font.BOLD));
		
		/* setup the system close button */
		sysCloseButton = Guitilities.createToolbarButton(closeAction);
		// Both buttons are built from the same action; clearing the text here and the icon below
		// leaves one icon-only and one text-only.
		sysCloseButton.setText("");
		sysCloseButton.setBackground(getBackground());
		sysCloseButton.setOpaque(false);
		
		/* setup the close button */
		closeButton = Guitilities.createButton(closeAction);
		closeButton.setIcon(null);
		
		JPanel closeButtonPanel = Guitilities.createPanel();
		closeButtonPanel.setBackground(dvTable.getBackground());
		closeButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		closeButtonPanel.add(closeButton);
		
		/* add title and system close button */
		add(titleLabel, new GridBagConstraints(0,0, 1,1, 1,1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,2,0,0), 0,0));
		// The ipady of -3 reduces this button's minimum height by three pixels within the title
		// row.
		add(sysCloseButton, new GridBagConstraints(1,0, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,2,0,0), 0,-3));
		
		/* add table */
		add(dvTable, new GridBagConstraints(0,1, 2,1, 1,1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,2,0,0), 0,0));
		
		/* add close button*/
		add(closeButtonPanel, new GridBagConstraints(0,2, 2,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
	}

	
	public DetailViewTable getDetailTable(){
		return dvTable;
	}
	
	public JComponent getTitleComponent(){
		return titleLabel;
	}
			
	public void addCloseActionListener(ActionListener l){
		sysCloseButton.addActionListener(l);
		closeButton.addActionListener(l);
	}
	
	private class CloseAction extends AbstractAction{
		private static final long serialVersionUID = 42L;

		CloseAction(){
			putValue(Action.NAME, BabelMessage.createString(RB_ACTIONS+"ACTION_CLOSE_DETAIL", new Object[0]));
			putValue(Action.SMALL_ICON, ToolkitIcons.CLOSE);
		}

		public void actionPerformed(ActionEvent e){
			/* nothing */
		}
		
	}
	
	

}
