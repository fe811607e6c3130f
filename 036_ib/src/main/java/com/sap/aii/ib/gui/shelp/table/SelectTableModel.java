package com.sap.aii.ib.gui.shelp.table;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.search.misc.AttributeKey;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;
import com.sap.aii.ib.gui.shelp.table.accessors.ArchiveProgramNameAccessor;
import com.sap.aii.ib.gui.shelp.table.accessors.ArchiveProgramTypeAccessor;
import com.sap.aii.ib.gui.shelp.table.accessors.ArisAttributeAccessor;
import com.sap.aii.ib.gui.shelp.table.accessors.AttributeAccessor;
import com.sap.aii.ib.gui.shelp.table.accessors.DefaultAttributeAccessor;
import com.sap.aii.ib.gui.shelp.table.accessors.DirectCrossRefAccessor;
import com.sap.aii.ib.gui.shelp.table.accessors.ObjectTypeAccessor;
import com.sap.aii.ib.gui.shelp.table.accessors.ObjectTypeIconAccessor;
import com.sap.aii.ib.gui.shelp.table.accessors.RoleCrossRefAccessor;
import com.sap.aii.ib.gui.shelp.table.accessors.SwcCaptionAccessor;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.AObjectSelectionTableModel;

import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Table model for search-help results. Rows stay in arrival (model) order in rows; sorting only
 * reorders permutation, so view row r shows rows[permutation[r]]. With multi-selection on, view
 * column 0 is a Boolean checkbox column and attribute column k moves to view column k + 1.
 */
public class SelectTableModel extends AObjectSelectionTableModel {
	/**
	 * The {@link XiItemComparator} instance which is used to sort the table.
	 */
	private final XiItemComparator itemComparator = new XiItemComparator();

	/**
	 * The row data of this model.
	 */
	protected XiItem[] rows = new XiItem[0];

	/**
	 * An array of {@link Boolean} objects which is used to display checkboxes in
	 * the first column . The length of this array is equal to the number of rows.
	 */
	protected Boolean[] multiSelectColumn;

	/**
	 * Attribute ids of the data columns, without the checkbox column. Stays null when init got no
	 * columns; then each row shows its item's toString().
	 */
	protected String[] columnIds = null;

	/**
	 * The number of columns in the model.
	 */
	protected int numOfColumns;

	/**
	 * An array of {@link Class} objects representing the classes of each column.
	 */
	protected Class[] columnClasses;

	/**
	 * An array of {@link String} objects representing the column captions.
	 */
	protected String[] columnCaptions;

	/**
	 * Object type whose attribute accessors and labels are used for the columns; set by init.
	 */
	protected XiTypeId typeId;
	
	/**
	 * <code>true</code> if the first {@link Boolean} value is used to display
	 * checkboxes in the first column (for multi-selection All).
	 */
	protected boolean multiSelect;
	/**
	 * 1 when a checkbox column sits in front, else 0. Used to turn a view column into an index
	 * into columnIds (view column 3 with offset 1 reads columnIds[2]).
	 */
	protected int multiSelectOffset = 0;

	/**
	 * The permutation array, which maps the displayed permutation to the actual
	 * sorting permutation.
	 */
	protected Integer[] permutation = new Integer[0];

	/**
	 * Flag indicating if there are any results.
	 */
	protected boolean noResults = false;

	/**
	 * A mapping between {@link AttributeKey} objects (order key = type id +
	 * attribute id) and {@link AttributeAccessor} objects managing the
	 * attributes.
	 */
	protected static final HashMap attributeAccessorMap = new HashMap();

	/**
	 * The default attribute accessor. This accessor is used for all attributes
	 * which are not assigned to an {@link AttributeAccessor} via
	 * {@link #registerAttributeAccesor(AttributeKey, AttributeAccessor)} .
	 */
	protected static final DefaultAttributeAccessor defaultAccessor;

	/**
	 * The message which will be displayed when there are no results of the search.
	 */
	protected BabelMessage noResultMessage;

	/**
	 * Instance of {@link AttributeKey} used to access attribute accessors in
	 * {@link #attributeAccessorMap} (re-used to avoid creating additional object).
	 */
	protected static final AttributeKey attributeKey;

	/**
	 * <code>true</code>, if the objects of a result list have a multi value
	 * attribute.
	 */
	protected boolean objectTypeHasMultiValueAttributes;

	/**
	 * The number of multi value attributes for an object type of a result list.
	 */
	protected int numberOfMultiValueAttributes;

	/**
	 * The number of displayed multi value attributes of a result list.
	 */
	protected int numOfDisplayedMultiValueAttributes;

	/**
	 * <code>true</code>, if the result table has to be filtered. This is
	 * necessary, if a result table displays only a subset of the attributes of an
	 * object type and one of these attributes is a multi value attribute.
	 */
	protected boolean enableFilter;

	/**
	 * Buffer for unfiltered result array
	 */
	protected XiItem[] multiValueBuffer;

	static {
		// Create new mapping.
		attributeAccessorMap.put(new AttributeKey("CAPTION"),
				new SwcCaptionAccessor());
		// Keys built with only an attribute id have a null object type, so they apply to every
		// object type.
		attributeAccessorMap.put(new AttributeKey("TYPEID"),
				new ObjectTypeAccessor());
		attributeAccessorMap.put(new AttributeKey("TYPEIDICON"),
				new ObjectTypeIconAccessor());
		attributeAccessorMap.put(new AttributeKey("DIRECT_FIELD"),
				new DirectCrossRefAccessor());
		attributeAccessorMap.put(new AttributeKey("ROLE_FIELD"),
				new RoleCrossRefAccessor());
		// Keys with a type id apply to that object type only and are found before the
		// type-independent entry.
		attributeAccessorMap.put(new AttributeKey(XiTypeId.ARCHIVE_PROGRAM,
				"SUBTYPE"), new ArchiveProgramTypeAccessor());
		attributeAccessorMap.put(new AttributeKey(XiTypeId.ARCHIVE_PROGRAM,
				"NAME"), new ArchiveProgramNameAccessor());
		attributeAccessorMap.put(new AttributeKey(
				XiTypeId.ARIS_USERDEF_ATTRIBUTE, "OBJECTID"),
				new ArisAttributeAccessor());
		attributeAccessorMap.put(new AttributeKey(
				XiTypeId.ARIS_USERDEF_ATTRGROUP, "OBJECTID"),
				new ArisAttributeAccessor());
		// One shared default accessor for every unregistered attribute. Each lookup that falls
		// back to it resets its object type to the type being looked up.
		defaultAccessor = new DefaultAttributeAccessor();
		// Shared lookup key. Every lookup overwrites its fields, so the map must never store this
		// instance as a key.
		attributeKey = new AttributeKey();
	}

	/**
	 * Registrations go into the static map and so affect every model instance. Registering an
	 * equal key replaces the earlier accessor.
	 */
	public static void registerAttributeAccesor(AttributeKey attributeKey,
			AttributeAccessor accessor) {
		// Register accessor.
		attributeAccessorMap.put(attributeKey, accessor);
	}

	/**
	 * Looks up only the exact (type, attribute) key. Unlike the instance method
	 * getAttributeAccessor(String), it does not retry with a null object type, so type-independent
	 * entries such as CAPTION are not found here.
	 */
	public static AttributeAccessor getAttributeAccessor(XiTypeId typeId,
			String attributeId) {
		// Get search help access object - re-use att key object to avoid
		// object creation.
		attributeKey.setAttributeKey(typeId, attributeId);

		AttributeAccessor accessor = (AttributeAccessor) attributeAccessorMap
				.get(attributeKey);
		// The default accessor returned here is shared. A later lookup for another type changes
		// its object type.
		if (accessor == null) {
			// No accessor is found - use the default one.
			defaultAccessor.setObjectType(typeId);
			return defaultAccessor;
		} else {
			return accessor;
		}
	}

	/**
	 * Creates an uninitialized model object. In order to make this model usable
	 * the init method must be called.
	 */
	public SelectTableModel() {
		// Default message shown in every cell when a search returns no rows.
		noResultMessage = new BabelMessage(
				"com.sap.aii.ib.gui.shelp.rb_shelp.NO_RESULTS", new Object[0]);
	}

	/**
	 * Creates a fully initialized model object.
	 * 
	 * @param typeId
	 *            the xi type id
	 * @param columns
	 *            an array of strings containing the attribute ids of the columns
	 * @param multiSelect
	 *            <code>true</code> if the first {@link Boolean} value is used to
	 *            display checkboxes in the first column
	 */
	public SelectTableModel(XiTypeId typeId, String[] columns,
			boolean multiSelect) {
		// Same as the four-argument constructor with the default no-results message.
		this(typeId, columns, multiSelect, new BabelMessage(
				"com.sap.aii.ib.gui.shelp.rb_shelp.NO_RESULTS", new Object[0]));
	}

	/**
	 * The message is set before init, because init may fire structure events that lead to
	 * getColumnName and getValueAt calls.
	 */
	public SelectTableModel(XiTypeId typeId, String[] columns,
			boolean multiSelect, BabelMessage noResultMessage) {
		this.noResultMessage = noResultMessage;
		// Call general initialise method.
		init(typeId, columns, multiSelect);
	}

	/**
	 * Initializes the columns of this model for the given object type.
	 * 
	 * @param typeId
	 *            the xi type id
	 * @param columns
	 *            the attribute ids of the columns
	 * @param multiSelect
	 *            <code>true</code> for a checkbox column in front
	 */
	public void init(XiTypeId typeId, String[] columns, boolean multiSelect) {
		// Flag indicating if the object type has changed.
		boolean objectTypeChanged = !typeId.equals(this.typeId);
		// Set object type and selection mode.
		this.typeId = typeId;
		this.multiSelect = multiSelect;
		// Must be set before initModel and the column-count arithmetic below, which both use the
		// offset.
		this.multiSelectOffset = (multiSelect) ? 1 : 0;
		// The type information supplies the label for the single-column case and the multi-value
		// attribute counts below.
		XiTypeInformation typeInfo = TypeServiceProvider.getTypeService()
				.getTypeInformation(typeId);
		// Instantiate arrays.
		if (columns == null || columns.length == 0) {
			// Add single column.
			if (multiSelect) {
				// No columns given: one item column, labelled with the object type's label, plus
				// the checkbox column when multi-selection is on.
				numOfColumns = 2;
				columnClasses = new Class[] { Boolean.class, String.class };
				columnCaptions = new String[] { "",
						typeInfo.getLabel().toString() };
			} else {
				numOfColumns = 1;
				columnClasses = new Class[] { String.class };
				columnCaptions = new String[] { typeInfo.getLabel().toString() };
			}
		} else {
			// There is a column for each attribute, plus a possible multiSelect
			// column.
			columnIds = columns;
			// For example, 3 attribute ids with multi-selection give 4 view columns.
			numOfColumns = columnIds.length + multiSelectOffset;
			columnClasses = new Class[numOfColumns];
			columnCaptions = new String[numOfColumns];
			initModel();
		}
		// Read before being reset; nothing below uses it.
		boolean formerEnable = enableFilter;
		enableFilter = false;
		// The filter state is recomputed on every init because the shown columns may have changed.
		objectTypeHasMultiValueAttributes = typeInfo.hasMultipleAttribute();
		if (objectTypeHasMultiValueAttributes) {
			// Counts every multi-value attribute among the type's query result attributes, shown
			// or not.
			numberOfMultiValueAttributes = 0;
			SortedSet resultAttributeSet = typeInfo
					.getGuiQueryResultAttributeInformationSet();
			for (Iterator i = resultAttributeSet.iterator(); i.hasNext();) {
				XiAttributeInformation attributeInfo = (XiAttributeInformation) i
						.next();
				if (attributeInfo.isMultiple()) {
					numberOfMultiValueAttributes++;
				}
			}
			numOfDisplayedMultiValueAttributes = 0;
			// Column ids that are not attributes of the type, such as registered special ids, are
			// not counted.
			for (int j = 0, n = columns == null ? 0 : columns.length; j < n; ++j) {
				if (typeInfo.existsAttributeInformation(columns[j])
						&& typeInfo.getAttributeInformation(columns[j])
								.isMultiple()) {
					++numOfDisplayedMultiValueAttributes;
				}
			}
			// Filtering is needed only when some multi-value attribute is hidden. For example, 2
			// multi-value attributes with 1 of them displayed gives enableFilter = true. Showing
			// all of them keeps every row.
			enableFilter = numOfDisplayedMultiValueAttributes < numberOfMultiValueAttributes;

			// Same type with existing data: rows are rebuilt from the unfiltered buffer, so a
			// column change takes effect without a new search.
			if (!objectTypeChanged && !noResults && multiValueBuffer != null) {
				rows = filterItems(multiValueBuffer);
				// One unticked flag per new model row.
				multiSelectColumn = new Boolean[rows.length];
				Arrays.fill(multiSelectColumn, new Boolean(false));
				// The permutation must match the new row count before listeners read rows.
				initPermutation();
				fireTableDataChanged();
				sort(multiSelectOffset);
			}
		} else {
			// Types without multi-value attributes never keep an unfiltered copy.
			multiValueBuffer = null;
		}

		if (noResults) {
			// there were no results before init
			fireTableStructureChanged();
			noResults = false;
		}

	}

	/**
	 * Initializes this model. The columnClasses and columnCaptions will be set
	 * according to the objecttype's meta attributes.
	 */
	protected void initModel() {
		// View column 0 is the checkbox column. Attribute columns start at multiSelectOffset.
		if (multiSelect) {
			// Set class and caption of first column to multi-selection Boolean.
			columnCaptions[0] = "";
			columnClasses[0] = Boolean.class;
		}
		// i is the view column and i - multiSelectOffset is the matching index into columnIds.
		for (int i = 0 + multiSelectOffset; i < numOfColumns; i++) {
			String columnId = columnIds[i - multiSelectOffset];

			// Fills class and caption once. getValueAt looks up the accessor again for each cell.
			AttributeAccessor accessor = getAttributeAccessor(columnId);

			// Get the column class and caption.
			columnClasses[i] = accessor.getColumnClass(columnId);
			columnCaptions[i] = accessor.getColumnCaption(columnId);
		}
	}

	/**
	 * Fetches an attribute access object for the passed attribute id. At first the
	 * access object is fetched which is registered explicitly for the current
	 * object type. If there is no explicitly registered access object the access
	 * object is looked up which is registered for all object types (object type
	 * field of the attribute key is null). If no attribute access object is
	 * registered at all the default attribute access object is returned -
	 * {@link com.sap.aii.ib.gui.shelp.table.accessors.DefaultAttributeAccessor}
	 * 
	 * @param columnId
	 *            column id
	 * @return the attribute accessor
	 */
	protected AttributeAccessor getAttributeAccessor(String columnId) {
		// Get search help access object.
		attributeKey.objectType = typeId;
		// Writes the shared static key directly. The map lookup depends on AttributeKey equality
		// covering both fields.
		attributeKey.attributeId = columnId;
		AttributeAccessor accessor = (AttributeAccessor) attributeAccessorMap
				.get(attributeKey);
		// Lookup order: type-specific entry, then type-independent entry (null type), then the
		// default accessor.
		if (accessor == null) {
			// No access object registered for the current object type - lookup
			// access object for key attribute id and null object type.
			attributeKey.objectType = null;
			// objectType stays null on the shared key after this fallback. The next call sets it
			// again before the first lookup.
			accessor = (AttributeAccessor) attributeAccessorMap
					.get(attributeKey);
			if (accessor == null) {
				// No access object registered for the current attribute id at
				// all - use the default access object.
				defaultAccessor.setObjectType(typeId);
				// The default accessor now carries this model's type until the next fallback
				// lookup for another type.
				accessor = defaultAccessor;
			}
		}

		return accessor;
	}

	/**
	 * Returns the display class of the table data column whose index is passed as
	 * parameter.
	 */
	public Class getColumnClass(int columnIndex) {
		// Check for no results
		if (noResults) {
			// In the no-results state the single column holds the message text.
			return String.class;
		}
		// return class of columnIndex-th column
		return columnClasses[columnIndex];
	}

	/**
	 * Returns the name (caption) of table data column whose index is passed as
	 * parameter.
	 */
	public String getColumnName(int column) {
		// return name of columnIndex-th column
		return columnCaptions[column];
	}

	/**
	 * column indexes columnIds directly, without multiSelectOffset, and fails when no columns were
	 * given.
	 */
	public String getColumnAttributeId(int column) {
		return columnIds[column];
	}

	/**
	 * Returns the number of rows of the model.
	 */
	public int getRowCount() {
		// Stays 0 after an empty result, so the table shows no rows even though getValueAt would
		// return the message.
		return rows.length;
	}

	/**
	 * Returns the number of columns.
	 */
	public int getColumnCount() {
		return numOfColumns;
	}

	/**
	 * Returns the value of the table data at row, column.
	 */
	public Object getValueAt(int row, int column) {
		// Check for no results.
		if (noResults) {
			// Every cell reads as the message, whatever the row and column.
			return noResultMessage.toString();
		} else {
			// If model supports multi-selection and
			// first column is requested, return
			// a Boolean indicating if the current item is selected.
			if (multiSelect && column == 0) {
				// The selection flag belongs to the model row, so it stays with its item when the
				// view is sorted.
				return multiSelectColumn[permutation[row].intValue()];
			}
			// Translates the view row into the index in rows.
			int rowIndex = permutation[row];
			XiItem concreteRow = rows[rowIndex];
			// Get data string.
			if (columnIds != null && columnIds.length != 0) {

				// A null item shows as an empty cell.
				if (concreteRow == null) {
					return "";
				}
				// Columns after the checkbox column are shifted by one against columnIds.
				String attributeID = columnIds[column - multiSelectOffset];
				AttributeAccessor accessor = getAttributeAccessor(attributeID);
				return accessor.getAttributeValue(concreteRow, attributeID);
			} else {
				// No attribute names set. Get default display str represent the
				// item.
				return concreteRow.toString();
			}
		}
	}

	/**
	 * Set vector of data of this model.
	 */
	public void setData(Vector data) {
		// convert Vector in XiItem[]
		XiItem[] dataItems = new XiItem[data.size()];
		// The array has exactly data.size() slots, so toArray fills it without allocating a new
		// one.
		data.toArray(dataItems);
		// An empty vector leads to the no-results state.
		setData(dataItems);
	}

	/**
	 * Sets the data for the model and notifies all listeners.
	 */
	public void setData(XiItem[] data) {
		// Any non-empty array leaves the no-results state and replaces all rows and selection
		// flags.
		if (data.length > 0) {
			// if the object type has multi value attributes, the result table has
			// to be filtered
			if (objectTypeHasMultiValueAttributes) {
				// The table shows the deduplicated rows when filtering, else the full array. The full
				// array is kept either way so that a later init showing more columns can rebuild rows
				// from it.
				rows = enableFilter ? filterItems(data) : data;
				multiValueBuffer = data;
			} else {
				multiValueBuffer = null;
				rows = data;
			}
			// Restores the column count and selection mode that the no-results branch changed to
			// one plain column.
			numOfColumns = columnClasses.length;
			multiSelect = multiSelectOffset == 1;
			// One flag per model row, indexed like rows, not like the view.
			multiSelectColumn = new Boolean[rows.length];
			// Indicate no row is selected.
			Arrays.fill(multiSelectColumn, new Boolean(false));
			// The listeners of the events below read the new rows through the permutation.
			initPermutation();
			if (noResults) {
				noResults = false;
				// Restores the caption overwritten with the message. Without attribute columns it
				// uses the caption init gave the first column.
				columnCaptions[0] = columnIds == null
						? (multiSelectOffset == 1 ? "" : TypeServiceProvider
								.getTypeService().getTypeInformation(typeId)
								.getLabel().toString())
						: getAttributeAccessor(columnIds[0])
								.getColumnCaption(columnIds[0]);
				// Notify all listeners that table format has changed.
				fireTableStructureChanged();
			}
			// Notify all listeners that rows have been inserted.
			fireTableRowsInserted(0, rows.length);
			// sort starts from the identity permutation, so the order of a deduplicated HashSet
			// result does not matter.
			sort(multiSelectOffset);
			fireTableDataChanged();

		} else {
			// The model now reports one column whose caption is the message.
			rows = new XiItem[0];
			numOfColumns = 1;
			// Overwrites the first caption; setData and init restore it later.
			columnCaptions[0] = noResultMessage.toString();
			// multiSelectOffset is kept, so the checkbox column comes back with the next non-empty
			// data.
			multiSelect = false;
			noResults = true;
			// Notify all listeners that table structure has changed.
			fireTableStructureChanged();
		}
	}

	/**
	 * Removes duplicate items. If multi value attributes are displayed, items
	 * with equal values in the displayed columns are treated as duplicates.
	 * 
	 */
	protected XiItem[] filterItems(XiItem[] data) {
		// With no multi-value column shown, duplicates are items equal under XiItem equality. The
		// result comes out in HashSet order, not input order.
		if (numOfDisplayedMultiValueAttributes == 0) {
			HashSet set = new HashSet(data.length);
			set.addAll(Arrays.asList(data));
			XiItem[] result = new XiItem[set.size()];
			set.toArray(result);
			return result;
		} else {
			// With multi-value columns shown, rows are duplicates when their displayed values
			// match. The first item added for each value string is kept.
			HashSet<ResultTableRow> tempSet = new HashSet<ResultTableRow>();
			for (int i = 0, n = data.length; i < n; ++i) {
				// The accessor lookups for the value string use this model's current type and
				// columnIds.
				ResultTableRow row = new ResultTableRow(data[i], columnIds);
				tempSet.add(row);
			}
			XiItem[] result = new XiItem[tempSet.size()];
			int index = 0;
			for (Iterator<ResultTableRow> i = tempSet.iterator(); i.hasNext();) {
				result[index] = i.next().item;
				++index;
			}
			return result;
		}
	}

	/**
	 * Returns <code>true</code>, if the result table has data to display.
	 */
	public boolean resultsAvailable() {
		// False only between an empty setData and the next non-empty setData or init.
		return !noResults;
	}

	/**
	 * Sets the message which will be displayed when there is no result.
	 * 
	 * @param message
	 *            the message
	 */
	public void setNoResultsMessage(BabelMessage message) {
		this.noResultMessage = message;
	}

	/**
	 * @see #multiSelect
	 */
	public boolean isShowSelect() {
		return multiSelect;
	}

	/**
	 * Switches multi-selection on for mode 1, off otherwise.
	 * 
	 * @param mode
	 *            the selection mode
	 */
	public void setSelectionMode(int mode) {
		// Changes only the flag. multiSelectOffset and the column layout stay as init set them.
		this.multiSelect = mode == 1;
	}

	/**
	 * Deselects all objects.
	 */
	public void deselect() {
		if (multiSelect) {
			// Leaves multiSelectColumn unchanged when multi-selection is off.
			Arrays.fill(multiSelectColumn, new Boolean(false));
		}
		fireTableRowsUpdated(0, this.getRowCount());
	}

	/**
	 * Returns -1 whenever multi-selection is off.
	 */
	public int getSelected() {
		if (multiSelect) {
			return Arrays.asList(multiSelectColumn).indexOf(Boolean.TRUE);
		}
		return -1;
	}

	/**
	 * rowIndex is a view row and is mapped through the permutation.
	 */
	public boolean isSelected(int rowIndex) {
		if (multiSelect) {
			return multiSelectColumn[permutation[rowIndex].intValue()];
		}
		return false;
	}

	/**
	 * rowIndex is a model index into rows, not a view row.
	 */
	public boolean isItemSelectedAtIndex(int rowIndex) {
		if (multiSelect) {
			return multiSelectColumn[rowIndex];
		}
		return false;
	}

	/**
	 * Returns the currently selected items as {@link Vector} of {@link XiItem}
	 * objects. The result set is never null - it is a zero length {@link Vector}
	 * if there are no selected items.
	 * 
	 * @return the selected items
	 */
	public Vector getSelection() {
		// Items come back in model order, not in the displayed sort order.
		Vector result = new Vector();
		if (multiSelect) {
			// Get the selection only in multi-selection mode. In single selection
			// mode this method returns always the empty Vector.
			for (int i = 0; i < this.getRowCount(); i++) {
				// Model index, matching how multiSelectColumn is indexed.
				if (multiSelectColumn[i]) {
					result.add(rows[i]);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the number of selected rows in multi-selection mode. In
	 * single-selection mode or when no item is selected this method will always
	 * return 0.
	 * 
	 * @return the number of selected rows in multi-selection or 0 in
	 *         single-selection mode or if no item is selected
	 */
	public int getNumberOfSelectedItems() {
		if (!multiSelect) {
			return 0;
		}
		int result = 0;
		for (int i = 0; i < multiSelectColumn.length; i++) {
			if (multiSelectColumn[i]) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Sets the data at the given position in the table model.
	 */
	public void setValueAt(Object obj, int row, int column) {
		if (multiSelect && column == 0) {
			// Only the checkbox column is writable; other columns ignore the value but still fire
			// a change event.
			multiSelectColumn[permutation[row].intValue()] = (Boolean) obj;
		}
		fireTableDataChanged();
	}

	/**
	 * Switch the selection state of the object at the given row. If this model
	 * does not support multiple selection the call of this method has no effect.
	 * 
	 * @param rowIndex
	 *            the number of the row which selection state should be switched
	 */
	public void setSelected(int rowIndex) {
		if (multiSelect) {
			// rowIndex is a view row; the flag is stored at the model index.
			int concreteIndex = permutation[rowIndex];
			boolean valueAtRow = multiSelectColumn[concreteIndex];
			// Flips the flag of the model row shown at this view row; the event then repaints that
			// view row.
			multiSelectColumn[concreteIndex] = new Boolean(!valueAtRow);
			fireTableRowsUpdated(rowIndex, rowIndex);
		}
	}

	/**
	 * rowIndex is a view row; returns null in the no-results state.
	 */
	public Object getRow(int rowIndex) {
		if (!noResults) {
			return rows[permutation[rowIndex].intValue()];
		}
		return null;
	}

	/**
	 * Returns true for column 0 when in multiSelect-mode. the checkboxes can be
	 * set editable this way.
	 */
	public boolean isCellEditable(int row, int col) {
		if (multiSelect && col == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Sets the column header of the selection column.
	 * 
	 * @param caption
	 */
	public void setSelectCaption(String caption) {
		if (multiSelect) {
			// Ignored without a checkbox column, since column 0 would then be data.
			this.columnCaptions[0] = caption;
		}
	}

	/**
	 * Changes the caption of the item column if no attribute columns are set.
	 * 
	 * @param caption
	 *            new column caption
	 */
	public void setCaption(String caption) {
		// Applies only when init got a null columns array; an empty array sets no columnIds.
		if (columnIds == null) {
			columnCaptions[multiSelectOffset] = caption;
		}
	}

	/**
	 * initializes the permutation array with the unit permutation.
	 */
	protected void initPermutation() {
		// Identity mapping: view row i shows rows[i].
		this.permutation = new Integer[getRowCount()];
		for (int i = 0; i < getRowCount(); i++) {
			permutation[i] = i;
		}
	}

	/**
	 * Sorts this model in ascending order by the given column.
	 * 
	 * @param column
	 *            column to sort.
	 */
	public void sort(int column) {
		// the selection column in multiSelect mode is not sorted
		if (!multiSelect || column != 0) {
			// The comparator reads cells through getValueAt, which goes through permutation.
			// Resetting permutation to the identity first makes the indices being sorted equal the
			// row indices read.
			initPermutation();
			// The sort works on a copy so that permutation stays the identity while the comparator
			// reads cells through it. It is replaced only afterwards.
			Integer[] temp = permutation.clone();
			itemComparator.setSortColumn(column);
			// Use secondary columns for comparison.
			Arrays.sort(temp, itemComparator);
			// Earlier descending order from reverse is dropped; sort is always ascending.
			permutation = temp;
			fireTableRowsUpdated(0, this.getRowCount());
		}
	}

	/*
	 * Needed for descending sort.
	 */
	public void reverse() {
		// Arrays.asList is backed by permutation, so the reverse changes the array in place.
		List list = Arrays.asList(permutation);
		Collections.reverse(list);
		list.toArray(permutation);
		fireTableRowsUpdated(0, this.getRowCount());
	}

	/**
	 * Fills the checkbox flag for every model row; fails if no data has been set yet.
	 */
	public void selectAll(boolean value) {
		Arrays.fill(multiSelectColumn, new Boolean(value));
		fireTableRowsUpdated(0, this.getRowCount());
	}

	public XiTypeId getTypeId() {
		return typeId;
	}

	/**
	 * Leaves permutation and selection flags at their old lengths.
	 */
	public void removeAllLines() {
		int rowCount = getRowCount();
		this.rows = new XiItem[0];
		fireTableRowsDeleted(0, rowCount);
	}

	/**
	 * A comparator to sort the XiItems. The sorting column is compared first,
	 * the remaining columns are used as secondary keys.
	 */
	private class XiItemComparator implements Comparator {

		/**
		 * An array to store the sort order. At the beginning of the array stores the
		 * column which is currently to be sorted.
		 */
		private int[] sortOrder;
		// colator for language sensitive sorting
		Collator coll = Collator.getInstance();

		/**
		 * Sets the column which is to be sorted.
		 */
		public void setSortColumn(int column) {
			// sort order
			sortOrder = new int[getColumnCount() - multiSelectOffset];
			for (int i = multiSelectOffset; i < getColumnCount(); i++) {
				sortOrder[i - multiSelectOffset] = i;
			}
			// switch the selected column with the first one
			int temp = sortOrder[column - multiSelectOffset];
			sortOrder[column - multiSelectOffset] = sortOrder[0];
			sortOrder[0] = temp;
		}

		/**
		 * Compares two row indices column by column in the sort order.
		 */
		public int compare(Object o1, Object o2) {
			// Get rows of the two items.
			int index1 = ((Integer) o1).intValue();
			// The indices are row indices because sort keeps permutation as the identity during
			// the sort.
			int index2 = ((Integer) o2).intValue();

			// result value
			int result = 0;
			// counter for columns in sort order
			int columnCounter = 0;

			// Later columns break ties only while the result is 0.
			while ((result == 0) && (columnCounter < sortOrder.length)) {
				// Get value of both items in the selected column.
				Object rowValue1 = getValueAt(index1, sortOrder[columnCounter]);
				Object rowValue2 = getValueAt(index2, sortOrder[columnCounter]);

				// Checks the declared column class, not the value.
				if (getColumnClass(sortOrder[columnCounter]).equals(
						Boolean.class)) {// Check if column contains Boolean
											// values.

					// cast valuse to boolean objects
					Boolean rV1 = (Boolean) rowValue1;
					Boolean rV2 = (Boolean) rowValue2;

					// Between two Booleans, true sorts before false.
					if (rV1 != null && rV2 != null) {
						// if both Booleans are false or true reaturn 0
						if ((rV1.booleanValue() && rV2.booleanValue())
								|| (!rV1.booleanValue() && !rV2.booleanValue())) {
							result = 0;
						}
						// if first false and second true return 1
						if (!rV1.booleanValue() && rV2.booleanValue()) {
							result = 1;
						}
						// if first true and second false return -1
						if (rV1.booleanValue() && !rV2.booleanValue()) {
							result = -1;
						}
					} else if (rV1 == null && rV2 == null) {
						result = 0;
					} else if (rV1 == null && !rV2.booleanValue() || rV1 == null
							&& rV2.booleanValue()) {
						result = -1;
					} else if ((!rV1.booleanValue() && rV2 == null)
							| (rV1.booleanValue() && rV2 == null)) {
						result = 1;
					}
				} else if (rowValue1 instanceof String) {
					// use collator for sorting string
					result = coll.compare(
							rowValue1 == null ? "" : rowValue1, rowValue2 == null ? "" : rowValue2);
				} else {
					// this is the case, when type column contains an ImageIcon
					if (rowValue1 instanceof ImageIcon) {
						// Icon columns sort by the type id's text. permutation is the identity
						// here, so the lookup returns the same rows.
						XiItem item1 = rows[permutation[index1].intValue()];
						XiItem item2 = rows[permutation[index2].intValue()];
						result = item1.getTypeId().toString().compareTo(
								item2.getTypeId().toString());
					} else {
						// Check type of objects.
						if (rowValue1 == null && rowValue2 == null) {
							// Returns at once for values of this kind, so secondary columns are
							// not used.
							result = 0;
							return result;
						} else if (rowValue1 != null && rowValue2 != null) {
							// Comparable values decide the order alone, with no secondary columns.
							if (rowValue1 instanceof Comparable) {
								result = ((Comparable) rowValue1)
										.compareTo(rowValue2);
								return result;
							} else {
								// Sort by labels.
								String attributeID = columnIds[sortOrder[columnCounter] - multiSelectOffset];
								// Get the search help information object.
								SearchHelpAttributeInformation info = SearchHelpInformationProvider
										.getAttributeInformation(typeId,
												attributeID);
								String label1 = info
										.getLabelForValue(rowValue1);
								String label2 = info
										.getLabelForValue(rowValue2);
								return label1.compareTo(label2);

							}
						} else {
							// A null value sorts before a non-null one.
							result = rowValue1 == null ? -1 : 1;
							return result;
						}
					}
				}

				columnCounter++;
			}
			return result;

		}
	}

	/**
	 * Helper class that wraps a {@link XiItem} object and stores the result of the
	 * attribute accessors on the result attributes as single string. These
	 * strings, which separate the wrapped items for their multi values
	 * attributes, are used to filter the result list based on the displayed
	 * attributes of the result table. In particular, if one (or more) multi valye
	 * attribute does not display in a result table, these items are skipped.
	 */
	private class ResultTableRow {

		/**
		 * A {@link XiItem} object which is wrapped by this class.
		 */
		private XiItem item;

		/**
		 * A string, which consists of the values, representign the attributes of the
		 * wrapped item.
		 */
		private String codeString;

		/**
		 * codeString starts null, so "null" prefixes every value string. Since every row gets the
		 * same prefix, equality and hashing are unchanged.
		 */
		ResultTableRow(XiItem item, String[] resultAttributes) {
			this.item = item;
			for (int i = 0, n = resultAttributes.length; i < n; ++i) {
				String resultAttribute = resultAttributes[i];
				// Each column id is looked up with this model's current type.
				AttributeAccessor accessor = getAttributeAccessor(resultAttribute);

				codeString += accessor.getAttributeValue(item,
						resultAttribute);
			}
		}

		/**
		 * Only other ResultTableRow objects are passed in, from the HashSet in filterItems.
		 */
		public boolean equals(Object obj) {
			ResultTableRow row = (ResultTableRow) obj;
			return row.codeString.equals(codeString);
		}

		public int hashCode() {
			return codeString.hashCode();
		}

		public XiItem getItem() {
			return item;
		}

	}

}
