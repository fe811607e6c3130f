/*
 * Supplies grid cells for the labels and fields of an editor header in two table layouts, selected
 * by an int mode. Mode 2 selects the table with four column-width entries, and any other value
 * selects the one with three. The six protected maps, keyed by field name, are the shared state.
 * The base constructor fills row 0, each subclass constructor adds its own rows, and every lookup
 * method chooses the large or small map by the same mode test. The four last-row counters let
 * callers stack extra components below the mapped rows.
 */
package com.sap.aii.ib.gui.editor.layout.pck;

import com.sap.aii.ib.gui.editor.ILCLayout;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout2;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.LayoutManager;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

abstract class BasicPCKLayout implements ILCLayout {
  /**
   * Computed once at class load from a throwaway large table, so that subclass constructors can
   * make a field span from column 1 to the last column.
   */
  protected static final int largeLayoutNumberOfColumnsMinusOne;
  
  static  {
    largeLayoutNumberOfColumnsMinusOne = getLargeLayoutManager().getNumberOfColumns() - 1;
  }
  
  /**
   * Builds a new table on each call, so each caller gets its own manager instance.
   */
  static TableLayout2 getLargeLayoutManager() {
    return new TableLayout2(new int[]{
      0, 
      400, 
      0, 
      150
    }, UILayoutSettings.getTableLayoutRowHeight(), UILayoutSettings.getHGapRelatedComps(), UILayoutSettings.getVGapRelatedComps(), UILayoutSettings.getTableLayoutMarginX(), UILayoutSettings.getTableLayoutMarginX());
  }
  
  private static TableLayout2 getSmallLayoutManager() {
    return new TableLayout2(new int[]{
      0, 
      400, 
      100
    }, UILayoutSettings.getTableLayoutRowHeight(), UILayoutSettings.getHGapRelatedComps(), UILayoutSettings.getVGapRelatedComps(), UILayoutSettings.getTableLayoutMarginX(), UILayoutSettings.getTableLayoutMarginX());
  }
  
  protected Map smallLayoutLabel = new HashMap();
  
  protected Map largeLayoutLabel = new HashMap();
  
  protected Map smallLayoutText = new HashMap();
  
  protected Map largeLayoutText = new HashMap();
  
  protected Map smallLayoutField = new HashMap();
  
  protected Map largeLayoutField = new HashMap();
  
  /**
   * In large mode, row 0 holds the title label across columns 0 and 1, with the status label and
   * field in columns 2 and 3. Small mode places the title label, title component and status field
   * side by side, with no status label. Subclass constructors run after this one and overwrite any
   * key they reuse.
   */
  protected BasicPCKLayout() {
    TableLayoutConstraints _titleTLC = new TableLayoutConstraints(0, 0);
    _titleTLC.setColSpan(2);
    this.largeLayoutLabel.put("titleLabel", _titleTLC);
    this.largeLayoutLabel.put("changeListStatus", new TableLayoutConstraints(2, 0));
    this.largeLayoutField.put("changeListStatus", new TableLayoutConstraints(3, 0));
    this.smallLayoutLabel.put("titleLabel", new TableLayoutConstraints(0, 0));
    this.smallLayoutField.put("titleComponent", new TableLayoutConstraints(1, 0));
    this.smallLayoutField.put("changeListStatus", new TableLayoutConstraints(2, 0));
  }
  
  public LayoutManager getLayoutManager(int layoutMode) {
    if (layoutMode == 2)
      return getLargeLayoutManager(); 
    return getSmallLayoutManager();
  }
  
  public final Object getFieldLayoutConstraints(int layoutMode, String fieldName) {
    if (layoutMode == 2)
      return this.largeLayoutField.get(fieldName); 
    return this.smallLayoutField.get(fieldName);
  }
  
  public final Object getLabelLayoutConstraints(int layoutMode, String fieldName) {
    if (layoutMode == 2)
      return this.largeLayoutLabel.get(fieldName); 
    return this.smallLayoutLabel.get(fieldName);
  }
  
  public final boolean isFieldDisplayed(int layoutMode, String fieldName) {
    if (layoutMode == 2)
      return this.largeLayoutField.containsKey(fieldName); 
    return this.smallLayoutField.containsKey(fieldName);
  }
  
  public final boolean isLabelDisplayed(int layoutMode, String fieldName) {
    if (layoutMode == 2)
      return this.largeLayoutLabel.containsKey(fieldName); 
    return this.smallLayoutLabel.containsKey(fieldName);
  }
  
  public final boolean hasAlternateLabelText(int layoutMode, String fieldName) {
    if (layoutMode == 2)
      return this.largeLayoutText.containsKey(fieldName); 
    return this.smallLayoutText.containsKey(fieldName);
  }
  
  /**
   * Call this only after hasAlternateLabelText returns true for the same mode and field. For an
   * absent key, get returns null and toString throws NullPointerException.
   */
  public final String getLabelText(int layoutMode, String fieldName) {
    if (layoutMode == 2)
      return this.largeLayoutText.get(fieldName).toString(); 
    return this.smallLayoutText.get(fieldName).toString();
  }
  
  /**
   * Ignores the mode, so these three names are right-justified in both tables.
   */
  public final boolean isFieldRightJustified(String fieldName) {
    return ("NAMESPACE".equals(fieldName) || "FROMACTIONNS".equals(fieldName) || "TOACTIONNS".equals(fieldName));
  }
  
  public Map getAdditionalComponents(int layoutMode) {
    return Collections.EMPTY_MAP;
  }
  
  /**
   * Holds the last occupied row in large mode, and subclasses set it to their lowest mapped row.
   * The col counters stay 0 unless a subclass changes them, so extra small-mode rows start below
   * row 0.
   */
  protected int expLastLabelRow = 0;
  
  protected int expLastFieldRow = 0;
  
  protected int colLastLabelRow = 0;
  
  protected int colLastFieldRow = 0;
  
  /**
   * Places an extra label in column 0, neededLabelRows below the last used row. With
   * expLastLabelRow 8 and 1 row needed, the label goes in row 9.
   */
  public Object getAdditionalLabelLayoutConstraints(int layoutMode, int neededLabelRows) {
    Object rval = null;
    if (layoutMode == 2) {
      rval = new TableLayoutConstraints(0, this.expLastLabelRow + neededLabelRows);
    } else {
      rval = new TableLayoutConstraints(0, this.colLastLabelRow + neededLabelRows);
    } 
    return rval;
  }
  
  /**
   * Extra fields start in column 1. In large mode they span to the last column; in small mode they
   * take a single cell.
   */
  public Object getAdditionalFieldLayoutConstraints(int layoutMode, int neededFieldRows) {
    TableLayoutConstraints rval = null;
    if (layoutMode == 2) {
      rval = new TableLayoutConstraints(1, this.expLastFieldRow + neededFieldRows);
      rval.setColSpan(largeLayoutNumberOfColumnsMinusOne);
    } else {
      rval = new TableLayoutConstraints(1, this.colLastFieldRow + neededFieldRows);
    } 
    return rval;
  }
}
