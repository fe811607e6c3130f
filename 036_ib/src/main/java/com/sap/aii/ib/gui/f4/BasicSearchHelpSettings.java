/*
 * Holds an owner (a frame or a dialog), an optional title, the used conditions and a multiple
 * selection flag, and copies them into an AbstractSearchHelp when initializeSearchHelp is called.
 * The search help passes itself here through its setSearchHelpSettings method. When a frame is
 * set, it is preferred over the dialog, both in getOwner and when the settings are applied.
 */
package com.sap.aii.ib.gui.f4;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Basic settings for a search help: owner, title, used conditions
 * and multiple selection.
 */
public class BasicSearchHelpSettings implements SearchHelpSettings {

  /**
   * Leaves owner, dialog, title and conditions null, so applying these settings changes only the
   * used conditions.
   */
  protected BasicSearchHelpSettings() {
    super();
    multipleSelection = false;
  }

  protected BasicSearchHelpSettings(Frame owner,
      ISearchCondition[] usedConditions) {
    // Delegates with a null title, so initializeSearchHelp keeps the title the search help already
    // has.
    this(owner, null, usedConditions);
  }

  protected BasicSearchHelpSettings(Dialog ownerDialog,
      ISearchCondition[] usedConditions) {
    this(ownerDialog, null, usedConditions);
  }

  protected BasicSearchHelpSettings(Frame owner, String title,
      ISearchCondition[] usedConditions) {
    this.owner = owner;
    this.title = title;
    this.usedConditions = usedConditions;
  }

  protected BasicSearchHelpSettings(Dialog ownerDialog, String title,
      ISearchCondition[] usedConditions) {
    this.ownerDialog = ownerDialog;
    this.title = title;
    this.usedConditions = usedConditions;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.ib.gui.f4.SearchHelpSettings#getOwner()
   */
  public Object getOwner() {
    // When both owners are set, the frame is returned. The result is null only when neither is
    // set.
    return (null == owner) ? (Object) ownerDialog : owner;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.ib.gui.f4.SearchHelpSettings#getTitle()
   */
  public String getTitle() {
    return title;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.ib.gui.f4.SearchHelpSettings#getUsedConditions()
   */
  public ISearchCondition[] getUsedConditions() {
    return usedConditions;
  }

  public void setUsedConditions(ISearchCondition[] usedConditions) {
    this.usedConditions = usedConditions;
  }

  public void setOwner(Frame owner) {
    this.owner = owner;
  }

  public void setOwner(Dialog ownerDialog) {
    this.ownerDialog = ownerDialog;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.ib.gui.f4.SearchHelpSettings#isMultipleSelection()
   */
  public boolean isMultipleSelection() {
    return multipleSelection;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.ib.gui.f4.SearchHelpSettings#setMultipleSelection(boolean)
   */
  public void setMultipleSelection(boolean multipleSelection) {
    this.multipleSelection = multipleSelection;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.ib.gui.f4.SearchHelpSettings#initializeSearchHelp(com.sap.aii.ib.gui.f4.AbstractSearchHelp)
   */
  public void initializeSearchHelp(AbstractSearchHelp searchHelp) {
    // With no owner set, the search help keeps the owner it already had.
    if (null != owner) {
      searchHelp.setOwner(owner);
    } else if (null != ownerDialog) {
      searchHelp.setOwner(ownerDialog);
    }
    // The conditions are passed on as they are, null included, to the search help's selection
    // control.
    searchHelp.setUsedConditions(getUsedConditions());
    String title = getTitle();
    // A null title leaves the search help's default title in place.
    if (null != title) {
      searchHelp.setTitle(title);
    }
  }

  private Frame owner;

  private Dialog ownerDialog;

  private String title;

  private ISearchCondition[] usedConditions;

  private boolean multipleSelection;

}
