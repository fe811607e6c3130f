package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

/**
 * Base class of a search help, which shows a search help dialog
 * built around a selection control and returns the selected objects.
 */
public abstract class AbstractSearchHelp implements InternalService {

  /** 
   * Checks that a selection control has been set.
   */
  protected void checkConsistency() {
    if (selectionControl == null) {
      throw new IllegalArgumentException(
          "Selection control is missing - must be set before calling help dialog!");
    }
  }

  /**
   * Creates the search help dialog for the current owner and shows it.
   */
  protected void sendDialog() {
    // Fails before any dialog is built if no selection control is set.
    checkConsistency();
    String searchCriteriaLabel = getSearchCriteriaLabel();
    String searchResultLabel = getSearchResultLabel();
    Object dialogOwner = getOwner();
    // Any owner that is not a Dialog, including null, goes to the Frame constructor.
    if (dialogOwner instanceof Dialog) {
      dialog = new SearchHelpDialog((Dialog) dialogOwner, title,
          selectionControl, searchCriteriaLabel, searchResultLabel);
    } else {
      dialog = new SearchHelpDialog((Frame) dialogOwner, title,
          selectionControl, searchCriteriaLabel, searchResultLabel);
    }
    dialog.setName("F4DialogID.F4_DIALOG");
    Guitilities.packAndCenterDialog(dialog, false);
    // The values are read after show returns. The callers below rely on this call blocking until
    // the dialog closes.
    dialog.show();
  }

  /**
   * Get local value of the Search Criteria pane title. 
   * 
   * @return String The pane title.
   */
  protected String getSearchCriteriaLabel() {
    return SEARCH_CRITERIA_LABEL;
  }

  /**
   * Get local value of the Search Result pane title. 
   * 
   * @return String The pane title.
   */
  protected String getSearchResultLabel() {
    return SEARCH_RESULT_LABEL;
  }

  /**
   * Creates a new instance using the passed selection control.
   * 
   * @param selectionControl
   * 	the component implementing the selection criteria
   * 	pane and the action to perform the selection
   * 	itself. 
   */
  protected AbstractSearchHelp(ISelectionControl selectionControl) {
    // Leaves the selection control null until it is set later. checkConsistency catches this when
    // the dialog is about to be shown.
    this();
    setSelectionControl(selectionControl);
  }

  protected AbstractSearchHelp() {
    super();
  }

  protected void setSelectionControl(ISelectionControl selectionControl) {
    this.selectionControl = selectionControl;
  }

  /** 
   * Returns the admissible conditions of the selection control.
   */
  public final ISearchCondition[] getAdmissibleConditions() {
    return selectionControl.getAdmissibleConditions();
  }

  /** 
   * Shows the dialog with single selection and returns the
   * first selected object, or null if the dialog was canceled
   * or nothing was selected.
   */
  public final Object getValue() {
    selectionControl.setMultipleSelectionEnabled(false);
    sendDialog();
    // The dialog is always set by sendDialog, so the null check here is only a guard. A canceled
    // dialog returns null even if something is selected.
    if (dialog != null && dialog.wasCanceled()) {
      return null;
    }
    List result = selectionControl.getSelectedObjects();
    // The selection control must return a list, not null.
    if (!result.isEmpty()) {
      return result.get(0);
    }
    return null;
  }

  /** 
   * Shows the dialog with multiple selection and returns
   * the selected objects.
   * 
   * @return
   * 	null, if the search was canceled, or a list of objects containing
   *    all user selections performed on the result part.
   * 	
   */
  public final List getValues() {
    selectionControl.setMultipleSelectionEnabled(true);
    sendDialog();
    if (dialog.wasCanceled()) {
      return null;
    }
    return selectionControl.getSelectedObjects();
  }

  /** 
   * Get the information, whether the last requested
   * dialog has been canceled.
   * 
   * @return
   * 	true -- the dialog was canceled or has not been shown yet.
   *     
   */
  public boolean wasCanceled() {
    // Counts as canceled before any dialog has been shown.
    return (dialog != null) ? dialog.wasCanceled() : true;
  }

  /** 
   * Sets the frame used as owner of the search help dialog.
   * 
   * @param anOwner
   * 	the owner used for the dialog to be popped up.
   */
  public final void setOwner(Frame anOwner) {
    this.owner = anOwner;
  }

  /** 
   * Sets the dialog used as owner of the search help dialog.
   * 
   * @param anOwner
   * 	the owner used for the dialog to be popped up.  
   */
  public final void setOwner(Dialog anOwner) {
    this.ownerDialog = anOwner;
  }

  /**
   * Returns the frame or, if no frame is set, the dialog used
   * as owner of the search help dialog. 
   *  
   *  @return
   *  	The owner, may be <code>null</code>.  
   */
  final protected Object getOwner() {
    // If both owners are set, the frame is used.
    return (owner == null) ? ownerDialog : owner;
  }

  /**
   * Returns <b>true</b>, if neither a frame nor a dialog owner is set.
   */
  public final boolean hasNoOwner() {
    return (getOwner() == null);
  }

  /** 
   * Sets the title of the search help dialog.
   * 
   * @param aTitle
   * 	the title used for the dialog to be popped up.
   */
  public final void setTitle(String aTitle) {
    title = aTitle;
  }

  /** 
   * Passes the used conditions to the selection control.
   */
  public final void setUsedConditions(ISearchCondition[] conditions) {
    selectionControl.setUsedConditions(conditions);
  }

  /**
   * Lets the passed settings initialize this search help.
   * 
   * @param searchHelpSettings
   *    - non-null settings applied to this search help.
   *   
   *  @see SearchHelpSettings         
   */
  public void setSearchHelpSettings(SearchHelpSettings searchHelpSettings) {
    searchHelpSettings.initializeSearchHelp(this);
  }

  /** 
   * Returns the used conditions of the selection control.
   */
  public final ISearchCondition[] getUsedConditions() {
    return selectionControl.getUsedConditions();
  }

  /**
   * Get the selection control that is associated with
   * this instance of the search help. 
   * 
   * @return ISelectionControl An associated selection control.
   *     
   */
  public final ISelectionControl getSelectionControl() {
    return selectionControl;
  }

  // The selection control. Must be non-null at time of usage.	
  protected ISelectionControl selectionControl;

  // Frame supposed to serve as owner for the search help
  // dialog.	
  protected Frame owner;

  // Dialog supposed to serve as owner for the search help
  // dialog.	
  protected Dialog ownerDialog;

  // A string, which is used as title in the search help
  // dialog.
  protected String title = BabelMessage.createString(
      "com.sap.aii.ib.gui.f4.rb_F4.STANDARD_TITLE_DIALOG", new Object[0]);

  // The used result dialog implementation. Initially null.
  protected SearchHelpDialog dialog;

  // The NLS translatable strings to use at the UI.

  /** 
   * The caption string to be used, when the search criteria 
   * is displayed.
   */
  private final static String SEARCH_CRITERIA_LABEL = BabelMessage
      .createString("com.sap.aii.ib.gui.f4.rb_F4.GRP_SEARCH_CRITERIA",
          new Object[0]);

  /** 
   * The caption string to be used, when the search result 
   * is displayed.
   */
  private final static String SEARCH_RESULT_LABEL = BabelMessage
      .createString("com.sap.aii.ib.gui.f4.rb_F4.GRP_SEARCH_AREA",
          new Object[0]);

}
