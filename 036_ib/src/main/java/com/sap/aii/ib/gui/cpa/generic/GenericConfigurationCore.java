/*
 * Builds a form of labelled Swing controls for a set of configuration attributes and keeps their
 * values in step with a GenericPropertyExchange. Callers add controls row by row with the add*
 * methods; each takes the last used row and returns the new one, and addGroupBox/closeGroupBox
 * send additions into a nested group box and back. refresh copies exchange values into the
 * controls, while the per-control listeners and transferToModel copy control values back and mark
 * the exchange modified. Edit conditions registered per attribute decide which controls, labels
 * and group boxes are visible and editable. The per-kind maps keyed by AttributeKey are the shared
 * state all these paths read.
 */
package com.sap.aii.ib.gui.cpa.generic;

import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.cpa.generic.AttributeKey;
import com.sap.aii.ib.bom.cpa.generic.AttributeValueListRequestEvent;
import com.sap.aii.ib.bom.cpa.generic.EditCondition;
import com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange;
import com.sap.aii.ib.bom.cpa.generic.IAttributeValueListListener;
import com.sap.aii.ib.bom.cpa.generic.TableAttribute;
import com.sap.aii.ib.bom.cpa.generic.TableValue;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.sysinfo.InternalInfo;
import com.sap.aii.ib.gui.cpa.LayoutConstants;
import com.sap.aii.ib.gui.editor.ComboBoxItem;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.cpa.generic.PasswordValue;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTable;
import com.sap.aii.utilxi.swing.toolkit.ActivationManager;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.TextFieldAdapter;
import com.sap.aii.utilxi.swing.toolkit.ToolTip;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Helper class holding the controls of a generic configuration and
 * transferring their values to and from the property exchange.
 */
final class GenericConfigurationCore implements ModificationListener {

    /**
     * Data model that refresh reads and that the listeners and transferToModel write. It is null
     * until setPropertyExchange, so setModified, refresh and the listeners need it set first.
     */
    private GenericPropertyExchange propertyExchange;
    /**
     * Used only as the parent of the error dialog shown by prepareSave.
     */
    private Container mainContainer;
    /**
     * Target of every add* method; it must be set through setCurrentContainer before the first
     * control is added.
     */
    private Container currentContainer;
    /**
     * Holds only one level: each setCurrentContainer call overwrites it, and closeGroupBox
     * restores currentContainer from it.
     */
    private Container previousContainer;
    
    /**
     * Receives value list requests from the input boxes' search helps. While it is null, refresh
     * switches off the search help of every input box.
     */
    IAttributeValueListListener attributeValueListListener = null;

    /**
     * Binds each table added so far to the new exchange: the table's model is reloaded from the
     * exchange, installed on the table, and this object is subscribed to the table's
     * modifications. Tables added after this call get no model, so addTable must come first.
     */
    void setPropertyExchange(GenericPropertyExchange anExchange) {
        propertyExchange = anExchange;
        Iterator it = tables.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            ObjectTable ot = (ObjectTable) entry.getValue();
            AttributeKey attributeKey = (AttributeKey) entry.getKey();
            TableAttributeModel tm = (TableAttributeModel)tableAttrs.get(attributeKey);
            tm.init(anExchange);
            ot.setModel(tm);
            ot.addModificationListener(this);
        }
    }

    GenericPropertyExchange getPropertyExchange() {
        return propertyExchange;
    }

    /**
     * Remembers the container being replaced so that closeGroupBox can go back to it.
     */
    void setCurrentContainer(Container container) {
        previousContainer = currentContainer;
        currentContainer = container;
    }
    
    void setAttributeValueListListener(IAttributeValueListListener anAttributeValueListListener) {
        attributeValueListListener = anAttributeValueListListener;
    }
    
    public IAttributeValueListListener getAttributeValueListListener() {
        return attributeValueListListener;
    }

    /**
     * Every attribute key added, in the order added; only isEmpty reads this list.
     */
    private List        /*<AttributeKey>*/           properties      = new ArrayList();
    /**
     * The per-kind maps below come from HashMap, so refresh and transferToModel visit their keys
     * in no defined order.
     */
    private Map        /*<AttributeKey, JTextField>*/            textfields      = new HashMap();
    private Map        /*<AttributeKey, TfInputBox>*/            tfInputBoxes    = new HashMap();
    private Map        /*<AttributeKey, PasswordControl>*/          passwords       = new HashMap();
    private Map        /*<AttributeKey, JCheckBox>*/             chkboxes        = new HashMap();
    private Map        /*<AttributeKey, JComboBox>*/             comboboxes      = new HashMap();
    private Map        /*<AttributeKey, TimeControl>*/             timefields      = new HashMap();
    private Map        /*<AttributeKey, ObjectTable>*/           tables          = new HashMap();
    private Map        /*<AttributeKey, BinaryControl>*/            binaries      = new HashMap();
    /**
     * Holds an entry only for controls added with a non-null condition; checkEditConditions acts
     * on these keys alone.
     */
    private Map        /*<AttributeKey, EditCondition>*/          editConditions  = new HashMap();
    /**
     * Every control is registered here. Conditioned controls are registered under their key string
     * so that their editability can be switched one at a time.
     */
    private ActivationManager activMan        = new ActivationManager();
    /**
     * Row the open group box occupies in the outer container. closeGroupBox returns it so the
     * outer layout continues below the box.
     */
    private int savedLastRow = -1;

    /**
     * Table models by key. setPropertyExchange, prepareForUsability and removeEmptyTableRows look
     * models up here rather than through the tables.
     */
    private Map        /*<AttributeKey, TableAttributeModel>*/   tableAttrs      = new HashMap();

    // dependent components are containers, that are visible if a certain edit condition is true
    private Map        /*<AttributeKey, JComponent>*/            components        = new HashMap();
    /**
     * Filled only for controls added with a label. It drives label visibility and supplies the
     * field name in the password mismatch message.
     */
    private Map        /*<AttributeKey, JLabel>*/                labels            = new HashMap();
    /**
     * Each box is hidden by checkEditConditions when none of its client components is visible.
     */
    private List       /*<GroupBox>*/                            groupboxes        = new ArrayList();
    /**
     * When true, checkEditConditions treats every condition as true, so all controls are shown and
     * editable.
     */
    private boolean skipEditConditions = false;

    /**
     * Set while table models are filled or trimmed programmatically so that those row changes do
     * not mark the exchange modified.
     */
    private boolean supressModificationEvents = false;

    /**
     * Each TableAttributeModel registers this in its constructor, so any cell or row change
     * reaches setModified.
     */
    TableModelListener tableListener = new TableModelListener() {
        public void tableChanged(TableModelEvent tableModelEvent) {
            setModified();
        }
    };

    /**
     * Forwarding is skipped while table rows are loaded, added or removed by TableAttributeModel.init,
     * prepareForUsability or removeEmptyTableRows.
     */
    void setModified() {
        // Requires propertyExchange to be set; the check only gates forwarding and does not drop
        // the table change itself.
        if (!supressModificationEvents) {
            propertyExchange.setModified();
        }
    }

    /**
     * Reached from the ObjectTables that setPropertyExchange subscribed this object to.
     */
    public void valueModified(ModificationEvent modificationEvent) {
        setModified();
    }

    /**
     * Passes the context to the tables, binary controls and input boxes present at call time;
     * controls added later do not receive it.
     */
    void setExecutionContext(IExecutionContext context) {
        Iterator it = tables.values().iterator();
        while (it.hasNext()) {
            ObjectTable ot = (ObjectTable) it.next();
            ot.setExecutionContext(context);
        }
        Iterator binaryIt = binaries.values().iterator();
        while (binaryIt.hasNext()) {
            BinaryControl bc = (BinaryControl) binaryIt.next();
            bc.setExecutionContext(context);
        }
        Iterator tfInputBoxIt = tfInputBoxes.values().iterator();
        while (tfInputBoxIt.hasNext()) {
        	TfInputBox tfInputBox = (TfInputBox) tfInputBoxIt.next();
        	tfInputBox.setExecutionContext(context);
        }        
    }

    /**
     * Returns true only when every added property has an edit condition that is false for the
     * current exchange, so a single unconditioned property makes the form non-empty. With no
     * properties the loop never runs and the result is true. Example: keys A (condition false) and
     * B (no condition) give false once B is reached.
     */
    boolean isEmpty() {
        for (Iterator it = properties.iterator(); it.hasNext();) {
            AttributeKey key = (AttributeKey) it.next();
            if (!editConditions.containsKey(key))
                return false;
            EditCondition ec = (EditCondition) editConditions.get(key);
            if (ec.isTrue(propertyExchange))
                return false;
        }

        return true;
    }

    /**
     * Places the box one row below lastRow, spanning both columns, and makes it the current
     * container. The -1 result makes the first control inside land on row 0 after its own
     * increment. Example: lastRow 4 puts the box at row 5 and returns -1; closeGroupBox later
     * returns 5, so the next outer control goes to row 6.
     */
    int addGroupBox(int lastRow, String title) {
        lastRow++;
        savedLastRow = lastRow;
        TableLayoutConstraints tlc = new TableLayoutConstraints(0, lastRow);
        tlc.setColSpan(2);
        GroupBox gb = GroupBoxFactory.getGroupBox(title);
        gb.setLayout(new SpecialLayout(-1, LayoutConstants.FIELD_WIDTH_SPECIAL_LAYOUT));
        currentContainer.add(gb, tlc);
        setCurrentContainer(gb);
        groupboxes.add(gb);
        return -1;
    }

    /**
     * Returns to the container that was active before addGroupBox and hands back the box's row as
     * the new lastRow.
     */
    int closeGroupBox() {
        currentContainer = previousContainer;
        return savedLastRow;
    }

    /**
     * Re-evaluates the conditions only when the flag actually changes.
     */
    void skipEditConditions(boolean skipEditConditions) {
        if (this.skipEditConditions == skipEditConditions)
            return;
        this.skipEditConditions = skipEditConditions;
        checkEditConditions();
    }

    /**
     * Like the other add* methods, this increments the row, records the key, registers the control
     * and its condition, and places label and control on the new row. The text adapter then routes
     * typing and committed edits to textModified and textUpdated.
     */
    int addTextField(int lastRow, AttributeKey attributeKey,
            JLabel label, JTextField textfield, EditCondition cond) {
        lastRow++;
        properties.add(attributeKey);
        textfields.put(attributeKey, textfield);
        addToActivMan(textfield, label, attributeKey, cond);
        // The field's preferred width is passed on, so createConstraints fixes the column width
        // when that width exceeds 10.
        addToCurrentContainer(label, textfield, lastRow, textfield.getPreferredSize().width);
        makeTFAdapter(textfield, attributeKey);
        // When the internal info switch is on, field and label both show the attribute's name and,
        // if not empty, its namespace.
        if (InternalInfo.showAdapterSpecificAttributeProperties()) {
            String toolTipText = createToolTip(attributeKey).toString();
            textfield.setToolTipText(toolTipText);
            label.setToolTipText(toolTipText);
        }
        return lastRow;
    }
	
    /**
     * Besides the usual registration, the box gets a modification listener that writes its value
     * at once and a value list listener that serves its search help for this attribute.
     */
    int addTfInputBox(int lastRow, Attribute anAttribute, JLabel label,
            TfInputBox aTfInputBox, EditCondition cond) {
        lastRow++;
        AttributeKey attributeKey = anAttribute.getKey();
        properties.add(attributeKey);
        tfInputBoxes.put(attributeKey, aTfInputBox);
        addToActivMan(aTfInputBox, label, attributeKey, cond);
        aTfInputBox.addModificationListener(new TfInputBoxModificationListener(attributeKey));
        aTfInputBox.addValueListListener(new TfInputBoxValueListListener(anAttribute));
        addToCurrentContainer(label, aTfInputBox, lastRow, aTfInputBox.getPreferredSize().width);
        if (InternalInfo.showAdapterSpecificAttributeProperties()) {
            String toolTipText = createToolTip(attributeKey).toString();
            aTfInputBox.getInputTextField().setToolTipText(toolTipText);
            label.setToolTipText(toolTipText);
        }
        return lastRow;
    }
	
    /**
     * Returns null for a key that was not added as an input box.
     */
    TfInputBox getInputBox(AttributeKey attributeKey) {
        return (TfInputBox) this.tfInputBoxes.get(attributeKey);
    }

    /**
     * Passes no preferred width, so the time control uses the layout's default column sizing.
     */
    int addTimeControl(int lastRow, AttributeKey attributeKey, JLabel label,
            TimeControl timec, EditCondition cond) {
        lastRow++;
        properties.add(attributeKey);
        timefields.put(attributeKey, timec);
        addToActivMan(timec, label, attributeKey, cond);
        addToCurrentContainer(label, timec, lastRow);
        timec.addModificationListener(new TimeFieldListener(attributeKey));
        if (InternalInfo.showAdapterSpecificAttributeProperties()) {
            String toolTipText = createToolTip(attributeKey).toString();
            timec.setToolTipText(toolTipText);
            label.setToolTipText(toolTipText);
        }
        return lastRow;
    }

    /**
     * Differences between the two password entries are only reported at save time, in
     * transferToModel(true).
     */
    int addPasswordField(int lastRow, AttributeKey attributeKey, JLabel label,
            PasswordControl pwc, EditCondition cond) {
        lastRow++;
        properties.add(attributeKey);
        passwords.put(attributeKey, pwc);
        addToActivMan(pwc, label, attributeKey, cond);
        addToCurrentContainer(label, pwc, lastRow);
        pwc.addModificationListener(new PasswordListener(attributeKey));
        if (InternalInfo.showAdapterSpecificAttributeProperties()) {
            String toolTipText = createToolTip(attributeKey).toString();
            pwc.setToolTipText(toolTipText);
            label.setToolTipText(toolTipText);
        }
        return lastRow;
    }

    /**
     * A checkbox has no separate label: it spans both columns of its row and is registered with a
     * null label, so only the checkbox is hidden by its condition.
     */
    int addCheckbox(int lastRow, AttributeKey attributeKey, JCheckBox chkbox,
            EditCondition cond) {
        lastRow++;
        properties.add(attributeKey);
        chkboxes.put(attributeKey, chkbox);
        addToActivMan(chkbox, null, attributeKey, cond);
        TableLayoutConstraints tlc = new TableLayoutConstraints(0, lastRow);
        tlc.setColSpan(2);
        chkbox.addActionListener(new ChkBoxActionListener(attributeKey));
        currentContainer.add(chkbox, tlc);
        if (InternalInfo.showAdapterSpecificAttributeProperties()) {
            chkbox.setToolTipText(createToolTip(attributeKey).toString());
        }
        return lastRow;
    }

    /**
     * Adds the combo box without a preferred width.
     */
    int addComboBox(int lastRow, AttributeKey attributeKey, JLabel label,
            JComboBox cbox, EditCondition cond) {
        // The combo box gets no preferred width; only SELECTED item events are handled by its
        // listener.
        lastRow++;
        properties.add(attributeKey);
        comboboxes.put(attributeKey, cbox);
        addToActivMan(cbox, label, attributeKey, cond);
        addToCurrentContainer(label, cbox, lastRow);
        cbox.addItemListener(new ComboBoxListener(attributeKey));
        if (InternalInfo.showAdapterSpecificAttributeProperties()) {
            // The internal tooltip is extended with a two-column table listing, for each combo
            // item, its technical key and the item itself as shown on screen; every model element
            // must be a ComboBoxItem or the cast fails.
            ToolTip toolTip = createToolTip(attributeKey);
            ComboBoxModel comboBoxModel = cbox.getModel();
            int size = comboBoxModel.getSize();
            toolTip.add("Admissible values:", 0, 2);
            toolTip.add("Technical value");
            toolTip.add("Description on user interface");
            for (int i = 0; i < size; i++) {
                ComboBoxItem comboBoxItem = (ComboBoxItem) comboBoxModel.getElementAt(i);
                toolTip.add(comboBoxItem.getKey());
                toolTip.add(comboBoxItem);
            }
            String resultingToolTip = toolTip.toString();
            cbox.setToolTipText(resultingToolTip);
            label.setToolTipText(resultingToolTip);
        }
        return lastRow;
    }

    /**
     * Builds a two-column name/value tooltip. The namespace row is left out when the namespace
     * equals the empty string.
     */
    private static ToolTip createToolTip(AttributeKey attributeKey) {
        ToolTip toolTip = new ToolTip(2);
        toolTip.add("Name:");
        toolTip.add(attributeKey.getName());
        String namespace = attributeKey.getNamespace();
        if (!"".equals(namespace)) {
            toolTip.add("Namespace:");
            toolTip.add(namespace);
        }
        return toolTip;
    }
	
    /**
     * Creates the table and its model, but the model is only installed on the table by
     * setPropertyExchange. The table spans both columns, has no label and omits move actions.
     */
    int addTable(int lastRow, TableAttribute tableAttribute,
            Language lang, EditCondition cond) {
        lastRow++;
        properties.add(tableAttribute.getKey());
        ObjectTable table = new ObjectTable();
        table.omitMoveActions();
        // Keeps the default preferred width and fixes the height at 150 pixels.
        Dimension dim = table.getPreferredSize();
        dim.height = 150;
        table.setPreferredSize(dim);
        tableAttrs.put(tableAttribute.getKey(),
                new TableAttributeModel(tableAttribute, lang));
        tables.put(tableAttribute.getKey(), table);
        addToActivMan(table, null, tableAttribute.getKey(), cond);
        TableLayoutConstraints tlc = new TableLayoutConstraints(0, lastRow);
        tlc.setColSpan(2);
        currentContainer.add(table, tlc);
        if (InternalInfo.showAdapterSpecificAttributeProperties()) {
            ToolTip toolTip = createToolTip(tableAttribute.getKey());
            toolTip.add("Available columns:", 0, 2);
            toolTip.add("Technical Name");
            toolTip.add("Description on user interface");
            // Column descriptions in the tooltip use the session user's language, not the lang
            // argument used for the column headers.
            Language userLanguage = SessionInformation.getInstance().getUserLanguage();
            Iterator<Attribute> iteratorAttributes = tableAttribute.getColumnAttributes().iterator();
            while (iteratorAttributes.hasNext()) {
            	Attribute columnAttribute = iteratorAttributes.next();
                toolTip.add(columnAttribute.getKey().toString());
                toolTip.add(columnAttribute.getLabel(userLanguage));                	
            }
            table.setToolTipText(toolTip.toString());
        }
        return lastRow;
    }

    int addBinary(int lastRow, AttributeKey attributeKey, JLabel label,
            BinaryControl binary, EditCondition cond) {
        lastRow++;
        properties.add(attributeKey);
        binaries.put(attributeKey, binary);
        addToActivMan(binary, label, attributeKey, cond);
        addToCurrentContainer(label, binary, lastRow);
        binary.addModificationListener(new BinaryListener(attributeKey));
        if (InternalInfo.showAdapterSpecificAttributeProperties()) {
            String toolTipText = createToolTip(attributeKey).toString();
            binary.setToolTipText(toolTipText);
            label.setToolTipText(toolTipText);
        }
        return lastRow;
    }
	
    /**
     * A width of 0 is below the threshold in createConstraints, so no preferred width is set.
     */
    private void addToCurrentContainer(JLabel label, Component component, int lastRow) {
        addToCurrentContainer(label, component, lastRow, 0);
    }
	
    /**
     * With a visible label, the label goes to column 0 and the control to column 1, and the label
     * is tied to the control. With a hidden label, the control takes column 0 and the label is
     * never added.
     */
    private void addToCurrentContainer(JLabel label, Component component, int lastRow,
            int preferredWidth) {
        if (label.isVisible()) {
            currentContainer.add(label, new TableLayoutConstraints(0, lastRow));
            currentContainer.add(component, 
                    createConstraints(1, lastRow, preferredWidth));
            label.setLabelFor(component);
        } else {
            currentContainer.add(component, 
                    createConstraints(0, lastRow, preferredWidth));
        }
    }
	
    /**
     * Widths of 10 or less count as unset. Example: 8 gives plain (column, row) constraints, while
     * 200 gives constraints carrying width 200.
     */
    private Object createConstraints(int column, int lastRow, int preferredWidth) {
        if (preferredWidth > 10) {
            return new TableLayoutConstraints(column, lastRow, preferredWidth);
        } else {
            return new TableLayoutConstraints(column, lastRow);
        }
    }

    /**
     * Transfers with persistence checks. A failed check is shown in a dialog over mainContainer,
     * then a SilentCancellationException stops the save without a further message.
     */
    void prepareSave() throws SilentCancellationException {
        try {
            transferToModel(true);
        } catch (PersistenceException e) {
            Guitilities.showExceptionDialog(e, mainContainer, 
                    BabelMessage.createString(
                    "com.sap.aii.ib.gui.cpa.generic.rb_all.SAVING_NOT_POSSIBLE", new Object[0]));
            throw new SilentCancellationException();
        }
    }
    
    /**
     * The only PersistenceException in transferToModel is raised with checks on, so with checks
     * off it is not expected and is wrapped as an internal error.
     */
    void transferToModel() {
        try {
            transferToModel(false);
        } catch (PersistenceException e) {
            throw new InternalErrorException(e);
        }
    }

    /**
     * Writes passwords, text fields, tables, checkboxes, time fields and binaries into the
     * exchange. Combo boxes and input boxes are not written here because their listeners write
     * each change at once. A password mismatch throws before that password is written, but
     * passwords handled earlier in the loop are already stored.
     */
    private void transferToModel(boolean checkForPersistence) throws PersistenceException {

        Iterator passwordIt = passwords.keySet().iterator();
        while (passwordIt.hasNext()) {
            AttributeKey attributeKey = (AttributeKey) passwordIt.next();
            PasswordControl field = (PasswordControl) passwords.get(attributeKey);
            // The message names the field by its label text with the mandatory marker removed, so
            // a label must be registered for every password key.
            if (checkForPersistence && field.passwordsAreEqual() == false) {
                throw new PersistenceException(Level.INFO,
                        new BabelMessage("com.sap.aii.ib.gui.cpa.generic.rb_all.PASSWORDS_DIFFERENT",
                        new Object[] {Guitilities.unmarkAsMandatory(((JLabel) labels.get(attributeKey)).getText())}));
            }
            propertyExchange.setPasswordProperty(attributeKey, new PasswordValue(field.getPassword()));
        }

        Iterator textfieldIt = textfields.keySet().iterator();
        while (textfieldIt.hasNext()) {
            AttributeKey attributeKey = (AttributeKey) textfieldIt.next();
            JTextField textf = (JTextField) textfields.get(attributeKey);
            propertyExchange.setScalarProperty(attributeKey, textf.getText());
        }

        Iterator tableIt = tables.keySet().iterator();
        while (tableIt.hasNext()) {
            AttributeKey attributeKey = (AttributeKey) tableIt.next();
            ObjectTable table = (ObjectTable) tables.get(attributeKey);
            // Commits any cell still being edited, then drops rows whose values are all empty,
            // before reading the rows into a TableValue.
            table.stopEditing();
            TableAttributeModel tm = ((TableAttributeModel) table.getModel());
            tm.removeEmptyRows();
            propertyExchange.setTableProperty(attributeKey,
                    tm.getAllValues());
        }

        Iterator chkboxIt = chkboxes.keySet().iterator();
        while (chkboxIt.hasNext()) {
            AttributeKey attributeKey = (AttributeKey) chkboxIt.next();
            JCheckBox checkbox = (JCheckBox) chkboxes.get(attributeKey);
            // Booleans are stored as "1" for selected and "0" otherwise; refresh and chkBoxUpdated
            // read the same encoding.
            if (checkbox.isSelected()) {
                propertyExchange.setScalarProperty(attributeKey, "1");
            } else {
                propertyExchange.setScalarProperty(attributeKey, "0");
            }
        }

        Iterator timefieldIt = timefields.keySet().iterator();
        while (timefieldIt.hasNext()) {
            AttributeKey attributeKey = (AttributeKey) timefieldIt.next();
            TimeControl field = (TimeControl) timefields.get(attributeKey);
            // The period is stored as its decimal string.
            propertyExchange.setScalarProperty(attributeKey, Long.toString(field.getTimePeriod()));
        }

        Iterator binaryIt = binaries.keySet().iterator();
        while (binaryIt.hasNext()) {
            AttributeKey attributeKey = (AttributeKey) binaryIt.next();
            BinaryControl field = (BinaryControl) binaries.get(attributeKey);
            propertyExchange.setScalarProperty(attributeKey, field.getValue());
        }
    }

    /**
     * Applies to every control registered with the activation manager.
     */
    void setEditable(boolean editable) {
        activMan.setEditable(editable);
    }

    /**
     * Every control is recorded in components and, if given, its label in labels. Only conditioned
     * controls are registered under their key string so that checkEditConditions can address them
     * individually.
     */
    private void addToActivMan(JComponent comp, JLabel lab,
            AttributeKey attributeKey, EditCondition cond) {
        components.put(attributeKey, comp);
        if (lab != null) {
            labels.put(attributeKey, lab);
        }
        if (cond != null) {
            activMan.registerControl(attributeKey.toString(), comp);
            addEditCondition(attributeKey, cond);
        } else {
            activMan.registerControl(comp);
        }
    }

    private void addEditCondition(AttributeKey attributeKey, EditCondition cond) {
        editConditions.put(attributeKey, cond);
    }

    /**
     * For each conditioned key, evaluates the condition (or keeps true while skipping) and sets
     * the control's editability and the visibility of control and label. A table about to be
     * hidden stops editing first so its pending cell value is committed. Group boxes are handled
     * afterwards because they read the controls' visibility.
     */
    void checkEditConditions() {
        boolean condRes = true;
        Iterator it = editConditions.keySet().iterator();
        while (it.hasNext()) {
            AttributeKey key = (AttributeKey) it.next();
            if (!skipEditConditions)
                condRes = ((EditCondition) editConditions.get(key))
                        .isTrue(propertyExchange);
            JComponent comp = (JComponent) components.get(key);
            if (comp != null) {
                if (comp instanceof ObjectTable && !condRes) {
                    ((ObjectTable) comp).stopEditing();
                }
                activMan.setEditable(key.toString(), condRes);
                comp.setVisible(condRes);
            }
            JLabel lab = (JLabel) labels.get(key);
            if (lab != null) {
                lab.setVisible(condRes);
            }
        }

        Iterator groupboxIt = groupboxes.iterator();
        while (groupboxIt.hasNext()) {
            GroupBox gb = (GroupBox) groupboxIt.next();
            Component[] cs = gb.getClientComponents();
            // Example: a box whose two client components are both hidden ends with allInvisible
            // true and is hidden; one visible component keeps it shown.
            boolean allInvisible = true;
            for (int i = 0; i < cs.length; i++) {
                if (cs[i].isVisible()) {
                    allInvisible = false;
                    break;
                }
            }
            gb.setVisible(!allInvisible);
        }
    }
	
    /**
     * Loads the exchange values, then trims blank table rows in display mode or ensures at least
     * one row otherwise. Editability is applied last.
     */
    void refresh(boolean isDisplayMode) {
        refresh();
        if (isDisplayMode) {
            removeEmptyTableRows();
        } else {
            // set at least one row in table attribute models
            prepareForUsability();
        }
        // components are editable only outside display mode
        setEditable(!isDisplayMode);
    }

    /**
     * Copies exchange values into every control kind, writing a control only when its value
     * differs so that unchanged controls fire no change events. Edit conditions are re-evaluated
     * at the end because the loaded values may change them.
     */
    void refresh() {
        Iterator textfieldIt = textfields.keySet().iterator();
        while (textfieldIt.hasNext()) {
            AttributeKey attributeKey = (AttributeKey) textfieldIt.next();
            JTextField textf = (JTextField) textfields.get(attributeKey);
            String value = propertyExchange.getScalarPropertyValue(attributeKey);
            if (!textf.getText().equals(value)) {
                textf.setText(value);
            }
        }

        Iterator tfInputBoxIt = tfInputBoxes.keySet().iterator();
        while (tfInputBoxIt.hasNext()) {
            AttributeKey attributeKey = (AttributeKey) tfInputBoxIt.next();
            TfInputBox tfInputBox = (TfInputBox) tfInputBoxes.get(attributeKey);
			
            // if no value list request listener is registered, set search help 
            // inactive for this attribute
            if (attributeValueListListener == null) {
                tfInputBox.setSearchHelpEnabled(false);
            }
			
            String value = propertyExchange.getScalarPropertyValue(attributeKey);
            // A null box value always counts as different, so the exchange value is set.
            if ((tfInputBox.getValue() == null) || !tfInputBox.getValue().equals(value)) {
                tfInputBox.setValue(value);
            }
        }

        Iterator passwordIt = passwords.keySet().iterator();
        while (passwordIt.hasNext()) {
            AttributeKey attributeKey = (AttributeKey) passwordIt.next();
            PasswordControl pwc = (PasswordControl) passwords.get(attributeKey);
            PasswordValue value = propertyExchange.getPasswordPropertyValue(attributeKey);
            // With no stored password value the control keeps its current content.
            if (value != null && !pwc.getPassword().equals(value.getPassword())) {
                pwc.setPassword(value.getPassword());
            }
        }

        Iterator chkboxIt = chkboxes.keySet().iterator();
        while (chkboxIt.hasNext()) {
            AttributeKey attributeKey = (AttributeKey) chkboxIt.next();
            JCheckBox chkb = (JCheckBox) chkboxes.get(attributeKey);
            String value = propertyExchange.getScalarPropertyValue(attributeKey);
            // Only "1" selects the box; any other value, or none, clears it.
            if (value != null) {
                chkb.setSelected(value.equals("1"));
            } else {
                chkb.setSelected(false);
            }
        }
	
        Iterator comboboxIt = comboboxes.keySet().iterator();
        while (comboboxIt.hasNext()) {
            AttributeKey attributeKey = (AttributeKey) comboboxIt.next();
            JComboBox cb = (JComboBox) comboboxes.get(attributeKey);
            String value = propertyExchange
                    .getScalarPropertyValue(attributeKey);
            // found stays -1 when no item key matches, and index -1 clears the selection. Example:
            // value "B" with items keyed A, B, C selects index 1.
            int found = -1;
            for (int i = 0; i < cb.getModel().getSize(); i++) {
                ComboBoxItem ci = (ComboBoxItem) cb.getModel().getElementAt(i);
                if (ci.getKey().equals(value)) {
                    found = i;
                    break;
                }
            }
            cb.setSelectedIndex(found);
        }
	
        Iterator timefieldIt = timefields.keySet().iterator();
        while (timefieldIt.hasNext()) {
            AttributeKey attributeKey = (AttributeKey) timefieldIt.next();
            TimeControl tc = (TimeControl) timefields.get(attributeKey);
            String value = propertyExchange.getScalarPropertyValue(attributeKey);
            // A null or empty value becomes -1; any other value is parsed as a long, and text that
            // is not a number raises NumberFormatException.
            if (value != null && !value.equals("")) {
                tc.setTimePeriod(Long.parseLong(value));
            } else {
                tc.setTimePeriod(-1L);
            }
        }

        Iterator binaryIt = binaries.keySet().iterator();
        while (binaryIt.hasNext()) {
            AttributeKey attributeKey = (AttributeKey) binaryIt.next();
            BinaryControl cc = (BinaryControl) binaries.get(attributeKey);
            String value = propertyExchange.getScalarPropertyValue(attributeKey);
            // A null value leaves the binary control unchanged.
            if (value != null)
                cc.setValue(value);
        }

        checkEditConditions();
    }

    /**
     * Writes the checkbox state only when it differs from the stored value. With no stored value,
     * dval is set to the opposite of the checkbox, so the state is always written. Example: stored
     * null and box selected gives dval false, which differs, so "1" is written; stored "1" and box
     * selected writes nothing.
     */
    void chkBoxUpdated(AttributeKey attributeKey, JCheckBox checkbox) {
        String value = propertyExchange.getScalarPropertyValue(attributeKey);
        boolean dval;
        if (value == null) {
            dval = !checkbox.isSelected();
        } else {
            dval = (value.equals("1") ? true : false);
        }
        if (dval != checkbox.isSelected()) {
            if (checkbox.isSelected()) {
                propertyExchange.setScalarProperty(attributeKey, "1");
            } else {
                propertyExchange.setScalarProperty(attributeKey, "0");
            }
            setModified();
            checkEditConditions();
        }
    }

    /**
     * Runs on a committed edit. Password fields are compared with the password property and other
     * fields with the scalar property; a difference is written and marks the exchange modified.
     * Conditions are re-checked either way, since text may drive them.
     */
    void textUpdated(AttributeKey attributeKey) {
        JTextField textf = (JTextField) textfields.get(attributeKey);
        if (textf instanceof JPasswordField) {
            String value = new String(((JPasswordField) textf).getPassword());
            if (!value.
                    equals(
                            propertyExchange.getPasswordPropertyValue(attributeKey).getPassword())) {
                propertyExchange.setPasswordProperty(attributeKey, new PasswordValue(value));
                setModified();
            }
        } else {
            String value = textf.getText();
            if (!(value).equals(propertyExchange.getScalarPropertyValue(attributeKey))) {
                propertyExchange.setScalarProperty(attributeKey, value);
                setModified();
            }
        }
        checkEditConditions();
    }

    /**
     * Runs while text is typed: it only marks the exchange modified and writes nothing. Password
     * fields are also compared against the scalar property here.
     */
    void textModified(AttributeKey attributeKey) {
        JTextField textf = (JTextField) textfields.get(attributeKey);
        String value;
        if (textf instanceof JPasswordField) {
            value = new String(((JPasswordField) textf).getPassword());
        } else {
            value = textf.getText();
        }

        if (!(value).equals(propertyExchange.getScalarPropertyValue(attributeKey))) {
            setModified();
        }
    }
    
    /**
     * A box value that is an XiItem is stored as the first key element of its link key; any other
     * value is cast to String. The value is written to the exchange immediately, not at save time.
     */
    void textModifiedOnTfInputBox(AttributeKey attributeKey) {
        TfInputBox tfInputBox = (TfInputBox) this.tfInputBoxes.get(attributeKey);
        String value = "";
        if (tfInputBox.getValue() instanceof XiItem) {
            value = ((XiItem) tfInputBox.getValue()).getLink().getKey().getKeyElement(0);
        } else {
            value = (String) tfInputBox.getValue();
        }

        if (!(value).equals(propertyExchange.getScalarPropertyValue(attributeKey))) {
            propertyExchange.setScalarProperty(attributeKey, value);
            setModified();
        }
    }

    /**
     * The period is compared and stored as its decimal string, so an unchanged period writes
     * nothing.
     */
    void timeFieldUpdated(AttributeKey attributeKey, TimeControl timec) {
        String nval = Long.toString(timec.getTimePeriod());
        String val = propertyExchange.getScalarPropertyValue(attributeKey);
        if (!nval.equals(val)) {
            propertyExchange.setScalarProperty(attributeKey, nval);
            setModified();
        }
    }

    /**
     * Relies on PasswordValue.equals to detect a change; an unchanged password neither writes nor
     * marks the exchange modified.
     */
    void passwordUpdated(AttributeKey attributeKey, PasswordControl pwc) {
        PasswordValue value = new PasswordValue(pwc.getPassword());
        if (!value.equals(propertyExchange.getPasswordPropertyValue(attributeKey))) {
            propertyExchange.setPasswordProperty(attributeKey, value);
            setModified();
         }
    }

    /**
     * Writes and marks modified only when the control's value differs from the stored scalar.
     */
    void binaryUpdated(AttributeKey attributeKey, BinaryControl bin) {
        String value = bin.getValue();
        if (!value.equals(propertyExchange.getScalarPropertyValue(attributeKey))) {
            propertyExchange.setScalarProperty(attributeKey, value);
            setModified();
         }
    }

    /**
     * Routes input while typing to textModified and committed edits to textUpdated for this key;
     * no reference to the adapter is kept here.
     */
    private void makeTFAdapter(JTextField atextfield, final AttributeKey attributeKey) {
        new TextFieldAdapter(atextfield) {
            public void textInput() {
                GenericConfigurationCore.this.textModified(attributeKey);
            }
            public void textUpdated() {
                GenericConfigurationCore.this.textUpdated(attributeKey);
            }
        };
    }
    
    /**
     * Writes the input box's value to the exchange on every modification, through
     * textModifiedOnTfInputBox.
     */
    class TfInputBoxModificationListener implements ModificationListener {
        private AttributeKey attributeKey;
        
        TfInputBoxModificationListener(AttributeKey attributeKey) {
            this.attributeKey = attributeKey;
        }
        
        public void valueModified(ModificationEvent aModificationEvent) {
            GenericConfigurationCore.this.textModifiedOnTfInputBox(this.attributeKey);
        }
    }
    
    /**
     * The ValueListListener implemented here is called when the user gets
     * a list of possible attribute values.
     * @see com.sap.aii.ib.gui.shelp.ValueListRequestEvent
     * 
     */
    class TfInputBoxValueListListener implements ValueListListener {
    	private Attribute attribute;
    	
    	TfInputBoxValueListListener(Attribute anAttribute) {
    		this.attribute = anAttribute;
    	}

	    /* @see com.sap.aii.ib.gui.shelp.ValueListListener#valueListRequested(com.sap.aii.ib.gui.shelp.ValueListRequestEvent)
	     */
	    public boolean valueListRequested(ValueListRequestEvent event) {
	        // The F4 name "clear" empties the box. Otherwise the controls are first flushed into
	        // the exchange so the listener sees current values, and the listener gets this
	        // attribute plus all property data. A null answer leaves the box unchanged; the
	        // request is reported as handled in every case.
	        String value = null;
	        if ("clear".equals(event.getF4Name())) {
	        	value = ""; // clear search help
	        } else {
	            // if interface has registered a value listener, call it to 
	            // get the value for this attribute
	            
		        // transfer the current values of the property exchange since 
	        	// there could be changes made to the user interface but not
	            // yet stored in the property exchange
	            GenericConfigurationCore.this.transferToModel();

	            // create attribute value list request event and call the listener
	            AttributeValueListRequestEvent attributeEvent = new AttributeValueListRequestEvent(attribute);
	            attributeEvent.setAllAttributes(GenericConfigurationCore.this.
	                                            getPropertyExchange().
	                                            getPropertyContainer().getData());
	            // Requires a registered listener; refresh switches the search help off when none
	            // is set.
	            value = GenericConfigurationCore.this.attributeValueListListener.attributeValueListRequested(attributeEvent);
	            if (value == null) {
	                return true;
	            }        	
	        }
	        // The chosen value is set on the box and then written to the exchange at once.
	        TfInputBox tfInputBox = GenericConfigurationCore.this.getInputBox(attribute.getKey());
	        tfInputBox.setValue(value);
	        GenericConfigurationCore.this.textModifiedOnTfInputBox(attribute.getKey());
	        return true;
	    }
    	
    }
    
    /**
     * Passes the clicked checkbox, taken from the event source, to chkBoxUpdated.
     */
    class ChkBoxActionListener implements ActionListener {
        private AttributeKey attributeKey;
        ChkBoxActionListener(AttributeKey attributeKey) {
            this.attributeKey = attributeKey;
        }
        public void actionPerformed(ActionEvent e) {
            GenericConfigurationCore.this.chkBoxUpdated(attributeKey, (JCheckBox) e.getSource());
        }        
    }

    /**
     * Ignores DESELECTED events, so a change of selection is handled once. The selected item's key
     * is written when it differs from the stored value, including when nothing is stored yet, and
     * conditions are re-checked.
     */
    class ComboBoxListener implements ItemListener {
        private AttributeKey attributeKey;
        ComboBoxListener(AttributeKey attributeKey) {
            this.attributeKey = attributeKey;
        }
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                ComboBoxItem ci = (ComboBoxItem) e.getItem();
                String oldValue = GenericConfigurationCore.this.getPropertyExchange().
                getScalarPropertyValue(attributeKey);  
                if (oldValue == null || !oldValue.equals(ci.getKey())) {
                    GenericConfigurationCore.this.getPropertyExchange().setScalarProperty(attributeKey, (String) ci.getKey());
                    GenericConfigurationCore.this.setModified();
                    GenericConfigurationCore.this.checkEditConditions();
                }
            }
        }
    }

    /**
     * The event source must be the TimeControl itself, because it is cast to that type.
     */
    class TimeFieldListener implements ModificationListener {
        private AttributeKey attributeKey;
        TimeFieldListener(AttributeKey attributeKey) {
            this.attributeKey = attributeKey;
        }
        public void valueModified(ModificationEvent modificationEvent) {
            GenericConfigurationCore.this.timeFieldUpdated(attributeKey, (TimeControl)modificationEvent.getSource());
        }
    }

    /**
     * The event source must be the PasswordControl itself, because it is cast to that type.
     */
    class PasswordListener implements ModificationListener {
        private AttributeKey attributeKey;
        PasswordListener(AttributeKey attributeKey) {
            this.attributeKey = attributeKey;
        }
        public void valueModified(ModificationEvent modificationEvent) {
            GenericConfigurationCore.this.passwordUpdated(attributeKey, (PasswordControl)modificationEvent.getSource());
        }
    }

    /**
     * The event source must be the BinaryControl itself, because it is cast to that type.
     */
    class BinaryListener implements ModificationListener {
        private AttributeKey attributeKey;
        BinaryListener(AttributeKey attributeKey) {
            this.attributeKey = attributeKey;
        }
        public void valueModified(ModificationEvent modificationEvent) {
            GenericConfigurationCore.this.binaryUpdated(attributeKey, (BinaryControl)modificationEvent.getSource());
        }
    }

    /**
     * Each row is a Map from a column id, the toString of a column attribute's key, to its value.
     * All columns are declared as String.
     */
    final class TableAttributeModel extends AbstractObjectTableModel {
        private static final long serialVersionUID = 1L;
        
        private final AttributeKey attributeKey;
        private final String[] columnIds;
		
        TableAttributeModel(TableAttribute attr, Language lang) {
            // The column count comes from the attribute's column list; columnNames and
            // columnClasses are inherited fields filled in below.
            super(attr.getColumnAttributes().size());
            attributeKey = attr.getKey();
            List columns = attr.getColumnAttributes();
            columnIds = new String[columnCount];
            columnNames = new String[columnCount];
            columnClasses = new Class[columnCount];
            for (int i = 0; i < columnCount; i++) {
                Attribute column = (Attribute) columns.get(i);
                columnIds[i] = column.getKey().toString();
                columnNames[i] = column.getLabel(lang);
                columnClasses[i] = String.class;
            }
            // Each model change reaches setModified unless suppressModificationEvents is set.
            addTableModelListener(GenericConfigurationCore.this.tableListener);
        }
		
        /**
         * Clears the rows and reloads them from the exchange with forwarding suppressed, so
         * loading does not count as a user change. Example: 2 stored rows and 3 columns give 2
         * maps with 3 entries each.
         */
        void init(GenericPropertyExchange exchange) {
            supressModificationEvents = true;
            removeAllRows();
            int numberOfRows = exchange.getTablePropertyRowCount(attributeKey);
            for (int i = 0; i < numberOfRows; i++) {
                Map<String, Object> row = new HashMap<String, Object>(columnCount, 1f);
                for (int j = 0; j < columnIds.length; j++) {
                    String columnId = columnIds[j];
                    row.put(columnId, exchange.getTablePropertyValue(attributeKey, i, columnId));
                }
                addRow(row);
            }
            supressModificationEvents = false;
        }
		
        /**
         * Copies the current rows into an array of maps, one per row, for the TableValue.
         */
        TableValue getAllValues() {
        	return new TableValue(((List<Map>)getRows()).toArray(new Map[getRowCount()]));
        }
		
        /**
         * Adds one blank row only when the table has no rows, so there is always a row to type
         * into.
         */
        void prepareForUsability() {
            if (getRowCount() == 0) {
                createRow();
            }
        }
		
        /**
         * The index advances only when a row is kept, because removing row i moves the next row
         * into position i. Example: rows [blank, "a", blank] remove index 0, keep "a" at 0, then
         * remove the blank at 1, leaving one row. Cell values are cast to String.
         */
        void removeEmptyRows() {
            for (int i = 0; i < data.size(); ){
                Map row = (Map) data.get(i);
                boolean isEmpty = true;
                for (Iterator columnIterator = row.entrySet().iterator(); 
                        columnIterator.hasNext();) {
                    Map.Entry column = (Map.Entry) columnIterator.next();
                    if (!StringUtil.isStringEmpty((String) column.getValue())) {
                        isEmpty = false;
                        break;
                    }
                }
				
                if (isEmpty) removeRow(i);
                else i++;
            }
        }
        
        @Override
		public Object createRowObject() {
            Map newRow = new HashMap(columnCount, 1f);
            for (int i = 0; i < columnCount; i++) {
                newRow.put(columnIds[i], "");
            }
            return newRow;
        }

        @Override
		public Object getValueAt(int row, int column) {
            return ((Map) getRow(row)).get(columnIds[column]);
        }
		
        /**
         * Stores the value under the column's id, replacing the previous cell value.
         */
        @Override
		public void setValueAt(Object value, int row, int column) {
            ((Map) getRow(row)).put(columnIds[column], value);
        }
		
        /**
         * Every cell is editable at the model level.
         */
        public boolean isCellEditable(int row, int column) {
            // all fields are editable
            return true;
        }
    }

    /**
     * Suppresses forwarding so that the blank row added in edit mode does not mark the exchange
     * modified.
     */
    private void prepareForUsability() {
        supressModificationEvents = true;
        Iterator it = tables.keySet().iterator();
        while (it.hasNext()) {
            TableAttributeModel tm = (TableAttributeModel) tableAttrs.get(it.next());
            tm.prepareForUsability();
        }
        supressModificationEvents = false;
    }
	
    /**
     * Suppresses forwarding so that trimming blank rows for display does not mark the exchange
     * modified.
     */
    private void removeEmptyTableRows() {
        supressModificationEvents = true;
        Iterator it = tables.keySet().iterator();
        while (it.hasNext()) {
            TableAttributeModel tm = (TableAttributeModel) tableAttrs.get(it.next());
            tm.removeEmptyRows();
        }
        supressModificationEvents = false;
    }

    /**
     * Must be set before prepareSave so that its error dialog has a parent.
     */
    void setMainContainer(Container container) {
        mainContainer = container;
    }
}
