package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.MessageList;

/**
 * <p>
 * This class represents the configuration of the create dialog. The object managed by this
 * class is the state to which the dialog is initialized, and it defines the enabling of
 * the different document classes.
 *
 * </p><p>
 * To change the enabling of the document classes override {@link #isTypeEnabled}.
 * </p>
 *
 * <p>The state can be used to define a basic filter for document classes which is part of
 * the states definition. E.g.:
 *
 * <pre>
 *  public class CreateConfiguration extends CreateDialogConfiguration {
 *
 *   public CreateConfiguration() {
 *   }
 *
 *   public boolean isTypeEnabled(DocumentClassInfo dci, CreateDialog dialog) {
 *     // Only types in the state of the dialog are enabled.
 *     boolean result = super.isTypeEnabled(dci, dialog);
 *     if (!result) {
 *       // Ask for specific states.
 *     }
 *       return result;
 *   }
 *
 * </pre>
 *
 * Notice that you are advised to override {@link #isTypeEnabled Type::isTypeEnabled} only
 * according to the state of the dialog.
 */
public class CreateDialogConfiguration {

  /**
   * Zero unless a constructor argument or the setter supplies another state; the default methods
   * do not read it.
   */
  private int dialogState = 0;

  /**
   * Constructor with the default state.
   */
  public CreateDialogConfiguration() {
  }

  /**
   * Constructor with the passed state of the dialog.
   *
   * @param dialogState
   */
  public CreateDialogConfiguration(int dialogState) {
    this.dialogState = dialogState;
  }

  /**
   * Get the state the dialog is initialized to.
   *
   * @return The state.
   */
  public int getDialogState() {
    return dialogState;
  }

  /**
    * @param dialogState The dialogState to set.
    */
   public void setDialogState(int dialogState) {
     this.dialogState = dialogState;
  }

  /**
   * Returns <code>true</code> if the passed <code>dci</code> is enabled
   * in the <code>createDialog</code> (regarding of course its state).
   * <br>
   * If you don't override this method the implementation of the super class
   * will return <code>true</code> for all document classes.
   *
   * <p>Notice that you are advised to override this method only according to
   * the state of the dialog.
   *
   * @param dci The type that is checked for enabling.
   * @param createDialog the dialog in which the type should be enabled/disabled.
   * This dialog has this configuration as configuration.
   *
   * @return <i>true</i> if the type is enabled, <i>false</i> otherwise.
   *
   * @see #changeHints
   * @see #getTypeEnabledMessage
   *
   * @throws BaseException is thrown if the enabled/disabled status of the
   *         document type cannot be calculated.
   */
  public boolean isTypeEnabled(DocumentClassInfo dci, CreateDialog createDialog)
      throws BaseException {
    // Every document class is enabled by default. Subclasses that restrict classes by dialog state
    // should also override getTypeEnabledMessage and isTypeEnablingChanged.
    return true;
  }

  /**
   * The possible reasons for disabling a type.
   * It should be implemented only if the {@link #isTypeEnabled} method is overridden.
   *
   * @param dci The type that is checked for the message why a
   *        type is disabled.
   * @param createDialog the dialog in which the type should be enabled/disabled.
   * This dialog has this configuration as configuration.
   *
   * @return The message - null if the type is enabled or if it's null by default.
   *
   * @see #isTypeEnabled
   *
   * @throws BaseException is thrown if the enabled/disabled message of the
   *         document type cannot be calculated.
   */
  public MessageList getTypeEnabledMessage(DocumentClassInfo dci, CreateDialog createDialog)
      throws BaseException {
    // Null also means no reason is given, which matches the default of enabling every type.
    return null;
  }

  /**
   * Return true if the enabling of document types will change due to
   * changes in hints.
   * If you overwrite {@link #isTypeEnabled} you should overwrite this method too.
   * In this method you simply have to compare the hints and check which type enabling them
   * implies.
   *
   * <br>
   * The default implementation returns <i>false</i>.
   *
   * @param oldKey the last hint that was set
   * @param newKey the new hint
   *
   * @return <i>true</i> if the implicite and explicite enabling has changed with
   * the new hints.
   * @throws BaseException
   */
  public boolean isTypeEnablingChanged(Object oldKey, Object newKey)
      throws BaseException {
    // False by default, so a change of hints never triggers a reload of type enabling unless a
    // subclass overrides this method.
    return false;
  }

  /**
   * Return the new hints object depending on the user selection in the dialog.
   * <br>
   * If your implementation of the {@link #isTypeEnabled} method is based on
   * hints you want to return the hint object that is used from super to create the
   * appropriate document. This may be the hint object as it is or it may be changed
   * depending on the selected type. If the user changes the hint a new fast reload of the
   * available document types may be necessary. Thatswhy it is important to return
   * here the same object for the same hint.
   *
   * <br>
   * The default implementation returns <code>null</code>.
   *
   * @param newKey
   *           the currently selected document class info or null if no document
   *           type is selected.
   *
   * @param oldHints
   *           the hints determined by the super class, maybe null.
   *
   * @return the actual hints to create a new document, for a specialized dialog configration
   *         this may be different from oldHints.
   */
  public Object changeHints(Object newKey, Object oldHints) {
    // The default returns null, not oldHints, so a caller has to treat null as meaning there are
    // no adjusted hints. Overrides should return the same object for the same hint so that reloads
    // stay consistent.
    return null;
  }

}
