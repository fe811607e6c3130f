package com.sap.aii.ib.gui.xsd.editor.propsheet;

/**
 * This class should serve as a parent of properties sheets actions. The PropertySheetWrapper
 * itself serves as the action aggregator.
 * 
 */
public abstract class PropertySheetAction extends AbstractXiAction {
	// actual property sheet instance where this action applies to
	protected PropertySheetWrapper psw;
	/**
	 * The wrapper is kept so subclasses can reach the sheet they act on; null is not checked here.
	 */
	public PropertySheetAction(PropertySheetWrapper psw) {
		this.psw = psw;
	}
}
