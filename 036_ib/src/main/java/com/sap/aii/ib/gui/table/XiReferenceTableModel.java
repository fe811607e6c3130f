package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceIdUndefinedUtil;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.CcpDataImpl;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.CompoundEntry;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DefaultColumnFilter;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DetailViewTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ICopyPasteTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IDetailTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IEditableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IToolTipTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITypedSubObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCell;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SubObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IColumnFilter;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ICompoundTableEntry;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * This class implements a table model for XiReference cell. 
 * 
 */
public class XiReferenceTableModel extends AbstractObjectTableModel<CompoundEntry> implements ObjectTableModel<CompoundEntry>, IEditableTableModel, ITypedSubObjectTableModel, ICopyPasteTableModel, IDetailTableModel,IToolTipTableModel
{
	private final static long serialVersionUID	= 42L;
	/**
	 * Prefix for resource keys; for example RB + "COLUMN_HEADER_VALUE" names the value column
	 * header.
	 */
	protected final static String RB = "com.sap.aii.ib.gui.table.rb_reftable.";
	
	protected XiTypeId defaultTypeId;
	protected String[] columnIdentifiers;
	protected ICompoundTableEntry entryTemplate;
	protected ISubObjectGroup[] objectGroups;
	protected XiTypeId[] allowedTypes;
	protected TypeIdWrapper[] wrappedTypeIds; 
		
	/**
	 * Creates a new instance of <code>XiReferenceTableModel</code>.
	 */
	public XiReferenceTableModel()
	{
		super(0);
		configureModel();
	}


	/**
	 * Creates a new instance of <code>XiReferenceTableModel</code>.
	 * @param typeId the typeId to use as default
	 */
	public XiReferenceTableModel(XiTypeId typeId)
	{
		super(0);
		// Assigned before configureModel because createRowObject passes defaultTypeId into the
		// template entry. With the no-argument constructor it is still null at that point.
		defaultTypeId = typeId;
		configureModel();
	}

	
	/**
	 * Configure the table model. This method has to be called by all constructors. 
	 * The method calls various methods which are intended to be overriden by a 
	 * clients (subclasses).
	 */
	protected void configureModel()
	{
		// The order matters: createTypeIdWrappers reads allowedTypes, and the column setup plus
		// createSubObjectGroups read entryTemplate. This runs from the constructors, so subclass
		// overrides run before the subclass's own field initializers and must not depend on them.
		allowedTypes = createAllowedTypes();
		wrappedTypeIds = createTypeIdWrappers();
				
		entryTemplate = createRowObject();
		columnCount = entryTemplate.getColumnCount();
		setColumnClasses(entryTemplate.getColumnClasses());
		setColumnNames(entryTemplate.getColumnNames());
		columnIdentifiers = entryTemplate.getColumnIdentifiers();
		createSubObjectGroups(entryTemplate);
	}
	
	
	protected String[] getColumnIdentifiers()
	{
		return columnIdentifiers;
	}
	
	
	protected String[] getColumnNames()
	{
		return columnNames;
	}
	
	
	/**
	 * Creates a compound object with a single XiReferenceEntry table entry.<br>
	 * The table entry must be of type IColumnFilter and must implement all columns 
	 * of XiReferenceEntry.
	 * @return the compound entry used to create row object instances.
	 */
	public CompoundEntry createRowObject()
	{
		CompoundEntry ce = new CompoundEntry();
		// The filter exposes only columns 0 to 3 of the reference entry, and the model's column
		// count, classes and names come from this filtered view.
		ce.addEntry(
			new DefaultColumnFilter(
				new com.sap.aii.ib.gui.table.XiReferenceEntry(defaultTypeId),
				new int[] { 0,1,2,3 } // show only first four columns
		));
		return ce;
	}
	
	
	/**
	 * <strong>Implementation of Interface ITypedSubObjectTableModel.</strong>
	 * {@inheritDoc}
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		ITableEntry entry = (ITableEntry)getRow(rowIndex);
		return entry.getValueAt(columnIndex);
	} 
	
	
	/**
	 * <strong>Implementation of Interface ITypedSubObjectTableModel.</strong>
	 * {@inheritDoc}
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		ITableEntry entry = (ITableEntry)getRow(rowIndex);
		// Equal values return without firing any event.
		if (checkEqual(entry.getValueAt(columnIndex),aValue))
		{
			return;
		}
			
		boolean changed = entry.setValueAt(aValue,columnIndex);
		
		// When the entry reports true, the whole row is refreshed; otherwise only this cell is.
		if(changed)
		{
			fireTableChanged(new TableModelEvent(this, rowIndex));
		}
		else
		{
			fireTableCellUpdated(rowIndex,columnIndex);
		}
		
	}


	/**
	 * Overwrite only if non-standard equals is needed.
	 * @param oldValue old value
	 * @param newValue new value
	 * @return true if quivalent, false else
	 */
	protected boolean checkEqual(Object oldValue, Object newValue)
	{
		boolean result;
		// Null-safe: two nulls count as equal, and null against a non-null value does not.
		if (oldValue == null)
		{
			if (newValue == null)
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		else if (newValue == null)
		{
			result = false;
		}
		else
		{
			result = oldValue.equals(newValue);
		}
		return result;
	}	
	
	
	/**
	 * <strong>Implementation of Interface ITypedSubObjectTableModel.</strong>
	 * {@inheritDoc}
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Editability is the same for every cell, so all cells switch together.
		return isEditable();
	}

	
	/**
	 * <strong>Implementation of Interface ITypedSubObjectTableModel.</strong>
	 * {@inheritDoc}
	 */
	public ISubObjectGroup[] getSubObjectGroups()
	{
		return objectGroups;
	}


	/**
	 * <strong>Implementation of Interface ITypedSubObjectTableModel.</strong>
	 * {@inheritDoc}
	 */
	public ISubObjectGroup getSubObjectGroup(int column)
	{
		// Returns null when no group covers the column; canBeCopied, paste and supportsDetail
		// check for that.
		for (int i = 0; i < objectGroups.length; i++)
		{
			if (isPartOfGroup(objectGroups[i],column))
			{
				return objectGroups[i];
			}
		}
		return null;
	}

	
	/**
	 * <strong>Implementation of Interface ITypedSubObjectTableModel.</strong>
	 * {@inheritDoc}
	 */
	public Object getSubObjectAt(int row, ISubObjectGroup group)
	{
		Object rval = null;
		
		for (int i = 0; i < objectGroups.length; i++)
		{
			// Groups are matched by identity, so the group must be one of the instances from
			// getSubObjectGroups; otherwise this returns null.
			if (group == objectGroups[i])
			{
				rval = ((ICompoundTableEntry)getRow(row)).getEntries()[i].getData();
				break;
			}
		}
		return rval;
	}


	/**
	 * <p>
	 *   <strong>Implementation of Interface ITypedSubObjectTableModel.</strong> 
	 * </p>
	 * <p>
	 *   <code>obj</code> can be an array. In this case the array elements are set 
	 *   row wise beginning at <code>row</code>. Add rows if required.
	 * </p>
	 */
	public void setSubObjectAt(Object obj, int row, ISubObjectGroup group)
	{
		// The array path fires its own range event, so no event is fired here for it.
		if (obj instanceof Object[])
		{
			setSubObjectsAt((Object[])obj,row,group);
		}
		else
		{
			setSubObject(obj,row,group);
			fireTableChanged(new TableModelEvent(this, row));
		}
	}
	
	
	/**
	 * <p>
	 *   Sets <code>obj</code> as sub object of <code>row</code>  
	 *   in <code>group</code>.  
	 * </p>
	 *   
	 * @param obj   The object 
	 * @param row   The row number 
	 * @param group The sub object group
	 */
	protected void setSubObject(Object obj, int row, ISubObjectGroup group)
	{
		for (int i = 0; i < objectGroups.length; i++)
		{
			if (group == objectGroups[i])
			{
				((ICompoundTableEntry)getRow(row)).getEntries()[i].setData(obj);
				break;
			}
		}
	}

	
	/**
	 * <p>
	 *   Sets <code>objs</code> elements as sub object of a consecutive sequence 
	 *   of rows beginning at <code>row</code> in <code>group</code>.  
	 * </p>
	 * <p>
	 *   Adds new rows if required.
	 * </p>
	 *   
	 * @param objs  The object array 
	 * @param row   The row number 
	 * @param group The sub object group
	 */
	private void setSubObjectsAt(Object[] objs, int row, ISubObjectGroup group)
	{
		if (objs == null)
		{
			return;
		}

		int length = objs.length;
		// The first element goes into the existing row and each further element first inserts a
		// new row. Three objects at row 5 fill rows 5, 6 and 7, create rows 6 and 7, and fire one
		// event for rows 5 to 7.
		for (int j    = 0,       currentRow = row;
			 j        < length;
			 j++,           currentRow++      )
		{
			if (j > 0)
			{
				createRow(currentRow);
			}
			setSubObject(objs[j],currentRow,group);
		}
			
		fireTableChanged(new TableModelEvent(this, row, row + length - 1));
	}

	
	/**
	 * <strong>Implementation of Interface ITypedSubObjectTableModel.</strong>
	 * {@inheritDoc}
	 */
	public void deleteSubObjectAt(int row, ISubObjectGroup group)
	{
		// A fresh row object supplies the empty content, so the group is reset to what a new row
		// holds, built with the current defaultTypeId.
		Object rowObject = createRowObject();
		
		for (int i = 0; i < objectGroups.length; i++)
		{
			if (group == objectGroups[i])
			{
				Object emptyContent = ((ICompoundTableEntry)rowObject).getEntries()[i].getData();
				((ICompoundTableEntry)getRow(row)).getEntries()[i].setData(emptyContent);
				break;
			}
		}
		fireTableChanged(new TableModelEvent(this, row));
	}

	
	/**
	 * <strong>Implementation of Interface ITypedSubObjectTableModel.</strong>
	 * {@inheritDoc}
	 */
	public boolean isPartOfSubObject(int column)
	{
		for (int i = 0; i < objectGroups.length; i++)
		{
			if (isPartOfGroup(objectGroups[i],column))
			{
				// Decided from the template, not from row data, so the answer is the same for
				// every row of a column.
				if (entryTemplate.getEntries()[i].getData() instanceof XiReference)
				{
					return true;
				}
			}
		}
		return false;
	}
	

	
	/**
	 * <strong>Implementation of Interface ITypedSubObjectTableModel.</strong>
	 * {@inheritDoc}
	 */
	public MetaData getMetaData(ISubObjectGroup group)
	{
		for (int i = 0; i < objectGroups.length; i++)
		{
			if (group == objectGroups[i])
			{
				ITableEntry entry = entryTemplate.getEntries()[i];
				Object data = entry.getData();
				if (data instanceof XiReference)
				{
					XiReference ref  = (XiReference)data;
					// Prepare for one query to search repositories for (name, namespace, caption):
					Filter filter = new Filter();
					filter.addResultAttribute("NAME");
					filter.addResultAttribute("NAMESPACE");
					filter.addResultAttribute("CAPTION");
					return new RefMetaData(ref, filter);
				}
				else
				{
					return null; 
				}
			}
		}
		return null;
	}
	

	
	/**
	 * <strong>Implementation of Interface ITypedSubObjectTableModel.</strong>
	 * {@inheritDoc}
	 */
	public MetaData getMetaData(int row, ISubObjectGroup group)
	{
		Object data = getSubObjectAt(row,group);
		if (data instanceof XiReference)
		{
			XiReference xiRef  = (XiReference)data;
			//if the ref is a repository ref, search it
			// in a workspace query context
			if (ReferenceHelper.isRepository(xiRef.getTypeId()))
			{
				QueryContext qctx = null;
				Filter filter = null;
				qctx = QueryContext.Factory.getWorkspaceQueryContextALL_WITH_SLD_Standard();
				filter = new Filter();
				filter.addResultAttribute("NAME");
				filter.addResultAttribute("NAMESPACE");
				filter.addResultAttribute("CAPTION");
				return new RefMetaData(xiRef, xiRef.getTypeId(), qctx, filter);
			}
			else
			{
				QueryContext qctx = QueryContext.Factory.getDirQueryContextStandard();
				return new RefMetaData(xiRef,xiRef.getTypeId(),qctx,new Filter());
			}
		}
		else
		{
			return null; 
		}
	}
	

	/**
	 * <strong>Implementation of Interface ITypedSubObjectTableModel.</strong>
	 * {@inheritDoc}
	 */
	public MetaData getMetaData(int column)
	{
		return createMetaData(-1, column);
	}
	
	
	/**
	 * <strong>Implementation of Interface ITypedSubObjectTableModel.</strong>
	 * {@inheritDoc}
	 */
	public MetaData getMetaData(int row, int column)
	{
		return createMetaData(row, column);
	}

	
	/**
	 * Creates the metadata for the given table cell.
	 * 
	 * @param row the row number or -1
	 * @param column the column number
	 * @return the metadata created
	 */
	protected MetaData createMetaData(int row, int column)
	{
		MetaData rvalue = null;
		
		// A row of -1 reads the template entry instead of a table row.
		ITableEntry entry = row == -1 ? entryTemplate.getEntry(column) : ((ICompoundTableEntry)getRow(row)).getEntry(column);
		Object entryData = entry.getData();
		if (entryData instanceof XiReference)
		{
			rvalue = createRefMetaData(row, column);
		}
		else
		{
			rvalue = createNonRefMetaData(row, column);
		}
		return rvalue;
	}
	
	
	/**
	 * Creates the metadata for the given table cell. The table cell contains a
	 * reference in the table model.
	 * 
	 * @param row the row number or -1 if the metadata is requested for the
	 *            entry template
	 * @param column the column number
	 * @return the metadata created
	 */
	protected MetaData createRefMetaData(int row, int column)
	{
		MetaData rvalue = null;
		ITableEntry entry = row == -1 ? entryTemplate.getEntry(column) : ((ICompoundTableEntry)getRow(row)).getEntry(column);
		Object entryData = entry.getData();
		XiReference ref  = (XiReference)entryData;
		String elementName = getColumnIdentifiers()[column];
		
		// The type id column offers the wrapped allowed types, so it changes with
		// setAllowedObjectTypes.
		if (elementName.equals("XITYPEID"))
		{
			rvalue = new RefMetaData(getTypeIdWrappers(row, column));
		}
		else if (elementName.equals("VERSIONCONTEXT") && ReferenceHelper.isRepository(ref.getTypeId()))
		{
			rvalue = createSwcvMetaData();
		}
		else if (ReferenceHelper.isRepository(ref.getTypeId()))
		{
			IGUID swcGuid = ref.getSwc();
			QueryContext qctx = null;
			Filter filter = new Filter();
				
			// The search is narrowed to the reference's own workspace (component guid and SP) only
			// when the guid is present and not marked undefined; otherwise all workspaces are
			// searched.
			boolean swcvDefined =  swcGuid != null &&  !WorkspaceIdUndefinedUtil.hasUndefinedSwcvGuid(ref);
				
			if (swcvDefined)
			{
				qctx = QueryContext.Factory.getWorkspaceQueryContext(new WorkspaceId(swcGuid,ref.getSP()), true, CLContext.ALL_USER_CHANGELISTS, 'N');
			}
			else
			{
				qctx = QueryContext.Factory.getWorkspaceQueryContextALL_WITH_SLD_Standard();
			}

			if (elementName.equals("NAME"))
			{
				filter.addResultAttribute("NAME");
				
				String namespaceString = ref.getKey().getNamespace();
				// With a known namespace the NAME search is restricted to it; without one the
				// namespace is returned as a result column.
				if ((namespaceString == null) || namespaceString.equals(""))
				{
					filter.addResultAttribute("NAMESPACE");
				}
				else
				{
					SingleValueCondition namespaceCon = new SingleValueCondition("NAMESPACE",namespaceString);
					filter.addCondition(namespaceCon);
				}
				// CAPTION is requested only when the search is not narrowed to one workspace.
				if (!swcvDefined) filter.addResultAttribute("CAPTION");
				filter.addResultAttribute("TEXT");
				rvalue = new RefMetaData(ref.getTypeId(),filter,qctx);		
			}
			else if (elementName.equals("NAMESPACE"))
			{
				SingleValueCondition svc = null;
				svc = new SingleValueCondition("QA_NSP_ADD_CLASSIC",Boolean.TRUE);
				filter.addCondition(svc);		
				filter.addResultAttribute("name");
				if (!swcvDefined) filter.addResultAttribute("CAPTION");
				rvalue = new RefMetaData(XiTypeId.NAMESPACE,filter,qctx);
			}
			else
			{
				//do not provide filter for other columns than NAME and NAMESPACE
			}
		}
		else
		{
			// For non-repository references only values found by the query are accepted.
			rvalue = new RefMetaData(ref.getTypeId(),null,QueryContext.Factory.getDirQueryContextStandard());
			((RefMetaData)rvalue).setAdditionalValuesAllowed(false);
		}
		return rvalue;
	}
	
	
	protected MetaData createSwcvMetaData()
	{
		return new RefMetaData(null,QueryContext.Factory.getWorkspaceQueryContextALL_WITH_SLD_Standard());
	}

	
	protected MetaData createNonRefMetaData(int row, int column)
	{
		return new RefMetaData();
	}
	
	
	/**
	 * Builds one group per entry of the template, in entry order, over consecutive columns. For
	 * example, entries with 4 and 2 columns give groups [0,1,2,3] and [4,5]. Index i in
	 * objectGroups is entry i of every row, and the sub-object methods depend on that.
	 */
	protected void createSubObjectGroups(ICompoundTableEntry tre)
	{
		ITableEntry[] entries = tre.getEntries(); 
		String[] groupTitles  = new String[entries.length];
		objectGroups          = new ISubObjectGroup[entries.length];
		
		int start  = 0;
		for (int i = 0; i < entries.length; i++)
		{
			int cc = entries[i].getColumnCount();
			String title = groupTitles[i];
			int[] grpColumns = new int[cc];
			int j;
			for (j = 0; j < cc; j++)
			{
				grpColumns[j] = start + j;
			}
			start += j;
			objectGroups[i] = new RefObjectGroup(title, grpColumns);
		}
	}

	
	/**
	 *
	 * @param grp    The object group
	 * @param column The column number 
	 * @return       <code>true</code> if <code>column</code> is part of <code>group</code> 
	 */
	private boolean isPartOfGroup(ISubObjectGroup grp, int column)
	{
		// Only the first and last column are compared, so this relies on groups covering one
		// contiguous range with at least one column, as createSubObjectGroups builds them.
		int[] cols = grp.getSubObjectColumns();
		if ((column >= cols[0]) && (column <= cols [cols.length -1]))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * Overwrite to create the list<br>
	 * of allowed XiTypeIds for the cell editor.
	 * 
	 * @return array of allowedTypes
	 */
	protected XiTypeId[] createAllowedTypes()
	{
		return new XiTypeId[0];
	}


	protected TypeIdWrapper[] createTypeIdWrappers()
	{
		// Both assigns the field and returns it; setAllowedObjectTypes ignores the return value
		// and relies on the assignment. allowedTypes must be set and non-null first.
		wrappedTypeIds = new TypeIdWrapper[allowedTypes.length];
		for (int i = 0; i < allowedTypes.length; i++)
		{
			wrappedTypeIds[i] = new TypeIdWrapper(allowedTypes[i]);
		}
		return wrappedTypeIds;
	}

	
	/**
	 * @param typeIds the allowed XiTypeIds, or null for none
	 */
	public void setAllowedObjectTypes(XiTypeId[] typeIds)
	{
		// Null is replaced by an empty array, so allowedTypes stays non-null after this call.
		if (typeIds == null)
		{
			allowedTypes = new XiTypeId[0];
		}
		else
		{
			allowedTypes = typeIds;
		}
		createTypeIdWrappers();
	}

	
	/**
	 * @return all XiTypeIds that are defined as allowed-
	 */
	public XiTypeId[] getAllowedObjectTypes(int row,int col)
	{
		//TODO: distinction per cell or column?
		return allowedTypes;
	}


	public TypeIdWrapper[] getTypeIdWrappers(int row,int col)
	{
		return wrappedTypeIds;
	}

	
	/**
	 * @return the default XiTypeId
	 */
	public XiTypeId getDefaultTypeId()
	{
		return defaultTypeId;
	}


	/**
	 * @param id the TypeId to set as default
	 */
	public void setDefaultTypeId(XiTypeId id)
	{
		// Only rows created after this call use the new id, including rows reset by
		// deleteSubObjectAt. The template and column metadata built in configureModel keep the old
		// one.
		defaultTypeId = id;
	}


	/**
	 * @param name the request XiTypeId
	 * @return true if name is equal to the defaultTypeId or might be part of the allowedTypes array,
	 *         false else  
	 */
	public boolean isAcceptableTypeId(String name, int row, int column)
	{
		boolean rvalue = false;
		// Compares case-insensitively with toString of the type ids; defaultTypeId must be set, or
		// this call fails.
		if (name.equalsIgnoreCase(defaultTypeId.toString()))
		{
			rvalue = true;
		}
		else if (allowedTypes != null)
		{
			for (int i = 0; i < allowedTypes.length; i++)
			{
				if (name.equalsIgnoreCase(allowedTypes[i].toString()))
				{
					rvalue = true;
					break;
				}
			}
		}
		
		return rvalue;
	}	

	
	/**
	 * <strong>Implementation of Interface ICopyPasteTableModel.</strong>
	 * {@inheritDoc}
	 */
	public boolean canCut(TableSelection selectedCells)
	{
		if (!selectedCells.isEmpty() && isEditable())
		{
			return canBeCopied(selectedCells);
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * <strong>Implementation of Interface ICopyPasteTableModel.</strong>
	 * {@inheritDoc}
	 */
	public boolean canCopy(TableSelection selectedCells)
	{
		if (selectedCells.isEmpty())
		{
			return false;
		}
		else
		{
			return canBeCopied(selectedCells);
		}
	}
	
	
	/**
	 * Only the top-left cell's group is inspected. Copy needs exactly one row, columns matching
	 * that group exactly, and a reference as the sub object.
	 */
	protected boolean canBeCopied(TableSelection selectedCells)
	{
		//note: only the first (row,column) position is inspected potentially
		//      ignoring the rest of the selection
		
		int col0 = selectedCells.getMinColumn();
		int row0 = selectedCells.getMinRow();

		//first check first (row,column)
		ISubObjectGroup grp = getSubObjectGroup(col0);
		if (grp == null) return false;
		
		int[] ocols = grp.getSubObjectColumns();
		
		//only copy/paste if selection is complete sub object selection
		//selection is a single row 
		return ((selectedCells.getRowCount() == 1) &&
				//column selection covers object's columns but not more than that
				(isObjectSelection(selectedCells.getColumns(),ocols)) &&
				getSubObjectAt(row0,grp) instanceof XiReference);
	}
	
	
	/**
	 * <strong>Implementation of ICopyPasteTableModel interface.</strong>
	 * {@inheritDoc}
	 */
	public boolean canPaste(IPasteLocation pasteLocation, String className, String name)
	{
		if (pasteLocation == null)
		{
			return false;
		}
		
		TableSelection selectedCells = pasteLocation.getTableSelection();
		
		boolean canPaste = false;
		// A negative row location means pasting onto the current selection. That needs the same
		// conditions as cut: non-empty, editable and a complete reference.
		if (pasteLocation.getRowLocation() < 0)
		{
			canPaste = canCut(selectedCells);
		}
		else
		{
			canPaste = true;
		}
		
		if (canPaste == false)
		{
			return false;
		}
		
		// Without a class name and type name only the location is checked.
		if (className != null && name != null)
		{
			boolean isAcceptableClass = false;
			try
			{
				// The class is loaded by name; an unknown name refuses the paste.
				Class transferableClass = Class.forName(className);
				isAcceptableClass = XiReference.class.isAssignableFrom(transferableClass);
			}
			catch (ClassNotFoundException e)
			{
				// Cannot handle class
				return false;
			}
				
			return isAcceptableClass && 
			       isAcceptableTypeId(name, pasteLocation.getRowLocation(), pasteLocation.getColumnLocation());
		}
		else
		{
			return canPaste;
		}
	}

	
	/**
	 * <strong>Implementation of Interface ICopyPasteTableModel.</strong>
	 * {@inheritDoc}
	 */
	public ICopyPasteTableModel.ICcpData[] cut(TableSelection selectedCells)
	{
		//note: only the first (row,column) position is inspected potentially
		//      ignoring the rest of the selection
		ICcpData[] data = copy(selectedCells);
		
		// copy runs before the delete, so the returned data holds the reference as it was before
		// the reset.
		int row = selectedCells.getRows()[0];
		int col = selectedCells.getColumns()[0];
	
		ISubObjectGroup grp = getSubObjectGroup(col);
		//set selected row column empty
		deleteSubObjectAt(row,grp);

		return data;
	}
	
	
	/**
	 * <strong>Implementation of Interface ICopyPasteTableModel.</strong>
	 * {@inheritDoc}
	 */
	public ICopyPasteTableModel.ICcpData[] copy(TableSelection selectedCells)
	{
		//note: only the first (row,column) position is inspected potentially
		//      ignoring the rest of the selection
		int row = selectedCells.getRows()[0];
		int col = selectedCells.getColumns()[0];

		ISubObjectGroup grp = getSubObjectGroup(col);

		Object   data  = getSubObjectAt(row,grp);
		XiReference ref = (XiReference)data;
		XiTypeId refTypeId= ref.getKey().getTypeId();
		
		//reduce and copy selected columns as unformatted string
		StringBuffer strBuffer = new StringBuffer();
		// The text is the selected cells in selection order, separated by tabs. Four columns give
		// "a\tb\tc\td" with no trailing tab.
		int[] cols = selectedCells.getColumns();
		for (int i = 0; i < cols.length; i++)
		{
			strBuffer.append(getValueAt(row, cols[i]));
			if (i < cols.length - 1)
			{
				strBuffer.append('\t');
			}
		}	
		
		return new ICcpData[] {
			new CcpDataImpl(
				ref               ,
				refTypeId.toString(), 
				strBuffer.toString()
			) 
		};
	}
	
	
	/**
     * <strong>Implementation of Interface ICopyPasteTableModel.</strong>
     * {@inheritDoc}
     */
	public void pasteStarts()
	{
	}

	
	/**
	 * <strong>Implementation of Interface ICopyPasteTableModel.</strong>
	 * {@inheritDoc}
	 */
	public void pasteEnded()
	{
	}

	
	/**
	 * <strong>Implementation of Interface ICopyPasteTableModel.</strong>
	 * {@inheritDoc}
	 */
	public void paste(IPasteLocation pasteLocation, Serializable obj)
	{
		if (pasteLocation == null)
		{
			return;
		}
		
		TableSelection selectedCells = pasteLocation.getTableSelection();
		int row    = pasteLocation.getRowLocation();
		int column = pasteLocation.getColumnLocation();
		// Without a row location the paste goes to the top-left cell of the selection.
		if (row < 0 && !selectedCells.isEmpty())
		{
			column = selectedCells.getMinColumn();
			row    = selectedCells.getMinRow();
		}
		
		ISubObjectGroup    grp    = getSubObjectGroup(column);
		if (grp == null) return;

		setSubObjectAt(obj, row, grp);
		
		// With the default getObjectToPaste the same object is set a second time, which fires a
		// second change event. Overrides return null to stop after the first set.
		Object pasteOb = getObjectToPaste(obj);
		if (pasteOb != null)
		{
			setSubObjectAt(pasteOb, row, grp);
		}
	}
	
	/**
	 * Returns the object that is set once more at the paste location after
	 * the pasted object.
	 * 
	 * @param obj the object that was pasted
	 * 
	 * @return null, if no further object should be set.
	 */
	protected Object getObjectToPaste(Serializable obj)
	{
		// Subclasses may override this method
		return obj;
	}
	
	
	/**
	 * <strong>Implementation of Interface IDetailTableModel.</strong>
	 * {@inheritDoc}
	 */
	public boolean supportsDetail(TableSelection selectedCells)
	{
		if (selectedCells.getRowCount() == 1 && selectedCells.getColumnCount() != 0)
		{
			int[] cols = selectedCells.getColumns();
			int[] objColumns = new int[0];
			ISubObjectGroup grp = getSubObjectGroup(cols[0]);
			if (grp != null)
			{
				// Single-column groups offer no details view.
				if (grp.getColumnCount() == 1)
				{
					return false;
				}
				
				objColumns = grp.getSubObjectColumns(); 

				return isObjectSelection(cols, objColumns);
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	
	/**
	 * <strong>Implementation of interface IDetailTableModel</strong>
	 * {@inheritDoc}
	 */
	public TableModel getDetails(TableSelection selectedCells)
	{
		int[] rows = selectedCells.getRows();
		int[] cols = selectedCells.getColumns();
		ITableEntry entry = (ITableEntry)getRow(rows[0]);
		// The wrapping is removed down to the real entry, so the details use that entry's own
		// column names and values rather than the filtered view.
		if (entry instanceof ICompoundTableEntry)
		{
			ICompoundTableEntry cte = (ICompoundTableEntry)entry;
			entry = cte.getEntry(cols[0]);
		}
		if (entry instanceof IColumnFilter)
		{
			entry = ((IColumnFilter)entry).getRealTableEntry();
		}
		Object data = entry.getData();
		if (data instanceof XiReference)
		{
			return getReferenceDetails(entry, false);
		}
		else
		{
			return new DetailViewTableModel(new Vector());
		}
	}
	
	
	/**
	 * <strong>Implementation of Interface IToolTipTableModel.</strong>
	 * {@inheritDoc}
	 */
	public TableModel getToolTip(TableCell cell, TableSelection selectedCells, int[] visibleColumns)
	{
		ITableEntry entry = (ITableEntry)getRow(cell.getRow());
		if (entry instanceof ICompoundTableEntry)
		{
			ICompoundTableEntry cte = (ICompoundTableEntry)entry;
			entry = cte.getEntry(cell.getColumn());
		}
		if (entry instanceof IColumnFilter)
		{
			entry = ((IColumnFilter)entry).getRealTableEntry();
		}
		Object data = entry.getData();
		if (data instanceof XiReference)
		{
			return getReferenceDetails(entry, true);
		}
		else
		{
			return new DetailViewTableModel(new Vector());
		}
	}
	
	
	/**
	 * Computes the details table model for a reference pointed to by
	 * <code>tableEntry</code>.
	 * 
	 * @param tableEntry
	 *            a table entry containing a reference as data object.
	 * @param asToolTip
	 *            whether the details are shown as a tool tip
	 * 
	 * @return a table model with the details of the reference contained in the
	 *         given {@link ITableEntry}.
	 */
	protected TableModel getReferenceDetails(ITableEntry tableEntry, boolean asToolTip)
	{
		Vector columnNames = new Vector();
		columnNames.add(new BabelMessage(RB + "COLUMN_HEADER_PROPERTY", new Object[0]).toString());
		columnNames.add(new BabelMessage(RB + "COLUMN_HEADER_VALUE", new Object[0]).toString());
		
		DetailViewTableModel detailModel = new DetailViewTableModel(columnNames);
		String[] refColNames = tableEntry.getColumnNames();
		String[] refColIds = tableEntry.getColumnIdentifiers();

		// The result has one property/value row per column of the entry.
		for (int i = 0; i < refColNames.length; i++)
		{
			Vector rowData = new Vector();
			Object val = tableEntry.getValueAt(i);
			String name = refColNames[i];
			
			// The tool tip shows the type id value with an empty label.
			if (asToolTip && refColIds[i].equals("XITYPEID"))
			{
				// in the tool tip, the property name of the type id row is left empty
				rowData.add("");
			}
			else
			{
				rowData.add(name);
			}
			
			rowData.add(val);
			detailModel.addRow(rowData);
		}
		return detailModel;
	}

	
	/**
	 * Tests whether the table selection <code>selectedColumns</code> is an 
	 * object selection. Selected columns have to match the columns of the 
	 * object to copy exactly and can't be a selection of only a part of these 
	 * columns.
	 *   
	 * @param selectedColumns Array of selected columns
	 * @param objectColumns   Array of object's columns to cover
	 * @return                <code>true</code> if <code>selectedColumns</code> 
	 *                        is an object selection, <code>false</code> else
	 */
	protected boolean isObjectSelection(int[] selectedColumns, int[] objectColumns)
	{
		return SubObjectTableModelAgent.isPartIntervalOf(selectedColumns, objectColumns);
	}
}
