/*
 * Shows a collection of UIACL objects as read-only table rows with four columns: an icon for the
 * kind of ACL key, a name, a software component version and a namespace. The constructor fills the
 * column classes and names, appends each ACL in the collection's iteration order, and attaches
 * sorting support last. getValueAt works out the icon from the key type on every call. For a few
 * object types it takes the shown name from the item service instead of the stored ACL name.
 * addACL, removeACL and setData hand row changes to the base model's row operations.
 */
package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.auth.acl.UIACL;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.core.auth.acl.key.NamespaceACLKey;
import com.sap.aii.ib.core.auth.acl.key.WorkspaceACLKey;
import com.sap.aii.ib.core.auth.acl.key.XiObjectACLKey;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractSortableObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSortingSupport;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ShowMaintainedACLTableModel extends
		AbstractSortableObjectTableModel<UIACL> {
	/**
	 * SUID
	 */
	private static final long serialVersionUID = 1L;

	private final String HEADER_NAME = "header_name";
	private final String HEADER_SWCV = "header_swcv";
	private final String HEADER_TYPE = "header_type";
	private final String HEADER_NAMESPACE = "header_namespace";

	/**
	 * Column indices, with the icon column first. getColumnForName maps the lowercase header keys
	 * above onto these indices.
	 */
	private final int TYPE = 0;
	private final int NAME = 1;
	private final int SWCV = 2;
	private final int NAMESPACE = 3;
	
	Logger log = Logger.getLogger(ShowMaintainedACLTableModel.class);

	public ShowMaintainedACLTableModel(Collection<UIACL> acls) {
		super(4);

		// Both arrays are filled by index constant, so the order of the assignments below does not
		// matter, but each of the four slots must be set.
		Class[] columnClasses = new Class[4];
		String[] columnNames = new String[4];

		columnClasses[NAME] = String.class;
		columnNames[NAME] = RB_acl.HEADER_NAME.toString();

		columnClasses[SWCV] = String.class;
		columnNames[SWCV] = RB_acl.HEADER_SWCV.toString();
		
		columnClasses[TYPE] = SAPIcon.class;
		// The icon column has an empty header.
		columnNames[TYPE] = "";

		columnClasses[NAMESPACE] = String.class;
		columnNames[NAMESPACE] = RB_acl.HEADER_NAMESPACE.toString();

		setColumnClasses(columnClasses);

		setColumnNames(columnNames);

		for (UIACL acl : acls) {
			addACL(acl);
		}

		// Sorting support is created only after the initial rows are in the model.
		sortSupport = new TableSortingSupport(this);
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		UIACL acl = getRow(rowIndex);
		
		IACLKey key = acl.getAcl().getKey();
		
		// Keys that are not workspace, namespace or object keys keep the folder icon.
		SAPIcon type = XiIcons.FOLDER;
		
		if (key instanceof WorkspaceACLKey){
			type = XiIcons.SWC;
		} else if (key instanceof NamespaceACLKey){
			type = XiIcons.NAMESPACE_DECL; 
		} else if (key instanceof XiObjectACLKey){
			//find out icon
			XiTypeId type_id = ((XiObjectACLKey)key).getXiReference().getTypeId();
			// For object keys, the icon comes from an empty item of the referenced type, which is
			// built on each call for every column, not only TYPE.
			XiItem typeXiItem = XiItemServiceProvider.getXiItemService()
					.createEmptyXiItem(type_id);
			PresentationSet typePSet= typeXiItem.getPresentationSet();
			type = typePSet.getIcon();
		}
		
		switch (columnIndex) {
		case TYPE: {
			return type;
		}
		case NAME: {
			if (key instanceof XiObjectACLKey) {
				XiTypeId typeid = ((XiObjectACLKey) key).getXiReference()
						.getTypeId();
				// Folders with an empty name, and the three ARIS types, show the caption of a full
				// item built from the ACL's server item instead of the stored name. For example,
				// an unnamed folder shows its caption rather than a blank cell.
				if ((XiTypeId.FOLDER.equals(typeid) && acl.getName().equals(""))
						|| XiTypeId.ARIS_REPORT.equals(typeid)
						|| XiTypeId.ARIS_MACRO.equals(typeid)
						|| XiTypeId.ARIS_WEBPUBLISHER_SCRIPT.equals(typeid)) {
					XiServerItem item = acl.getSitem();
					XiItem[] items = XiItemServiceProvider.getXiItemService()
							.createXiItems(new XiServerItem[] { item });
					// Exactly one server item is passed in, so the caption of the first result is
					// used.
					return items[0].getPresentationSet().getCaption();
				}
			}
			return acl.getName();
		}
		case SWCV: {
			return acl.getSWCV();
		}
		case NAMESPACE: {
			return acl.getNameSpace();
		}
		}
		// Column indices outside 0–3 give an empty string.
		return "";
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public UIACL createRowObject() {
		return null;
	}

	public void addACL(UIACL acl) {
		// The current row count is used as the index, so the ACL goes to the end.
		addACL(getRowCount(), acl);
	}

	public void addACL(int index, UIACL acl) {
		addRow(index, acl);
	}

	public void removeACL(int index) {
		removeRow(index);
	}

	public void removeAllACL() {
		removeAllRows();
	}

	/**
	 * Compares against the header keys, not the localized column names, and gives -1 for any other
	 * string.
	 */
	public int getColumnForName(String headerName) {
		if (headerName.equals(HEADER_TYPE))
			return TYPE;
		else if (headerName.equals(HEADER_NAME))
			return NAME;
		else if (headerName.equals(HEADER_SWCV))
			return SWCV;
		else if (headerName.equals(HEADER_NAMESPACE))
			return NAMESPACE;
		else
			return -1;
	}
	
	/**
	 * Get ACL (UIACL) entries from show maintain ACLs Dialog Table
	 * 
	 */
	public List<UIACL> getACLs() {
		// The new LinkedList means adding to or removing from the returned list leaves the model's
		// rows unchanged.
		return new LinkedList<UIACL>(getRows());
	}
	
	
	public UIACL getACLForRow(int row){
		return getRow(row);
	}
	
	public void setData(Collection<UIACL> acls){
		// Clears first, so afterwards the model holds exactly the given ACLs, in iteration order.
		removeAllACL();
		for(UIACL acl : acls){
			addACL(acl);
		}
	}

}
