package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.xsd.table.AllowedValue;
import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.core.xsd.table.XsTCellDescriptor;
import com.sap.aii.ib.core.xsd.table.XsTModel;
import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.ib.core.xsd.table.XsTSearchHelpDescription;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.framework.propertysheet.IGroupPropertyLine;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLine;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyCellEditor;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyFactory;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertySheetPanel;
import com.sap.aii.utilxi.swing.framework.propertysheet.agents.BooleanAgent;
import com.sap.aii.utilxi.swing.framework.propertysheet.agents.StringAgent;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SearchTableTextAgent;
import com.sap.aii.utilxi.swing.toolkit.treetable.BasicTreeTableAgent;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModificationAgent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A property sheet that uses a <code>PropertySheetPanel</code> to present the
 * cells of a row of an <code>XsdTreeTable</code>.
 *
 */
public class XsdPropertySheet implements IPropertyListener, ModificationListener, XsdAddDynamicLine
{
    /**
	 * The key delimiter.
	 */
    public static final String KEY_DELIMITER = "::";
    /**
     * The Logger object.
     */
    protected Logger logger = Logger.getLogger(XsdPropertySheet.class.getName());
    /**
     * Store the cell values of a row.
     */
    protected Map<String, XsTCell> storedCellValues = new HashMap<String, XsTCell>();
    /**
     * Store the reference keys
     */
    protected Map<String, String> refKeys = new HashMap<String, String>();
    /**
     * A counter object.
     */
    protected int keyCount = 0;
    /**
     * The property sheet panel.
     */
    protected PropertySheetPanel psPanel;
    /**
     * The XsdTreeTable
     */
    protected XsdTreeTable xsdTreeTable;
    protected XsTNode currentNode;
    /**
     * The <code>XsdPropertySheetCoordinator</code>.
     * 
     */
    protected XsdPropertySheetCoordinator coordinator;
    /**
     * The dirty flag, value changed or not.
     */
    protected boolean isDirty = false;

    /**
     * Creates a property sheet for the given tree table.
     * 
     * @param m the tree table.
     */
    public XsdPropertySheet(XsdTreeTable m) {
        this.xsdTreeTable = m;
    }

    /**
     * Sets up the PropertySheet.
     */
    public void setup() {
        psPanel = createPropertySheetPanel();

        psPanel.setEditable(xsdTreeTable.isEditable());
        psPanel.setIsDragSource(true);
        psPanel.setIsDropTarget(true);
        psPanel.setPropertyListener(this);
        ((PolyTable) psPanel.getTableComponent()).addModificationListener(this);
    }

    /**
     * Creates a PropertySheetPanel.
     * 
     * @return A PropertySheetPanel.
     */
    public PropertySheetPanel createPropertySheetPanel() {
        PropertyFactory pfac = new PropertyFactory();
        PropertySheetPanel pPanel = new PropertySheetPanel(pfac, true);

        return pPanel;
    }

    /**
     * Returns the PropertySheetPanel.
     * 
     * @return The PropertySheetPanel.
     */
    public PropertySheetPanel getPropertySheetPanel() {
        return psPanel;
    }

    /**
     * Returns the PropertySheet component
     * 
     * @return Component
     */
    public Component getPropertySheetComponent() {
        return psPanel.getComponent();
    }

    /**
     * Sets the editable property. This implementation uses the delegate method
     * of the PropertySheetPanel.
     * 
     * @see PropertySheetPanel#setEditable(boolean)
     * @param editable New value of the editable property.
     */
    public void setEditable(boolean editable) {
        if (editable != psPanel.isEditable()) {
            psPanel.setEditable(editable);
            updateFromModel();
        }
    }

    /**
     * Checks if this view is editable. This implementation uses the delegate
     * method of the PropertySheetPanel.
     * 
     * @see PropertySheetPanel#isEditable()
     * @return True if the editable property is set.
     */
    public boolean isEditable() {
        return psPanel.isEditable();
    }

    /**
     * Deletes all table entries.
     */
    public void setEmpty() {
        try {
            PolyTable polyTable = (PolyTable) psPanel.getTableComponent();

            polyTable.resetAgents();

            PropertyFactory pfac = psPanel.getPropertyFactory();

            currentNode = null;
            pfac.removeAllPropertyLines();
            pfac.addPropertyLines(new Object[0]);
            // The toolbar is added back after Update so the panel still shows it for an empty
            // sheet.
            psPanel.Update(pfac, psPanel.isEditable(), true);
            psPanel.getComponent().add(polyTable.getToolBar(), BorderLayout.NORTH);
        }
        catch (Exception have) {
            Logger.getLogger(getClass()).warning("cannot delete entries", have);
        }
    }

    /**
     * stopEditing
     */
    public void stopEditing() {
        psPanel.stopEditing();
    }

    /**
     * Add the coordinator.
     * 
     * @param coordinator The coordinator.
     */
    public void setXsdPropertySheetCoordinator(XsdPropertySheetCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    /**
     * Updates the fields of the property sheet panel with the informations of
     * the current row.
     */
    public void updateFromModel() {
        int selectedRow = xsdTreeTable.getSelectedRow();

        if ((selectedRow >= 0)) {
            updateFromModel(selectedRow);
        }
        else {
            setEmpty();
        }
    }

    /**
     * Updates the fields of the property sheet panel with the informations of
     * the row
     * 
     * @param row The number of the row that should be used to update the fields.
     */
    public void updateFromModel(int row) {
        if (xsdTreeTable == null) {
            return;
        }

        // The listener is detached during the rebuild so clearing and filling the lines does not
        // fire valueChanged into the cells; it is attached again at the end.
        psPanel.setPropertyListener(null);

        PolyTable polyTable = (PolyTable) psPanel.getTableComponent();

        // Editing is cancelled, not stopped, so a pending edit of the previous row is not written
        // to the new row's lines.
        polyTable.cancelEditing();
        polyTable.resetAgents();

        PropertyFactory pfac = psPanel.getPropertyFactory();

        try {
            pfac.removeAllPropertyLines();
            storedCellValues.clear();

            ArrayList<IPropertyLine> lines = new ArrayList<IPropertyLine>();
            currentNode = (XsTNode) xsdTreeTable.getNodeForRow(row);

            createPropertyLinesForRow(psPanel.getComponent(), pfac, row, lines);
            pfac.addPropertyLines(lines.toArray());
        }
        catch (Exception have) {
            Logger.getLogger(getClass()).warning("error updating PropertySheet", have);
        }

        // Update runs even if building the lines failed, so the panel shows whatever lines were
        // created.
        psPanel.Update(pfac, psPanel.isEditable(), true);

        TableCellRenderer renderer = new XsdPropertySheetCellRenderer();

        // Set after Update because Update replaces the table's columns; column 1 is the value
        // column.
        polyTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
        polyTable.getColumnModel().getColumn(1).setCellEditor(new MyPropertyCellEditor());
        // The agents are reset and added again in a fixed order; AdjustColumnsAgent is removed
        // first so it is not present twice.
        polyTable.removeTableAgent(AdjustColumnsAgent.class);

        polyTable = (PolyTable) psPanel.getTableComponent();

		
		
        polyTable.addTableAgent(new TreeTableModificationAgent(polyTable.getModificationSupport()), true);
        polyTable.addTableAgent(new BasicTreeTableAgent(true), true);
        polyTable.addTableAgent(new PopupMenuAgent(), true);
        polyTable.addTableAgent(new CopyTextCellAgent(), true);
        polyTable.addTableAgent(new SearchTableTextAgent(), true);
        polyTable.addTableAgent(new AdjustColumnsAgent(), true);
        psPanel.getComponent().add(polyTable.getToolBar(), BorderLayout.NORTH);

		
		
        psPanel.setPropertyListener(this);
    }

    /**
     * Returns the <code>IPropertyLines</code>s of a row.
     * 
     * @param parent The parent component.
     * @param fac The PropertyFactory.
     * @param row The number of a row.
     * @param lines An array list of <code>IPropertyLines</code>
     */
    public void createPropertyLinesForRow(Component parent, PropertyFactory fac, int row, ArrayList<IPropertyLine> lines) {
        this.storedCellValues.clear();
        // Reset together with storedCellValues: keys of the previous row are dropped here, so
        // numbering restarts at zero without colliding with stale entries.
        this.keyCount = 0;
        fac.removeAllPropertyLines();

        if (xsdTreeTable.getRowCount() <= 0) {
            return;
        }

        TableModel model = xsdTreeTable.getModel();

        for (int colIndex = 0; colIndex < model.getColumnCount(); colIndex++) {
            Object cellValue = model.getValueAt(row, colIndex);

            if (cellValue instanceof XsTCell) {
                XsTCell xstCell = (XsTCell) cellValue;

                this.createPropertyLinesForCell(parent, fac, xstCell, false, lines);
            }
        }
    }

    public void createPropertyLinesForCell(Component parent, PropertyFactory fac, XsTCell xstCell, boolean singleCell,
            ArrayList<IPropertyLine> lines) {
        IGroupPropertyLine groupLine = null;

        // A separate group for the column is made only when several cells are shown; for a single
        // cell the lines go straight into the list.
        if ((this.hasSubCells(xstCell) || this.hasAlternatives(xstCell)) && !singleCell) {
            try {
                String columnName = xstCell.getLabel();

                groupLine = fac.createGroupProperty(columnName, columnName, null, null);
                this.storedCellValues.put(columnName, xstCell);
                lines.add(groupLine);
            }
            catch (Exception e) {
                this.logger.warning("create property sheet", e);
            }
        }

        this.createPropertyLines(fac, this.xsdTreeTable, groupLine, null, xstCell, this.xsdTreeTable.isEditable(), lines);
    }

    /**
     * Checks whether the cell has sub cells.
     * 
     * @param cell The TreeCell
     * @return True if the <code>XsTCell</code> has sub cells else false.
     */
    protected boolean hasSubCells(XsTCell cell) {
        return cell.getCells().size() > 0;
    }

    /**
     * Tests if the cell can have alternatives resolved with a search help.
     * 
     * @param cell The <code>XsTCell that should be tested</code>.
     * @return True if the cell has an alternative else false.
     */
    protected boolean hasAlternatives(XsTCell cell) {
        return this.hasReference(cell) && this.hasValueList(cell);
    }

    /**
     * Checks if the cell has a value list.
     * 
     * @param cell The <code>XsTCell that should be checked</code>.
     * @return True if the <code>XsTCell</code> has values else false.
     */
    protected boolean hasValueList(XsTCell cell) {
        List list = cell.getAllowedValues();

        return (list != null) && (list.size() > 0);
    }

    /**
     * Checks if the cell generates a simple line in the property sheet.
     * 
     * @param cell The <code>XsTCell that should be tested</code>.
     * @return True if it is a simple line else false.
     */
    protected boolean isSimpleLine(XsTCell cell) {
        return !this.hasSubCells(cell) && !this.hasReference(cell);
    }

    /**
     * Check if the <code>XsTCell<code> has a reference.
     * 
     * @param cell The <code>XsTCell that should be checked</code>.
     * @return True if the cell has a search help description or an
     *         XiReference, else false.
     */
    protected boolean hasReference(XsTCell cell) {
        return (cell.getSearchHelp() != null) || (cell.getXiReference() != null);
    }

    /**
     * Returns the <code>IPropertyLines</code>s of a <code>TreeCell</code>.
     * 
     * @param fac The <code>PropertyFactory
     * @param xsdEditor The <code>XsdTreeTable</code>.
     * @param group A <code>IGroupPropertyLine</code> the parent of the lines.
     * @param parentCell The parent TreeCell.
     * @param cell the current <code>XsTCell</code>.
     * @param editable True if the cell is editable else false.
     * @param lines An array list of <code>IPropertyLine</code>s that collect the
     *            lines.
     */
    protected void createPropertyLines(PropertyFactory fac, XsdTreeTable xsdEditor, IGroupPropertyLine group,
            XsTCell parentCell, XsTCell cell, boolean editable, ArrayList<IPropertyLine> lines) {
        String colName = cell.getLabel();

        try {
            editable = editable && cell.isEditable();

            IPropertyLine nonReferenceLine = null;
            IPropertyLine referenceLine = null;
            IPropertyLine dynamicLine = null;
            List<XsTCell> cells = cell.getCells();
            XsTCell[] subCells = cells.toArray(new XsTCell[cells.size()]);
            List<Class<? extends XsTCellDescriptor>> subCellTypes = cell.getDynamicSubCellTypes();

            // Cells with dynamic sub cell types get their own group and at least one sub cell
            if (subCellTypes.size() > 0) {
                String key = this.createPropertyLineKey(cell.getLabel());

                this.storedCellValues.put(key, cell);

                IGroupPropertyLine groupLine = fac.createGroupProperty(key, cell.getLabel(), null, null);

                // The new group becomes the parent only at top level; inside an existing group the
                // lines keep being added to that group and groupLine is not attached anywhere.
                if (group == null) {
                    lines.add(groupLine);
                    group = groupLine;
                }

                // Adding a sub cell changes the cell's list, so the array is rebuilt from it; the
                // loop below then walks the new cell as well.
                if (subCells.length == 0) {
                    cell.addSubCell(subCellTypes.get(0));

                    cells = cell.getCells();
                    subCells = cells.toArray(new XsTCell[cells.size()]);
                }
            }

			
			
            if (cell.isDynamic()) {
                if (subCells.length == 0) {
                    List<Class<? extends XsTCellDescriptor>> types = cell.getDynamicSubCellTypes();

                    // This tests subCellTypes from above, which is the same list as types, so
                    // get(0) is guarded by the same size check.
                    if (subCellTypes.size() > 0) {
                        cell.addSubCell(types.get(0));

                        cells = cell.getCells();
                        subCells = cells.toArray(new XsTCell[cells.size()]);
                    }
                }

                dynamicLine = this.createDynamicSubPropertyLine(fac, group, editable, cell, null);
            }
            else if (this.isSimpleLine(cell)) {
                nonReferenceLine = this.createPropertyLine(fac, editable, parentCell, cell, null);
            }
            else if (this.hasReference(cell)) {
                referenceLine = this.createReferenceLines(fac, editable, parentCell, cell, null);

                if (this.hasValueList(cell)) {
                    String vpName = cell.getAllowedValuesLabel();

                    nonReferenceLine = this.createPropertyLine(fac, editable, parentCell, cell, vpName);
                }

                // This group is built and filled but never added to lines or to group; the two
                // lines are attached separately below.
                if ((nonReferenceLine != null) && (referenceLine != null)) {
                    IGroupPropertyLine groupLine = fac.createGroupProperty(colName, colName, null, null);

                    groupLine.addChild(nonReferenceLine);
                    groupLine.addChild(referenceLine);
                }
            }

            if (group != null) {
                if (nonReferenceLine != null) {
                    group.addChild(nonReferenceLine);
                }

                if (referenceLine != null) {
                    group.addChild(referenceLine);
                }

                if (dynamicLine != null) {
                    group.addChild(dynamicLine);
                }
            }
            else {
                if (nonReferenceLine != null) {
                    lines.add(nonReferenceLine);
                }

                if (referenceLine != null) {
                    lines.add(referenceLine);
                }

                if (dynamicLine != null) {
                    lines.add(dynamicLine);
                }
            }

            for (int i = 0; i < subCells.length; i++) {
                IGroupPropertyLine nextGroup = null;

                // A sub cell with its own sub cells opens a new top-level group named after this
                // cell, and that group stays the parent for all following siblings in this loop.
                if (subCells[i].getCells().size() > 0) {
                    nextGroup = fac.createGroupProperty(colName, colName, null, null);

					
					
                    lines.add(nextGroup);
                    group = nextGroup;
                }

                // Recursion passes this cell as parentCell, so keys of the nested lines get its
                // label as prefix.
                this.createPropertyLines(fac, xsdEditor, group, cell, subCells[i], editable, lines);
            }
        }
        catch (Exception e) {
            this.logger.warning("create property sheet", e);
        }
    }

    /**
     * Creates a <code>IPropertyLine</code>s from <code>XsTCell</code>s.
     * 
     * @param fac The <code>PropertyFactory</code>.
     * @param parentEditable True is the parent is editable else false.
     * @param parentCell The parent <code>XsTCell</code>
     * @param cell The current <code>XsTCell</code> taht gives the data.
     * @param alternateName Name the property line.
     * @return A property line.
     * 
     */
    protected IPropertyLine createPropertyLine(PropertyFactory fac, boolean parentEditable, XsTCell parentCell,
            XsTCell cell, String alternateName) {
        String name = (alternateName == null) ? cell.getLabel() : alternateName;
        String prefix = (parentCell != null) ? parentCell.getLabel() : null;
        String key = this.createPropertyLineKey(prefix, name);
        String value = cell.getValue();
        List allowedValues = cell.getAllowedValues();
        boolean additionalValuesAllowed = (allowedValues != null) && cell.allowsKeyboardInput();
        boolean isEditable = cell.isEditable() && parentEditable && this.xsdTreeTable.isEditable();
        Object displayCategory = cell.getDisplayCategory();
        IPropertyLine line = null;
        IPropertyLineAgent agent = null;

        // For XiReference cells the plain line shows no value; the reference lines created
        // separately hold the name, namespace and version.
        if (cell.getXiReference() != null)
        {
            value = null;
        }

        try {
            Object o;

            // Identity comparison: the category must be the very constant object from XsTModel.
            if (XsTModel.CATEGORY_CHECKBOX == displayCategory) {
                boolean b = StringConversion.String2boolean(value);

                o = new BooleanAgent(new Boolean(b));
            }
            else if (allowedValues == null) {
                o = new StringAgent(value);
            }
            else {
                // The combo box accepts typed text only if the cell allows keyboard input and the
                // line is editable.
                boolean z = additionalValuesAllowed && isEditable;

                o = new ComboBoxAgent(value, z);
            }

            line = fac.createPropertyLine(key, name, value, null, (IPropertyLineAgent) o, isEditable);
            // The cell is stored only after the line was created; if creation throws, no key is
            // registered and null is returned.
            this.storedCellValues.put(key, cell);
        }
        catch (Exception e) {
            this.logger.warning("create property sheet", e);
        }

        return line;
    }

    /**
     * Creates a <code>IPropertyLine</code>s from <code>XsTCell</code>s.
     * 
     * @param fac The <code>PropertyFactory</code>.
     * @param group The parent group.
     * @param parentEditable True is the parent is editable else false.
     * @param cell The current <code>XsTCell</code> taht gives the data.
     * @param alternateName Name the property line.
     * @return A property line.
     * 
     */
    protected IPropertyLine createDynamicSubPropertyLine(PropertyFactory fac, IGroupPropertyLine group, boolean parentEditable,
            XsTCell aCell, String alternateName) {
        String name = (alternateName == null) ? aCell.getLabel() : alternateName;
        String key = this.createPropertyLineKey(name);
        String value = aCell.getValue();
        List<AllowedValue> allowedValues = aCell.getAllowedValuesList();
        aCell.allowsKeyboardInput();
        boolean isEditable = aCell.isEditable() && parentEditable && this.xsdTreeTable.isEditable();
        XsTCell groupCell = null;
        IPropertyLine line = null;
        IPropertyLineAgent agent = null;

        // Read-only lines show the display value instead of the raw value.
        if (!isEditable) {
            value = aCell.getDisplayValue();
        }

        if (aCell.getXiReference() != null)
        {
            value = null;
        }

        try {
            if (allowedValues == null) {
                agent = new StringAgent(value);
            }
            else {
                String groupKey = null;

                // The search help agent gets the group key and cell so it can add sibling lines
                // through addDynamicSubPropertyLines; without a group both are null.
                if (group != null) {
                    groupKey = (String) group.getKey();
                    groupCell = this.storedCellValues.get(groupKey);
                }

                agent = new SearchHelpAgentDynCell(this, groupKey, key, groupCell, aCell, this.xsdTreeTable);
            }

            // The line is shown with the display value, while the computed value is used only for
            // the string agent.
            line = fac.createPropertyLine(key, name, aCell.getDisplayValue(), null, agent, isEditable);
            this.storedCellValues.put(key, aCell);
        }
        catch (Exception e) {
            this.logger.error("IBF.clntlib.002427", "Problem in creating property sheet", e);
        }

        return line;
    }

    /**
     * Add an more sub cells for dynamic cells.
     * 
     * @param parentKey The key of the newly added lead cell.
     * @param lineKey The key of the newly added line (leadcell).
     * @param allowedValues The allowed list of values.
     */
    @SuppressWarnings("deprecation")
	public void addDynamicSubPropertyLines(String parentKey, String lineKey, List<AllowedValue> allowedValues) {
        PropertyFactory factory = this.psPanel.getPropertyFactory();
        IPropertyLine parentLine = factory.getIPropertyLineByKey(parentKey);
        IGroupPropertyLine groupLine = (IGroupPropertyLine) parentLine;
        XsTCell parentCell = this.storedCellValues.get(parentKey);
        List<Class<? extends XsTCellDescriptor>> subCellTypes = parentCell.getDynamicSubCellTypes();
        int i = 0;
        // childCount is the index of the last existing sub cell, -1 if there are none, so existing
        // sub cells are reused first and new ones are added only for surplus values.
        int childCount = parentCell.getCells().size() - 1;

		
		
		
        for (Iterator jt = allowedValues.iterator(); jt.hasNext();) {
            AllowedValue allowedValue = (AllowedValue) jt.next();
            XsTCell childCell = null;

            if (i <= childCount) {
                childCell = parentCell.getCells().get(i);

                // Existing sub cells keep a value they already have; only empty ones take the
                // allowed value at the same position.
                if (childCell.getValue() == null) {
                    childCell.setValue(allowedValue.getValue());
                }
            }
            else {
                childCell = parentCell.addSubCell(subCellTypes.get(0));
                childCell.setValue(allowedValue.getValue());
            }

            IPropertyLine newLine = null;
            boolean editable = this.psPanel.isEditable() && parentCell.isEditable();

            newLine = this.createDynamicSubPropertyLine(factory, groupLine, editable, childCell, null);
            groupLine.addChild(newLine);
            i++;
        }

        // If no allowed values were given, one empty sub cell and line are added so the group
        // keeps at least one child.
        if ((groupLine.getAllChildren() == null) || (groupLine.getAllChildren().length == 0)) {
            XsTCell childCell = parentCell.addSubCell((Class<? extends XsTCellDescriptor>) subCellTypes.get(0));
            IPropertyLine newLine = null;
            boolean editable = this.psPanel.isEditable() && parentCell.isEditable();

            newLine = this.createDynamicSubPropertyLine(factory, groupLine, editable, childCell, null);
            groupLine.addChild(newLine);
        }

        // Keep renderer and editor of the value column across the panel update
        JTable table = this.psPanel.getTableComponent();

        // Update rebuilds the table, which would drop the custom renderer and editor set in
        // updateFromModel; they are saved here and put back afterwards.
        TableCellRenderer renderer = table.getColumnModel().getColumn(1).getCellRenderer();
        TableCellEditor editor = table.getColumnModel().getColumn(1).getCellEditor();

        this.psPanel.Update(factory, this.psPanel.isEditable(), true);
        this.psPanel.setPropertyListener(this);

        table = this.psPanel.getTableComponent();
        table.getColumnModel().getColumn(1).setCellRenderer(renderer);
        table.getColumnModel().getColumn(1).setCellEditor(editor);
        // Sends the parent cell as the new value; valueChanged then notifies the coordinator for
        // the parent.
        this.valueChanged(parentKey, null, parentCell);
    }

    /**
     * Remove the more subcells for dynamic cells.
     */
    public void removeDynamicSubPropertyLines(String parentKey) {
        XsTCell parentCell = this.storedCellValues.get(parentKey);

        // Values are cleared only for cells with dynamic sub cell types; the cells themselves
        // stay, while all child lines of the group are removed.
        if (parentCell.getDynamicSubCellTypes().size() > 0) {
            List<XsTCell> cells = parentCell.getCells();

            for (Iterator jt = cells.iterator(); jt.hasNext();) {
                XsTCell aCell = (XsTCell) jt.next();

                aCell.setValue(null);
            }
        }

        PropertyFactory pfac = this.psPanel.getPropertyFactory();
        IPropertyLine parentLine = pfac.getIPropertyLineByKey(parentKey);
        IGroupPropertyLine groupLine = (IGroupPropertyLine) parentLine;
        int childCount = groupLine.getChildCount();

        // Children are removed from the last to the first so removal does not shift the indices
        // still to be visited.
        for (int i = childCount - 1; i >= 0; i--) {
            IPropertyLine childLine = groupLine.getChild(i);

            groupLine.removeChildByKey(childLine.getKey());
        }
    }

    /**
     * Create the name, namespace and version lines. The version line is never
     * editable.
     * 
     * @param fac The property factory.
     * @param parentEditable True if the parent is editable else false.
     * @param parentCell The parent <code>XsTCell</code>
     * @param cell The current <code>XsTCell</code> which should be handled.
     * @param alternateName Not used.
     * @return Return a new created <code>IPropertyLine</code>.
     */
    protected IPropertyLine createReferenceLines(PropertyFactory fac, boolean parentEditable, XsTCell parentCell, XsTCell cell,
            String alternateName) {
        IGroupPropertyLine groupLine = null;
        boolean isEditable = cell.isEditable() && parentEditable && xsdTreeTable.isEditable();
        XsTSearchHelpDescription shd = cell.getSearchHelp();
        XiReference ref = cell.getXiReference();
        // Without a search help the cell must have an XiReference, which is the case whenever
        // hasReference led here.
        XiTypeId typeId = (shd != null) ? shd.getTypeId() : ref.getKey().getTypeId();
        String typeLabel = null;
        String nameLabel = null;
        String nspLabel = null;
        String swcvLabel = null;

        try {
            XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(typeId);

            // Key element 0 is used as the name label and key element 1 as the namespace label.
            nameLabel = xti.getKeyElementLabel(0).toString();
            nspLabel = xti.getKeyElementLabel(1).toString();
            swcvLabel = TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.WORKSPACE).getLabel().toString();
            typeLabel = TypeServiceProvider.getTypeService().getTypeInformation(typeId).getLabel().toString();

            String key = createPropertyLineKey(typeLabel);

            groupLine = fac.createGroupProperty(key, typeLabel, null, null);

            IPropertyLine line = null;
            IPropertyLineAgent agent = null;

            // Name
            key = createPropertyLineKey(typeLabel, nameLabel);
            refKeys.put(key, key);

            agent = new SearchHelpAgent(cell, SearchHelpAgent.REF_NAME, xsdTreeTable);
            line = fac.createPropertyLine(key, nameLabel, null, null, agent, isEditable);
            storedCellValues.put(key, cell);
            groupLine.addChild(line);

            // Namespace
            key = createPropertyLineKey(typeLabel, nspLabel);
            refKeys.put(key, key);

            agent = new SearchHelpAgent(cell, SearchHelpAgent.REF_NAMESPACE, xsdTreeTable);
            line = fac.createPropertyLine(key, nspLabel, null, null, agent, isEditable);
            storedCellValues.put(key, cell);
            groupLine.addChild(line);

            // Version
            key = createPropertyLineKey(typeLabel, swcvLabel);
            agent = new SearchHelpAgent(cell, SearchHelpAgent.REF_SWCV, xsdTreeTable);
            // The version line is always read-only, whatever the editable state.
            line = fac.createPropertyLine(key, swcvLabel, null, null, agent, false);
            storedCellValues.put(key, cell);
            groupLine.addChild(line);
        }
        catch (Exception e) {
            // On failure the group may hold only some of its lines, or be null if the type lookup
            // failed.
            this.logger.log(e);
        }

        return groupLine;
    }

    /**
     * Generates a key used to identify a <code>IProperty</code>.
     * 
     * @param name The table name.
     * @return A new key as String.
     */
    public String createPropertyLineKey(String name) {
        return this.createPropertyLineKey(null, name);
    }

    /**
     * Generates a key used to identify a <code>IProperty</code> e.g. name::count
     * 
     * @param name The table name
     * @return A new key as String.
     */
    public String createPropertyLineKey(String prefix, String name) {
        // The counter increments on every call, so two lines with the same prefix and name still
        // get different keys, e.g. prefix "Type", name "Name" and count 7 give "Type::Name::7".
        // Keys stay unique only until keyCount is reset to zero when a row is rebuilt.
        String numKey = Integer.toString(this.keyCount++);
        StringBuffer sb = new StringBuffer();

        if (prefix != null) {
            sb.append(prefix);
            sb.append(KEY_DELIMITER);
        }

        sb.append(name);
        sb.append(KEY_DELIMITER);
        sb.append(numKey);

        return sb.toString();
    }

    /**
     * Returns the caption of an object type.
     * 
     * @param typeId The type id.
     * @return The caption of the type.
     */
    public String getObjectTypeName(XiTypeId typeId) {
        XiItemService itemService = XiItemServiceProvider.getXiItemService();
        XiItem item = itemService.createEmptyXiItem(typeId);

        return item.getTypePresentationSet().getCaption();
    }

    // //////////////////////////////////////////////////////////////////////////////
    // HELPER METHODS
    // //////////////////////////////////////////////////////////////////////////////
    /**
     * Compares two objects
     */
    protected boolean isValueEqual(Object oldval, Object newval) {
        // Two nulls count as equal; otherwise equals is tried in both directions.
        if (((oldval == null) && (newval == null)) || ((oldval != null) && oldval.equals(newval)) ||
                ((newval != null) && newval.equals(oldval))) {
            return true;
        }

        return false;
    }

    /**
     * Compares two XiReferences
     */
    protected boolean isReferenceEqual(XiReference ref1, XiReference ref2) {
        // ref1 must not be null.
        return ref1.equalsKeyAndContext(ref2);
    }

    // //////////////////////////////////////////////////////////////////////////////
    // PROPERTYSHEET MODEL PART
    // //////////////////////////////////////////////////////////////////////////////
    /**
     * A modification was executed.
     */
    public void valueModified(ModificationEvent e) {
        this.isDirty = true;
    }

    /**
     * Returns the dirty state of the PropertySheet.
     */
    public boolean isDirty() {
        return isDirty;
    }

    /**
     * Returns the XsTCell for the selected row.
     * 
     * @return the <code>XsTCell</code>
     */
    XsTCell getXsTCellForRow(int row) {
        IPropertyLine line = (IPropertyLine) this.psPanel.getTableComponent().getValueAt(row, 1);
        Object lineKey = line.getKey();
        Object o = this.storedCellValues.get(lineKey);

        return (XsTCell) o;
    }

    /**
     * Returns the XsTNode whose attributes are shown in the PropertySheet.
     * 
     * @return the <code>XsTNode</code>
     */
    XsTNode getXsTNode() {
        return this.currentNode;
    }

    /**
     * Tests if a value has changed. If it has changed, the new value is stored in
     * the node's cell, the coordinator is notified and the dirty flag is reset.
     * 
     * @param key The key of the <code>PropertyLine</code> the value belongs to.
     * @param oldval The old value of the <code>PropertyLine</code>
     * @param newval The new value of the <code>PropertyLine</code>
     */
    public void valueChanged(Object key, Object oldval, Object newval) {
        // refKeys maps a reference key to itself, so the lookup is non-null only for the name and
        // namespace lines built in createReferenceLines; the version line is not registered and is
        // treated like an ordinary line.
        String refKey = this.refKeys.get(key);
        Object o = this.storedCellValues.get(key);

        if (o != null) {
            XsTCell aCell = (XsTCell) o;
            Object displayCategory = aCell.getDisplayCategory();

            // Checkbox lines deliver a Boolean; it is turned into the cell's string form first so
            // the equality test below compares like with like. A null value counts as false.
            if (XsTModel.CATEGORY_CHECKBOX == displayCategory) {
                boolean b = (newval != null) ? ((Boolean) newval).booleanValue() : false;

                newval = StringConversion.boolean2String(b);
            }

            // Reference lines are not written back to the cell
            if (!key.equals(refKey))
            {
                // Unchanged values return early, before the coordinator is notified.
                if (this.isValueEqual(oldval, newval)) {
                    return;
                }

                if (newval instanceof String) {
                    aCell.setValue((String) newval);
                }
                else if (newval instanceof XsTCellValueWrapper) {
                    String v = (newval != null) ? ((XsTCellValueWrapper) newval).getValue() : null;
                    aCell.setValue(v);
                }
            }

            // The coordinator is notified even for reference lines that wrote nothing to the cell,
            // and the dirty flag is cleared because the change has now been passed on.
            this.coordinator.sheetDataChanged(aCell);
            this.isDirty = false;
        }
    }

    /**
     * Delegation method to be called when the selection in the TreeTable changes.
     * 
     * @param key The key of the propertyLine that is selected.
     */
    public void propertySelected(Object key) {
    }

    /**
     * This method returns the values of the <code>AlternateDescriptors</code> or
     * <code>SearchHelpDescriptors</code>s of the selected rows.
     * 
     * @param key The key of a <code>PropertyLine</code>s.
     * @return an <code>Vector</code> with <code>String</code>s or a
     *         <code>XsTCellValueWrapper</code>s.
     */
    public Vector getValues(Object key)
    {
        Vector theValues = new Vector();
        Object o = this.storedCellValues.get(key);

        if (o != null) {
            XsTCell aCell = (XsTCell) o;
            boolean allowsKeyboardInput = aCell.allowsKeyboardInput();
            List<Class<? extends XsTCellDescriptor>> subCellTypes = aCell.getDynamicSubCellTypes();

            // Cells with dynamic sub cells, or that are dynamic themselves, never take free text,
            // even if the cell itself allows keyboard input.
            if ((subCellTypes.size() > 0) || aCell.isDynamic()) {
                allowsKeyboardInput = false;
            }

            // With a display format and no free text, the list holds wrappers so the chosen entry
            // keeps both its value and its display form.
            if (!allowsKeyboardInput && aCell.hasDisplayFormat()) {
                // This branch iterates the list without a null check, unlike the branch below.
                List<AllowedValue> valueList = aCell.getAllowedValuesList();
                Vector<AllowedValue> allowedValues = new Vector<AllowedValue>();

                for (Iterator<AllowedValue> it = valueList.iterator(); it.hasNext();) {
                    AllowedValue aValue = it.next();

                    allowedValues.add(new XsTCellValueWrapper(aValue));
                }

                theValues = allowedValues;
            }
            else {
                Vector<String> vc = new Vector<String>();
                List<AllowedValue> valueList = aCell.getAllowedValuesList();

                if (valueList != null) {
                    for (Iterator<AllowedValue> it = valueList.iterator(); it.hasNext();) {
                        AllowedValue aValue = it.next();

                        vc.add(aValue.getValue());
                    }
                }

                if (allowsKeyboardInput) {
                    String currentDisplayValue = aCell.getDisplayValue();

                    if (currentDisplayValue != null) {
                        // The values are sorted in a copy because binarySearch needs sorted input;
                        // vc keeps its original order.
                        String[] tempValues = vc.toArray(new String[vc.size()]);

                        java.util.Arrays.sort(tempValues);
                        Arrays.sort(tempValues);

                        int result = java.util.Arrays.binarySearch(tempValues, currentDisplayValue);

                        // A negative result means the current text is not among the allowed
                        // values; it is put first so the combo box can still show it.
                        if (result < 0) {
                            vc.add(0, currentDisplayValue);
                        }
                    }
                }

                theValues = vc;
            }
        }

        return theValues;
    }

    /**
     * Delegation method to be called when an new value for a <code>IProperty</code>.
     * 
     * @param key The key of the <code>propertyLine</code> that gets the new
     *            value.
     * @param oldval The old value of the <code>propertyLine</code>
     * @param newval The new value of the <code>propertyLine</code>
     */
    public Object addValue(Object key, Object oldval, Object newval) {
        return null;
    }

    /**
     * Delegation method to be called when a new cell editor needs to validate its
     * value.
     * 
     * @param key The key of a <code>PropertyLine</code>.
     * @param index The row index.
     * @param value The current value of the <code>IPropertyLine</code>associated
     *            with the row.
     */
    public boolean isValidValue(Object key, Object index, Object value) {
        return true;
    }

    /**
     * Returns the mandatory flag of a cell.
     */
    public boolean isMandatory(Object key, Object index) {
        return true;
    }

    /**
     * Returns the initial value flag of a cell.
     */
    public boolean isInitial(Object key, Object index) {
        return false;
    }

    /**
     * Returns a <code>IMultilineAgent</code> associated with the <code>IPropertyLine</code> the row
     * is associated with.
     * 
     * @param key propertyLine containing the row.
     * @param index row index.
     */
    public IPropertyLineAgent getMultilineAgent(Object key, Object index) {
        return null;
    }

    /**
     * Tests if the line has errors. The previous check result is cleared and
     * the error message of the line's cell, if any, is appended to it.
     * 
     * @param key The key of the property line.
     * @param index The row index.
     * @return True if the cell of the line has an error message.
     */
    public boolean hasErrors(Object key, Object index) {
        // The result is reset at the start of every check, so a message found for one line is gone
        // once the next line with a cell is checked.
        if (this.checkResult.size() > 0) {
            this.checkResult = new CheckResult();
        }

        XsTCell xstCell = this.storedCellValues.get(key);

        if (xstCell != null) {
            if (xstCell.getErrorMessage() != null) {
                this.checkResult.append(new CheckMessage(xstCell.getErrorMessage()));
            }

            return xstCell.getErrorMessage() != null;
        }

        return false;
    }

    /**
     * Expand or collapse the associated treetable node.
     */
    public void treeExpanded(Object key, boolean expanded) {
    }

    /**
     * Rebuilt rather than cleared whenever it holds messages, so getCheckResult reports at most
     * the message of the line checked most recently.
     */
    private ICheckResult checkResult = new CheckResult();

    /**
     * this method is used to give the results of the last validity check.
     *
     */
	@Override
    public ICheckResult getCheckResult(Object userData, Object contextData, Object lastData) {
        return this.checkResult;
    }

    /**
     * Cell editor that returns the value of the line's agent object, or
     * <code>null</code> if the line has no agent object.
     */
    private static class MyPropertyCellEditor extends PropertyCellEditor
    {
		private static final long serialVersionUID = 42l;

        MyPropertyCellEditor()
        {
        	super();
        }
        
        /**
         * @see javax.swing.CellEditor#getCellEditorValue()
         */
        public Object getCellEditorValue()
        {
            Object v = null;

            // line is the line being edited; an editor without an agent object yields null.
            if (line.getAgentObject() != null)
            {
                v = line.getAgentObject().getValue();
            }

            return v;
        }
    }
}
