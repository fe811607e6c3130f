package com.sap.aii.ib.gui.shelp;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.SingleListSelection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog displaying a value list to select an item. 
 */
public class ValueListDialog extends JDialog {
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 42L;

	/** the dialogs main panel */
	private JPanel dialogPanel = Guitilities.createPanel();

	/** panel containing buttons `Ok' and `Cancel' */
	private JPanel buttonPanel = Guitilities.createPanel();

	/** layout for this dialog */
	private BorderLayout dialogLayout = new BorderLayout();

	/** layout for button panel at the bottom of the dialog */
	private FlowLayout buttonPanelLayout = new FlowLayout(FlowLayout.CENTER);

	/** contains the predefined list of values */
	private SingleListSelection sls;

	/** displays a caption text */
	private JLabel listLabel = Guitilities.createLabel("?");

	/** confirms the selection */
	private JButton okButton = Guitilities.createButton();

	/** get out of here */
	private JButton cancelButton = Guitilities.createButton();

	/** numeric codes handed over to the owner of the dialog. */
	public static final int OK_ACTION = 0;
	/**
	 * Cancel is also the result when the dialog is closed without using either button.
	 */
	public static final int CANCEL_ACTION = 1;

	/** by default cancel */
	private int action = CANCEL_ACTION;

	/** predefined values list */
	private Object[] values = null;

	/** initially preselected values */
	private Object[] selected = null;

	/**
	 * Creates a new <code>ValueListDialog</code> instance.
	 * 
	 * @param frame The owner frame
	 * @param dialogTitle The dialog title
	 * @param caption The caption text shown above the list
	 * @param modal Whether the dialog is modal
	 */
	public ValueListDialog(Frame frame, String dialogTitle, String caption, boolean modal) {
		super(frame, dialogTitle, modal);
		listLabel.setText(caption);
		initialize();
		pack();
	}

	/**
	 * Default constructor
	 */
	public ValueListDialog() {
		this(null, "", "", false);
	}

	/**
	 * Used to get the action executed (OK or Cancel)
	 * 
	 * @return action performed
	 */
	public int getResultAction() {
		return action;
	}

	/**
	 * @return array of selected items.
	 */
	public Object[] getSelectedItems() {
		return sls.getSelectedItems();
	}

	/**
	 * @param availableItems value list
	 */
	public void setAvailableItems(final Object[] availableItems) {
		// A null array is stored in values but not passed to the list, so the list keeps the items
		// it showed before.
		values = availableItems;
		if (availableItems != null) {
			sls.setAvailableItems(availableItems);
		}
	}

	/**
	 * initialize panel components
	 */
	protected void initialize() {
		// Empty arrays are set before the list is built, because MySingleListSelection is created
		// from these arrays further down.
		values = new Object[0];
		selected = new Object[0];
		dialogPanel.setLayout(dialogLayout);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButtonActionPerformed(e);
			}
		});
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButtonActionPerformed(e);
			}
		});
		okButton.setToolTipText("Add namespace to namespace list");
		okButton.setText("Ok");
		okButton.setSelected(true);
		okButton.setDefaultCapable(true);
		cancelButton.setToolTipText("Cancel namespace selection");
		cancelButton.setText("Cancel");
		buttonPanel.setLayout(buttonPanelLayout);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.setBorder(Guitilities.createEmptyBorder());
		// Single selection with sorting; the tooltips set above name namespaces, so this dialog
		// text is namespace specific.
		sls = new MySingleListSelection(values, selected, false, true, true);
		listLabel.setBorder(Guitilities.createEmptyBorder());
		dialogPanel.add(listLabel, BorderLayout.NORTH);
		dialogPanel.add(sls, BorderLayout.CENTER);
		dialogPanel.add(buttonPanel, BorderLayout.SOUTH);
		dialogPanel.setPreferredSize(new Dimension(350, 250));
		this.getContentPane().add(dialogPanel);
	}

	/**
	 * Handles the Ok button: records OK_ACTION and closes the dialog.
	 * 
	 * @param e The action event
	 */
	private void okButtonActionPerformed(ActionEvent e) {
		action = OK_ACTION;
		// The action code is stored before the dialog closes, so a caller blocked on a modal show
		// reads the correct result.
		this.hide();
		this.dispose();
	}

	/**
	 * Handles the Cancel button: records CANCEL_ACTION and closes the dialog.
	 * 
	 * @param e The action event
	 */
	private void cancelButtonActionPerformed(ActionEvent e) {
		action = CANCEL_ACTION;
		this.hide();
		this.dispose();
	}

	/** A private list selection specific for this dialog */
	private class MySingleListSelection extends SingleListSelection {
		/**
		 * Serial version UID
		 */
		private static final long serialVersionUID = 42L;

		/**
		 * The constructor
		 * 
		 * @param availableItems List of items to choose from
		 * @param selectedItems Items initally selected
		 * @param showCheckboxes Should the single selection display check boxes
		 * @param singleSelection Is it a single selection list?
		 * @param sort Sort the items
		 */
		public MySingleListSelection(Object[] availableItems, Object[] selectedItems, boolean showCheckboxes,
				boolean singleSelection, boolean sort) {
			super(availableItems, selectedItems, showCheckboxes, singleSelection, sort);
			getTable().addMouseListener(this);
		}

		/**
		 * Invoked when the mouse has been clicked on a component.
		 * 
		 * @param me The MouseEvent that was performed
		 */
		public void mouseClicked(MouseEvent me) {
			// A double click confirms the selection the same way the Ok button does.
			if (me.getClickCount() == 2) {
				okButtonActionPerformed(new ActionEvent(okButton, 0, ""));
			}
		}
	}
}
