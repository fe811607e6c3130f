package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The Class CAPrincipalF4HelpTableModel.
 */
public class CAPrincipalF4HelpTableModel extends AbstractObjectTableModel<PrincipalInfo> {

	/**
	 * The model has a single read-only column in which every cell holds the whole PrincipalInfo
	 * row object.
	 */
	protected static final long serialVersionUID = 42L;

	/** The Constant NO_OF_COLUMNS used for the user value table. */
	final static int NO_OF_COLUMNS = 1;

	/** List of values selected in f4 help Table. */
	private Collection<PrincipalInfo> selectedPrincipalValues = new ArrayList<PrincipalInfo>();

	/** The attribute. */
	private final IAttribute attribute;

	/**
	 * Instantiates a new Table model for the f4Help Dialog for the Custom Attribute with principal value type .
	 * 
	 * @param attribute the attribute
	 */
	public CAPrincipalF4HelpTableModel(final IAttribute attribute) {
		super(NO_OF_COLUMNS);
		this.attribute = attribute;

		/* Setting the column classes and column names for the table. */
		setColumnClasses(new Class[] { PrincipalInfo.class });
		setColumnNames(new String[] { RB_all.Principal_Dialog_Column_Name.toString() });

	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {

		// The column index is ignored, because each row is shown as one PrincipalInfo.
		return super.getRow(rowIndex);

	}

	@Override
	public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
		super.setValueAt(value, rowIndex, columnIndex);
	}

	@Override
	public PrincipalInfo createRowObject() {
		// Rows are never created from the table, so this returns null.
		return null;
	}

	@Override
	/**
	 * Checks whether a cell is editable.
	 * @param rowIndex The row index
	 * @param columnIndex The column index
	 * @return Always false, the table is not editable.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Stores the given collection itself and does not copy it, so later changes to it by the
	 * caller show up here.
	 */
	public void setSelectedPrincipalValues(Collection<PrincipalInfo> selectedPrincipalValues) {
		this.selectedPrincipalValues = selectedPrincipalValues;
	}

	public Collection<PrincipalInfo> getSelectedPrincipalValues() {
		return selectedPrincipalValues;
	}

	public IAttribute getAttribute() {
		return attribute;
	}
}
