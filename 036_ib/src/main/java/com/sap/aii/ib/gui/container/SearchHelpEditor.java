package com.sap.aii.ib.gui.container;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.f4.SearchHelpSettings;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.F4Configuration;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;

/**
 * Cell editor for a reference column. It shows a read-only field, and the value is picked through
 * F4 search help.
 */
public class SearchHelpEditor implements ModificationListener, PropertyChangeListener {

  /**
   * Selects which part of the reference getValue returns.
   */
  public static int REF_NAME = 0;
  public static int REF_NAMESPACE = 1;
  public static int REF_SWCV = 2;

  /** The read only text box */
  protected BasicTfInputBox editor = null;

  /** The value displayed on the editor */
  protected XiReference ref = null;

  /** The changed element descriptor */
  protected XiItem item;

  protected SearchHelpSettings searchHelpSettings;

  protected int element;

  /** The Table in which this editor beeing used. */
  protected PolyTable table;

  /** modification support */
  protected ModificationSupport modSupport;

  /** The shared document */
  protected Document doc;

  /** The handler responsible for double click on editor */
  private NavigationHandler mouseLstn;

  private SearchKeyListener keyLstn;

  /** The container panel */
  private ContainerPanel panel = null;

  /**
   * Constructor for class <a>SearchHelpEditor </a>
   * @param searchHelpSettings Settings of the search help.
   * @param element Can be REF_NAME, REF_NAMESPACE or REF_SWCV
   * @param isEditable Whether the search help is enabled.
   * @param typeId Type of the referenced objects.
   * @param panel The container panel providing table and document.
   */
  public SearchHelpEditor(SearchHelpSettings searchHelpSettings, int element, boolean isEditable,
      XiTypeId typeId, ContainerPanel panel) {

    super();

    this.searchHelpSettings = searchHelpSettings;
    this.element = element;
    this.panel = panel;
    doc = panel.getDocument();
    table = panel.getTableComponent();

    editor = new BasicTfInputBox();
    editor.setSearchHelpEnabled(isEditable);
    editor.setSearchHelpButtonPermanent(isEditable);
    editor.setFieldEditingEnabled(false);
    editor.setBorder(BorderFactory.createEmptyBorder());
    // The field itself cannot be typed into; values come only from the F4 value list.
    editor.setUpdateStrategy(1);

    // The value list is registered as "F4"; SearchKeyListener opens it by that name.
    editor.addF4Help(0, new F4Configuration("F4", typeId, searchHelpSettings), true);

    addListeners();

    modSupport = new ModificationSupport();

  }
  /**
   * Add all the required listeners
   * 
   * 
   */
  private void addListeners() {
    mouseLstn = new NavigationHandler();

    keyLstn = new SearchKeyListener();

    // The field gets this editor's own listeners. The table gets them below only if no listener of
    // that kind is already attached, so several editors on one table never register twice.
    editor.getTextComponent().addMouseListener(mouseLstn);
    editor.getTextComponent().addKeyListener(keyLstn);

    MouseListener[] ml = table.getMouseListeners();
    boolean addedListener = false;
    for (int i = 0; i < ml.length; i++) {

      if (ml[i] instanceof NavigationHandler) {
        addedListener = true;
        break;
      } // End-For

    }
    if (!addedListener)
      table.addMouseListener(mouseLstn);

    addedListener = false;
    // Without this check, every new editor would add another key listener to the shared table, and
    // one F4 press would run several times.
    KeyListener[] keylsn = table.getKeyListeners();
    for (int i = 0; i < keylsn.length; i++) {

      if (keylsn[i] instanceof SearchKeyListener) {
        addedListener = true;
      }
    }
    if (!addedListener)
      table.addKeyListener(keyLstn);

  }// end of method

  /**
   * getValue method comment.
   */
  public Object getValue() {

    Object rval = null;
    if (ref != null) {
      // Gives null when no reference is set or the element index matches none of the three
      // constants.
      if (element == REF_NAME)
        rval = ref.getKey().getName();

      else if (element == REF_NAMESPACE)
        rval = ref.getKey().getNamespace();

      else if (element == REF_SWCV)
        rval = ref.getContext().toString();
    }

    return rval;
  }

  /**
   * getPropertyEditor method comment.
   */
  public Component getPropertyEditor() {

    // Listeners are removed while the value is loaded, so setValue does not fire propertyChange
    // and write back into the table, then added again.
    editor.removeModificationListener(this);
    editor.removePropertyChangeListener("value", this);
    editor.setValue(getValue());
    editor.setFieldEditingEnabled(false);
    editor.addModificationListener(this);
    editor.addPropertyChangeListener("value", this);

    return editor;

  }

  /**
   * Gets the reference value represented by this editor.
   * @return the <code>XiReference</code> value, <code>null</code> otherwise
   */
  public XiReference getReference() {
    return ref;
  }

  /**
   * Sets reference value represented by this editor.
   * @param ref The value to set.
   */
  public void setReference(XiReference ref) {
    this.ref = ref;
  }

  /**
   * propertyChange method comment.
   */
  public void propertyChange(PropertyChangeEvent e) {

    // A picked item replaces the current one. Any other new value resets the item to an empty item
    // of the current reference type.
    if (e.getNewValue() instanceof XiItem) {

      item = (XiItem) e.getNewValue();
    }

    else {

      if (ref != null)
        item = XiItemServiceProvider.getXiItemService().createEmptyXiItem(ref.getTypeId());
    }

    // If nothing was picked and ref was null, item stays null and ref stays null.
    if (item != null)
      ref = (XiReference) item.getLink();

    // Writes the result into the currently selected cell, not into a stored row and column.
    table.setValueAt(ref, table.getSelectedRow(), table.getSelectedColumn());

  }

  public void setFieldEditingEnabled(boolean enabled) {
    editor.setFieldEditingEnabled(enabled);
  }

  public synchronized void addModificationListener(ModificationListener listener) {

    modSupport.addModificationListener(listener);
  }

  public synchronized void removeModificationListener(ModificationListener listener) {

    modSupport.removeModificationListener(listener);
  }

  /**
   * Translate the low level event to ModificationEvent and notify
   * 
   * @see ModificationSupport
   */
  public void valueModified(ModificationEvent e) {

    // Passes on the event with the editor field as its source, not with the original event.
    modSupport.fireValueModified(editor);

  }

  /**
   * The Navigation handler class. This adapter is intended to capture navigations.
   * 
   * 
   * 
   * 
   */
  private class NavigationHandler extends MouseAdapter {

    public void mouseClicked(MouseEvent e) {

      // navigate on double click
      int clickCnt = e.getClickCount();

      // Navigation is only done on a double-click with a non-empty value.
      if (clickCnt == 2 && getValue() != null && !"".equals(getValue())) {
        navigate();
      }

    }
  }

  private class SearchKeyListener extends KeyAdapter {

    public void keyReleased(KeyEvent e) {

      // F4 only acts when both the table and the selected cell can be edited.
      if (e.getKeyCode() == (KeyEvent.VK_F4) && table.isEditable()
          && table.isCellEditable(table.getSelectedRow(), table.getSelectedColumn())) {
        // The cell is put into edit mode before the value list opens, and again after it closes.
        table.editCellAt(table.getSelectedRow(), table.getSelectedColumn());
        editor.showValueList("F4");
        table.editCellAt(table.getSelectedRow(), table.getSelectedColumn());
      }
      // Ctrl+L navigates without the edit checks that F4 needs.
      if (e.isControlDown() && e.getKeyCode() == (KeyEvent.VK_L)) {
        navigate();
      }

    }
  }

  /**
   * Called on navigate
   * 
   * 
   */
  private void navigate() {
    OpenCommand open;
    // Navigation only happens from the type column.
    if (table.getSelectedColumn() != panel.getColumnNameIndex(ContainerUIglobals.TYPE_COLUMN_NAME))
      return;
    ContainerElement element = panel.getSelectedElement();
    if (element == null || element.getTypeDescriptor() == null)
      return;
    // Only these type descriptors hold a reference that can be opened. For these, getType() is
    // cast to XiReference.
    if (element.getTypeDescriptor().equals("DXILINK")
        || element.getTypeDescriptor().equals("DSUBPROC")
        || element.getTypeDescriptor().equals("DCOMCHAN")) {
      open = new OpenCommand(new Object[]{ (XiReference) element.getType() }, true);
      doc.getContainer().executeSafe(open);
    }

  }

}
