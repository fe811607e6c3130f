/*
 * Shows one cell of the XSD tree table as a property-sheet line whose value can be picked from the
 * cell's allowed values. The constructor builds two input boxes: an editor that carries a custom
 * F4 search-help action, and a read-only renderer. Both display the shared value wrapper. When the
 * editor's value changes, propertyChange stores the new wrapper, writes its raw string into the
 * cell and asks the agent listener to end editing. Modification events from the editor are
 * re-fired to listeners registered on this agent. The nested search-help action opens a table
 * dialog of the cell's allowed values, preselected with the values already in the parent cell's
 * sub-cells, and on confirmation it rebuilds the group's dynamic sub-lines through
 * XsdAddDynamicLine.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.AllowedValue;
import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.gui.f4.Attribute;
import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.table.AbstractTableAccessor;
import com.sap.aii.ib.gui.f4.table.AbstractTableSearchHelp;
import com.sap.aii.ib.gui.f4.table.TableSelectionControl;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.InputBox;
import com.sap.aii.ib.gui.shelp.ValueListAction;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.swing.framework.propertysheet.IAgentListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.KeyStroke;

/**
 * Search Help and property agent for dynamic allowed value cells
 */
public class SearchHelpAgentDynCell implements IPropertyLineAgent, ModificationListener,
                                               PropertyChangeListener {

    /**
     * Prefix for resource-bundle keys; each message lookup below appends a key name to it, such as
     * "ASSIGN_VALUE_NAME" or "SEARCH_HELP_TITLE".
     */
    protected static final String RB_XSDTREETABLE =
                                                          "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

    protected IAgentListener agentListener;

    /**
     * Editing component; it is handed out by getPropertyEditor and reports changes back to this
     * agent.
     */
    protected BasicTfInputBox editor;

    /**
     * Display-only component used when the line is not being edited; typing is disabled in it.
     */
    protected BasicTfInputBox renderer;

    protected XsdTreeTable table;

    protected JLabel tmpRenderer;

    /**
     * Cell whose sub-cells hold the values already assigned; the search help preselects these
     * values.
     */
    protected XsTCell parentCell;

    protected XsTCell aCell;

    protected XsdAddDynamicLine dynamicLineAdder;

    protected String groupKey;

    protected String lineKey;

    /**
     * Current value, shared by editor and renderer; only its raw string is written into the cell.
     */
    protected XsTCellValueWrapper value;

    protected ActionListener actionListener;

    /**
     * Holds listeners registered on this agent itself; valueModified re-fires editor changes to
     * them.
     */
    protected ModificationSupport modSupport;

    public SearchHelpAgentDynCell(XsdAddDynamicLine dynamicLineAdder,
                                  String groupKey,
                                  String lineKey,
                                  XsTCell parentCell,
                                  XsTCell childCell,
                                  XsdTreeTable table) {

        value = null;
        editor = null;
        renderer = null;

        this.dynamicLineAdder = dynamicLineAdder;
        this.groupKey = groupKey;
        this.lineKey = lineKey;
        this.parentCell = parentCell;
        this.aCell = childCell;
        // Seeds the wrapper from the cell, so the editor and renderer show the cell's current
        // value and display text before any edit.
        value = new XsTCellValueWrapper(aCell.getValue(), aCell.getDisplayValue());
        this.table = table;
        this.editor = new BasicTfInputBox();
        this.renderer = new BasicTfInputBox();
        this.tmpRenderer = Guitilities.createLabel();

        // Typing is allowed only if the cell is editable and accepts keyboard input; for a cell
        // that is editable but keyboard-locked, the value can only come from the search help.
        editor.setFieldEditingEnabled(aCell.isEditable() && aCell.allowsKeyboardInput());
        editor.setSearchHelpEnabled(true);
        editor.setSearchHelpButtonPermanent(true);
        editor.setUpdateStrategy(1);
        // Clears any default F4 helps first, so the dynamic-line search help added next is the
        // editor's only one.
        editor.removeAllF4Helps();
        editor.addF4Action(
                           new DynCellSearchHelpAction(editor, dynamicLineAdder, groupKey, lineKey,
                                                       parentCell, aCell, table), true);

        // The renderer keeps the search-help button visible but blocks typing, so the painted line
        // looks like the editor without being editable.
        renderer.setSearchHelpEnabled(true);
        renderer.setFieldEditingEnabled(false);
        renderer.setSearchHelpButtonPermanent(true);

        // Routes action events to handleAction, which only refreshes the stored value and ends
        // editing.
        this.actionListener = new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleAction(e);
            }
        };
        this.modSupport = new ModificationSupport();
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#getPropertyType()
     */
    public int getPropertyType() {
        return 4;
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#getPropertyDisplayStyle()
     */
    public int getPropertyDisplayStyle() {
        return -1;
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#getMultilineType()
     */
    public int getMultilineType() {
        return -1;
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#getValue()
     */
    public Object getValue() {
        // Returns the raw string of the wrapper, not the wrapper itself, or null when no value is
        // set.
        return value != null ? value.getValue() : null;
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#getPropertyLineColor()
     */
    public Color getPropertyLineColor() {
        return Color.blue;
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#getPropertyEditor()
     */
    public Component getPropertyEditor() {
        // Listeners are detached while the stored value is loaded and re-attached afterwards.
        // Removing first also keeps repeated calls from registering this agent twice.
        editor.removeModificationListener(this);
        editor.removePropertyChangeListener("value", this);
        editor.setValue(value);
        editor.addModificationListener(this);
        editor.addPropertyChangeListener("value", this);
        return editor;
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#getPropertyRenderer()
     */
    public Component getPropertyRenderer() {
        // The renderer is refreshed from the shared value on every paint request, so it reflects
        // edits made through the editor.
        renderer.setValue(value);
        return renderer;
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#getAgentListener()
     */
    public IAgentListener getAgentListener() {
        return agentListener;
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#setAgentListener(IAgentListener)
     */
    public void setAgentListener(IAgentListener l) {
        agentListener = l;
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#setInitialValue(Object)
     */
    public void setInitialValue(Object initialValue) {
        // Anything that is not a wrapper, null included, is ignored and the previous value stays.
        if (initialValue instanceof XsTCellValueWrapper) {
            value = (XsTCellValueWrapper)initialValue;
        }
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#canDrop(Object)
     */
    public boolean canDrop(Object obj) {
        return false;
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#drop(Object)
     */
    public void drop(Object obj) {

    }

    /**
     * @return the cell edited by this agent
     */
    public XsTCell getXsTCell() {
        return aCell;
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#keyActionPerformed(String)
     */
    public void keyActionPerformed(String actionid) {
    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent e) {
        // A null editor value clears the cell. Unlike handleAction, this path also writes the raw
        // string into the cell before editing ends.
        value = (XsTCellValueWrapper)editor.getValue();
        aCell.setValue(value != null ? value.getValue() : null);
        agentListener.stopCellEditing();
    }

    public void handleAction(ActionEvent e) {
        // Updates only the agent's stored wrapper; the cell itself is not written here.
        value = (XsTCellValueWrapper)editor.getValue();
        agentListener.stopCellEditing();
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#setFieldEditingEnabled(boolean)
     */
    public void setFieldEditingEnabled(boolean b) {
        editor.setFieldEditingEnabled(b);
    }

    public synchronized void addModificationListener(ModificationListener l) {
        modSupport.addModificationListener(l);
    }

    public synchronized void removeModificationListener(ModificationListener l) {
        modSupport.removeModificationListener(l);
    }


    /**
     * @see com.sap.aii.utilxi.swing.toolkit.ModificationListener#valueModified(ModificationEvent)
     */
    public void valueModified(ModificationEvent e) {
        // The editor, not the original event, is passed on as the source to this agent's own
        // listeners.
        modSupport.fireValueModified(editor);
    }

    /**
     * Search help action that replaces the dynamic sub-lines of the group with the selected values.
     */
    private static class DynCellSearchHelpAction extends ValueListAction {
        private static final long serialVersionUID = 42L;
        /**
         * Copies of the agent's constructor arguments, so the action works on the same cell, group
         * and line keys as its agent.
         */
        private XsTCell parentCell;
        private XsTCell aCell;
        private XsdTreeTable table;
        private XsdAddDynamicLine dynamicLineAdder;
        private String groupKey;
        private String lineKey;

        public DynCellSearchHelpAction(InputBox ibox,
                                       XsdAddDynamicLine inputDialog,
                                       String groupKey,
                                       String lineKey,
                                       XsTCell parentCell,
                                       XsTCell aCell,
                                       XsdTreeTable table) {
            this.ibox = ibox;
            this.dynamicLineAdder = inputDialog;
            this.groupKey = groupKey;
            this.lineKey = lineKey;
            this.parentCell = parentCell;
            this.aCell = aCell;
            this.table = table;
            setF4Name("searchHelp");
            setIcon(ToolkitIcons.PERSONAL_HELP);
            setName(BabelMessage.createString(RB_XSDTREETABLE + "ASSIGN_VALUE_NAME"));
            setShortDescription(BabelMessage.createString(RB_XSDTREETABLE +
                                                          "ASSIGN_VALUE_QUICKINFO"));
            // F4 with no modifier keys triggers this action, matching the "searchHelp" F4 name set
            // above.
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
        }


        /*
         * @see com.sap.aii.ib.gui.shelp.ValueListAction#isEnabled()
         */
        public boolean isEnabled() {
            // The action is disabled when the cell has no allowed values, e.g. an empty
            // allowed-value list leaves the search button inactive.
            return super.isEnabled() && aCell.getAllowedValuesList().size() > 0;
        }

        /*
         * @see com.sap.aii.ib.gui.shelp.ValueListAction#executeF4Help
         */
        public void executeF4Help() {

            InputBoxTableSearchHelp tsh = new InputBoxTableSearchHelp();
            // The dialog is owned by the table's dialog owner, so it opens over the editor window.
            tsh.setOwner(table.getExecutionContext().getDialogOwner());

            ArrayList<AllowedValue> wrappedValues = new ArrayList<AllowedValue>();

            // Values already present as sub-lines become the dialog's initial selection.
            List<AllowedValue> assignedValues = getAssignedValues(parentCell);

            List<AllowedValue> valueList = aCell.getAllowedValuesList();
            // Each allowed value is copied into a new wrapper, so the table rows are all wrappers
            // that the accessor can cast.
            for (AllowedValue aValue : valueList) {
                wrappedValues.add(new XsTCellValueWrapper(aValue));
            }

            tsh.initWithObjects(assignedValues);
            tsh.setData(wrappedValues);
            tsh.setTitle(BabelMessage.createString(RB_XSDTREETABLE + "SEARCH_HELP_TITLE"));

            List results = tsh.getValues();
            List<AllowedValue> copiedResults = new ArrayList<AllowedValue>();
            // On cancel nothing changes: the existing sub-lines stay as they were.
            if (!tsh.wasCanceled()) {
                for (Object aValue : results) {
                    copiedResults.add((XsTCellValueWrapper)aValue);
                }

                // Old lines are removed before new ones are added, so the group ends up with
                // exactly the selection. E.g. assigned A,B and a selection of B,C leaves lines
                // B,C, not A,B,B,C.
                removeLines();
                addLines(copiedResults);
            }
        }


        /*
         * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
         */
        public void actionPerformed(ActionEvent event) {
            executeF4Help();
        }


        public void addLines(List<AllowedValue> allowedValues) {
            // Every new line shares the same group key, which is what removeLines later clears.
            dynamicLineAdder.addDynamicSubPropertyLines(groupKey, lineKey, allowedValues);
        }

        public void removeLines() {
            dynamicLineAdder.removeDynamicSubPropertyLines(groupKey);
        }

        /**
         * @param aCell cell whose sub-cells hold the assigned values, may be null
         * @return the non-empty values of the sub-cells
         */
        public List<AllowedValue> getAssignedValues(XsTCell aCell) {

            List<AllowedValue> assignedValues = new ArrayList<AllowedValue>();

            // A null cell yields an empty list, so the dialog opens with nothing preselected.
            if (aCell != null) {
                List<XsTCell> subCells = aCell.getCells();
                for (XsTCell subCell : subCells) {
                    String value = subCell.getValue();
                    // Sub-cells with an empty value are skipped; e.g. sub-cell values "A", "" and
                    // "B" give two wrappers. Their messages stay null.
                    if (!StringUtil.isStringEmpty(value)) {
                        assignedValues.add(new XsTCellValueWrapper(value, subCell.getDisplayValue()));
                    }
                }
            }

            return assignedValues;
        }
    }

    private static class InputBoxTableSearchHelp extends AbstractTableSearchHelp {
        public InputBoxTableSearchHelp() {
            // Connects the table selection control to a fresh accessor that supplies the rows and
            // renders their cells.
            super(new TableSelectionControl(new XsTCellValueTableAccessor()));
        }
    }

    /**
     * XsTValue accessor
     */
    private static class XsTCellValueTableAccessor extends AbstractTableAccessor {
        private List data;

        public XsTCellValueTableAccessor() {
            // No search conditions; the table has two columns, one for the display value ("VALUE")
            // and one for the check message ("MSG").
            super(new ISearchCondition[0],
                  new IAttribute[] { new Attribute("VALUE",
                      BabelMessage.createString(RB_XSDTREETABLE + "CTX_DRV_VALUE")),
                                                                                         new Attribute("MSG",
                                                                                                       BabelMessage.createString(RB_XSDTREETABLE +
                                                                                                                                 "CTX_DRV_MESSAGE")) });
            // Until setData is called, the table has no rows.
            data = Collections.EMPTY_LIST;
        }

        /**
         * @see com.sap.aii.ib.gui.f4.table.AbstractTableAccessor#getData()
         */
        public List getData() {
            return data;
        }

        /**
         * @see com.sap.aii.ib.gui.f4.table.AbstractTableAccessor#getRenderingValue(String,
         *      Object)
         */
        public Object getRenderingValue(String attributeId, Object parentObject) {


            // Each row object must be an XsTCellValueWrapper, as built by executeF4Help.
            XsTCellValueWrapper cellValue = (XsTCellValueWrapper)parentObject;

            if ("VALUE".equals(attributeId)) {
                // The value column shows the display text, not the raw value.
                return cellValue.getDisplayValue();
            } else if ("SEVERITY".equals(attributeId)) {

                // Returns null when there is no message or no icon for its level; otherwise the
                // icon's description carries the message text.
                CheckMessage msg = cellValue.getMessage();
                Level level = null;
                SAPIcon icon = null;
                if (msg != null) {
                    level = msg.getSeverity();
                    icon = XsdEditorUtil.getIconFor(level);
                    if (icon != null) {
                        icon.setDescription(msg.toString());
                    }
                }
                return icon;
            } else if ("MSG".equals(attributeId)) {

                // A missing message renders as an empty string rather than null.
                CheckMessage msg = cellValue.getMessage();
                String msgString = "";
                if (msg != null) {
                    msgString = msg.toString();
                }
                return msgString;
            }

            // Any other column id renders as an empty string.
            return "";
        }

        /**
         * @see com.sap.aii.ib.gui.f4.table.AbstractTableAccessor#setData(List)
         */
        public void setData(List list) {
            // Replaces the row list as given; the list passed in becomes the table's data.
            data = list;
        }
    }

}
