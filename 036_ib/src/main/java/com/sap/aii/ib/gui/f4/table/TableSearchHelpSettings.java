/*
 * Holds the dialog settings for a table-based search help. The owner window, title and search
 * conditions go to the base settings, and this class adds an optional list of attribute names.
 * Every constructor leads to one of the two four-argument constructors, one for a Frame owner and
 * one for a Dialog owner. When initializeSearchHelp runs, it applies the base settings first and
 * then passes the attribute names to the search help's selection control, but only if that control
 * is table-based.
 */
package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.BasicSearchHelpSettings;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.ISelectionControl;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * <p>Title: TableSearchHelpSettings</p>
 * <p>Description: Use this class to specify which attributes of the
 *    <code>AbstractTableSearchHelpSettings</code> you need.</p>
 */
public final class TableSearchHelpSettings extends BasicSearchHelpSettings {
  
  private String[] usedAttributes;
  
  public TableSearchHelpSettings () {
    super();
  }
  
  public TableSearchHelpSettings (ISearchCondition[] usedConditions) {
    // The cast to Frame selects one of the two four-argument constructors, since a bare null would
    // match both the Frame and the Dialog version and would not compile.
    this((Frame)null, null, usedConditions, null);
  }
  
  public TableSearchHelpSettings (ISearchCondition[] usedConditions, 
                                  String[] usedAttributes) {
    this ((Frame)null, null, usedConditions, usedAttributes);
  }
  
  public TableSearchHelpSettings (Frame owner,
                                  ISearchCondition[] usedConditions) {
    this (owner, null, usedConditions, null);
  }
  
  public TableSearchHelpSettings (Dialog owner,
                                  ISearchCondition[] usedConditions) {
    this (owner, null, usedConditions, null);
  }
  
  public TableSearchHelpSettings (Frame owner,
                                  ISearchCondition[] usedConditions,
                                  String[] usedAttributes) {
    this (owner, null, usedConditions, usedAttributes);
  }
    
  public TableSearchHelpSettings (Dialog owner,
                                  ISearchCondition[] usedConditions,
                                  String[] usedAttributes) {
    this (owner, null, usedConditions, usedAttributes);
  }
    
  public TableSearchHelpSettings (Frame owner,
                                  String title,
                                  ISearchCondition[] usedConditions) {
    this (owner, title, usedConditions, null);
  }
  
  public TableSearchHelpSettings (Dialog owner, 
                                  String title,
                                  ISearchCondition[] usedConditions) {
    this (owner, title, usedConditions, null);
  }
  
  public TableSearchHelpSettings (Frame owner,
                                  String title, 
                                  ISearchCondition[] usedConditions, 
                                  String[] usedAttributes) {
    super (owner, title, usedConditions);
    // A null or empty array leaves the field null, so initializeSearchHelp later skips the control
    // and the control keeps whatever attributes it already uses.
    if (usedAttributes != null && usedAttributes.length > 0) {
      this.usedAttributes = usedAttributes;
    }
  }
  
  public TableSearchHelpSettings (Dialog owner, 
                                  String title, 
                                  ISearchCondition[] usedConditions, 
                                  String[] usedAttributes) {
    super (owner, title, usedConditions);
    if (usedAttributes != null && usedAttributes.length > 0) {
      this.usedAttributes = usedAttributes;
    }
  }
  
  /**
   * Returns the names of the used attributes.
   */
  public String[] getUsedAttributes () {
    return this.usedAttributes;
  }
  
  public void setUsedAttributes (String[] attributes) {
    // Unlike the constructors, this setter does no filtering: an empty array is stored as given
    // and, being non-null, is later passed on to the control.
    this.usedAttributes = attributes;
  }
  
  /*
   * Specifies the used attributes.
   */
  public void initializeSearchHelp (AbstractSearchHelp searchHelp) {
    // The base settings are applied first. The attribute names are then set only on controls that
    // implement ITableSelectionControl, and other controls are left untouched.
    super.initializeSearchHelp(searchHelp);
    ISelectionControl control = searchHelp.getSelectionControl();
    if (control instanceof ITableSelectionControl) {
      ITableSelectionControl tableControl = (ITableSelectionControl) control;
      String[] usedAttributes = this.getUsedAttributes();
      if (usedAttributes != null) {
        tableControl.setUsedAttributes(usedAttributes);
      }
    }
  }

}
