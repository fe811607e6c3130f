package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ICopyContext;
import com.sap.aii.utilxi.misc.api.ICreateContext;
import com.sap.aii.utilxi.misc.api.Message;

import java.awt.Component;
import java.beans.PropertyChangeListener;

/**
 * Interface for panels used to
 * <ul>
 * <li> specialize on the create dialog used in the
 *      creation of a new document
 * <li> specialize on the copy dialog
 * <li> provide a document specific user interface drived from <code>NewDocumentDialog</code> or <code>CopyDocumentDialog</code>
 * </ul>
 */
public interface ICreatePanel {
  /**
   * Metadata of the document class this panel creates.
   */
  public DocumentClassInfo getDocumentClassInfo();

  public void setDocumentClassInfo(DocumentClassInfo value);

  /**
   * Set hints from a previous
   * isCreateable input dialog back to the specific panel
   * @param value hint object created in <code>isCreatable</code>
   */
  public void setHints(Object value);

  /**
   * If this specific panel provides a descriptive <code>Component</code>
   * such a component must be returned. But if the specific panel is the
   * one and only top level area for the whole <code>GenericPane</code>
   * since it wants to control e.g. the scrollbar behavior of the dialog
   * itself, <code>null</code> must be returned here.
   * <br>This is the default behaviour for all the <code>AbstractOneStageCreatePanel</code>
   * subclasses such as the one delivered by the framework for Bds Forms (<code>AbstractBdsObjectCreatePanel</code>).
   * @return the specific component or <code>null</code>
   */
  public Component getSpecificComponent();

  /**
   * Callback when the panel is selected as the current main area of the document select dialogs.
   */
  public void onSelect();

  /**
     * Callback for every state change of the create panel.
     * @return <code>true</code> if the create panel is complete
     * to enable the dialog ok button.
     */
  public boolean checkCompleteness();

  /** @return a document key as specified in the generic dialog
    */
  public Object getDocumentKey();

  /**
   * Called before the document is created; returns the create context to use.
   */ public ICreateContext preCreate(Document document)
      throws SilentCancellationException;

  /**
   * Counterpart of preCreate, called with the created document.
   */
  public void postCreate(Document document);

  /**
   * Listeners are notified of property changes so the dialog can re-check completeness.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener);

  public void removePropertyChangeListener(PropertyChangeListener listener);

  public void setExecutionContext(IExecutionContext pContext);

  /**
   * Result of checking the key the user entered.
   */
  public ICheckResult getKeyMsg();

  public void setEditable(boolean isEditable);

  /**
   * Switches the panel to serve the copy dialog rather than the create dialog.
   */
  public void setCopyMode();

  public ICreateAction getAction();

  /**
   * Context the copy dialog uses when the panel is in copy mode.
   */
  public ICopyContext getCopyContext();

  public Message getMessage();

  public void setDefaults();
}
