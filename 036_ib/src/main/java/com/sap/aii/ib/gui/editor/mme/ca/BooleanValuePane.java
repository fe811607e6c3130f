package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JRadioButtonExt;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;

/**
 * Edits one string-valued attribute as a pair of radio buttons whose labels "true" and "false" are
 * also the values written to the detail listener.
 */
public class BooleanValuePane extends GenericDetailPaneImpl implements ModificationListener {
	private static final long serialVersionUID = 1L;
	/** The radio button. */
	protected JRadioButtonExt radioButtonTrue;

	/** The radio button. */
	protected JRadioButtonExt radioButtonFalse;

	/** The boolean option button group. */
	protected ButtonGroup boolOptionBtnGroup;

	private Logger log = Logger.getLogger(BooleanValuePane.class.getName());
	private String radioValue = null;

	/**
	 * Instantiates a new bool value attr pane.
	 * 
	 * @param cad the cad
	 * @param eContext the e context
	 */
	public BooleanValuePane(IAttribute cad, IExecutionContext eContext) {
		super(cad, eContext);
		initGUI();
	}

	public void setEditable(boolean isEditable) {
		this.editable = isEditable;
		radioButtonFalse.setEditable(isEditable);
		radioButtonTrue.setEditable(isEditable);

	}

	/**
	 * Inits the gui.
	 */
	protected void initGUI() {

		radioButtonTrue = Guitilities.createRadioButton("true", false);
		radioButtonFalse = Guitilities.createRadioButton("false", false);
		boolOptionBtnGroup = new ButtonGroup();
		boolOptionBtnGroup.add(radioButtonTrue);
		boolOptionBtnGroup.add(radioButtonFalse);

		setLayout(new GridBagLayout());
		add(radioButtonTrue,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(radioButtonFalse,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(Box.createHorizontalGlue(),
				new GridBagConstraints(0, 2, 1, 1, .1, .1, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		ActionListener listener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// radioValue holds the last value read or written, so reselecting the already
				// selected button does not fire a change.
				Object oldValue = radioValue;
				// The shared listener treats any source other than radioButtonTrue as the false
				// button.
				if (e.getSource().equals(radioButtonTrue)) {
					if (radioButtonTrue.isSelected()) {
						fireAttributeChange(oldValue, radioButtonTrue.getText());
					}
				} else {
					if (radioButtonFalse.isSelected()) {
						fireAttributeChange(oldValue, radioButtonFalse.getText());
					}
				}
			}
		};
		radioButtonTrue.addActionListener(listener);
		radioButtonFalse.addActionListener(listener);
		log.debug("Init of Detail Pane for :" + cadKey + "Completed");

	}

	/**
	 * This is the method which is called by edit action to populate the details.
	 * 
	 * @see com.sap.aii.ib.gui.editor.mme.ca.GenericDetailPaneImpl#setValue()
	 */
	public void setValue() {
		/* Clear any previous error */
		setErrorMessage(null);
		/* Value will always be string and we will use string representation to get/set the values */
		Object value = detailListener.getValues(cadKey);
		// A null value leaves the previous selection and radioValue untouched.
		if (value != null) {
			if (value.equals("true")) {
				radioButtonTrue.setSelected(true);
			} else if (value.equals("false")) {
				radioButtonFalse.setSelected(true);
			} else {
				// A stored value other than "true" or "false" leaves neither button selected, but
				// is still kept as radioValue.
				boolOptionBtnGroup.clearSelection();
			}
			radioValue = (String) value;
		}
	}

	/**
	 * This method is called when we need to fire CAD attribute change event after we modify value of CA.
	 * 
	 * @param oldValue the old value
	 * @param newValue the new value
	 */
	private void fireAttributeChange(Object oldValue, Object newValue) {
		// Returns without notifying when the value is unchanged, including when both values are
		// null.
		if (oldValue != null) {
			if (oldValue.equals(newValue)) {
				return;
			}
		} else {
			if (newValue == null) {
				return;
			}
		}

		// The cache is updated before the listener call so that later clicks compare against the
		// new value.
		radioValue = (String) newValue;
		detailListener.setValue(cadKey, radioValue);
		fireValueModified(new ModificationEvent(this));
	}

	/**
	 * Checks if is errors.
	 * 
	 * @return true, if is errors
	 * @see com.sap.aii.ib.gui.editor.mme.ca.GenericDetailPaneImpl#hasErrors()
	 */
	public boolean hasErrors() {
		// This pane never reports its own errors, since the value can only come from the two
		// buttons.
		return false;
	}

	/**
	 * Relies on the inherited hasErrors field rather than the hasErrors() method, which always
	 * returns false.
	 */
	public void refresh() {
		/* Check if any validations errors found while editing, these will get propagated to table model */
		if (hasErrors) {
			detailListener.setErrorMessage(getErrorMessage());
		} else { /*
				 * If no validation errors , then set value in the table model
				 */
			setValue();
		}
	}

	public void valueModified(ModificationEvent modificationEvent) {
		fireValueModified(new ModificationEvent(this));

	}

	public void stopEditing() {}
}
