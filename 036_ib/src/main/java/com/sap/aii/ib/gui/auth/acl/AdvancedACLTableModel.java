/*
 * Adapts a list of UI ACL entries to a Swing table with four text columns: principal type,
 * principal name, granted actions and the node an entry is inherited from. getValueAt renders each
 * entry as localized text and setValueAt parses edits back, firing an event for the edited cell
 * when something changed. Inherited entries are read-only and never receive folder edit or delete
 * rights through editing. Placeholder rows carry the name from getDummyACLName and are stripped by
 * removeDummies or the filter methods. Inherited rows can be removed as a group and added back by
 * addInheritedEntries.
 */
package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.event.TableModelEvent;

/**
 * Model for Advanced ACL display
 */
public class AdvancedACLTableModel extends AbstractObjectTableModel<UIACLEntry> {

	private static final long serialVersionUID = 1L;
	static final int COLUMNS = 4;
	public final static String HEADER_NAME = "header_name";
	public final static String HEADER_TYPE = "header_type";
	public final static String HEADER_PERMISSION = "header_permission";

	/**
	 * Key for the inheritance column in getColumnForName, compared literally like the other header
	 * keys.
	 */
	public final static String HEADER_INHERITED_FROM = "header_inherited_from";

	private final int TYPE = 0;
	private final int NAME = 1;
	private final int PERMISSION = 2;
	/**
	 * Column indexes; the constructor, getValueAt, setValueAt and getColumnForName all depend on
	 * this order.
	 */
	private final int INHERITED = 3;

	public AdvancedACLTableModel(List<UIACLEntry> aclEntries) {
		super(COLUMNS);

		Class[] columnClasses = new Class[COLUMNS];
		String[] columnNames = new String[COLUMNS];

		// set names of the columns
		columnClasses[TYPE] = String.class;
		columnNames[TYPE] = RB_acl.HEADER_TYPE.toString();

		columnClasses[NAME] = String.class;
		columnNames[NAME] = RB_acl.HEADER_NAME.toString();

		columnClasses[PERMISSION] = String.class;
		columnNames[PERMISSION] = RB_acl.HEADER_PERMISSION.toString();

		columnClasses[INHERITED] = String.class;
		columnNames[INHERITED] = RB_acl.HEADER_INHERITED_FROM.toString();

        setColumnClasses(columnClasses);
        setColumnNames(columnNames);

        // now populate with acl entries
        for (int i = 0; i < aclEntries.size(); ++i) {
        	// Goes through addACL so entries without a principal link get a placeholder principal
        	// before display.
        	addACL(i, aclEntries.get(i));
        }
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// get the data from the backing model
		final UIACLEntry acl = getRow(rowIndex);
		switch (columnIndex) {
		case TYPE:
			return getDisplayText4TypeId(acl.getPrincipalType());
		case NAME:
			return acl.getPrincipalName();
		case PERMISSION:
			return getDispalyText4Actions(acl.getActions());
		case INHERITED:
			// Shows the inheritance node text stored on the entry, which setValueAt can overwrite.
			return acl.getInheritanceNode();
		default:
			return "";
		}
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		final UIACLEntry entry = getRow(rowIndex);

		boolean changed = false;

		switch (columnIndex) {
		case TYPE:
			final XiTypeId oldType = entry.getPrincipalType();
			final XiTypeId newType = getTypeId4DisplayText((String) aValue);
			// A new type resets the name to the placeholder, so the row needs a fresh name of the
			// new kind. Text matching no label makes newType null.
			if (!oldType.equals(newType)) {
				entry.setPrincipal(newType, getDummyACLName());
				changed = true;
			}
			break;
		case NAME:
			final String oldName = entry.getPrincipalName();
			final String newName = (String) aValue;
			if (!oldName.equals(newName)) {
				entry.setPrincipal(entry.getPrincipalType(), newName);
				changed = true;
			}
			break;
		case PERMISSION:
			final ACLAction[] aa = ACLAction.values();
			final String newValue = (String) aValue;

			// always replace all actions
			entry.removeAllActions();

			if (newValue != null) {
				// Splits on commas and trims each token, matching the ", " separator written by
				// getDispalyText4Actions: "A, B" yields "A" and "B". Unknown tokens are ignored,
				// and text with no tokens leaves the entry with no actions and fires no event.
				final StringTokenizer tokenizer = new StringTokenizer(newValue, ",");
				if (tokenizer.countTokens() > 0) {
					final List<String> allowedActions = new ArrayList<String>();
					while (tokenizer.hasMoreTokens()) {
						allowedActions.add(tokenizer.nextToken().trim());
					}
					for (int i = 0; i < aa.length; ++i) {
						if (allowedActions.contains(aa[i].getGuiText().toString())) {
							ACLAction action = aa[i];
							// For an inherited entry, EDIT_FOLDER and DELETE_FOLDER are dropped
							// even when typed, so only the remaining matched actions are added.
							if (entry.isInheritedACL() && ( ACLAction.EDIT_FOLDER.equals(action) || ACLAction.DELETE_FOLDER.equals(action) )) {
								//permission to edit or delete the folder are not present for inherited acles
							} else {
								entry.addAction(action);
							}
						}
					}
					changed = true;
				}
			}
			break;
		case INHERITED:
			// Stores the value without comparing it to the old one, so an event fires on every
			// edit of this column.
			entry.setInheritanceNode((String)aValue);
			changed = true;
			break;

		}
		if (changed) {
			fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex,
					columnIndex));
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Inherited rows are read-only even when the model is editable, so UI edits reach
		// setValueAt only for the entry's own rows.
		return isEditable() && !getRow(rowIndex).isInheritedACL();
	}

	public  UIACLEntry createRowObject() {
		final UIACLEntry entry = new UIACLEntry();
		// New rows start as role placeholders, whereas addACL gives link-less entries a group
		// placeholder.
		entry.setPrincipal(XiTypeId.UME_ROLE_EXT_TYPE, getDummyACLName());
        return entry;
	}

	public void addACL(UIACLEntry acl) {
		addACL(getRowCount(), acl);
	}

	/**
	 * Mutates the passed entry in place when it has no principal link, then inserts it at index.
	 */
	public void addACL(int index, UIACLEntry acl) {
		// entries without a principal link get a dummy group principal
		final Link link = acl.getPrincipalLink();
		if (link == null) {
			acl.setPrincipal(XiTypeId.UME_GROUP_EXT_TYPE, getDummyACLName());
		}
		addRow(index, acl);
	}

	protected String getDummyACLName() {
		return "";
	}

	public void removeACL(int index) {
		removeRow(index);
	}

	public void removeAllACL() {
		removeAllRows();
	}

	/**
	 * Returns -1 for an unknown key.
	 */
	public int getColumnForName(String headerName) {
		if (headerName.equals(HEADER_TYPE)) {
			return TYPE;
		} else if (headerName.equals(HEADER_NAME)) {
			return NAME;
		} else if (headerName.equals(HEADER_PERMISSION)) {
			return PERMISSION;
		} else if (headerName.equals(HEADER_INHERITED_FROM)) {
			return INHERITED;
		}
		return -1;
	}

	/**
	 * Inverse of getDisplayText4TypeId; returns null for text matching none of the group, role and
	 * user labels.
	 */
	protected static XiTypeId getTypeId4DisplayText(String type) {
		XiTypeId xiTypeId = null;
		if (type.equals(RB_acl.GROUP.toString())) {
			xiTypeId = XiTypeId.UME_GROUP_EXT_TYPE;
		} else if (type.equals(RB_acl.ROLE.toString())) {
			xiTypeId = XiTypeId.UME_ROLE_EXT_TYPE;
		} else if (type.equals(RB_acl.USER.toString())) {
			xiTypeId = XiTypeId.UME_USER_EXT_TYPE;
		}
		return xiTypeId;
	}

	protected static String getDisplayText4TypeId(XiTypeId xiTypeId) {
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

	/**
	 * Appends each action's GUI text plus ", " in the set's iteration order, then drops the
	 * trailing separator: actions A and B give "A, B, " and then "A, B". An empty set gives an
	 * empty string.
	 */
	protected static String getDispalyText4Actions(EnumSet<ACLAction> actions) {
	    String actionS = "";
	    final String comma = ", ";
		final ACLAction[] aa = actions.toArray(new ACLAction[actions.size()]);
		for (int i = 0; i < aa.length; ++i) {
			actionS = actionS + aa[i].getGuiText().toString() + comma;
		}
		if (actionS.length() > 0) {
			actionS = actionS.substring(0, actionS.length() - comma.length());
		}
		return actionS;
	}

	public void removeDummies() {
		final int count = getRowCount();
		// Walks from the last row down so removing row i does not shift rows still to be checked.
		for (int i = count-1; i >= 0; --i) {
			final String s = (String) getValueAt(i, getColumnForName(HEADER_NAME));
			if (isDummyName(s)) {
				removeACL(i);
			}
		}
	}

	public boolean isDummyName(String s) {
		return s.equals("");
	}

	public List<UIACLEntry> filterOutDummies() {
		List<UIACLEntry> list = new ArrayList<UIACLEntry>();
		final int count = getRowCount();
		String s = "";
		// Iterates backwards, so the result lists rows in reverse table order; placeholder-named
		// entries and entries without actions are left out, inherited or not.
		for (int i = count-1; i >= 0; --i) {
			UIACLEntry e = getRow(i);
			s = e.getPrincipalName();
			if (! isDummyName(s) && ! e.getActions().isEmpty()) {
				list.add(getRow(i));
			}
		}
		return list;
	}

	public List<UIACLEntry> getACLEntries() {
		// Copies the row list into a new list; the entries themselves stay shared with the model.
		return new LinkedList<UIACLEntry>(getRows());
	}

	public UIACLEntry getACLEntryForRow(int row) {
		return getRow(row);
	}

	/**
	 * Same checks as filterOutDummies, keeping only entries that are not inherited, in reverse
	 * table order.
	 */
	public List<UIACLEntry> filterOutNonInheritedEntries() {
		List<UIACLEntry> list = new ArrayList<UIACLEntry>();
		final int count = getRowCount();
		String s = "";
		for (int i = count-1; i >= 0; --i) {
			UIACLEntry e = getRow(i);
			s = e.getPrincipalName();
			if (! isDummyName(s) && ! e.getActions().isEmpty() && !e.isInheritedACL()) {
				list.add(getRow(i));
			}
		}
		return list;
	}

	/**
	 * Same checks as filterOutDummies, keeping only inherited entries, in reverse table order.
	 */
	public List<UIACLEntry> filterOutInheritedEntries() {
		List<UIACLEntry> list = new ArrayList<UIACLEntry>();
		final int count = getRowCount();
		String s = "";
		for (int i = count-1; i >= 0; --i) {
			UIACLEntry e = getRow(i);
			s = e.getPrincipalName();
			if (! isDummyName(s) && ! e.getActions().isEmpty() && e.isInheritedACL()) {
				list.add(getRow(i));
			}
		}
		return list;
	}

	public void removeInheritedEntries() {
		final int count = getRowCount();
		// Walks backwards so each removal leaves the indexes of unvisited rows unchanged.
		for (int i = count-1; i >= 0; --i) {
            UIACLEntry e = getRow(i);
            if(e.isInheritedACL()) {
            	removeRow(i);
            }
		}
	}

	public void addInheritedEntries(ArrayList<UIACLEntry> acllist) {
		final int count = getRowCount();
		boolean inacespresent = false;
		// Only detects whether any inherited row is already in the table.
		for (int i = count-1; i >= 0; --i) {
			UIACLEntry e = getRow(i);
			if(e.isInheritedACL()) {
				inacespresent = true;
			}
		}
		// If any inherited row exists the whole list is skipped, so calling this twice does not
		// duplicate inherited rows; call removeInheritedEntries first to replace them.
		if(! inacespresent) {
			for(UIACLEntry entry : acllist) {
				if(entry.isInheritedACL()) {
					// Appends at the end through addRow directly, bypassing the placeholder
					// principal that addACL would assign.
					addRow(entry);
				}
				else{
					// Entries without the inheritance flag are logged and not added.
					log.debug(entry +"ACE is not having inheritance flag is set.");
                }
			}
		}
	}
}
