package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.xsd.table.AllowedValue;
import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.core.xsd.table.XsTCellDescriptor;
import com.sap.aii.ib.core.xsd.table.XsTModel;
import com.sap.aii.ib.core.xsd.table.XsTSearchHelpDescription;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.ib.gui.xsd.editor.propsheet.PropertySheetWrapper;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.propertysheet.IGroupPropertyLine;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLine;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyFactory;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyTable;
import com.sap.aii.utilxi.swing.framework.propertysheet.agents.BooleanAgent;
import com.sap.aii.utilxi.swing.framework.propertysheet.agents.StringAgent;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.table.CopyTextCellHandler;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

/**
 * The InputDialog represents a dialog with an attached property sheet where the information of a
 * table cell is presented. If display-only, nothing can be done within the dialog, otherwise you
 * are allowed to change that information.
 */
public class InputDialog extends BaseDialog implements ActionListener, IPropertyListener,
    XsdAddDynamicLine {
  private static final long serialVersionUID = 42L;

  /** Display a maximum of this number */
  protected static final int MAX_ROWS = 20;

  /** Editable Mode */
  public static final int EDITABLE_MODE = 0;

  /** Display only */
  public static final int DISPLAY_MODE = 1;

  /** Resource bundle prefix */
  protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

  /** Current Logger */
  protected Logger logger = Logger.getLogger(InputDialog.class.getName());

  /** How the dialog was closed */
  protected int theActionDone = 2;

  /** The Ok Button for multiple value widget */
  protected JButton okButton;

  /** The Cancel Button for multiple value widget */
  protected JButton cancelButton;

  /** Is this dialog editable? */
  protected boolean dialogEditable = true;

  /** The tree table that opened this dialog */
  protected XsdTreeTable xsdTreeTable;

  /** The table cell */
  protected XsTCell xstCell;

  /** An id for a property key */
  protected String refNameKey;

  /** An id for a property key */
  protected String refNspKey;

  /** The property sheet */
  protected PropertySheetWrapper psWrapper;

  /** The cells belonging to the created property lines, by line key */
  protected Map<String, XsTCell> storedCellValues = new HashMap<String, XsTCell>();

  /** An increment for the key count */
  protected int keyCount = 0; // used to create key

  /** The key delimiter string */
  public static final String KEY_DELIMITER = "::";

  /**
   * The InputDialog constructor, create the dialog without a cell.
   * 
   * @param frame The parent frame that opens this dialog
   * @param title The title of this dialog
   * @param modal Is the dialog modal?
   */
  public InputDialog(Frame frame, String title, boolean modal) {
    // Call super class
    super(frame, title, modal);

    // Set default values
    initialize();
  }

  /**
   * The InputDialog constructor, create the dialog and initialize it
   * 
   * @param frame The parent frame that opens this dialog
   * @param title The title of this dialog
   * @param modal Is the dialog modal?
   * @param aXsdTreeTable The TreeTable calling the InputDialog
   * @param aCell The XsTCell to modify
   * @param editable The InputDialog is editable
   */
  public InputDialog(Frame frame, String title, boolean modal, XsdTreeTable aXsdTreeTable,
      XsTCell aCell, boolean editable) {
    // Call super class (don't forget)
    super(frame, title, modal);

    // Remember to set default values
    dialogEditable = editable;
    xstCell = aCell;
    xsdTreeTable = aXsdTreeTable;

    // Initialize the dialog
    initialize();

    // The button set follows the cell's own editability, not the editable argument, so a read-only
    // cell gets only Cancel even in an editable dialog.
    int mode = xstCell.isEditable() ? EDITABLE_MODE : DISPLAY_MODE;

    // This replaces the OK and Cancel buttons created in initialize; okButton and cancelButton
    // then refer to the new instances.
    configureButtons(mode);
  }

  /**
   * Set default values for the InputDialog
   */
  public void initialize() {
    // Set the OK Button
    okButton = addSpecialButton(0);
    okButton.setDefaultCapable(true);
    okButton.addActionListener(this);

    // Add the Cancel button
    cancelButton = addSpecialButton(3);
    cancelButton.addActionListener(this);
    getContentPanel().setLayout(new BorderLayout());

    // Add everything to the CENTER
    psWrapper = createPropertySheet();
    getContentPanel().add(psWrapper.getPanel(), BorderLayout.CENTER);

    PropertyTable table = psWrapper.getPropertyTable();
    // Caps the visible height at MAX_ROWS, e.g. 5 lines show 5 rows and 30 lines show 20 rows with
    // scrolling.
    table.setVisibleRowCount(Math.min(table.getRowCount(), MAX_ROWS));

    // reset size
    JComponent c = psWrapper.getPanel();
    // Clearing the preferred size lets the layout recompute the panel size from the new visible
    // row count.
    c.setPreferredSize(null);
  }

  /**
   * Configure the buttons below, both Editable and Display-only
   */
  public void configureButtons(final int flag) {
    // Remove all Buttons
    removeAllButtons();

    // Remove the ActionListeners for now
    okButton.removeActionListener(this);
    cancelButton.removeActionListener(this);

    // Set/Re-set depending on display mode
    if (flag == DISPLAY_MODE) {
      cancelButton = addSpecialButton(3);
      cancelButton.addActionListener(this);

      // Set the default
      setStandardDefaultButton(cancelButton);

    } else {
      okButton = addSpecialButton(0);
      okButton.addActionListener(this);

      cancelButton = addSpecialButton(3);
      cancelButton.addActionListener(this);

      // Set the default
      setStandardDefaultButton(okButton);
    }
  } /* configure buttons */

  /**
   * This is called with the ActionEvent is called
   */
  public void actionPerformed(ActionEvent e) {
    // Compares against the current button fields, which configureButtons may have replaced since
    // the listener was first added.
    if (e.getSource().equals(okButton)) {
      // flush pending changes
      psWrapper.stopEditing();
      // Stops the running cell editor before closing, so the last typed value reaches valueChanged
      // and is written to its cell.
      onClose(0);
      // 0 means confirmed with OK and 2 means cancelled; the field starts at 2, so any other way
      // of closing reads as cancel.
      theActionDone = 0;

      // remove temporary dynamic sub cells
      if (xstCell.getDynamicSubCellTypes().size() > 0) {
        List<XsTCell> cells = xstCell.getCells();
        for (XsTCell aCell : cells) {

          // sub cells without a value are dropped
          if ((aCell.getValue() == null) || (aCell.getValue().length() == 0)) {
            // On OK, sub-cells of a cell with dynamic sub-cell types are dropped if their value is
            // null or empty, so unused placeholder rows are not kept.
            xstCell.removeSubCell(aCell);
          }
        }
      }

    } else if (e.getSource().equals(cancelButton)) {
      onClose(2);
      theActionDone = 2;
    } // if
  } // actionPerformed

  /**
   * Hides and disposes the dialog.
   */
  protected void onClose(final int result) {
    setVisible(false);
    dispose();
  } // onClose

  /**
   * Redefined to cancel dialog
   */
  @Override
  public void onEscape() {
    super.onEscape();
    // Escape closes like Cancel; theActionDone keeps its initial value of 2.
    onClose(2);
  } // onEscape

  /**
   * Get information about how this dialog was dismissed, i.e. which button was pressed.
   * 
   * @return int
   */
  public int getActionDone() {
    return (theActionDone);
  } // getActionDone

  /**
   * Create a key for a propertyline
   */
  public String createPropertyLineKey(final String name) {
    // Builds keys of the form name::n, e.g. "Name::3". The counter is never reset, so two lines
    // with the same label still get distinct keys within one dialog.
    String numKey = Integer.toString(keyCount);
    keyCount++;

    StringBuffer sb = new StringBuffer();
    sb.append(name);
    sb.append(KEY_DELIMITER);
    sb.append(numKey);

    return sb.toString();
  }

  private class InputDialogPropertySheetWrapper extends PropertySheetWrapper {
    public InputDialogPropertySheetWrapper() {
      super();
    }

    public InputDialogPropertySheetWrapper(int flags) {
      super(flags);
    }

    @Override
    protected TableCellRenderer createTableCellRenderer() {

      return new XsdPropertySheetCellRenderer();
    }
  } // class

  /**
   * Create a property sheet
   */
  protected PropertySheetWrapper createPropertySheet() {
    // Create the PS
    PropertySheetWrapper psw = null;
    int settings = 0; // no additional settings
    psw = (PropertySheetWrapper) new InputDialogPropertySheetWrapper(settings);
    PropertyFactory pfac = psw.getPropertyFactory();

    try {
      // Remove all current property lines
      pfac.removeAllPropertyLines();

      // Initialize maps
      storedCellValues.clear();

      // See if we can create property lines
      Vector<IPropertyLine> propertyLines = new Vector<IPropertyLine>();
      // Builds from xstCell and xsdTreeTable, so both must be assigned before initialize runs, as
      // the six-argument constructor does.
      createPropertyLines(pfac, xsdTreeTable, null, null, xstCell, dialogEditable, propertyLines);
      pfac.addPropertyLines(propertyLines.toArray());

    } catch (Exception e) {
      logger.warning("create property sheet", e);
    } // try

    // Editability is applied after the lines exist, and update renders them with that setting.
    psw.setEditable(dialogEditable);
    psw.update(pfac, psw.isEditable(), true);
    // The listener is registered after update, so building the sheet does not fire valueChanged.
    psw.setPropertyListener(this);

    // hook a copy-text CellHandler to copy cell content
    new CopyTextCellHandler(psw.getPropertyTable());
    return psw;
  }

  /**
   * Create property lines according to the underlying tree model
   */
  protected void createPropertyLines(PropertyFactory fac, XsdTreeTable xsdEditor,
      IGroupPropertyLine group, XsTCell parentCell, XsTCell aCell, boolean editable,
      Vector<IPropertyLine> lines) {
    String colName = aCell.getLabel();

    try {
      // Editability narrows along the recursion: a line is editable only if this cell and every
      // ancestor passed in are editable.
      editable = editable && aCell.isEditable();
      List<XsTCell> cells = aCell.getCells();
      XsTCell subCells[] = new XsTCell[cells.size()];
      subCells = cells.toArray(subCells);

      IPropertyLine nonReferenceLine = null;
      IPropertyLine dynamicLine = null;
      IPropertyLine referenceLine = null;

      // prepare sub-cell types
      XsTSearchHelpDescription shDescription = aCell.getSearchHelp();
      List<Class<? extends XsTCellDescriptor>> subCellTypes = aCell.getDynamicSubCellTypes();
      if (subCellTypes.size() > 0) {
        // add group line
        String key = createPropertyLineKey(aCell.getLabel());
        // The group key is mapped to its cell so a dynamic sub-line can later look up the owning
        // group cell through that key.
        storedCellValues.put(key, aCell);
        IGroupPropertyLine groupLine = fac.createGroupProperty(key, aCell.getLabel(), null, null);
        // Only a group created at top level is put into the list and becomes the current group;
        // when a group is already given, it stays the current group.
        if (group == null) {
          lines.add(groupLine);
          group = groupLine;
        }

        // create one sub-cell; sub-cells are directly under the parent (dynamic node)
        if (subCells.length == 0) {
          // A cell with dynamic sub-cell types always gets at least one sub-cell, built from the
          // first type, so there is a row to enter a value.
          aCell.addSubCell(subCellTypes.get(0));
          cells = aCell.getCells();
          subCells = new XsTCell[cells.size()];
          subCells = cells.toArray(subCells);
        } // if
      } // if

      if (aCell.isDynamic()) {

        // create one sub-cell; sub-cells are directly under the parent (dynamic node)
        if (subCells.length == 0) {
          List<Class<? extends XsTCellDescriptor>> types = aCell.getDynamicSubCellTypes();
          if (subCellTypes.size() > 0) {
            aCell.addSubCell(types.get(0));
            cells = aCell.getCells();
            subCells = new XsTCell[cells.size()];
            subCells = cells.toArray(subCells);
          } // if
        } // if

        // dynamic nodes are sub-types of their parent

        dynamicLine = createDynamicSubPropertyLine(fac, group, editable, aCell, null);
      } else if ((subCells.length == 0) && (shDescription == null)
          && (aCell.getXiReference() == null)) {
        // A plain value line is created only for a leaf cell that has neither a search help nor a
        // reference.
        nonReferenceLine = createPropertyLine(fac, editable, aCell, null);
      } else if ((shDescription != null) || (aCell.getXiReference() != null)) {
        referenceLine = createReferenceLines(fac, editable, aCell, null);

        // Handle value pairs here
        List<AllowedValue> list = aCell.getAllowedValuesList();
        if ((list != null) && (list.size() > 0)) {
          String vpName = aCell.getAllowedValuesLabel();
          // The allowed-values line is labelled with the allowed-values label instead of the cell
          // label.
          nonReferenceLine = createPropertyLine(fac, editable, aCell, vpName);
        } // if

        if ((nonReferenceLine != null) && (referenceLine != null)) {
          IGroupPropertyLine gp = fac.createGroupProperty(colName, colName, null, null);
          gp.addChild(nonReferenceLine);
          gp.addChild(referenceLine);
        } // if

      } // if subCells.length == 0...

      // Lines go under the current group if there is one, otherwise they are added at the top
      // level.
      if (group != null) {
        if (nonReferenceLine != null) {
          group.addChild(nonReferenceLine);
        } // if

        if (referenceLine != null) {
          group.addChild(referenceLine);
        } // if

        if (dynamicLine != null) {
          group.addChild(dynamicLine);
        } // if

      } else {
        if (nonReferenceLine != null) {
          lines.add(nonReferenceLine);
        } // if

        if (referenceLine != null) {
          lines.add(referenceLine);
        } // if

        if (dynamicLine != null) {
          lines.add(dynamicLine);
        } // if
      } // if

      for (int i = 0; i < subCells.length; i++) {

        // dive into sub nodes
        IGroupPropertyLine nextGroup = null;
        // A sub-cell with its own children opens a new group, and that group stays current for the
        // remaining siblings as well.
        if (subCells[i].getCells().size() > 0) {
          // path doesn't terminate, introduce a group
          nextGroup = fac.createGroupProperty(colName, colName, null, null);
          lines.add(nextGroup);

          group = nextGroup;
        } // if path terminates

        createPropertyLines(fac, xsdEditor, group, aCell, subCells[i], editable, lines);

      } // for
    } catch (Exception e) {
      logger.error("IBF.clntlib.002427", "Problem in creating property sheet", e);
    }

  } // createPropertyLines

  /**
   * Create a standard property line for this object
   */
  protected IPropertyLine createPropertyLine(PropertyFactory fac, boolean parentEditable,
      XsTCell aCell, String alternateName) {
    String name = (alternateName == null) ? aCell.getLabel() : alternateName;
    String key = createPropertyLineKey(name);
    Object value = null;

    // handles the boolean check box as value
    Object displayCategory = aCell.getDisplayCategory();

    // allow custom cell values based on internal values
    if (!aCell.allowsKeyboardInput() && aCell.hasDisplayFormat()) {
      // The wrapper carries both the internal and the display value; valueChanged later stores
      // only the internal value.
      value = new XsTCellValueWrapper(aCell.getValue(), aCell.getDisplayValue());
    } else {
      value = aCell.getValue();
    } // if // custom value handling

    // Handle visibility
    List<AllowedValue> allowedValues = aCell.getAllowedValuesList();
    // A line is editable only when the cell, its parents and the tree table are all editable.
    boolean isEditable = aCell.isEditable() && parentEditable && xsdTreeTable.isEditable();

    // Create one line
    IPropertyLine line = null;
    IPropertyLineAgent agent = null;

    // Reference cells show no value on this line; their name, namespace and SWCV appear on the
    // reference lines.
    if (aCell.getXiReference() != null) {
      value = null;
    } // if

    try {

      // Compared by identity, so the display category must be that exact constant object.
      if (XsTModel.CATEGORY_CHECKBOX == displayCategory) {

        // prepare boolean display for the check case
        boolean b = StringConversion.String2boolean((String) value);
        // The cell stores booleans as strings; valueChanged converts the edited Boolean back with
        // boolean2String.
        agent = new BooleanAgent(new Boolean(b));
      } else if (allowedValues == null) {
        agent = new StringAgent((String) value);
      } else {
        // set true if value entry allowed
        agent = new ComboBoxAgent(value, aCell.allowsKeyboardInput() && isEditable);
      } // if

      line = fac.createPropertyLine(key, name, null, null, agent, isEditable);

      // Indicate that this is a valid node key
      storedCellValues.put(key, aCell);
    } // try
    catch (Exception e) {
      logger.error("IBF.clntlib.002427", "Problem in creating property sheet", e);
    } // catch

    return line;
  } // createPropertyLine

  /**
   * Create a dynamic sub-type property line.
   */
  protected IPropertyLine createDynamicSubPropertyLine(PropertyFactory fac, IGroupPropertyLine group,
      boolean parentEditable, XsTCell aCell, String alternateName) {
    String name = (alternateName == null) ? aCell.getLabel() : alternateName;
    String key = createPropertyLineKey(name);
    String value = aCell.getValue();

    // Handle visibility
    List<AllowedValue> allowedValues = aCell.getAllowedValuesList();
    boolean isEditable = aCell.isEditable() && parentEditable && xsdTreeTable.isEditable();

    // create one property line
    XsTCell groupCell = null;
    IPropertyLine line = null;
    IPropertyLineAgent agent = null;

    // Read-only lines show the display value instead of the stored value.
    if (!isEditable) {
      value = aCell.getDisplayValue();
    }

    if (aCell.getXiReference() != null) {
      value = null;
    }

    try {
      // Set for those cells that have ordinary strings only
      if (allowedValues == null) {
        agent = new StringAgent(value);
      } else {
        // only add group cell to be able to create sub-cells
        String groupKey = null;
        if (group != null) {
          // Group keys come from createPropertyLineKey, so they are strings and match the keys in
          // storedCellValues.
          groupKey = (String) group.getKey();
          groupCell = storedCellValues.get(groupKey);
        } // if

        // Add the property line to the field.
        agent = new SearchHelpAgentDynCell(this, groupKey, key, groupCell, aCell, xsdTreeTable);

      } // if

      line = fac.createPropertyLine(key, name, null, null, agent, isEditable);

      // Indicate that this is a valid node key
      storedCellValues.put(key, aCell);
    } // try
    catch (Exception e) {
      logger.error("IBF.clntlib.002427", "Problem in creating property sheet", e);
    } // catch

    return line;
  } // createDynamicSubPropertyLine

  /**
   * Create dynamic sub-type property lines, one per allowed value.
   */
  public void addDynamicSubPropertyLines(String parentKey, String lineKey,
      List<AllowedValue> allowedValues) {
    PropertyFactory factory = psWrapper.getPropertyFactory();

    IPropertyLine parentLine = factory.getIPropertyLineByKey(parentKey);
    IGroupPropertyLine groupLine = (IGroupPropertyLine) parentLine;
    XsTCell parentCell = storedCellValues.get(parentKey);
    List<Class<? extends XsTCellDescriptor>> subCellTypes = parentCell.getDynamicSubCellTypes();

    // loop sub-nodes and property lines
    XsTCell childCell = null;
    int i = 0;
    // This is the index of the last existing sub-cell. Existing sub-cells are reused in order,
    // e.g. with 2 sub-cells and 3 allowed values, indices 0 and 1 are reused and a third sub-cell
    // is added.
    int childCount = (parentCell.getCells().size() - 1);
    for (AllowedValue allowedValue : allowedValues) {

      if (i <= childCount) {
        childCell = parentCell.getCells().get(i);

        // A sub-cell that already holds a value keeps it; only empty ones take the allowed value.
        if (childCell.getValue() == null) {
          childCell.setValue(allowedValue.getValue());
        } // if

      } else {
        // create a sub-node and property line
        childCell = parentCell.addSubCell(subCellTypes.get(0));
        childCell.setValue(allowedValue.getValue());
      } // if

      IPropertyLine newLine = null;
      boolean editable = psWrapper.isEditable() && parentCell.isEditable();
      newLine = createDynamicSubPropertyLine(factory, groupLine, editable, childCell, null);

      groupLine.addChild(newLine);
      i++;

    } // for

    // add at least one
    if ((groupLine.getAllChildren() == null) || (groupLine.getAllChildren().length == 0)) {
      // The group always keeps at least one child row, even when the allowed-value list is empty.
      childCell = parentCell.addSubCell(subCellTypes.get(0));
      IPropertyLine newLine = null;

      boolean editable = psWrapper.isEditable() && parentCell.isEditable();
      newLine = createDynamicSubPropertyLine(factory, groupLine, editable, childCell, null);

      groupLine.addChild(newLine);
    } // if // at least one sub-node

    // Update the property sheet!
    psWrapper.update(factory, psWrapper.isEditable(), true);
    // The listener is set again after the sheet is rebuilt by update.
    psWrapper.setPropertyListener(this);

    // set window size if needed
    PropertyTable table = psWrapper.getPropertyTable();
    // The dialog grows only while rows are hidden and never beyond MAX_ROWS, e.g. 25 rows give 20
    // visible rows.
    if (table.getVisibleRowCount() < table.getRowCount()) {
      table.setVisibleRowCount(Math.min(table.getRowCount(), MAX_ROWS));

      // reset size
      JComponent c = psWrapper.getPanel();
      c.setPreferredSize(null);

      pack();

      // Scrolls to the end so the newly added sub-lines are in view.
      table.scrollToLastRow();
    } // if

  } // addDynamicSubPropertyLines

  /**
   * Remove existent dynamic sub-type property lines.
   */
  public void removeDynamicSubPropertyLines(String parentKey) {
    XsTCell parentCell = storedCellValues.get(parentKey);

    // reset values of all sub-cells
    if (parentCell.getDynamicSubCellTypes().size() > 0) {
      List<XsTCell> cells = parentCell.getCells();
      for (XsTCell aCell : cells) {
        // Sub-cell values are cleared, but the sub-cells themselves stay in the parent cell for
        // reuse by addDynamicSubPropertyLines.
        aCell.setValue(null);
      } // for // loop sub-cells of type
    } // if

    // This is going backward from the bottom of a treeline to the top
    PropertyFactory pfac = psWrapper.getPropertyFactory();
    IPropertyLine parentLine = pfac.getIPropertyLineByKey(parentKey);
    IGroupPropertyLine groupLine = (IGroupPropertyLine) parentLine;

    // remove all children, last one first
    int childCount = groupLine.getChildCount();

    // Removes from the last index down so the remaining indices stay valid while children are
    // removed.
    for (int i = (childCount - 1); i >= 0; i--) {

      IPropertyLine childLine = groupLine.getChild(i);
      groupLine.removeChildByKey(childLine.getKey());
    } // for

  } // removeDynamicSubPropertyLines

  /**
   * Create reference lines according to the information found in the given cell.
   * 
   * @param parentEditable
   * @param aCell
   * @param alternateName
   * @return IPropertyLine
   */
  protected IPropertyLine createReferenceLines(PropertyFactory fac, boolean parentEditable,
      XsTCell aCell, String alternateName) {
    IGroupPropertyLine groupLine = null;

    // Handle visibility
    boolean isEditable = aCell.isEditable() && parentEditable && xsdTreeTable.isEditable();

    // Get information associated with the reference

    XsTSearchHelpDescription shd = aCell.getSearchHelp();
    XiReference ref = aCell.getXiReference();
    XiTypeId typeId;

    if (shd != null) {
      typeId = shd.getTypeId();
    } else {
      // Without a search help the cell must have a reference; createPropertyLines calls this only
      // when one of the two is present.
      typeId = ref.getKey().getTypeId();
    } // if

    String typeLabel = null;
    String nameLabel = null;
    String nspLabel = null;
    String swcvLabel = null;

    try {

      XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(typeId);

      // Key element 0 supplies the name label and key element 1 the namespace label.
      nameLabel = xti.getKeyElementLabel(0).toString();
      // ns
      nspLabel = xti.getKeyElementLabel(1).toString();
      // swcv
      swcvLabel = TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.WORKSPACE)
          .getLabel().toString();
      typeLabel = TypeServiceProvider.getTypeService().getTypeInformation(typeId).getLabel()
          .toString();

      String key = createPropertyLineKey(typeLabel);
      groupLine = fac.createGroupProperty(key, typeLabel, null, null);

      // Create child lines
      IPropertyLine line = null;
      IPropertyLineAgent agent = null;

      // Add the refname and save the key for this line
      key = createPropertyLineKey(nameLabel);
      // Only the latest reference name and namespace keys are kept; valueChanged compares against
      // these two.
      refNameKey = key;

      // Add the property line to the field.
      agent = new SearchHelpAgent(aCell, SearchHelpAgent.REF_NAME, xsdTreeTable);
      line = fac.createPropertyLine(key, nameLabel, null, null, agent, isEditable);
      storedCellValues.put(key, aCell);
      groupLine.addChild(line);

      // Add the namespace and save the key for this line
      key = createPropertyLineKey(nspLabel);
      refNspKey = key;

      // Add the property line to the field.
      agent = new SearchHelpAgent(aCell, SearchHelpAgent.REF_NAMESPACE, xsdTreeTable);
      line = fac.createPropertyLine(key, nspLabel, null, null, agent, isEditable);
      storedCellValues.put(key, aCell);
      groupLine.addChild(line);

      // Add the SWCV. Non-editable
      key = createPropertyLineKey(swcvLabel);

      // Add the property line to the field.
      agent = new SearchHelpAgent(aCell, SearchHelpAgent.REF_SWCV, xsdTreeTable);
      // The SWCV line is always created read-only, whatever the cell's editability.
      line = fac.createPropertyLine(key, swcvLabel, null, null, agent, false);
      storedCellValues.put(key, aCell);
      groupLine.addChild(line);
    } // try
    catch (Exception e) {
      logger.log(e);
    } // catch

    return groupLine;
  } // createReferenceLines

  /**
   * Value changed interface callback routine
   * 
   * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyListener
   */
  public void valueChanged(Object key, Object oldval, Object newval) {
    Object o = storedCellValues.get(key);

    if (o != null) {
      XsTCell aCell = (XsTCell) o;

      // handles the boolean check box as value
      Object displayCategory = aCell.getDisplayCategory();

      if (XsTModel.CATEGORY_CHECKBOX == displayCategory) {

        // boolean editor stores objects in newval
        boolean b = (newval != null) ? ((Boolean) newval).booleanValue() : false;

        newval = StringConversion.boolean2String(b);
      } // if

      // ignore xref_name, ns field changes
      if ((aCell.getXiReference() == null)
          || ((!key.equals(refNameKey)) && (!key.equals(refNspKey)))) {

        // For a reference cell, edits on the name and namespace lines are not written into the
        // cell value here.
        if (newval instanceof String) {
          aCell.setValue((String) newval);
        } else if (newval instanceof XsTCellValueWrapper) {
          // check if the custom value implies the important value to store
          String v = (newval != null) ? ((XsTCellValueWrapper) newval).getValue() : null;
          aCell.setValue(v);
        } // if
      } // if

      // Reconnect the namespace and swcv to this new refName
      if (key.equals(refNameKey) || key.equals(refNspKey)) {
        // Repaints so the related reference lines show their current values after the name or
        // namespace changes.
        psWrapper.getPropertyTable().repaint();
      } // if
    } // if

  } // valueChanged

  /**
   * Callback on selecting another property; nothing to do here.
   */
  public void propertySelected(Object key) {
  } // propertySelected

  /**
   * Vector getValues() - Callback method for the multiline input dialogs.
   * 
   * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyListener
   */
  public Vector getValues(Object key) {
    Vector theValues = new Vector<Object>();

    Object o = storedCellValues.get(key);

    if (o != null) {
      XsTCell aCell = (XsTCell) o;
      // Get the allowed value vector
      boolean allowsKeyboardInput = aCell.allowsKeyboardInput();
      List<Class<? extends XsTCellDescriptor>> subCellTypes = aCell.getDynamicSubCellTypes();
      // Cells with dynamic sub-cell types, and dynamic cells, always get a fixed list without free
      // input.
      if (subCellTypes.size() > 0 || aCell.isDynamic()) {
        // keyboard input not allowed for dynamic nodes (computed value)
        allowsKeyboardInput = false;
      } // if

      if (!allowsKeyboardInput && aCell.hasDisplayFormat()) {
        // collect all allowed values
        List<AllowedValue> valueList = aCell.getAllowedValuesList();
        Vector<AllowedValue> allowedValues = new Vector<AllowedValue>();
        for (AllowedValue aValue : valueList) {
          allowedValues.add(new XsTCellValueWrapper(aValue));
        } // for // map all AllowedValue objects
        theValues = allowedValues;
      } else {
        // Create a vector
        Vector<String> vc = new Vector<String>();
        // Get the allowed value vector
        List<AllowedValue> valueList = aCell.getAllowedValuesList();
        for (AllowedValue aValue : valueList) {
          vc.add(aValue.getValue());
        }

        if (allowsKeyboardInput) {
          String currentDisplayValue = aCell.getDisplayValue();
          if (currentDisplayValue != null) {
            // sort a copy of the values to search it
            String[] tempValues = vc.toArray(new String[vc.size()]);
            Arrays.sort(tempValues);

            // Add the current value in front unless it is already contained
            Arrays.sort(tempValues);
            // binarySearch needs the sorted copy. The current value is put first only when it is
            // missing, e.g. values [b, a] and current c give [c, b, a].
            int result = Arrays.binarySearch(tempValues, currentDisplayValue);

            if (result < 0) {
              vc.add(0, currentDisplayValue);
            }
          } // if
        } // if // input allowed

        theValues = vc;
      } // if
    } // if

    return theValues;
  } // getValues

  /**
   * Interface implementation callback.
   * 
   * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyListener
   */
  public Object addValue(Object key, Object oldval, Object newval) {
    return null;
  } // addValue

  /**
   * Interface implementation callback; every value is valid.
   * 
   * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyListener
   */
  public boolean isValidValue(Object key, Object index, Object value) {
    return true;
  } // isValidValue

  /**
   * Interface implementation callback; no property is mandatory.
   * 
   * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyListener
   */
  public boolean isMandatory(Object key, Object index) {
    return false;
  } // isMandatory

  /**
   * Interface implementation callback.
   * 
   * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyListener
   */
  public boolean isInitial(Object key, Object index) {
    return false;
  } // isInitial

  /**
   * Interface implementation callback.
   * 
   * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyListener
   */
  public boolean hasErrors(Object key, Object index) {
    // The result is replaced on each call, so it holds only the message of the last queried key;
    // getCheckResult returns that result.
    if (checkResult.size() > 0) {
      // need to reset checkResult !
      checkResult = new CheckResult();
    } // if

    // collect all messages from property and assigned cell
    XsTCell xstCell = storedCellValues.get(key);

    if (xstCell != null) {
      Message msg = xstCell.getErrorMessage();
      if (msg != null) {
        if (msg instanceof CheckMessage) {
          checkResult.append((CheckMessage) msg);
        } else {
          checkResult.append(new CheckMessage(msg));
        } // if
      } // if
      // Reports an error exactly when the cell has an error message.
      return (msg != null);
    } // if

    return false;
  } // hasErrors

  /**
   * Callback method for the multiline input dialogs. Returns null, so no additional input dialog
   * is shown for the current selected value.
   */
  public IPropertyLineAgent getMultilineAgent(Object key, Object index) {
    return null;
  } // getMultilineAgent

  /**
   * Interface implementation callback; nothing to do here.
   * 
   * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyListener
   */
  public void treeExpanded(Object key, boolean expanded) {
  } // treeExpanded

  /**
   * Returns the caption of a type, namely the Display Name.
   */
  public String getObjectTypeName(XiTypeId typeId) {

    // get the caption of the passed in type
    XiItemService itemService = XiItemServiceProvider.getXiItemService();
    // An empty item is created only to read the type caption.
    XiItem item = itemService.createEmptyXiItem(typeId);
    // now extract the caption
    return item.getTypePresentationSet().getCaption();
  } // getObjectTypeName

  private ICheckResult checkResult = new CheckResult();

  /**
   * Interface implementation callback.
   * 
   * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyListener
   */
  public ICheckResult getCheckResult(Object key, Object index, Object context) {
    return checkResult;
  } // getCheckResult

} // InputDialog
