package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;

/**
 * 
 * TableModel to store Users or Groups or Roles.
 * 
 */
public final class ACLPrincipalF4HelpTableModel extends AbstractObjectTableModel<String> {

	protected static final long serialVersionUID = 42L;

	/**
	 * The user/group/role id of the table.
	 */
	private XiTypeId typeId;

	/**
	 * No of columns.
	 */
	static final int NO_OF_COLUMNS = 1;

	/**
	 * Holds the value of the selected Principal.
	 */
	private String selectedPrincipalValue;

	/**
	 * Constructor with type id.
	 */
	public ACLPrincipalF4HelpTableModel(XiTypeId lXiTypeId) {
		// The model has a single String column that holds the principal value itself.
		super(NO_OF_COLUMNS);

		typeId = lXiTypeId;

		setColumnClasses(new Class[] { String.class });

		// The header shows the localized type name; for a type other than group, role or user the
		// name is null.
		setColumnNames(new String[] { getDisplayText4TypeId(lXiTypeId) });
	}

	/**
	 * Return the column entry of principals for each table row.
	 * 
	 * @param rowIndex
	 * @param columnIndex
	 * @return the column entry of the users for a column.
	 * 
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Every column returns the whole row object, because each row is just one principal
		// String.
		return super.getRow(rowIndex);
	}

	/**
	 * Delegates to the superclass.
	 * 
	 * @param value
	 * @param rowIndex
	 * @param columnIndex
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		super.setValueAt(value, rowIndex, columnIndex);
	}

	/**
	 * Returns always <code>null</code> as there is no need for this implementation to create a row
	 * object without operational context.
	 * 
	 * @return <code>null</code>
	 */
	public String createRowObject() {
		// This model has no need to create a row object without context, so null is always
		// returned.
		return null;
	}

	/**
	 * Always <code>false</code> for our case.
	 * 
	 * @param rowIndex
	 * @param columnIndex
	 * @return <code>false</code>.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * @return Returns the typeId.
	 */
	public XiTypeId getTypeId() {
		return typeId;
	}

	/**
	 * @param typeId
	 *            The typeId to set.
	 */
	public void setTypeId(XiTypeId typeId) {
		this.typeId = typeId;
	}

	public String getSelectedPrincipalValue() {
		return selectedPrincipalValue;
	}

	public void setSelectedPrincipalValue(String selectedName) {
		selectedPrincipalValue = selectedName;
	}

	/**
	 * Helper method to return the localized type description.
	 * 
	 * @param xiTypeId
	 *            Type of Principals being searched.
	 * @return Display text corresponding to type id.
	 */
	static protected String getDisplayText4TypeId(XiTypeId xiTypeId) {
		// The display text stays null unless the type is one of the three UME principal types.
		String type = null;

		if (xiTypeId.equals(XiTypeId.UME_GROUP_EXT_TYPE)) {
			type = RB_acl.GROUP.toString();
		} else if (xiTypeId.equals(XiTypeId.UME_ROLE_EXT_TYPE)) {
			type = RB_acl.ROLE.toString();
		} else if (xiTypeId.equals(XiTypeId.UME_USER_EXT_TYPE)) {
			type = RB_acl.USER.toString();
		}
		return type;
	}
}
