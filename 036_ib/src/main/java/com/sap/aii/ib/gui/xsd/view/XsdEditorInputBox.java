/*
 * A value-column editor for an XSD tree table: a text field with a popup trigger whose F4 menu
 * holds a set of actions (value list popup, cell search help, namespace filter set and clear,
 * input dialog, reset). Every inner action reads the shared table, row and column fields to fetch
 * the XsTCell being edited, stop or cancel editing, and write the cell back, so the owner has to
 * set these before an action runs. The namespace picked by the namespace action stays in that
 * action and is passed to SearchHelpAction.performSearchHelpAction by both search help actions.
 * The add and remove methods let the owner rebuild the F4 menu for each cell.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.core.xsd.table.XsTSearchHelpDescription;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.f4.SearchHelpUtilities;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.shelp.ClearAction;
import com.sap.aii.ib.gui.shelp.HelpService;
import com.sap.aii.ib.gui.shelp.HelpServiceProvider;
import com.sap.aii.ib.gui.shelp.InputBox;
import com.sap.aii.ib.gui.shelp.ShowValuePopupAction;
import com.sap.aii.ib.gui.shelp.TfInputBoxWithPopup;
import com.sap.aii.ib.gui.shelp.ValueListAction;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/**
 * <p>This class mainly captures the Input box functionality for the XsdEditor value column. 
 * The list of functionalities is :- </p>
 * <ol>
 * <li>SEARCH_HELP</li>
 * <li>VALUE_POPUP_ACTION</li>
 * <li>INPUT_DIALOG_ACTION</li>
 * <li>SPECIAL_SEARCH_HELP_FOR_NAMESPACE</li>
 * <li>SPECIAL_REMOVE_SEARCH_HELP_FOR_NAMESPACE </li>
 * </ol>
 */

public class XsdEditorInputBox extends TfInputBoxWithPopup {

    private static final long serialVersionUID = 42L;

    /**
     * Prefix for resource bundle keys; each label and title is looked up by appending a suffix
     * such as "INPUT_DIALOG_NAME".
     */
    protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable."; //$NON-NLS-1$

    /**
     * Table holding the edited cell; the actions cast it to XsdTreeTable where they need
     * setValueAt on an XsTCell.
     */
    protected PolyTable table;

    /**
     * Row of the edited cell, set by the owner before an action runs; it is also the row
     * reselected after a write.
     */
    protected int row;

    /**
     * Column of the edited cell; its column name also fills the input dialog title.
     */
    protected int column;

    /**
     * Passed as the owner of the InputDialog opened by the input dialog action.
     */
    protected Frame frame;

    /**
     * Search help given to the constructor; the cell search help action copies its name, icon,
     * tooltip and accelerator and delegates to its static perform method.
     */
    protected SearchHelpAction searchHelpAction;

    protected CellSearchHelpAction cellSearchHelpAction;

    /**
     * Holds the selected namespace filter, read by the remove action and by both search help
     * actions.
     */
    protected NspSearchHelpAction nspSearchHelpAction;

    protected RemoveNspSearchHelpAction removeNspSearchHelpAction;

    protected ShowInputDialogAction inputDialogAction;

    protected DeleteValueAction deleteAction;

    /**
     * Creating it binds Shift+F4 as a side effect; it is never added to the F4 menu, so it is
     * reachable only through that key.
     */
    protected AdvancedValueListAction enhancedF4Action;

    /**
     * Constructor of class XsdEditorInputBox.
     */
    public XsdEditorInputBox() {
    }

    /**
     * @param sha SearchHelpAction
     */
    public XsdEditorInputBox(SearchHelpAction sha) {
        // Only this constructor builds the actions; the no-argument constructor leaves every
        // action field null.
        this.searchHelpAction = sha;
        // Clears the inherited F4 entries so the menu holds only the actions added below.
        removeAllF4Helps();

        cellSearchHelpAction = new CellSearchHelpAction(this, searchHelpAction);
        nspSearchHelpAction = new NspSearchHelpAction();
        removeNspSearchHelpAction = new RemoveNspSearchHelpAction();
        inputDialogAction = new ShowInputDialogAction(this);
        deleteAction = new DeleteValueAction(this);

        // Replaces the inherited popup action with one that places the list under the table cell
        // and writes the chosen value into the XsTCell; it has to be assigned before
        // getShowPopupAction is read below.
        MyShowValuePopupAction showPopupAction_ = new MyShowValuePopupAction(
                this);
        super.showPopupAction = showPopupAction_;
        enhancedF4Action = new AdvancedValueListAction(this);

        ShowValuePopupAction valuePopupAction = (ShowValuePopupAction) getShowPopupAction();
        // The value popup becomes the default entry; the others are appended as non-default
        // entries in this order.
        addF4Action(valuePopupAction, true);
        addF4Action(cellSearchHelpAction, false);
        addF4Action(nspSearchHelpAction, false);
        addF4Action(removeNspSearchHelpAction, false);
        addF4Action(inputDialogAction, false);
        addF4Action(deleteAction, false);
    }

    /**
     * Left empty so the value list opens only through the popup action.
     */
    @Override
    public void showValueList() {
    }

    /**
     * @param column int
     */
    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * @param row int
     */
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * @param table the table being edited
     */
    public void setTable(PolyTable table) {
        this.table = table;
    }

    /**
     * @param frame the owner frame for the input dialog
     */
    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public void removeSearchHelpAction() {
        removeF4Action(cellSearchHelpAction);
        // Resets the default to the first entry, because the removed action may have been the
        // default.
        setDefaultAction(0);
    }

    /**
     * @param aName the name of the action to be perfomed 
     * @param pos int
     * @param asDefault boolen
     */
    public void addSearchHelpAction(String aName, int pos, boolean asDefault) {
        cellSearchHelpAction.setName(aName);
        if (asDefault) {
            // Plain F4 goes on the action only when it becomes the default, and is cleared
            // otherwise, so the key stays with the default entry.
            cellSearchHelpAction.setAccelerator(KeyStroke.getKeyStroke(
                    KeyEvent.VK_F4, 0));
        } else {
            cellSearchHelpAction.setAccelerator(null);
        }

        // pos is the menu index at which the entry is inserted.
        addF4Action(pos, cellSearchHelpAction, asDefault);
    }

    public void removeSearchNamespaceAction() {
        removeF4Action(nspSearchHelpAction);
    }

    /**
     * @param pos int
     */
    public void addSearchNamespaceAction(int pos) {
        addF4Action(pos, nspSearchHelpAction, false);
    }

    public void removeRemoveSearchNamespaceAction() {
        removeF4Action(removeNspSearchHelpAction);
    }

    /**
     * @param pos int
     */
    public void addRemoveSearchNamespaceAction(int pos) {
        addF4Action(pos, removeNspSearchHelpAction, false);
    }

    /**
     * @param aName String
     * @param pos int
     * @param asDefault boolean to set the event as default initiate
     */
    public void addValuePopupAction(String aName, int pos, boolean asDefault) {
        ShowValuePopupAction valuePopupAction = (ShowValuePopupAction) getShowPopupAction();
        valuePopupAction.setName(aName);
        if (asDefault) {
            // Same accelerator rule as for the cell search help: F4 only when this becomes the
            // default.
            valuePopupAction.setAccelerator(KeyStroke.getKeyStroke(
                    KeyEvent.VK_F4, 0));
        } else {
            valuePopupAction.setAccelerator(null);
        }
        addF4Action(pos, valuePopupAction, asDefault);
    }

    public void removeValuePopupAction() {
        ShowValuePopupAction valuePopupAction = (ShowValuePopupAction) getShowPopupAction();

        removeF4Action(valuePopupAction);
        // As with the search help removal, index 0 becomes the default once the popup entry is
        // gone.
        setDefaultAction(0);
    }

    /**
     * @param pos int
     * @param asDefault boolean to set the event as default initiate
     */
    public void addInputDialogAction(int pos, boolean asDefault) {
        if (asDefault) {
            inputDialogAction.setAccelerator(KeyStroke.getKeyStroke(
                    KeyEvent.VK_F4, 0));
        } else {
            inputDialogAction.setAccelerator(null);
        }
        // The position argument is not passed on, so the entry is added the same way the
        // constructor adds it.
        addF4Action(inputDialogAction, asDefault);
    }

    /**
     * <p>Also binds the default action accelerator while this component is focused.</p>
     * 
     * @param action Refer to parent for more details
     */
    @Override
    protected void registerDefaultActionAccelerator(Action action) {
        // The base registration runs first; then this component's own focused binding is rebuilt.
        super.registerDefaultActionAccelerator(action);

        // Drops the previous focused binding first so the key stroke stops invoking an action that
        // was the default before.
        unregisterDefaultActionAccelerator_Focussed();

        String name = (String) action.getValue(Action.NAME);
        // Without a name the action cannot be keyed in the ActionMap, so no focused binding is
        // made.
        if (name != null) {
            InputMap inputMap = this.getInputMap(JComponent.WHEN_FOCUSED);
            ActionMap actionMap = this.getActionMap();
            // The key stroke comes from the inherited vlAction's accelerator, not from the action
            // passed in.
            inputMap.put(vlAction.getAccelerator(), name);
            actionMap.put(name, action);
        }

    }

    /**
     * <p>Removes the focused binding of the default action accelerator.</p>
     */
    protected void unregisterDefaultActionAccelerator_Focussed() {
        // Runs only while a default action exists; it finds the name bound to vlAction's
        // accelerator and removes both the key and the action entry.
        if (actionGroup.hasDefaultAction()) {
            InputMap inputMap = this.getInputMap(JComponent.WHEN_FOCUSED);
            ActionMap actionMap = this.getActionMap();
            String name = (String) inputMap.get(vlAction.getAccelerator());
            if (name != null) {
                inputMap.remove(vlAction.getAccelerator());
                actionMap.remove(name);
            }
        }
    }

    /**
     * <p>Binds the trigger's popup action accelerator while this component is focused.</p>
     */
    protected void registerPopupAction_Focussed() {
        Action popupAction = trigger.getPopupAction();
        // A trigger without a popup action gets no binding; otherwise its own name and accelerator
        // are used.
        if (popupAction != null) {
            String name = (String) popupAction.getValue(Action.NAME);
            KeyStroke ks = (KeyStroke) popupAction.getValue(Action.ACCELERATOR_KEY);

            InputMap inputMap = this.getInputMap(JComponent.WHEN_FOCUSED);
            ActionMap actionMap = this.getActionMap();
            inputMap.put(ks, name);
            actionMap.put(name, popupAction);
        }

    }

    public void removeInputDialogAction() {
        removeF4Action(inputDialogAction);
    }

    /**
     * @param pos int
     * @param asDefault boolean to set the event as default initiate
     */
    public void addDeleteAction(int pos, boolean asDefault) {
        // As in addInputDialogAction, pos is not used when the entry is added.
        addF4Action(deleteAction, asDefault);
    }

    public void removeDeleteAction() {
        removeF4Action(deleteAction);
    }

    /**
     * @return boolean
     */
    public boolean isSearchNamespaceSet() {
        // True when the namespace action holds a non-empty namespace name.
        return nspSearchHelpAction.isSearchNamespaceSet();
    }

    /**
     * F4 entry that opens an InputDialog on the cell, titled for editing or for display depending
     * on whether the cell is editable.
     */
    private class ShowInputDialogAction extends ValueListAction {

        private static final long serialVersionUID = 42L;

        /**
         * @param ibox the source object 
         */
        public ShowInputDialogAction(InputBox ibox) {
            this.ibox = ibox;
            // Identifier of this entry within the F4 action group; the visible label comes from
            // the resource bundle.
            setF4Name("inputdlg"); //$NON-NLS-1$
            setName(BabelMessage.createString(
                    RB_XSDTREETABLE + "INPUT_DIALOG_NAME", new Object[0])); //$NON-NLS-1$
        }

        /**
         * Empty on purpose; all the work happens in actionPerformed.
         */
        @Override
        public void executeF4Help() {

        }

        /**
         * @param event
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            XsdTreeTable xsdEditor = (XsdTreeTable) table;
            // Stops editing first so text still being typed reaches the model before the cell is
            // read.
            xsdEditor.stopEditing();

            XsTCell aCell = (XsTCell) xsdEditor.getValueAt(row, column);

            String title = null;
            //if the cell is editable set InputDialog title to edit
            if(aCell.isEditable()) {
                title = BabelMessage.createString(RB_XSDTREETABLE + "INPUT_DIALOG_EDIT_TITLE",new Object[]{xsdEditor.getColumnName( column )}); //$NON-NLS-1$
            }else{//if the cell is not editable set InputDialog title to read
                title = BabelMessage.createString(RB_XSDTREETABLE + "INPUT_DIALOG_DISPLAY_TITLE",new Object[]{xsdEditor.getColumnName( column )}); //$NON-NLS-1$
            }
            InputDialog inputDialog = new InputDialog(frame,
                    title, true, xsdEditor, aCell, true);
            Guitilities.packAndCenterDialog(inputDialog);

            inputDialog.setVisible(true);

            // 0 = confirmed, 2 = cancelled
            int theActionDone = inputDialog.getActionDone();
            // Action code 0 writes the cell back and reselects its row; code 2 calls undoChange to
            // drop changes the dialog made to the cell; any other code leaves the cell untouched.
            if (theActionDone == 0) {
                xsdEditor.setValueAt(aCell, row, column);
                xsdEditor.setRowSelectionInterval(row, row);
            }else if(theActionDone == 2){
                aCell.undoChange();
            }
        }
    }

    /**
     * Reset entry: clears the cell value, drops sub cells that end up empty and writes the cell
     * back to the table.
     */
    private class DeleteValueAction extends ClearAction {

        private static final long serialVersionUID = 42L;

        /**
         * @param ibox the source object
         */
        public DeleteValueAction(InputBox ibox) {
            super(ibox);
            setName(BabelMessage.createString(RB_XSDTREETABLE
                    + "RESET_VALUE_NAME", new Object[0])); //$NON-NLS-1$
            setShortDescription(BabelMessage.createString(RB_XSDTREETABLE
                    + "RESET_VALUE_QUICKINFO", new Object[0])); //$NON-NLS-1$
        }

        /**
         * @return boolean
         */
        @Override
        public boolean isEnabled() {
            // Always enabled, whatever the inherited clear action would report.
            return true;
        }

        /**
         * @param event
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            XsdTreeTable xsdEditor = (XsdTreeTable) table;
            xsdEditor.stopEditing();

            XsTCell xstCell = (XsTCell) xsdEditor.getValueAt(row, column);

            // Clears the cell's own value before its sub cells are checked.
            xstCell.setValue(null);

            // Only cells that allow dynamic sub cell types are pruned; a sub cell is removed when
            // its value is null or has length 0, for example "".
            if (xstCell.getDynamicSubCellTypes().size() > 0) { // check if a cell has sub cells
                List<XsTCell> cells = xstCell.getCells();
                for (XsTCell aCell : cells) { //iterate sub cells and delete if cell value is null

                    if ((aCell.getValue() == null)
                            || (aCell.getValue().length() == 0)) {
                        xstCell.removeSubCell(aCell);
                    }
                }

            }
            // Writing the cell back and reselecting the row makes the table show the cleared
            // value.
            xsdEditor.setValueAt(xstCell, row, column);
            xsdEditor.setRowSelectionInterval(row, row);
            if (f4 != null) {
                // Clears the remembered search help input so the next search starts without text.
                f4.setUserInput(null);
            }
        }
    }

    /**
     * Shift+F4 search help for cells whose search help targets data types or UI texts, seeded with
     * the current box value.
     */
    private class AdvancedValueListAction extends ValueListAction {

        private static final long serialVersionUID = 42L;

        String actionName = "enhancedValueListAction"; //$NON-NLS-1$

        /**
         * @param ibox the source object
         */
        public AdvancedValueListAction(InputBox ibox) {
            this.ibox = ibox;

            // Shift+F4 is bound on the box, its input component and its trigger, each with
            // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the key works whichever of them holds focus.
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F4,
                    KeyEvent.SHIFT_DOWN_MASK);
            InputMap inputMap = XsdEditorInputBox.this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            inputMap.put(keyStroke, actionName);
            XsdEditorInputBox.this.getActionMap().put(actionName, this);

            inputMap = XsdEditorInputBox.this.getInputComponent().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            inputMap.put(keyStroke, actionName);
            XsdEditorInputBox.this.getInputComponent().getActionMap().put(
                    actionName, this);

            inputMap = XsdEditorInputBox.this.getTriggerComponent().getInputMap(
                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            inputMap.put(keyStroke, actionName);
            XsdEditorInputBox.this.getTriggerComponent().getActionMap().put(
                    actionName, this);
        }

        /**
         * @param event
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            table.stopEditing();
            Object obj = table.getValueAt(row, column);
            XsTSearchHelpDescription shd = null;
            // A value that is not an XsTCell, or a cell without search help, leaves shd null and
            // the action does nothing.
            if ((obj != null) && (obj instanceof XsTCell)) {
                XsTCell aCell = (XsTCell) obj;
                shd = aCell.getSearchHelp();
            }
            // Only DATA_TYPE and UI_TEXTS search helps are opened here; any other type id ends the
            // action silently.
            if ((shd != null)
                    && ((shd.getTypeId().equals(XiTypeId.DATA_TYPE))
                            || (shd.getTypeId().equals(XiTypeId.UI_TEXTS)))) {
                if (f4 != null) {
                    // The box value becomes search help input only when it is not blank; "  "
                    // trims to "" and is skipped, leaving any earlier user input in f4 as it was.
                    String aValue = (XsdEditorInputBox.this.getValue()==null?null:XsdEditorInputBox.this.getValue().toString());
                    if ((aValue != null) && (!aValue.trim().equals(""))) {
                        f4.setUserInput(XsdEditorInputBox.this.getValue().toString());
                    }
                }
                // Passes the current namespace filter, which is null when none has been chosen.
                SearchHelpAction.performSearchHelpAction(table, row, column,
                        nspSearchHelpAction.getNspName());
            }

        }
    }

    /**
     * Menu form of the SearchHelpAction given to the constructor, with the same name, icon,
     * tooltip and accelerator.
     */
    private class CellSearchHelpAction extends ValueListAction {

        private static final long serialVersionUID = 42L;

        private SearchHelpAction shAction;

        /**
         * @param ibox the source Object
         * @param f4Action the event performed by the object
         */
        public CellSearchHelpAction(InputBox ibox, SearchHelpAction f4Action) {
            this.ibox = ibox;
            this.shAction = f4Action;
            this.setF4Name("searchHelp"); //$NON-NLS-1$
            this.setName(this.shAction.getName());
            this.setIcon(this.shAction.getIcon());
            this.setShortDescription(this.shAction.getShortDescription());
            this.setAccelerator(this.shAction.getAccelerator());
        }

        /**
         * Empty; the search runs in actionPerformed.
         */
        @Override
        public void executeF4Help() {
        }

        /**
         * @param event
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            table.stopEditing();
            // Unlike the Shift+F4 action, earlier user input is cleared so the search help opens
            // without prefilled text.
            if (f4 != null) {
                f4.setUserInput(null);
            }
            SearchHelpAction.performSearchHelpAction(table, row, column,
                    nspSearchHelpAction.getNspName());
        }
    }

    /**
     * Opens a namespace value help for the cell and keeps the picked namespace as the filter used
     * by later searches.
     */
    private class NspSearchHelpAction extends ValueListAction {

        private static final long serialVersionUID = 42L;

        /**
         * Null means no namespace filter is set.
         */
        String nspName = null;

        public NspSearchHelpAction() {
            this.setF4Name("searchHelpNsp"); //$NON-NLS-1$
            this.setName(BabelMessage.createString(RB_XSDTREETABLE
                    + "SEARCH_NAMESPACE_NAME", new Object[0])); //$NON-NLS-1$
            this.setIcon(XiIcons.NAMESPACE);
            this.setShortDescription(BabelMessage.createString(
                    RB_XSDTREETABLE + "SEARCH_NAMESPACE_QUICKINFO", new Object[0])); //$NON-NLS-1$
        }

        /**
         * @return boolean
         */
        public boolean isSearchNamespaceSet() {
            // Goes through the outer field, which holds this same instance after construction;
            // null and an empty string both count as not set.
            return !(StringUtil.isStringEmpty(nspSearchHelpAction.getNspName()));
        }

        /**
         * @return string
         */
        public String getNspName() {
            return nspName;
        }

        /**
         * @param nsp String
         */
        public void setNspName(String nsp) {
            nspName = nsp;
        }

        /**
         * @return boolean
         */
        @Override
        public boolean isEnabled() {
            // Always enabled, even for cells without search help, where actionPerformed does
            // nothing.
            return true;
        }

        @Override
        public void executeF4Help() {
            
        }

        /**
         * @param event
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            // Editing is not stopped here; only the cell's search help description is read.
            Object obj = table.getValueAt(row, column);
            XsTSearchHelpDescription shd = null;

            if ((obj != null) && (obj instanceof XsTCell)) {
                XsTCell aCell = (XsTCell) obj;
                shd = aCell.getSearchHelp();

                if (shd != null) {
                    XiTypeId typeId = XiTypeId.NAMESPACE;
                    // Only the first query context of the cell's search help is used; it is
                    // indexed without a length check.
                    QueryContext[] qctxs = shd.getContexts();

                    // SingleValueCondition for QA_NSP_ADD_CLASSIC
                    QueryCondition[] conditions = new QueryCondition[1];
                    // A single condition setting QA_NSP_ADD_CLASSIC to false is handed to the
                    // search help.
                    SingleValueCondition svc = new SingleValueCondition(
                            "QA_NSP_ADD_CLASSIC", Boolean.FALSE); //$NON-NLS-1$
                    conditions[0] = svc;

                    Object result = null;
                    try {
                        // A search help registered for NAMESPACE is used first; if none is
                        // registered, TypeNotRegisteredException switches to the HelpService for
                        // the same type.
                        AbstractSearchHelp searchHelp = (SearchHelpProvider.getSearchHelp(typeId));

                        SearchHelpUtilities.configureSearchHelp(searchHelp,
                                table.getExecutionContext().getDialogOwner(),
                                qctxs[0], conditions);
                        result = searchHelp.getValue();
                    } catch (TypeNotRegisteredException tnre) {
                        // The fallback receives the table's execution context and the same query
                        // context, but not the condition built above.
                        HelpService helpService = (HelpServiceProvider.getHelpService(typeId));
                        helpService.setExecutionContext(table.getExecutionContext());
                        helpService.setQueryContext(qctxs[0]);
                        result = helpService.getValue();
                    }

                    // Only an XiItem result updates the filter; a null or other result keeps the
                    // namespace chosen before.
                    if (result instanceof XiItem) {
                        Link link = ((XiItem) result).getLink();
                        // The first element of the item's link key is stored as the namespace
                        // name.
                        nspName = link.getKey().getKeyElement(0);
                    }
                }
            }
        }
    }

    /**
     * Clears the namespace filter stored by the namespace action.
     */
    private class RemoveNspSearchHelpAction extends ValueListAction {

        private static final long serialVersionUID = 42L;

        public RemoveNspSearchHelpAction() {
            this.setF4Name("removeSearchHelpNsp"); //$NON-NLS-1$
            this.setName(BabelMessage.createString(RB_XSDTREETABLE
                    + "REMOVE_NAMESPACE_NAME", new Object[0])); //$NON-NLS-1$
            this.setIcon(XiIcons.NAMESPACE);
            this.setShortDescription(BabelMessage.createString(
                    RB_XSDTREETABLE + "REMOVE_NAMESPACE_QUICKINFO", new Object[0])); //$NON-NLS-1$
        }

        /**
         * @return boolean
         */
        @Override
        public boolean isEnabled() {
            // Enabled only while a namespace is set, so the entry is inactive when there is
            // nothing to clear.
            return nspSearchHelpAction.isSearchNamespaceSet();
        }

        @Override
        public void executeF4Help() {
            
        }

        /**
         * @param event
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            nspSearchHelpAction.setNspName(null);
        }
    }

    /**
     * Default F4 action: shows the value list in a popup under the table cell instead of under the
     * input box.
     */
    private class MyShowValuePopupAction extends ShowValuePopupAction {

        private static final long serialVersionUID = 42L;

        /**
         * @param ibox the source object
         */
        public MyShowValuePopupAction(InputBox ibox) {
            super(ibox);
            setIcon(XiIcons.XI_XSD);
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
        }

        /**
         * @param event
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            // The owning box supplies the list content; if it is empty, the method returns before
            // the trigger is disabled, so nothing changes.
            TfInputBoxWithPopup btib = (TfInputBoxWithPopup) ibox;
            Collection c = btib.getValueListContent();
            if (c.size() == 0) {
                return;
            }

            // disable trigger
            btib.getTriggerComponent().setEnabled(false);

            // create list popup
            Object[] data = c.toArray();
            // The trigger was disabled just before, so it cannot open a second popup while this
            // one is showing.
            list = new JList(data);

            // create scroll pane
            list.setBorder(BorderFactory.createRaisedBevelBorder());

            // Five rows stay visible and the first entry is preselected, so Enter right away takes
            // the first value.
            list.setVisibleRowCount(5);
            if (data.length > 0) {
                list.setSelectedIndex(0);
            }
            JScrollPane scrollPane = new JScrollPane(list);

            // resize list pane
            int scrollbarWidth = scrollPane.getVerticalScrollBar().getPreferredSize().width;
            Dimension listSize = list.getPreferredSize();
            // The popup starts at the cell's bottom-left corner; a cell at x 100, y 40 with height
            // 20 gives (100, 60) in table coordinates, then converted to screen coordinates
            // because PopupFactory takes screen positions.
            Rectangle rect = table.getCellRect(row, column, false);
            int x = rect.x;
            int y = (rect.y + rect.height); 
            Point p = new Point(x, y);
            SwingUtilities.convertPointToScreen(p, table);

            // The list is at least as wide as the cell minus the scrollbar: a 200-pixel cell with
            // a 15-pixel scrollbar turns a 120-pixel list into 185 pixels.
            listSize.width = Math.max(listSize.width, rect.width
                    - scrollbarWidth);

            list.setPreferredSize(listSize);

            // register listeners
            list.addFocusListener(MyShowValuePopupAction.this);
            // The action itself handles focus, mouse and selection events on the list so it can
            // close the popup.
            list.addMouseListener(MyShowValuePopupAction.this);
            list.addMouseMotionListener(MyShowValuePopupAction.this);
            list.addListSelectionListener(MyShowValuePopupAction.this);
            // listen also to events in parent (e.g. when tab colum is changed)
            // to close popup
            btib.addHierarchyListener(MyShowValuePopupAction.this);

            // register Enter and Escape events
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
            // Enter hides the popup with true, so the selected value is written into the cell.
            String actionName = "enter"; //$NON-NLS-1$
            Action enterAction = new AbstractAction() {

                private static final long serialVersionUID = 42L;

                /**
                 * @param e
                 */
                public void actionPerformed(ActionEvent e) {
                    MyShowValuePopupAction.this.hidePopup(true);
                }
            };
            InputMap inputMap = list.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            inputMap.put(keyStroke, actionName);
            list.getActionMap().put(actionName, enterAction);

            // escape event
            keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // Escape clears the selection and hides the popup with false, which cancels the edit.
            actionName = "escape"; //$NON-NLS-1$
            Action escapeAction = new AbstractAction() {

                private static final long serialVersionUID = 42L;

                /**
                 * @param e
                 */
                public void actionPerformed(ActionEvent e) {
                    MyShowValuePopupAction.this.list.getSelectionModel().clearSelection();
                    MyShowValuePopupAction.this.hidePopup(false);
                }
            };

            inputMap = list.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            inputMap.put(keyStroke, actionName);
            list.getActionMap().put(actionName, escapeAction);

            // get popup and show it
            popup = PopupFactory.getSharedInstance().getPopup(
                    table, scrollPane, p.x, p.y);
            popup.show();
            // This flag lets hidePopup tell whether a popup is open at all.
            popupShowing = true;
            // The list takes focus so its Enter and Escape bindings, registered for
            // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, fire.
            list.requestFocus();
        }

        /**
         * @param setValueFlag
         */
        @Override
        protected void hidePopup(boolean setValueFlag) {
            // With no popup showing, nothing is hidden and the cell is neither written nor
            // cancelled.
            if (!popupShowing) {
                return;
            }

            // The base class hides the popup before the cell is updated.
            super.hidePopup(setValueFlag);

            // if ok has been chosen set selected value in cell
            if (setValueFlag) {

                XsdTreeTable xsdEditor = (XsdTreeTable) table;
                XsTCell aCell = (XsTCell) xsdEditor.getValueAt(row, column);
                // The box value is written into the cell, then stopEditing and row selection
                // finish the edit.
                aCell.setValue((String) ibox.getValue());

                table.stopEditing();
                table.setRowSelectionInterval(row, row);

            } else { // otherwise cancel cell edit                

                // Without confirmation the edit is cancelled and the cell keeps its previous
                // value.
                table.cancelEditing();
            }

        }
    }

}
