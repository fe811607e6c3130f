package com.sap.aii.utilxi.swing.toolkit;

import javax.swing.JComboBox;

/**
 * Extends JComboBox by setTargetState and setToTarget.
 * It can store the target state of the enabledness
 * for further processing (setToTarget).
 * 
 */
public class PreparedComboBox extends JComboBox
{

	/**
	 * Defaults to false, so setToTarget before any setTargetState disables the box.
	 */
	private boolean targetState = false;

	/**
	 * Creates a <code>PreparedComboBox</code> with no items.
	 */
	public PreparedComboBox()
	{
		super();
		putClientProperty("ComboBoxcalculateMaxStringLength",Boolean.TRUE); 
	}

	/**
	 * Store the target enabled state.
	 * Even if the combo box is currently disabled,
	 * its final state can be stored for later processing.
	 * @param e true if the combo box is to be enabled.
	 */
	public void setTargetState(boolean e)
	{

		// Only stored; the enabled state stays as it is until setToTarget.
		targetState = e;

	}

	/**
	 * Set the enabled state to the stored target state.
	 */
	public void setToTarget()
	{

		setEnabled(targetState);

	}

}
