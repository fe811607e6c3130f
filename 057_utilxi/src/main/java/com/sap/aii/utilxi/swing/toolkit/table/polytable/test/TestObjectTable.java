/*
 * Extends JTable so that selection changes on both rows and columns feed a
 * DefaultObjectSelectionModel, and cells whose model object is a TestObject are drawn by
 * ObjectTableCellRenderer. The object selection model is built on first request, because JTable's
 * no-argument constructor calls createDefaultColumnModel and createDefaultSelectionModel, which
 * both need it before this constructor's body runs. The renderer paints selected object cells red
 * when the object selection model reports an object selection, and yellow otherwise.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.DefaultObjectSelectionModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ObjectSelectionModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIDefaults;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class TestObjectTable extends JTable {
  private static final long     serialVersionUID = 42L;

  private ObjectSelectionModel  objectSelectionModel;

  public TestObjectTable() {
    super();

    // Returns the instance already made during super(), so only one object selection model exists.
    this.objectSelectionModel = getObjectSelectionModel();
  }

  // Lazily created, since the JTable constructor already needs it
  public ObjectSelectionModel getObjectSelectionModel() {
    if (this.objectSelectionModel == null) {
      this.objectSelectionModel = new DefaultObjectSelectionModel(this);
    }
    return this.objectSelectionModel;
  }

  public TableCellRenderer getCellRenderer(int row, int column) {
    // Requires the model to be an IObjectTableModel; e.g. with TestModel cell (2, 2) gets the
    // object renderer and (5, 5) falls back to JTable's class-based choice.
    Object obj = ((IObjectTableModel) this.getModel()).getObjectAt(row, column);
    if (obj instanceof TestModel.TestObject) {
      return new ObjectTableCellRenderer();
    }

    return super.getCellRenderer(row, column);
  }

  protected ListSelectionModel createDefaultSelectionModel() {
    ListSelectionModel lm = new DefaultListSelectionModel();
    // The cast holds because getObjectSelectionModel only ever creates a
    // DefaultObjectSelectionModel.
    lm.addListSelectionListener(
      (DefaultObjectSelectionModel) getObjectSelectionModel());
    return lm;
  }

  protected TableColumnModel createDefaultColumnModel() {
    TableColumnModel cm = new DefaultTableColumnModel();
    // Column selection changes reach the same listener, so cell selection in either direction is
    // tracked.
    cm.getSelectionModel().addListSelectionListener(
      (DefaultObjectSelectionModel) getObjectSelectionModel());
    return cm;
  }

  // todo Create these from '...Factory' ...
  protected ObjectSelectionModel createDefaultObjectSelectionModel() {
    return new DefaultObjectSelectionModel(this);
  }

  // todo Create these from '...Factory' ...
  protected void createDefaultRenderers() {
    super.createDefaultRenderers();

    String rn = "com.sap.aii.utilxi.swing.toolkit.objecttable.ObjectTable."
            + "ObjectTableCellRenderer";

    // ProxyLazyValue loads the named class only when its value is first requested, not at
    // registration.
    defaultRenderersByColumnClass.put(TestModel.TestObject.class,
      new UIDefaults.ProxyLazyValue(rn));
  }

  public static class ObjectTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 42L;

    public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {

      Component renderer = super.getTableCellRendererComponent(table, value,
        isSelected, hasFocus, row, column);

      // No highlighting while a selection is still adjusting
      if (table.getSelectionModel().getValueIsAdjusting()
        || table.getColumnModel().getSelectionModel().getValueIsAdjusting()) {
        return renderer;
      }

      // Unselected cells keep the colours set by DefaultTableCellRenderer.
      if (isSelected) {
        if (((TestObjectTable) table).getObjectSelectionModel()
          .isObjectSelection()) {
          renderer.setBackground(Color.red);
        } else {
          renderer.setBackground(Color.yellow);
        }
      }

      return renderer;
    }

  }

}
